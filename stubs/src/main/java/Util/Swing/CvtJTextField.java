// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.textComponent.JTextComponentHint;

import java.awt.Graphics;

import javax.swing.JTextField;

public class CvtJTextField extends JTextField {
    private JTextComponentHint decorator;

    public CvtJTextField() {
        super();
    }

    public CvtJTextField(int columns) {
        super(columns);
    }

    public void installDecorator(JTextComponentHint decorator) {
        this.decorator = decorator;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (decorator != null)
            decorator.paint(g);
    }

    /** The number typed, which must lie in the interval; otherwise the message is thrown. */
    public double getDouble(Interval interval, String message) throws DialogException {
        try {
            double value = Double.parseDouble(getText().trim().replace(',', '.'));
            if (interval.contains(value))
                return value;
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new DialogException(message, this);
    }
}
