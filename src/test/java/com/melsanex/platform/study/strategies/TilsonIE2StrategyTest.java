package com.melsanex.platform.study.strategies;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.DataSeriesImpl;
import app.study.StudyFixture;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.study.overlay.TilsonIE2;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TilsonIE2StrategyTest {

  @Test
  void activationOnABarWithoutASignalOpensNoPosition() {
    DataSeriesImpl ds = StudyFixture.closes(10, 11, 12);
    for (int i = 0; i < ds.size(); i++) {
      ds.setBoolean(i, TilsonIE2.Signals.BUY, false);
      ds.setBoolean(i, TilsonIE2.Signals.SELL, false);
    }
    Study strategy = StudyFixture.prepare(new TilsonIE2Strategy());
    // No position type restriction (the default), entry on activation.
    strategy.getSettings().setEnterOnActivate(true);

    List<String> orders = new ArrayList<>();
    ClassLoader cl = getClass().getClassLoader();
    DataContext data = (DataContext) Proxy.newProxyInstance(cl, new Class[] {DataContext.class},
        (p, m, a) -> m.getName().equals("getDataSeries") ? ds : null);
    Instrument instrument = (Instrument) Proxy.newProxyInstance(cl, new Class[] {Instrument.class},
        (p, m, a) -> m.getReturnType() == float.class ? 1f : null);
    OrderContext ctx = (OrderContext) Proxy.newProxyInstance(cl, new Class[] {OrderContext.class}, (p, m, a) -> {
      switch (m.getName()) {
        case "getDataContext": return data;
        case "getInstrument": return instrument;
        case "buy", "sell": orders.add(m.getName()); return null;
        default: return m.getReturnType() == boolean.class ? false : null;
      }
    });
    strategy.onActivate(ctx);

    assertEquals(List.of(), orders);
  }
}
