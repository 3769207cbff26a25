/* Stand-in for the unserved LitePal ORM (org.litepal): an ordered query over one row class's table. */
package org.litepal;

import android.database.Cursor;
import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private final String order;

    FluentQuery(String order) {
        this.order = order;
    }

    public <T> List<T> find(Class<T> table) {
        return query(table, null);
    }

    public <T> T findFirst(Class<T> table) {
        List<T> rows = query(table, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T> List<T> query(Class<T> table, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor c = LitePal.db(table).query(table.getSimpleName(), null, null, null, null, null, order, limit)) {
            while (c.moveToNext()) rows.add(LitePal.read(c, table));
        }
        return rows;
    }
}
