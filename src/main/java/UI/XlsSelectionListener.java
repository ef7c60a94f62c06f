/*
 * Callback telling a listener when the spreadsheet tab changes and when its cell selection
 * changes.
 */
package UI;

import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Sheet;

public interface XlsSelectionListener
{
    public void tabChanged(int tabIndex, Sheet sheet);
    public void selectionChanged(int tabIndex, Sheet sheet, JTable table , int top, int left, int bottom, int right);
}
