// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing.combo;

import javax.swing.JComboBox;

/** A combo box offering constants of an enum. */
public class JComboBoxForEnum<E extends Enum<E>> extends JComboBox<E> {
    public JComboBoxForEnum(E[] values) {
        super(values);
    }
}
