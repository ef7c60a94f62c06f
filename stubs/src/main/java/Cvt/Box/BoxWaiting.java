// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Box;

import Util.Action.StoppableThread;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** A modal box that runs its action and closes itself when the action ends. */
public class BoxWaiting extends JDialog {
    private StoppableThread action;

    public BoxWaiting(Window parent, String title, String message, boolean stoppable, boolean indeterminate) {
        super(parent, title, ModalityType.APPLICATION_MODAL);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(indeterminate);
        panel.add(bar, BorderLayout.CENTER);
        if (stoppable) {
            JButton stop = new JButton("Stop");
            stop.addActionListener(e -> action.interrupt());
            panel.add(stop, BorderLayout.SOUTH);
        }
        setContentPane(panel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                Thread watcher = new Thread(() -> {
                    action.start();
                    try {
                        action.join();
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                    SwingUtilities.invokeLater(BoxWaiting.this::dispose);
                });
                watcher.start();
            }
        });
    }

    public void setAction(StoppableThread action) {
        this.action = action;
    }

    public void DoModal() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
