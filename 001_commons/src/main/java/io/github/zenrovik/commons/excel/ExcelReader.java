/*
 * Loads an .xlsx workbook from a stream and turns each data row of a chosen sheet into an object.
 * read creates a new object and DataReader per row, lets the caller's consumer chain cell reads on
 * it, then collects the filled objects in row order. One formula evaluator is shared by all rows
 * of a call.
 */
package io.github.zenrovik.commons.excel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@Slf4j
public class ExcelReader {

    private XSSFWorkbook xssfWorkbook;

    private ExcelReader() {
    }

    /**
     * Parses the whole stream into memory and then closes it; the instance can then be read many
     * times.
     */
    public static ExcelReader getInstance(InputStream inputStream) throws IOException {
        ExcelReader excelReader = new ExcelReader();
        excelReader.xssfWorkbook = new XSSFWorkbook(inputStream);
        inputStream.close();
        return excelReader;
    }

    /**
     * sheetIndex is zero-based; the supplier must give a fresh object per row, as each row's
     * object is added to the list as is.
     */
    public <T> List<T> read(Integer sheetIndex, Consumer<DataReader<T>> dataReaderConsumer, Supplier<T> supplier) {
        XSSFSheet sheet = xssfWorkbook.getSheetAt(sheetIndex);
        List<T> ans = new ArrayList<>();
        XSSFFormulaEvaluator evaluator = xssfWorkbook.getCreationHelper().createFormulaEvaluator();
        // row 0 is the header row; rows never written are skipped
        for (int j = 1; j <= sheet.getLastRowNum(); j++) {
            Row row = sheet.getRow(j);
            if (row == null) {
                continue;
            }
            DataReader<T> dataReader = new DataReader<>(sheet.getSheetName(), supplier.get(), row, evaluator);
            dataReaderConsumer.accept(dataReader);
            ans.add(dataReader.build());
        }

        return ans;
    }

}
