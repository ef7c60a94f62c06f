// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Plugins;

import java.util.List;
import java.util.Map;

public class XLSImporterHelper {
    /** What the spreadsheet importer hands back to the host. */
    public static class ResultXls {
        public Map<String, List<?>> newValue;
        public int nbCols;
    }
}
