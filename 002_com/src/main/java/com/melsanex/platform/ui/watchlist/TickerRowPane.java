/*
 * Shows one watch-list ticker as a tile of stacked labels (symbol, open, high, low, last price,
 * change, last timestamp), painted with a high/low bar, a direction arrow and a border onto a
 * child TickerRowCanvas that resizes with this pane and calls redraw. Data comes from three
 * sources: a property listener on the WLTicker, a DelayedProperty on "lastPrice" that drives
 * onPriceChanged, and the panel's selected-ticker property, which only triggers repaints. Most
 * updates are posted to UIUpdater, while resize, redraw and onPriceChanged paint directly. Config
 * changes relayout fonts or refresh the symbol. destroy must be called to detach every listener
 * added in the constructor.
 */
package com.melsanex.platform.ui.watchlist;

import app.dialogs.BulkImportDataDialog;
import app.dialogs.DataExportDialog;
import app.dialogs.ImportTickDataDialog;
import app.cloud.AppSettings;
import app.ui3.ChartLinkable;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.WindowFrame;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.TableArrow;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.cell.BaseCell;
import com.melsanex.platform.databean.cell.DelayedProperty;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.databean.cell.UIUpdater.Task;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.console.ConsoleWindow;
import com.melsanex.platform.ui.table.ArrowStyle;

import java.beans.PropertyChangeListener;

import javafx.beans.value.ChangeListener;

import javafx.geometry.Pos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontSmoothingType;

class TickerRowPane extends Pane implements Refreshable, ConfigListener {
  /**
   * Holds the "lastPrice" subscription whose callback skips null values and passes the rest to
   * onPriceChanged; it is released in destroy.
   */
  private DelayedProperty priceProperty;
  /**
   * Last price seen by onPriceChanged; 0 means no earlier price, so the first tick never gets a
   * direction.
   */
  private float previousPrice;
  /**
   * Direction of the last price tick: null for unchanged or unknown. redraw reuses it to colour
   * the last price label.
   */
  private Boolean lastDirection = null;

  private RowLabel symbolLabel = new RowLabel(this, Pos.CENTER);
  private RowLabel lastTimestampLabel = new RowLabel(this);
  private RowLabel openLabel = new RowLabel(this, Pos.CENTER_RIGHT, 15);
  private RowLabel highLabel = new RowLabel(this, Pos.CENTER_RIGHT, 15);
  private RowLabel lowLabel = new RowLabel(this, Pos.CENTER_RIGHT, 15);
  private RowLabel lastPriceLabel = new RowLabel(this, Pos.CENTER_RIGHT, 15);
  private RowLabel changeLabel = new RowLabel(this, Pos.CENTER_RIGHT, 15);
  /**
   * Width of "O" in the quote font, set by updateFonts; redraw places the vertical divider at
   * labelWidth + 6.
   */
  private double labelWidth = 15;

  final WatchListPanel owner;

  /**
   * A TickerRowCanvas, which sizes itself to this pane and calls redraw when it is larger than 10
   * in both directions.
   */
  Canvas canvas;
  private WLTicker ticker;

  /**
   * Kept as a field so the selection listener and the change handler post the same task object.
   */
  private UIUpdater.Task redrawTask = () -> redraw();

  /**
   * Every row listens to the shared selection, so a change repaints each row and moves the yellow
   * border to the newly selected one.
   */
  private ChangeListener<Object> selectionListener = (v, old, newT) -> UIUpdater.post(redrawTask);

