package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.ValueCodec;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;

class NewsDirectoryTest {

  /** 2024-03-04 12:00 UTC. */
  private static final long NOON = 1_709_553_600_000L;
  private static final long HOUR = 3_600_000L;

  @Test
  void storiesAreKeptNewestFirstAndARepeatedStoryIsUpdated() {
    News older = NewsDirectory.register("NWSA", "nd-1", "Older story", NOON, "Wire", null, null, ServiceType.IB);
    News newer = NewsDirectory.register("NWSB|NWSA", "nd-2", "Newer story", NOON + HOUR, "Wire", null, null, ServiceType.IB);
    older.setViewed(true);
    // The same story id released again is the same item: symbols merge, it turns unread and moves
    // to the top.
    News again = NewsDirectory.register("NWSC", "nd-1", "Older story, updated", NOON + 2 * HOUR, "Wire", null, null, ServiceType.IB);
    assertSame(older, again);
    assertEquals(NOON + 2 * HOUR, again.getUpdated());
    assertFalse(again.isViewed());
    assertTrue(again.containsSymbol("NWSC"));
    List<?> all = NewsDirectory.getAll();
    assertTrue(all.indexOf(again) < all.indexOf(newer));
    MWInstrument b = new MWInstrument("NWSB", InstrumentType.STOCK, "NASDAQ", "USD");
    assertEquals(List.of(newer), NewsDirectory.getByInstrument(b));
  }

  @Test
  void aStoryIsWrittenAndReadBackAsACsvLine() throws Exception {
    News news = new News("st-9", "Wire", "Rates, held", "http://example.invalid/9", "FOMC", "NWSX|NWSY", NOON, ServiceType.IB);
    news.setViewed(true);
    Map map = new LinkedHashMap();
    News.addIds(news, map, 1);
    StringWriter text = new StringWriter();
    try (PrintWriter out = new PrintWriter(text)) {
      ValueCodec.writeMap(out, map);
      News.toCSV(news, map, out);
    }
    BufferedReader in = new BufferedReader(new StringReader(text.toString()));
    Map read = ValueCodec.parseMap(in.readLine());
    News back = News.fromCSV(in.readLine(), read);
    assertEquals("st-9", back.getStoryId());
    assertEquals("Wire", back.getSource());
    assertEquals("Rates, held", back.getHeadline());
    assertEquals(ServiceType.IB, back.getService());
    assertEquals(NOON, back.getReleased());
    assertTrue(back.isViewed());
    assertTrue(back.containsSymbol("FOMC"));
  }

  @Test
  void aFilterMatchesOnTimeSymbolAndHeadlineText() {
    News news = new News("st-10", "Wire", "Chip maker beats estimates", null, null, "NWSM", NOON, ServiceType.IB);
    // The news table fills its filter through the setters.
    NewsFilter filter = new NewsFilter();
    filter.setSymbol("nwsq, nwsm");
    filter.setSearchText("beats");
    filter.setSince(NOON);
    assertTrue(news.matches(filter));
    filter.setSymbol("NWSQ");
    assertFalse(news.matches(filter));
    filter.setSymbol(null);
    filter.setSearchText("misses");
    assertFalse(news.matches(filter));
    filter.setSearchText(null);
    filter.setSince(NOON + 1);
    assertFalse(news.matches(filter));
  }

  @Test
  void aStoryUpdatedLaterIsKeptOnceInTheHistory() {
    long day = 24 * HOUR;
    News first = NewsDirectory.register("NWSD", "nd-3", "First of three", NOON - 30 * day, "Wire", null, null, ServiceType.IB);
    NewsDirectory.register("NWSD", "nd-4", "Second of three", NOON - 29 * day, "Wire", null, null, ServiceType.IB);
    NewsDirectory.register("NWSD", "nd-5", "Third of three", NOON - 28 * day, "Wire", null, null, ServiceType.IB);
    NewsDirectory.register("NWSD", "nd-3", "First of three, revised", NOON + 30 * day, "Wire", null, null, ServiceType.IB);
    assertEquals(1, Collections.frequency(NewsDirectory.getAll(), first));
    assertSame(first, NewsDirectory.getAll().get(0));
  }
}
