package app.selvevia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.bars.Bar2;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

/** The "interval" array of an intraday answer, as loadBars hands it on, read into bars. */
class SelveViaService2Test {

  @Test
  void intervalEntriesBecomeBarsInEasternTime() {
    AppConfig.resetDefaults();
    SelveViaService2 service = new SelveViaService2();
    MWInstrument ibm = new MWInstrument("IBM", Enums.InstrumentType.STOCK, "NYSE", "USD");
    ibm.setMinTick(0.01);
    List<Bar2> bars = new ArrayList<>();
    service.addIntervalBars(ibm, BarSize.getBarSize(5), bars, new JSONArray(
        "[{\"startdatetime\":\"2024-03-04T09:30:00\",\"open\":190.5,\"high\":191.25,\"low\":190.1,\"close\":191.0,\"sharevolume\":12000},"
        // no close: the last trade closes the bar
        + "{\"startdatetime\":\"2024-03-04T09:35:00\",\"open\":191.0,\"high\":191.5,\"low\":190.75,\"last\":191.3,\"sharevolume\":8000},"
        // neither close nor last: the open does
        + "{\"startdatetime\":\"2024-03-04T09:40:00\",\"open\":191.3,\"high\":191.4,\"low\":191.2,\"sharevolume\":500}]"));
    assertEquals(3, bars.size());
    // 09:30 EST on 2024-03-04 is 14:30 UTC.
    assertEquals(1_709_562_600_000L, bars.get(0).getStartTime());
    assertEquals(191.0f, bars.get(0).getClose());
    assertEquals(12000L, bars.get(0).getVolume());
    assertEquals(191.3f, bars.get(1).getClose());
    assertEquals(191.3f, bars.get(2).getClose());
    assertEquals(1_709_563_200_000L, bars.get(2).getStartTime());
  }
}
