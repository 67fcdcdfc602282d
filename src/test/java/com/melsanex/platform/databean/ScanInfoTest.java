package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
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
}
