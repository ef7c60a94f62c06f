/*
 * Tests the plugin's "action-define-from-json" action end to end, on a workbook that TestBooks
 * builds in a temporary folder. Each run sets the action's values from key-value pairs, collects
 * every "result" property change in results, and is driven through SwingDriver with one handler
 * per dialog the test expects. The cases cover registration, console imports from inline JSON and
 * from a file, three failures, the dialog's OK and Cancel, and exporting and then importing the
 * configuration.
 */
package Plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Util.File.GrifDirectories;

import Json.ModelMapper;

import Model.DataSet;

import Plugins.XLSImporterHelper.ResultXls;

import Services.TestBooks;

import UI.PanelEditDataSet;
import UI.SwingDriver;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XlsPluginActionTest {
    @TempDir
    Path dir;
    private File xlsx;
    private String json;
    private final List<ResultXls> results = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        // Points user.home at this test's temporary folder, so anything resolved from that
        // property is separate for each test.
        System.setProperty("user.home", dir.toString());
        xlsx = TestBooks.measures(dir);
        // Backslashes in a Windows path are doubled so the string stays valid JSON. The first
        // range is B2:C3 of sheet 0, read as Double. The second is the column under the header
        // Site on the sheet named Measures, and it has no kind, so it is read as a plain
        // DataRange.
        json = "{\"descKey\":\"IMPORT_XLS_TITLE\",\"filePath\":\"" + xlsx.getPath().replace("\\", "\\\\") + "\",\"fields\":["
                + "{\"code\":\"flow\",\"userDisplayName\":\"Flow\",\"type\":\"java.lang.Double\",\"tabIdx\":0,\"range\":\"B2:C3\"},"
                + "{\"code\":\"site\",\"userDisplayName\":\"Site\",\"tabName\":\"Measures\",\"useRangeDefinition\":false,\"columnName\":\"Site\"}]}";
    }

    private GrifPluginAction action(String... settings) throws Exception {
        final XlsPluginAction plugin = new XlsPluginAction();
        plugin.loadConfigAndInit();
        final GrifPluginAction action = plugin.getAction("action-define-from-json");
        // Settings come as alternating keys and values. An odd count reads past the end of the
        // array.
        for (int i = 0; i < settings.length; i += 2) {
            action.putValue(settings[i], settings[i + 1]);
        }
        // Only "result" events are kept, in the order they fire, which is the order the assertions
        // index into.
        action.addPropertyChangeListener(e -> {
            if ("result".equals(e.getPropertyName())) {
                results.add((ResultXls) e.getNewValue());
            }
        });
        return action;
    }

    @SafeVarargs
    private void perform(GrifPluginAction action, Consumer<JDialog>... handlers) throws Exception {
        SwingDriver.run(() -> action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "run")), handlers);
    }

    @Test
    void registersAsThePluginOfTheHost() throws Exception {
        final XlsPluginAction plugin = new XlsPluginAction();
        plugin.loadConfigAndInit();
        // Checks the identity, version, the mandatory and compatibility rules, the resources, and
        // the one action name the plugin answers to. Any other name gives null.
        assertEquals("grif-importer-xls", plugin.getPluginID());
        assertEquals("Spreadsheet range importer", plugin.getPluginName());
        assertEquals("1.1.0.1", plugin.getPluginVersion());
        assertTrue(plugin.isMandatory("Wind"));
        assertFalse(plugin.isMandatory("Solar"));
        assertTrue(plugin.isCompatible(2026, "any"));
        assertFalse(plugin.isCompatible(2025, "Wind"));
        assertEquals("Range", plugin.getResources().getStringRes("DEF_RANGE"));
        assertTrue(plugin.getAction("action-define-from-json") instanceof XLSImportAction);
        assertNull(plugin.getAction("other"));
    }

    @Test
    void consoleImportOfInlineJsonFiresTheValues() throws Exception {
        perform(action("json", json, "console", "true"));
        assertEquals(1, results.size());
        // The 2x2 range is read row by row (B2, C2, B3, C3), and nbCols matches its two columns.
        assertEquals(Map.of("flow_0", List.of(12.5, 3.1, 13.0, 3.3), "site_0", List.of("North", "North", "South", "South")), results.get(0).newValue);
        assertEquals(2, results.get(0).nbCols);
    }

    @Test
    void readFileFromThePluginFolderWithAnXlsxOverride() throws Exception {
        final File pluginDir = GrifDirectories.getPluginUserDir(XlsPluginAction.PLUGIN_ID);
        // The stored set names missing.xlsx, so the values can only come from the workbook given
        // by the xlsx setting.
        Files.writeString(pluginDir.toPath().resolve("set.json"), json.replace(xlsx.getName(), "missing.xlsx"));
        perform(action("read", "set.json", "xlsx", xlsx.getPath(), "console", "true"));
        assertEquals(List.of("North", "North", "South", "South"), results.get(0).newValue.get("site_0"));
    }

    @Test
    void badJsonNoDataSetOrAFailedReadFiresNull() throws Exception {
        final List<Object> messages = new ArrayList<>();
        // Malformed JSON. The handler takes the message of the option pane in the dialog and
        // closes the dialog.
        perform(action("json", "{not json", "console", "true"), d -> {
            messages.add(SwingDriver.find(d, JOptionPane.class, p -> true).getMessage());
            d.dispose();
        });
        // A file that does not exist, run with no dialog handler.
        perform(action("read", "nowhere.json", "console", "true"));
        // The greedy pattern replaces the whole fields array with one range that looks for a
        // header named Nope, which the workbook lacks. The error text is read from a text area.
        perform(action("json", json.replaceAll("\\[.*\\]", "[{\"code\":\"x\",\"useRangeDefinition\":false,\"columnName\":\"Nope\"}]"), "console", "true"), d -> {
            messages.add(SwingDriver.find(d, JTextArea.class, p -> true).getText());
            d.dispose();
        });
        assertTrue(messages.get(1).toString().contains("The column Nope is not found on sheet Measures"));
        assertTrue(messages.get(0).toString().contains("Unexpected character"));
        // Every failure still fires a result with a null value and nbCols -1, one per run.
        for (ResultXls result : results) {
            assertNull(result.newValue);
            assertEquals(-1, result.nbCols);
        }
        assertEquals(3, results.size());
    }

    @Test
    void dialogImportWritesTheDataSetCancelFiresNullAndTheDialogIsReused() throws Exception {
        // Without console, the run is answered through the dialog. The write setting names the
        // file the data set is saved to.
        final GrifPluginAction action = action("json", json, "write", "out.json");
        final List<JDialog> boxes = new ArrayList<>();
        perform(action, d -> {
            boxes.add(d);
            SwingDriver.click(d, "OK");
        });
        perform(action, d -> {
            boxes.add(d);
            SwingDriver.click(d, "Cancel");
        });
        assertEquals(List.of(12.5, 3.1, 13.0, 3.3), results.get(0).newValue.get("flow_0"));
        assertNull(results.get(1).newValue);
        // Both runs of the same action received the same dialog object.
        assertSame(boxes.get(0), boxes.get(1));
        // The file written on OK is found in the plugin's user folder and must equal the input
        // JSON, both read through ModelMapper.
        final File written = new File(GrifDirectories.getPluginUserDir(XlsPluginAction.PLUGIN_ID), "out.json");
        final DataSet saved = new ModelMapper().readValue(written, DataSet.class);
        assertEquals(new ModelMapper().readValue(json, DataSet.class), saved);
    }

    @Test
    void exportThenImportOfTheConfigurationGivesBackTheRanges() throws Exception {
        final File conf = dir.resolve("conf.json").toFile();
        final List<Integer> rows = new ArrayList<>();
        // Used for both file choosers: it picks conf.json and approves it, so the export and the
        // import go through the same file.
        final Consumer<JDialog> choose = chooser -> {
            final JFileChooser fc = SwingDriver.find(chooser, JFileChooser.class, c -> true);
            fc.setSelectedFile(conf);
            fc.approveSelection();
        };
        perform(action("json", json), box -> {
            SwingDriver.click(box, "Export");
            final PanelEditDataSet panel = (PanelEditDataSet) ((XlsPluginBox) box).getPanel();
            // Empties the edited data set and refreshes the controls, so the three-column table of
            // ranges has no rows before the import.
            panel.dataSet = DataSet.builder().build();
            panel.copyToCtrl();
            final JTable ranges = SwingDriver.find(box, JTable.class, t -> t.getColumnCount() == 3);
            rows.add(ranges.getRowCount());
            // Import reads conf.json back, and the table shows both ranges again.
            SwingDriver.click(box, "Import");
            rows.add(ranges.getRowCount());
            SwingDriver.click(box, "Cancel");
        }, choose, choose);
        assertEquals(new ModelMapper().readValue(json, DataSet.class).getFields(), new ModelMapper().readValue(conf, DataSet.class).getFields());
        assertEquals(List.of(0, 2), rows);
    }
}
