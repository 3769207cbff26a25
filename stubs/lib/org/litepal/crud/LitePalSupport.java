/* Stand-in for the unserved LitePal ORM (org.litepal): base of row classes; keeps the row id and stores the fields. */
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Arrays;
import org.litepal.LitePal;

public class LitePalSupport {
    private long id;

    /** Updates the rows matching conditions (a where clause, then its bound values) or this row's id, else inserts. */
    public boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = LitePal.db(getClass());
        String table = getClass().getSimpleName();
        if (conditions.length > 0 || id > 0) {
            String where = conditions.length > 0 ? conditions[0] : "id = ?";
            String[] args = conditions.length > 0 ? Arrays.copyOfRange(conditions, 1, conditions.length)
                    : new String[]{String.valueOf(id)};
            try (Cursor c = db.query(table, new String[]{"id"}, where, args, null, null, null, "1")) {
                if (c.moveToFirst()) {
                    id = c.getLong(0);
                    return db.update(table, LitePal.values(this), where, args) > 0;
                }
            }
        }
        long row = db.insert(table, null, LitePal.values(this));
        if (row == -1) return false;
        id = row;
        return true;
    }

    public int delete() {
        if (id <= 0) return 0;
        int n = LitePal.db(getClass()).delete(getClass().getSimpleName(), "id = ?", new String[]{String.valueOf(id)});
        id = 0;
        return n;
    }
}
