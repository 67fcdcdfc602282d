package com.melsanex.platform.study.strategies;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.common.Enums.PositionType;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.study.general.TwiggsMoneyFlow.Signals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TwiggsMoneyFlowStrategyTest {

  @Test
  void activationEntersWithAFractionalDefaultQuantity() {
    // Made and set up as StudyFactory does, without the edition check that leaves strategies out unlicensed.
    TwiggsMoneyFlowStrategy strategy = StudyFixture.prepare(new TwiggsMoneyFlowStrategy());
    Settings settings = strategy.getSettings();
    settings.setPositionType(PositionType.LONG);
    settings.setTradeLots(1);
    settings.setEnterOnActivate(true);
    // One finished bar with a buy signal; the instrument trades in halves.
    ClassLoader cl = getClass().getClassLoader();
    DataSeries series = (DataSeries) Proxy.newProxyInstance(cl, new Class[] {DataSeries.class}, (p, m, a) -> {
      switch (m.getName()) {
        case "size": return 1;
        case "isLastBarComplete": return true;
        case "getBoolean": return a[1] == Signals.BUY;
        default: return null;
      }
    });
    DataContext data = (DataContext) Proxy.newProxyInstance(cl, new Class[] {DataContext.class},
        (p, m, a) -> m.getName().equals("getDataSeries") ? series : null);
    Instrument instrument = (Instrument) Proxy.newProxyInstance(cl, new Class[] {Instrument.class},
        (p, m, a) -> m.getName().equals("getDefaultQuantityAsFloat") ? 0.5f : null);
    List<String> orders = new ArrayList<>();
    OrderContext ctx = (OrderContext) Proxy.newProxyInstance(cl, new Class[] {OrderContext.class}, (p, m, a) -> {
      switch (m.getName()) {
        case "getDataContext": return data;
        case "getInstrument": return instrument;
        case "buy", "sell": orders.add(m.getName() + " " + a[0]); return null;
        default: return null;
      }
    });
    strategy.onActivate(ctx);
    assertEquals(List.of("buy 0.5"), orders);
  }
}
