/*
 * Shows one spreadsheet sheet as a non-sortable Swing table and selects cells from A1-style
 * ranges, a header text or a repeating data range, shifting every sheet column by one because
 * table column 0 is not a sheet column. doCreate must run first, since it builds the table that
 * every other method uses. setSheet must come before copyToCtrl, which swaps the placeholder model
 * for the real sheet. Double-click shortcuts and the layer's inactive state follow
 * activeSelectionListener. Every row or column selection change is reported to the owning
 * XlsViewer.
 */
package UI;

import Cvt.Box.DefaultBoxDialogEXPanel;
import Cvt.Util.Swing.table.CvtJXTable;

import Model.DataRange;
import Model.DataRecurrence;

import Util.CvtDesktop;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.LayerUI;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XlsTabViewer extends DefaultBoxDialogEXPanel
		implements ListSelectionListener {

	/**
	 * Receives every selection change in valueChanged; it is left null by the no-argument
	 * constructor.
	 */
	private XlsViewer xlsViewer;
	/**
	 * Source for the table model in copyToCtrl, and for the spreadsheet version that
	 * select(String, boolean) uses to parse ranges.
	 */
	private Sheet sheet;

	private CvtJXTable table;	
	
	/**
	 * Starts false, so the double-click shortcuts do nothing until
	 * setActiveSelectionListener(true) is called. It does not gate valueChanged.
	 */
	private boolean activeSelectionListener = false;
	
	public XlsTabViewer(XlsViewer xlsViewer) {
		super();
		this.xlsViewer = xlsViewer;
	}

	public XlsTabViewer() {
		super();
	}
	
	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public void doCreate() {
		setLayout(new BorderLayout());
		// A throwaway empty sheet gives the table a model before any real sheet is loaded.
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet spreadsheet= workbook.createSheet("Sheet1");
		
		table = new CvtJXTable(new SheetTableModel(spreadsheet)) {
			protected void init() {
				setRowHeight(CvtDesktop.getDpiScaledValue(16));
				getTableHeader().addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() >= 2)) {
							if (!activeSelectionListener)
								return;
							int columnInTable = getTableHeader().columnAtPoint(e.getPoint());
							if (columnInTable < 0)
								return;
							// A double-click on header column 0 selects all rows across data
							// columns 1 to the last. Any other header selects all rows of that
							// column only.
							if (columnInTable == 0){
								table.setColumnSelectionInterval(1, table.getColumnCount()-1);								
								table.setRowSelectionInterval(0, table.getRowCount()-1);
							} else {
								table.setColumnSelectionInterval(columnInTable, columnInTable);
								table.setRowSelectionInterval(0, table.getRowCount()-1);								
							}
						}
					}
				});
			}
			
			public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model) {
				// Disabling sorting keeps view row indexes equal to model row indexes, which the
				// row numbers used by the select methods rely on.
				return new CvtJXTableRowSorter<TableModel>(this, model) {
					public boolean isSortable(int column) {
						return false;
					}
				};
			}
			
		}; 

		table.addMouseListener(new MouseAdapter() {
			
			/* (non-Javadoc)
			 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
			 */
			@Override
			public void mousePressed(MouseEvent e) {
				if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() >= 2)) {
					if (!activeSelectionListener)
						return;
					int col = table.columnAtPoint(e.getPoint());
					// Only double-clicks in column 0 act here, selecting that one row across all
					// data columns.
					if (col != 0)
						return;
					int row = table.rowAtPoint(e.getPoint());
					if (row < 0)
						return;
					table.setRowSelectionInterval(row, row);
					table.setColumnSelectionInterval(1, table.getColumnCount()-1);
				}
			}
		});
		
		table.setSelectionModeCvt(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Both the column and row selection models report here, so one click that changes both can
		// call valueChanged twice.
		table.getColumnModel().getSelectionModel().addListSelectionListener(this);
		table.getSelectionModel().addListSelectionListener(this);
		
		LayerUI<JComponent> layerUI = new InactiveLayeurUI() {
			
			/* (non-Javadoc)
			 * @see UI.InactiveLayeurUI#isInactive()
			 */
			@Override
			protected boolean isInactive() {
				// The layer UI is told the table is inactive whenever the shortcuts are switched
				// off.
				return !activeSelectionListener;
			}
		};
		
		JLayer<JComponent> jlayer = new JLayer<JComponent>(table, layerUI);
		
		add(new JScrollPane(jlayer), BorderLayout.CENTER);
	}
	

	public void setActiveSelectionListener(boolean active) {
		this.activeSelectionListener = active;
	}
	
	public void copyToCtrl() {
		// A new model is built from the current sheet each time, so setSheet must have been called
		// or the model gets a null sheet.
		SheetTableModel model = new SheetTableModel(this.sheet);
		table.setModel(model);
		table.revalidate();
	}
	
	public void clearSelection() {
		table.clearSelection();
	}
	
	public void select(String range, boolean addSelection) {
		if ((range == null) || range.isBlank())
			return;
		// Parses the range with the sheet's own spreadsheet version. A blank or null range is
		// ignored above and leaves the selection unchanged.
		AreaReference areaReference = new AreaReference(range, this.sheet.getWorkbook().getSpreadsheetVersion());
		CellReference c1 = areaReference.getFirstCell();
		CellReference c2 = areaReference.getLastCell();
		
		int rstart = Math.max(c1.getRow(), 0);
		// A negative row from the reference is clamped, with the start going to 0 and the end
		// going to the last table row. For example, "A1:C3" selects rows 0..2 and table columns
		// 1..3.
		int rend = (c2.getRow() < 0) ?  table.getRowCount()-1 : c2.getRow();
		
		if (addSelection) {
			table.addRowSelectionInterval(rstart, rend);
			table.addColumnSelectionInterval(c1.getCol()+1, c2.getCol()+1);
		} else {
			table.setRowSelectionInterval(rstart, rend);			
			table.setColumnSelectionInterval(c1.getCol()+1, c2.getCol()+1);
		}
	}
	
	public void selectColName(String colName, boolean addSelection) {
		if ((colName == null) || colName.isBlank())
			return;
		int r = table.getRowCount();
		int c = table.getColumnCount();
		
		boolean found = false;
		boolean titleRow = false;
		for (int i = 0; i < r; i++) {
			for (int j = 1; j < c; j++) {
				// Compares the rendered label text, not the raw value, so the match follows what
				// the renderer displays. This assumes the renderer component is a JLabel.
				JLabel lbl = (JLabel)table.getCellRenderer(i, j).getTableCellRendererComponent(table,  table.getValueAt(i, j), false, false, i, j);
				if (colName.equals(lbl.getText())) {
					// Setting r to the match row also ends the outer loop, because i then exceeds
					// r.
					r = i;
					c = j;
					found = true;
					break;
				} else if (!titleRow && (lbl.getText() != null) && !lbl.getText().isBlank()) {
					titleRow = true;
				}
			}
			// Only the first row holding any non-blank text is searched. A name absent from that
			// row throws below.
			if (titleRow)
				break;
		}
		if (!found)
			throw new IllegalArgumentException(colName + " has not been found on first data row");
		// +1 to start the selection below the title row
		if (addSelection) {
			// A title at row 2, column 3 selects rows 3 to the last row in column 3.
			table.addRowSelectionInterval(r+1, table.getRowCount()-1);
			table.addColumnSelectionInterval(c, c);
		} else {			
			table.setRowSelectionInterval(r+1, table.getRowCount()-1);
			table.setColumnSelectionInterval(c, c);
		}
	}
	
	public void select(DataRange dataRange, boolean addSelection) {
		if (dataRange.isUseRangeDefinition()) {
			select(dataRange.getRange(), addSelection);
		} else {
			selectColName(dataRange.getColumnName(), addSelection);
		}
		// The bounds cover the whole current selection, including any earlier additions when
		// addSelection is true.
		int rmin = table.getSelectionModel().getMinSelectionIndex();
		int rmax = table.getSelectionModel().getMaxSelectionIndex();
		int cmin = table.getColumnModel().getSelectionModel().getMinSelectionIndex();
		int cmax = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();
		if (dataRange.isRecurrent()) {
			DataRecurrence recurrence = dataRange.getRecurrence();
			int by = recurrence.getBy();
			switch (recurrence.getType()) {
			case BY_COL :
				// Adds count copies of the column span shifted by multiples of by. For example,
				// columns 2..3 with by 3 and count 2 add 5..6 and 8..9.
				for (int i = 1; i <= recurrence.getCount(); i++) {
					table.addColumnSelectionInterval(cmin + i * by, cmax + i * by);
				}
				break;
			case BY_LINE:
				for (int i = 1; i <= recurrence.getCount(); i++) {
					table.addRowSelectionInterval(rmin + i * by, rmax + i * by);
				}				
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Each min/max is -1 when that selection model is empty.
		int cmin = table.getColumnModel().getSelectionModel().getMinSelectionIndex();
		int cmax = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();
		int rmin = table.getSelectionModel().getMinSelectionIndex();
		int rmax = table.getSelectionModel().getMaxSelectionIndex();
		xlsViewer.fireSelectionChanged(table, rmin, rmax, cmin, cmax);
	}

}
