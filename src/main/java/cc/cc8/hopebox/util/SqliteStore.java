/*
 * Wraps an SQLite database opened read-write and provides file detection by header, listing and
 * dropping tables, bulk reading of cell text, and replacing a column value. db stays null when the
 * path is not a regular file. close checks for that, and the query methods catch the resulting
 * exception and return empty results, while updateRow lets it propagate.
 */
package cc.cc8.hopebox.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.cc8.hopebox.model.Tuple;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class SqliteStore {
    private SQLiteDatabase db;
    /**
     * isSqliteFilePath compares this array with the first eight bytes of a file.
     */
    private static byte[] sqliteHeader = new byte[]{(byte) 'S', (byte) 'Q', (byte) 'L', (byte) 'i', (byte) 't', (byte) 'e', (byte) 32, (byte) 0x66};

    public SqliteStore(File file) throws Exception {
        if (file.isFile()) {
            this.db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
    }


    public static boolean isSqliteFile(File path) {
        return isSqliteFilePath(path.getAbsolutePath());
    }

    public static boolean isSqliteFilePath(String path) {
        try {
            FileInputStream fis = new FileInputStream(path);
            byte[] bytes = new byte[sqliteHeader.length];
            // A single read shorter than the header, a missing file or any read error all give
            // false.
            int count = fis.read(bytes, 0, sqliteHeader.length);
            if (sqliteHeader.length == count) {
                fis.close();
                return Arrays.equals(sqliteHeader, bytes);
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public void close() {
        if (this.db != null) {
            this.db.close();
        }
    }

    public void dropTable(String tableName) {
        try {
            // Double quotes inside the name are doubled, so a"b becomes "a""b". Errors are
            // printed, not thrown.
            this.db.execSQL("drop table if exists \"" + tableName.replace("\"", "\"\"") + "\"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each table to (column name, text) tuples, one per cell of every row, and BLOB cells
     * give null text. With includeNoText every cell is kept; otherwise only non-empty text
     * containing kana or Chinese is kept. Tables with nothing kept are left out, and an exception
     * ends the scan with what was gathered so far.
     */
    public ConcurrentHashMap<String, ArrayList<Tuple<String, String>>> queryTables(boolean includeNoText) {
        ConcurrentHashMap<String, ArrayList<Tuple<String, String>>> map = new ConcurrentHashMap<>();
        try {
            for (String table : listTables()) {
                ArrayList<Tuple<String, String>> items = new ArrayList<>();
                try (Cursor cursor = this.db.rawQuery("select * from \"" + table.replace("\"", "\"\"") + "\"", null)) {
                    while (cursor.moveToNext()) {
                        int columnCount = cursor.getColumnCount();
                        for (int i = 0; i < columnCount; i++) {
                            String text = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? null : cursor.getString(i);
                            if (includeNoText) {
                                items.add(new Tuple<>(cursor.getColumnName(i), text));
                            } else if (text != null && !text.isEmpty() && (CommonUtils.containsKana(text) || CommonUtils.containsChinese(text))) {
                                items.add(new Tuple<>(cursor.getColumnName(i), text));
                            }
                        }
                    }
                }
                if (items.size() > 0) {
                    map.put(table, items);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public HashSet<String> listTables() {
        HashSet<String> tables = new HashSet<>();
        try {
            // sqlite_master lists every table in the database, including internal ones such as
            // sqlite_sequence when present.
            Cursor cursor = this.db.rawQuery("select name from sqlite_master where type='table'", null);
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tables;
    }


    public void updateRow(String table, String key, String text, String translate) {
        ContentValues values = new ContentValues();//contentvalues相当于一个map
        values.put(key, translate);//添加 修改后的值
        // key goes into the WHERE clause as given, while text is a bound argument. Every row whose
        // key column equals text is changed, and the returned row count is ignored.
        db.update(table, values, key + "=?", new String[]{text});//更新 key 列等于 text 的行
    }
}
