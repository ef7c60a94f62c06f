// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.TableLog;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.IBoxDialogEXPanel;

import Util.Swing.Table.Editor.DialogTableCellEditor;

import java.awt.Window;

/** The dialog of a cell editor: OK commits the edit, Cancel cancels it. */
public class DefaultBoxDialogExEditor extends DefaultBoxDialogEx {
    private final DialogTableCellEditor editor;

    public DefaultBoxDialogExEditor(Window parent, IBoxDialogEXPanel panel, DialogTableCellEditor editor) {
        super(parent, panel, null);
        this.editor = editor;
    }

    @Override
    protected void doOK() {
        super.doOK();
        if (!isVisible())
            editor.stopCellEditing();
    }

    @Override
    protected void doCancel() {
        super.doCancel();
        editor.cancelCellEditing();
    }
}
