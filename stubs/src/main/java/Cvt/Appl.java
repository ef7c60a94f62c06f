// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.GRIFPluginAbstract;

import Plugins.XLSImporterHelper;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * The host's part and no more: loads the plug-in, hands its import action the key=value
 * arguments, runs it and prints the result it fires.
 */
public class Appl {
    private static final String PLUGIN_CLASS = "Plugin.XlsPluginAction";
    private static Appl __appl;
    private int codeRefresh = 0;

    public static Appl getAppl() {
        return __appl;
    }

    public int getCodeRefresh() {
        return codeRefresh;
    }

    /** True when the dialog was built under another refresh code than the current one. */
    public boolean needRefresh(DefaultBoxDialogEx box, int code) {
        return code != codeRefresh;
    }

    public static void main(String[] args) throws Exception {
        __appl = new Appl();
        GRIFPluginAbstract plugin = (GRIFPluginAbstract) Class.forName(PLUGIN_CLASS).getDeclaredConstructor().newInstance();
        plugin.loadConfigAndInit();
        System.out.println(plugin.getPluginID() + " | " + plugin.getPluginName() + " | " + plugin.getPluginVersion());
        GrifPluginAction action = ((ActionPlugin) plugin).getAction("action-define-from-json");
        for (String arg : args) {
            int eq = arg.indexOf('=');
            action.putValue(arg.substring(0, eq), arg.substring(eq + 1));
        }
        action.addPropertyChangeListener(e -> {
            if ("result".equals(e.getPropertyName()))
                print((XLSImporterHelper.ResultXls) e.getNewValue());
        });
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(__appl, ActionEvent.ACTION_PERFORMED, action.getActionKey())));
        System.exit(0);
    }

    private static void print(XLSImporterHelper.ResultXls result) {
        if (result.newValue == null)
            System.out.println("result: null");
        else
            result.newValue.forEach((key, values) -> System.out.println(key + " = " + values));
        System.out.println("nbCols = " + result.nbCols);
    }
}
