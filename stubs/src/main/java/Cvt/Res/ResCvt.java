// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Res;

import java.util.ResourceBundle;

public final class ResCvt {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("Cvt.Res.ResCvt");

    private ResCvt() {
    }

    /** The host's text for the key, or the key itself when the host has none. */
    public static String getString(String key) {
        return key != null && BUNDLE.containsKey(key) ? BUNDLE.getString(key) : key;
    }
}
