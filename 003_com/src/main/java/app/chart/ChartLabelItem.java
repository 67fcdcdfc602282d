/*
 * Draws one text label on a PriceGraph and builds its text from the LabelDef type: ticker
 * properties, account figures, the position, last-bar data, dates, ATR, a bar countdown, or values
 * under the mouse cursor. The constructor subscribes to the source the type depends on (the
 * account property, Positions, or ticker property changes) so that changes refresh the graph, and
 * periodic types keep rescheduling a redraw; destroy removes the same subscriptions. Painting goes
 * through getTextLayout, which calls buildText each time but creates a new layout only when the
 * text differs from lastText. A non-null cursorText, set by updateCursorText and cleared by
 * clearCursorText, takes precedence over the built text. Buy and sell button types create an order
 * from instrument defaults and then either submit it or open an order dialog.
 */
package app.chart;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.ChartLabel;
import com.melsanex.platform.common.Enums.MouseClick;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.graph.ChartContext;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.util.TextLayout;

import app.info.FontColorValue;
import app.license.AppSettings;
import app.replay.AccountPanel;
import app.trading.NewOrderDialog;
import chart.drawings.BaseFigure;
import drawings.LabelDef;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.input.MouseEvent;

public class ChartLabelItem extends BaseFigure
{
  /**
   * ATR cache, valid while lastBar is still the list's last bar; zero counts as "not cached", so a
   * true ATR of zero is recomputed on every call.
   */
  private double cachedAverageRange = 0;
  private Bar lastBar;
  /**
   * Layout for lastText, reused while buildText returns the same text or null.
   */
  private TextLayout cachedTextLayout;
  /**
   * Colour chosen by buildText from the sign of getValue for colour-changing types; null means
   * paint uses the text style colour.
   */
  private Color textColor = null;
  /**
   * When non-null, buildText returns this text as is, so cursor values replace the normal label
   * text.
   */
  private String cursorText = null;
  /**
   * Text of cachedTextLayout; cursor updates compare against it to decide whether a repaint is
   * needed.
   */
  private String lastText;
  private LabelDef labelDef;

  /**
   * Registered either on the ticker or on the current account, and refreshes only when the changed
   * property is the one this label type displays.
   */
  private PropertyChangeListener propertyListener = e ->
  {
    if (CommonUtil.isEqual((Object)e.getPropertyName(), (Object)labelDef.getType().getPropertyName()))
      ((PriceGraph)graph).refresh();
  };

  /**
   * Set only for periodic types; it refers to itself so that each run can schedule the next.
   */
  private Runnable periodicTask;

  /**
   * Registered with Positions for position types; any position change refreshes the graph.
   */
  private Runnable positionListener = () ->
  {
    ((PriceGraph)graph).refresh();
  };

  /**
   * Adapts the raw JavaFX listener to onAccountChanged by casting both values to Account.
   */
  private ChangeListener accountChangeListener = (obs, old, nw) -> onAccountChanged(obs, (Account)old, (Account)nw);

  /**
   * SimpleDateFormat is not thread-safe, so these shared instances are used only inside
   * synchronized blocks in buildText. With a UTC zone, a duration in milliseconds formats as
   * elapsed time: 3,725,000 ms gives "1:02:05" here and 125,000 ms gives "02:05" with msFormat.
   */
  private static SimpleDateFormat hmsFormat = new SimpleDateFormat("H:mm:ss");
  private static SimpleDateFormat msFormat = new SimpleDateFormat("mm:ss");

  static
  {
    // Without UTC, the local zone offset would be added to the durations formatted for the
    // countdown.
    hmsFormat.setTimeZone(CommonUtil.UTC);
    msFormat.setTimeZone(CommonUtil.UTC);
  }

