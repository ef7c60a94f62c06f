/*
 * Dialog panel for editing a data set: a file chooser, a table of the data set's ranges, an editor
 * for the selected range and a spreadsheet viewer. Selecting or double-clicking a row passes that
 * row's range to updateDataRangePanel, which swaps in the editor class the range asks for, builds
 * it once, and hands it the viewer, the data set and the range. copyToCtrl requires dataSet to be
 * set, replaces it with an instance built from it, and loads it into the file panel and table.
 * copyFromCtrl checks the file and every range, then reads the file on a worker thread under a
 * waiting box, filling dataSetResult and a message list.
 */
package UI;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.BoxWaiting;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Model.DataRange;
import Model.DataSet;
import Model.DataSetResult;

import Res.ResXls;

import Services.DataReadService;

import Util.Action.StoppableThread;
import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtPanelEditFile;
import Util.Swing.GBC;

import com.total.grif.messages.GRIFMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

public class PanelEditDataSet extends BoxDialogEXPanel
{
    /**
     * Set by the caller before copyToCtrl, which rebuilds it; copyFromCtrl writes the chosen file
     * path into it.
     */
    public DataSet          dataSet;
    /**
     * Cleared by copyToCtrl and filled by the background read in copyFromCtrl; stays null when the
     * read throws.
     */
    public DataSetResult    dataSetResult;

    private CvtPanelEditFile                  filePanel;
    private DataSetModel                      dataSetModel;
    private CvtJXTable                        dataSetTable;
    private JPanel                            dataRangePanelContainer;
    /**
     * Current range editor; updateDataRangePanel replaces it when a range needs another editor
     * class.
     */
    private PanelEditDataRange                dataRangePanel;
    private XlsViewer                         xlsViewerPanel;

