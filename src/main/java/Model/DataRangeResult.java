package Model;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.apache.poi.ss.util.CellAddress;

/** The values read for one range, by cell address. */
@Getter
@Setter
@Builder
public class DataRangeResult {
    private final DataRange dataRange;
    private String sheetName;
    private int sheetIdx;
    private Map<CellAddress, Object> values;

    public static DataRangeResultBuilder builder(DataRange dataRange) {
        return new DataRangeResultBuilder().dataRange(dataRange);
    }

    /** The top-left address of the values, null when there is none. */
    public CellAddress first() {
        // Rows and columns are taken apart: for values at C1 and B3 the result is B1, which need
        // not hold a value.
        return values.keySet().stream().reduce((a, b) -> new CellAddress(Math.min(a.getRow(), b.getRow()), Math.min(a.getColumn(), b.getColumn()))).orElse(null);
    }

    /** The bottom-right address of the values, null when there is none. */
    public CellAddress last() {
        // For values at C1 and B3 this gives C3; first() and last() bound the rectangle that
        // computeValues walks.
        return values.keySet().stream().reduce((a, b) -> new CellAddress(Math.max(a.getRow(), b.getRow()), Math.max(a.getColumn(), b.getColumn()))).orElse(null);
    }
}
