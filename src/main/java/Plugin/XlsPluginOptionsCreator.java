package Plugin;

import Cvt.Plugin.PluginOptionsCreator;

import java.util.Properties;

/**
 * XlsPluginOptionsCreator defines plugin options.
 */
public class XlsPluginOptionsCreator implements PluginOptionsCreator {
    /**
     * Constructor.
     */
    public XlsPluginOptionsCreator() {
    }

    /**
     * Adds no plugin option.
     * 
     * @param options
     *            The plugin's options.
     */
    public void createOptions(final Properties options) {
    }
}