  public ChartLabelItem(LabelDef labelDef, PriceGraph g)
  {
    super(g);
    this.labelDef = labelDef;
    ChartContext ctx = g.getContext();

    ChartLabel val = labelDef.getType();
    if (val.isAccount())
    {
      // The listener is called at once with a null old value, so the account already selected gets
      // the property listener and the graph refreshes without waiting for a change.
      ctx.accountProperty().addListener(accountChangeListener);
      accountChangeListener.changed(ctx.accountProperty(), null, ctx.getAccount());
    }
    else if (val.isPosition())
      Positions.addListener(positionListener);
    else if (!CommonUtil.isEmpty(val.getPropertyName()))
      g.getContext().getTicker().addPropertyChangeListener(propertyListener);

    // The first run is scheduled from the current clock adjusted by CommonUtil.getMillisOffset.
    // Each later run adds 10 ms to that time, and rescheduling stops once disposed is set.
    if (val.isPeriodic())
    {
      periodicTask = () ->
      {
        ((PriceGraph)graph).redraw();
        if (!disposed)
          TaskScheduler.schedule(periodicTask, (System.currentTimeMillis() - CommonUtil.getMillisOffset(System.currentTimeMillis()) + 10));
      };
      TaskScheduler.schedule(periodicTask, System.currentTimeMillis() - CommonUtil.getMillisOffset(System.currentTimeMillis()));
    }
  }

  @Override
  public void destroy()
  {
    // Takes the same branches as the constructor so that each listener added there is removed. For
    // account types, the property listener is removed from whatever account is current now.
    super.destroy();
    ChartContext ctx = ((PriceGraph)graph).getContext();
    ChartLabel val = labelDef.getType();
    if (val.isAccount())
    {
      ctx.accountProperty().removeListener(accountChangeListener);
      if (ctx.getAccount() != null)
        ctx.getAccount().removePropertyChangeListener(propertyListener);
    }
    else if (val.isPosition())
      Positions.removeListener(positionListener);
    else if (!CommonUtil.isEmpty(val.getPropertyName()))
      ctx.getTicker().removePropertyChangeListener(propertyListener);
  }

  public double getTextOffset()
  {
    // Outlined labels, and labels with an enabled font colour that has a background, sit 5 px
    // further from their anchor than plain text.
    if (labelDef.getOutline() != TextOutline.NONE || (labelDef.getFontColor().isEnabled() && labelDef.getFontColor().getBgColor() != null))
      return getOffset() + 5;
    return getOffset();
  }

  @Override
  public boolean isButton()
  {
    ChartLabel labelType = labelDef.getType();
    // Only BUY_BUTTON and SELL_BUTTON count as buttons; all other label types are passed over by
    // the button handling.
    return CommonUtil.isOneOf(labelType, new Object[] { ChartLabel.BUY_BUTTON, ChartLabel.SELL_BUTTON });
  }

  @Override
  public boolean onMouseClick(MouseEvent ev, Point2D pt)
  {
    ChartLabel labelType = labelDef.getType();
    // Non-button labels return true without acting. Buttons hand order placement to a background
    // task and return false.
    if (!CommonUtil.isOneOf(labelType, new Object[] { ChartLabel.BUY_BUTTON, ChartLabel.SELL_BUTTON }))
      return true;

    // Process this later
    TaskScheduler.runAsync(() -> placeOrder(PlatformSettings.getOrderSettings().getClickMode() == MouseClick.SINGLE_CLICK));
    return false;
  }

  /**
   * Any missing context, account or account panel ends the call silently. The ticker comes from
   * the account panel, not from the chart context.
   */
  private void placeOrder(boolean quickTrade)
  {
    ChartContext ctx = ((PriceGraph)graph).getContext();
    if (ctx == null)
      return;

    Account acct = ctx.getAccount();
    if (acct == null)
      return;

    AccountPanel acctPanel = ((PriceGraph)graph).getAccountPanel();
    if (acctPanel == null)
      return;

    Ticker tkr = acctPanel.getTicker();
    MWInstrument inst = tkr.getInstrument();

    OrderPreset preset = inst.getOrderPreset();
    // Quantity stays 1 and the type stays MKT unless the instrument has an order preset. The TIF
    // always comes from the instrument default.
    float qty = 1;
    if (preset != null)
      qty = inst.getDefaultQuantity();
    TIF tif = inst.getDefaultTIF();

    OrderAction ordType = labelDef.getType() == ChartLabel.BUY_BUTTON ? OrderAction.BUY : OrderAction.SELL;
    OrderType orderType = OrderType.MKT;
    if (preset != null)
      orderType = preset.getOrderType();
    MWOrder order = new MWOrder(acct.getAccountID(), tkr, ordType, orderType);
    order.setTif(tif);
    order.setQuantity(qty);
    order.setFromDefaults();
    // The order is registered before it is either shown in a dialog on the FX thread or submitted
    // directly when quick trade is on.
    OrderDirectory.createOrder(order);
    if (!quickTrade)
      UIUtil.runOnFxThread((Runnable)() -> new NewOrderDialog(order, acctPanel).show());
    else
      AccountService.submitOrder(order, acctPanel);
  }

