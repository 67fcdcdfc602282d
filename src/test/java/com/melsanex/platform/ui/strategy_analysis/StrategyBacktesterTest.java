package com.melsanex.platform.ui.strategy_analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.bars.Bar2;
import app.cloud.License;
import app.study.StudyFactory;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.ui.component.ProgressPopupPane;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A back test as the analysis dialog's "update and back test" runs it, over daily bars imported for a series of 2024. */
class StrategyBacktesterTest {

  /** 2024-06-03 00:00 UTC, a Monday. */
  private static final long JUNE_3 = 1_717_372_800_000L;

  @TempDir
  Path dir;

  private Field workingDir;
  private Object before;
  private MWInstrument acme;

  @BeforeAll
  static void startToolkit() {
    // The progress pane that the back test reports to is a JavaFX control.
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    // The program registers its chart and bar themes at start; studies take their colours from them.
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    if (BarTheme.getThemes().isEmpty()) BarTheme.init();
  }

  /** A temp working dir, and the state that a validated licence of the strategy edition leaves. */
  @BeforeEach
  void setUp() throws Exception {
    workingDir = Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
    License license = new License("AB12-CD34-EF56-GH78-IJ90-KL12");
    license.setEdition(Enums.Edition.STRATEGY);
    License.setCurrent(license);
    FeatureAccess.clearCache();
  }

  @AfterEach
  void tearDown() throws Exception {
    // A stock left registered would open in the console's chart of a later test.
    MWInstrument.remove(acme);
    License.setCurrent(null);
    FeatureAccess.clearCache();
    workingDir.set(null, before);
  }

  /**
   * 150 weekdays from June 3, 2024 whose open, high, low and close are one price: 100 for 40 bars,
   * then 30 bars up by 1, 20 down by 1, 6 up by 2, 12 down by 1, 6 up by 2 and 36 down by 1.
   */
  private static List<Bar2> bars() {
    int[][] legs = {{30, 1}, {20, -1}, {6, 2}, {12, -1}, {6, 2}, {36, -1}};
    List<Float> closes = new ArrayList<>();
    for (int i = 0; i < 40; i++) closes.add(100f);
    float c = 100;
    for (int[] leg : legs) for (int i = 0; i < leg[0]; i++) closes.add(c += leg[1]);
    List<Bar2> bars = new ArrayList<>();
    long day = JUNE_3;
    for (float close : closes) {
      while ((day / 86_400_000L + 4) % 7 == 0 || (day / 86_400_000L + 4) % 7 == 6) day += 86_400_000L;
      Bar2 bar = ChartUtil.createBar(BarSize.getBarSize(1440), day, close, close, close, close, 1000f);
      bar.setComplete(true);
      bars.add(bar);
      day += 86_400_000L;
    }
    return bars;
  }

  @Test
  void macdStrategyTradesTheCrossingsOfImportedDailyBars() {
    acme = MWInstrument.createAndRegister(new MWInstrument("BTACME", Enums.InstrumentType.STOCK, "NYSE", "USD"));
    List<Bar2> bars = bars();
    HistData.importBars(acme, bars, false);

    // As the analysis panel sets a chosen strategy, and the dialog runs the analysis.
    Study study = StudyFactory.createStudy2(StudyFactory.findStudyInfo("ID_MACDST"));
    StrategyAnalysis analysis = new StrategyAnalysis();
    analysis.setModel(StudyFactory.createDefaultConfig(study, null));
    analysis.setStrategy(study);
    analysis.setInstruments(new ArrayList<>(List.of(acme)));
    analysis.setInitialAccountValue(10_000);
    analysis.getDataSettings().setStartDate(bars.get(0).getStartTime());
    analysis.getDataSettings().setEndDate(bars.get(149).getEndTime());
    new StrategyBacktester(analysis).execute2(new ProgressPopupPane(10, 600, true));

    // MACD 12/26/9 of the closes is 0 with its signal line while the price is flat, so the first
    // up bar (40) crosses above the signal line; the other crossings follow the turns by one to
    // six bars (the EMA recursion gives 72, 94, 102, 111 and 120). Orders fill at the next bar's
    // price (bars 41, 73, 95, 103, 112 and 121): long 102 -> 126 (+24), 122 -> 114 (-8), 120 -> 114 (-6).
    assertEquals(1, analysis.getBackTestReports().size());
    BTExecutionReport report = (BTExecutionReport) analysis.getBackTestReports().get(0);
    List<Execution> execs = report.getExecutions();
    assertEquals(6, execs.size());
    float[] prices = {102, 126, 122, 114, 120, 114};
    for (int i = 0; i < 6; i++) {
      assertEquals(i % 2 == 0 ? OrderAction.BUY : OrderAction.SELL, execs.get(i).getAction(), "execution " + i);
      assertEquals(prices[i], execs.get(i).getAvgPrice(), 1e-6, "execution " + i);
    }
    assertEquals(3, report.getTotalTrades());
    assertEquals(10, report.getNetProfit(), 1e-6);
    // From the peak of 10 024 after the first trade down to 10 010 after the last.
    assertEquals(14, report.getMaxDrawdown(), 1e-6);
  }
}
