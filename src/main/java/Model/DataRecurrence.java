package Model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Repeats a range: "count" times, shifted by "by" columns, lines or sheets; sheets start at
 * index "from".
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DataRecurrence {
    /**
     * The range editor offers only BY_COL and BY_LINE; BY_TAB is set outside it.
     */
    public enum RecurrenceType { BY_COL, BY_LINE, BY_TAB }

    private RecurrenceType type;
    private int from;
    private int count;
    private int by;
}
