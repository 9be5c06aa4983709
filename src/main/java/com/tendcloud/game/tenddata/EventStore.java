/*
 * Persists analytics events in SQLite and reads them back for sending. Each operation wraps a
 * DatabaseTask, gives it a freshly opened handle, runs it on the calling thread and closes the
 * handle afterwards. The synchronized static entry points share the class lock, so saves, loads
 * and deletes never overlap.
 */
package com.tendcloud.game.tenddata;

import android.database.sqlite.SQLiteDatabase;

import com.tendcloud.game.tenddata.entity.BaseEvent;
import com.tendcloud.game.tenddata.entity.Identifiable;

import java.util.List;

public class EventStore {
    static final String COLUMN_ID = "_id";
    
    static final String COLUMN_EVENT_DATA = "event_data";
    
    static final String COLUMN_EVENT_HASH_KEY = "event_hash_key";
    
    public static final String TABLE_NORMAL_EVENT = "normal_event";
    
    public static final String TABLE_EXCEPTION_EVENT = "exception_event";
    
    public static final String CREATE_NORMAL_EVENT_TABLE = "CREATE TABLE " + TABLE_NORMAL_EVENT + " (" + COLUMN_ID + " INTEGER PRIMARY KEY autoincrement," + COLUMN_EVENT_DATA + " TEXT" + ")";
    
    public static final String CREATE_EXCEPTION_EVENT_TABLE = "CREATE TABLE " + TABLE_EXCEPTION_EVENT + " (" + COLUMN_ID + " INTEGER PRIMARY KEY autoincrement," + COLUMN_EVENT_DATA + " TEXT," + COLUMN_EVENT_HASH_KEY + " TEXT" + ")";

    /**
     * This value and MAX_EXCEPTION_EVENTS are the per-table row limits for QueryEventsTask.
     */
    public static final int MAX_NORMAL_EVENTS = 100;

    public static final int MAX_EXCEPTION_EVENTS = 10;

    /**
     * Reads the app context once, when this class loads, so TalkingDataGA.appContext must be set
     * before EventStore is first used.
     */
    static DatabaseHelper helper = new DatabaseHelper(TalkingDataGA.getAppContext());

    public EventStore() {

    }

    /**
     * Returns at most 100 normal records followed by at most 10 exception records, each group in
     * ascending id order.
     */
    public static synchronized List loadPendingEvents() {
        QueryEventsTask qet = new QueryEventsTask();
        executeRead(qet);
        return qet.getEvents();
    }

    /**
     * If the task throws, setTransactionSuccessful is skipped and endTransaction rolls back its
     * writes. The handle is closed in every case.
     */
    public static void executeWrite(DatabaseTask task) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        try {
            task.setDatabase(database);
            task.run();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * A null JSON string stores nothing. A persistent event must implement Identifiable, because
     * it is cast to that type to get its key.
     */
    public static synchronized void saveEvent(BaseEvent dte) {
        String json = dte.toJsonString();
        DebugLog.log(json);
        if (json != null) {
            if (!dte.isPersistent()) {
                executeWrite(new SaveEventTask(json));
                return;
            }
            Identifiable ide = (Identifiable) dte;
            executeWrite(new SaveKeyedEventTask(json, ide.getIdentifier()));
        }

    }

    /**
     * A null or empty list opens no database.
     */
    public static synchronized void deleteEvents(List receivedEvents) {
        if (receivedEvents != null && receivedEvents.size() != 0)
            executeWrite(new DeleteSentEventsTask(receivedEvents));
    }

    /**
     * Reads run without a transaction.
     */
    public static void executeRead(DatabaseTask dt) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            dt.setDatabase(db);
            dt.run();
        } finally {
            db.close();
        }
    }
}
