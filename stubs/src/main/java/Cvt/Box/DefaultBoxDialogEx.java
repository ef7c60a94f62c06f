// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Box;

import Util.Exception.DialogException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** The host's modal dialog around a panel: OK reads the panel back, Cancel leaves it. */
public class DefaultBoxDialogEx extends JDialog {
    protected JPanel _root;
    protected JPanel _buttons;
    protected JButton _buttonOK;
    protected JButton _buttonCANCEL;
    protected JButton _buttonHELP;
    private final IBoxDialogEXPanel panel;
    private boolean result;

    public DefaultBoxDialogEx(Window parent, IBoxDialogEXPanel panel, String title) {
        super(parent, title, ModalityType.APPLICATION_MODAL);
        this.panel = panel;
        _root = new JPanel(new BorderLayout());
        _root.add((Component) panel, BorderLayout.CENTER);
        setContentPane(_root);
        addButtons();
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doCancel();
            }
        });
    }

    protected void createButtons(boolean ok, boolean cancel, boolean help) {
        if (ok) {
            _buttonOK = new JButton("OK");
            _buttonOK.addActionListener(e -> doOK());
        }
        if (cancel) {
            _buttonCANCEL = new JButton("Cancel");
            _buttonCANCEL.addActionListener(e -> doCancel());
        }
        if (help) {
            // the host's help is not part of this stand-in
            _buttonHELP = new JButton("Help");
            _buttonHELP.setEnabled(false);
        }
    }

    protected void addButtons() {
        createButtons(true, true, true);
        _buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        _buttons.add(_buttonOK);
        _buttons.add(_buttonCANCEL);
        _buttons.add(_buttonHELP);
        _root.add(_buttons, BorderLayout.SOUTH);
    }

    public IBoxDialogEXPanel getPanel() {
        return panel;
    }

    /** Builds the panel once and fills it each time the dialog is shown. */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            if (!panel.isAlreadyCreated())
                panel.doCreate();
            panel.copyToCtrl();
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    /** Shows the dialog until it closes: true on OK, false on Cancel. */
    public boolean DoModal() {
        result = false;
        setVisible(true);
        return result;
    }

    protected void doOK() {
        try {
            panel.copyFromCtrl();
        } catch (DialogException e) {
            if (e.getMessage() != null)
                JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        result = true;
        setVisible(false);
    }

    protected void doCancel() {
        result = false;
        setVisible(false);
    }
}