  public TickerRowPane(WatchListPanel panel, WLTicker ticker) {
    this.owner = panel;
    this.ticker = ticker;

    canvas = new TickerRowCanvas(this);
    getChildren().addAll(canvas);

    priceProperty = new DelayedProperty(ticker, "lastPrice", given -> {
      Float price = (Float)given;
      if (price == null) return;
      onPriceChanged(price);
    });

    // Shows the active contract or the display symbol, depending on the quote settings;
    // refreshSymbol repeats this choice.
    symbolLabel.setInitialText(ticker.format(AppConfig.getQuoteSettings().isShowActiveContract() ? "activeContract" : "symbolDisplay"));
    openLabel.setInitialText(ticker.format("open"));
    highLabel.setInitialText(ticker.format("high"));
    lowLabel.setInitialText(ticker.format("low"));
    lastPriceLabel.setInitialText(ticker.format("lastPrice"));
    // Only a positive change gets a "+" prefix; zero and negative values get none.
    changeLabel.setInitialText((getChange() > 0 ? "+" : "") + ticker.format("change"));
    lastTimestampLabel.setInitialText(ticker.format("lastTimestamp"));

    // Starting from 0 makes the first price callback produce no direction and no arrow.
    previousPrice = 0;
    ticker.addPropertyChangeListener(tickerListener);
    // Sets label fonts, Y positions and the minimum size, which redraw depends on.
    updateFonts();
    panel.dockPanel.selectedTickerProperty().addListener(selectionListener);
    setOnContextMenuRequested(e -> showContextMenu(e));
    // Right clicks are left to the context menu handler. A left click selects this ticker and
    // takes focus so the Delete key handler below receives key events.
    setOnMouseClicked(e -> {
      if (UIUtil.isRightClick(e)) return;
      panel.dockPanel.selectedTickerProperty().set(ticker);
      requestFocus();
    });
    setOnKeyPressed(e -> {
      // Delete removes the ticker only when this row is the selected one, then notifies the watch
      // list so its listeners rebuild.
      if (isSelected() && UIUtil.isDeleteKey(e)) {
        WatchList wl = panel.dockPanel.getWatchList();
        wl.getEntries().remove(ticker);
        wl.notifyUpdated();
      }
    });

    AppConfig.addListener(this);
  }

  /**
   * Compares by identity, so only this exact WLTicker instance counts as selected.
   */
  private boolean isSelected() { return owner.dockPanel.selectedTickerProperty().get() == ticker; }

  @Override
  public void updated(ConfigOption option) {
    // SYSTEM_FONTS relays the labels and BUY_SELL re-formats the symbol. Other options are
    // ignored.
    if (option == ConfigOption.SYSTEM_FONTS) updateFonts();
    if (option == ConfigOption.BUY_SELL) refreshSymbol();
  }

  private void refreshSymbol() {
    symbolLabel.setInitialText(ticker.format(AppConfig.getQuoteSettings().isShowActiveContract() ? "activeContract" : "symbolDisplay"));
    // The label itself is posted as a UIUpdater task to repaint it.
    UIUpdater.post(symbolLabel);
  }

  /**
   * Dispatches on the property name. "lastPrice" is not handled here because priceProperty covers
   * it, and unlisted names are ignored.
   */
  private PropertyChangeListener tickerListener = e -> {
    String prop = e.getPropertyName();

    switch(prop) {
    case "lastTimestamp":
      // Only the text changes here, with no redraw scheduled.
      lastTimestampLabel.setText(ticker.format(prop));
      break;
    case "open":
      openLabel.setText(ticker.format(prop));
      scheduleRedraw();
      break;
    case "high":
      highLabel.setText(ticker.format(prop));
      scheduleRedraw();
      break;
    case "low":
      lowLabel.setText(ticker.format(prop));
      scheduleRedraw();
      break;
    case "highPrevDay":
    case "lowPrevDay":
      scheduleRedraw();
      break;
    case "change":
      // Reads the change from the LiveTicker itself and stops if there is none.
      LiveTicker lt = ticker.getTicker();
      if (lt == null) return;
      Color clr = priceColor(lt.getChange());
      changeLabel.setTextColor(clr);
      changeLabel.setText((lt.getChange() > 0 ? "+" : "") + lt.format(prop));
      // Colours are compared by reference, so the symbol is reposted only when the colour object
      // differs.
      if (clr != symbolLabel.getTextColor()) {
        symbolLabel.setTextColor(clr);
        UIUpdater.post(symbolLabel);
      }
      // When colouring by change is on and the sign of the change flips, the OHLC label colours
      // become stale, so a full redraw is posted.
      if (changeColor() != highLabel.getTextColor())
        UIUpdater.post(redrawTask);
      break;
    case "activeContract":
      refreshSymbol();
      break;
    }
  };

