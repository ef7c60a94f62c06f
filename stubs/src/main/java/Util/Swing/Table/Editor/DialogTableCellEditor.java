// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing.Table.Editor;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractCellEditor;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell in a dialog: starting an edit shows the dialog, which ends the edit; the committed
 * value is the one that retrieveObjectFromDialogBox gives.
 */
public abstract class DialogTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    protected JDialog _dlg;

    protected abstract void initialiseDialogBox(JTable table, Object value, int row, int column);

    protected abstract Object retrieveObjectFromDialogBox();

    protected abstract JDialog createBox(Window win);

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (_dlg == null)
            _dlg = createBox(SwingUtilities.getWindowAncestor(table));
        initialiseDialogBox(table, value, row, column);
        SwingUtilities.invokeLater(() -> _dlg.setVisible(true));
        return new JLabel(String.valueOf(value));
    }

    @Override
    public Object getCellEditorValue() {
        return retrieveObjectFromDialogBox();
    }
}
