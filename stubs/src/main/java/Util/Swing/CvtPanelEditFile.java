// Stand-in for the host application, which cannot be had: only what the plug-in calls.
package Util.Swing;

import java.awt.GridBagConstraints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/** A label, a file path field and a browse button; fileChanged is called when the shown file changes. */
public class CvtPanelEditFile extends CvtJPanel {
    private final JTextField field = new JTextField(30);
    private String[] exts = new String[0];
    private boolean isDirectory;
    private File shown;

    public CvtPanelEditFile(JLabel label) {
        JButton browse = new JButton("...");
        browse.addActionListener(e -> browse());
        field.addActionListener(e -> typed());
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                typed();
            }
        });
        add(label, new GBC(0, 0).setInsets(2));
        add(field, new GBC(1, 0).setInsets(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        add(browse, new GBC(2, 0).setInsets(2));
    }

    /** Extensions offered by the browse button, as "*.a;*.b". */
    public void setExts(String exts) {
        this.exts = Arrays.stream(exts.split(";")).map(e -> e.replace("*.", "")).toArray(String[]::new);
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    /** The file in the field, null when it is empty. */
    public File getFile() {
        String text = field.getText().trim();
        return text.isEmpty() ? null : new File(text);
    }

    /** Shows the file; a missing file throws and changes nothing. */
    public void updateFile(File file) throws FileNotFoundException {
        if (file == null || !file.exists())
            throw new FileNotFoundException(String.valueOf(file));
        field.setText(file.getPath());
        typed();
    }

    protected void fileChanged() {
    }

    private void typed() {
        File file = getFile();
        if (file == null ? shown != null : !file.equals(shown)) {
            shown = file;
            fileChanged();
        }
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser(getFile());
        chooser.setFileSelectionMode(isDirectory ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        if (exts.length > 0)
            chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", exts), exts));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            field.setText(chooser.getSelectedFile().getPath());
            typed();
        }
    }
}
