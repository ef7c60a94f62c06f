package Model;

import UI.PanelEditDataRange;
import UI.PanelEditDataTime;

import Util.Math.TimeUnit;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/** A range of times: durations in a unit, or dates written in a format, counted from t0. */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class DataRangeTime extends DataRange {
    /**
     * These defaults also stay when the JSON leaves the fields out: hour durations counted from t0
     * = 0.
     */
    private boolean duration = true;
    private TimeUnit unit = TimeUnit.HOUR;
    private String dateFormat;
    private double t0;

    @Override
    @JsonIgnore
    public Class<? extends PanelEditDataRange> getEditorClass() {
        // Only the editor panel changes; reading the range is as for a DataRange.
        return PanelEditDataTime.class;
    }
}
