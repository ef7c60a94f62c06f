// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing;

import Util.CvtDesktop;

import java.awt.Component;

import javax.swing.JOptionPane;

public final class CvtOptionPane {
    private CvtOptionPane() {
    }

    /** Shows the error in a dialog, or prints it in console mode; a null message shows nothing. */
    public static void showErrorDialog(Component parent, String message) {
        if (message == null)
            return;
        if (CvtDesktop.isConsoleMode())
            System.err.println("Error: " + message);
        else
            JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
