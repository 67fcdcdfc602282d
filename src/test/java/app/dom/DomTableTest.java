package app.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;

import org.junit.jupiter.api.Test;

import app.bars.BidAskPriceTick;
import app.order.ui.SpreadLabel;
import app.settings.ui.WidthSettingControl;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.common.Enums.TPRMethod;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.ui.table.TableCanvasPane;

import order.settings.BottomPanelItem;
import order.settings.BottomPanelSettings;
import settings.DoubleValueInfo;

class DomTableTest {

  /** A 40-row ladder on a 0.25-tick future quoted 99.75 / 100.25 (mid 100). */
  private static DomTable ladder(String symbol) {
    return ladder(symbol, 1, TPRMethod.ROUND);
  }

  private static DomTable ladder(String symbol, int rowTicks, TPRMethod rounding) {
    ComponentLayoutOptions settings = new ComponentLayoutOptions();
    settings.set("rows", new DoubleValueInfo(40));
    settings.set("ticksPerRow", new DoubleValueInfo(rowTicks));
    settings.set("rowRounding", rounding);
    // As the DOM panel joins them.
    TableCanvasPane pane = new TableCanvasPane();
    DomTable table = new DomTable(settings, pane);
    pane.setModel(table);
    MWInstrument ins = new MWInstrument(symbol, InstrumentType.FUTURE, "CME", "USD");
    ins.setMinTick(0.25);
    LiveTicker t = LiveTicker.get(ins);
    quote(t, 99.75f, 100.25f);
    // What setTicker does before it builds the ladder (setTicker itself goes on to the DomPanel,
    // a JavaFX control that needs the toolkit).
    table.ticker = t;
    table.tickSize = 0.25f * rowTicks;
    table.rebuildRows2();
    return table;
  }

  private static void quote(LiveTicker t, float bid, float ask) {
    t.update(TickType.BID_PRICE, bid);
    t.update(TickType.ASK_PRICE, ask);
  }

  private static float top(DomTable table) {
    return ((PriceLevel) table.getRows().get(0)).price;
  }

  private static BidAskPriceTick trade(float price, float volume, boolean atAsk) {
    BidAskPriceTick tick = new BidAskPriceTick(price, volume, 100f, 100.25f, System.currentTimeMillis());
    tick.setAskTick(atAsk);
    return tick;
  }

  @Test
  void theDefaultSettingsShowTheLaddersColumnsAndItCentresOnTheFedQuote() {
    // The default settings ({}) keep no column layout: the ladder shows the columns it was given.
    TableCanvasPane pane = new TableCanvasPane();
    DomTable table = new DomTable(new ComponentLayoutOptions(), pane);
    pane.setModel(table);
    List<String> keys = table.getColumns().stream().map(c -> c.getDataKey()).toList();
    assertEquals(21, keys.size());
    assertEquals(List.of("price", "bidAsk"), keys.subList(3, 5));
    // A quote fed as GoogleQuotePoller feeds it (last, ask one tick above, bid at the last).
    MWInstrument ins = new MWInstrument("DOMD", InstrumentType.STOCK, "NASDAQ", "USD");
    ins.setMinTick(0.01);
    LiveTicker t = LiveTicker.get(ins);
    t.update(TickType.LAST_PRICE, 190.02f);
    quote(t, 190.02f, 190.03f);
    table.ticker = t;
    table.tickSize = 0.01f;
    table.rebuildRows2();
    assertEquals(1000, table.getRows().size());
    assertEquals(500, table.getRowAt(190.02f).index);
  }

  @Test
  void ladderRowsStepDownOneTickFromHalfTheRowsAboveTheMid() {
    DomTable table = ladder("DOMA");
    List rows = table.getRows();
    assertEquals(40, rows.size());
    // 20 rows of 0.25 above 100 is 105; the 40th row is 105 - 39 x 0.25 = 95.25.
    assertEquals(105f, top(table));
    assertEquals(95.25f, ((PriceLevel) rows.get(39)).price);
    assertEquals(20, table.getRowAt(100f).index);
    assertNull(table.getRowAt(95f));
  }

  @Test
  void tradesAccumulateVolumeAtTheirPricePerSide() {
    DomTable table = ladder("DOMB");
    MWInstrument ins = table.ticker.getInstrument();
    table.tick(trade(100.25f, 3, true));
    table.tick(trade(100.25f, 0, true)); // no reported volume counts as one
    table.tick(trade(100f, 2, false));
    assertEquals(4f, table.askVolumes.getIfAbsent(ins.priceToInt(100.25f), 0f));
    assertEquals(2f, table.bidVolumes.getIfAbsent(ins.priceToInt(100f), 0f));
    assertEquals(0f, table.bidVolumes.getIfAbsent(ins.priceToInt(100.25f), 0f));
    assertEquals(100f, table.lastTradePrice);
    assertEquals(2f, table.lastTradeVolume);
  }

