/*
 * Registers the spreadsheet import plugin with the host. It supplies the plugin's identity,
 * resources and options creator, says which module requires it and which software year it
 * supports, and creates the import action for its single action key.
 */
package Plugin;

import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.GRIFPluginAbstract;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;

import Res.ResXls;
import Res.ResXlsIcon;

import Util.Exception.GrifException;

import javax.swing.Icon;

/**
 * XlsPluginAction provides plugin services.
 */
public class XlsPluginAction extends GRIFPluginAbstract implements ActionPlugin {


    public static final String VERSION = "1.1.0.1";
    /**
     * Also names the per-user directory where the import action and dialog read and write JSON
     * dataset files.
     */
    public static final String PLUGIN_ID = "grif-importer-xls";

    public XlsPluginAction() {
        super();
    }

    @Override
    public boolean isMandatory(String moduleID) {
    	// Returns true only for the module named "Wind" and false for every other module ID.
    	return "Wind".equals(moduleID);
    }

    @Override
    public boolean isCompatible(final int softYear, final String moduleID) {
        // Compatibility depends only on the software year; the module ID is ignored.
        return softYear == 2026;
    }

    @Override
    public String getPluginName() {
        return ResXls.getString(ResXls.PLUGIN_NAME);
    }

    @Override
    public String getPluginVersion() {
        return XlsPluginAction.VERSION;
    }

    @Override
    public ResPlugin getResources() {
        return ResXls.getInstance();
    }

    @Override
    public ResIconPlugin getIconResources() {
        return ResXlsIcon.getInstance();
    }

    @Override
    public String getPluginID() {
        return XlsPluginAction.PLUGIN_ID;
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    protected PluginOptionsCreator getOptionsCreator() {
        return new XlsPluginOptionsCreator();
    }

    @Override
    public void loadConfigAndInit() throws GrifException {
        initOptions();
    }

    @Override
    public GrifPluginAction getAction(final String actionID) {
        if ("action-define-from-json".equals(actionID)) {
            // Each request builds a new action, so its putValue settings and cached dialog are not
            // shared between callers.
            return new XLSImportAction("action-define-from-json");
        }
        return super.getAction(actionID);
    }
}
