// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Exception;

public class GrifException extends Exception {
    public GrifException(String message) {
        super(message);
    }
}
