package com.tendcloud.game.tenddata;

/**
 * Stores one event's JSON in the normal table.
 */
class SaveEventTask extends DatabaseTask {
    private String json;

    SaveEventTask(String json) {
        this.json = json;
    }

    @Override
    public void run() {
        // The JSON is stored as given; nothing here parses or checks it.
        insertNormalEvent(json);
    }
}
