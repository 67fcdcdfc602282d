package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TickImportFormatTest {

  @Test
  void compactStampsWithATwoDigitYearAreReadWithATwoDigitYear() {
    assertEquals("yyMMddHHmmss", TickImportFormat.detectDateFormat(List.of("240102093000", "240102093005")).toPattern());
  }
}
