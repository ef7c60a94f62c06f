/*
 * Loads a workbook file into a bottom-tabbed pane of XlsTabViewer tabs, either one per sheet or
 * only the named sheet. It routes selection requests to a tab by index, or by index or name from a
 * DataRange. It relays tab switches and cell-selection changes to registered listeners in
 * registration order. The expected order is setFile, doCreate, then copyToCtrl.
 */
package UI;

import Cvt.Box.DefaultBoxDialogEXPanel;

import Model.DataRange;

import Services.DataReadService;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.BorderLayout;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class XlsViewer extends DefaultBoxDialogEXPanel {
	
	private File xlsFile;
	/**
	 * Null means every sheet gets a tab, otherwise only the sheet with this name does.
	 */
	private String xlsTab;
	
	private JTabbedPane tabbedPane;
	
	/**
	 * Insertion-ordered set, so listeners are notified in the order added and a listener added
	 * twice is kept once.
	 */
	private final Set<XlsSelectionListener> listeners = new LinkedHashSet<>();
	
	public void setFile(File xlsFile) {
		this.xlsFile = xlsFile;
		this.xlsTab = null;
	}
	
	public void setFile(File xlsFile, String xlsTab) {
		this.xlsFile = xlsFile;
		this.xlsTab = xlsTab;
	}

	public void doCreate() {
		setLayout(new BorderLayout());
		this.tabbedPane = new JTabbedPane(SwingConstants.BOTTOM);
		XlsTabViewer xlsTabViewer = new XlsTabViewer(this);
		xlsTabViewer.doCreate();
		// Placeholder tab, replaced by copyToCtrl once a file is set.
		tabbedPane.add("Feuil1", xlsTabViewer);
		tabbedPane.addChangeListener(e -> {
			tabChanged();
		});
		add(tabbedPane, BorderLayout.CENTER);
	}

	public void copyToCtrl() {
		if (xlsFile == null)
			return;
    	DataReadService rs = new DataReadService();
		// The workbook is closed when copying ends, while the tabs keep the Sheet objects they
		// were given.
		try (Workbook wb = rs.openWorkbook(this.xlsFile);) {
			// Tabs are removed before loading, so a failure part way through leaves only the tabs
			// added before it.
			tabbedPane.removeAll();
			if (xlsTab == null) { 				
				for (Sheet sheet : wb) {
					XlsTabViewer tab = new XlsTabViewer(this);
					tab.doCreate();
					tab.setSheet(sheet);
					tab.copyToCtrl();
					tabbedPane.add(sheet.getSheetName(), tab);
				}
			} else {
				Sheet sheet = wb.getSheet(xlsTab);
				XlsTabViewer tab = new XlsTabViewer(this);
				tab.doCreate();
				tab.setSheet(sheet);
				tab.copyToCtrl();
				tabbedPane.add(sheet.getSheetName(), tab);
			}
		} catch (Exception e)  {
			Loggeur.log(e);
			CvtOptionPane.showErrorDialog(tabbedPane, e.getMessage());
		}
		revalidate();
	}

	public String[] getSheets() {
		// Returns tab titles, which are sheet names after copyToCtrl and "Feuil1" before it.
		String[] sheets = new String[tabbedPane.getTabCount()];
		for (int i = 0; i < sheets.length; i ++) {
			sheets[i] = tabbedPane.getTitleAt(i);
		}
		return sheets;
	}
	
	public void select(int tabIdx, String range, boolean addSelection) {
		if ((tabIdx < 0) || (tabIdx >= tabbedPane.getTabCount())) {
			throw new IllegalArgumentException("Invalid sheet idx " + tabIdx);
		}
		// Selecting the tab first makes it the current tab that fireSelectionChanged reports for.
		tabbedPane.setSelectedIndex(tabIdx);
		XlsTabViewer tabViewer = (XlsTabViewer)tabbedPane.getComponentAt(tabIdx);		
		tabViewer.select(range, addSelection);
	}
	
	public void selectColName(int tabIdx, String colName, boolean addSelection) {
		if ((tabIdx < 0) || (tabIdx >= tabbedPane.getTabCount())) {
			throw new IllegalArgumentException("Invalid sheet idx " + tabIdx);
		}
		tabbedPane.setSelectedIndex(tabIdx);
		XlsTabViewer tabViewer = (XlsTabViewer)tabbedPane.getComponentAt(tabIdx);		
		tabViewer.selectColName(colName, addSelection);		
	}
	
	public void select(DataRange dataRange, boolean addSelection) {
		// Clears every tab, so after this call only the selection made by this call remains.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			XlsTabViewer tabViewer = (XlsTabViewer)tabbedPane.getComponentAt(i);
			tabViewer.clearSelection();
		}
		int tabIdx = dataRange.getTabIdx();
		// A negative index means the tab is found by the first exact title match with the range's
		// tab name.
		if (tabIdx < 0) {
			String tabName = dataRange.getTabName();
			if ((tabName == null) || tabName.isBlank())
				throw new IllegalArgumentException("Invalid sheet idx or name definition");
			for (int i = 0; i < tabbedPane.getTabCount(); i++) {
				if (tabName.equals(tabbedPane.getTitleAt(i))) {
					tabIdx = i;
					break;
				}
			}
		}
		if ((tabIdx < 0) || (tabIdx >= tabbedPane.getTabCount())) {
			throw new IllegalArgumentException("Invalid sheet idx or name definition " + tabIdx);
		}
		tabbedPane.setSelectedIndex(tabIdx);
		XlsTabViewer tabViewer = (XlsTabViewer)tabbedPane.getComponentAt(tabIdx);		
		tabViewer.select(dataRange, addSelection);			
	}
	
	public void addSelectionListener(XlsSelectionListener listener) {
		listeners.add(listener);
	}
	
	public void removeSelectionListener(XlsSelectionListener listener) {
		listeners.remove(listener);
	}

	protected void tabChanged() {
		int tabIdx = tabbedPane.getSelectedIndex();
		if ((tabIdx < 0) || (tabIdx >= tabbedPane.getTabCount())) 
			return;
		XlsTabViewer tabViewer = (XlsTabViewer)tabbedPane.getComponentAt(tabIdx);
		
		listeners.forEach(l -> {
			l.tabChanged(tabIdx, tabViewer.getSheet());
		});
	}	
	
	public void fireSelectionChanged(JTable table, int rmin, int rmax, int cmin, int cmax) {
		// Reports the currently selected tab, not necessarily the tab that owns the given table.
		int tabIdx = tabbedPane.getSelectedIndex();
		if ((tabIdx < 0) || (tabIdx >= tabbedPane.getTabCount())) 
			return;
		XlsTabViewer tabViewer = (XlsTabViewer)tabbedPane.getComponentAt(tabIdx);
		
		listeners.forEach(l -> {
			// Passes the bounds as rmin, cmin, rmax, cmax, which differs from this method's
			// parameter order.
			l.selectionChanged(tabIdx, tabViewer.getSheet(), table, rmin, cmin, rmax, cmax);
		});		
	}

	public int getSelectedTabIdx() {
		return tabbedPane.getSelectedIndex();
	}

	public void setActiveSelectionListener(boolean active) {
		// Applies only to tabs that exist now. Tabs built later by copyToCtrl start inactive.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			XlsTabViewer tabViewer = (XlsTabViewer)tabbedPane.getComponentAt(i);
			tabViewer.setActiveSelectionListener(active);
		}		
	}
	
}
