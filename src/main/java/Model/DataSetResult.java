package Model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Singular;

import org.apache.poi.ss.util.CellAddress;

/** The results of a DataSet's ranges, by key, in the order they were read. */
@Getter
@Builder
public class DataSetResult {
    private final DataSet dataSet;
    @Singular
    private final Map<String, DataRangeResult> values;

    public static DataSetResultBuilder builder(DataSet dataSet) {
        return new DataSetResultBuilder().dataSet(dataSet);
    }

    /** Key -> the values of that range row by row from first() to last(), null where a cell is missing. */
    public Map<String, List<?>> computeValues() {
        // LinkedHashMap keeps the keys in the order of values.
        final Map<String, List<?>> result = new LinkedHashMap<>();
        values.forEach((key, rangeResult) -> {
            final List<Object> list = new ArrayList<>();
            final CellAddress first = rangeResult.first();
            final CellAddress last = rangeResult.last();
            // A range with no values still gets its key, with an empty list.
            if (first != null) {
                // Row by row over the bounding rectangle: values at B2 and C3 give [B2, C2 = null,
                // B3 = null, C3].
                for (int r = first.getRow(); r <= last.getRow(); r++) {
                    for (int c = first.getColumn(); c <= last.getColumn(); c++) {
                        list.add(rangeResult.getValues().get(new CellAddress(r, c)));
                    }
                }
            }
            result.put(key, list);
        });
        return result;
    }
}
