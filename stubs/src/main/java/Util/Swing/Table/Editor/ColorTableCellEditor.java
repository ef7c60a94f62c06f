// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing.Table.Editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** Edits a Color cell with a colour chooser. */
public class ColorTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    private final JButton button = new JButton();
    private Color color;

    public ColorTableCellEditor() {
        button.addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(button, null, color);
            if (chosen != null)
                color = chosen;
            fireEditingStopped();
        });
    }

    @Override
    public Object getCellEditorValue() {
        return color;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        color = (Color) value;
        button.setBackground(color);
        return button;
    }
}
