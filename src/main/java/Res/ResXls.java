/*
 * Gives the plugin access to its localized strings. It points the inherited resource lookup at one
 * bundle in its own package and exposes static lookups through a singleton created in advance. The
 * constants are lookup keys for the dataset table columns, the identification, definition and
 * recurrence fields, validation messages, and the import and export buttons.
 */
package Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

public class ResXls extends ResPlugin {
/**
 * Resolves to the package name plus ".XlsPluginStringResources", that is
 * "Res.XlsPluginStringResources", so the bundle is expected in the same package as this class.
 */
public static final String RESOURCES = ResXls.class.getPackage().getName()+".XlsPluginStringResources";

public static final String DATASETMODEL_COL_NAME = "DATASETMODEL_COL_NAME";
public static final String DATASETMODEL_COL_COLOR = "DATASETMODEL_COL_COLOR";
public static final String DATASETMODEL_COL_PLAGE = "DATASETMODEL_COL_PLAGE";
public static final String DATASETMODEL_COL_REQ = "DATASETMODEL_COL_REQ";
public static final String DATASET_FILE_CHOOSER = "DATASET_FILE_CHOOSER";

public static final String APPL_NAME = "APPL_NAME";
public static final String PLUGIN_NAME = "PLUGIN_NAME";
public static final String PLUGIN_ACTION = "PLUGIN_ACTION";
public static final String PLUGIN_ACTION_CONFIGURE = "PLUGIN_ACTION_CONFIGURE";
                
public static final String IDENTIFICATION = "IDENTIFICATION";
public static final String IDT_CODE = "IDT_CODE";
public static final String IDT_LABEL = "IDT_LABEL";
public static final String IDT_TYPE = "IDT_TYPE";
public static final String IDT_TYPE_TIP = "IDT_TYPE_TIP";
public static final String IDT_REQUIREMENT = "IDT_REQUIREMENT";
public static final String IDT_REQUIREMENT_TIP = "IDT_REQUIREMENT_TIP";

public static final String DEFINITION = "DEFINITION";
public static final String DEF_SHEET = "DEF_SHEET";
public static final String DEF_RANGE = "DEF_RANGE";
public static final String DEF_SELECTION = "DEF_SELECTION";
public static final String DEF_SELECTION_TIP = "DEF_SELECTION_TIP";
public static final String DEF_NAMED_COL = "DEF_NAMED_COL";
public static final String DEF_NAMED_COL_TIP = "DEF_NAMED_COL_TIP";
public static final String DEF_COLOR = "DEF_COLOR";

public static final String RECURRENCE = "RECURRENCE";
public static final String RECURRENCE_TIP = "RECURRENCE_TIP";
public static final String REC_MODE = "REC_MODE";
public static final String REC_BY_COL = "REC_BY_COL";
public static final String REC_BY_LINE = "REC_BY_LINE";
public static final String REC_COUNT = "REC_COUNT";
public static final String REC_COUNT_TIP = "REC_COUNT_TIP";
public static final String REC_BY = "REC_BY";
public static final String REC_BY_TIP = "REC_BY_TIP";

public static final String FIELD_IS_REQUIRED = "FIELD_IS_REQUIRED";
public static final String VERIFY_ENUM = "VERIFY_ENUM";
public static final String VERIFY_COL = "VERIFY_COL";

public static final String BUT_EXPORT = "BUT_EXPORT";
public static final String BUT_EXPORT_TOOLTIP = "BUT_EXPORT_TOOLTIP";
public static final String BUT_IMPORT = "BUT_IMPORT";
public static final String BUT_IMPORT_TOOLTIP = "BUT_IMPORT_TOOLTIP";
public static final String PARING_XLS = "PARING_XLS";

/**
 * Created when the class loads, so the static helpers below need no setup before use.
 */
private static ResXls __instance = new ResXls();
/**
* Computes and return a list of resources bundle file names that are
* necessary for application execution.
* 
* @return A list of bundle file names.
*/
protected List<String> getResourceBundles() {
	// Builds a fresh list holding the single bundle name on every call.
	final List<String> ress = new ArrayList<String>();
	ress.add(RESOURCES);
	return ress;
    }

public static final ResPlugin getInstance() {
	return __instance;
}
public static String getString(final String key) {
	// Delegates to the inherited lookup on the singleton; what a missing key yields is decided
	// there.
	return __instance.getStringRes(key);
}
public static String msgFormat(final String idPattern, final Object... arguments) {
	// Looks up the pattern stored under idPattern and fills it with the given arguments through
	// the inherited formatter.
	return __instance.msgFormatRes(idPattern, arguments);
}

}
