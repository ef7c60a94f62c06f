/*
 * Edits a DataRange table cell through a dialog. createBox builds the dialog around a
 * PanelEditDataRange, initialiseDialogBox hands the cell's value to that panel, and
 * retrieveObjectFromDialogBox returns the panel's dataRange as the new cell value.
 */
package UI;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.TableLog.DefaultBoxDialogExEditor;

import Model.DataRange;

import Util.Swing.Table.Editor.DialogTableCellEditor;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTable;

public class DataRangeEditor extends DialogTableCellEditor {
	protected void initialiseDialogBox(JTable table, Object value, int row, int column) {
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		PanelEditDataRange panel = (PanelEditDataRange) box.getPanel();
		panel.dataRange = (DataRange) value;
	}
	
    protected Object retrieveObjectFromDialogBox() {
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		PanelEditDataRange panel = (PanelEditDataRange) box.getPanel();

		return panel.dataRange ;
	}
	
	protected JDialog createBox(Window win) {
	   return new DefaultBoxDialogExEditor(win, new PanelEditDataRange(), this);
	}
}
