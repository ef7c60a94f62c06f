/*
 * Builds the workbook files that the service and UI tests read. write creates an .xlsx through a
 * caller-supplied Filler and saves it in the given folder, and measures uses it to lay out the
 * shared Measures and Notes sheets.
 */
package Services;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Workbooks that the tests build. */
public final class TestBooks {
    private TestBooks() {
    }

    /**
     * Receives the new, empty workbook and adds sheets and cells; write saves whatever the
     * workbook holds once fill returns.
     */
    public interface Filler {
        void fill(XSSFWorkbook wb);
    }

    public static File write(Path dir, String name, Filler filler) throws IOException {
        final File file = dir.resolve(name).toFile();
        // This is always an XSSF (.xlsx) workbook, whatever extension the name has.
        // try-with-resources closes both the workbook and the stream, so the file is complete when
        // it is returned.
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream os = Files.newOutputStream(file.toPath())) {
            filler.fill(wb);
            wb.write(os);
        }
        return file;
    }

    /**
     * Sheet "Measures": a header row Date, Flow, Pressure, Site and four rows dated 0, 6, 12 and
     * 24 hours after 2026-01-01; then a sheet "Notes".
     */
    public static File measures(Path dir) throws IOException {
        return write(dir, "measures.xlsx", wb -> {
            // Cells given a LocalDateTime are stored as numbers. This date format is what lets POI
            // readers such as DateUtil recognise them as dates and not plain numbers.
            final CellStyle date = wb.createCellStyle();
            date.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm"));
            final Sheet sheet = wb.createSheet("Measures");
            final Row header = sheet.createRow(0);
            final String[] names = { "Date", "Flow", "Pressure", "Site" };
            for (int i = 0; i < names.length; i++) {
                header.createCell(i).setCellValue(names[i]);
            }
            final int[] hours = { 0, 6, 12, 24 };
            final double[] flows = { 12.5, 13, 11.75, 14.25 };
            final double[] pressures = { 3.1, 3.3, 2.9, 3.6 };
            final String[] sites = { "North", "North", "South", "South" };
            for (int i = 0; i < hours.length; i++) {
                // i + 1 because row 0 is the header.
                final Row row = sheet.createRow(i + 1);
                row.createCell(0).setCellValue(LocalDateTime.of(2026, 1, 1, 0, 0).plusHours(hours[i]));
                row.getCell(0).setCellStyle(date);
                row.createCell(1).setCellValue(flows[i]);
                row.createCell(2).setCellValue(pressures[i]);
                row.createCell(3).setCellValue(sites[i]);
            }
            wb.createSheet("Notes").createRow(0).createCell(0).setCellValue("notes");
        });
    }
}
