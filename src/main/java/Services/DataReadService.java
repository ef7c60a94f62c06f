/*
 * Reads typed values out of spreadsheet workbooks, or small CSV files converted to xlsx, as
 * described by a DataSet, and returns them in a DataSetResult. The workbook is opened whole or
 * streamed depending on file size; readWorkbook groups the set's DataRanges by sheet, resolves
 * each one to a cell area and hands it to the per-range read. That read converts each cell through
 * a mapper from getBuiltinMapper, optionally wrapped by addChecker, and stores values by cell
 * address. Problems go into the caller's message collection instead of aborting everything, and
 * firstDataRangeDate is the one piece of shared instance state.
 */
package Services;

import Json.ModelMapper;

import Model.DataRange;
import Model.DataRangeResult;
import Model.DataRecurrence;
import Model.DataSet;
import Model.DataSetResult;

import Res.ResXls;

import Util.Bean.CvtNumber;
import Util.Exception.GrifRuntimeException;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pjfanning.xlsx.StreamingReader;
import com.github.pjfanning.xlsx.exceptions.NotSupportedException;
import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.enums.CSVReaderNullFieldIndicator;
import com.total.grif.messages.DefaultGRIFMessage;
import com.total.grif.messages.GRIFMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.logging.Level;

import org.apache.poi.openxml4j.opc.ZipPackage;
import org.apache.poi.openxml4j.util.ZipInputStreamZipEntrySource;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DataReadService {

    /**
     * Parses the JSON description with ModelMapper. A null string gives null rather than an
     * exception, and Jackson parse failures are rethrown as IOException so callers handle one
     * checked type.
     */
    public DataSet readDataSet(String json) throws IOException {
        ObjectMapper mapper = new ModelMapper();
        if (json != null) {
            try {
                return mapper.readValue(json, DataSet.class);
            } catch (JsonProcessingException ex) {
                throw new IOException(ex);
            }
        }
        return null;
    }

    /**
     * Delegates with the source the set itself carries, passing on the same set and message
     * collection.
     */
    public DataSetResult read(DataSet set, GRIFMessages msgs) throws IOException {
        return this.read(set.getFile(), set, msgs);
    }

    /**
     * A stream is always opened with the streaming reader, whatever its size; try-with-resources
     * closes the workbook once readWorkbook has built the result.
     */
    public DataSetResult read(InputStream is, DataSet set, GRIFMessages msgs) throws IOException {
        try (Workbook wb = openStreamWorkbook(is)) {
            return readWorkbook(wb, set, msgs);
        }
    }

    public DataSetResult read(File file, DataSet set, GRIFMessages msgs) throws IOException {

        if (file == null) {
            throw new IOException("File is null");
        }

        // isFile already requires the path to exist, so this rejects directories, missing paths
        // and unreadable files before any workbook is opened.
        if (!file.isFile() || !file.exists() || !file.canRead()) {
            throw new IOException("Can't read file " + file.getPath());
        }

        // The size rule picks the reader: files over 10 MB are streamed, smaller ones, xls
        // included, are opened whole.
        try (Workbook wb = openWorkbook(file)) {
            return readWorkbook(wb, set, msgs);
        }
    }

    /**
     * Works in two passes: first it maps each sheet name to the DataRanges to read from it, then
     * it reads each range and stores its DataRangeResult under a key built from the range code, an
     * iteration number for recurrent ranges, and the sheet index. Per-range failures are logged
     * and added to msgs; a recurrence type the set does not support aborts with an exception.
     */
    private DataSetResult readWorkbook(Workbook wb, DataSet set, GRIFMessages msgs) {
        final DataSetResult.DataSetResultBuilder dataSetResultBuilder = DataSetResult.builder(set);
        final DataFormatter dataFormatter = new DataFormatter();
        FormulaEvaluator formulaEvaluator = null;
        try {
            // A workbook that cannot create an evaluator is still read: the failure is logged as a
            // warning and a null evaluator is passed down to the formatter and mappers.
            formulaEvaluator = wb.getCreationHelper().createFormulaEvaluator();
        } catch (Exception e) {
            Loggeur.log(Level.WARNING, e.getMessage());
        }
        final FormulaEvaluator evaluator = formulaEvaluator;

        // LinkedHashMap keeps sheets in the order they were first added, which fixes the order in
        // which ranges are read and messages appear.
        final Map<String, List<DataRange>> dataRangeBySheet = new LinkedHashMap<>();
        if (set.isRecurrent()) {
            final DataRecurrence recurrence = set.getRecurrence();
            if (recurrence == null) {
                // A recurrent set with no recurrence reads every field on every sheet, and each
                // sheet gets its own copy of the field list.
                final Iterator<Sheet> it = wb.sheetIterator();
                while (it.hasNext()) {
                    dataRangeBySheet.put(it.next().getSheetName(), new ArrayList<>(set.getFields()));
                }
            } else if (recurrence.getType() == DataRecurrence.RecurrenceType.BY_TAB) {
                final int sheetCount = wb.getNumberOfSheets();
                // Starts at sheet getFrom, steps by getBy and stops after getCount sheets or past
                // the last sheet. Example: from 1, by 2, count 3 on six sheets gives sheets 1, 3
                // and 5; on four sheets it gives 1 and 3, since 5 is past the end.
                for (int i = recurrence.getFrom(), k = 0; i < sheetCount && k < recurrence.getCount(); i += recurrence.getBy(), ++k) {
                    final Sheet sheet = wb.getSheetAt(i);
                    dataRangeBySheet.put(sheet.getSheetName(), new ArrayList<>(set.getFields()));
                }
            } else {
                throw new NotSupportedException("Recurrence type not supported on DataSet");
            }
        } else {
            set.getFields().forEach(dataRange -> {

                Sheet sheet = null;
                // The tab index wins when it lies inside the workbook, otherwise a non-blank tab
                // name is used, otherwise the first sheet. Example: index 5 with no name in a
                // three-sheet workbook falls back to sheet 0.
                if ((dataRange.getTabIdx() >= 0) && (wb.getNumberOfSheets() > dataRange.getTabIdx())) {
                    sheet = wb.getSheetAt(dataRange.getTabIdx());
                } else if ((dataRange.getTabName() != null) && (!dataRange.getTabName().isBlank())) {
                    sheet = wb.getSheet(dataRange.getTabName());
                } else {
                    sheet = wb.getSheetAt(0);
                }

                // A name that matches no sheet leaves sheet null; optional ranges are then skipped
                // silently, others add an error, which later makes the reading loop stop early.
                if (sheet == null) {
                    if (!dataRange.isOptional()) {
                        msgs.addError("Sheet is null : " + ((dataRange.getTabIdx() >= 0) ? dataRange.getTabIdx() : dataRange.getTabName()));
                    }
                } else {

                    // Ranges aimed at the same sheet, whether by index or by name, end up in one
                    // list under that sheet's name.
                    final List<DataRange> rangesOfSheet = dataRangeBySheet.computeIfAbsent(sheet.getSheetName(), key -> new ArrayList<>());
                    rangesOfSheet.add(dataRange);
                }
            });
        }
        dataRangeBySheet.entrySet().forEach(entry -> {

            final String sheetName = entry.getKey();
            final List<DataRange> dataRangeList = entry.getValue();
            // Sheet and index are looked up again by name, because the map keys are names.
            final Sheet sheet = wb.getSheet(sheetName);
            final int sheetIdx = wb.getSheetIndex(sheetName);
            for (final DataRange dataRange : dataRangeList) {

                // Each range collects its own messages so the finally block can merge them into
                // msgs whether the range succeeds, fails or is skipped.
                final GRIFMessages dataRangeMsgs = new GRIFMessages();
                try {
                    AreaReference areaReference = null;

                    // The area comes either from an explicit range string such as B2:B20, parsed
                    // for this workbook's spreadsheet version, or from a header search on the
                    // column name; a blank range string leaves it null.
                    if (dataRange.isUseRangeDefinition()) {
                        if ((dataRange.getRange() != null) && (!dataRange.getRange().isBlank())) {
                            areaReference = new AreaReference(dataRange.getRange(), wb.getSpreadsheetVersion());
                        }
                    } else {
                        areaReference = findAreaReference(sheet, dataRange.getColumnName(), dataFormatter, evaluator);
                    }

                    // No area means the range could not be located: optional ranges are skipped
                    // with continue, which still runs the finally block, and required ones throw
                    // into the catch below.
                    if (areaReference == null) {
                        if (dataRange.isOptional()) {
                            continue;
                        }
                        throw new IllegalArgumentException("Unmapped property " + dataRange.getUserDisplayName());
                    }

                    final CellReference firstCell = areaReference.getFirstCell();
                    final CellReference lastCell = areaReference.getLastCell();

                    // Negative rows are clamped: the first row to 0 and a negative last row to the
                    // sheet's last row index, so the per-range read always gets a bounded row
                    // window.
                    final int rmin = Math.max(firstCell.getRow(), 0);
                    final int rmax = (lastCell.getRow() < 0) ? sheet.getLastRowNum() : lastCell.getRow();
                    final int cmin = firstCell.getCol();
                    final int cmax = lastCell.getCol();

                    if (dataRange.isRecurrent()) {

                        final DataRecurrence dataRangeRecurrence = dataRange.getRecurrence();
                        if (dataRangeRecurrence == null) {
                            throw new IllegalArgumentException("DataRange define as recurrent but without recurrence definition");
                        }

                        // Each iteration shifts the window by getBy columns or rows. Example: area
                        // C5:C20 (column index 2) with by 3 and count 2 reads column C, then
                        // column F (2 + 1 * 3 = 5), stored as code_0_idx and code_1_idx.
                        int step = dataRangeRecurrence.getBy();
                        for (int iteration = 0; iteration < dataRangeRecurrence.getCount(); ++iteration) {

                            switch (dataRangeRecurrence.getType()) {
                                case BY_COL: {
                                    final DataRangeResult dataRangeRes = read(dataRangeMsgs, sheet, dataFormatter, evaluator, dataRange, rmin, rmax, cmin + iteration * step, cmax + iteration * step);
                                    dataRangeRes.setSheetIdx(sheetIdx);
                                    dataSetResultBuilder.value(dataRange.getCode() + "_" + iteration + "_" + sheetIdx, dataRangeRes);
                                    break;
                                }
                                case BY_LINE: {
                                    // Row recurrence shifts both row bounds: area B2:D2 with by 5
                                    // and count 3 reads row index 1, then 6, then 11, each across
                                    // columns B to D.
                                    final DataRangeResult dataRangeRes = read(dataRangeMsgs, sheet, dataFormatter, evaluator, dataRange, rmin + iteration * step, rmax + iteration * step, cmin, cmax);
                                    dataSetResultBuilder.value(dataRange.getCode() + "_" + iteration + "_" + sheetIdx, dataRangeRes);
                                    break;
                                }
                                case BY_TAB: {
                                    // Tab recurrence is only handled on the set, so on a single
                                    // range it throws into the catch below and becomes a message.
                                    throw new NotSupportedException("Recurrence type not supported on DataRange");
                                }
                                default:
                                    // do nothing
                            }
                        }
                    } else {
                        final DataRangeResult dataRangeRes = read(dataRangeMsgs, sheet, dataFormatter, evaluator, dataRange, rmin, rmax, cmin, cmax);
                        // A non-recurrent range is stored under code_sheetIdx, so the same field
                        // read on sheets 0 and 2 of a recurrent set gives two separate entries.
                        dataSetResultBuilder.value(dataRange.getCode() + "_" + sheetIdx, dataRangeRes);
                    }
                } catch (Exception ex) {

                    // Failures are warnings when the set is recurrent or the range is optional and
                    // severe otherwise; either way they are logged and turned into a message
                    // instead of stopping the other ranges.
                    final Level level = set.isRecurrent() || dataRange.isOptional() ? Level.WARNING : Level.SEVERE;
                    Loggeur.log(level, ex.getMessage());
                    msgs.addMessage(new DefaultGRIFMessage(level, ex.getMessage()));
                } finally {
                    if (!dataRangeMsgs.isEmpty()) {
                        msgs.addMessages(dataRangeMsgs);
                    }
                }
                // Once msgs holds any error, the rest of this sheet's ranges are skipped; the
                // break only leaves the loop for the current sheet, so each later sheet still
                // reads its first range before checking again.
                if (msgs.containsErrors()) {
                    break;
                }
            }
        });

        return dataSetResultBuilder.build();
    }

    /**
     * Finds the header cell named colName and returns the column area below it.
     */
    private AreaReference findAreaReference(Sheet sheet, String colName, DataFormatter dataFormatter, FormulaEvaluator evaluator) {

        // A null or blank column name gives no area, which readWorkbook treats as unmapped, or
        // skips for optional ranges.
        if ((colName == null) || (colName.isBlank())) {
            return null;
        }

        // Scans cells row by row from the top and takes the first cell whose text equals colName
        // exactly, case included.
        for (Row r : sheet) {
            for (Cell c : r) {

                // Header text goes through the same string mapper used for data, so numeric or
                // formula headers match on their formatted text.
                final Function<Cell, String> function = getBuiltinMapper(String.class, dataFormatter, evaluator);
                final String name = function.apply(c);
                if ((name == null) || (name.isBlank())) {
                    continue;
                }
                if (colName.equals(name)) {

                    final String col = CellReference.convertNumToColString(c.getColumnIndex());
                    // Both offsets produce 1-based A1 row numbers: one for the 0-based index, one
                    // to start below the header. Example: a header at column index 2, row index 0,
                    // with last row index 9 gives C2:C10.
                    final int firstIdx = c.getRowIndex() + 1 + 1;
                    final int lastIdx = sheet.getLastRowNum() + 1;

                    return new AreaReference(col + firstIdx + ":" + col + lastIdx, sheet.getWorkbook().getSpreadsheetVersion());
                }
            }
        }

        // A missing header is an exception, not null, so even an optional range ends up in
        // readWorkbook's catch, where it is logged as a warning.
        throw new IllegalArgumentException(ResXls.msgFormat("VERIFY_COL", colName, sheet.getSheetName()));
    }

    /**
     * Origin for the date-to-hours conversion in getDoubleValue; the per-range read resets it and
     * the first date-formatted numeric cell converted afterwards sets it, so it is instance state
     * carried between calls.
     */
    private Date firstDataRangeDate = null;

    /**
     * Reads the cells inside rows rmin to rmax and columns cmin to cmax, all 0-based and
     * inclusive, into a map keyed by cell address. Only cells the row iterator returns are
     * visited, so cells absent from the file get no entry. The loops rely on ascending order: they
     * skip until the lower bound and break past the upper one. Reading stops once msgs holds an
     * error, and what was read so far is still returned.
     */
    @SuppressWarnings("unchecked")
    private DataRangeResult read(GRIFMessages msgs, Sheet sheet, DataFormatter dataFormatter, FormulaEvaluator evaluator, DataRange dataRange, int rmin, int rmax, int cmin, int cmax) {
        final DataRangeResult.DataRangeResultBuilder dataRangeResultBuilder = DataRangeResult.builder(dataRange);
        dataRangeResultBuilder.sheetName(sheet.getSheetName());
        final Map<CellAddress, Object> map = new HashMap<>();
        // Resetting here makes hour offsets relative to the first date met inside this range
        // rather than in an earlier one.
        firstDataRangeDate = null;
        for (Row r : sheet) {
            final int ri = r.getRowNum();
            if (ri < rmin) {
                continue;
            }
            if (ri > rmax) {
                break;
            }

            for (Cell c : r) {

                final int ci = c.getColumnIndex();
                if (ci < cmin) {
                    continue;
                }
                if (ci > cmax) {
                    break;
                }

                Function<Cell, ?> function;
                // A custom mapper on the range receives the cell's string value and its result is
                // then checked; without one, the built-in mapper for the range type is used.
                if (dataRange.getMapper() != null) {
                    final Function<Cell, String> builtinFunction = getBuiltinMapper(String.class, dataFormatter, evaluator);
                    function = cell -> dataRange.getMapper().apply(builtinFunction.apply(cell));
                    function = addChecker(dataRange, function);
                } else {
                    function = addChecker(dataRange, getBuiltinMapper(dataRange.getType(), dataFormatter, evaluator));
                }

                // Only types getBuiltinMapper does not handle reach this, and the exception ends
                // up in readWorkbook's catch.
                if (function == null) {
                    throw new RuntimeException("Missing mapper function for type " + dataRange.getType());
                }

                addValue(msgs, map, function, c, c.getAddress());
                if (msgs.containsErrors()) {
                    break;
                }
            }
            if (msgs.containsErrors()) {
                break;
            }
        }
        dataRangeResultBuilder.values(map);
        return dataRangeResultBuilder.build();
    }

    /**
     * Applies the mapper to one cell and stores the result under its address, a null result
     * included. Validation failures become warnings, so reading goes on; any other exception is
     * passed to addException and the cell gets no entry. Returns false on failure and true after
     * storing.
     */
    private boolean addValue(GRIFMessages msgs, Map<CellAddress, Object> map, Function<Cell, ?> function, Cell c, CellAddress address) {

        Object o = null;
        try {
            o = function.apply(c);
        } catch (ValidationError v) {
            msgs.addWarning(v.getMessage());
            return false;
        } catch (Exception e) {
            msgs.addException(e);
            return false;
        }
        final Object old = map.put(address, o);

        // A second value at one address is only logged; the later value replaces the earlier one.
        if (old != null) {
            Loggeur.log(Level.SEVERE, "Already value at " + address.formatAsString());
        }
        return true;
    }

    /**
     * A separate exception type lets addValue treat failed expected-value checks as warnings,
     * apart from conversion failures.
     */
    private static class ValidationError extends GrifRuntimeException {

        public ValidationError(String msg) {
            super(msg);
        }
    }

    /**
     * Wraps a mapper so each result must be one of the range's expected values. With no expected
     * values the mapper is returned unchanged, and a null mapper stays null so read can report the
     * unsupported type.
     */
    private <T> Function<Cell, T> addChecker(DataRange dataRange, Function<Cell, T> fun) {
        if (fun == null) {
            return null;
        }

        if ((dataRange.getExpectedValues() == null) || (dataRange.getExpectedValues().isEmpty())) {
            return fun;
        }

        return cell -> {
            final T o = fun.apply(cell);
            // On optional ranges a null value passes; on required ones null has to be among the
            // expected values itself.
            if (dataRange.isOptional() && (o == null)) {
                return null;
            }
            if (dataRange.getType() == String.class) {
                // String ranges compare case-insensitively on toString, so "yes" matches an
                // expected "YES"; null matches only a null expected value.
                if (dataRange.getExpectedValues().stream().noneMatch(i -> (i == o) || ((i != null) && (o != null) && i.toString().equalsIgnoreCase(o.toString())))) {
                    throw new ValidationError(ResXls.msgFormat("VERIFY_ENUM", o == null ? "null" : o.toString(), dataRange.getUserDisplayType()));
                }
            } else {
                // Other types rely on equals through contains, so a Double 1.0 does not match an
                // expected Integer 1.
                if (!dataRange.getExpectedValues().contains(o)) {
                    throw new ValidationError(ResXls.msgFormat("VERIFY_ENUM", o == null ? "null" : o.toString(), dataRange.getUserDisplayType()));
                }
            }
            return o;
        };
    }

    /**
     * Picks a cell-to-value function by target type, testing enum, String, Number or CvtNumber,
     * Boolean, Date and LocalDateTime in that order; any other type gives null. Each function
     * reads the cell type when applied, so formula cells resolve through their cached result type.
     */
    @SuppressWarnings({"unchecked"})
    private <T> Function<Cell, T> getBuiltinMapper(Class<T> type, DataFormatter dataFormatter, FormulaEvaluator evaluator) {
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }
        if (type.isEnum()) {
            // Enum values are first matched by constant name on the uppercased text, so "low"
            // gives LOW. Failing that, the cell is read as a number and used as an ordinal: 2
            // gives the third constant, and a text cell "2" works too since getDoubleValue parses
            // text. If both fail, the error lists every constant name.
            return cell -> {
                final String value = getStringValue(cell, cell.getCellType(), dataFormatter, evaluator);
                if (value == null) {
                    return null;
                }
                try {
                    return (T) Enum.valueOf((Class) type, value.toUpperCase());
                } catch (Exception ee) {
                    try {
                        final Double dblValue = getDoubleValue(cell, cell.getCellType(), dataFormatter, evaluator);
                        if (dblValue == null) {
                            return null;
                        }
                        final int ordinal = dblValue.intValue();
                        return type.getEnumConstants()[ordinal];
                    } catch (Exception e) {

                        final StringBuilder sb = new StringBuilder();
                        boolean added = false;
                        for (T t : type.getEnumConstants()) {
                            if (added) {
                                sb.append(", ");
                            }
                            sb.append(((Enum) t).name());
                            added = true;
                        }

                        throw new GrifRuntimeException(ResXls.msgFormat("VERIFY_ENUM", value, sb.toString()));
                    }
                }
            };
        } else if (String.class.isAssignableFrom(type)) {
            return cell -> {
                return (T) getStringValue(cell, cell.getCellType(), dataFormatter, evaluator);
            };
        } else if (Number.class.isAssignableFrom(type) || CvtNumber.class.isAssignableFrom(type)) {
            return cell -> {
                // Numbers, including date cells turned into hours, are read as a double and then
                // converted to the requested class by CvtNumber.createNumber.
                final Double value = getDoubleValue(cell, cell.getCellType(), dataFormatter, evaluator);
                if (value == null) {
                    return null;
                }
                return (T) CvtNumber.createNumber(value, type);
            };
        } else if (Boolean.class.isAssignableFrom(type)) {
            return cell -> (T) getBooleanValue(cell, cell.getCellType(), dataFormatter, evaluator);
        } else if (Date.class.isAssignableFrom(type)) {
            return cell -> (T) getDateValue(cell, cell.getCellType(), dataFormatter, evaluator);
        } else if (LocalDateTime.class.isAssignableFrom(type)) {
            return cell -> (T) getLocalDateTimeValue(cell, cell.getCellType(), dataFormatter, evaluator);
        }
        return null;
    }

    /**
     * Returns null for blank, error and missing cells; numbers and booleans are formatted with the
     * cell's display format, and formulas are resolved once through the type of their cached
     * result.
     */
    private String getStringValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BLANK:
            case ERROR:
            case _NONE:
                return null;
            case BOOLEAN:
            case NUMERIC:
                return formatter.formatCellValue(cell, evaluator);
            case FORMULA:
                return getStringValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);

            case STRING:
                return cell.getStringCellValue();
            default:
                return null;
        }
    }

    /**
     * Booleans give 1.0 or 0.0, text is parsed with Double.parseDouble, which throws on
     * non-numeric text, and date-formatted numbers become hours since firstDataRangeDate.
     */
    private Double getDoubleValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
        if (type == null) {
            return null;
        }
        final String str;
        switch (type) {
            case BLANK:
            case ERROR:
            case _NONE:
                return null;
            case BOOLEAN:
                return cell.getBooleanCellValue() ? 1.0 : 0.0;
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {

                    // The first date seen becomes the origin and maps to 0.0. Example: a later
                    // cell 90 minutes after it gives 5400 seconds / 3600 = 1.5 hours; getSeconds
                    // drops fractions of a second, and an earlier date gives a negative value.
                    final Date date = getDateValue(cell, type, formatter, evaluator);
                    if (firstDataRangeDate == null) {
                        firstDataRangeDate = date;
                    }
                    final Duration dur = Duration.between(firstDataRangeDate.toInstant(), date.toInstant());
                    return dur.getSeconds() / 3600.0;
                } else {
                    return cell.getNumericCellValue();
                }
            case FORMULA:
                return getDoubleValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
            case STRING:
                // Text goes through the formatter before parsing; csvToXLSX stores every value as
                // text, so numbers from converted CSV files are parsed here.
                str = formatter.formatCellValue(cell, evaluator);
                if ((str != null) && (!str.isBlank())) {
                    return Double.parseDouble(str);
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Booleans map directly; non-date numbers are true only above zero, so 0 and -1 give false;
     * text is true only for "true" in any case, and any other text is false.
     */
    private Boolean getBooleanValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BLANK:
            case ERROR:
            case _NONE:
                return null;
            case BOOLEAN:
                return cell.getBooleanCellValue();
            case NUMERIC:
                // dates have no boolean value
                if (DateUtil.isCellDateFormatted(cell)) {
                    return null;
                } else {
                    return cell.getNumericCellValue() > 0.0;
                }
            case FORMULA:
                return getBooleanValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
            case STRING:
                return Boolean.parseBoolean(cell.getStringCellValue());
            default:
                return null;
        }
    }

    /**
     * Only date-formatted numbers and parseable text give a date; non-date numbers and booleans
     * give null rather than an error.
     */
    private Date getDateValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BLANK:
            case ERROR:
            case _NONE:
                return null;
            case BOOLEAN:
                return null;
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue();
                }
                return null;
            case FORMULA:
                return getDateValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
            // Text cells are parsed by DateMapper.parseToDate from their formatted text, and a
            // null result fails the cell with a message asking for ISO-8601.
            case STRING:
                final String dateString = formatter.formatCellValue(cell, evaluator);
                final Date date = DateMapper.parseToDate(dateString);
                if (date == null) {
                    throw new RuntimeException("Unrecognized date format " + dateString + ".\nPlease use an ISO-8601 date format.");
                }
                return date;
            default:
                return null;
        }
    }

    /**
     * Follows getDateValue for LocalDateTime, except that text is read raw with getStringCellValue
     * and parsed by DateMapper.parseToLocalDateTime.
     */
    private LocalDateTime getLocalDateTimeValue(Cell cell, CellType type, DataFormatter formatter, FormulaEvaluator evaluator) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case BLANK:
            case ERROR:
            case _NONE:
                return null;
            case BOOLEAN:
                return null;
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getLocalDateTimeCellValue();
                } else {
                    return null;
                }
            case FORMULA:

                // shared formulas that cannot be evaluated get a clearer message
                try {
                    // The recursive call either returns or throws, so this case never falls
                    // through to STRING. Only the exception whose message matches exactly is
                    // replaced by one naming the cell; any other exception is rethrown unchanged.
                    return getLocalDateTimeValue(cell, cell.getCachedFormulaResultType(), formatter, evaluator);
                } catch (Exception e) {
                    if (Objects.equals(e.getMessage(), "This cell has a shared formula and it seems setReadSharedFormulas has been set to false or the formula can't be evaluated")) {
                        throw new IllegalStateException("Shared formula " + cell.getAddress().toString() + " are not supported , copy past the formula on each row to fixe it");

                    } else {
                        throw e;
                    }

                }

            case STRING:
                final String dateString = cell.getStringCellValue();
                final LocalDateTime date = DateMapper.parseToLocalDateTime(dateString);
                if (date == null) {
                    throw new RuntimeException("Unrecognized date format " + dateString + "\nPlease use an ISO-8601 date format.");
                }
                return date;
            default:
                return null;
        }
    }

    /**
     * True when the file is larger than 10 MB and should be read as a stream.
     */
    private boolean shouldStream(File f) {
        // Integer division rounds down to whole megabytes, so a 10.9 MB file counts as 10 and is
        // opened whole, while 11 MB or more is streamed.
        return (f.length() / 1024 / 1024) > 10;
    }

    /**
     * Checks readability, then lets shouldStream choose the reader from the file size.
     */
    public Workbook openWorkbook(File file) throws IOException {
        if (!file.exists() || !file.canRead()) {
            throw new IOException("Cant't read file " + file.getPath());
        }
        return openWorkbook(file, shouldStream(file));
    }

    /**
     * Opens either with the streaming reader or fully through WorkbookFactory in read-only mode
     * with no password; the caller owns the returned workbook and closes it.
     */
    public Workbook openWorkbook(File file, boolean stream) throws IOException {

        // CSV files under 1 MB are converted to a temporary 'xlsx' first
        if (file.getName().endsWith(".csv") && ((file.length() / 1024 / 1024) < 1)) {
            // The size test is in whole megabytes, so any CSV below 1,048,576 bytes is converted.
            final File xlsxFile = csvToXLSX(file);
            if (xlsxFile == null)
                throw new IOException("Can't convert file " + file.getPath());
            file = xlsxFile;
            // The streaming choice is recomputed for the converted file, so the flag passed in
            // does not apply to a converted CSV.
            stream = shouldStream(file);
        }

        if (stream) {
            // openStreamWorkbook closes this stream once the reader is open.
            final InputStream is = new FileInputStream(file);
            return openStreamWorkbook(is);
        } else {
            return WorkbookFactory.create(file, null, true);
        }
    }

    private Workbook openStreamWorkbook(InputStream is) throws IOException {
        // Both settings are static in POI, so they hold for every later zip package opened in the
        // JVM: zip entries over 16 KB spill to temporary files, and package parts are kept in
        // temporary files rather than memory.
        ZipInputStreamZipEntrySource.setThresholdBytesForTempFiles(16 * 1024);
        ZipPackage.setUseTempFilePackageParts(true);

        Workbook workbook = StreamingReader.builder()
                .rowCacheSize(100) //number of rows to keep in memory
                .bufferSize(4096) //buffer size to use when reading InputStream to file
                .open(is);
        // The input is closed as soon as open returns, so callers must not reuse the stream they
        // passed in.
        is.close();
        return workbook;
    }

    /**
     * Writes the CSV into a one-sheet xlsx temporary file, with file prefix and sheet name taken
     * from the file name minus its last four characters. Every value is stored as trimmed text,
     * one CSV line per row starting at row 0.
     */
    public static File csvToXLSX(File file) {
        try {
            String basename = file.getName();
            basename = basename.substring(0, basename.length() - 4);
            File xlsxTmpFile = TemporaryFileCreator.createTempFile(basename, ".xlsx");
            // Construction du fichier xlsx
            XSSFWorkbook workBook = new XSSFWorkbook();
            XSSFSheet sheet = workBook.createSheet(basename);
            // Récupération delimiter
            // Récupération de la première ligne du fichier
            // comme délimiter.
            char sep = ',';
            String currentLine = null;
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                if ((currentLine = br.readLine()) != null) {
                    // Récupération des différentes séparations possible
                    String[] commaParts = currentLine.split(",");
                    String[] semicolonParts = currentLine.split(";");
                    String[] tabParts = currentLine.split("\t");

                    // The separator giving the most parts on the first line wins, ties going to
                    // comma, then semicolon. Example: "a;b;c" splits into 1, 3 and 1 parts, so ';'
                    // is chosen; an empty file keeps ','.
                    if (commaParts.length >= semicolonParts.length && commaParts.length >= tabParts.length) {
                        sep = ',';
                    } else if (semicolonParts.length >= commaParts.length && semicolonParts.length >= tabParts.length) {
                        sep = ';';
                    } else if (tabParts.length >= commaParts.length && tabParts.length >= semicolonParts.length) {
                        sep = '\t';
                    }
                }
            }

            // Empty fields, between separators or as empty quotes, come back as null, so those
            // cells are created but left blank.
            CSVParser parser = new CSVParserBuilder()
                    .withFieldAsNull(CSVReaderNullFieldIndicator.BOTH)
                    .withSeparator(sep) // Attention supprime le \t si présent!
                    .build();

            try (CSVReader csvReader = new CSVReaderBuilder(new FileReader(file))
                    .withCSVParser(parser)
                    .build()) {
                String[] cells;
                boolean firstRow = true;
                int rowNum = 0;

                // The file is read again from the start here; the first reader only sampled one
                // line.
                while ((cells = csvReader.readNext()) != null) {
                    XSSFRow currentRow = sheet.createRow(rowNum++);

                    for (int i = 0; i < cells.length; i++) {
                        // A cell is created for every field, so each row is as wide as its own
                        // line's field count.
                        Cell cell = currentRow.createCell(i);
                        if (cells[i] != null) {
                            cell.setCellValue(cells[i].trim());
                        }
                    }

                }
                csvReader.close();
            }

            // The whole workbook is written to the temporary file, whose path is returned for
            // openWorkbook to open.
            FileOutputStream fileOutputStream = new FileOutputStream(xlsxTmpFile);
            workBook.write(fileOutputStream);
            fileOutputStream.close();
            return xlsxTmpFile;
        } catch (Exception ex) {
            Loggeur.log(ex);
        }
        // Any failure is logged and gives null, which openWorkbook reports as an IOException.
        return null;
    }

}
