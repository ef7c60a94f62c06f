// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Box;

import Util.Swing.CvtJPanel;

import java.awt.Window;

import javax.swing.SwingUtilities;

public abstract class BoxDialogEXPanel extends CvtJPanel implements IBoxDialogEXPanel {
    /** The window that holds this panel. */
    public Window getParentBox() {
        return SwingUtilities.getWindowAncestor(this);
    }

    /** True once doCreate has put components in the panel. */
    @Override
    public boolean isAlreadyCreated() {
        return getComponentCount() > 0;
    }
}
