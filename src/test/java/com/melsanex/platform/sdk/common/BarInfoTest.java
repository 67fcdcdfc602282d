package com.melsanex.platform.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class BarInfoTest {

  @Test
  void aBarWidthThatDiffersFromTheDefaultIsReadBackAsTheWidth() {
    BarInfo def = new BarInfo(Color.RED, null, true);
    BarInfo back = BarInfo.fromJson(new BarInfo(Color.RED, 3, true).toJson(def), def);
    assertEquals(Color.RED, back.getColor());
    assertEquals(3, back.getFixedWidth());
  }
}