  public LabelDef getLabelDef()
  {
    return labelDef;
  }

  @Override
  public void updateBounds()
  {
    TextLayout pt = getTextLayout();
    // Adds 8 px horizontal and 4 px vertical padding around the text; paint centres the text
    // inside that box.
    setSize(pt.getWidth() + 8, pt.getHeight() + 4);
  }

  @Override
  public void paint(FXGraphics2D gc)
  {
    TextLayout pt = getTextLayout();
    // An empty label draws nothing, including its background and outline.
    if (CommonUtil.isEmpty(pt.getText()))
      return;

    TextOutline outline = labelDef.getOutline();
    TextStyle textStyle = getTextStyle();
    Color bg = textStyle.getBgColor();
    if (bg != null && pt.getWidth() > 0)
    {
      gc.setColor(bg);
      // The same shape rule is used for fill and outline: RECTANGLE uses the plain bounds, and
      // every other outline value uses the rounded shape.
      if (outline == TextOutline.RECTANGLE)
        gc.fill(bounds);
      else
        gc.fill(getRoundedShape(bounds));
    }

    if (labelDef.getOutlineInfo().isEnabled() && outline != TextOutline.NONE)
    {
      gc.setColor(labelDef.getOutlineInfo().getLineColor());
      gc.setStroke(labelDef.getOutlineInfo().getStroke());
      if (outline == TextOutline.RECTANGLE)
        gc.draw(bounds);
      else
        gc.draw(getRoundedShape(bounds));
    }

    // Colour priority is the sign colour from buildText, then the style colour, then the default
    // colour, and the result is adjusted for contrast when a background is filled.
    Color fore = textColor;
    if (fore == null)
      fore = textStyle.getColor() != null ? textStyle.getColor() : getDefaultTextColor();
    if (bg != null)
      fore = UIUtil.getContrastColor(fore, bg);
    // Centres the text in the bounds with a 1 px shift to the right; with the 8 px padding from
    // updateBounds, that is 5 px on the left and 3 px on the right.
    pt.draw(gc, bounds.getX() + (bounds.getWidth() - pt.getWidth()) / 2 + 1, bounds.getY() + (bounds.getHeight() - pt.getHeight()) / 2, fore, null);
  }

