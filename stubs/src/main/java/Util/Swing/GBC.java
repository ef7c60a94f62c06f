// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/** GridBagConstraints set by chained calls. */
public class GBC extends GridBagConstraints {
    public GBC(int gridx, int gridy) {
        this.gridx = gridx;
        this.gridy = gridy;
        this.anchor = WEST;
    }

    public GBC setFill(int fill) {
        this.fill = fill;
        return this;
    }

    public GBC setWeight(double weightx, double weighty) {
        this.weightx = weightx;
        this.weighty = weighty;
        return this;
    }

    public GBC setInsets(int distance) {
        this.insets = new Insets(distance, distance, distance, distance);
        return this;
    }
}
