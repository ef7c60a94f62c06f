/*
 * Drives the data-set editing panels through SwingDriver on the event thread. It covers
 * PanelEditDataSet showing a workbook and its ranges and saving a range picked in the viewer, and
 * refusing to read while a required range lacks a definition. It also covers PanelEditDataTime
 * writing its choices into a DataRangeTime, and DataRangeEditor editing a table cell through a
 * dialog. Each test calls doCreate before copyToCtrl so the controls exist before the model is
 * copied in; copyFromCtrl writes the controls back.
 */
package UI;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.DataRange;
import Model.DataRangeTime;
import Model.DataSet;

import Services.TestBooks;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PanelEditDataSetTest {
    @TempDir
    Path dir;
    private File xlsx;
    /**
     * A new panel per test method, since JUnit creates a new instance each time. Tests set its
     * dataSet field before building it.
     */
    private final PanelEditDataSet panel = new PanelEditDataSet();

    @BeforeEach
    void setUp() throws Exception {
        xlsx = TestBooks.measures(dir);
    }

    private DataSet dataSet(DataRange... ranges) {
        return DataSet.builder().filePath(xlsx.getPath()).fields(List.of(ranges)).build();
    }

    private static DataRange flow() {
        return DataRange.builder("flow").userDisplayName("Flow").type(Double.class).tabIdx(0).range("B2:C3").build();
    }

    @Test
    void showsTheSheetsAndRangesAndSavesARangePickedInTheViewer() throws Exception {
        // Site is located by sheet name and header text, not by an A1 range; the save below
        // switches it over.
        final DataRange site = DataRange.builder("site").userDisplayName("Site").tabName("Measures").useRangeDefinition(false).columnName("Site").build();
        panel.dataSet = dataSet(flow(), site);
        final List<Object> saved = new ArrayList<>();
        SwingDriver.run(() -> {
            panel.doCreate();
            panel.copyToCtrl();
            final XlsViewer viewer = SwingDriver.find(panel, XlsViewer.class, v -> true);
            assertArrayEquals(new String[] { "Measures", "Notes" }, viewer.getSheets());
            final JTable ranges = SwingDriver.find(panel, JTable.class, t -> t.getModel() instanceof DataSetModel);
            assertEquals(2, ranges.getRowCount());
            assertEquals("B2:C3", ranges.getValueAt(0, 2));

            // Selecting a row loads that range into the PanelEditDataRange editor and selects its
            // cells in the viewer.
            ranges.setRowSelectionInterval(1, 1);
            final PanelEditDataRange editor = SwingDriver.find(panel, PanelEditDataRange.class, p -> true);
            assertEquals("Site", SwingDriver.named(editor, JTextField.class, "PanelEditDataRange.columnName").getText());
            // Viewer table columns are one ahead of sheet columns, so Site, sheet column D, is
            // table column 4. Row 1 is the first row below the header.
            assertNotNull(SwingDriver.find(viewer, JTable.class, t -> t.isRowSelected(1) && t.isColumnSelected(4) && !t.isColumnSelected(3)));

            editor.addPropertyChangeListener("saveAction", e -> saved.add(e.getNewValue()));
            // A MOUSE_CLICKED event with a click count of 2 reads as a double click to the table's
            // listeners. It carries no press, so the selection set before is kept.
            ranges.dispatchEvent(new MouseEvent(ranges, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 25, 2, false));
            viewer.select(0, "B2:C4", false);
            SwingDriver.click(editor, "Select in the sheet");
            // saveAction carries the same DataRange object, changed in place. It now uses the A1
            // definition with both sheet index and name filled in, and the ranges table shows the
            // new text.
            assertEquals(List.of(site), saved);
            assertTrue(site.isUseRangeDefinition());
            assertEquals("B2:C4", site.getRange());
            assertEquals(0, site.getTabIdx());
            assertEquals("Measures", site.getTabName());
            assertEquals("B2:C4", ranges.getValueAt(1, 2));

            ranges.clearSelection();
            // With no row selected, a double click leaves the editor's range field empty.
            ranges.dispatchEvent(new MouseEvent(ranges, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 25, 2, false));
            assertEquals("", SwingDriver.named(editor, JTextField.class, "PanelEditDataRange.range").getText());
        });
    }

    @Test
    void readsOnlyOnceEveryRequiredRangeIsDefined() throws Exception {
        panel.dataSet = dataSet(flow(), DataRange.builder("empty").userDisplayName("Empty").build());
        SwingDriver.run(() -> {
            panel.doCreate();
            panel.copyToCtrl();
            // Empty has no range and isn't optional, so copyFromCtrl refuses to read and throws a
            // DialogException that names its display name.
            final DialogException e = assertThrows(DialogException.class, panel::copyFromCtrl);
            assertEquals("The range Empty is required: define it before reading.", e.getMessage());
            panel.dataSet = dataSet(flow());
            panel.copyToCtrl();
            // With only flow defined, the read succeeds and fills dataSetResult, which is checked
            // after run has returned.
            panel.copyFromCtrl();
        });
        assertEquals(List.of(12.5, 3.1, 13.0, 3.3), panel.dataSetResult.computeValues().get("flow_0"));
    }

    @Test
    void timeEditorWritesDurationOrDateSettingsBack() throws Exception {
        final DataRangeTime time = new DataRangeTime();
        time.setRange("A2:A5");
        final PanelEditDataTime editor = new PanelEditDataTime();
        editor.dataRange = time;
        SwingDriver.run(() -> {
            editor.doCreate();
            editor.copyToCtrl();
            SwingDriver.click(editor, "Date");
            ((JTextField) field(editor, "_dateFormat")).setText("dd/MM/yyyy");
            ((JTextField) field(editor, "_t0Ctrl")).setText("2.5");
            editor.copyFromCtrl();
            assertFalse(time.isDuration());
            assertEquals("dd/MM/yyyy", time.getDateFormat());
            assertEquals(2.5, time.getT0());
            ((JTextField) field(editor, "_t0Ctrl")).setText("-1");
            assertThrows(DialogException.class, editor::copyFromCtrl);

            SwingDriver.click(editor, "Duration in");
            ((JComboBox<?>) field(editor, "_durationUnit")).setSelectedItem(TimeUnit.DAY);
            editor.copyFromCtrl();
            assertTrue(time.isDuration());
            assertEquals(TimeUnit.DAY, time.getUnit());
            assertEquals("A2:A5", time.getRange());
        });
    }

    /**
     * getDeclaredField sees only fields declared in PanelEditDataTime itself, and throws
     * NoSuchFieldException if a name changes.
     */
    private static Object field(PanelEditDataTime editor, String name) throws Exception {
        final java.lang.reflect.Field f = PanelEditDataTime.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(editor);
    }

    @Test
    void cellEditorCommitsTheEditedRangeToItsCell() throws Exception {
        final DataRange range = flow();
        final JTable table = new JTable(new DefaultTableModel(new Object[][] { { range } }, new Object[] { "range" }));
        final DataRangeEditor cellEditor = new DataRangeEditor();
        table.getColumnModel().getColumn(0).setCellEditor(cellEditor);
        SwingDriver.run(() -> {
            // enter() blocks this task on the event thread but keeps dispatching events until a
            // listener calls exit(). So run waits until the dialog has been answered and editing
            // has stopped or been canceled.
            final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            cellEditor.addCellEditorListener(new CellEditorListener() {
                @Override
                public void editingStopped(ChangeEvent e) {
                    loop.exit();
                }

                @Override
                public void editingCanceled(ChangeEvent e) {
                    loop.exit();
                }
            });
            table.editCellAt(0, 0);
            loop.enter();
        }, d -> {
            SwingDriver.named(d, JTextField.class, "PanelEditDataRange.range").setText("C3:D4");
            SwingDriver.click(d, "OK");
        });
        // The cell keeps the same DataRange instance, with its range changed in place.
        assertSame(range, table.getValueAt(0, 0));
        assertEquals("C3:D4", range.getRange());
    }
}