    @Override
    public void doCreate()
    {
        setPreferredSize(new Dimension(1200,600));

        JLabel fileLbl = new JLabel(ResXls.getString("DATASET_FILE_CHOOSER"));
        filePanel = new CvtPanelEditFile(fileLbl)
        {
            @Override
            protected void fileChanged()
            {
                // A new file goes to the viewer first, then row 0 is reloaded so the editor sees
                // the updated viewer.
                xlsViewerPanel.setFile(filePanel.getFile());
                xlsViewerPanel.copyToCtrl();
                updateDataRangePanel(0);
            }
        };
        filePanel.setName("PanelEditDataSet.filePanel");
        filePanel.setExts("*.xlsx;*.xls;*.csv");
        filePanel.setIsDirectory(false);

        dataSetModel = new DataSetModel();
        dataSetTable = new CvtJXTable(dataSetModel);

        // Only settled, single-row selections reach the editor; see the ListSelectionEvent
        // overload.
        dataSetTable.getSelectionModel().addListSelectionListener((e) -> updateDataRangePanel(e));
        dataSetTable.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent me)
            {
                // A double click reloads the clicked row into the editor before starting its edit
                // action, so the edit works on that row.
                if (me.getClickCount() == 2)
                {
                    int row = dataSetTable.getSelectedRowInModel();
                    updateDataRangePanel(row);
                    dataRangePanel.editAction();
                }
            }
        });

        dataRangePanel = new PanelEditDataRange();
        dataRangePanelContainer = new CvtJPanel(new BorderLayout());
        dataRangePanelContainer.add(dataRangePanel, BorderLayout.CENTER);

        // Range table on top, range editor below, the whole column placed left of the viewer.
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(dataSetTable), dataRangePanelContainer);
        split.setDividerLocation(150);
        CvtJPanel left = new CvtJPanel();
        left.add(filePanel,  new GBC(0,0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
        left.add(split,        new GBC(0,1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));

        xlsViewerPanel = new XlsViewer();
        xlsViewerPanel.doCreate();

        JSplitPane splitH = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, xlsViewerPanel);
        splitH.setDividerLocation(600);

        add(splitH, new GBC(0,0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
    }

    /**
     * Reacts only to "saveAction" events and repaints the edited row; the view index is converted
     * because the table's view order may differ from the model's.
     */
    private void dataRangePanelUpdated(PropertyChangeEvent e)
    {
        if (e != null && "saveAction".equals(e.getPropertyName()))
        {
            int selectedRow = dataSetTable.getSelectedRow();
            // With no selected row there is nothing to repaint.
            if (selectedRow < 0)
                return;
            int modelRow = dataSetTable.convertRowIndexToModel(selectedRow);
            dataSetModel.fireTableRowsUpdated(modelRow, modelRow);
        }
    }

    private void updateDataRangePanel(ListSelectionEvent e)
    {
        // Skips intermediate events while the selection is still being dragged.
        if (e.getValueIsAdjusting())
            return;

        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (!lsm.isSelectionEmpty() && dataSetTable.getSelectedRowCount() == 1)
        {
            int selectedRow = dataSetTable.getSelectedRowInModel();
            updateDataRangePanel(selectedRow);
        }
    }

    private void updateDataRangePanel(int modelRow)
    {
        DataRange dataRange = null;
        // An out-of-range row, such as -1 when no row is selected or row 0 of an empty table,
        // leaves dataRange null and keeps the current editor.
        if (modelRow >= 0 && dataSetModel.getRowCount() > modelRow)
        {
            dataRange = dataSetModel.getRowValue(modelRow);
            // Replace the editor when the range needs a different editor type
            if (dataRangePanel.getClass() != dataRange.getEditorClass())
            {
                try
                {
                    // The editor needs a public no-argument constructor; if creating it fails, the
                    // error is logged and the old editor and its range stay as they were.
                    dataRangePanel = dataRange.getEditorClass().getDeclaredConstructor().newInstance();
                }
                catch(Exception e)
                {
                    Loggeur.log(e);
                    return;
                }
            }
        }
        // A new editor is built, given its save listener and put into the container only once; the
        // editor made in doCreate is also built here on the first call.
        if (!dataRangePanel.isAlreadyCreated())
        {
            dataRangePanel.doCreate();
            dataRangePanel.addPropertyChangeListener(e -> dataRangePanelUpdated(e));

            dataRangePanelContainer.removeAll();
            dataRangePanelContainer.add(dataRangePanel, BorderLayout.CENTER);
            dataRangePanelContainer.revalidate();
        }

        // These fields must be set before copyToCtrl, which reads them; with no row, a blank range
        // from DataRange.builder is shown.
        dataRangePanel.viewer = xlsViewerPanel;
        dataRangePanel.dataSet = dataSet;
        dataRangePanel.dataRange = (dataRange == null ? DataRange.builder("").build() : dataRange);
        dataRangePanel.copyToCtrl();

        revalidate();
    }

    @Override
    public void copyToCtrl()
    {
        // The old result is dropped so a cancelled or failed read leaves no stale data.
        dataSetResult = null;
        dataSet = dataSet.toBuilder().build();

        // A FileNotFoundException is ignored so the dialog still opens when the stored file is
        // missing.
        try { filePanel.updateFile(dataSet.getFile()); } catch (FileNotFoundException ex) { }
        dataSetModel.setDataSet(dataSet);

        // Row 0 is shown first; on an empty table the editor gets a blank range.
        updateDataRangePanel(0);
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        // Checks run in order: file first, then each range, stopping at the first invalid one with
        // its display name in the message.
        File f = filePanel.getFile();
        if (f == null)
            throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), this);
        dataSet.setFilePath(filePanel.getFile().getAbsolutePath());

        for(DataRange dr : dataSet.getFields())
        {
            if (!dr.isValid())
                throw new DialogException(ResXls.msgFormat("FIELD_IS_REQUIRED", dr.getUserDisplayName()), this);
        }
        // The read runs on StoppableThreadWaiting while the waiting box is shown modally; its
        // collected messages are shown afterward.
        StoppableThreadWaiting th = new StoppableThreadWaiting();
        BoxWaiting waitBox = new BoxWaiting(getParentBox(), ResCvt.getString("DLG_WAITING_PLEASE"), ResXls.getString(ResXls.PARING_XLS), false, true);
        waitBox.setAction(th);
        waitBox.DoModal();

        int ret = GRIFMessagesBox.showMessages(this, th.msgs);
        // Any answer other than 0 from the message box raises UserInterruptException.
        if (ret != 0)
            throw new UserInterruptException();
    }

    /**
     * Worker that writes dataSetResult of the enclosing panel; any exception becomes an error
     * message so the failure reaches the message box instead of escaping the thread.
     */
    class StoppableThreadWaiting extends StoppableThread
    {
        GRIFMessages msgs = new GRIFMessages();
        public StoppableThreadWaiting()
        {
            super("ReadXLS");
        }
        @Override
        public void run()
        {
            DataReadService srv = new DataReadService();
            try
            {
                dataSetResult = srv.read(dataSet.getFile(), dataSet, msgs);
            }
            catch(Exception e)
            {
                msgs.addError(e.getMessage());
            }
        }
    }
}
