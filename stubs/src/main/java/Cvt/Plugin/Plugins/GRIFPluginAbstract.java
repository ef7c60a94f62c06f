// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Plugin.Plugins;

import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;

import Util.Exception.GrifException;

import java.util.Properties;

import javax.swing.Icon;

/** What the host asks of every plug-in it loads. */
public abstract class GRIFPluginAbstract {
    private Properties options;

    public abstract boolean isMandatory(String moduleID);

    public abstract boolean isCompatible(int softYear, String moduleID);

    public abstract String getPluginName();

    public abstract String getPluginVersion();

    public abstract ResPlugin getResources();

    public abstract ResIconPlugin getIconResources();

    public abstract String getPluginID();

    public abstract Icon getIcon();

    protected abstract PluginOptionsCreator getOptionsCreator();

    public abstract void loadConfigAndInit() throws GrifException;

    /** Lets the plug-in's options creator fill a new set of options. */
    protected void initOptions() {
        options = new Properties();
        getOptionsCreator().createOptions(options);
    }

    /** The base class offers no action. */
    public GrifPluginAction getAction(String actionID) {
        return null;
    }
}
