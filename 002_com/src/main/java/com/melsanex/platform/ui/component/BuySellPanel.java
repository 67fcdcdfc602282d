/*
 * Lays out a quote panel for one ticker: a QuoteCanvas paints prices, with a quantity field, a
 * last-trade time and an optional close button on top, and clicking a side places or opens an
 * order. Mouse moves set cursorProperty to an order cursor picked from the half under the pointer
 * and the held modifiers, and the click handler turns that cursor plus the clicked side's bid or
 * ask into a limit, stop or market order. bindTicker creates cell properties that push each price,
 * high, low, roll, spread and timestamp change into the canvas, and it runs again whenever the
 * ticker property changes. Quote settings decide which extra rows show and the size, which sets
 * the panel's fixed bounds and the font set. initFonts must run before any panel is built, and
 * destroy undoes the listeners the constructor adds.
 */
package com.melsanex.platform.ui.component;

import app.order.ui.OrderDialog;
import app.order.ui.OrderEntryModel;

import app.ui3.KeyEventReceiver;
import app.ui3.QuantityField;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.ImageResources;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorProvider;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.QuoteSettings;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.cell.BaseProperty;
import com.melsanex.platform.databean.cell.DelayedProperty;
import com.melsanex.platform.service.ServiceManager;

import javafx.beans.InvalidationListener;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class BuySellPanel extends StackPane implements KeyEventReceiver, Refreshable, ConfigListener
{
  /**
   * Paints the quote and answers hit tests for the sell and buy halves and the header.
   */
  QuoteCanvas graphic;
  private Pane container;
  private QuantityField quantityPane;
  private Text timeText;
  private Button closeButton;
  BuySellFonts fonts;
  /**
   * Null means no fixed size: updateSizeLayout then lets the width stretch and fixes only the
   * height.
   */
  Size size = null;
  private boolean showCloseButton = true;

  boolean showSpreadRow = true;
  boolean showRollRow = false;
  boolean showPriceRow = false;
  private boolean interactive = true;
  /**
   * True only for the ticker-only constructor, which creates its own ticker and account
   * properties; destroy unbinds those but leaves properties passed in by a caller alone.
   */
  private boolean ownsProperties = false;

  private ObjectProperty tickerProperty;
  private OrderEntryModel orderModel;
  private ObjectProperty accountProperty;
  /**
   * Holds the order cursor under the pointer; it sets both the pointer shape and which order
   * submitOrder builds, so null means a click does nothing.
   */
  private ObjectProperty cursorProperty = new SimpleObjectProperty();

  /**
   * Recreated for every ticker by bindTicker and released there and in destroy.
   */
  private DelayedProperty askProp, bidProp, lastProp;
  private BaseProperty highProp, lowProp, rollBuyProp, rollSellProp, spreadProp, lastTimestampProp;
  /**
   * Kept in a field so destroy can remove the same listener instance it added.
   */
  private ChangeListener tickerListener = (v, o, n) -> { bindTicker((Ticker)n); };

  public BuySellPanel(Ticker ticker, boolean showCloseButton)
  {
    // The ticker must be non-null here, since its default quantity seeds the quantity field.
    this(null, new SimpleObjectProperty(ticker), new SimpleObjectProperty(), new SimpleFloatProperty(ticker.getDefaultQuantityAsFloat()), showCloseButton);
    ownsProperties = true;
  }

  public BuySellPanel(OrderEntryModel orderModel, ObjectProperty tickerProp, ObjectProperty accountProp, FloatProperty quantityProp, boolean showCloseButton)
  {
    getStyleClass().add("buy-sell");
    tickerProperty = tickerProp;
    this.orderModel = orderModel;
    accountProperty = accountProp;
    // tinyFonts is only set by initFonts, so that must have run first; setSize later replaces this
    // with the set for the configured size.
    fonts = tinyFonts;

    graphic = new QuoteCanvas(this);
    container = new Pane();
    // Without an order model the field gets a fresh property holding the ticker's instrument, so
    // the ticker property must hold a ticker at this point.
    quantityPane = new QuantityField(orderModel == null ? new SimpleObjectProperty(((Ticker)tickerProp.get()).getInstrument()) : orderModel.instrumentProperty(), quantityProp, null);
    quantityPane.setTraversable(false);
    timeText = new Text("00:00:00");
    this.showCloseButton = showCloseButton;

    if (showCloseButton)
    {
      closeButton = new Button();

      closeButton.setGraphic(new ImageView(ImageResources.load("images/function/close_buy_sell_fx.png")));
      closeButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      closeButton.getStyleClass().add("buy-sell-close-button");
      closeButton.setFocusTraversable(false);
      container.getChildren().addAll(quantityPane, closeButton, timeText);
    }
    else container.getChildren().addAll(quantityPane, timeText);

    tickerProperty.addListener(tickerListener);

    timeText.setFill(Color.BLACK);
    updateTimeText();
    Pane pane = new Pane();
    pane.getChildren().add(graphic);
    getChildren().addAll(pane, container);

    // Any change in canvas size moves the overlaid controls back onto the canvas's header and sell
    // areas.
    graphic.widthProperty().addListener((InvalidationListener)(a)-> { relayout(); });
    graphic.heightProperty().addListener((InvalidationListener)(a)-> { relayout(); });

    setOnMouseMoved((e)-> { handleMouseMove(e); });
    // Moving over the quantity field's parts clears the order cursor.
    for(Node node : quantityPane.getChildren()) node.setOnMouseMoved((e)-> { setCursorType((CursorProvider)null); });
    // The single- or double-click choice is read once here; a later change to the order settings
    // does not reach this panel.
    setOnMouseClicked(new ArrowComponent2(this, AppConfig.getOrderSettings().getSubmitClick() == Enums.MouseClick.DOUBLE_CLICK));
    updateFromSettings();
    // Maps the chosen CursorProvider to the node cursor; null restores the default pointer.
    cursorProperty.addListener((javafx.beans.value.ChangeListener)(observable, oldValue, newValue)-> {
      if (newValue == null) setCursor(null);
      else setCursor(((CursorProvider)newValue).getCursor());
    });
    // The ticker listener fires only on changes, so the ticker present at construction is bound
    // here by hand.
    bindTicker(getTicker());
    AppConfig.addListener(this);
  }

  /** ConfigListener */
  @Override
  public void updated(ConfigOption opt)
  {
    // Other config options leave the panel untouched.
    if (opt != ConfigOption.BUY_SELL) return;
    updateFromSettings();
  }

  @Override
  public void handleMouseMove(MouseEvent e)
  {
    // With no ticker, a non-tradable instrument or interaction turned off, the cursor stays null,
    // so submitOrder returns without building an order.
    if (getTicker() == null || !ServiceManager.isTradable(getInstrument()) || !isInteractive())
    {
      setCursorType((CursorProvider)null);
      return;
    }
    Point2D pt = screenToLocal(e.getScreenX(), e.getScreenY());
    // The sell half is tested first, so a point in both areas counts as sell; Ctrl or Meta wins
    // over Shift, and with no modifier the market cursor is chosen.
    if (graphic.hitSell(pt))
    {
      if (e.isControlDown() || e.isMetaDown()) setCursorType(Enums.OrderCursor.BUY_STOP.get());
      else if (e.isShiftDown()) setCursorType(Enums.OrderCursor.SELL_LIMIT.get());
      else setCursorType(Enums.OrderCursor.SELL_MKT.get());
    }
    else if (graphic.hitBuy(pt))
    {
      // Mirror of the sell half: Ctrl or Meta gives SELL_STOP, Shift BUY_LIMIT, otherwise BUY_MKT.
      if (e.isControlDown() || e.isMetaDown()) setCursorType(Enums.OrderCursor.SELL_STOP.get());
      else if (e.isShiftDown()) setCursorType(Enums.OrderCursor.BUY_LIMIT.get());
      else setCursorType(Enums.OrderCursor.BUY_MKT.get());
    }
    else setCursorType((CursorProvider)null);
  }

  private void setCursorType(CursorProvider type)
  {
    cursorProperty.set(type);
  }

  /**
   * The price row needs both the setting and a tradable instrument, and the roll row needs roll
   * support; with no ticker the instrument passed is null.
   */
  public void updateFromSettings()
  {
    MWInstrument instr = getTicker() == null ? null : getTicker().getInstrument();
    QuoteSettings qsettings = AppConfig.getQuoteSettings();
    setPriceEnabled(qsettings.isBSPrice() && ServiceManager.canTradeInstrument(instr));
    setSpreadEnabled(qsettings.isBSSpread());
    setRollEnabled(qsettings.isBSRoll() && ServiceManager.isRollEnabled(instr));
    setSize(qsettings.getBSSize());
    // setSize returns early when the size is unchanged, so this call applies row toggles even when
    // only they changed.
    updateSizeLayout();
  }

  /**
   * These setters only store the flag; the panel's height changes on the next updateSizeLayout,
   * which updateFromSettings runs.
   */
  public void setPriceEnabled(boolean enabled)
  {
    showPriceRow = enabled;
  }
  public boolean isPriceEnabled() { return showPriceRow; }

  public void setSpreadEnabled(boolean enabled)
  {
    showSpreadRow = enabled;
  }
  public boolean isSpreadEnabled() { return showSpreadRow; }

  public void setRollEnabled(boolean enabled)
  {
    showRollRow = enabled;
  }
  public boolean isRollEnabled() { return showRollRow; }

  /** If you set to false, it disables the user from interacting with the buy/sell panel. */
  public void setInteractive(boolean interactive) { this.interactive = interactive; }
  public boolean isInteractive() { return interactive; }

  public ObjectProperty getAccountProperty() { return accountProperty; }

  public Ticker getTicker()
  {
    return (Ticker)tickerProperty.get();
  }

  public ObjectProperty getTickerProperty()
  {
    return tickerProperty;
  }

  public float getQuantity() { return quantityPane.getQuantity(); }

  public Button getCloseButton()
  {
    return closeButton;
  }

  @Override
  public void destroy()
  {
    // Only properties this panel created are unbound; a caller's properties keep their bindings.
    if (ownsProperties)
    {
      accountProperty.unbind();
      tickerProperty.unbind();
    }
    tickerProperty.removeListener(tickerListener);
    // Releasing the cell properties stops ticker updates from repainting a discarded canvas.
    Util.destroy(askProp, bidProp, lastProp, highProp, lowProp, rollBuyProp, rollSellProp, spreadProp, lastTimestampProp);
    AppConfig.removeListener(this);
  }

  /** Builds the order for the current cursor type and either sends it directly or opens it in the order dialog. */
  private void submitOrder(float quantity, boolean submit)
  {
    // The first argument is the bid or ask price passed by ArrowComponent2; it goes as the last
    // argument of the limit and stop builders, while market orders leave it out and the size
    // always comes from quantityPane.
    Ticker ticker = getTicker();
    // With an order model, its selected ticker is used over the panel's own.
    if (orderModel != null) ticker = orderModel.getSelectedTicker();
    if (ticker == null) return;
    CursorProvider cursor = (CursorProvider)cursorProperty.get();
    // Any other cursor, including null when the pointer is outside both halves, ends here with no
    // order.
    if (!Util.in(cursor, Enums.OrderCursor.BUY_LIMIT.get(), Enums.OrderCursor.SELL_LIMIT.get(), Enums.OrderCursor.BUY_STOP.get(),
        Enums.OrderCursor.SELL_STOP.get(), Enums.OrderCursor.BUY_MKT.get(), Enums.OrderCursor.SELL_MKT.get()))
      return;

    float qty = quantityPane.getQuantity();
    MWInstrument instr = getInstrument();
    Enums.TIF tif = instr.getDefaultTIF();
    MWOrder order = null;
    // An empty account property falls back to the instrument's default account.
    Account account = accountProperty.get() == null ? ServiceManager.getDefaultAccount(instr) : (Account)accountProperty.get();
    if (cursor == Enums.OrderCursor.BUY_LIMIT.get())
      order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, qty, quantity);
    else if (cursor == Enums.OrderCursor.SELL_LIMIT.get())
      order = OrderDirectory.createLimitOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, qty, quantity);
    else if (cursor == Enums.OrderCursor.BUY_STOP.get())
      order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, qty, quantity);
    else if (cursor == Enums.OrderCursor.SELL_STOP.get())
      order = OrderDirectory.createStopOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, qty, quantity);
    else if (cursor == Enums.OrderCursor.BUY_MKT.get())
      order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, Enums.OrderAction.BUY, tif, qty);
    else if (cursor == Enums.OrderCursor.SELL_MKT.get())
      order = OrderDirectory.createMarketOrder(account.getAccountID(), ticker, Enums.OrderAction.SELL, tif, qty);

    // A primary click sends the order through Globals.execute with this panel passed along; a
    // secondary click shows it in OrderDialog instead.
    if (submit && order != null)
    {
      MWOrder o = order;
      Globals.execute(()-> ServiceManager.placeOrder(o, this));
    }
    else new OrderDialog(order).show();
  }

  private void relayout()
  {
    // Both rectangles are turned into this panel's coordinates, since the canvas sits inside its
    // own Pane.
    Bounds header = graphic.localToParent(graphic.getHeaderBounds());
    Bounds bounds = graphic.localToParent(graphic.getSellBounds());
    // The quantity field sits 2 px inside the sell area's top-left corner and is at most 1 px
    // narrower than it.
    quantityPane.relocate(bounds.getMinX()+2, bounds.getMinY()+2);
    quantityPane.setMaxWidth(bounds.getWidth()-1);

    // x is the right edge the time text ends at: the header's right edge minus 2, or the close
    // button's left edge when it is shown.
    double x = header.getMaxX()-2, y=header.getMinY(), maxY = header.getMaxY();
    if (showCloseButton)
    {
      // The close button is right-aligned with a 5 px margin and raised 2 px, or 3 px and 1 px at
      // TINY.
      double mrg = 5, tm = 2;
      if (size == Size.TINY) { mrg = 3; tm = 1; }
      double width = closeButton.getBoundsInParent().getWidth();
      double height = closeButton.getBoundsInParent().getWidth();
      closeButton.relocate(Math.floor(header.getMaxX() - width - mrg), Math.floor(y+(maxY-y-height)/2)-tm);
      x = closeButton.getLayoutX();
    }
    double height = timeText.getLayoutBounds().getHeight();
    double width = timeText.getLayoutBounds().getWidth();
    // The time text ends 2 px left of x and is centred vertically in the header.
    timeText.relocate(Math.floor(x-width-2)+0.5, Math.floor(y+(maxY-y-height)/2)+0.5);
  }

  private void updateTimeText()
  {
    Ticker ticker = getTicker();
    // With no ticker the text keeps its previous value, "00:00:00" right after construction.
    if (ticker == null) return;
    String text = "";
    // TINY uses the short time format so the text fits the smaller header.
    if (size == Size.TINY) text = ChartUtil.formatTimeShort(ticker.getLastTimestamp(), AppConfig.getEffectiveTimeZone());
    else text = ChartUtil.formatTime(ticker.getLastTimestamp(), AppConfig.getEffectiveTimeZone());
    timeText.setText(text);
  }

  public void setSize(Size size)
  {
    // The raw value, null included, is what gets stored; LARGE stands in for null only for the
    // styling below.
    if (this.size == size) return;
    this.size = size;
    if (size == null) size = Enums.Size.LARGE;

    quantityPane.applySize(size);
    graphic.buildGradients();
    graphic.buildPaths();
    // The tiny style class is removed first so moving from TINY to another size drops it.
    if (closeButton != null) closeButton.getStyleClass().removeAll("buy-sell-tiny-close-button");

    switch(size)
    {
      case TINY: if (closeButton != null) closeButton.getStyleClass().add("buy-sell-tiny-close-button");  fonts = tinyFonts; break;
      case SMALL: fonts = compactFonts; break;
      case MEDIUM: fonts = mediumFonts; break;
      // LARGE uses the smallFonts set, which has the biggest sizes, for example a 40 pt price font
      // against 30 for MEDIUM.
      case LARGE: fonts = smallFonts; break;
      default: fonts = tinyFonts; break;
    }
    timeText.setFont(fonts.timeFont);
    updateSizeLayout();
  }

  private void updateSizeLayout()
  {
    // A fixed size sets both bounds. Example: SMALL with only the spread row shown gives 170 wide
    // and 55 + 22 + 22 = 99 high.
    if (size != null)
    {
      double width = 140;
      double height = 44;
      switch(size)
      {
        // TINY keeps the defaults of 140 by 44 and uses 20 px rows, so TINY with no extra rows is
        // 140 by 64.
        case TINY: break;
        case SMALL: width=170; height=55; break;
        case MEDIUM: width=220; height=75; break;
        case LARGE: width=270; height=90; break;
      }
      int rowSize = 22;
      if (size == Size.TINY) rowSize = 20;
      // One row is always added before the optional price, spread and roll rows.
      height += rowSize;
      if (showPriceRow) height += rowSize;
      if (showSpreadRow) height += rowSize;
      if (showRollRow) height += rowSize;
      setMinWidth(width);
      setMinHeight(height);
      setMaxSize(width, height);
    }
    else
    {
      // A null size reaches here and the 22 px row is used; the width stays free while the height
      // is fixed, for example 90 + 22 + 22 = 134 with only the spread row.
      double height = 90;
      int rowSize = 22;
      if (size == Size.TINY) rowSize = 20;
      height += rowSize;
      if (showPriceRow) height += rowSize;
      if (showSpreadRow) height += rowSize;
      if (showRollRow) height += rowSize;
      setMaxWidth(Double.MAX_VALUE);
      setMinHeight(height);
      setMaxHeight(height);
    }
  }

  private void bindTicker(Ticker ticker)
  {
    // The old ticker's cell properties are released first so its updates stop reaching the canvas.
    Util.destroy(askProp, bidProp, lastProp, highProp, lowProp, rollBuyProp, rollSellProp, spreadProp, lastTimestampProp);
    if (ticker != null)
    {
      // The second argument is null when the price equals graphic.lastAsk, otherwise true if it
      // rose; for example 1.12 after 1.10 gives true and 1.10 again gives null.
      askProp = new DelayedProperty(ticker, "askPrice", (v)-> { float a = ((Float)v).floatValue(); graphic.paintBuy(a, a != graphic.lastAsk ? a > graphic.lastAsk : null); });
      bidProp = new DelayedProperty(ticker, "bidPrice", (v)-> { float b = ((Float)v).floatValue(); graphic.paintSell(b, b != graphic.lastBid ? b > graphic.lastBid : null); });
      lastProp = new DelayedProperty(ticker, "lastPrice", (v)-> { float l = ((Float)v).floatValue(); graphic.paintLast(l, l != graphic.lastLast ? l > graphic.lastLast : null); });
      highProp = new BaseProperty(ticker, "high", (v)-> { graphic.paintHigh(); });
      lowProp = new BaseProperty(ticker, "low", (v)-> { graphic.paintLow(); });
      rollBuyProp = new BaseProperty(ticker, "rollBuy", (v)-> { graphic.paintRollBuy(); });
      rollSellProp = new BaseProperty(ticker, "rollSell", (v)-> { graphic.paintRollSell(); });
      spreadProp = new BaseProperty(ticker, "spread", (v)-> { graphic.paintSpread(((Float)v).floatValue()); } );
      lastTimestampProp = new BaseProperty(ticker, "lastTimestamp", (v)-> { updateTimeText(); } );
      // With an order model, the field's instrument follows the model instead.
      if (orderModel == null) quantityPane.setInstrument(ticker.getInstrument());
    }
    // Runs even for a null ticker so the canvas is repainted for the new state.
    graphic.paint();
  }

  final MWInstrument getInstrument()
  {
    // The order model's instrument wins; the ticker's is the fallback, and null comes back when
    // neither exists.
    MWInstrument instr = orderModel == null ? null : (MWInstrument)orderModel.instrumentProperty().get();
    if (instr != null) return instr;
    Ticker ticker = (Ticker)tickerProperty.get();
    return ticker == null ? null : ticker.getInstrument();
  }

  final boolean isHidden()
  {
    // Not visible, or not yet attached to a scene.
    return !isVisible() || getScene() == null;
  }

  static synchronized void initFonts()
  {
    // Synchronized plus this guard means the four sets are built once and then shared by every
    // panel.
    if (smallFonts != null) return;
    String fontFm = UIUtil.FONT_FAMILY;
    smallFonts = new BuySellFonts();
    smallFonts.labelFont = Font.font(fontFm, FontWeight.BOLD, 12);
    smallFonts.priceFont = Font.font(fontFm, FontWeight.BOLD, 40);
    smallFonts.spreadFont = Font.font(fontFm, FontWeight.BOLD, 20);
    smallFonts.rollFont = Font.font(fontFm, FontWeight.BOLD, 16);
    smallFonts.sideFont = Font.font(fontFm, FontWeight.BOLD, 16);
    smallFonts.timeFont = Font.font(fontFm, FontWeight.NORMAL, 14);
    smallFonts.headerFont = Font.font(fontFm, FontWeight.BOLD, 16);
    smallFonts.sizeFont = Font.font(fontFm, FontWeight.BOLD, 14);
    smallFonts.subFont = Font.font(fontFm, FontWeight.NORMAL, 14);
    smallFonts.footerFont = Font.font(fontFm, FontWeight.NORMAL, 14);

    mediumFonts = new BuySellFonts();
    mediumFonts.labelFont = Font.font(fontFm, FontWeight.BOLD, 12);
    mediumFonts.priceFont = Font.font(fontFm, FontWeight.BOLD, 30);
    mediumFonts.spreadFont = Font.font(fontFm, FontWeight.BOLD, 16);
    mediumFonts.rollFont = Font.font(fontFm, FontWeight.BOLD, 14);
    mediumFonts.sideFont = Font.font(fontFm, FontWeight.BOLD, 14);
    mediumFonts.timeFont = Font.font(fontFm, FontWeight.NORMAL, 12);
    mediumFonts.headerFont = Font.font(fontFm, FontWeight.BOLD, 15);
    mediumFonts.sizeFont = Font.font(fontFm, FontWeight.BOLD, 12);
    mediumFonts.subFont = Font.font(fontFm, FontWeight.NORMAL, 12);
    mediumFonts.footerFont = Font.font(fontFm, FontWeight.NORMAL, 12);

    compactFonts = new BuySellFonts();
    compactFonts.labelFont = Font.font(fontFm, FontWeight.BOLD, 12);
    compactFonts.priceFont = Font.font(fontFm, FontWeight.BOLD, 24);
    compactFonts.spreadFont = Font.font(fontFm, FontWeight.BOLD, 12);
    compactFonts.rollFont = Font.font(fontFm, FontWeight.BOLD, 12);
    compactFonts.sideFont = Font.font(fontFm, FontWeight.BOLD, 12);
    compactFonts.timeFont = Font.font(fontFm, FontWeight.NORMAL, 11);
    compactFonts.headerFont = Font.font(fontFm, FontWeight.BOLD, 13);
    compactFonts.sizeFont = Font.font(fontFm, FontWeight.BOLD, 12);
    compactFonts.subFont = Font.font(fontFm, FontWeight.NORMAL, 11);
    compactFonts.footerFont = Font.font(fontFm, FontWeight.NORMAL, 11);

    tinyFonts = new BuySellFonts();
    tinyFonts.labelFont = Font.font(fontFm, FontWeight.BOLD, 10);
    tinyFonts.priceFont = Font.font(fontFm, FontWeight.BOLD, 19);
    tinyFonts.spreadFont = Font.font(fontFm, FontWeight.BOLD, 11);
    tinyFonts.rollFont = Font.font(fontFm, FontWeight.BOLD, 11);
    tinyFonts.sideFont = Font.font(fontFm, FontWeight.BOLD, 12);
    tinyFonts.timeFont = Font.font(fontFm, FontWeight.NORMAL, 10);
    tinyFonts.headerFont = Font.font(fontFm, FontWeight.BOLD, 10);
    tinyFonts.sizeFont = Font.font(fontFm, FontWeight.BOLD, 9);
    tinyFonts.subFont = Font.font(fontFm, FontWeight.NORMAL, 9);
    tinyFonts.footerFont = Font.font(fontFm, FontWeight.BOLD, 9);
  }

  /**
   * Built by initFonts; setSize maps SMALL to compactFonts, MEDIUM to mediumFonts, LARGE to
   * smallFonts, and TINY and any other size to tinyFonts.
   */
  static BuySellFonts smallFonts;
  static BuySellFonts mediumFonts;
  static BuySellFonts compactFonts;
  static BuySellFonts tinyFonts;

  /**
   * Click handler of the panel: a primary click (a double click when the order settings ask for
   * one) sends the order under the cursor, a secondary click opens it in the order dialog. Limit
   * and stop prices are the bid over the sell half and the ask over the buy half.
   */
  static class ArrowComponent2 implements javafx.event.EventHandler<MouseEvent>
  {
    private final BuySellPanel panel;
    private final boolean doubleClick;

    ArrowComponent2(BuySellPanel panel, boolean doubleClick)
    {
      this.panel = panel;
      this.doubleClick = doubleClick;
    }

    @Override
    public void handle(MouseEvent e)
    {
      Ticker ticker = panel.getTicker();
      if (ticker == null || !panel.isInteractive()) return;
      boolean primary = e.getButton() == javafx.scene.input.MouseButton.PRIMARY;
      // A primary click must have exactly the set count, 1 or 2; secondary clicks pass with any
      // count and end in the order dialog.
      if (primary && e.getClickCount() != (doubleClick ? 2 : 1)) return;
      Point2D pt = panel.screenToLocal(e.getScreenX(), e.getScreenY());
      // Any point off the sell half gets the ask; outside both halves the cursor is null, so
      // submitOrder builds nothing.
      panel.submitOrder(panel.graphic.hitSell(pt) ? ticker.getBidPrice() : ticker.getAskPrice(), primary);
    }
  }
}
