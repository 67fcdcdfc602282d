package com.melsanex.platform.ui.strategy_analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.databean.MWInstrument;

class ReportMetricComparatorTest {

  /** 2024-03-04 10:00 UTC, a Monday. */
  private static final long T = 1_709_546_400_000L;

  /** A saved report of two long round trips with the given results. */
  private static BTExecutionReport report(float first, float second) {
    MWInstrument.createAndRegister(new MWInstrument("RMCX", InstrumentType.STOCK, "NASDAQ", "USD"));
    List<String> exes = new ArrayList<>();
    float[] pnl = {first, second};
    for (int i = 0; i < 2; i++) {
      long t = T + i * 7_200_000L;
      exes.add("SIM,E" + i + "a,RMCX,NASDAQ,," + t + ",BUY,1.0,10.0,10.0,ENTRY,0,0,0,1,1,10,10");
      exes.add("SIM,E" + i + "b,RMCX,NASDAQ,," + (t + 3_600_000L) + ",SELL,1.0,10.0,10.0,EXIT," + pnl[i] + ",0,0,0,2,10,10");
    }
    JSONObject json = new JSONObject();
    json.put("type", "OPTIMIZE");
    json.put("symbol", "RMCX");
    json.put("exchange", "NASDAQ");
    json.put("start", T);
    json.put("end", T + 86_400_000L);
    json.put("acctValue", 1000.0);
    json.put("parameters", new ArrayList<>());
    json.put("executions", exes);
    BTExecutionReport r = new BTExecutionReport(null);
    r.fromJSON(json);
    return r;
  }

  @Test
  void reportsRankBestFirstAndDrawdownsSmallestFirst() {
    BTExecutionReport steady = report(20, 30), volatile_ = report(-40, 100), losing = report(-10, -5);
    List<BTExecutionReport> list = new ArrayList<>(List.of(losing, steady, volatile_));
    // Net profit: 60, 50, -15.
    list.sort(new ReportMetricComparator(OptimizeMetric.NET_PROFIT));
    assertEquals(List.of(volatile_, steady, losing), list);
    // Drawdown: 0 for steady, 15 for losing, 40 for volatile.
    list.sort(new ReportMetricComparator(OptimizeMetric.DRAWDOWN));
    assertEquals(List.of(steady, losing, volatile_), list);
  }
}
