package com.tendcloud.game.tenddata;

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

    // The highest id over the records of one table: the normal table when normal is true, else the
    // exception table.
    private int findMaxId(boolean normal) {
        int id = NO_ID;
        for (EventRecord event : (List<EventRecord>) pending) {
            if (event.normal == normal) {
                id = event.id > id ? event.id : id;
            }
        }
        return id;
    }

    private void deleteSentEvents() {
        // Each table is cut at the highest id sent from it.
        int maxId = findMaxId(true);
        if (maxId != NO_ID) {
            deleteUpTo(maxId, EventStore.TABLE_NORMAL_EVENT);
        }
        maxId = findMaxId(false);
        if (maxId != NO_ID) {
            deleteUpTo(maxId, EventStore.TABLE_EXCEPTION_EVENT);
        }
        // Cleared so running the task again deletes nothing.
        pending = null;
    }

    /**
     * Deletes all rows with _id <= maxId; a sent id of 57 also removes ids 1 to 56.
     */
    void deleteUpTo(int maxId, String table) {
        String whereClause = EventStore.COLUMN_ID + "<=?";
        String[] whereArgs = new String[] { String.valueOf(maxId) };
        database.delete(table, whereClause, whereArgs);
    }

    @Override
    public void run() {
        if (pending != null) 
        	deleteSentEvents();
    }
}