  /**
   * Only cursor label types respond. Returns true when the new cursor text differs from the last
   * drawn text and a repaint has been requested.
   */
  public boolean updateCursorText(MouseEvent ev, Point2D pt)
  {
    ChartLabel labelType = labelDef.getType();
    if (!labelType.isCursor())
      return false;

    PriceGraph g = (PriceGraph)getGraph();
    MWInstrument inst = g.getContext().getInstrument();
    Coordinate coord = g.toCoordinate(pt);
    if (coord == null)
      return false;

    // The prefix is not trimmed here as it is in buildText, and CURSOR_TIME later replaces the
    // whole text, which drops the prefix.
    String text = labelDef.getPrefix();
    if (!CommonUtil.isEmpty(text))
      text += " ";

    // Price comes from the mouse's vertical coordinate rounded by the instrument, not from a bar,
    // so it returns before bar lookup.
    if (labelType == ChartLabel.CURSOR_PRICE)
    {
      cursorText = text + inst.round(coord.getValue());
      if (!CommonUtil.isEqual((Object)cursorText, (Object)lastText))
      {
        repaint();
        return true;
      }
      return false;
    }

    TimeAxis ta = g.getTimeAxis();
    // With no bar under the cursor, each value case shows a formatted zero rather than leaving the
    // field blank.
    Bar bar = ta.getBarAt(pt.getX());
    switch(labelType)
    {
      case CURSOR_HIGH:
        if (bar != null)
          text += inst.formatValue(bar.getHigh());
        else
          text += inst.formatValue(0.0F);
        break;
      case CURSOR_LOW:
        if (bar != null)
          text += inst.formatValue(bar.getLow());
        else
          text += inst.formatValue(0.0F);
        break;
      case CURSOR_OPEN:
        if (bar != null)
          text += inst.formatValue(bar.getOpen());
        else
          text += inst.formatValue(0.0F);
        break;
      case CURSOR_CLOSE:
        if (bar != null)
          text += inst.formatValue(bar.getClose());
        else
          text += inst.formatValue(0.0F);
        break;
      case CURSOR_VOLUME:
        if (bar != null)
          text += TimeFormat.formatNumber(bar.getVolumeAsFloat());
        else
          text += TimeFormat.formatInteger(0L);
        break;
      case CURSOR_TIME:
        if (bar != null)
          text = formatBarTime(bar);
        else
        {
          Bar intervalBar = ta.getLastBar();
          // Off the bars and with a non-intraday last bar, the cursor time is shown as a date
          // after shifting it 10 hours (36,000,000 ms).
          if (intervalBar != null && !intervalBar.getBarSize().isIntraday())
            text = TimeFormat.formatDate(coord.getTime() + 36000000L, null);
          else
            text = TimeFormat.formatTime(coord.getTime(), g.getContext().getTimeZone());
        }
        break;
    }

    cursorText = text;
    if (!CommonUtil.isEqual((Object)cursorText, (Object)lastText))
    {
      repaint();
      return true;
    }
    return false;
  }

  public boolean clearCursorText(MouseEvent ev)
  {
    // Repaints when null differs from the last drawn text, so buildText goes back to the normal
    // label text.
    cursorText = null;
    if (!CommonUtil.isEqual((Object)cursorText, (Object)lastText))
    {
      repaint();
      return true;
    }
    return false;
  }

  private String formatBarTime(Bar bar)
  {
    if (bar == null)
      return "";
    PriceGraph g = (PriceGraph)getGraph();
    if (g == null)
      return "";
    // Intraday bars show a time. Other bars show a date with the start time shifted first. When
    // Monday's regular session start is negative, for example -21,600,000, the time moves forward
    // by that amount (6 h). Otherwise it moves 8 hours in the trading-hours zone, or 10 hours in
    // the chart zone when there are no trading hours.
    if (bar.getBarSize().isIntraday())
    {
      return TimeFormat.formatTime(bar.getStartTime(), g.getContext().getTimeZone());
    }
    else
    {
      TradingHours th = g.getContext().getInstrument().getTradingHours();
      if (th != null)
      {
        DailyHours dh = th.getRegularHours(DayOfWeek.MON);
        if (dh != null && dh.getStartTime1() < 0)
          return TimeFormat.formatDate(bar.getStartTime() - dh.getStartTime1(), th.getTimeZone());
        return TimeFormat.formatDate(bar.getStartTime() + 28800000L, th.getTimeZone());
      }
      return TimeFormat.formatDate(bar.getStartTime() + 36000000L, g.getContext().getTimeZone());
    }
  }

  private TextLayout getTextLayout()
  {
    String text = buildText();
    // A null text keeps the previous layout, or creates an empty one on first use so that callers
    // always get a layout.
    if (text == null)
    {
      if (cachedTextLayout != null)
        return cachedTextLayout;
      return cachedTextLayout = createTextLayout("", getTextStyle());
    }

    // The layout is rebuilt only when the text changes. A style change alone keeps the cached
    // layout.
    if (CommonUtil.isEqual((Object)text, (Object)lastText))
      return cachedTextLayout;

    lastText = text;
    return cachedTextLayout = createTextLayout(text, getTextStyle());
  }

  private TextStyle getTextStyle()
  {
    // A disabled font colour setting falls back to the application-wide chart label style.
    return labelDef.getFontColor().isEnabled() ? labelDef.getFontColor().getTextStyle() : AppSettings.getChartLabelStyle();
  }

