// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing.Table;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/** A table model whose rows each wrap one value, kept in the row's first cell. */
public class CvtDefaultTableModel extends DefaultTableModel {
    /** Names the column idx, adding columns up to it; info is not used by this stand-in. */
    public void setColumn(int idx, String name, Object info) {
        while (getColumnCount() <= idx)
            addColumn("");
        columnIdentifiers.set(idx, name);
        fireTableStructureChanged();
    }

    public void clearRows() {
        setRowCount(0);
    }

    /** A row of the given width wrapping the value. */
    public static Vector<Object> makeNewRow(Object value, int columns) {
        Vector<Object> row = new Vector<>();
        row.setSize(Math.max(columns, 1));
        row.set(0, value);
        return row;
    }

    @SuppressWarnings("unchecked")
    public <T> T getRowValue(int row) {
        return (T) ((Vector<?>) dataVector.get(row)).get(0);
    }
}
