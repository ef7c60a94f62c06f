// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Exception;

public class GrifRuntimeException extends RuntimeException {
    public GrifRuntimeException(String message) {
        super(message);
    }
}
