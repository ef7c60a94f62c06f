// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Plugin;

import java.util.Properties;

public interface PluginOptionsCreator {
    void createOptions(Properties options);
}
