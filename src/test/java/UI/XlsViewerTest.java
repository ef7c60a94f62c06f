/*
 * Checks that XlsViewer lists a workbook's sheets and selects cells from an A1 reference, a header
 * name or a recurrent DataRange. It also checks that unknown columns and sheets are refused, and
 * that each selection and sheet change reaches the XlsSelectionListener.
 */
package UI;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.DataRange;
import Model.DataRecurrence;
import Model.DataRecurrence.RecurrenceType;

import Services.TestBooks;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XlsViewerTest {
    @TempDir
    Path dir;

    @Test
    void selectsByRangeColumnNameAndRecurrentRangeAndTellsItsListeners() throws Exception {
        final List<String> seen = new ArrayList<>();
        final XlsViewer viewer = new XlsViewer();
        SwingDriver.run(() -> {
            viewer.doCreate();
            viewer.setFile(TestBooks.measures(dir));
            viewer.copyToCtrl();
            assertArrayEquals(new String[] { "Measures", "Notes" }, viewer.getSheets());
            viewer.addSelectionListener(new XlsSelectionListener() {
                @Override
                public void tabChanged(int tabIndex, Sheet sheet) {
                    seen.add("tab " + tabIndex + " " + sheet.getSheetName());
                }

                @Override
                public void selectionChanged(int tabIndex, Sheet sheet, JTable table, int top, int left, int bottom, int right) {
                    // Records the sheet index and the table bounds top, left, bottom, right, so
                    // each step can check the last entry.
                    seen.add(tabIndex + ": " + top + " " + left + " " + bottom + " " + right);
                }
            });
            viewer.select(0, "B2:C4", false);
            // Table rows match sheet rows from 0, while table columns are one more than sheet
            // columns. So B2:C4 gives rows 1 to 3 and columns 2 to 3.
            assertEquals("0: 1 2 3 3", seen.get(seen.size() - 1));
            viewer.selectColName(0, "Site", false);
            // A header name selects the cells below the header in that column: rows 1 to 4 of
            // Site, sheet column D, which is table column 4.
            assertEquals("0: 1 4 4 4", seen.get(seen.size() - 1));
            viewer.select(DataRange.builder("r").tabName("Measures").range("B2:B3").recurrent(true)
                    .recurrence(new DataRecurrence(RecurrenceType.BY_COL, 0, 2, 1)).build(), false);
            // A recurrent range given by sheet name is selected as one block, here B2:D3.
            assertEquals("0: 1 2 2 4", seen.get(seen.size() - 1));
            viewer.select(DataRange.builder("r").tabIdx(0).range("B2").recurrent(true)
                    .recurrence(new DataRecurrence(RecurrenceType.BY_LINE, 0, 2, 1)).build(), false);
            // The same with the sheet given by index, giving B2:B4.
            assertEquals("0: 1 2 3 2", seen.get(seen.size() - 1));
            assertThrows(IllegalArgumentException.class, () -> viewer.selectColName(0, "Nope", false));
            assertThrows(IllegalArgumentException.class, () -> viewer.select(DataRange.builder("r").tabName("Nope").range("A1").build(), false));
            viewer.select(1, "A1", false);
            // Selecting on sheet 1 switches the shown sheet, which also fires tabChanged.
            assertEquals("1: 0 1 0 1", seen.get(seen.size() - 1));
            assertTrue(seen.contains("tab 1 Notes"));
        });
    }
}
