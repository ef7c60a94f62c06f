// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing.textComponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.text.JTextComponent;

/** Paints a grey hint in a text component while it is empty. */
public class JTextComponentHint {
    private final JTextComponent component;
    private final String hint;

    public JTextComponentHint(JTextComponent component, String hint) {
        this.component = component;
        this.hint = hint;
    }

    public void paint(Graphics g) {
        if (!component.getText().isEmpty())
            return;
        Insets insets = component.getInsets();
        g.setColor(Color.GRAY);
        g.drawString(hint, insets.left, insets.top + g.getFontMetrics().getAscent());
    }
}
