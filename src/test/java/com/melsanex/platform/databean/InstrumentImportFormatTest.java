package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstrumentImportFormatTest {

  @TempDir
  Path dir;

  @Test
  void spaceSeparatedPrnFileIsReadByColumn() throws Exception {
    File f = dir.resolve("LIST.PRN").toFile();
    Files.writeString(f.toPath(), "Symbol   Exchange  Currency\nIBM   NYSE   USD\n");
    InstrumentImportFormat format = new InstrumentImportFormat();
    format.detectFormat(f);
    List<String> tokens = format.tokenize("IBM   NYSE   USD");
    assertEquals("IBM", format.getSymbol(tokens));
    assertEquals("NYSE", format.getExchange(tokens));
  }
}
