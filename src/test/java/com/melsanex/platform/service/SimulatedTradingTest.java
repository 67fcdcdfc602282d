package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.bars.TickFactory;
import app.cloud.License;
import com.melsanex.common.Globals;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.ReplayAccount;

/** Orders on the simulated account, placed through ServiceManager and filled on the prices a service feeds. */
class SimulatedTradingTest {

  private static long time = 1_700_000_000_000L;

  @BeforeAll
  static void behindTheLicenceCheck() {
    // The state a validated licence leaves: a current licence of a trading edition.
    License licence = new License("TEST");
    licence.setEdition(Edition.STANDARD);
    License.setCurrent(licence);
    // As at the start: theme and settings, then the sim accounts (no file: the default one).
    ChartTheme.init();
    AppConfig.loadConfig();
    Globals.initUpdater2(5);
    Account.read();
  }

  private static LiveTicker ticker(String symbol) {
    MWInstrument instr = new MWInstrument(symbol, InstrumentType.FUTURE, "CME", "USD");
    instr.setMinTick(0.25);
    instr.setPointValue(50);
    return LiveTicker.get(instr);
  }

  /** A quote as a service feeds it: the ticker's fields, then the recorded tick. */
  private static void feed(LiveTicker t, float bid, float ask) {
    time += 1000;
    t.update(TickType.LAST_PRICE, bid);
    t.update(TickType.BID_PRICE, bid);
    t.update(TickType.ASK_PRICE, ask);
    t.update(TickType.LAST_TIMESTAMP, time);
    t.recordTick(TickFactory.createTick(bid, 1, bid, 1, ask, 1, time));
  }

  @Test
  void marketBuyFillsAtTheAskAndALimitSellWaitsForItsPrice() throws Exception {
    Account sim = ServiceManager.getAccountById("simulated");
    assertNotNull(sim);
    LiveTicker t = ticker("SIMTA");
    feed(t, 100f, 100.25f);

    MWOrder buy = OrderDirectory.createMarketOrder(sim, t, OrderAction.BUY, TIF.GTC, 2);
    ServiceManager.placeOrder(buy, null);
    feed(t, 100f, 100.25f);
    assertTrue(buy.isFilled());
    assertEquals(100.25f, buy.getAvgFillPrice());
    Position pos = Positions.findByInstrument(t.getInstrument(), "simulated");
    assertNotNull(pos);
    assertEquals(2f, pos.getQuantity());
    // The open P&L follows the bid (recomputed on the update thread): 2 x 0.75 x 50.
    feed(t, 101f, 101.25f);
    for (int i = 0; i < 50 && pos.getUnrealizedPnL() != 75.0; i++) Thread.sleep(100);
    assertEquals(75.0, pos.getUnrealizedPnL(), 1e-6);

    MWOrder sell = OrderDirectory.createLimitOrder("simulated", t, OrderAction.SELL, TIF.GTC, 2, 102f);
    ServiceManager.placeOrder(sell, null);
    feed(t, 101.5f, 101.75f);
    assertFalse(sell.isFilled());
    feed(t, 102.25f, 102.5f);
    assertTrue(sell.isFilled());
    assertEquals(102.25f, sell.getAvgFillPrice());
  }

  @Test
  void oneFillOfAnOcoPairCancelsTheOtherAndAnOpenOrderCancels() throws Exception {
    LiveTicker t = ticker("SIMTB");
    feed(t, 50f, 50.25f);
    MWOrder target = OrderDirectory.createLimitOrder("simulated", t, OrderAction.BUY, TIF.GTC, 1, 49f);
    MWOrder stop = OrderDirectory.createStopOrder("simulated", t, OrderAction.BUY, TIF.GTC, 1, 51f);
    ServiceManager.placeOCOOrders(List.of(target, stop), null);
    feed(t, 48.75f, 49f);
    assertTrue(target.isFilled());
    // The other order of the group is cancelled after the fill is reported, on another thread.
    for (int i = 0; i < 50 && !stop.isCancelled(); i++) Thread.sleep(100);
    assertTrue(stop.isCancelled());

    MWOrder open = OrderDirectory.createLimitOrder("simulated", t, OrderAction.BUY, TIF.GTC, 1, 45f);
    ServiceManager.placeOrder(open, null);
    ServiceManager.cancelOrder(open);
    assertTrue(open.isCancelled());
    feed(t, 44.75f, 45f);
    assertFalse(open.isFilled());
  }

  @Test
  void aReplayAccountSavedInItsDialogIsFoundByIdAndTakesReplayOrders() {
    ReplayAccount acct = new ReplayAccount();
    // What the replay account dialog's OK does with a new account.
    List<Account> list = new ArrayList<>(AppConfig.getReplayAccounts());
    list.add(acct);
    AppConfig.setReplayAccounts(list);
    ServiceManager.notifyAccountsChanged();
    assertSame(acct, ServiceManager.getAccountById(acct.getAccountID()));
    MWOrder order = OrderDirectory.createLimitOrder(acct.getAccountID(), ticker("SIMTC"), OrderAction.BUY, TIF.GTC, 1, 10f);
    assertTrue(order.isReplay());
  }
}
