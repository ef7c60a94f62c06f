/*
 * Checks that DataReadService turns an xlsx, xls or CSV file and a DataSet of DataRange fields
 * into a map of value lists, keyed by field code with occurrence suffixes, and that it reports
 * problems through GRIFMessages instead of failing. Most tests read the Measures workbook that
 * setUp writes into a fresh temporary folder, using the read helper, which wraps the ranges in a
 * DataSet and returns computeValues. The msgs field collects every message of a test. JUnit makes
 * a new instance, and so a new msgs, for each test method, but reads within one test share it.
 */
package Services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Model.DataRange;
import Model.DataRecurrence;
import Model.DataRecurrence.RecurrenceType;
import Model.DataSet;

import com.total.grif.messages.GRIFMessages;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataReadServiceTest {
    @TempDir
    Path dir;
    private File measures;
    private final GRIFMessages msgs = new GRIFMessages();

    @BeforeEach
    void setUp() throws IOException {
        measures = TestBooks.measures(dir);
    }

    /**
     * Ranges keep their argument order in the DataSet, and the first test shows the result keys
     * come back in that order. Messages go to the shared msgs field, so callers check msgs
     * afterwards.
     */
    private Map<String, List<?>> read(File file, DataRange... ranges) throws IOException {
        return new DataReadService().read(file, DataSet.builder().fields(Arrays.asList(ranges)).build(), msgs).computeValues();
    }

    /**
     * Builds a range found by its header text instead of an A1 reference, since useRangeDefinition
     * is false. The values returned start below the header cell, as the pressure and Qty
     * expectations show.
     */
    private static DataRange.DataRangeBuilder column(String code, String name) {
        return DataRange.builder(code).userDisplayName(code).useRangeDefinition(false).columnName(name);
    }

    @Test
    void readsA1RangesWholeColumnsAndNamedColumnsDatesAsHours() throws IOException {
        final Map<String, List<?>> values = read(measures,
                DataRange.builder("flow").type(Double.class).range("B2:C3").build(),
                DataRange.builder("site").range("D:D").build(),
                column("pressure", "Pressure").type(Double.class).build(),
                column("time", "Date").type(Double.class).build());
        // Each plain range is keyed by its code plus _0, and keySet keeps the order in which the
        // ranges were given.
        assertEquals(List.of("flow_0", "site_0", "pressure_0", "time_0"), List.copyOf(values.keySet()));
        // B2:C3 is read row by row: B2 is 12.5, C2 is 3.1, then B3 is 13.0 and C3 is 3.3.
        assertEquals(List.of(12.5, 3.1, 13.0, 3.3), values.get("flow_0"));
        // A whole-column reference such as D:D keeps the header cell Site as its first value and
        // ends at the last filled row.
        assertEquals(List.of("Site", "North", "North", "South", "South"), values.get("site_0"));
        assertEquals(List.of(3.1, 3.3, 2.9, 3.6), values.get("pressure_0"));
        // The Date cells hold 2026-01-01 plus 0, 6, 12 and 24 hours. Read as Double, they come out
        // as those hours after the first row's date.
        assertEquals(List.of(0.0, 6.0, 12.0, 24.0), values.get("time_0"));
        assertTrue(msgs.isEmpty());
    }

    @Test
    void missingNamedColumnIsAnErrorUnlessTheRangeIsOptional() throws IOException {
        read(measures, column("x", "Nope").build());
        // An absent required column is recorded as an error in msgs; it is not thrown.
        assertTrue(msgs.containsErrors());
        assertTrue(msgs.toString().contains("The column Nope is not found on sheet Measures"), msgs.toString());

        // A separate message list, so the errors above can't hide whether the optional case adds
        // any.
        final GRIFMessages optionalMsgs = new GRIFMessages();
        final Map<String, List<?>> values = new DataReadService().read(measures, DataSet.builder().fields(List.of(
                column("x", "Nope").optional(true).build(),
                DataRange.builder("none").optional(true).build(),
                column("site", "Site").build())).build(), optionalMsgs).computeValues();
        // Optional ranges that can't be found, whether by a missing column or by having no
        // definition at all, leave a non-error message and produce no key, so only site_0 remains.
        assertFalse(optionalMsgs.containsErrors());
        assertFalse(optionalMsgs.isEmpty());
        assertEquals(List.of("site_0"), List.copyOf(values.keySet()));
    }

    /**
     * Target enum for the mapping tests. Text matches a constant regardless of case, and the
     * number 0.0 gives LOW, the constant at index 0.
     */
    enum Level { LOW, HIGH }

    @Test
    void mapsEachCellType() throws IOException {
        // Row 0 of sheet Types holds one cell per kind of input: text, a number, a boolean, a date
        // written as text, enum text, a zero, and text that matches no constant.
        final File types = TestBooks.write(dir, "types.xlsx", wb -> {
            final Row row = wb.createSheet("Types").createRow(0);
            row.createCell(0).setCellValue("abc");
            row.createCell(1).setCellValue(2.7);
            row.createCell(2).setCellValue(true);
            row.createCell(3).setCellValue("2024-01-15 10:30");
            row.createCell(4).setCellValue("high");
            row.createCell(5).setCellValue(0.0);
            row.createCell(6).setCellValue("huge");
        });
        final Map<String, List<?>> values = read(types,
                DataRange.builder("s").range("A1").build(),
                DataRange.builder("i").type(Integer.class).range("B1").build(),
                DataRange.builder("b").type(Boolean.class).range("C1").build(),
                DataRange.builder("d").type(Date.class).range("D1").build(),
                DataRange.builder("l").type(LocalDateTime.class).range("D1").build(),
                DataRange.builder("e").type(Level.class).range("E1:F1").build(),
                DataRange.builder("m").range("A1").mapper(String::length).build());
        assertEquals(List.of("abc"), values.get("s_0"));
        // Reading 2.7 as an Integer gives 2: the fraction is dropped, not rounded to 3.
        assertEquals(List.of(2), values.get("i_0"));
        assertEquals(List.of(true), values.get("b_0"));
        // D1 holds text, so Date and LocalDateTime both come from parsing it. The space-separated
        // form is accepted as 10:30 on 15 January 2024.
        assertEquals(List.of(DateMapper.parseToDate("2024-01-15T10:30")), values.get("d_0"));
        assertEquals(List.of(LocalDateTime.of(2024, 1, 15, 10, 30)), values.get("l_0"));
        // E1 is "high", which matches HIGH whatever its case, and F1 is 0.0, which gives LOW.
        assertEquals(List.of(Level.HIGH, Level.LOW), values.get("e_0"));
        // The mapper applies String::length to the cell text "abc", giving 3.
        assertEquals(List.of(3), values.get("m_0"));
        assertTrue(msgs.isEmpty());

        // msgs is empty at this point, so the message checked next comes from this read alone.
        read(types, DataRange.builder("e").type(Level.class).range("G1").build());
        // The error lists the enum constants in declaration order.
        assertTrue(msgs.toString().contains("The value huge is not one of the expected values: LOW, HIGH"), msgs.toString());
    }

    @Test
    void unexpectedValuesWarnAndTheReadGoesOn() throws IOException {
        final Map<String, List<?>> values = read(measures,
                column("site", "Site").userDisplayType("North only").expectedValues(List.of("north")).build(),
                DataRange.builder("flow").type(Double.class).range("B2").build());
        // Expected values are compared regardless of case, since "north" accepts North. The South
        // cells are left out of the list and raise a warning that quotes userDisplayType, not the
        // raw list.
        assertEquals(List.of("North", "North"), values.get("site_0"));
        // The warning doesn't stop the next range from being read.
        assertEquals(List.of(12.5), values.get("flow_0"));
        assertFalse(msgs.containsErrors());
        assertTrue(msgs.toString().contains("The value South is not one of the expected values: North only"));
    }

    @Test
    void recurrenceByColumnByLineAndBySheetGivesOneKeyEach() throws IOException {
        final Map<String, List<?>> values = read(measures,
                DataRange.builder("c").type(Double.class).range("B2:B3").recurrent(true)
                        .recurrence(new DataRecurrence(RecurrenceType.BY_COL, 0, 2, 1)).build(),
                DataRange.builder("l").type(Double.class).range("B2").recurrent(true)
                        .recurrence(new DataRecurrence(RecurrenceType.BY_LINE, 0, 2, 2)).build());
        // A recurrent range gets one key per occurrence: code, occurrence index, then _0. BY_COL
        // shifts B2:B3 one column right, so occurrence 1 is C2:C3.
        assertEquals(List.of(12.5, 13.0), values.get("c_0_0"));
        assertEquals(List.of(3.1, 3.3), values.get("c_1_0"));
        // BY_LINE here moves B2 down two rows, so occurrence 1 reads B4, which holds 11.75.
        assertEquals(List.of(12.5), values.get("l_0_0"));
        assertEquals(List.of(11.75), values.get("l_1_0"));

        // With the recurrence on the DataSet instead of the range, BY_TAB reads A1 on each sheet
        // in turn. Keys carry only the sheet occurrence: a_0 comes from Measures and a_1 from
        // Notes.
        final DataSet bySheet = DataSet.builder().recurrent(true).recurrence(new DataRecurrence(RecurrenceType.BY_TAB, 0, 2, 1))
                .fields(List.of(DataRange.builder("a").range("A1").build())).build();
        assertEquals(Map.of("a_0", List.of("Date"), "a_1", List.of("notes")), new DataReadService().read(measures, bySheet, msgs).computeValues());
    }

    @Test
    void readsACsvFileWithSemicolons() throws IOException {
        final File csv = dir.resolve("values.csv").toFile();
        // The lines are semicolon-separated. The space before 4 doesn't stop it being read as 4.0.
        Files.writeString(csv.toPath(), "x;y\n1;2\n3; 4\n");
        // A2:B3 skips the x;y header line and reads row by row.
        assertEquals(List.of(1.0, 2.0, 3.0, 4.0), read(csv, DataRange.builder("v").type(Double.class).range("A2:B3").build()).get("v_0"));
    }

    @Test
    void readsAnXlsWorkbook() throws IOException {
        final File xls = dir.resolve("old.xls").toFile();
        // Writes a legacy .xls workbook with HSSF so that format is read too. try-with-resources
        // closes the stream before the read.
        try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream os = Files.newOutputStream(xls.toPath())) {
            final Sheet sheet = wb.createSheet("Old");
            sheet.createRow(0).createCell(0).setCellValue("Qty");
            for (int i = 1; i <= 3; i++) {
                sheet.createRow(i).createCell(0).setCellValue(2.5 * i);
            }
            wb.write(os);
        }
        assertEquals(List.of(2.5, 5.0, 7.5), read(xls, column("q", "Qty").type(Double.class).build()).get("q_0"));
        assertTrue(msgs.isEmpty(), msgs.toString());
    }

    @Test
    void readsADataSetFromJson() throws IOException {
        final DataReadService srv = new DataReadService();
        // A field given only by its code is enough JSON for a DataSet. Null input gives null, and
        // malformed JSON raises an IOException.
        assertEquals("flow", srv.readDataSet("{\"fields\":[{\"code\":\"flow\"}]}").getFields().get(0).getCode());
        assertNull(srv.readDataSet(null));
        assertThrows(IOException.class, () -> srv.readDataSet("{"));
    }
}