  /**
   * Builds a new menu on each request after consuming the event. Nothing is shown if there is no
   * live ticker.
   */
  private void showContextMenu(ContextMenuEvent e) {
    e.consume();
    ContextMenu menu = new ContextMenu();
    WindowFrame win = (WindowFrame)getScene().getWindow();
    LiveTicker lt = getCurrentTicker();
    if (lt == null) return;
    MWInstrument instrument = lt.getInstrument();
    WatchList wl = owner.dockPanel.getWatchList();
    // Loading into the current chart is offered only inside a ConsoleWindow.
    if (win instanceof ConsoleWindow) addMenuItem(menu, "LOAD_CHART", Enums.Icon.CHART, (e2) -> ((ConsoleWindow)win).onInstrumentChanged(instrument));
    addMenuItem(menu, "OPEN_CHART", Enums.Icon.POPOUT, e2 -> GlobalActions.openPrimaryAnalysis(instrument));
    addMenuItem(menu, "OPEN_DOM", Enums.Icon.DOM, e2 -> GlobalActions.openInstrumentDialog(instrument));
    addMenuItem(menu, "OPEN_ORDER_BOOK", Enums.Icon.DOM, e2 -> GlobalActions.openInstrumentOrders(instrument));
    addMenuItem(menu, "EDIT_INSTRUMENT", Enums.Icon.PENCIL, e2 -> GlobalActions.openInstrumentWizard(instrument));
    // Micro futures get no rollover item. If getNextContract2 returns null, the item is left out.
    // Choosing it registers the next contract, re-keys this ticker and notifies the watch list.
    if (instrument.isFuture() && !SymbolUtil.isMicroFutureInstrument(instrument)) {
      MWInstrument next = SymbolUtil.getNextContract2(instrument, false);
      if (next != null)
        addMenuItem(menu, "REPLACE_NEXT_CONTRACT", e2 -> {
          MWInstrument.createAndRegister(next);
          ticker.setKey(next.getKey());
          wl.notifyUpdated();
        });
    }
    // Import and export items appear only when the matching feature is enabled.
    if (FeatureAccess.hasFeature(Feature.DATA_IMPORT)) {
      addMenuItem(menu, Action.IMPORT_DATA, e2 -> new BulkImportDataDialog(instrument).show());
      addMenuItem(menu, Action.IMPORT_TICK_DATA, e2 -> new ImportTickDataDialog(instrument).show());
    }
    if (FeatureAccess.hasFeature(Feature.DATA_EXPORT))
      addMenuItem(menu, Action.EXPORT_DATA, e2 -> new DataExportDialog(instrument).show());
    // Adds one item for each chart link, linking this instrument to charts in that group.
    for(ChartLink link : (java.util.List<ChartLink>) ChartLinkable.getChartLinks())
      addMenuItem(menu, link.toString(), link.getFXIcon(), e2 -> FxUiUtil.linkInstrumentToCharts(link, instrument, null));
    menu.getItems().add(new SeparatorMenuItem());
    addMenuItem(menu, "LBL_REMOVE_TICKER", Enums.Icon.DELETE, e2 -> {
      wl.getEntries().remove(ticker);
      wl.notifyUpdated();
    });
    // Buy and sell tickets are added only for tradable instruments.
    if (ServiceManager.isTradable(instrument)) {
      menu.getItems().add(new SeparatorMenuItem());
      addMenuItem(menu, "BUY_TICKET", e2 -> OrderUtil.createDefaultOrder(lt, OrderAction.BUY, null));
      addMenuItem(menu, "SELL_TICKET", e2 -> OrderUtil.createDefaultOrder(lt, OrderAction.SELL, null));
    }
    menu.show(win, e.getScreenX(), e.getScreenY());
  }

  @Override
  public void destroy() {
    ticker.removePropertyChangeListener(tickerListener);
    priceProperty.destroy();
    owner.dockPanel.selectedTickerProperty().removeListener(selectionListener);
    AppConfig.removeListener(this);
  }

