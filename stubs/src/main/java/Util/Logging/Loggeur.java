// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Loggeur {
    private static final Logger LOGGER = Logger.getLogger("Loggeur");

    private Loggeur() {
    }

    public static void log(Level level, String message) {
        LOGGER.log(level, message);
    }

    public static void log(Throwable throwable) {
        LOGGER.log(Level.SEVERE, throwable.getMessage(), throwable);
    }
}
