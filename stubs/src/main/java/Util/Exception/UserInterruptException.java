// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Exception;

/** The user stopped the dialog's action: there is no message to show. */
public class UserInterruptException extends DialogException {
    public UserInterruptException() {
        super(null, null);
    }
}
