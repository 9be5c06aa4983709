/*
 * Callback that receives a slice of a byte buffer together with a running length and returns a
 * boolean.
 */
package com.galnovio.tool.nolib.util;

public interface Processhandler {
    boolean onProcess(long currentLen, byte[] buffer, int offset, int len);
}
