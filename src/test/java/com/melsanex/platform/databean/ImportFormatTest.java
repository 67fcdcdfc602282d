package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import java.util.TimeZone;

import com.melsanex.common.MWException;

import org.junit.jupiter.api.Test;

class ImportFormatTest {

  private static final long HOUR = 3_600_000L;
  /** 2024-03-04 00:00 UTC. */
  private static final long MONDAY = 1_709_510_400_000L;

  private static ImportFormat detect(String fileName, String text) throws Exception {
    ImportFormat format = new ImportFormat(TimeZone.getTimeZone("UTC"));
    format.detectFormat(new BufferedReader(new StringReader(text)), fileName);
    return format;
  }

  @Test
  void headerNamesTheColumnsAndTheFileNameTheBarSizeAndHours() throws Exception {
    ImportFormat format = detect("NQ 5 MIN RTH.csv",
        "Date,Time,Open,High,Low,Close,Volume,OpenInt\n"
        + "03/04/2024,09:30,18000.25,18010.5,17990,18005.75,1200,300\n"
        + "03/04/2024,09:35,18005.75,18012,18001,18011.25,900,301\n");
    assertEquals(5, format.getBarSize());
    assertEquals(Boolean.TRUE, format.isRTH());
    assertEquals("NQ", format.getSymbol());
    assertTrue(format.isPriceData());
    assertEquals(0.01, format.getMinTick(), 1e-12);
    List fields = format.tokenize("03/04/2024,09:35,18005.75,18012,18001,18011.25,900,301");
    assertEquals(MONDAY + 9 * HOUR + 35 * 60_000L, format.getTime(fields));
    assertEquals(18005.75f, format.getOpen(fields));
    assertEquals(18012f, format.getHigh(fields));
    assertEquals(18001f, format.getLow(fields));
    assertEquals(18011.25f, format.getClose(fields));
    assertEquals(900f, format.getVolume(fields));
    assertEquals(301L, format.getOpenInterest(fields));
  }

  @Test
  void barSizeIsTheSmallestGapSnappedDownToAnAllowedSize() throws Exception {
    // Daily dates: 1440.
    assertEquals(1440, detect("X.csv", "Date,Close\n20240304,10\n20240305,11\n20240306,12\n").getBarSize());
    // Hourly rows: 60 minutes snaps down to 30.
    ImportFormat hourly = detect("X.csv", "Date,Open,High,Low,Close\n"
        + "2024-03-04 10:00,1,2,0.5,1.5\n2024-03-04 11:00,1.5,2,1,1.75\n2024-03-04 12:00,1.75,2,1,1.25\n");
    assertEquals(30, hourly.getBarSize());
    // Separate date and time columns: the rows of one day are 5 minutes apart.
    assertEquals(5, detect("X.csv", "Date,Time,Close\n20240304,09:30,1\n20240304,09:35,2\n20240304,09:40,3\n").getBarSize());
    // Whole-number prices give a tick of 1.
    assertEquals(1.0, detect("X.csv", "Date,Close\n20240304,10\n20240305,11\n").getMinTick(), 1e-12);
  }

  @Test
  void filesThatCannotBeReadAsPricesAreRejected() {
    // A .csv file whose lines have no commas.
    assertThrows(MWException.class, () -> detect("X.csv", "title\n20240304 10 11 9 10.5\n20240305 10 11 9 10.5\n"));
    // A header without a close column.
    assertThrows(MWException.class, () -> detect("X.csv", "Date,Open,High,Low,Volume\n20240304,1,2,0.5,10\n20240305,1,2,0.5,10\n"));
    // 15-minute bars named in the file name are not an allowed size.
    assertThrows(MWException.class, () -> detect("ES 15 MIN.csv", "Date,Close\n20240304,10\n20240305,11\n"));
  }

  @Test
  void headerlessLinesAreGuessedFromTheirValues() throws Exception {
    ImportFormat format = detect("X.csv", "20240304,10.5,11.25,9.75,11,5200\n20240305,11,12,10.5,11.5,4100\n20240306,11.5,12.5,11,12,3900\n");
    List fields = format.tokenize("20240305,11,12,10.5,11.5,4100");
    assertEquals(11f, format.getOpen(fields));
    assertEquals(12f, format.getHigh(fields));
    assertEquals(10.5f, format.getLow(fields));
    assertEquals(11.5f, format.getClose(fields));
    assertEquals(4100f, format.getVolume(fields));
    assertEquals(1440, format.getBarSize());
    assertFalse(format.isBidAskData());
  }

  @Test
  void aTimeWithASingleDigitHourIsReadAsThatTime() throws Exception {
    ImportFormat format = detect("X.csv", "Date,Time,Close\n20240304,9:30,1\n20240304,9:35,2\n20240304,9:40,3\n");
    assertEquals(MONDAY + 9 * HOUR + 35 * 60_000L, format.getTime(format.tokenize("20240304,9:35,2")));
    assertEquals(5, format.getBarSize());
  }
}
