// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Util.File;

import java.io.File;

public final class GrifDirectories {
    private GrifDirectories() {
    }

    /** The plug-in's folder for this user, made if missing. */
    public static File getPluginUserDir(String pluginId) {
        File dir = new File(System.getProperty("user.home"), ".host-plugins" + File.separator + pluginId);
        dir.mkdirs();
        return dir;
    }
}
