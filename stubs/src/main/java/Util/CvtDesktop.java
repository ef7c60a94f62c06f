// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public final class CvtDesktop {
    private CvtDesktop() {
    }

    /** Console mode: no display to show windows on. */
    public static boolean isConsoleMode() {
        return GraphicsEnvironment.isHeadless();
    }

    /** The size given for 96 dpi, scaled to the screen's resolution. */
    public static int getDpiScaledValue(int value) {
        if (isConsoleMode())
            return value;
        return value * Toolkit.getDefaultToolkit().getScreenResolution() / 96;
    }
}
