package Model;

import UI.PanelEditDataRange;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.awt.Color;
import java.util.List;
import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One named range of a DataSet: where it lies (sheet, then an A1 range or the column under a
 * header) and what its cells hold.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DataRange {
    private String code;
    private String userDisplayName;
    private String userDisplayType;
    /**
     * Without Builder.Default the builder would leave type null instead of String.class.
     */
    @Builder.Default
    private Class<?> type = String.class;
    private boolean optional;
    /**
     * -1 means no index; the editor then selects the sheet by tabName.
     */
    @Builder.Default
    private int tabIdx = -1;
    private String tabName;
    @Builder.Default
    private boolean useRangeDefinition = true;
    private String range;
    private String columnName;
    private Color color;
    private boolean recurrent;
    private DataRecurrence recurrence;
    private List<Object> expectedValues;
    /** Maps the cell's text to the value, in place of the built-in mapper of the type. */
    @JsonIgnore
    private Function<String, ?> mapper;

    public static DataRangeBuilder builder(String code) {
        return new DataRangeBuilder().code(code);
    }

    /** Optional, or the chosen definition is filled. */
    @JsonIgnore
    public boolean isValid() {
        // Only the chosen definition is checked; the other one may stay null.
        String definition = useRangeDefinition ? range : columnName;
        return optional || (definition != null && !definition.isBlank());
    }

    @JsonIgnore
    public Class<? extends PanelEditDataRange> getEditorClass() {
        // Subclasses override this to open their own editor panel.
        return PanelEditDataRange.class;
    }
}
