package com.melsanex.platform.study.strategies;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.study.StudyFixture;
import com.melsanex.platform.sdk.common.Enums.PositionType;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.study.overlay.DEMA2Lines.Signals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class Dema2LinesStrategyTest {

  @Test
  void aLongOnlySellSignalSellsTheWholePosition() {
    // Made and set up as StudyFactory does, without the edition check that leaves strategies out unlicensed.
    Dema2LinesStrategy strategy = StudyFixture.prepare(new Dema2LinesStrategy());
    strategy.getSettings().setPositionType(PositionType.LONG);
    strategy.getSettings().setTradeLots(1);
    // Long 3 while the lot size is 1: the sell signal takes the position to flat.
    List<String> orders = new ArrayList<>();
    Instrument instrument = (Instrument) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Instrument.class},
        (p, m, a) -> m.getName().equals("getDefaultQuantityAsFloat") ? 1f : null);
    OrderContext ctx = (OrderContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {OrderContext.class},
        (p, m, a) -> {
          switch (m.getName()) {
            case "getInstrument": return instrument;
            case "getPositionAsFloat": return 3f;
            case "buy", "sell": orders.add(m.getName() + " " + a[0]); return null;
            default: return null;
          }
        });
    strategy.onSignal(ctx, Signals.SELL);
    assertEquals(List.of("sell 3.0"), orders);
  }
}