  private String buildText()
  {
    // A non-null cursor text overrides everything, including the prefix logic below.
    if (cursorText != null)
      return cursorText;

    ChartLabel type = labelDef.getType();
    String text = CommonUtil.trim(CommonUtil.asString(labelDef.getPrefix()));
    if (!CommonUtil.isEmpty(text))
      text += " ";

    ChartContext ctx = ((PriceGraph)graph).getContext();
    // Without a context or ticker, only the prefix is shown.
    if (ctx == null)
      return text;

    Ticker ticker = ctx.getTicker();
    if (ticker == null)
      return text;

    // Cursor types show nothing when the mouse is not over the chart, that is, when cursorText is
    // null.
    if (type.isCursor())
      return "";

    Account acct = ctx.getAccount();
    TimeAxis ta = ((PriceGraph)graph).getTimeAxis();
    BarSize sz = ctx.getBarSize();
    MWInstrument inst = ticker.getInstrument();
    String value = "";

    FontColorValue cv = labelDef.getFontColor();
    // Colour by sign applies only when the user has not picked a colour of their own (disabled,
    // null, or equal to the theme foreground). Positive values use the up colour, zero uses the
    // default and negative values use the down colour.
    if (type.isChangeTextColor() && (cv == null || !cv.isEnabled() || cv.getColor() == null || CommonUtil.isEqual(cv.getColor(), ctx.getTheme().TEXT_FOREGROUND)))
    {
      double val = getValue();
      TableSettings ts = PlatformSettings.getTableSettings();
      textColor = (val > 0 ? ts.getUpTextColor() : (val == 0 ? getDefaultTextColor() : ts.getDownTextColor()));
    }
    else
      textColor = null;

    if (type == ChartLabel.PNL)
    {
      value = TimeFormat.formatNumber(getValue());
      return text + value;
    }
    else if (type == ChartLabel.POSITION)
    {
      String acctId = acct == null ? "" : acct.toString();
      if (!CommonUtil.isEmpty(acctId))
        text += acctId + " ";

      MWInstrument instrument = ctx.getTradingInstrument();
      if (instrument == null)
        return text + "0";
      float pos = Positions.getPosition(instrument, acct);
      if (pos == 0)
      {
        return text + "N/A";
      }
      else
      {
        double avgPrice = Positions.getAvgPrice(instrument, acct);
        if (avgPrice > 0)
          text += TimeFormat.formatNumber(pos) + "@" + instrument.formatValue(avgPrice);
        else
          text += TimeFormat.formatNumber(pos);
      }
      return text;
    }

    // Current chart time, used by DATE, DATE_TIME and the countdown. LAST_BAR_TIME replaces it
    // with the bar start.
    long t = ctx.getCurrentTime();
    Bar bar = ta.getLastBar();

    Bar prevBar = ta.getPrevBar();
    switch(type)
    {
      case ACCOUNT_BALANCE:
      case ACCOUNT_SESSION_PL:
      case ACCOUNT_UPL:
        value = text + CommonUtil.format(getValue(), 2);
        break;

      case LAST_BAR_CLOSE:
        if (bar == null)
          return text;

        // The prefix already ends in a space, so this adds a second one before the close value.
        if (!CommonUtil.isEmpty(text))
          text += " ";

        value = text + inst.formatValue(bar.getClose());
        if (prevBar != null)
        {
          // Fractional change from the previous close; a close of 102 after 100 gives 0.02 for
          // formatPercent. Changes within ±0.00001 are not shown.
          float roc = (bar.getClose() - prevBar.getClose()) / prevBar.getClose();
          if (roc > .00001 || roc < -.00001)
            value += " (" + CommonUtil.formatPercent(roc, 2) + ")";
        }
        break;

      case LAST_BAR_CLOSE_DIFF:
        if (bar == null)
          return text;

        if (!CommonUtil.isEmpty(text))
          text += " ";

        value = text + inst.formatValue(bar.getClose());
        if (prevBar != null)
        {
          // Absolute change formatted in instrument price format, hidden within ±0.000001.
          float roc = bar.getClose() - prevBar.getClose();
          if (roc > .000001 || roc < -.000001)
            value += " (" + inst.formatValue(roc) + ")";
        }
        break;

      case LAST_BAR_TIME:
        if (bar == null)
          return text;

        if (!CommonUtil.isEmpty(text))
          text += " ";
        t = bar.getStartTime();
        // Variable or intraday bar sizes show a time. Fixed non-intraday sizes show a date shifted
        // by the same rules as formatBarTime, but formatted in the chart's time zone.
        if (!sz.isFixedSize() || sz.isIntraday())
          value = text + TimeFormat.formatTime(bar.getStartTime(), ctx.getTimeZone());
        else
        {
          t = bar.getStartTime();
          TradingHours th = inst.getTradingHours();
          if (th != null)
          {
            DailyHours dh = th.getRegularHours(DayOfWeek.MON);
            if (dh != null && dh.getStartTime1() < 0)
              t -= dh.getStartTime1();
            else
              t += 28800000L;
          }
          else
            t += 36000000L;
          value = text + TimeFormat.formatDate(t, ctx.getTimeZone());
        }
        break;

      case EXT_DATA:
        value = text + (ctx.getChartSettings().isExtendedHours()? "EXT" : "RTH");
        break;

      case SEMI_LOG:
        value = text + (ctx.isSemiLog() ? "LOG" : "");
        break;

      case DATE:
        value = text + TimeFormat.formatDate(t, ctx.getTimeZone());
        break;

      case DATE_TIME:
        value = text + CommonUtil.formatDateTime(t, ctx.getTimeZone());
        break;

      case ACCOUNT:
        value = text + CommonUtil.asString(acct);
        break;

      case ATR:
        double val = computeAtr(labelDef.getPeriod());
        // Uses one more decimal than the tick size; if getDecimals gives 2 for the min tick, the
        // ATR shows 3 decimals, for example "(14): 1.235".
        value = text + "(" + labelDef.getPeriod() + "): " + CommonUtil.format(val, CommonUtil.getDecimals(inst.getMinTick()) + 1);
        break;

      case BAR_COUNT_DOWN:
        // Uses the bar still forming rather than the last bar. Tick and constant-volume sizes
        // count down trades or volume left, clamped at 0; a 500-tick bar with 320 trades shows
        // 180.
        bar = ta.getCurrentBar();
        if (bar == null)
          return text;
        int bcd = 0;
        if (sz.isTick())
        {
          bcd = sz.getInterval() - bar.getTrades();
          if (bcd < 0)
            bcd = 0;
          value = text + " " + TimeFormat.formatInteger(bcd);
        }
        else if (sz.isConstantVolume())
        {
          bcd = sz.getInterval() - (int)bar.getVolume();
          if (bcd < 0)
            bcd = 0;
          value = text + " " + TimeFormat.formatInteger(bcd);
        }
        else if (bar.isComplete())
          value = text + " 00:00";
        else
        {
          long ct = bar.getEndTime();
          // Daily bars on instruments with trading hours count down to the end of day for the
          // bar's midpoint, limited to regular hours unless extended hours are shown.
          if (sz.getIntervalMinutes() == 1440 && inst.getTradingHours() != null)
          {
            long startOfDay = (bar.getStartTime() + bar.getEndTime()) / 2;
            ct = inst.getEndOfDay(startOfDay, !ctx.getChartSettings().isExtendedHours());
          }

          if (t < bar.getStartTime())
            t = bar.getStartTime();
          // Adding 500 before cutting to whole seconds rounds to the nearest second: 61,700 ms
          // left gives 62,000 and shows "01:02". An hour or more switches to the H:mm:ss format.
          long left = 500 + ct - t;
          left = (left / 1000) * 1000;
          if (t >= ct)
            value = text + " 00:00";
          else if (left >= 3600000L)
          {
            synchronized (hmsFormat)
            {
              value = text + " " + hmsFormat.format(new Date(left));
            }
          }
          else
          {
            synchronized (msFormat)
            {
              value = text + " " + msFormat.format(new Date(left));
            }
          }
        }
        break;

      default:
        // Other types show the ticker's formatted value for their property, or just the prefix
        // when the type has none.
        String attr = labelDef.getType().getPropertyName();
        if (!CommonUtil.isEmpty(attr))
          value = text + ticker.format(attr);
        else
          value = text;
        break;
    }
    return value;
  }

