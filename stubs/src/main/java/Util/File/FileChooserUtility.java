// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.File;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class FileChooserUtility {
    private FileChooserUtility() {
    }

    /** A chooser showing the files of the extension, given without its dot. */
    private static JFileChooser chooser(String bare) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("*." + bare, bare));
        return chooser;
    }

    private static String bare(String ext) {
        return ext.startsWith(".") ? ext.substring(1) : ext;
    }

    /** The file chosen to open, starting in the folder dir; null when the user cancels. */
    public static File chooserOpenFile(Component parent, String ext, String dir) {
        JFileChooser chooser = chooser(bare(ext));
        if (dir != null)
            chooser.setCurrentDirectory(new File(dir));
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * The file chosen to save to, proposed beside path with the extension ext, which the chosen
     * name always ends with; null when the user cancels.
     */
    public static File chooserSaveAsFile(Component parent, String ext, String path) {
        String bare = bare(ext);
        JFileChooser chooser = chooser(bare);
        if (path != null) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            chooser.setSelectedFile(new File(new File(path).getAbsoluteFile().getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "." + bare));
        }
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
            return null;
        File file = chooser.getSelectedFile();
        return file.getName().endsWith("." + bare) ? file : new File(file.getPath() + "." + bare);
    }
}
