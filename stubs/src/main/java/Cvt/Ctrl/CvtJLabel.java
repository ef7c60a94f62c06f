// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Ctrl;

import javax.swing.JLabel;

public class CvtJLabel extends JLabel {
    public CvtJLabel(String text) {
        super(text);
    }
}
