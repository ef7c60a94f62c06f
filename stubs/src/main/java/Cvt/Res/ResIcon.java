// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Cvt.Res;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ResIcon {
    private ResIcon() {
    }

    /** The host's art is missing: every icon is a blank placeholder. */
    public static Icon getIcon(String key) {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
