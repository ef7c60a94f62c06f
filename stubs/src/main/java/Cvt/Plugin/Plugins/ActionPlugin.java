// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Plugin.Plugins;

import Cvt.Plugin.Actions.GrifPluginAction;

/** A plug-in that hands actions to the host by id. */
public interface ActionPlugin {
    GrifPluginAction getAction(String actionID);
}
