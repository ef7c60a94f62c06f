/*
 * Editor for a time range that adds a titled block with two exclusive choices: a duration with a
 * unit, or a date with a format pattern and a t0 value. copyToCtrl loads a DataRangeTime into the
 * controls and clicks the matching radio button so timeFormatChanged enables the right controls.
 * copyFromCtrl writes back the mode and only the fields of the chosen mode. Both cast dataRange to
 * DataRangeTime, so the range given to this editor must be of that type.
 */
package UI;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Model.DataRangeTime;

import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;
import Util.Swing.textComponent.JTextComponentHint;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PanelEditDataTime extends PanelEditDataRange
{
    private JRadioButton      _durationTime;
    private JComboBoxForEnum _durationUnit;
    private JRadioButton      _dateTime;
    private CvtJTextField     _dateFormat;
    private CvtJLabel         _dateT0ValueLabel;
    private CvtJTextField     _t0Ctrl;

    @Override
    protected JPanel createDataRangeExPanel()
    {
        _durationTime = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DURATION"));
        // The unit list comes from TimeUnit.getUsualUnits.
        _durationUnit = new JComboBoxForEnum(TimeUnit.getUsualUnits());

        _dateTime = new JRadioButton(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE"));
        _dateFormat = new CvtJTextField();
        // Tooltip is the HTML built once in the static block below.
        _dateFormat.setToolTipText(TOOLTIPTEXT_DATE.toString());
        _dateFormat.installDecorator(new JTextComponentHint(_dateFormat, ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE_FORMAT")));

        _dateT0ValueLabel = new CvtJLabel(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_LABEL"));
        _dateT0ValueLabel.setVisible(false);
        _t0Ctrl = new CvtJTextField(10);
        _t0Ctrl.setVisible(false);
        _durationTime.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                timeFormatChanged();
            }
        });
        _dateTime.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                timeFormatChanged();
            }
        });

        // Starts in duration mode with the format field disabled, matching the state
        // timeFormatChanged gives duration mode.
        _durationTime.setSelected(true);
        _dateFormat.setEnabled(false);

        // The group keeps at most one of the two modes selected.
        ButtonGroup grp = new ButtonGroup();
        grp.add(_durationTime);
        grp.add(_dateTime);

        CvtJPanel jPanelTime = new CvtJPanel();
        jPanelTime.setBorder(BorderFactory.createTitledBorder(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_TYPE")));
        // y moves on only after the second column, so the three label/control pairs share rows 0,
        // 1 and 2.
        int y = 0;
        jPanelTime.add(_durationTime, new GBC(0, y).setInsets(5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        jPanelTime.add(_durationUnit, new GBC(1, y++).setInsets(5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        jPanelTime.add(_dateTime, new GBC(0, y).setInsets(5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        jPanelTime.add(_dateFormat, new GBC(1, y++).setInsets(5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        jPanelTime.add(_dateT0ValueLabel, new GBC(0, y).setInsets(5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        jPanelTime.add(_t0Ctrl, new GBC(1, y++).setInsets(5).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        return jPanelTime;
    }

    @Override
    public void copyToCtrl()
    {
        super.copyToCtrl();

        // Throws ClassCastException if the range is not a DataRangeTime.
        DataRangeTime drt = (DataRangeTime)dataRange;
        _durationUnit.setSelectedItem(drt.getUnit());
        _dateFormat.setText(drt.getDateFormat());
        _t0Ctrl.setText(String.valueOf(drt.getT0()));
        _durationTime.setSelected(!drt.isDuration());
        _dateTime.setSelected(drt.isDuration());

        // doClick selects the button and fires its listener, so timeFormatChanged sets the enabled
        // states for the loaded mode.
        if (drt.isDuration())
            _durationTime.doClick(0);
        else
            _dateTime.doClick(0);
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        super.copyFromCtrl();

        DataRangeTime drt = (DataRangeTime)dataRange;
        // The mode follows the duration radio button; fields of the other mode keep their previous
        // values.
        drt.setDuration(_durationTime.isSelected());
        if (drt.isDuration())
            drt.setUnit((TimeUnit)_durationUnit.getSelectedItem());
        else
        {
            drt.setDateFormat(_dateFormat.getText());
            // t0 is read as a double checked against Interval.POSITIV_OR_NULL_INTERVAL, with a
            // global value error message.
            drt.setT0(_t0Ctrl.getDouble(Interval.POSITIV_OR_NULL_INTERVAL,ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR")));
        }
    }

    /**
     * Enables the controls of the selected mode and disables the other's; with neither selected
     * nothing changes.
     */
    private void timeFormatChanged()
    {
        if (_durationTime.isSelected())
        {
            _durationUnit.setEnabled(true);
            _dateFormat.setEnabled(false);
            _t0Ctrl.setEnabled(false);
            _dateT0ValueLabel.setEnabled(false);
        }
        else if (_dateTime.isSelected())
        {
            _durationUnit.setEnabled(false);
            _dateFormat.setEnabled(true);
            _t0Ctrl.setEnabled(true);
            _dateT0ValueLabel.setEnabled(true);
        }
    }

    /**
     * Built once when the class loads and shared by every instance.
     */
    private static StringBuilder TOOLTIPTEXT_DATE = new StringBuilder();

    /**
     * Localized intro, then a bordered table with four rows, each a pattern and a sample date
     * written in it.
     */
    static
    {
        TOOLTIPTEXT_DATE.append("<html>");

        TOOLTIPTEXT_DATE.append(ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_TIME_DATE_FORMAT_TOOLTIP_TEXT"));
        TOOLTIPTEXT_DATE.append("<table border=\"2\">");
        TOOLTIPTEXT_DATE.append("<tr>");
        TOOLTIPTEXT_DATE.append("<td>");
        TOOLTIPTEXT_DATE.append("yyyy.MM.dd");
        TOOLTIPTEXT_DATE.append("</td>");
        TOOLTIPTEXT_DATE.append("<td>");
        TOOLTIPTEXT_DATE.append("1994.12.10");
        TOOLTIPTEXT_DATE.append("</td>");
        TOOLTIPTEXT_DATE.append("</tr>");

        TOOLTIPTEXT_DATE.append("<tr>");
        TOOLTIPTEXT_DATE.append("<td>");
        TOOLTIPTEXT_DATE.append("dd-MMM-yyyy");
        TOOLTIPTEXT_DATE.append("</td>");
        TOOLTIPTEXT_DATE.append("<td>");
        TOOLTIPTEXT_DATE.append("10-Dec-1994");
        TOOLTIPTEXT_DATE.append("</td>");
        TOOLTIPTEXT_DATE.append("</tr>");

        TOOLTIPTEXT_DATE.append("<tr>");
        TOOLTIPTEXT_DATE.append("<td>");
        TOOLTIPTEXT_DATE.append("MMMMM.dd.yyyy");
        TOOLTIPTEXT_DATE.append("</td>");
        TOOLTIPTEXT_DATE.append("<td>");
        TOOLTIPTEXT_DATE.append("December.10.1994");
        TOOLTIPTEXT_DATE.append("</td>");
        TOOLTIPTEXT_DATE.append("</tr>");
        TOOLTIPTEXT_DATE.append("<tr>");
        TOOLTIPTEXT_DATE.append("<td>");
        TOOLTIPTEXT_DATE.append("yyyy");
        TOOLTIPTEXT_DATE.append("</td>");
        TOOLTIPTEXT_DATE.append("<td>");
        TOOLTIPTEXT_DATE.append("1994");
        TOOLTIPTEXT_DATE.append("</td>");
        TOOLTIPTEXT_DATE.append("</tr>");
        TOOLTIPTEXT_DATE.append("</table>");

        TOOLTIPTEXT_DATE.append("</html>");
    }
}