  /**
   * Gives the number behind colour-by-sign and the account and PnL labels; a missing context,
   * ticker, account or value gives 0.
   */
  private double getValue()
  {
    ChartContext ctx = ((PriceGraph)graph).getContext();
    if (ctx == null)
      return 0;

    Ticker ticker = ctx.getTicker();
    if (ticker == null)
      return 0;

    Account acct = ctx.getAccount();
    ChartLabel type = labelDef.getType();
    switch(type)
    {
      case ACCOUNT_BALANCE:
        if (acct == null)
          return 0;
        double bal = acct.getBalance();
        // A zero balance falls back to the cash balance.
        return bal == 0 ? acct.getCashBalance() : bal;
      case ACCOUNT_SESSION_PL:
        if (acct == null)
          return 0;
        return acct.getSessionPL();
      case ACCOUNT_UPL:
        if (acct == null)
          return 0;
        return acct.getUnrealizedPL();
      case PNL:
        MWInstrument instrument = ctx.getTradingInstrument();
        // Unlike the account cases, the account is passed on even when null.
        return Positions.getPL(instrument, acct);
      case LAST_BAR_CLOSE_DIFF:
        Bar bar = ((PriceGraph)graph).getTimeAxis().getLastBar();
        if (bar == null)
          return 0;
        Bar prevBar = ((PriceGraph)graph).getTimeAxis().getPrevBar();
        if (prevBar == null)
          return 0;
        return bar.getClose() - prevBar.getClose();

      default:
        String attr = labelDef.getType().getPropertyName();
        if (!CommonUtil.isEmpty(attr))
        {
          Double val = ticker.getDouble(attr);
          if (val != null)
            return val.doubleValue();
        }
    }
    return 0;
  }

