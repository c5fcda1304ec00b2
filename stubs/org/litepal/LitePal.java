/*
 * Stand-in for the LitePal ORM (org.litepal, not served by Maven Central): a small replacement over
 * android.database.sqlite. Reads assets/litepal.xml (dbname, mapping) when present; each model
 * class gets a table named by its simple name with one column per plain field, created (or widened)
 * on first use. Rows are addressed by SQLite's rowid.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        context = app;
        helper = null;
        tables.clear();
    }

    /** The open database; tables of the classes mapped in assets/litepal.xml are made at first open. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (helper == null) {
            String name = "litepal";
            List<String> mapping = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = android.util.Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG) continue;
                    String value = parser.getAttributeValue(null, "value");
                    if ("dbname".equals(parser.getName())) name = value;
                    if ("mapping".equals(parser.getName()) && parser.getAttributeValue(null, "class") != null) {
                        mapping.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } catch (Exception ignored) {
                // no litepal.xml: the default name, tables made on first use
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            SQLiteDatabase db = helper.getWritableDatabase();
            for (String className : mapping) {
                try {
                    ensureTable(db, Class.forName(className));
                } catch (ClassNotFoundException ignored) {
                    // a mapped class the build leaves out
                }
            }
            return db;
        }
        return helper.getWritableDatabase();
    }

    /** The database, with the table of modelClass present and holding a column for each field. */
    public static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        SQLiteDatabase db = getDatabase();
        ensureTable(db, modelClass);
        return db;
    }

    private static void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        if (!tables.add(table)) {
            return;
        }
        StringBuilder defs = new StringBuilder();
        for (Field f : columns(modelClass)) {
            defs.append(defs.length() == 0 ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL("create table if not exists " + table + " (" + (defs.length() == 0 ? "_unused integer" : defs) + ")");
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                existing.add(c.getString(1).toLowerCase());
            }
        }
        for (Field f : columns(modelClass)) {
            if (!existing.contains(f.getName().toLowerCase())) {
                db.execSQL("alter table " + table + " add column " + f.getName() + " " + sqlType(f.getType()));
            }
        }
    }

    /** The instance fields of the model (up to DataSupport) that map to a column. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class
                && !c.getName().equals("org.litepal.crud.DataSupport"); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "text";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class) return "integer";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        return null;
    }
}
