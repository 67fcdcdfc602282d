package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.bars.Bar2;
import app.study.StudyFactory;
import app.ui3.StudyEntry;

import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.Operator;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.HistData;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melsanex.platform.common.Enums.ElliottWaveScanPattern;
import com.melsanex.platform.common.Enums.HarmonicScanPattern;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.sdk.common.BarSize;

class ScanInfoTest {

  @TempDir
  Path dir;

  @AfterEach
  void clear() { ScanInfo.clear(); }

  @Test
  void savedScansAreReadBackWithTheirSettings() throws Exception {
    Path file = dir.resolve("scans.json");
    Files.writeString(file, "[{\"name\":\"Bats\",\"type\":\"HARMONIC\",\"pattern\":\"BAT\",\"barSizes\":[\"LINEAR|MINUTE|15\"],"
        + "\"data\":{\"min\":100,\"max\":300,\"useAll\":true}},"
        + "{\"name\":\"Waves\",\"type\":\"ELLIOTT_WAVE\",\"pattern\":\"WAVE3\",\"decompose\":{\"all\":true,\"levels\":2}}]");
    ScanInfo.read(file.toFile());
    assertEquals(List.of("Bats", "Waves"), ScanInfo.getNames());
    // Without a scanner licence the scans stay listed by name but none is offered.
    assertTrue(ScanInfo.getAll().isEmpty());
    assertNull(ScanInfo.find("Bats"));
  }

  @Test
  void aScanEntryIsReadIntoItsFields() {
    ScanInfo bats = new ScanInfo(new JSONObject("{\"name\":\"Bats\",\"type\":\"HARMONIC\",\"pattern\":\"BAT\","
        + "\"barSizes\":[\"LINEAR|MINUTE|15\"],\"data\":{\"min\":100,\"max\":300,\"useAll\":true}}"));
    assertEquals(ScanType.HARMONIC, bats.getType());
    assertEquals(HarmonicScanPattern.BAT, bats.getGartleyPattern());
    assertEquals(List.of(BarSize.getBarSize(15)), bats.getBarSizes());
    assertEquals(100, bats.getMinBars());
    assertEquals(300, bats.getMaxBars());
    assertTrue(bats.isUseAllData());
    assertFalse(bats.isExtendedData());
    // Scans saved under the old type name GARTLEY are harmonic scans.
    assertEquals(ScanType.HARMONIC, new ScanInfo(new JSONObject("{\"name\":\"Old\",\"type\":\"GARTLEY\",\"pattern\":\"CRAB\"}")).getType());
    // Elliott wave scans keep their decomposition; with no data block the 250-bar defaults stay.
    ScanInfo waves = new ScanInfo(new JSONObject("{\"name\":\"Waves\",\"type\":\"ELLIOTT_WAVE\",\"pattern\":\"WAVE3\","
        + "\"decompose\":{\"all\":true,\"levels\":2}}"));
    assertEquals(ElliottWaveScanPattern.WAVE3, waves.getEWPattern());
    assertEquals(2, waves.getDecomposeLevels());
    assertTrue(waves.isDecomposeAll());
    assertEquals(250, waves.getMinBars());
  }

  @Test
  void aScanRegisteredUnderATakenNameReplacesTheOldOne() {
    ScanInfo first = new ScanInfo("Mine");
    ScanInfo.register(first);
    ScanInfo.register(first);
    ScanInfo.register(new ScanInfo("Other"));
    ScanInfo.register(new ScanInfo("Mine"));
    assertEquals(List.of("Other", "Mine"), ScanInfo.getNames());
  }

  /** Daily bars from June 3, 2024 whose closes move by step each day from start. */
  private static List<Bar2> dailyBars(float start, float step) {
    List<Bar2> bars = new ArrayList<>();
    for (int i = 0; i < 60; i++) {
      float c = start + i * step;
      Bar2 bar = ChartUtil.createBar(BarSize.getBarSize(1440), 1_717_372_800_000L + i * 86_400_000L, c + 0.5f, c - 0.5f, c, c, 1000f);
      bar.setComplete(true);
      bars.add(bar);
    }
    return bars;
  }

  /** A study scan as the scanner wizard makes it: one RSI, the condition that it is over the level. */
  private static ScanInfo rsiOver(double level, List instruments) {
    // The program registers its chart and bar themes at start; studies take their colours from them.
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    if (BarTheme.getThemes().isEmpty()) BarTheme.init();
    ScanInfo scan = new ScanInfo("RSI over " + level);
    scan.setType(ScanType.STUDY);
    scan.setScanList(instruments);
    scan.setBarSizes(List.of(BarSize.getBarSize(1440)));
    Study rsi = StudyFactory.createStudy2(StudyFactory.findStudyInfo("RSI"));
    StudyEntry entry = new StudyEntry(rsi, StudyFactory.createDefaultConfig(rsi, null));
    scan.setStudies(new ArrayList<>(List.of(entry)));
    StudyCondition over = new StudyCondition();
    over.setStudy(entry);
    over.setVariable(rsi.getRuntimeDescriptor().getExportedValues().get(0));
    over.setOperator(Operator.GT);
    over.setValue(level);
    scan.setConditions(new ArrayList<>(List.of(over)));
    return scan;
  }

  @Test
  void aConditionOnTheCurrentBarIsReadBackOnTheCurrentBar() {
    // Its "latest" is left out of the saved scan, being the default.
    ScanInfo scan = rsiOver(50, List.of());
    JSONObject saved = new JSONObject(scan.toJSON()).getObjList("conditions").get(0);
    assertTrue(StudyCondition.fromJSON(saved, scan.getStudies()).isLatestBar());
  }

  @Test
  void aStudyScanFindsTheInstrumentsWhoseBarsMeetItsConditions() throws Exception {
    Field workingDir = Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    Object before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    MWInstrument up = MWInstrument.createAndRegister(new MWInstrument("SCUP", InstrumentType.STOCK, "NYSE", "USD"));
    MWInstrument down = MWInstrument.createAndRegister(new MWInstrument("SCDN", InstrumentType.STOCK, "NYSE", "USD"));
    try {
      HistData.importBars(up, dailyBars(100, 1), false);
      HistData.importBars(down, dailyBars(200, -1), false);
      // Closes that only rise have an RSI of 100, closes that only fall one of 0.
      List<ScanResult> found = rsiOver(70, List.of(up, down)).scan();
      assertEquals(1, found.size());
      assertEquals(up, found.get(0).getAnalysis().getInstrument());
      assertEquals(BarSize.getBarSize(1440), found.get(0).getBarSize());
      assertEquals(0, found.get(0).getBarIndex());
      assertTrue(rsiOver(100, List.of(up, down)).scan().isEmpty());
    } finally {
      MWInstrument.remove(up);
      MWInstrument.remove(down);
      workingDir.set(null, before);
    }
  }
}