  // Average true range over the last 'period' bars
  private double computeAtr(int period)
  {
    // The cache check uses the identity of the last bar, so it is recomputed once a new bar is
    // appended.
    List<Bar> _bars = ((PriceGraph)graph).getTimeAxis().getBars();
    if (_bars.isEmpty())
      return 0;
    if (lastBar == _bars.getLast() && cachedAverageRange != 0)
      return cachedAverageRange;

    lastBar = _bars.getLast();
    double total = 0;
    int count = 0;
    int numBars = period;
    MWInstrument inst = ((PriceGraph)graph).getContext().getInstrument();
    // Stops at index 1 because each bar needs a previous close. The skipped in-progress bar does
    // not use up the period, while non-finite ranges use it up without being averaged.
    for(int i=_bars.size()-1; i > 0; i--)
    {
      Bar b = _bars.get(i);
      // Skip the last bar if it is not yet complete (in progress)
      if (!b.isComplete() && b == lastBar)
        continue;

      // True range is the largest of high-low, prevClose-low and high-prevClose, each rounded. For
      // high 105, low 100 and previous close 98, that is max(5, -2, 7) = 7.
      double currentBarRange = inst.round(b.getHigh()-b.getLow());
      Bar prevBar = _bars.get(i-1);
      double range2 = inst.round(prevBar.getClose()-b.getLow());
      double range = currentBarRange;
      if (range2 > range)
        range = range2;
      range2 = inst.round(b.getHigh()-prevBar.getClose());
      if (range2 > range)
        range = range2;
      if (Double.isFinite(range))
      {
        total += range;
        count++;
      }

      numBars--;
      if (numBars <= 0)
        break;
    }
    if (count == 0)
      return 0;
    cachedAverageRange = total / count;
    return cachedAverageRange;
  }

  private void onAccountChanged(ObservableValue obs, Account old, Account nw)
  {
    // Only types tied to a property move the listener from the old account to the new one; every
    // account change refreshes the graph.
    if (!CommonUtil.isEmpty(labelDef.getType().getPropertyName()))
    {
      if (old != null)
        old.removePropertyChangeListener(propertyListener);
      if (nw != null)
        nw.addPropertyChangeListener(propertyListener);
    }
    ((PriceGraph)graph).refresh();
  }
}
