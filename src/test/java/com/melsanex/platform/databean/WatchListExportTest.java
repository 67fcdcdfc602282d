package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;

import java.io.File;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One watch list written to a file and read back as the watch list menu's export and import do. */
class WatchListExportTest {

  @TempDir
  Path dir;

  private WatchList existing;

  @AfterEach
  void dropList() {
    WatchLists.remove(existing);
  }

  private static void export(WatchList wl, File file) {
    Util.writeFile(file, new JSONObject(wl.toJson()).toString(2));
  }

  private static WatchList importFrom(File file) {
    return WatchLists.replace(WatchList.fromJson(new JSONObject(Util.readFile(file)).toMap()));
  }

  @Test
  void importedListReplacesTheEntriesOfTheListOfTheSameName() {
    MWInstrument a = MWInstrument.createAndRegister(new MWInstrument("WLEXA", Enums.InstrumentType.STOCK, "NASDAQ", "USD"));
    MWInstrument b = MWInstrument.createAndRegister(new MWInstrument("WLEXB", Enums.InstrumentType.STOCK, "NASDAQ", "USD"));
    WatchList shared = new WatchList("Swing exp");
    shared.getEntries().add(new WLSection("Longs"));
    shared.getEntries().add(new WLTicker(b.getKey()));
    File file = new File(dir.toFile(), "Swing exp.json");
    export(shared, file);

    existing = new WatchList("Swing exp");
    existing.getEntries().add(new WLTicker(a.getKey()));
    WatchLists.create(existing);

    WatchList imported = importFrom(file);
    assertSame(existing, imported);
    assertEquals(2, imported.getEntries().size());
    assertEquals("Longs", ((WLSection)imported.getEntries().get(0)).getName());
    assertEquals(b.getKey(), ((WLTicker)imported.getEntries().get(1)).getKey());
  }
}
