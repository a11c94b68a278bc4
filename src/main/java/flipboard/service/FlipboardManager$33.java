package flipboard.service;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.Log;

class FlipboardManager$33 extends SQLiteOpenHelper {
    final FlipboardManager manager;

    FlipboardManager$33(FlipboardManager flipboardManager, Context context, String name) {
        // Schema version 8. Raising it needs a matching case in onUpgrade and the same result in
        // onCreate.
        super(context, name, null, 8);
        this.manager = flipboardManager;
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
        // New installs get the final schema directly. It must equal what the full upgrade chain
        // produces.
        sqliteDatabase.execSQL("CREATE TABLE magazines(id INTEGER PRIMARY KEY, uid TEXT, contributor INTEGER, descriptor BLOB)");
        sqliteDatabase.execSQL("CREATE TABLE accounts(id INTEGER PRIMARY KEY, uid TEXT, service TEXT, serviceId TEXT, name TEXT, screenName TEXT, email TEXT, image TEXT, profile TEXT, metaData BLOB, descriptor BLOB)");
        sqliteDatabase.execSQL("CREATE TABLE sections(id INTEGER PRIMARY KEY, uid TEXT, service TEXT, sectionId TEXT, remoteId TEXT, title TEXT, image TEXT, private BOOL, unreadRemoteId TEXT, items BLOB, tocItem BLOB, pos INTEGER DEFAULT 0, metaData BLOB, descriptor BLOB)");
        sqliteDatabase.execSQL("CREATE TABLE userstate(id INTEGER PRIMARY KEY, uid TEXT, state BLOB, syncNeeded INTEGER DEFAULT 0, lastRefresh INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Each step falls through to the next so older databases get every later migration.
        switch (oldVersion) {
            // There is no case below 4, so such versions hit default and get no migration.
            case 4:
                // Errors from these ALTER statements are not caught and leave onUpgrade.
                sqLiteDatabase.execSQL("ALTER TABLE sections ADD COLUMN metaData BLOB");
                sqLiteDatabase.execSQL("ALTER TABLE accounts ADD COLUMN metaData BLOB");
                Log.mainLog.warn("Added metaData BLOBs to accounts and sections");
            case 5:
                sqLiteDatabase.execSQL("ALTER TABLE sections ADD COLUMN descriptor BLOB");
                Log.mainLog.warn("Added descriptor to sections");
            case 6:
                sqLiteDatabase.execSQL("ALTER TABLE accounts ADD COLUMN descriptor BLOB");
                Log.mainLog.warn("Added descriptor to accounts");
            case 7:
                try {
                    // IF NOT EXISTS lets this step run even when the table is already present.
                    sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS magazines(id INTEGER PRIMARY KEY, uid TEXT, contributor INTEGER, descriptor BLOB)");
                    Log.mainLog.warn("Added magazines table");
                    break;
                } catch (SQLException e) {
                    Log.mainLog.error("Error adding the magazines table");
                    FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "migration_to_v8_failed");
                    return;
                }
            default:
                return;
        }
    }
}
