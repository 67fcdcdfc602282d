package app.study;

import app.bars.OhlcBar;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.study.Study;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test scaffolding: a one-minute bar series in the program's own DataSeriesImpl, and a study made
 * by StudyFactory and run over it with Study.recalculate, as StudyWrapper runs it. The chart side
 * (ticker, data context) is a bare stand-in that only hands out the series. The ticker never
 * replays and the context never signals anywhere.
 */
public final class StudyFixture {
  public static final long START = 1_700_000_000_000L;

  static {
    // The program registers its chart and bar themes at start (MelsaNex); studies take their default colours from
    // the current one.
    if (ChartTheme.getThemes().isEmpty()) ChartTheme.init();
    if (BarTheme.getThemes().isEmpty()) BarTheme.init();
  }

  private StudyFixture() {
  }

  /** One bar per row: {open, high, low, close, volume}. */
  public static DataSeriesImpl series(float[]... rows) {
    BarSize size = BarSize.minute(1);
    List bars = new ArrayList();
    for (int i = 0; i < rows.length; i++) {
      float[] r = rows[i];
      bars.add(new OhlcBar(size, START + i * 60_000L, r[0], r[1], r[2], r[3], r[4], 0, 0, 0, 0, 0, 0));
    }
    Ticker ticker = (Ticker) Proxy.newProxyInstance(StudyFixture.class.getClassLoader(),
        new Class[] {Ticker.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
    return new DataSeriesImpl(bars, size, Enums.BarData.PRICE, BarType.CANDLESTICK, DataMode.NORMAL, ticker);
  }

  /** Bars whose open, high, low and close are all the given close, with volume 1000. */
  public static DataSeriesImpl closes(float... closes) {
    float[][] rows = new float[closes.length][];
    for (int i = 0; i < closes.length; i++) rows[i] = new float[] {closes[i], closes[i], closes[i], closes[i], 1000};
    return series(rows);
  }

  /** The study registered under the id, as the study menu creates it. */
  public static Study create(String id) {
    StudyInfo info = StudyFactory.findStudyInfo(id);
    if (info == null) throw new IllegalArgumentException("no study " + id);
    return withSettings(StudyFactory.createStudy2(info));
  }

  /**
   * The study initialized and handed default settings as StudyFactory and the study menu make it, without the
   * edition check that leaves some studies out unlicensed.
   */
  public static <T extends Study> T prepare(T study) {
    study.initialize(new ChartStyleContext());
    return withSettings(study);
  }

  /** Default settings handed to the study, as a chart does with its study's saved config. */
  private static <T extends Study> T withSettings(T study) {
    if (study != null) study.setSettings(new Settings(study.getSettingsDescriptor()));
    return study;
  }

  /** Runs the study over the whole series. */
  public static void run(Study study, DataSeriesImpl ds) {
    DataContext ctx = (DataContext) Proxy.newProxyInstance(StudyFixture.class.getClassLoader(),
        new Class[] {DataContext.class}, (p, m, a) -> {
          if (m.getName().equals("getDataSeries")) return ds;
          return m.getReturnType() == boolean.class ? false : null;
        });
    study.recalculate(ctx);
  }
}
