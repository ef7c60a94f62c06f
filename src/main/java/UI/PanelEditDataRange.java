/*
 * Builds a form in doCreate: three titled boxes (a read-only identification box, a definition box
 * and a recurrence box), plus any extra panel a subclass returns, all inside a JLayer, with a
 * toggle button below. copyToCtrl fills the controls from dataRange and from the viewer's sheet
 * names, and it ends any edit. copyFromCtrl validates the controls and writes them back into the
 * same DataRange object. While the toggle is down, the panel is registered with the viewer, so tab
 * and selection events fill in the sheet and the range. doCreate must run before the other
 * methods, and dataRange must be set before copyToCtrl or copyFromCtrl.
 */
package UI;

import Cvt.Box.DefaultBoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Model.DataRange;
import Model.DataRecurrence;
import Model.DataSet;

import Res.ResXls;

import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Edits where a DataRange lies and how it repeats. Beside a sheet viewer, the controls stay
 * inactive until editAction: the cells then picked in the viewer give the sheet and the range,
 * and releasing the selection button saves the range and fires "saveAction". Without a viewer,
 * as in a cell editor's dialog, the controls are always active and the dialog's OK saves.
 */
public class PanelEditDataRange extends DefaultBoxDialogEXPanel implements XlsSelectionListener {
    /**
     * The sheet viewer, or null when the panel is used on its own. It decides whether the
     * selection button is enabled and whether the layer can make the controls inactive.
     */
    public XlsViewer viewer;
    public DataSet dataSet;
    /**
     * The range being edited. copyFromCtrl changes this object in place.
     */
    public DataRange dataRange;

    /**
     * True from editAction until stopEditing. The layer, tabChanged and selectionChanged all read
     * it.
     */
    private boolean editing = false;

    private JTextField code;
    private JTextField label;
    private JTextField type;
    private JCheckBox required;
    private JComboBox<String> sheet;
    private JRadioButton useRange;
    private JTextField range;
    private JRadioButton useColumnName;
    private JTextField columnName;
    private JButton color;
    /**
     * The colour last chosen or loaded, which may be null. It is kept apart from the button
     * because copyFromCtrl saves this value.
     */
    private Color colorValue;
    private JCheckBox recurrent;
    private JRadioButton byCol;
    private JRadioButton byLine;
    private CvtJTextField count;
    private CvtJTextField by;
    private JToggleButton selection;
    private JLayer<JComponent> layer;

    /** An extra panel of controls for a kind of range; none here. */
    protected JPanel createDataRangeExPanel() {
        return null;
    }

