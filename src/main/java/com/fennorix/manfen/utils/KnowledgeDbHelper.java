/*
 * Gives read access to a bundled SQLite database of knowledge points. On first use, the
 * constructor copies a raw resource to knowledgepoint.db in the app's external files folder "db".
 * It then opens the file and stores it in a static field shared by every instance. The static
 * lookups build a new helper for each id, query its name and close the database again.
 * getKnowledgePointNames splits a comma list and joins the per-id names in the same order.
 */
package com.fennorix.manfen.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennorix.manfen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class KnowledgeDbHelper {
    /**
     * Shared by every instance and replaced by each constructor that opens the file. When external
     * storage is not mounted, it keeps whatever it held before, which may be null or a database
     * already closed by getKnowledgePointName.
     */
    private static SQLiteDatabase database;
    private static String knowledgePointTable = "knowledgepoint";
    private static String knowledgePointTableName = "knowledge_point";
    private static String sectionTable = "section";

    private static String[] knowledgePointColumns = new String[]{"id", "grade",
            "subject", "name", "pId"};
    private static String[] knowledgePointNameColumn = new String[]{"knowledgePointName"};
    private static String[] sectionColumns = new String[]{"id", "pId", "name",
            "grade", "subject", "isDelete", };

    // 地区信息表名字
    private static String areaTable = "com_area";
    private static String areaTableName = "com_area";
    private static String[] areaColumns = new String[] { "id", "areaNo",

            "areaID", "areaPID", "areaName", "Levels", };


    public KnowledgeDbHelper(Context context) {
        // qmPath.substring(1) drops the leading slash, so getExternalFilesDir receives "db", while
        // dbName keeps its slash so it can be joined onto the absolute path.
        final String qmPath = "/db";
        final String dbName = "/knowledgepoint.db";
        InputStream is = null;
        FileOutputStream fos = null;
        File partialFile = null;
        String extStorage = Environment.getExternalStorageState();
        try {
            if (Environment.MEDIA_MOUNTED.equals(extStorage)) {
                String sdPath = context.getExternalFilesDir(qmPath.substring(1))
                        .getAbsolutePath();
                File folderFile = new File(sdPath);
                if (!folderFile.exists()) {
                    folderFile.mkdirs();
                }
                File dbFile = new File(sdPath + dbName);
                if (!dbFile.exists()) {
                    // copy the bundled database out of the raw resources on first use
                    is = context.getResources().openRawResource(
                            R.raw.lkdb);
                    // partialFile marks the copy as incomplete until the last buffer is written.
                    // If reading or writing throws, the catch block closes the stream and deletes
                    // the file, so the next construction copies it again instead of opening a
                    // truncated database.
                    partialFile = dbFile;
                    fos = new FileOutputStream(dbFile);
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    while ((count = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                    partialFile = null;
                    database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                } else {
                    database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                }

            } else {
                Toast.makeText(context, "没有sdcard", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // partialFile is null once the copy has finished or when no copy was needed, so a
            // failure in opening an existing database never deletes the file.
            if (partialFile != null) {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ignored) {
                }
                partialFile.delete();
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * Opens the database through a new helper, reads the knowledgePointName column of the first
     * row whose id matches, then closes the cursor and the database. Returns "" when no row
     * matches, and also when the database is unavailable, because the resulting exception is
     * caught and only printed.
     */
    public static String getKnowledgePointName(Context context,
                                               String knowledgepointid) {
        String knowledgepointname = "";
        KnowledgeDbHelper dbHelper = new KnowledgeDbHelper(context);
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            cursor = db.query(knowledgePointTable, knowledgePointNameColumn,
                    "id=?", new String[]{knowledgepointid}, null, null,
                    null);
            if (cursor.moveToNext()) {
                knowledgepointname = cursor.getString(cursor
                        .getColumnIndex(knowledgePointNameColumn[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return knowledgepointname;
    }

    public static String getKnowledgePointNames(Context context,
                                                String knowledgepointids) {
        String knowledgepointname = "";
        StringBuffer sb = new StringBuffer();
        // A null argument throws here, outside any try block. A single empty element returns ""
        // without opening the database.
        String[] mSelectStr = knowledgepointids.split(",");

        if (mSelectStr.length == 1) {
            if (TextUtils.isEmpty(mSelectStr[0]))
                return "";
            knowledgepointname = getKnowledgePointName(context, mSelectStr[0]);
        } else {
            // For "7,9" the result is name(7) + "," + name(9), and every id reopens and closes the
            // database through getKnowledgePointName. Because split drops trailing empty strings,
            // "7,9," also yields only two names.
            for (int j = 0; j < mSelectStr.length; j++) {
                if (j == mSelectStr.length - 1) {
                    sb.append(getKnowledgePointName(context, mSelectStr[j]));
                } else {
                    sb.append(getKnowledgePointName(context, mSelectStr[j]))
                            .append(",");
                }
            }
            knowledgepointname = sb.toString();
        }
        return knowledgepointname;
    }



    public SQLiteDatabase getDatabase() {
        return database;
    }

}
