package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** watchlists.json as WatchLists.write puts it and WatchLists.read parses it. */
class WatchListsTest {

  @TempDir
  Path dir;

  /** The parse step of WatchLists.read, which itself only looks in the current workspace. */
  private static List<WatchList> read(File f) {
    List<WatchList> out = new java.util.ArrayList<>();
    for (JSONObject o : new JSONArray(Util.readFile(f)).asObjList()) out.add(WatchList.fromJson(o.toMap()));
    return out;
  }

  @Test
  void listsSurviveWriteAndRead() {
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("WLTST", Enums.InstrumentType.STOCK, "NASDAQ", "USD"));
    WatchList wl = new WatchList("Tech, large caps");
    wl.getEntries().add(new WLSection("Chips, US", null, Enums.ChartLink.RED));
    wl.getEntries().add(new WLTicker(ins.getKey()));
    wl.getEntries().add(new WLSection("Other"));
    WatchLists.create(wl);
    WatchLists.write(dir.toFile());
    WatchLists.remove(wl);

    WatchList back = read(new File(dir.toFile(), "watchlists.json")).get(0);
    assertEquals(wl.getId(), back.getId());
    assertEquals("Tech, large caps", back.getName());
    assertEquals(3, back.getEntries().size());
    WLSection chips = (WLSection) back.getEntries().get(0);
    assertEquals("Chips, US", chips.getName());
    assertEquals(Enums.ChartLink.RED, chips.getLink());
    assertEquals(ins.getKey(), ((WLTicker) back.getEntries().get(1)).getKey());
    assertEquals(List.of(back.getEntries().get(1)), back.getSectionTickers(chips));
    assertEquals("Other", ((WLSection) back.getEntries().get(2)).getName());
    assertNull(((WLSection) back.getEntries().get(2)).getLink());
  }

  @Test
  void listWithoutIdGetsOneAndUnknownEntriesAreSkipped() {
    Map m = new HashMap();
    m.put("name", "Old");
    m.put("entries", List.of("SECTION:\"A\"", 7));
    WatchList wl = WatchList.fromJson(m);
    assertEquals("Old", wl.getName());
    assertEquals(1, wl.getEntries().size());
    assertEquals(false, Util.isEmpty(wl.getId()));
  }
}
