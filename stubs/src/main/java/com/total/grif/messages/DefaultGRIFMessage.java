// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package com.total.grif.messages;

import java.util.logging.Level;

public class DefaultGRIFMessage {
    private final Level level;
    private final String text;

    public DefaultGRIFMessage(Level level, String text) {
        this.level = level;
        this.text = text;
    }

    /** Errors are the messages of level SEVERE or above. */
    public boolean isError() {
        return level.intValue() >= Level.SEVERE.intValue();
    }

    @Override
    public String toString() {
        return level.getName() + ": " + text;
    }
}
