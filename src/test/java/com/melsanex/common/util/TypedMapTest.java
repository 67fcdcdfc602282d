package com.melsanex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TypedMapTest {

  @Test
  void readsParsedMessageFieldsByTypeAndFallbackKey() {
    Map raw = new HashMap();
    raw.put("id", null);
    raw.put("orderId", 7);
    raw.put("fills", "single");
    raw.put("legs", List.of("a", "b"));
    raw.put("qty", "12");
    TypedMap map = new TypedMap(raw);

    // A key that is present but null is passed over for the next one.
    assertEquals("7", map.getFirstString("id", "orderId"));
    assertNull(map.getFirstString("missing"));
    assertTrue(map.matchesAnyString("orderId", "5", "7"));
    assertFalse(map.matchesAnyString("orderId", "5"));
    // A single value is wrapped in a list; a missing one is an empty list.
    assertEquals(List.of("single"), map.getList("fills"));
    assertEquals(List.of("a", "b"), map.getList("legs"));
    assertEquals(List.of(), map.getList("missing"));
    assertEquals(12, map.getInt("qty"));
    assertTrue(map.getBooleanOrDefault("missing", true));
    assertEquals("x", map.getStringOrDefault("id", "x"));
    assertNull(map.putIfNotNull("orderId", null));
    assertEquals(7, map.get("orderId"));
  }
}
