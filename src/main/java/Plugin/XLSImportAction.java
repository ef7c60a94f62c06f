/*
 * Runs a spreadsheet import driven by a dataset description. The description comes from JSON set
 * as a property or read from a file. It is then either read at once by a read service (console
 * mode) or passed to an edit dialog whose panel does the read. Callers set it up through putValue
 * with the keys json, xlsx, read, write and console, then trigger actionPerformed. On every exit,
 * including cancellation and errors, a "result" property change carries the computed values and
 * column count, which stay null and -1 when nothing was read.
 */
package Plugin;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Json.ModelMapper;

import Model.DataRangeResult;
import Model.DataSet;
import Model.DataSetResult;

import Plugins.XLSImporterHelper;

import Services.DataReadService;

import UI.PanelEditDataSet;

import Util.CvtDesktop;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.total.grif.messages.GRIFMessages;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public final class XLSImportAction extends GrifPluginAction {
	private String json = null;
	private String xlsx = null;
	private String readFileName = null;
	private String writeFileName = null;
	private boolean consoleMode = false;
	
	/**
	 * Refresh code recorded when the cached dialog was built; the application's needRefresh check
	 * compares against it to decide whether to rebuild the dialog.
	 */
	private int _codeRefresh = -1;
	/**
	 * Dialog reused across invocations; its title comes from the dataset that was current when it
	 * was built, not from later ones.
	 */
	private DefaultBoxDialogEx _box = null;

    public XLSImportAction(String name) {
        super(name);
    }

    @Override
    public String getActionKey() {
        return "action-define-from-json";
    }
    
    @Override
    public boolean isVisibleOnCommonPluginMenu() {
        return false;
    }

    @Override
    public void putValue(String key, Object newValue) {
        // The five keys below are kept in fields and are not forwarded to the superclass; their
        // values must be Strings or the cast throws ClassCastException.
        if("json".equals(key)) {
            this.json = (String)newValue;
	        return;
        }
        if("xlsx".equals(key)) {
            this.xlsx = (String)newValue;
	        return;
        }
        if("read".equals(key)) {
            this.readFileName = (String)newValue;
	        return;
        }
        if("write".equals(key)) {
            this.writeFileName = (String)newValue;
	        return;
        }
        if("console".equals(key)) {
            // parseBoolean gives true only for "true" in any letter case; null or any other text
            // gives false.
            this.consoleMode = Boolean.parseBoolean((String)newValue);
	        return;
        }
       super.putValue(key, newValue);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	// These stay null and -1 unless a read succeeds, and the finally block publishes them as
    	// they are.
    	Map<String, List<?>> publicResult = null;
    	int nbCols = -1;
    	Component component = e.getSource() instanceof Component ? (Component)e.getSource() : null;
        // The window is null when the event source is not a component; it is the parent for error
        // dialogs and for the import dialog.
        Window window = component == null ? null : SwingUtilities.getWindowAncestor(component);
    	 
    	try {
    		// lecture de la DataSet 
    		// si le json est present
    		DataSet dataSet = null;
    		ObjectMapper mapper = new ModelMapper();
	        if (this.json != null) {
	            try {
	                dataSet = mapper.readValue(this.json, DataSet.class);
	            } catch (JsonProcessingException ex) {
	                CvtOptionPane.showErrorDialog(window, ex.getMessage());
	                // Invalid inline JSON stops here with an error dialog, yet the finally block
	                // still fires an empty result.
	                return;
	            }
	        }
	             
	        // si le fichier de proprietes existe
	        if (this.readFileName != null) {
	        	// A dataset read from this file replaces one parsed from inline JSON. The name is
	        	// looked up first in the plugin's user directory, then as a plain path, and is
	        	// silently ignored if neither exists.
	        	final File dir = GrifDirectories.getPluginUserDir(XlsPluginAction.PLUGIN_ID);
	        	File jsonFile = new File(dir, this.readFileName);
	        	if(!jsonFile.exists()) {
	        		jsonFile = new File(this.readFileName);
	        	}
	        	if(jsonFile.exists()) {
	        	try {
					final String jsonProps = Files.readString(jsonFile.toPath(), StandardCharsets.UTF_8);
		            dataSet = mapper.readValue(jsonProps, DataSet.class);
		        } catch (IOException ex) {
		        	// Parse errors also land here because JsonProcessingException is an
		        	// IOException; any dataset parsed from inline JSON is then kept.
		        	Loggeur.log(Level.WARNING, ex.getMessage());
	            }
	        	}
	        }
	        
	        // sans dataSet on s'arrete
	        // en mode console on lit directement le fichier
	        // sinon on affiche la boîte de dialogue
	        if(dataSet == null)
	        	return;
	        // A spreadsheet path given through the xlsx key overrides the path stored in the
	        // dataset.
	        if(this.xlsx != null)
	        	dataSet.setFilePath(this.xlsx);
	        DataSetResult dataSetResult = null;
	        // Console mode is on when either the desktop reports it or the console property was
	        // set.
	        if(CvtDesktop.isConsoleMode() || this.consoleMode) {
	        	DataReadService srv = new DataReadService();
				GRIFMessages msgs = new GRIFMessages();
				try {
					dataSetResult = srv.read(dataSet.getFile(), dataSet, msgs);
				} catch (Exception ex) {
					msgs.addError(ex.getMessage());
					Loggeur.log(Level.SEVERE, ex.getMessage());
				}
				// Messages, including any error added above, are shown with no parent window.
				GRIFMessagesBox.showMessages(null, msgs);
	        } else {
		        final Appl appl = Appl.getAppl();
	            // The dialog is rebuilt when none exists yet, or when an application instance
	            // exists and reports the recorded refresh code as stale; with no application
	            // instance the first dialog is kept.
	            if (this._box == null || appl != null && appl.needRefresh(this._box, this._codeRefresh)) {
	                final PanelEditDataSet panelEditDataSet = new PanelEditDataSet();
	                this._box = new XlsPluginBox(window, panelEditDataSet, ResCvt.getString(dataSet.getDescKey()));
	                this._codeRefresh = appl != null ? appl.getCodeRefresh() : -1;
	            }
	            ((PanelEditDataSet) this._box.getPanel()).dataSet = dataSet;
	            // A false return means the user cancelled; nothing is written and an empty result
	            // is fired.
	            if (!this._box.DoModal())
	                return;
	            final PanelEditDataSet panelEditDataSet = (PanelEditDataSet) this._box.getPanel();
	            dataSet = panelEditDataSet.dataSet;
	            // si un fichier de proprietes en sortie est demande
	            if (this.writeFileName != null) {
	            	// Unlike reading, writing only targets the plugin's user directory; an
	            	// existing file is overwritten and failures are only logged.
	            	final File dir = GrifDirectories.getPluginUserDir(XlsPluginAction.PLUGIN_ID);
	            	final File jsonFile = new File(dir, this.writeFileName);
	            	try {
		            	final String jsonProps = mapper.writeValueAsString(dataSet);
		            	Files.write(jsonFile.toPath(), jsonProps.getBytes(StandardCharsets.UTF_8));
		            } catch (Exception ex) {
		            	Loggeur.log(Level.WARNING, ex.getMessage());
	            	}
	            }
	            dataSetResult = panelEditDataSet.dataSetResult;
	        }
	        if (dataSetResult != null) {
	        	// Only the first entry of the values map sets the column count; an empty map
	        	// throws here and the outer catch logs it.
	        	final DataRangeResult rangeResult = dataSetResult.getValues().values().iterator().next();
	        	if(rangeResult.last() == null || rangeResult.first() == null)
	        		nbCols = 1;
	        	else
	        		nbCols = rangeResult.last().getColumn() + 1 - rangeResult.first().getColumn();
	        	publicResult = dataSetResult.computeValues();
	        }
    	} catch (Exception exception) {
        	Loggeur.log(exception);
        	return;
        } finally {
        	// Runs after every return above as well as after exceptions, so listeners always get a
        	// result event.
        	final XLSImporterHelper.ResultXls res = new XLSImporterHelper.ResultXls();
        	res.newValue = publicResult;
            res.nbCols = nbCols;
            firePropertyChange("result", null, res);
        }
    }
}
