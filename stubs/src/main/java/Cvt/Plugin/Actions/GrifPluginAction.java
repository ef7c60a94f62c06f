// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Plugin.Actions;

import javax.swing.AbstractAction;

/** An action that a plug-in offers to the host. */
public abstract class GrifPluginAction extends AbstractAction {
    public GrifPluginAction(String name) {
        super(name);
    }

    /** The key under which the host asks the plug-in for this action. */
    public String getActionKey() {
        return (String) getValue(NAME);
    }

    public boolean isVisibleOnCommonPluginMenu() {
        return true;
    }
}
