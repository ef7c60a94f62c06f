// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Plugin.Res;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Icons of a plug-in: each bundle key gives the path of an image beside the bundle. */
public abstract class ResIconPlugin {
    protected abstract List<String> getResourceBundles();

    /** The icon of the key, or null when no bundle names an image that exists. */
    public Icon getIconRes(String key) {
        for (String name : getResourceBundles()) {
            ResourceBundle bundle = ResourceBundle.getBundle(name, java.util.Locale.getDefault(), getClass().getClassLoader());
            if (bundle.containsKey(key)) {
                URL url = getClass().getResource("/" + name.substring(0, name.lastIndexOf('.') + 1).replace('.', '/') + bundle.getString(key));
                if (url != null)
                    return new ImageIcon(url);
            }
        }
        return null;
    }
}
