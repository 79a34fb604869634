/*
 * Fills one object of type T from one spreadsheet row. Each read call fetches a cell by column
 * index, wraps it in a DataParse, lets the caller's function convert it, and passes the result to
 * a setter-style consumer on the object. Calls chain because read returns this, and build hands
 * the object back after the reads. Every conversion goes through getCellValue, which also logs the
 * sheet, position and value of each read.
 */
package io.github.zenrovik.commons.excel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.function.BiConsumer;
import java.util.function.Function;

import lombok.extern.slf4j.Slf4j;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;

@Slf4j
public class DataReader<T> {

    private final T object;

    private final Row row;

    /**
     * Holds the cell of the latest read; the DataParse methods read this field, so a DataParse
     * kept and used after a later read sees the later cell.
     */
    private Cell cell;

    private final String sheetName;

    /**
     * Shared by all rows of one ExcelReader.read call; used here only for formula cells.
     */
    private final FormulaEvaluator evaluator;

    DataReader(String sheetName, T object, Row row, FormulaEvaluator evaluator) {
        this.sheetName = sheetName;
        this.object = object;
        this.row = row;
        this.evaluator = evaluator;
    }

    public <R> DataReader<T> read(BiConsumer<T, R> consumer, int cellIndex, Function<DataParse, R> function) {
        // A missing cell comes back as blank instead of null, so conversions see an empty string
        // rather than a null cell.
        this.cell = this.row.getCell(cellIndex, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        DataParse dataParse = new DataParse() {
            @Override
            public String stringValue() {
                return getCellValue(cell, "读取字符串").toString();
            }

            @Override
            public Integer integerValue() {
                // Parses the displayed text, so a blank cell, a decimal such as "3.5" or a grouped
                // number such as "1,234" throws NumberFormatException, which is not wrapped or
                // logged here.
                return Integer.parseInt(getCellValue(cell, "读取整数").toString());
            }

            @Override
            public Double doubleValueWithPrecision(int precision) {
                // Rounds the displayed text half up, e.g. "2.345" with precision 2 gives 2.35; the
                // text already holds only the decimals the cell's format shows.
                return new BigDecimal(getCellValue(cell, "读取浮点数").toString())
                        .setScale(precision, RoundingMode.HALF_UP).doubleValue();
            }

            @Override
            public LocalDate dateValue() {
                // Only a date-formatted numeric cell yields a LocalDateTime; any other cell,
                // formula cells included, gives a String or Boolean and the cast throws
                // ClassCastException.
                LocalDateTime localDateTime = (LocalDateTime) getCellValue(cell, "读取日期");
                return localDateTime.toLocalDate();
            }

            @Override
            public LocalDateTime datetimeValue() {
                return (LocalDateTime) getCellValue(cell, "读取时间");
            }
        };
        // The converted value is computed first, then stored on the object by the consumer, e.g. a
        // setter reference.
        consumer.accept(this.object, function.apply(dataParse));
        return this;
    }

    T build() {
        return object;
    }

    /**
     * Returns a LocalDateTime, String or Boolean depending on the cell type, or "" for
     * blank and other types. Any failure is logged and rethrown unchecked.
     */
    private Object getCellValue(Cell cell, String msg) {
        try {
            DataFormatter dataFormatter = new DataFormatter();
            Object ans = "";
            switch (cell.getCellType()) {
                case NUMERIC -> {
                    // Excel stores dates as day-count numbers, so only the cell's format tells a
                    // date from a plain number.
                    if (DateUtil.isCellDateFormatted(cell)) {
                        Date date = DateUtil.getJavaDate(cell.getNumericCellValue());
                        ans = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
                    } else {
                        // Gives the number as the cell's format displays it, e.g. "12.50" or
                        // "45%", so every later conversion parses displayed text.
                        ans = dataFormatter.formatCellValue(cell);
                    }
                }
                case STRING -> ans = dataFormatter.formatCellValue(cell);
                case BOOLEAN -> ans = cell.getBooleanCellValue();
                // The evaluated result as the cell's format displays it, like the other cells.
                case FORMULA -> ans = dataFormatter.formatCellValue(cell, evaluator);
                default -> {
                }
            }
            // Row and column are logged 1-based by adding 1 to the zero-based indexes.
            log.info("当前读取的sheet名称:{},行数:{},列数:{},单元格位置:{},单元格类型:{},读取的方法:{},单元格的值:{}",
                    sheetName,
                    row.getRowNum() + 1,
                    cell.getColumnIndex() + 1,
                    cell.getAddress().formatAsString(),
                    cell.getCellType(),
                    msg,
                    ans);
            return ans;
        } catch (Exception e) {
            // Logs the same position without a value so the failing cell can be found.
            log.info("当前读取的sheet名称:{},行数:{},列数:{},单元格位置:{},单元格类型:{},读取的方法:{}",
                    sheetName,
                    row.getRowNum() + 1,
                    cell.getColumnIndex() + 1,
                    cell.getAddress().formatAsString(),
                    cell.getCellType(),
                    msg);
            throw new RuntimeException(e);
        }

    }

}
