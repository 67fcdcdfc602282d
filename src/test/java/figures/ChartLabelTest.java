package figures;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ChartLabelTest {

  @Test
  void aLabelOfATypeNoLongerKnownStillLoadsItsSettings() {
    ChartLabel label = new ChartLabel(new JSONObject("{\"type\":\"RETIRED_LABEL\",\"period\":20}"));
    assertEquals("", label.getPrefix());
    assertEquals(20, label.getPeriod());
  }
}
