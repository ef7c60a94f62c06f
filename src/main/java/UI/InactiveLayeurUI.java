/*
 * Swing layer that can dim and freeze the component it wraps. When isDesable returns true, it
 * paints translucent gray over the whole layer. When isInactive returns true, it consumes each
 * mouse, motion, key and input-method event. Both return false here, so subclasses override them;
 * installUI enables the event mask these handlers need.
 */
package UI;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.plaf.LayerUI;

/**
 *
 * Cet UI ne laisse pas passer le clic a travers et 
 *  le descend en bas on peut faire ainsi un groupe inactif  
 * 
 */
public class InactiveLayeurUI extends LayerUI<JComponent> {

    /**
     * Queried on each event, so its answer can change at any time without reinstalling the UI.
     */
    protected boolean isInactive() {
        return false;
    }
    
    protected boolean isDesable() {
        return false;
    }
    
    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        if (isDesable()) {
            // An alpha of 128 out of 255 lets the content show through at about half strength, and
            // painting after super draws the gray over the children.
            g.setColor(new Color(192,192,192,128));
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        JLayer jlayer = (JLayer) c;
        jlayer.setLayerEventMask(
            AWTEvent.MOUSE_EVENT_MASK |
            AWTEvent.KEY_EVENT_MASK |
            AWTEvent.MOUSE_MOTION_EVENT_MASK |
            AWTEvent.INPUT_METHOD_EVENT_MASK);
    }
    
    @Override
    public void uninstallUI(JComponent c) {
        JLayer jlayer = (JLayer) c;
        jlayer.setLayerEventMask(0);
        super.uninstallUI(c);
    }

    @Override
    protected void processMouseEvent(MouseEvent e, JLayer l) {
        if (isInactive()) {
            e.consume();
        }
    }
    @Override
    protected void processKeyEvent(KeyEvent e, JLayer<? extends JComponent> l) {
        if (isInactive()) {
            e.consume();
        }
    }
    @Override
    protected void processMouseMotionEvent(MouseEvent e, JLayer<? extends JComponent> l) {
        if (isInactive()) {
            e.consume();
        }
    }
    @Override
    protected void processInputMethodEvent(InputMethodEvent e, JLayer<? extends JComponent> l) {
        if (isInactive()) {
            e.consume();
        }
    }

}
