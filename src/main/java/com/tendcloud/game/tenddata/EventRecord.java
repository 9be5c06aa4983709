/*
 * One queued row: the table it came from, its _id and its stored data.
 */
package com.tendcloud.game.tenddata;

class EventRecord {
    public boolean normal;
    public int id;
    public String data;
}
