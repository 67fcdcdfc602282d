package app.google;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.bars.Bar2;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A chart answer of the quote site, as the history request hands its text to the bar parser. */
class GoogleUtilTest {

  @SuppressWarnings("unchecked")
  private static List<Bar2> parse(String text, MWInstrument inst, BarSize bs, double multiplier) throws Exception {
    Method m = GoogleUtil.class.getDeclaredMethod("parseBars2", String.class, String.class, MWInstrument.class, BarSize.class, double.class);
    m.setAccessible(true);
    return (List<Bar2>) m.invoke(null, "https://chart.invalid/v8", text, inst, bs, multiplier);
  }

  @Test
  void chartAnswerGivesScaledBarsWithGapsFilled() throws Exception {
    AppConfig.resetDefaults();
    MWInstrument tnx = new MWInstrument("TNX", Enums.InstrumentType.INDEX, "CBOE", "USD");
    tnx.setMinTick(0.001);
    // 2024-03-04 14:30, 14:35 and 14:40 UTC; the second bar has no open, the third no prices.
    String text = "{\"chart\":{\"result\":[{\"timestamp\":[1709562600,1709562900,1709563200],"
        + "\"indicators\":{\"quote\":[{\"open\":[0.421,null,null],\"high\":[0.423,0.425,null],"
        + "\"low\":[0.420,0.422,null],\"close\":[0.422,0.424,null],\"volume\":[0,0,0]}]}}],\"error\":null}}";
    List<Bar2> bars = parse(text, tnx, BarSize.getBarSize(5), 10);
    assertEquals(2, bars.size());
    assertEquals(1_709_562_600_000L, bars.get(0).getStartTime());
    // Prices are scaled by the symbol's multiplier.
    assertEquals(4.21f, bars.get(0).getOpen(), 1e-4);
    assertEquals(4.22f, bars.get(0).getClose(), 1e-4);
    // A missing open is the previous close.
    assertEquals(4.22f, bars.get(1).getOpen(), 1e-4);
    assertEquals(4.25f, bars.get(1).getHigh(), 1e-4);
  }

  @Test
  void errorAnswerGivesNoBars() throws Exception {
    MWInstrument inst = new MWInstrument("XYZ", Enums.InstrumentType.STOCK, "NYSE", "USD");
    assertEquals(0, parse("{\"chart\":{\"result\":null,\"error\":\"Not Found\"}}", inst, BarSize.getBarSize(5), 1).size());
  }
}
