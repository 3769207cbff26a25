/* Stand-in for the unserved LitePal ORM (org.litepal): one SQLite database, a table per row class (its simple name)
   with a column per non-static String/int/long/boolean/double/float field. */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tables = new HashSet<>();

    /**
     * Unlike LitePal, no litepal.xml is read: the database is always litepal.db at version 1, and
     * each table is made on first use by db().
     */
    public static void initialize(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static FluentQuery order(String column) {
        return new FluentQuery(column);
    }

    public static int count(Class<?> table) {
        return (int) DatabaseUtils.queryNumEntries(db(table), table.getSimpleName());
    }

    public static int deleteAll(Class<?> table, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = Arrays.copyOfRange(conditions, Math.min(1, conditions.length), conditions.length);
        return db(table).delete(table.getSimpleName(), where, args);
    }

    /** The database, with the table of the given row class created on first use. */
    public static synchronized SQLiteDatabase db(Class<?> table) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Existing tables are never altered here, unlike LitePal, which adds columns for new
        // fields when the database version rises.
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.getSimpleName() + " (");
            for (Field f : fields(table)) {
                Class<?> t = f.getType();
                sql.append(f.getName()).append(f.getName().equals("id") ? " INTEGER PRIMARY KEY"
                        : t == String.class ? " TEXT" : t == double.class || t == float.class ? " REAL" : " INTEGER");
                sql.append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            db.execSQL(sql.toString());
        }
        return db;
    }

    /** The column values of a row object, without its id. */
    public static ContentValues values(Object row) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(row.getClass())) {
                if (f.getName().equals("id")) continue;
                Object v = f.get(row);
                if (v instanceof String) values.put(f.getName(), (String) v);
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v);
                else if (v instanceof Double || v instanceof Float) values.put(f.getName(), ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.putNull(f.getName());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static <T> T read(Cursor c, Class<T> table) {
        try {
            T row = table.newInstance();
            for (Field f : fields(table)) {
                int i = c.getColumnIndexOrThrow(f.getName());
                Class<?> t = f.getType();
                if (t == String.class) f.set(row, c.getString(i));
                else if (t == int.class) f.setInt(row, c.getInt(i));
                else if (t == long.class) f.setLong(row, c.getLong(i));
                else if (t == boolean.class) f.setBoolean(row, c.getInt(i) != 0);
                else if (t == double.class) f.setDouble(row, c.getDouble(i));
                else f.setFloat(row, c.getFloat(i));
            }
            return row;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> table) {
        List<Class<?>> types = Arrays.asList(String.class, int.class, long.class, boolean.class, double.class, float.class);
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = table; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || !types.contains(f.getType())) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
