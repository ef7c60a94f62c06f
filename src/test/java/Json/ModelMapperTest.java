/*
 * Round-trips a DataSet holding a DataRangeTime and a plain DataRange through ModelMapper. It
 * checks how a colour and a class appear in the JSON, that the whole value comes back equal, and
 * that each range is read back as its own class.
 */
package Json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.DataRange;
import Model.DataRangeTime;
import Model.DataRecurrence;
import Model.DataSet;

import Util.Math.TimeUnit;

import java.awt.Color;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModelMapperTest {
    @Test
    void aDataSetWithBothKindsOfRangeSurvivesARoundTrip() throws Exception {
        final DataRangeTime time = new DataRangeTime();
        time.setCode("time");
        time.setType(Double.class);
        time.setColumnName("Date");
        time.setUseRangeDefinition(false);
        time.setDuration(false);
        time.setUnit(TimeUnit.DAY);
        time.setDateFormat("yyyy-MM-dd");
        time.setT0(1.5);
        final DataSet set = DataSet.builder().descKey("TITLE").filePath("a.xlsx").recurrent(true)
                .recurrence(new DataRecurrence(DataRecurrence.RecurrenceType.BY_TAB, 1, 2, 1))
                .fields(List.of(time, DataRange.builder("flow").type(Integer.class).tabIdx(2).range("B2:C3")
                        .color(new Color(0x12, 0x34, 0x56)).expectedValues(List.of("a", "b")).recurrent(true)
                        .recurrence(new DataRecurrence(DataRecurrence.RecurrenceType.BY_COL, 0, 3, 2)).build()))
                .build();
        final ModelMapper mapper = new ModelMapper();
        final String json = mapper.writeValueAsString(set);
        // Color(0x12, 0x34, 0x56) must appear as "#123456", and Integer.class as its class name.
        assertTrue(json.contains("\"#123456\"") && json.contains("\"java.lang.Integer\""), json);
        final DataSet read = mapper.readValue(json, DataSet.class);
        // Lombok's equality covers every field, including the DataRangeTime fields through
        // callSuper, so any field lost on the way fails here.
        assertEquals(set, read);
        assertTrue(read.getFields().get(0) instanceof DataRangeTime);
        // An exact class check is needed, because a DataRangeTime read back in this place would
        // still pass an instanceof DataRange test.
        assertEquals(DataRange.class, read.getFields().get(1).getClass());
    }
}