  /**
   * Stacks the labels from the top: each Y is the previous Y plus that label's text height plus 2.
   * For example, with a text height of 14, the symbol is at 16, open at 32 and so on down to the
   * timestamp at 112, giving a minimum height of 116. The minimum width is the width of 13 X
   * characters.
   */
  public void updateFonts() {
    double yPos = 0;
    Font font = UIUtil.toFXFont(AppSettings.getQuoteBoardFont());

    symbolLabel.setFont(font);
    openLabel.setFont(font);
    highLabel.setFont(font);
    lowLabel.setFont(font);
    changeLabel.setFont(font);
    lastPriceLabel.setFont(font);
    lastTimestampLabel.setFont(font);

    yPos += symbolLabel.getTextHeight() + 2; symbolLabel.setY(yPos);
    yPos += openLabel.getTextHeight() + 2; openLabel.setY(yPos);
    yPos += highLabel.getTextHeight() + 2; highLabel.setY(yPos);
    yPos += lowLabel.getTextHeight() + 2; lowLabel.setY(yPos);
    yPos += lastPriceLabel.getTextHeight() + 2; lastPriceLabel.setY(yPos);
    yPos += changeLabel.getTextHeight() + 2; changeLabel.setY(yPos);
    yPos += lastTimestampLabel.getTextHeight() + 2; lastTimestampLabel.setY(yPos);

    labelWidth = UIUtil.getStringWidth("O", font);
    setMinSize(UIUtil.getStringWidth("XXXXXXXXXXXXX", font), yPos + 4);
  }

  @Override
  public boolean isResizable() {
    return true;
  }

  /**
   * Copies the given size onto the pane and skips painting when either side is 10 or less.
   */
  @Override
  public void resize(double width, double height) {
    super.resize(width, height);
    setWidth(width);
    setHeight(height);
    if (getWidth() <= 10 || getHeight() <= 10) return;
    redraw();
  }

  private LiveTicker getCurrentTicker() {
    return ticker == null ? null : ticker.getTicker();
  }

  /**
   * Returns 0 when there is no live ticker, which gives neutral colours.
   */
  private float getChange() {
    return getCurrentTicker() == null ? 0 : getCurrentTicker().getChange();
  }

  protected GraphicsContext getGraphics() {
    return canvas.getGraphicsContext2D();
  }

  /**
   * A positive value gives the up colour and a negative one the down colour; zero is white on the
   * dark theme and black otherwise.
   */
  private Color priceColor(float price) {
    if (price > 0) return BaseCell.getPriceUpColor(UIUtil.darkTheme);
    else if (price < 0) return BaseCell.getPriceDownColor(UIUtil.darkTheme);
    return UIUtil.darkTheme ? Color.WHITE : Color.BLACK;
  }

  /**
   * With colour-by-change on, the day's change sign decides and up is ignored. Otherwise the tick
   * direction decides, and null is neutral.
   */
  private Color directionColor(Boolean up) {
    if (AppConfig.isColorByChange()) {
      if (getChange() == 0) return UIUtil.darkTheme ? Color.WHITE : Color.BLACK;
      if (getChange() > 0) return BaseCell.getPriceUpColor(UIUtil.darkTheme);
      else return BaseCell.getPriceDownColor(UIUtil.darkTheme);
    }
    else {
      if (up == null) return UIUtil.darkTheme ? Color.WHITE : Color.BLACK;
      if (up) return BaseCell.getPriceUpColor(UIUtil.darkTheme);
      else return BaseCell.getPriceDownColor(UIUtil.darkTheme);
    }
  }

  /**
   * Neutral unless colour-by-change is on, in which case it follows the sign of the day's change.
   */
  private Color changeColor() {
    if (AppConfig.isColorByChange()) {
      if (getChange() == 0) return UIUtil.darkTheme ? Color.WHITE : Color.BLACK;
      if (getChange() > 0) return BaseCell.getPriceUpColor(UIUtil.darkTheme);
      else return BaseCell.getPriceDownColor(UIUtil.darkTheme);
    }
    else return UIUtil.darkTheme ? Color.WHITE : Color.BLACK;
  }

