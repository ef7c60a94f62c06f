// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package com.total.grif.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/** Messages gathered while the host or a plug-in works, in the order they came. */
public class GRIFMessages {
    private final List<DefaultGRIFMessage> messages = new ArrayList<>();

    public void addError(String text) {
        addMessage(new DefaultGRIFMessage(Level.SEVERE, text));
    }

    public void addWarning(String text) {
        addMessage(new DefaultGRIFMessage(Level.WARNING, text));
    }

    public void addException(Exception exception) {
        addError(exception.getMessage() != null ? exception.getMessage() : exception.toString());
    }

    public void addMessage(DefaultGRIFMessage message) {
        messages.add(message);
    }

    public void addMessages(GRIFMessages other) {
        messages.addAll(other.messages);
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }

    public boolean containsErrors() {
        return messages.stream().anyMatch(DefaultGRIFMessage::isError);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        messages.forEach(m -> sb.append(m).append('\n'));
        return sb.toString();
    }
}
