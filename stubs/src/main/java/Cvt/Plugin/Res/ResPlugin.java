// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Plugin.Res;

import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

/** Strings of a plug-in, read from the bundles that the subclass names. */
public abstract class ResPlugin {
    protected abstract List<String> getResourceBundles();

    /** The text of the key in the first bundle that has it, or the key itself. */
    public String getStringRes(String key) {
        for (String name : getResourceBundles()) {
            ResourceBundle bundle = ResourceBundle.getBundle(name, java.util.Locale.getDefault(), getClass().getClassLoader());
            if (bundle.containsKey(key))
                return bundle.getString(key);
        }
        return key;
    }

    public String msgFormatRes(String key, Object... arguments) {
        return MessageFormat.format(getStringRes(key), arguments);
    }
}
