// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing.Table.Renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a Color cell as a filled cell. */
public class CvtColorCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        setBackground(value instanceof Color ? (Color) value : table.getBackground());
        return this;
    }
}
