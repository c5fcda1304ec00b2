/*
 * Stand-in for the LitePal ORM (org.litepal, not served by Maven Central): the model base class
 * with the saving and query members the app calls, over android.database.sqlite (see LitePal).
 * A model's table is its simple class name; conditions are a where clause and its arguments.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps model objects to rows of a table named after the class's simple name, through
 * android.database.sqlite. Each object tracks its row by SQLite's rowid in baseObjId, which
 * decides whether save() inserts or updates. Queries build objects by reflection, filling each
 * column field by name.
 */
public class DataSupport {

    private long baseObjId;

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row, or rewrites it when this object was saved or found before. */
    public synchronized boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase(getClass());
            ContentValues values = values(false);
            if (isSaved()) {
                db.update(table(getClass()), values, "rowid = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insert(table(getClass()), null, values);
                if (id == -1) return false;
                baseObjId = id;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public synchronized int delete() {
        if (!isSaved()) return 0;
        // Removes only this object's own row. LitePal's delete() also clears rows linked to it
        // through associations, and counts them in its result.
        int n = deleteAll(getClass(), "rowid = ?", String.valueOf(baseObjId));
        baseObjId = 0;
        return n;
    }

    /** Writes the fields holding other than default values into every row the conditions match. */
    public int updateAll(String... conditions) {
        return updateAll(getClass(), values(true), conditions);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, "rowid asc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Runs raw SQL: sql[0] the statement, the rest its arguments. */
    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) return null;
        return LitePal.getDatabase().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        if (values == null || values.size() == 0) return 0;
        return LitePal.getDatabase(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePal.getDatabase(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        StringBuilder sql = new StringBuilder("select rowid as _litepal_id, * from ").append(table(modelClass));
        String clause = clause(conditions);
        if (clause != null) sql.append(" where ").append(clause);
        if (orderBy != null) sql.append(" order by ").append(orderBy);
        if (limit != null) sql.append(" limit ").append(limit);
        List<T> list = new ArrayList<>();
        List<Field> columns = LitePal.columns(modelClass);
        try (Cursor c = LitePal.getDatabase(modelClass).rawQuery(sql.toString(), args(conditions))) {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T item = ctor.newInstance();
                for (Field f : columns) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) f.set(item, read(c, i, f.getType()));
                }
                if (item instanceof DataSupport) ((DataSupport) item).baseObjId = c.getLong(0);
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName(), e);
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        String s = c.getString(i);
        return s.isEmpty() ? null : s.charAt(0);
    }

    private ContentValues values(boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : LitePal.columns(getClass())) {
                Object v = f.get(this);
                if (v == null) {
                    if (!skipDefaults) values.putNull(f.getName());
                } else if (!skipDefaults || !isDefault(v)) {
                    if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                    else if (v instanceof Number || v instanceof String) values.put(f.getName(), v.toString());
                    else values.put(f.getName(), String.valueOf(v));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static boolean isDefault(Object v) {
        return Boolean.FALSE.equals(v) || (v instanceof Number && ((Number) v).doubleValue() == 0)
                || (v instanceof Character && (Character) v == 0);
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 || conditions[0] == null ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