  /**
   * Clears the whole canvas, recolours and refreshes every label, then draws the gray captions at
   * x = 4 on each label's Y, the high/low bar, a divider from the symbol row to the change row,
   * and the frame: a 1px gray border when not selected, or a 2px yellow one inset by 1 when
   * selected.
   */
  protected void redraw() {
    GraphicsContext g = getGraphics();
    g.clearRect(0, 0, getWidth(), getHeight());
    Color clr = priceColor(getChange());
    symbolLabel.setTextColor(clr);
    changeLabel.setTextColor(clr);
    symbolLabel.refresh();
    clr = changeColor();
    openLabel.setTextColor(clr);
    highLabel.setTextColor(clr);
    lowLabel.setTextColor(clr);
    lastTimestampLabel.setTextColor(clr);
    openLabel.refresh();
    highLabel.refresh();
    lowLabel.refresh();
    lastPriceLabel.setTextColor(directionColor(lastDirection));
    lastPriceLabel.refresh();
    changeLabel.refresh();
    lastTimestampLabel.refresh();

    g.setFill(Color.GRAY);
    g.setFontSmoothingType(FontSmoothingType.LCD);
    g.fillText("O", 4, openLabel.getY());
    g.fillText("H", 4, highLabel.getY());
    g.fillText("L", 4, lowLabel.getY());
    g.fillText("C", 4, lastPriceLabel.getY());
    // A Greek capital delta marks the change row.
    g.fillText("\u0394", 4, changeLabel.getY());

    drawHighLowBar();

    // Dash settings persist on the graphics context, so they are reset before stroking.
    g.setLineDashes(null);
    g.setStroke(Color.GRAY);
    g.setLineWidth(1);
    if (!isSelected()) g.strokeRect(0, 0, getWidth(), getHeight());
    g.strokeLine(labelWidth + 6, symbolLabel.getY(), labelWidth + 6, changeLabel.getY());
    if (isSelected()) {
      g.setStroke(Color.YELLOW);
      g.setLineWidth(2);
      g.strokeRect(1, 1, getWidth() - 2, getHeight() - 2);
    }
  }

  /**
   * The range runs from max(high, prior-day high) to min(low, prior-day low), ignoring prior-day
   * values of 0. A value maps to y = (high - value) / span * rowHeight + symbol Y. Example: range
   * 100 to 110, rowHeight 80 and symbol Y 16 put today's high of 108 at 32 and its low of 100 at
   * 96. The bar colour follows the sign of last minus open.
   */
  private void drawHighLowBar() {
    GraphicsContext g = getGraphics();
    double width = getWidth();
    double rowHeight = changeLabel.getY() - symbolLabel.getY();
    // Wipes only the 10px strip at the right edge so a bar-only repaint leaves the labels intact.
    g.clearRect(width - 13, 1, 10, getHeight() - 2);
    LiveTicker lt = getCurrentTicker();
    if (lt == null) return;
    float high = lt.getHigh();
    float prevday = lt.getHighPrevDay();
    if (prevday != 0 && prevday > high) high = prevday;
    float low = lt.getLow();
    prevday = lt.getLowPrevDay();
    if (prevday != 0 && prevday < low) low = prevday;
    if (low == 0 && high == 0) return; // no data
    g.setStroke(priceColor(lt.getLastPrice() - lt.getOpen()));
    g.setLineDashes(null);
    g.setLineWidth(2.0);
    float span = Math.abs(high - low);
    g.strokeLine(width - 8, (high - lt.getHigh()) / span * rowHeight + symbolLabel.getY(),
        width - 8, (high - lt.getLow()) / span * rowHeight + symbolLabel.getY());
    // A tick to the left of the bar marks the open and a tick to the right marks the last price;
    // zero values get no tick.
    if (lt.getOpen() != 0) {
      double y = (high - lt.getOpen()) / span * rowHeight + symbolLabel.getY() - 1;
      g.strokeLine(width - 12, y, width - 8, y);
    }
    if (lt.getLastPrice() != 0) {
      double y = (high - lt.getLastPrice()) / span * rowHeight + symbolLabel.getY() - 1;
      g.strokeLine(width - 8, y, width - 4, y);
    }
    // The cleared strip cuts across the top and bottom of the yellow border, so the border is
    // stroked again.
    if (isSelected()) {
      g.setLineDashes(null);
      g.setStroke(Color.YELLOW);
      g.setLineWidth(2);
      g.strokeRect(1, 1, getWidth() - 2, getHeight() - 2);
    }
  }