    @Override
    public void doCreate() {
        // Code, label, type and requirement describe the range. They are only shown here and never
        // edited.
        code = readOnlyField();
        label = readOnlyField();
        type = readOnlyField();
        type.setToolTipText(ResXls.getString(ResXls.IDT_TYPE_TIP));
        required = new JCheckBox(ResXls.getString(ResXls.IDT_REQUIREMENT));
        required.setToolTipText(ResXls.getString(ResXls.IDT_REQUIREMENT_TIP));
        required.setEnabled(false);
        final CvtJPanel identification = titledPanel(ResXls.IDENTIFICATION);
        int y = 0;
        addRow(identification, y++, ResXls.IDT_CODE, code);
        addRow(identification, y++, ResXls.IDT_LABEL, label);
        addRow(identification, y++, ResXls.IDT_TYPE, type);
        identification.add(required, new GBC(1, y).setInsets(2));

        sheet = new JComboBox<>();
        // Editable so that a sheet name can be typed when there is no viewer and the list is
        // empty.
        sheet.setEditable(true);
        sheet.setName("PanelEditDataRange.sheet");
        useRange = new JRadioButton(ResXls.getString(ResXls.DEF_RANGE));
        range = new JTextField(15);
        range.setName("PanelEditDataRange.range");
        useColumnName = new JRadioButton(ResXls.getString(ResXls.DEF_NAMED_COL));
        useColumnName.setToolTipText(ResXls.getString(ResXls.DEF_NAMED_COL_TIP));
        columnName = new JTextField(15);
        columnName.setName("PanelEditDataRange.columnName");
        final ButtonGroup definitionGroup = new ButtonGroup();
        definitionGroup.add(useRange);
        definitionGroup.add(useColumnName);
        color = new JButton(" ");
        // Cancelling the chooser returns null, which keeps the current colour.
        color.addActionListener(e -> {
            final Color chosen = JColorChooser.showDialog(this, ResXls.getString(ResXls.DEF_COLOR), colorValue);
            if (chosen != null) {
                setColor(chosen);
            }
        });
        final CvtJPanel definition = titledPanel(ResXls.DEFINITION);
        y = 0;
        addRow(definition, y++, ResXls.DEF_SHEET, sheet);
        definition.add(useRange, new GBC(0, y).setInsets(2));
        definition.add(range, new GBC(1, y++).setInsets(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        definition.add(useColumnName, new GBC(0, y).setInsets(2));
        definition.add(columnName, new GBC(1, y++).setInsets(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        addRow(definition, y, ResXls.DEF_COLOR, color);

        recurrent = new JCheckBox(ResXls.getString(ResXls.RECURRENCE));
        recurrent.setToolTipText(ResXls.getString(ResXls.RECURRENCE_TIP));
        recurrent.setName("PanelEditDataRange.recurrent");
        byCol = new JRadioButton(ResXls.getString(ResXls.REC_BY_COL));
        byLine = new JRadioButton(ResXls.getString(ResXls.REC_BY_LINE));
        byLine.setName("PanelEditDataRange.byLine");
        final ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(byCol);
        modeGroup.add(byLine);
        final JPanel mode = new JPanel();
        mode.add(byCol);
        mode.add(byLine);
        count = new CvtJTextField(5);
        count.setToolTipText(ResXls.getString(ResXls.REC_COUNT_TIP));
        count.setName("PanelEditDataRange.count");
        by = new CvtJTextField(5);
        by.setToolTipText(ResXls.getString(ResXls.REC_BY_TIP));
        by.setName("PanelEditDataRange.by");
        final CvtJPanel recurrence = titledPanel(ResXls.RECURRENCE);
        y = 0;
        recurrence.add(recurrent, new GBC(0, y++).setInsets(2));
        addRow(recurrence, y++, ResXls.REC_MODE, mode);
        addRow(recurrence, y++, ResXls.REC_COUNT, count);
        addRow(recurrence, y, ResXls.REC_BY, by);

        final CvtJPanel controls = new CvtJPanel();
        y = 0;
        controls.add(identification, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        controls.add(definition, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        controls.add(recurrence, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        // A subclass's extra controls go in a fourth row under the recurrence box. When it returns
        // null, nothing is added.
        final JPanel exPanel = createDataRangeExPanel();
        if (exPanel != null) {
            controls.add(exPanel, new GBC(0, y).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        }
        layer = new JLayer<>(controls, new InactiveLayeurUI() {
            @Override
            protected boolean isInactive() {
                // The controls are inactive only beside a viewer and outside an edit. Without a
                // viewer they stay usable.
                return viewer != null && !editing;
            }

            @Override
            protected boolean isDesable() {
                return isInactive();
            }
        });

        selection = new JToggleButton(ResXls.getString(ResXls.DEF_SELECTION));
        selection.setToolTipText(ResXls.getString(ResXls.DEF_SELECTION_TIP));
        selection.setName("PanelEditDataRange.selection");
        // A click flips the toggle before this runs, so selected means the user has just pressed
        // it. setSelected called from code fires no action event, so editAction, saveAction and
        // stopEditing can set the toggle without coming back here.
        selection.addActionListener(e -> {
            if (selection.isSelected()) {
                editAction();
            } else {
                saveAction();
            }
        });
        add(new JScrollPane(layer), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
        add(selection, new GBC(0, 1).setInsets(5));
    }

    private static JTextField readOnlyField() {
        final JTextField field = new JTextField(15);
        field.setEditable(false);
        return field;
    }

    private static CvtJPanel titledPanel(String titleKey) {
        final CvtJPanel panel = new CvtJPanel();
        panel.setBorder(BorderFactory.createTitledBorder(ResXls.getString(titleKey)));
        return panel;
    }

    private static void addRow(CvtJPanel panel, int y, String labelKey, JComponent control) {
        panel.add(new JLabel(ResXls.getString(labelKey)), new GBC(0, y).setInsets(2));
        panel.add(control, new GBC(1, y).setInsets(2).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
    }

    private void setColor(Color value) {
        colorValue = value;
        color.setBackground(value);
    }

    /** Lets the user pick the range's cells in the viewer. */
    public void editAction() {
        // Without a viewer there is nothing to pick cells from, and copyToCtrl has already
        // disabled the toggle.
        if (viewer == null) {
            return;
        }
        editing = true;
        // Pressed here as well, for callers that start the edit from code.
        selection.setSelected(true);
        // Registers this panel with the viewer so that its tab and selection events reach
        // tabChanged and selectionChanged.
        viewer.addSelectionListener(this);
        viewer.setActiveSelectionListener(true);
        // Repainted so that the layer is drawn again with the new editing state.
        layer.repaint();
    }

    private void stopEditing() {
        editing = false;
        selection.setSelected(false);
        if (viewer != null) {
            viewer.removeSelectionListener(this);
            viewer.setActiveSelectionListener(false);
        }
        layer.repaint();
    }

    /** Writes the controls into the range, then tells the listeners of "saveAction". */
    private void saveAction() {
        try {
            copyFromCtrl();
        } catch (DialogException e) {
            // The click has already released the toggle. Pressing it again keeps the edit going so
            // the user can correct the value, and nothing is saved or fired.
            CvtOptionPane.showErrorDialog(this, e.getMessage());
            selection.setSelected(true);
            return;
        }
        stopEditing();
        // Listeners receive the edited DataRange itself. Because the old value is null, the event
        // fires even when the same object was sent before.
        firePropertyChange("saveAction", null, dataRange);
    }

    @Override
    public void copyToCtrl() {
        // Ends any edit left over from a previous range, so the viewer stops reporting to this
        // panel while the controls are refilled.
        stopEditing();
        selection.setEnabled(viewer != null);
        code.setText(dataRange.getCode());
        label.setText(dataRange.getUserDisplayName());
        type.setText(dataRange.getUserDisplayType());
        required.setSelected(!dataRange.isOptional());

        // Without a viewer the list is empty, and a sheet can only be shown by its typed name.
        sheet.setModel(new DefaultComboBoxModel<>(viewer == null ? new String[0] : viewer.getSheets()));
        // The stored index wins when it points to an existing sheet; otherwise the name is used.
        // For example, tabIdx -1 with tabName "Measures" selects by name. A name missing from the
        // list is still shown, because the box is editable.
        if (dataRange.getTabIdx() >= 0 && dataRange.getTabIdx() < sheet.getItemCount()) {
            sheet.setSelectedIndex(dataRange.getTabIdx());
        } else {
            sheet.setSelectedItem(dataRange.getTabName());
        }
        useRange.setSelected(dataRange.isUseRangeDefinition());
        useColumnName.setSelected(!dataRange.isUseRangeDefinition());
        range.setText(dataRange.getRange());
        columnName.setText(dataRange.getColumnName());
        setColor(dataRange.getColor());

        final DataRecurrence rec = dataRange.getRecurrence();
        recurrent.setSelected(dataRange.isRecurrent());
        // Only BY_LINE maps to its own button. No recurrence, BY_COL and BY_TAB all show as by
        // column.
        byLine.setSelected(rec != null && rec.getType() == DataRecurrence.RecurrenceType.BY_LINE);
        byCol.setSelected(!byLine.isSelected());
        // Without a recurrence the fields stay blank instead of showing 0.
        count.setText(rec == null ? "" : String.valueOf(rec.getCount()));
        by.setText(rec == null ? "" : String.valueOf(rec.getBy()));

        if (viewer != null) {
            try {
                viewer.select(dataRange, false);
            } catch (Exception e) {
                // a range not yet defined, or not in this file, is shown with no selection
                Loggeur.log(Level.FINE, e.getMessage());
            }
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // The existing recurrence is reused, so settings this form does not show, such as from,
        // survive an edit.
        final DataRecurrence rec = dataRange.getRecurrence() != null ? dataRange.getRecurrence() : new DataRecurrence();
        // Both numbers are read before anything is written, so a rejected value throws while
        // dataRange is still unchanged. When the box is unchecked, the old recurrence is kept as
        // it was and only the flag is cleared.
        if (recurrent.isSelected()) {
            final String message = ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR");
            // The cast truncates, so a count typed as 2.7 is stored as 2.
            final int recCount = (int) count.getDouble(Interval.POSITIV_OR_NULL_INTERVAL, message);
            final int recBy = (int) by.getDouble(Interval.POSITIV_OR_NULL_INTERVAL, message);
            // Saving with the box checked sets either BY_LINE or BY_COL, so a BY_TAB recurrence
            // loaded earlier is saved as BY_COL.
            rec.setType(byLine.isSelected() ? DataRecurrence.RecurrenceType.BY_LINE : DataRecurrence.RecurrenceType.BY_COL);
            rec.setCount(recCount);
            rec.setBy(recBy);
            dataRange.setRecurrence(rec);
        }
        dataRange.setRecurrent(recurrent.isSelected());

        final String sheetName = (String) sheet.getSelectedItem();
        // A blank sheet name is stored as null.
        dataRange.setTabName(sheetName == null || sheetName.isBlank() ? null : sheetName);
        // The index is taken only beside a viewer, where the list holds the real sheets; a typed
        // name that is not in the list gives -1. Without a viewer, the stored index is left as it
        // was.
        if (viewer != null) {
            dataRange.setTabIdx(sheet.getSelectedIndex());
        }
        dataRange.setUseRangeDefinition(useRange.isSelected());
        // Trimmed, and stored as null when blank, which is the form isValid treats as undefined.
        dataRange.setRange(range.getText().isBlank() ? null : range.getText().trim());
        dataRange.setColumnName(columnName.getText().isBlank() ? null : columnName.getText().trim());
        dataRange.setColor(colorValue);
    }

    @Override
    public void tabChanged(int tabIndex, Sheet tabSheet) {
        // Follows the viewer's tab only during an edit, and only to an index the list contains.
        if (editing && tabIndex < sheet.getItemCount()) {
            sheet.setSelectedIndex(tabIndex);
        }
    }

    /** The table's column 0 holds the row numbers, so table column n is the sheet's column n-1. */
    @Override
    public void selectionChanged(int tabIndex, Sheet tabSheet, JTable table, int top, int left, int bottom, int right) {
        // Ignores events outside an edit, events with no row, and selections that lie entirely in
        // the row-number column.
        if (!editing || top < 0 || right < 1) {
            return;
        }
        // Updates the sheet as well, because the selection may be on a tab other than the one
        // shown in the list.
        tabChanged(tabIndex, tabSheet);
        // Columns shift down by one, and a start in the number column is clamped to A; rows need
        // no shift. Table rows 1 to 2 and columns 2 to 3 give CellRangeAddress(1, 2, 1, 2), which
        // is written as B2:C3.
        range.setText(new CellRangeAddress(top, bottom, Math.max(left, 1) - 1, right - 1).formatAsString());
        // Picking cells switches the definition to the range field.
        useRange.setSelected(true);
    }
}
