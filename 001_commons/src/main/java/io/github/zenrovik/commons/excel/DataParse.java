/*
 * Typed conversions of one spreadsheet cell, handed to DataReader.read callbacks to choose how a
 * cell is read.
 */
package io.github.zenrovik.commons.excel;

import java.time.LocalDate;
import java.time.LocalDateTime;

public interface DataParse {

    String stringValue();

    Integer integerValue();

    Double doubleValueWithPrecision(int precision);

    LocalDate dateValue();

    LocalDateTime datetimeValue();

}
