// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/** A panel laid out with a GridBagLayout unless told otherwise. */
public class CvtJPanel extends JPanel {
    public CvtJPanel() {
        super(new GridBagLayout());
    }

    public CvtJPanel(LayoutManager layout) {
        super(layout);
    }
}
