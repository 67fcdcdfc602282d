package replay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.bars.Bar2;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.ui.strategy_analysis.ChartDataSettings;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A daily chart's loader over bars imported for a series that ended a year ago. */
class BarDataSourceTest {

  private static final long DAY = 86_400_000L;

  @TempDir
  Path dir;

  private Field workingDir;
  private Object before;
  private MWInstrument instrument;

  @BeforeEach
  void setUp() throws Exception {
    workingDir = Workspace.class.getDeclaredField("workingDir");
    workingDir.setAccessible(true);
    before = workingDir.get(null);
    workingDir.set(null, dir.toFile());
  }

  @AfterEach
  void tearDown() throws Exception {
    MWInstrument.remove(instrument);
    workingDir.set(null, before);
  }

  /** 150 weekday bars at midnight UTC, closing 100, 101, ..., the last a year before today. */
  private static List<Bar2> barsEndingAYearAgo() {
    long day = (System.currentTimeMillis() - 365 * DAY) / DAY * DAY;
    List<Bar2> bars = new ArrayList<>();
    while (bars.size() < 150) {
      if ((day / DAY + 4) % 7 != 0 && (day / DAY + 4) % 7 != 6) {
        float close = 249 - bars.size();
        Bar2 bar = ChartUtil.createBar(BarSize.getBarSize(1440), day, close, close + 1, close - 1, close, 1000f);
        bar.setComplete(true);
        bars.add(0, bar);
      }
      day -= DAY;
    }
    return bars;
  }

  @Test
  void aDailyChartOfALocalDataInstrumentLoadsAtLeastTheLatestHundredImportedBars() throws Exception {
    // An instrument whose data is only what the user imports, as the instrument dialog's "local
    // data only" sets it: its daily bars are read from the files that importBars writes.
    instrument = MWInstrument.createAndRegister(new MWInstrument("YAGO", Enums.InstrumentType.STOCK, "NYSE", "USD"));
    instrument.setLocalDataOnly(true);
    List<Bar2> bars = barsEndingAYearAgo();
    HistData.importBars(instrument, bars, false);

    // As a chart loads its bars: all hours, the default count of 100 bars back from now.
    BarDataSource source = new BarDataSource(new ChartDataSettings(instrument, BarSize.getBarSize(1440), false,
        Enums.BarType.CANDLESTICK, com.melsanex.platform.sdk.common.Enums.BarData.PRICE), new ReplayManager(), true);
    source.reloadAll().get();

    // 100 is the least the chart asks for: HistData.getBarsByCount2 steps back over estimated spans
    // of at least two days and keeps every bar they hold, so the last step may bring a 101st.
    List<Bar2> loaded = source.getLoader().getTicks();
    int first = bars.size() - loaded.size();
    assertTrue(first == 50 || first == 49, loaded.size() + " bars loaded");
    assertEquals(bars.get(first).getStartTime(), loaded.get(0).getStartTime());
    assertEquals(bars.get(149).getStartTime(), loaded.getLast().getStartTime());
    assertEquals(249f, loaded.getLast().getClose());
  }
}
