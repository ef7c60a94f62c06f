// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Util.Swing.table;

import Util.Swing.Table.TableModelWithColumnDefines;

import javax.swing.ListSelectionModel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/** The host's table: sortable rows, and columns set up by a TableModelWithColumnDefines. */
public class CvtJXTable extends JTable {
    public CvtJXTable(TableModel model) {
        super(model);
        init();
    }

    /** Called once the table is built. */
    protected void init() {
    }

    public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model) {
        return new CvtJXTableRowSorter<TableModel>(this, model);
    }

    @Override
    public void setModel(TableModel model) {
        super.setModel(model);
        setRowSorter(createDefaultRowSorter(model));
        if (model instanceof TableModelWithColumnDefines) {
            TableModelWithColumnDefines defines = (TableModelWithColumnDefines) model;
            for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
                TableColumn column = getColumnModel().getColumn(i);
                if (defines.getColPreferedSize(i) > 0)
                    column.setPreferredWidth(defines.getColPreferedSize(i));
                column.setCellEditor(defines.getColumnCellEditor(i));
                column.setCellRenderer(defines.getColumnCellRenderer(i));
            }
        }
    }

    /**
     * The mode applies to what the user picks: a single selection picks one block of cells; code
     * may still add further row and column intervals.
     */
    public void setSelectionModeCvt(int mode) {
        setCellSelectionEnabled(mode == ListSelectionModel.SINGLE_SELECTION);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /** The model index of the selected row, -1 when none. */
    public int getSelectedRowInModel() {
        int row = getSelectedRow();
        return row < 0 ? -1 : convertRowIndexToModel(row);
    }

    public static class CvtJXTableRowSorter<M extends TableModel> extends TableRowSorter<M> {
        public CvtJXTableRowSorter(CvtJXTable table, M model) {
            super(model);
        }
    }
}
