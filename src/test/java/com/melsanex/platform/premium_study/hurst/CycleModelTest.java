package com.melsanex.platform.premium_study.hurst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class CycleModelTest {

  private static CycleModel model() {
    CycleModel m = new CycleModel();
    m.setName("mine");
    m.setCycles(List.of(
        new CycleComponent(m, "40d", 40, TimeUnit.DAYS, 2, Color.RED, 1f, null),
        new CycleComponent(m, "10d", 10, TimeUnit.DAYS, 2, Color.BLUE, 2f, null),
        new CycleComponent(m, "20d", 20, TimeUnit.DAYS, 2, Color.GREEN, 1f, null)));
    return m;
  }

  @Test
  void cyclesAreKeptShortestFirstWithNeighbours() {
    CycleModel m = model();
    List<CycleComponent> cycles = m.getCycles();
    assertEquals(List.of("10d", "20d", "40d"), cycles.stream().map(CycleComponent::getName).toList());
    CycleComponent twenty = m.findCycle("20d");
    assertSame(cycles.get(0), twenty.getLower());
    assertSame(cycles.get(2), twenty.getHigher());
    assertNull(cycles.get(2).getHigher());
  }

  @Test
  void savedTextLoadsBackTheSameModel() {
    CycleModel m = model();
    String json = new CycleModelJsonWriter().toJson(List.of(new CycleModelJsonWriter().writeField("hurst_model", m)));
    CycleModel back = new CycleModel(JSONObject.parse(json).obj("hurst_model"));

    assertEquals(m.toKey(), back.toKey());
    assertEquals(3, back.getCycles().size());
    CycleComponent ten = back.findCycle("10d");
    assertEquals(10L * 86_400_000, ten.getMillis());
    assertEquals(Color.BLUE, ten.getColor());
    assertEquals(2f, ten.getLineWidth());
    assertSame(back, ten.getCycleModel());
  }

  @Test
  void aCopyHasItsOwnIdAndComponents() {
    CycleModel m = model();
    CycleModel copy = m.copy();
    assertNotEquals(m.getGuid(), copy.getGuid());
    copy.findCycle("10d").setUnits(5, TimeUnit.DAYS);
    assertEquals(10L * 86_400_000, m.findCycle("10d").getMillis());
  }
}
