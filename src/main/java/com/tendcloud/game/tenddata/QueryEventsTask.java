/*
 * Reads the oldest queued rows from both event tables into a list of EventRecord objects.
 * EventStore.loadPendingEvents runs it without a transaction.
 */
package com.tendcloud.game.tenddata;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

class QueryEventsTask extends DatabaseTask {

    private List events;

    private void queryEvents(String tableName, int limit) {
        Cursor eventCursor = null;
        try {
            // A null projection returns every column in table order, so column 0 is _id and column
            // 1 is event_data; the hash column of the exception table is not read. Rows are
            // ordered by _id ascending and capped at limit.
            eventCursor = database.query(tableName, null, null, null, null, null, EventStore.COLUMN_ID,
                    String.valueOf(limit));
            if (eventCursor.moveToFirst()) {
                for (; !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    EventRecord event = new EventRecord();
                    event.id = eventCursor.getInt(0);
                    event.data = eventCursor.getString(1);
                    // Marks the table the row came from.
                    event.normal = EventStore.TABLE_NORMAL_EVENT.equals(tableName);
                    events.add(event);
                }

            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * Null until run has executed.
     */
    public List getEvents() {
        return events;
    }

    @Override
    public void run() {
        // A new list on each run. Normal rows are added before exception rows.
        events = new ArrayList();
        queryEvents(EventStore.TABLE_NORMAL_EVENT, EventStore.MAX_NORMAL_EVENTS);
        queryEvents(EventStore.TABLE_EXCEPTION_EVENT, EventStore.MAX_EXCEPTION_EVENTS);
    }
}
