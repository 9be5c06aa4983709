package com.tendcloud.game.tenddata;

/**
 * Stores one persistent event's JSON in the exception table, with its identifier as the hash.
 */
class SaveKeyedEventTask extends DatabaseTask {
    private String json;
    private String key;

    SaveKeyedEventTask(String json, String key) {
        this.json = json;
        this.key = key;
    }

    @Override
    public void run() {
        // Both values go through unchanged, and neither is checked for null here.
        insertExceptionEvent(json, key);
    }
}
