/*
 * Opens the SQLite file that holds queued events and creates its two tables on first open.
 * EventStore owns the single instance of this helper and takes readable or writable handles from
 * it for each task.
 */
package com.tendcloud.game.tenddata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name is the fully qualified name of SQLiteOpenHelper with "tcagentgame.db"
     * appended.
     */
    private static final String DATABASE_NAME = SQLiteOpenHelper.class.getName() + "tcagentgame.db";

    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        DebugLog.log("DatabaseUtils", "Creating database " + db.getVersion());
        // If the handle is not open, this returns without creating either table.
        if (!db.isOpen()) {
            DebugLog.log("DatabaseUtils", "Database Not Open");
            return;
        }
        db.setLockingEnabled(true);
        // Both tables are created in one transaction, so either both exist or neither does.
        db.beginTransaction();
        db.execSQL(EventStore.CREATE_NORMAL_EVENT_TABLE);
        db.execSQL(EventStore.CREATE_EXCEPTION_EVENT_TABLE);
        db.setTransactionSuccessful();
        db.endTransaction();
        // 1024 * 1024 gives a size limit of 1,048,576 bytes.
        db.setMaximumSize(1024l * 1024);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
