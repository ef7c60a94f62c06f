package Res;

import Cvt.Plugin.Res.ResIconPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ResXlsIcon extends ResIconPlugin {
/**
 * Icon bundle base name, resolved in this class's package.
 */
public static final String RESOURCES = ResXlsIcon.class.getPackage().getName()+".XlsPluginIconResources";
/**
 * Eager singleton used by getInstance and getIcon.
 */
private static ResXlsIcon __instance = new ResXlsIcon();
/**
* Computes and return a list of resources bundle file names that are
* necessary for application execution.
* 
* @return A list of bundle file names.
*/	
protected List<String> getResourceBundles() {
	final List<String> ress = new ArrayList<String>();
	ress.add(RESOURCES);
	return ress;
    }

public static final ResIconPlugin getInstance() {
	return __instance;
}
public static Icon getIcon(final String key) {
	return getInstance().getIconRes(key);
}
}
