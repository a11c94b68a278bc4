package flipboard.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A piece of database work, run by FlipboardManager.runDatabaseTask, which sets the table and the
 * database first and closes the cursor afterwards. The helpers work on that table and on the row
 * the cursor points at.
 */
public abstract class DatabaseHandler implements Runnable {
    public String tableName;
    public SQLiteDatabase db;
    public Cursor cursor;

    /**
     * Runs a query; the result replaces the current cursor.
     */
    public final void query(String sql, String... args) {
        if (cursor != null) {
            cursor.close();
        }
        cursor = db.rawQuery(sql, args);
    }

    /**
     * Returns the new row id, or -1 when the insert failed.
     */
    public final int insert(ContentValues values) {
        return (int) db.insert(tableName, null, values);
    }

    /**
     * Returns true when a row was changed.
     */
    public final boolean update(ContentValues values, String where, String[] args) {
        return db.update(tableName, values, where, args) > 0;
    }

    /**
     * Returns the number of rows deleted.
     */
    public final int delete(String where, String[] args) {
        return db.delete(tableName, where, args);
    }

    public final boolean tableExists(String table) {
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return tables.moveToFirst();
        } finally {
            tables.close();
        }
    }

    public final byte[] getBlob(String column) {
        return cursor.getBlob(cursor.getColumnIndexOrThrow(column));
    }

    public final String getString(String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public final long getLong(String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public final int getInt(String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public final boolean getBoolean(String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column)) != 0;
    }
}