  /**
   * Posts a repaint of only the bar, for OHLC and prior-day updates.
   */
  private void scheduleRedraw() {
    UIUpdater.post(() -> drawHighLowBar());
  }

  /**
   * An equal price gives null, a higher price true and a lower one false; for example, 101.50
   * followed by 101.75 gives up. The label text comes from ticker.format rather than the passed
   * value. The arrow is drawn only when colouring by tick and the label has a shape.
   */
  private void onPriceChanged(float price) {
    Boolean dir = price == previousPrice ? null : price > previousPrice;
    if (previousPrice == 0 || price == 0) dir = null;  // no direction when either price is zero
    previousPrice = price;
    lastDirection = dir;
    lastPriceLabel.setInitialText(ticker.format("lastPrice"));
    lastPriceLabel.setTextColor(directionColor(dir));
    lastPriceLabel.refresh();
    drawHighLowBar();
    Rectangle shape = lastPriceLabel.shape;
    if (shape == null) return;
    // Places the arrow 9px left of the label and centres it vertically, one pixel lower.
    if (!AppConfig.isColorByChange()) drawArrow(shape.getX() - 9, shape.getY() + shape.getHeight() / 2 +1, dir);
  }

  /**
   * Returns without clearing when arrows are off; otherwise it clears a 14x18 box first, so a null
   * direction erases the old arrow. Drawing happens around the origin after a translate, and the
   * finally block restores it even if drawing throws.
   */
  private void drawArrow(double posX, double posY, Boolean dir) {
    ArrowStyle arrowStyle = AppConfig.getArrowSettings();
    if (arrowStyle.getArrow() == TableArrow.NONE) return;
    GraphicsContext g = getGraphics();
    g.clearRect(posX - 7, posY - 7, 14, 18);
    if (dir == null) return;
    int x = 0, y = 0, ht = 7, wd = 3, wd2 = 6, wd3 = 3;
    g.translate(posX, posY);
    try {
      g.setFill(UIUtil.toFXColor(dir ? arrowStyle.getUpColor() : arrowStyle.getDownColor()));
      // For the up arrow, the shaft is 6 wide and runs from y+1 to y+6, and the head is 14 wide
      // from y-6 to y+1. The down arrow mirrors this vertically.
      if (arrowStyle.getArrow() == TableArrow.ARROW) {
        if (dir) {
          g.beginPath();
          g.moveTo(x - wd, y + wd2);
          g.lineTo(x + wd, y + wd2);
          g.lineTo(x + wd, y - wd2 + ht);
          g.lineTo(x + ht, y - wd2 + ht);
          g.lineTo(x, y - wd2);
          g.lineTo(x - ht, y - wd2 + ht);
          g.lineTo(x - wd, y - wd2 + ht);
          g.closePath();
          g.fill();
        }
        else {
          g.beginPath();
          g.moveTo(x - wd, y - wd2);
          g.lineTo(x + wd, y - wd2);
          g.lineTo(x + wd, y + wd2 - ht);
          g.lineTo(x + ht, y + wd2 - ht);
          g.lineTo(x, y + wd2);
          g.lineTo(x - ht, y + wd2 - ht);
          g.lineTo(x - wd, y + wd2 - ht);
          g.closePath();
          g.fill();
        }
      }
      else {
        // The triangle is centred at x+2, is 10 wide and spans y-3 to y+3, with its apex at the
        // top for up and at the bottom for down.
        int triWidth = 5;
        if (dir) {
          g.beginPath();
          g.moveTo(x + 2, y - wd3);
          g.lineTo(x + 2 + triWidth, y + wd3);
          g.lineTo(x + 2 - triWidth, y + wd3);
          g.closePath();
          g.fill();
        }
        else {
          g.beginPath();
          g.moveTo(x + 2, y + wd3);
          g.lineTo(x + 2 + triWidth, y - wd3);
          g.lineTo(x + 2 - triWidth, y - wd3);
          g.closePath();
          g.fill();
        }
      }
    }
    finally {
      g.translate(-posX, -posY);
    }
  }
}
