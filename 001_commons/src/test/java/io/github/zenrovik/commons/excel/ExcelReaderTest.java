/*
 * Builds a two-sheet workbook in memory, then reads its second sheet back through ExcelReader with
 * one column mapping per field and checks the parsed values. The rows cover a skipped header and a
 * skipped blank row, a date cell read both as a date and as a date-time, rounding, unevaluated
 * formulas, a boolean, an empty cell and a missing cell.
 */
package io.github.zenrovik.commons.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExcelReaderTest {

    /**
     * Target of each data row; every field is set by exactly one mapping in the read call, and
     * column 3 feeds both day and time.
     */
    static class Item {
        String name;
        Integer count;
        Double price;
        LocalDate day;
        LocalDateTime time;
        Double total;
        String flag;
        String blank;
        Integer next;
        String label;
    }

    @Test
    void readsOneObjectPerWrittenRowAfterTheHeaderOfTheAskedSheet() throws Exception {
        LocalDateTime time = LocalDateTime.of(2024, 3, 5, 14, 30, 15);
        byte[] bytes;
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Sheet index 0 holds text that must not appear in the result, so reading index 1
            // shows that the sheet argument is honoured.
            workbook.createSheet("其他").createRow(1).createCell(0).setCellValue("不读");
            XSSFSheet sheet = workbook.createSheet("商品");
            sheet.createRow(0).createCell(0).setCellValue("名称");
            CellStyle dateStyle = workbook.createCellStyle();
            // setCellValue with a LocalDateTime stores a serial number, and this style gives the
            // cell a date format so it is seen as a date rather than a plain number.
            dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
            // rows 1 and 3; row 2 is never written
            for (int i = 1; i <= 2; i++) {
                // i = 1 writes row index 1 and i = 2 writes row index 3; formulas use 1-based
                // references, so row index 3 is referred to as row 4, e.g. B4*C4.
                XSSFRow row = sheet.createRow(i * 2 - 1);
                row.createCell(0).setCellValue("苹果" + i);
                row.createCell(1).setCellValue(i * 10);
                // With precision 2 this must read as 2.35, so the halfway digit rounds up.
                row.createCell(2).setCellValue(2.345);
                row.createCell(3).setCellValue(time);
                row.getCell(3).setCellStyle(dateStyle);
                // Nothing here evaluates the formulas, so the expected totals require the reader
                // to compute them: for i = 2, 20 * 2.345 = 46.9, kept as 46.9 at precision 1.
                row.createCell(4).setCellFormula("B" + i * 2 + "*C" + i * 2);
                row.createCell(5).setCellValue(true);
                if (i == 1) {
                    // Only the first row gets an empty cell in column 6; the second row has none,
                    // yet its blank field is still expected to be an empty string.
                    row.createCell(6);
                }
                row.createCell(7).setCellFormula("B" + i * 2 + "+1");
                row.createCell(8).setCellFormula("A" + i * 2 + "&\"!\"");
            }
            workbook.write(out);
            bytes = out.toByteArray();
        }

        // Index 1 is the sheet named 商品, created after 其他; the header row 0 and the unwritten row
        // 2 yield no objects, leaving two items.
        List<Item> items = ExcelReader.getInstance(new ByteArrayInputStream(bytes)).read(1, reader -> reader
                .read((Item o, String v) -> o.name = v, 0, DataParse::stringValue)
                .read((Item o, Integer v) -> o.count = v, 1, DataParse::integerValue)
                .read((Item o, Double v) -> o.price = v, 2, p -> p.doubleValueWithPrecision(2))
                .read((Item o, LocalDate v) -> o.day = v, 3, DataParse::dateValue)
                .read((Item o, LocalDateTime v) -> o.time = v, 3, DataParse::datetimeValue)
                .read((Item o, Double v) -> o.total = v, 4, p -> p.doubleValueWithPrecision(1))
                .read((Item o, String v) -> o.flag = v, 5, DataParse::stringValue)
                .read((Item o, String v) -> o.blank = v, 6, DataParse::stringValue)
                .read((Item o, Integer v) -> o.next = v, 7, DataParse::integerValue)
                .read((Item o, String v) -> o.label = v, 8, DataParse::stringValue), Item::new);

        assertEquals(2, items.size());
        Item second = items.get(1);
        assertEquals("苹果2", second.name);
        assertEquals(20, second.count);
        assertEquals(2.35, second.price);
        assertEquals(time.toLocalDate(), second.day);
        assertEquals(time, second.time);
        assertEquals(46.9, second.total);
        assertEquals("true", second.flag);
        assertEquals("", second.blank);
        assertEquals(21, second.next);
        assertEquals("苹果2!", second.label);
        assertEquals("苹果1", items.get(0).name);
    }
}
