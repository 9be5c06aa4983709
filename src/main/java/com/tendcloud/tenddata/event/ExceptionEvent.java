/*
 * Reports an exception as event "T6", and isImmediate returns true for it, unlike the base
 * default. stackTraceToString flattens a Throwable into CRLF-separated text, and shortHash digests
 * the first three lines of that text into a grouping key. The constructor stores both, and
 * buildFields sends them with a repeat count and an app version code.
 */
package com.tendcloud.tenddata.event;

import com.tendcloud.game.tenddata.DeviceUtil;

public class ExceptionEvent extends BaseEvent implements HashCodeProvider{

    /**
     * Starts at 1; nothing in this class raises it.
     */
    public int repeatCount = 1;
    public String appVersionCode = "";
    public String exceptionData;              // stack trace text
    private String shortHashCode;

    // keys
    public static final String KEY_REPEAT = "repeat";
    private static final String KEY_APP_VERSION_CODE = "appVersionCode";
    private static final String KEY_EXCEPTION_DATA = "exceptionData";
    private static final String KEY_SHORT_HASH_CODE = "shortHashCode";

    // constructor
    public ExceptionEvent(String shortHashCode, String logText) {
        super("T6");
        this.shortHashCode = shortHashCode;

        this.exceptionData = logText;
    }

    // hash of the first three lines, or of the current time when the trace is shorter
    public static String shortHash(String stackTrace) {
        String hashMessage;
        // Splits on CRLF, the separator stackTraceToString writes; text that uses only LF counts
        // as one line here and takes the timestamp branch.
        String[] temp = stackTrace.split("\r\n");
        if (temp.length < 3) {
            // With fewer than three lines the current time is hashed, so two such traces almost
            // surely get different keys.
            hashMessage = String.valueOf(System.currentTimeMillis());
        } else {
            hashMessage = temp[0] + "\r\n" + temp[1] + "\r\n" + temp[2];
        }
        // getBytes uses the platform default charset.
        return DeviceUtil.toHex(DeviceUtil.digest(hashMessage.getBytes()));
    }

    public static String stackTraceToString(Throwable e) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(e.toString() + "\r\n");
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        int length;
        // Top-level frames are capped at 50.
        if (stackTraceElements.length > 50) {
            length = 50;
        } else {
            length = stackTraceElements.length;
        }
        for (int i = 0; i < length; i++) {
            stringBuilder.append("\t" + stackTraceElements[i] + "\r\n");
        }
        Throwable ourCause = e.getCause();
        if (ourCause != null) {
            // Passing the parent frames lets the cause section drop the trailing frames both
            // traces share.
            appendCauseTrace(stringBuilder, stackTraceElements, ourCause, 1);
        }
        return stringBuilder.toString();
    }

    private static void appendCauseTrace(StringBuilder stringBuilder, StackTraceElement[] parentSTEs, Throwable e, int level) {
        StackTraceElement[] ourSTEs = e.getStackTrace();
        int parentPtr = parentSTEs.length - 1;
        int ourPtr = ourSTEs.length - 1;
        // skip the frames shared with the enclosing trace
        while (ourPtr >= 0 && parentPtr >= 0
                && ourSTEs[ourPtr].equals(parentSTEs[parentPtr])) {
            parentPtr--;
            ourPtr--;
        }
        // The loop below includes its bound, so at most 51 frames are printed for each cause.
        int length = ourPtr > 50 ? 50 : ourPtr;
        stringBuilder.append("Caused by : " + e + "\r\n");
        for (int i = 0; i <= length; i++) {
            stringBuilder.append("\t" + ourSTEs[i] + "\r\n");
        }
        // Levels run from 1 to 5, so at most five causes are written.
        if (level < 5 && e.getCause() != null) {
            appendCauseTrace(stringBuilder, ourSTEs, e.getCause(), level + 1);
        }
    }

    @Override
    public boolean isImmediate() {
        return true;
    }

    @Override
    protected void buildFields() {
        put(KEY_REPEAT, this.repeatCount)
                .put(KEY_APP_VERSION_CODE, this.appVersionCode)
                .put(KEY_EXCEPTION_DATA, this.exceptionData)
                .put(KEY_SHORT_HASH_CODE, this.shortHashCode);
    }

    @Override
    public String getShortHashCode() {
        return shortHashCode;
    }
}
