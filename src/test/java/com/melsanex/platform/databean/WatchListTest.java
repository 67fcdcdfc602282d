package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Moving a section of a watch list up or down takes its tickers along. */
class WatchListTest {

  private static WatchList list(Object... entries) {
    WatchList wl = new WatchList("Moves");
    for (Object e : entries) wl.getEntries().add(e);
    return wl;
  }

  private static List<String> names(WatchList wl) {
    List<String> out = new ArrayList<>();
    for (Object e : wl.getEntries()) out.add(e instanceof WLSection s ? s.getName() : ((WLTicker) e).getKey());
    return out;
  }

  @Test
  void sectionMovesUpAboveThePreviousSectionWithItsTickers() {
    WLSection a = new WLSection("A"), b = new WLSection("B");
    WatchList wl = list(new WLTicker("t0"), a, new WLTicker("t1"), b, new WLTicker("t2"), new WLTicker("t3"));
    wl.moveUp(b);
    assertEquals(List.of("t0", "B", "t2", "t3", "A", "t1"), names(wl));
    // The first section has no section above it to pass.
    wl.moveUp(b);
    assertEquals(List.of("t0", "B", "t2", "t3", "A", "t1"), names(wl));
  }

  @Test
  void sectionMovesDownBelowTheNextSectionWithItsTickers() {
    WLSection a = new WLSection("A"), b = new WLSection("B"), c = new WLSection("C");
    WatchList wl = list(a, new WLTicker("t1"), b, new WLTicker("t2"), c, new WLTicker("t3"));
    wl.moveDown(a);
    assertEquals(List.of("B", "t2", "A", "t1", "C", "t3"), names(wl));
    // The last section has nowhere to go.
    wl.moveDown(c);
    assertEquals(List.of("B", "t2", "A", "t1", "C", "t3"), names(wl));
  }

  @Test
  void sectionMovesDownOnlyOnePlaceWhenAnEmptySectionEndsTheList() {
    WLSection a = new WLSection("A"), b = new WLSection("B"), c = new WLSection("C");
    WatchList wl = list(a, new WLTicker("t1"), b, new WLTicker("t2"), c);
    wl.moveDown(a);
    assertEquals(List.of("B", "t2", "A", "t1", "C"), names(wl));

    WatchList two = list(a, new WLTicker("t1"), b);
    two.moveDown(a);
    assertEquals(List.of("B", "A", "t1"), names(two));
  }
}
