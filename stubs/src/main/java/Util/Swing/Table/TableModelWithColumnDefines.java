// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing.Table;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** A table model that tells its table the sizes, editors and renderers of its columns. */
public interface TableModelWithColumnDefines {
    int getColPreferedSize(int col);

    int getColMaxSize(int col);

    int getColMinSize(int col);

    TableCellEditor getColumnCellEditor(int col);

    TableCellEditor getCellEditor(int row, int col);

    TableCellRenderer getColumnCellRenderer(int col);

    TableCellRenderer getCellRenderer(int row, int col);
}
