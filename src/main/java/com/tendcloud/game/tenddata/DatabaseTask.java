/*
 * Base for units of work that EventStore runs against an open database handle, with helpers that
 * insert one row into either event table.
 */
package com.tendcloud.game.tenddata;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

abstract class DatabaseTask implements Runnable {
    protected SQLiteDatabase database;

    DatabaseTask() {
    }

    /**
     * Must be called before run or before either insert helper, because they write through this
     * handle.
     */
    public void setDatabase(SQLiteDatabase db) {
        database = db;
    }

    protected void insertNormalEvent(String data) {
        ContentValues cv = new ContentValues();
        cv.put(EventStore.COLUMN_EVENT_DATA, data);
        // The _id value comes from the table's autoincrement key.
        database.insert(EventStore.TABLE_NORMAL_EVENT, null, cv);
    }

    protected void insertExceptionEvent(String event, String hash) {
        ContentValues cv = new ContentValues();
        cv.put(EventStore.COLUMN_EVENT_DATA, event);
        // The hash goes into its own column, which only the exception table has.
        cv.put(EventStore.COLUMN_EVENT_HASH_KEY, hash);
        database.insert(EventStore.TABLE_EXCEPTION_EVENT, null, cv);
    }

    @Override
    public abstract void run();
}
