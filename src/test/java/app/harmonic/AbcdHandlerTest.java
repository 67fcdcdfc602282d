package app.harmonic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

import app.analysis.AnalysisModel;
import app.bars.Bar2;
import app.fib.Pivot;
import app.fib.SwingContext;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.PatternTool;

import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.HarmonicPattern;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

class AbcdHandlerTest {

  private static final long MIN = 60_000L;
  /** 2024-03-04 00:00 UTC */
  private static final long MONDAY = 1_709_510_400_000L;

  @Test
  void theAlternateToolBuildsTheAlternatePattern() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    ChartTheme.init();
    BarTheme.init();
    MWInstrument ins = MWInstrument.createAndRegister(new MWInstrument("ABH", InstrumentType.STOCK, "NASDAQ", "USD"));
    CompositeGraph chart = new CompositeGraph(new AnalysisModel(new Analysis(ins)), null, null);
    ComponentRegistry.registerBuiltIns();
    AbcdHandler tool = (AbcdHandler) ComponentRegistry.getComponent("alt_abcd").createTool(chart);

    // A 100, B 110, C 106, D 113: BC retraces .4 of AB, enough for an alternate ABCD but under
    // the half that a plain ABCD needs.
    float[] turns = {100f, 110f, 106f, 113f};
    List<Bar2> bars = new ArrayList<>();
    for (int leg = 0; leg < turns.length - 1; leg++) {
      for (int s = leg == 0 ? 0 : 1; s <= 4; s++) {
        float p = turns[leg] + (turns[leg + 1] - turns[leg]) * s / 4;
        bars.add(ChartUtil.createBar(BarSize.getBarSize(1), MONDAY + bars.size() * MIN, p, p, p, p, 10f));
      }
    }
    SwingContext ctx = new SwingContext(ins, bars, 0, bars.size() - 1);
    var field = PatternTool.class.getDeclaredField("swingContext");
    field.setAccessible(true);
    field.set(tool, ctx);

    ComponentModel model = tool.buildPattern(new Pivot(ctx, 0, false), new Pivot(ctx, bars.size() - 1, true));
    assertNotNull(model, "no pattern found");
    assertEquals(HarmonicPattern.ALT_ABCD, model.getSettings().getEnum("pattern"));
  }
}
