package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melsanex.platform.common.Enums.InstrumentType;

class TickImportFormatTest {

  @Test
  void compactStampsWithATwoDigitYearAreReadWithATwoDigitYear() {
    assertEquals("yyMMddHHmmss", TickImportFormat.detectDateFormat(List.of("240102093000", "240102093005")).toPattern());
  }

  @Test
  void headerDateColumnNamedDTYYYYMMDDMapsTheColumns(@TempDir File dir) throws Exception {
    File f = new File(dir, "ticks.csv");
    Files.writeString(f.toPath(), "DTYYYYMMDD,TIME,BID,ASK,PRICE,VOLUME\n"
        + "20240102,09:30:00,101.00,101.50,101.25,5\n20240102,09:30:01,101.00,101.50,101.50,3\n");
    TickImportFormat fmt = new TickImportFormat(new MWInstrument("TIF1", InstrumentType.FUTURE, "CME", "USD"), null);
    fmt.detectFormat(f);
    assertEquals(101.25f, fmt.getPrice(fmt.tokenize("20240102,09:30:00,101.00,101.50,101.25,5")));
  }
}
