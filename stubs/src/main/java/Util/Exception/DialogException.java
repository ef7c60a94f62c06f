// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Exception;

import java.awt.Component;

/** A wrong entry in a dialog; the component is the control to correct. */
public class DialogException extends GrifException {
    private final transient Component component;

    public DialogException(String message, Component component) {
        super(message);
        this.component = component;
    }
}