  @Test
  void aTradeInsideTheSpreadAtTheMidCountsOnTheAskSide() {
    DomTable table = ladder("DOMI");
    MWInstrument ins = table.ticker.getInstrument();
    // As a feed builds it (TickFactory): the side comes from the quote, 100 / 100.5.
    table.tick(new BidAskPriceTick(100.25f, 2, 100f, 100.5f, System.currentTimeMillis()));
    assertEquals(2f, table.askVolumes.getIfAbsent(ins.priceToInt(100.25f), 0f));
  }

  @Test
  void bookSizesLandOnTheirRowsOnlyOnTheirOwnSide() {
    DomTable table = ladder("DOMC");
    OrderBook book = new OrderBook((LiveTicker) table.ticker);
    book.updateBid(99.75f, 7);
    book.updateBid(99.5f, 4);
    book.updateAsk(100.25f, 5);
    book.updateAsk(100.5f, 6);
    table.bookUpdate(book);
    assertEquals(7f, table.getRowAt(99.75f).getBidSize());
    assertEquals(4f, table.getRowAt(99.5f).getBidSize());
    assertEquals(6f, table.getRowAt(100.5f).getAskSize());
    assertEquals(0f, table.getRowAt(100.5f).getBidSize());
    assertEquals(0f, table.getRowAt(99.75f).getAskSize());
  }

  @Test
  void groupedRowsSumTheBookTicksTheyCover() {
    // Four ticks a row, rounded down: row 99 covers 99 to 99.75, row 100 covers 100 to 100.75.
    DomTable table = ladder("DOME", 4, TPRMethod.DOWN);
    assertEquals(120f, top(table));
    OrderBook book = new OrderBook((LiveTicker) table.ticker);
    book.updateBid(99.75f, 7);
    book.updateBid(99.5f, 4);
    book.updateBid(98.75f, 2);
    book.updateAsk(100.25f, 5);
    book.updateAsk(100.5f, 6);
    book.updateAsk(101f, 3);
    table.bookUpdate(book);
    assertEquals(11f, table.getRowAt(99f).getBidSize());
    assertEquals(2f, table.getRowAt(98f).getBidSize());
    assertEquals(11f, table.getRowAt(100f).getAskSize());
    assertEquals(3f, table.getRowAt(101f).getAskSize());
  }

  @Test
  void ladderRecentresOnlyWhenThePriceLeavesTheRecentreRange() throws Exception {
    // The update threads that start-up sets going run the deferred rebuild.
    Globals.initUpdater2(2);
    DomTable table = ladder("DOMD");
    LiveTicker t = (LiveTicker) table.ticker;
    // Mid 101.75 is 6 rows from the ladder's centre: within the default range of 10.
    quote(t, 101.5f, 102f);
    table.tick(trade(102f, 1, true));
    Thread.sleep(300);
    assertEquals(105f, top(table));
    // Mid 105 is 19 rows away: the ladder is rebuilt around it, top row 105 + 20 x 0.25 = 110.
    quote(t, 104.75f, 105.25f);
    table.tick(trade(105.25f, 1, true));
    long until = System.currentTimeMillis() + 3_000;
    while (top(table) != 110f && System.currentTimeMillis() < until) Thread.sleep(20);
    assertEquals(110f, top(table));
  }

