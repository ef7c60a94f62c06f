// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Plugins.ImportExcel.Res;

import java.util.ResourceBundle;

public final class ResImportExcel {
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("Plugins.ImportExcel.Res.ResImportExcel");

    private ResImportExcel() {
    }

    public static String getString(String key) {
        return BUNDLE.containsKey(key) ? BUNDLE.getString(key) : key;
    }
}
