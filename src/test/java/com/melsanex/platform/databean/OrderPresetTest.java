package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;

class OrderPresetTest {

  private static OrderPreset preset(InstrumentType type, float qty, float inc, int offset, int limitOffset) {
    return new OrderPreset(null, type, OrderType.LMT, null, false, qty, inc, offset, limitOffset, -1, 0);
  }

  private static Element xml(String text) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
  }

  @Test
  void quantityNeverBelowIncrementAndUnsetOffsetsUseTheDefault() {
    OrderPreset stock = preset(InstrumentType.STOCK, 0.5f, 1f, 0, 5);
    assertEquals(1f, stock.getQuantity());
    assertEquals(10, stock.getOffset());
    assertEquals(5, stock.getLimitOffset());
    assertEquals(10, stock.getStopOffset());
    // Cash pairs default to 100 (points) rather than 10 ticks.
    assertEquals(100, preset(InstrumentType.CASH, 1f, 1f, -1, -1).getTrailOffset());
  }

  @Test
  void quantityChoicesAreMultiplesOfTheIncrementPlusTheQuantity() {
    OrderPreset p = preset(InstrumentType.FUTURE, 4f, 1f, -1, -1);
    assertEquals(List.of(1f, 2f, 3f, 4f, 5f, 10f, 15f, 20f), p.getQuantities());
    // Storing the generated list keeps it derived: a new increment gives new choices.
    p.setQuantities(p.getQuantities());
    p.setQuantityInc(2f);
    p.setQuantity(1f);
    assertEquals(List.of(2f, 4f, 6f, 10f, 20f, 30f, 40f), p.getQuantities());
  }

  @Test
  void oldXmlOffsetsAreScaledForCashAndBadJsonEnumsKeepTheDefault() throws Exception {
    OrderPreset old = new OrderPreset(xml("<preset instr_type=\"CASH\" offset=\"5\" stopOffset=\"3\" quantity=\"2\"/>"));
    assertEquals(50, old.getOffset());
    assertEquals(30, old.getStopOffset());
    assertEquals(2f, old.getQuantity());
    OrderPreset current = new OrderPreset(xml("<preset instr_type=\"CASH\" version=\"true\" offset=\"5\"/>"));
    assertEquals(5, current.getOffset());

    OrderPreset json = new OrderPreset(new JSONObject("{\"orderType\":\"BOGUS\",\"quantities\":\"1,5,25\",\"quantity\":5}"));
    assertEquals(OrderType.LMT, json.getOrderType());
    assertEquals(List.of(1f, 5f, 25f), json.getQuantities());
    assertEquals(5f, json.getQuantity());
    assertEquals(10, json.getLimitOffset());
    assertNull(json.getSymbol());
  }
}
