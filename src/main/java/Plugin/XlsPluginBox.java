/*
 * Extends the standard dialog with two extra buttons: one saves the edited dataset description to
 * a JSON file, the other loads one back into the edit panel. Import parses the chosen file and
 * hands the dataset to the panel. Export first pulls the controls back into the dataset so that
 * edits are saved. Both cast the dialog's panel to PanelEditDataSet.
 */
package Plugin;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Res.ResIcon;
import Cvt.Util.File.GrifDirectories;

import Json.ModelMapper;

import Model.DataSet;

import Res.ResXls;

import UI.PanelEditDataSet;

import Util.Exception.DialogException;
import Util.File.FileChooserUtility;
import Util.Swing.CvtOptionPane;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class XlsPluginBox extends DefaultBoxDialogEx {
    private JButton _exportConf;
    private JButton _importConf;

    public XlsPluginBox(final Window parent, final IBoxDialogEXPanel panel,
    final String title) {
        super(parent, panel, title);
    }

    @Override
    protected void addButtons() {
        // Creates the base buttons used below as OK, Cancel and Help; the panel built further down
        // replaces the default button row so the two extra buttons can join it.
        createButtons(true, true, true);
        this._exportConf = new JButton(ResXls.getString(ResXls.BUT_EXPORT));
        this._exportConf.setIcon(ResIcon.getIcon("save.gif"));
        this._exportConf.setToolTipText(ResXls.getString(ResXls.BUT_EXPORT_TOOLTIP));
        this._exportConf.addActionListener(e -> exportConf());

        this._importConf = new JButton(ResXls.getString(ResXls.BUT_IMPORT));
        this._importConf.setIcon(ResIcon.getIcon("IMPORT"));
        this._importConf.setToolTipText(ResXls.getString(ResXls.BUT_IMPORT_TOOLTIP));
        this._importConf.addActionListener(e -> importConf());
        // With a fixed row count GridLayout ignores the column count, so the six components fill
        // one row of equal cells and the strut acts as an empty spacer cell.
        this._buttons = new JPanel(new GridLayout(1, 4, 5, 5));
        this._buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        this._buttons.add(this._buttonOK);
        this._buttons.add(this._buttonCANCEL);
        this._buttons.add(this._buttonHELP);
        this._buttons.add(Box.createHorizontalStrut(10));
        this._buttons.add(this._importConf);
        this._buttons.add(this._exportConf);
        this._root.add(this._buttons, BorderLayout.SOUTH);
    }
    private void importConf() {
    	final File dir = GrifDirectories.getPluginUserDir(XlsPluginAction.PLUGIN_ID);
    	// The chooser opens in the plugin's user directory, where the import action also looks for
    	// dataset files.
    	final File selection = FileChooserUtility.chooserOpenFile(this, ".json", dir.getAbsolutePath());
        if (selection != null && selection.exists()) {
        	DataSet dataSet;
        	try {
				final String json = Files.readString(selection.toPath(), StandardCharsets.UTF_8);
	            final ObjectMapper mapper = new ModelMapper();
	            dataSet = mapper.readValue(json, DataSet.class);
	        } catch (Exception e) {
	        	// An unreadable or invalid file leaves the panel's current dataset untouched.
	        	CvtOptionPane.showErrorDialog(this, e.getMessage());
				return;
	        }
        	final PanelEditDataSet panelEditDataSet = (PanelEditDataSet) this.getPanel();
    		// The dataset field is set before copyToCtrl runs so that call works from the imported
    		// data; revalidate then lays the panel out again.
    		panelEditDataSet.dataSet = dataSet;
			panelEditDataSet.copyToCtrl();
			panelEditDataSet.revalidate();
        }
    }
	private void exportConf() {
        final PanelEditDataSet panelEditDataSet = (PanelEditDataSet) this.getPanel();
        try {
            // The dataset is updated from the controls before writing; a DialogException from that
            // step shows its message and nothing is saved.
            panelEditDataSet.copyFromCtrl();
        }catch(DialogException e) {
        	CvtOptionPane.showErrorDialog(this, e.getMessage());
			return;
        }
        
        // The save dialog starts from the dataset's spreadsheet path; a null selection means the
        // user cancelled.
        final File selection = FileChooserUtility.chooserSaveAsFile(this, "json", panelEditDataSet.dataSet.getFilePath());
    	if (selection == null) {
            return;
        }
        try {
        	final ObjectMapper mapper = new ModelMapper();
            final String jsonProps = mapper.writeValueAsString(panelEditDataSet.dataSet);
            // Writes UTF-8 JSON, replacing any existing file; any serialization or I/O error is
            // shown in a dialog.
            Files.write(selection.toPath(), jsonProps.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
        	CvtOptionPane.showErrorDialog(this, e.getMessage());
        }
    }
}
