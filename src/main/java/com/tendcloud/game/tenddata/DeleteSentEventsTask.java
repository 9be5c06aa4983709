package com.tendcloud.game.tenddata;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Removes sent events by deleting every row whose id is at most the largest id sent.
 */
class DeleteSentEventsTask extends DatabaseTask {
    private static final int NO_ID = -1;

    private List pending;

    public DeleteSentEventsTask(List sent) {
        pending = sent;
    }

    // The highest id over the records of one table: normal when result is true, else exception.
    private int findMaxId(boolean result) {
        int id = -1;
        for (EventRecord event : (List<EventRecord>) pending) {
            if (event.normal == result) {
                id = event.id > id ? event.id : id;
            }
        }
        return id;
    }

    private void deleteSentEvents() {
        // Each table is cut at the highest id sent from it.
        int maxId = findMaxId(true);
        if (maxId != -1) {
            deleteUpTo(maxId, EventStore.TABLE_NORMAL_EVENT);
        }
        maxId = findMaxId(false);
        if (maxId != -1) {
            deleteUpTo(maxId, EventStore.TABLE_EXCEPTION_EVENT);
        }
        // Cleared so running the task again deletes nothing.
        pending = null;
    }

    /**
     * Deletes all rows with _id <= maxId; a sent id of 57 also removes ids 1 to 56.
     */
    void deleteUpTo(int maxId, String table) {
        SQLiteDatabase db = database;
        String whereClause = (new StringBuilder()).append(EventStore.COLUMN_ID).append("<=?").toString();
        String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(maxId);
        db.delete(table, whereClause, whereArgs);
    }

    @Override
    public void run() {
        if (pending != null) 
        	deleteSentEvents();
    }
}
