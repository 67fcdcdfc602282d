package com.melsanex.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HttpUtilTest {

  @Test
  void aGetUrlCarriesTheEncodedParameters() {
    Map<String, Object> params = new LinkedHashMap<>();
    params.put("symbol", "EUR/USD");
    params.put("from", "2024-03-04 09:30");
    assertEquals("https://h/bars?symbol=EUR%2FUSD&from=2024-03-04+09%3A30", HttpUtil.buildQueryUrl("https://h/bars", params));
    assertEquals("https://h/bars?k=1&symbol=EUR%2FUSD&from=2024-03-04+09%3A30", HttpUtil.buildQueryUrl("https://h/bars?k=1", params));
    assertEquals(Map.of("k", "1", "id", "7"), HttpUtil.parseQuery("https://h/bars?k=1&id=7"));
  }
}