  @Test
  void theQuantityTheDomSetsShowsInItsPreferences() throws Exception {
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    CompletableFuture<Double> quantity = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        DomPanel dom = new DomPanel(new MWInstrument("DOMQ", InstrumentType.STOCK, "NASDAQ", "USD"));
        // As the quantity field of its toolbar sets it; the preferences' form then builds its row.
        dom.quantityProperty().set(10);
        ComponentLayoutOptions settings = dom.getSettings();
        quantity.complete(((WidthSettingControl) settings.getDescriptor().getSetting("quantity").createControl(settings, false)).getValue().getValue());
      } catch (Throwable t) { quantity.completeExceptionally(t); }
    });
    assertEquals(10, quantity.get(30, TimeUnit.SECONDS));
  }

  @Test
  void theHorizontalLinesDisplayTickIsStoredInTheDomSettings() throws Exception {
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    CompletableFuture<Boolean> enabled = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        // As the preferences' form builds the row, and the user ticks its Display box.
        ComponentLayoutOptions settings = new ComponentLayoutOptions();
        Parent lines = (Parent) settings.getDescriptor().getSetting("hLines").createControl(settings, false);
        ((CheckBox) lines.lookup(".check-box")).fire();
        enabled.complete(settings.getRowDividerLine().isEnabled());
      } catch (Throwable t) { enabled.completeExceptionally(t); }
    });
    assertTrue(enabled.get(30, TimeUnit.SECONDS));
  }

  @Test
  void theScalePriceTickAndLastPriceColourAreStoredInTheDomSettings() throws Exception {
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    CompletableFuture<ComponentLayoutOptions> stored = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        // As the preferences' form builds the two rows, and the user ticks one and picks a colour in the other.
        ComponentLayoutOptions settings = new ComponentLayoutOptions();
        ((CheckBox) settings.getDescriptor().getSetting("scalePrice").createControl(settings, false)).fire();
        Parent last = (Parent) settings.getDescriptor().getSetting("lastPrice").createControl(settings, false);
        ((app.ui3.ColorMenuButton) last.lookup(".menu-button")).setAwtColor(java.awt.Color.YELLOW);
        stored.complete(settings);
      } catch (Throwable t) { stored.completeExceptionally(t); }
    });
    ComponentLayoutOptions settings = stored.get(30, TimeUnit.SECONDS);
    assertTrue(settings.is("scalePrice"));
    assertEquals(java.awt.Color.YELLOW, settings.getLastPriceColor().getColor());
  }

  @Test
  void theSpreadLabelTurnsWhiteWhenTheQuotedSpreadReplacesZeroAfterItsStyleWasApplied() throws Exception {
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    // As the start does, so that the label's text updates reach the FX thread.
    com.melsanex.platform.databean.cell.UIUpdater.start();
    MWInstrument ins = new MWInstrument("DOMSPREAD", InstrumentType.STOCK, "NASDAQ", "USD");
    ins.setMinTick(0.01);
    quote(LiveTicker.get(ins), 190.00f, 190.01f);
    CompletableFuture<SpreadLabel> built = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        // The DOM's bottom panel holds the label; its style is first applied while it reads 0.00.
        DomPanel dom = new DomPanel(ins);
        new Scene(dom).getRoot().applyCss();
        built.complete((SpreadLabel) dom.lookupAll(".label").stream().filter(n -> n instanceof SpreadLabel).findFirst().get());
      } catch (Throwable t) { built.completeExceptionally(t); }
    });
    SpreadLabel label = built.get(30, TimeUnit.SECONDS);
    long until = System.currentTimeMillis() + 10_000;
    String text;
    do {
      Thread.sleep(50);
      CompletableFuture<String> read = new CompletableFuture<>();
      Platform.runLater(() -> read.complete(label.getText()));
      text = read.get(30, TimeUnit.SECONDS);
    } while (!"0.01".equals(text) && System.currentTimeMillis() < until);
    // Read after the style that the text change asked for.
    CompletableFuture<String> style = new CompletableFuture<>();
    Platform.runLater(() -> style.complete(label.getStyle()));
    assertEquals("0.01", text);
    assertEquals("-fx-text-fill: white;", style.get(30, TimeUnit.SECONDS));
  }

  @Test
  void theBottomPanelHasTheOlderDefaultAndAChangedPanelIsStoredAndReadBack() {
    // The preferences' bottom panel tab edits the DOM's panel: by default the older one.
    ComponentLayoutOptions settings = new ComponentLayoutOptions();
    assertEquals(3, ((BottomPanelSettings)settings.get("bottomPanel")).getItems().size());
    // A panel of one row, as the tab applies it, stored and read back as the DOM's settings are.
    settings.set("bottomPanel", new BottomPanelSettings("Mine", Util.list(
        new BottomPanelItem(TPWidget.FLOW_PANE, Util.list(TPWidget.BUY_MKT, TPWidget.SELL_MKT)))));
    ComponentLayoutOptions read = new ComponentLayoutOptions();
    read.fromJson(settings.toJson());
    assertEquals("Mine", read.getBottomPanel().getName());
    assertEquals(1, read.getBottomPanel().getItems().size());
  }

  @Test
  void anOrderLabelDescribesTheActiveOrderLeftAfterTheInactiveOneIsDropped() {
    DomTable table = ladder("DOMF");
    MWOrder working = new MWOrder("A1", table.ticker, OrderAction.BUY, OrderType.LMT, 2, TIF.DAY, 99.5f, OrderStatus.SUBMITTED);
    working.setLastModified(1000);
    MWOrder cancelled = new MWOrder("A1", table.ticker, OrderAction.BUY, OrderType.STP, 3, TIF.DAY, 101f, OrderStatus.CANCELED);
    cancelled.setLastModified(2000);
    OrderLabel label = new OrderLabel(new ArrayList<>(List.of(working, cancelled)), new java.awt.geom.Rectangle2D.Double(0, 0, 100, 20));
    // The newer order was cancelled and dropped: the label tells of the working limit.
    assertEquals(List.of(working), label.orders);
    assertTrue(label.label.startsWith(working.getType() + " "), label.label);
  }
}
