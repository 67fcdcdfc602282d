package app.dalralio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CsvRowTest {

  @Test
  void columnsSplitOutsideQuotesAndDecode() {
    CsvRow row = new CsvRow();
    row.parse("a,\"b,c\",\"say \"\"hi\"\"\",,12.5,\"x\\ny\",+42,-2147483648,NAN,");
    assertEquals(10, row.getColumnCount());
    assertEquals("a", row.getString(0));
    assertEquals("b,c", row.getString(1));
    assertEquals("say \"hi\"", row.getString(2));
    assertEquals("", row.getString(3));
    assertEquals(12.5f, row.getFloat(4));
    assertEquals("x\ny", row.getString(5));
    assertEquals(42, row.getInt(6));
    assertEquals(Integer.MIN_VALUE, row.getInt(7));
    assertTrue(Float.isNaN(row.getFloat(8)));
    assertEquals("", row.getString(9));
    assertEquals(0f, row.getFloat(10));
    assertThrows(IndexOutOfBoundsException.class, () -> row.getString(10));
  }

  @Test
  void timestampIsShiftedToUtcAndCheckedForCalendarLimits() {
    CsvRow row = new CsvRow();
    // 2024-03-04 09:30:00.250 at +01:30 is 08:00:00.250 UTC; 2024-03-04 00:00 UTC = 1709510400000.
    row.parse("20240304-093000.250+0130,20240304-093000.250-0100,20240229-000000.000+0000,"
        + "20230229-000000.000+0000,20240304-240000.000+0000,2024-03-04");
    assertEquals(1_709_510_400_000L + 8 * 3_600_000L + 250, row.getTimestamp(0));
    assertEquals(1_709_510_400_000L + 10 * 3_600_000L + 30 * 60_000L + 250, row.getTimestamp(1));
    // 2024-02-29 is 4 days before 2024-03-04.
    assertEquals(1_709_510_400_000L - 4 * 86_400_000L, row.getTimestamp(2));
    assertEquals(CsvRow.NULL_LONG, row.getTimestamp(3));
    assertEquals(CsvRow.NULL_LONG, row.getTimestamp(4));
    assertEquals(CsvRow.NULL_LONG, row.getTimestamp(5));
    assertEquals(0, CsvRow.toEpochDay(1970, 1, 1));
    assertEquals(-1, CsvRow.toEpochDay(1969, 12, 31));
  }
}
