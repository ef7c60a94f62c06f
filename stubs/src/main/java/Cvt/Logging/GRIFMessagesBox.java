// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Logging;

import Util.CvtDesktop;

import com.total.grif.messages.GRIFMessages;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class GRIFMessagesBox {
    private GRIFMessagesBox() {
    }

    /**
     * Shows the messages: 0 when there is nothing to show or the user accepts the warnings,
     * non-zero otherwise and always when there are errors. Console mode prints them.
     */
    public static int showMessages(Component parent, GRIFMessages msgs) {
        if (msgs.isEmpty())
            return 0;
        if (CvtDesktop.isConsoleMode()) {
            System.out.print(msgs);
            return msgs.containsErrors() ? 1 : 0;
        }
        JScrollPane text = new JScrollPane(new JTextArea(msgs.toString(), 10, 50));
        if (msgs.containsErrors()) {
            JOptionPane.showMessageDialog(parent, text, "Messages", JOptionPane.ERROR_MESSAGE);
            return 1;
        }
        int answer = JOptionPane.showConfirmDialog(parent, text, "Messages", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        return answer == JOptionPane.OK_OPTION ? 0 : 1;
    }
}
