/*
 * Copies a POI sheet into a Swing table model. The constructor formats every present cell once
 * with a DataFormatter, using the cached results of formulas, and stores one text array per sheet
 * row at its row number, so table row n is sheet row n.
 */
package UI;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;

/**
 * The formatted texts of a sheet's cells, read when the model is built so that the workbook can
 * be closed afterwards. Column 0 holds the row number; columns 1.. are the sheet's A, B, ...
 */
public class SheetTableModel extends AbstractTableModel {
    private final List<String[]> rows = new ArrayList<>();
    private int columnCount = 1;

    public SheetTableModel(Sheet sheet) {
        final DataFormatter formatter = new DataFormatter();
        formatter.setUseCachedValuesForFormulaCells(true);
        for (Row row : sheet) {
            // Iterating the sheet skips absent rows. Padding with empty arrays keeps each list
            // index equal to its row number.
            while (rows.size() <= row.getRowNum()) {
                rows.add(new String[0]);
            }
            // getLastCellNum is one past the last cell index, or -1 for a row with no cells, hence
            // the floor of 0. A row with cells in A and C gives an array of length 3, with B left
            // null.
            final String[] texts = new String[Math.max(row.getLastCellNum(), 0)];
            for (Cell cell : row) {
                texts[cell.getColumnIndex()] = formatter.formatCellValue(cell);
            }
            rows.set(row.getRowNum(), texts);
            // The extra column is for the row numbers.
            columnCount = Math.max(columnCount, texts.length + 1);
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "" : CellReference.convertNumToColString(column - 1);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 0) {
            return String.valueOf(rowIndex + 1);
        }
        final String[] texts = rows.get(rowIndex);
        // A cell past the end of a short row, or in a gap, reads as null.
        return columnIndex <= texts.length ? texts[columnIndex - 1] : null;
    }
}
