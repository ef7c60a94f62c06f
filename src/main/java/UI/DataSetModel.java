/*
 * Shows each DataRange of a DataSet as one table row. setDataSet replaces all rows, and each cell
 * is computed from the row's DataRange on every read rather than stored. The same four column
 * constants, for required flag, display name, range and color, drive column classes, preferred
 * widths, per-column editors and renderers, and writes back into the DataRange.
 */
package UI;

import Model.DataRange;
import Model.DataSet;

import Res.ResXls;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Editor.ColorTableCellEditor;
import Util.Swing.Table.Renderer.CvtColorCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Color;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DataSetModel extends CvtDefaultTableModel implements TableModelWithColumnDefines { 
    /**
     * Column indices used by the constructor and by every switch below, so changing one moves the
     * header, type, width and value together.
     */
    private static final int REQ           = 0;
    private static final int NAME          = 1;
    private static final int PLAGE         = 2;
    private static final int COLOR         = 3;


    private DataSet  dataSet;

    
    public DataSetModel() {
        setColumn(REQ        ,  ResXls.getString("DATASETMODEL_COL_REQ"        ), null); 
        setColumn(NAME       ,  ResXls.getString("DATASETMODEL_COL_NAME"       ), null);
        setColumn(PLAGE      ,  ResXls.getString("DATASETMODEL_COL_PLAGE"      ), null);
    }

    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        // Old rows are cleared first so that repeated calls do not pile up rows. Each new row
        // holds the DataRange itself as its value and is sized to the current column count. A null
        // dataSet throws at getFields.
        this.clearRows();
        for(DataRange dataRange : dataSet.getFields()) {
            addRow(CvtDefaultTableModel.makeNewRow(dataRange, getColumnCount()));
        }
    }
    
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case REQ        : return Boolean.class;
            case NAME       : return String.class;
            case PLAGE      : return String.class;
            case COLOR      : return Color.class;
        }
        return super.getColumnClass(columnIndex);
    }
    
    public boolean isCellEditable(int row, int column) {
        switch (column) {
            case REQ  : return false;
            case NAME : return false;
        }
        return false;
    }
    
    public int getColPreferedSize(int col) {
        switch (col) {
            // COLOR and any unknown column fall through to a preferred width of 0.
            case REQ        : return 5;
            case NAME       : return 100;
            case PLAGE      : return 200;
        }
        return 0;
    }
    public int getColMaxSize(int col) {
        return 0;
    }
    public int getColMinSize(int col) {
        return 0;
    }

    public TableCellEditor getColumnCellEditor(int col) {
        switch (col) {
            case COLOR:
                // COLOR is the only column given its own editor; every other column returns null
                // here.
                return new ColorTableCellEditor();
        }
        return null;
    }
    public TableCellEditor getCellEditor(int row , int col) {
        return null;
    }

    public TableCellRenderer getColumnCellRenderer(int col) {
        switch (col) {
            case COLOR:
                return new CvtColorCellRenderer();
        }
        return null;
    }
    
    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        DataRange dr = getRowValue(rowIndex);
        switch (columnIndex) {
            // Returns true when the range is not optional, so the REQ column reads as "required".
            case REQ        : return !dr.isOptional();
            case NAME       : return dr.getUserDisplayName();    
            // Shows the range expression when the DataRange uses a range definition, and its
            // column name otherwise. setValueAt, by contrast, writes to setRange regardless of
            // that flag.
            case PLAGE      : if (dr.isUseRangeDefinition()) {
                                  return dr.getRange(); 
                              } else {
                                  return dr.getColumnName(); 
                              }
            case COLOR      : return dr.getColor(); 
        }
        return super.getValueAt(rowIndex, columnIndex);
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int row, int column) {
        DataRange dr = getRowValue(row);
        switch (column) {
            case NAME       : 
                // Writes to NAME are dropped. Unlisted columns, REQ included, go to the
                // superclass.
                break; //read only
            case PLAGE      : 
                // The casts assume a String for PLAGE and a Color for COLOR; any other type throws
                // ClassCastException.
                dr.setRange((String)aValue);
                break;

            case COLOR      : 
                dr.setColor((Color)aValue);
                break;
            
            default: 
                super.setValueAt(aValue, row, column);
        }
    }
    public TableCellRenderer getCellRenderer(int row , int col) {
        return null;
    }
}
