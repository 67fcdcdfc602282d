/*
 * Draws one text label or buy/sell button on a price chart and keeps its text current. On each
 * layout the text is built from the label's configured type: ticker properties, account figures,
 * position, bar close or time, a bar countdown, ATR, or values under the mouse. The constructor
 * subscribes to the source that feeds that type so a change triggers a repaint, and destroy
 * removes the same subscription. Periodic types also reschedule their own repaint until destroyed.
 * Cursor text set by updateCursorLabel replaces the built text until clearCursorLabel resets it,
 * and clicking a button label creates an order.
 */
package app.order.view;

import app.bars.Bar2;
import figures.ChartLabel;
import app.chart.bars.Drawable;
import app.cloud.AppSettings;
import app.order.ui.OrderDialog;
import app.ui.ChartContext;
import app.ui3.TextLabel;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.MouseClick;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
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
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.input.MouseEvent;

import settings.FontSetting;

@SuppressWarnings("deprecation")
public class ChartLabelItem extends Drawable {
	/**
	 * The label's stored configuration: type, prefix text, font, outline, border and ATR period.
	 */
	private app.chart.bars.ChartLabelItem settings;
	/**
	 * lastBar and cachedAtr memoise computeAtr: the ATR is reused while the newest bar object in
	 * the axis is the same and the cached value is non-zero.
	 */
	private Bar lastBar;
	private double cachedAtr = 0;
	/**
	 * Layout of lastText, which getTextLayout rebuilds only when the built text changes.
	 */
	private TextLabel textLayout;
	/**
	 * Gain or loss colour chosen by buildText for colour-changing types; null makes paint fall
	 * back to the style colour or the theme default.
	 */
	private Color labelColor = null;
	/**
	 * Text last laid out, which getTextLayout uses to skip a new layout and the cursor methods use
	 * to tell whether a redraw is needed.
	 */
	private String lastText;
	
	/**
	 * Cursor text that, when non-null, replaces everything buildText would compute.
	 */
	private String overrideText = null;	
	
	/**
	 * Repaints only when the changed property is the one this label's type shows, so other ticker
	 * or account updates don't redraw it.
	 */
	private PropertyChangeListener propertyListener = (e) -> {
		if (Util.compare(e.getPropertyName(), settings.getType().getPropertyName()))
			((PriceGraph)graph).repaint();
	};
	
	/**
	 * Self-rescheduling repaint for periodic types; it stops rescheduling once destroyed is set.
	 */
	private Runnable periodicTask;
	
	/**
	 * A Runnable gets no event to filter on, so any position change repaints.
	 */
	private Runnable positionListener = () -> {
		((PriceGraph)graph).repaint();
	};

	/**
	 * Moves propertyListener from the old account to the new one when the chart's account changes.
	 */
	private ChangeListener accountListener = (v,o,n) -> onAccountChanged(v, (Account)o, (Account)n);
	
	
	/**
	 * Registers one change source, checked in order: account types first, then position types,
	 * then any type with a property name, which listens on the ticker.
	 */
	public ChartLabelItem(app.chart.bars.ChartLabelItem settings, PriceGraph graph) {
		super(graph);
		this.settings = settings;
		ChartModel model = graph.getChartWindow();
		Enums.ChartLabel type = settings.getType();
		if (type.isAccount()) {
			model.accountProperty().addListener(accountListener);
			// Called once by hand with a null old value so the current account gets
			// propertyListener without waiting for a change.
			accountListener.changed(model.accountProperty(), null, model.getAccount());
		}
		else if (type.isPosition())
			Positions.addListener(positionListener);
		else if (!Util.isEmpty(type.getPropertyName()))
			graph.getChartWindow().getTicker().addPropertyChangeListener(propertyListener);
		
		// Each delay is the offset of the current time from Util.roundSecond of it; later runs add
		// 10 ms to that offset.
		if (type.isPeriodic()) {
			 periodicTask = () -> {
				graph.repaint();
				if (!destroyed)
					Globals.schedule(periodicTask, System.currentTimeMillis() - Util.roundSecond(System.currentTimeMillis())+10);
			};
			Globals.schedule(periodicTask, System.currentTimeMillis() - Util.roundSecond(System.currentTimeMillis()));
		}
	}
	
	@Override
	public void destroy() {
		// Mirrors the constructor branch for branch; for account types it also detaches
		// propertyListener from the current account, where onAccountChanged attached it.
		super.destroy();
		ChartModel model = ((PriceGraph)graph).getChartWindow();
		Enums.ChartLabel type = settings.getType();
		if (type.isAccount()) {
			model.accountProperty().removeListener(accountListener);
			if (model.getAccount() != null)
				model.getAccount().removePropertyChangeListener(propertyListener);
		}
		else if (type.isPosition())
			Positions.removeListener(positionListener);
		else if (!Util.isEmpty(type.getPropertyName()))
			model.getTicker().removePropertyChangeListener(propertyListener);
	}
	
	public double getTextOffset() {
		// Room reserved in the label row: the width alone when there is no outline and no enabled
		// font background, otherwise 5 more.
		return (settings.getOutline() == TextOutline.NONE && (!settings.getFont().isEnabled() || settings.getFont().getBgColor() == null)) ? getBaseOffset() : getBaseOffset() + 5;
	}
	
	public boolean isButton() {
		return Util.in(settings.getType(), Enums.ChartLabel.BUY_BUTTON, Enums.ChartLabel.SELL_BUTTON);
	}

	@Override
	public boolean handleClick(MouseEvent e, Point2D startPoint) {
		// Non-button labels return true without acting; buttons hand order placement to
		// Globals.execute and return false.
		if (!Util.in(settings.getType(), Enums.ChartLabel.BUY_BUTTON, Enums.ChartLabel.SELL_BUTTON)) return true;
		
		// In single-click submit mode the order is sent straight away; otherwise it is opened in
		// an OrderDialog.
		Globals.execute(() -> placeOrder(AppConfig.getOrderSettings().getSubmitClick() == MouseClick.SINGLE_CLICK));
		return false;
	}
	
	/**
	 * Builds an order for the chart's account and ticker. Quantity 1 and market type apply unless
	 * the instrument has an order preset, in which case the instrument's default quantity and the
	 * preset's order type are used. TIF always comes from the instrument. Returns silently if the
	 * chart, account or chart context is missing.
	 */
	private void placeOrder(boolean autoPlaceOrder) {
		ChartModel model = ((PriceGraph)graph).getChartWindow();
		if (model == null) return;
		Account account = model.getAccount();
		if (account == null) return;
		ChartContext ctx = ((PriceGraph)graph).getChartWindow().getChart().getChartContext();
		if (ctx == null) return;
		Ticker ticker = ctx.getTicker();
		MWInstrument instr = ticker.getInstrument();
		float qty=1;
		
		OrderPreset preset = instr.getOrderPreset();
		if (preset != null)
			qty = instr.getDefaultQuantity();
		TIF tif = instr.getDefaultTIF();
		
		Enums.OrderAction action = settings.getType() == Enums.ChartLabel.BUY_BUTTON ? Enums.OrderAction.BUY : Enums.OrderAction.SELL;
		OrderType type = OrderType.MKT;
		if (preset != null)
			type = preset.getOrderType();
		
		MWOrder order = new MWOrder(account.getAccountID(), ticker, action, type);
		order.setTif(tif);
		order.setQuantity(qty);
		
		order.setFromDefaults();
		
		// The order is registered in the directory before either path shows or submits it.
		OrderDirectory.createOrder(order);
		
		// The dialog is handed to UIUtil.runLater because placeOrder runs inside Globals.execute.
		if (!autoPlaceOrder) 
			UIUtil.runLater(() -> new OrderDialog(order, ctx).show());
		else 
			ServiceManager.submitOrder(order, ((PriceGraph)graph).getTable());
	}
	

	public app.chart.bars.ChartLabelItem getSettings() {
		return settings;
	}

	/** The room the label takes in its row of labels: its width. */
	private double getBaseOffset() {
		return getWidth();
	}

	/** The text colour when neither the style nor the value gives one: the theme's text colour. */
	private Color getDefaultColor() {
		return ((PriceGraph)graph).getChartWindow().getChartTheme().TEXT_FOREGROUND;
	}

	/** The label is laid out and drawn again. */
	private void invalidate() {
		invalidate(true);
	}
	
	@Override
	public void updateGeometry() {
		// Size is the text size plus 8 across and 4 down, e.g. a 60x14 text gives a 68x18 label;
		// calling getTextLayout here also rebuilds the text.
		TextLabel tl = getTextLayout();
		setSize( tl.getWidth()+8,  tl.getHeight()+4);
	}
	
	@Override
	public void paint(FXGraphics2D gc) {
		TextLabel tl = getTextLayout();
		TextOutline shape = settings.getOutline();
		TextStyle style = getTextStyle();
		Color labelBg = style.getBgColor();
		// The background is filled only when the style has a background colour and the text has
		// width; RECTANGLE uses the plain bounds and every other outline a rounded shape.
		if (labelBg != null && tl.getWidth() > 0) {
			gc.setColor(labelBg);
			if (shape == TextOutline.RECTANGLE)
				gc.fill(bounds);
			else
				gc.fill(roundedShape(bounds));
		}
		// The border needs both an enabled border and an outline other than NONE.
		if (settings.getBorder().isEnabled() && shape != TextOutline.NONE) {
			gc.setColor(settings.getBorder().getLineColor());
			gc.setStroke(settings.getBorder().getStroke());
			if (shape == TextOutline.RECTANGLE)
				gc.draw(bounds);
			else
				gc.draw(roundedShape(bounds));
		}			

		// Foreground priority: the gain/loss colour from buildText, then the style colour, then
		// the theme text colour; with a background it goes through UIUtil.getContrastColor against
		// that background.
		Color bg = labelBg;
		Color fg = labelColor;
		if (fg == null) {
			fg = style.getColor() != null ? style.getColor() : getDefaultColor();
		}
		if (bg != null)
			fg = UIUtil.getContrastColor(fg, bg);
		
		// Text is centred in the bounds and moved 1 pixel right.
		tl.draw(gc, bounds.getX() + (bounds.getWidth()-tl.getWidth())/2.+1, bounds.getY() + (bounds.getHeight()-tl.getHeight())/2., fg, null);
	}

	/**
	 * Recomputes the override text for cursor types from the mouse location and, after
	 * invalidating, returns true only when it differs from the text last laid out. Non-cursor
	 * types and a location with no chart coordinate return false.
	 */
	public boolean updateCursorLabel(MouseEvent e, Point2D loc) {
		ChartLabelItem cli = this;
		Enums.ChartLabel type = cli.settings.getType();
		if (!type.isCursor()) return false;
		PriceGraph g = (PriceGraph) cli.getGraph();
		MWInstrument inst = g.getChartWindow().getActiveInstrument();
		Coordinate pt = g.toCoordinate(loc);
		if (pt == null) return false;
		String text = cli.settings.getText();
		if (!Util.isEmpty(text))
			text += " ";
		// Cursor price is the rounded value at the mouse position; the other cursor types read the
		// bar under the mouse x and show zero when there is none.
		if (type == Enums.ChartLabel.CURSOR_PRICE) {
			overrideText = text + inst.round(pt.getValue());
			if (!Util.compare(overrideText, lastText)) {
				cli.invalidate();
				return true;
			}
		} else {
			Bar2 bar = g.getTimeAxis().getBarAtX(loc.getX());
			switch (type) {
			case CURSOR_HIGH:
				text += bar != null ? inst.formatValue(bar.getHigh()) : inst.formatValue(0);
				break;
			case CURSOR_LOW:
				text += bar != null ? inst.formatValue(bar.getLow()) : inst.formatValue(0);
				break;
			case CURSOR_OPEN:
				text += bar != null ? inst.formatValue(bar.getOpen()) : inst.formatValue(0);
				break;
			case CURSOR_CLOSE:
				text += bar != null ? inst.formatValue(bar.getClose()) : inst.formatValue(0);
				break;
			case CURSOR_VOLUME:
				text += bar != null ? ChartUtil.formatNumber(bar.getVolumeAsFloat()) : ChartUtil.formatCount(0L);
				break;
			// With a bar under the cursor its own time replaces the prefix text. Otherwise the raw
			// cursor time is shown: as a time when there is no selected bar or it is intraday, and
			// as a date shifted 10 hours for longer bars.
			case CURSOR_TIME:
				if (bar != null)
					text = formatBarTime(bar);
				else {
					bar = g.getTimeAxis().getSelectedBar();
					if (bar == null || bar.getBarSize().isIntraday())
						text = ChartUtil.formatTime(pt.getTime(), g.getChartWindow().getTimeZone());
					else {									// Add 10 hrs
						text = ChartUtil.formatDate(pt.getTime()+(10*3600000L), null);
					}
				}
				break;
			}
			overrideText = text;
			if (!Util.compare(overrideText, lastText)) {
				cli.invalidate();
				return true;
			}
		}
		return false;
	}
	
	public boolean clearCursorLabel(MouseEvent e) {
		// Dropping the override lets buildText take over; it returns true after invalidating when
		// Util.compare finds null and lastText different.
		overrideText = null;
		if (!Util.compare(overrideText, lastText)) {
			invalidate();
			return true;
		}
		return false;
	}

	/**
	 * Intraday bars show their start time in the chart zone. Longer bars show a date. With trading
	 * hours, the start moves 8 hours later when Monday's regular session is missing or has a
	 * non-negative start; otherwise it moves later by the negative start (e.g. -21600000 adds 6
	 * hours), and it is formatted in the hours' zone. Without trading hours, 10 hours are added
	 * and the chart zone is used.
	 */
	private String formatBarTime(Bar bar) {
		if (bar == null) return "";
		PriceGraph g = (PriceGraph) getGraph();
		if (g == null) return "";
		if (bar.getBarSize().isIntraday()) {
			return ChartUtil.formatTime(bar.getStartTime(), g.getChartWindow().getTimeZone());
		} else {
			MWInstrument instr = g.getChartWindow().getActiveInstrument();
			TradingHours hours = instr.getTradingHours();
			if (hours != null) {
				long time = bar.getStartTime();
				DailyHours dh = hours.getRegularHours(DayOfWeek.MON);
				if (dh == null || dh.getStartTime1() >= 0) 
					time += 8*3600000L;
				else
					time -= dh.getStartTime1();
				return ChartUtil.formatDate(time , hours.getTimeZone());
			}
			else
				return ChartUtil.formatDate(bar.getStartTime() + 10*3600000L, g.getChartWindow().getTimeZone());
		}
	}

	
	/**
	 * Caches by text: a null build reuses the existing layout or creates an empty one, unchanged
	 * text returns the cached layout, and only new text updates lastText and lays out again. A
	 * style change alone does not cause a new layout.
	 */
	private TextLabel getTextLayout() {
		String text = buildText();
		if (text == null) {
			if (textLayout != null) return textLayout;
			return textLayout = createTextLabel("", getTextStyle());
		}
		if (Util.compare(text, lastText)) return textLayout;
		lastText = text;
		return textLayout = createTextLabel(text, getTextStyle());
	}
	
	private TextStyle getTextStyle() {
		// The label's own font style when enabled, else the app-wide chart label style.
		return settings.getFont().isEnabled() ? settings.getFont().getTextStyle() : AppSettings.getChartLabelTextStyle();
	}

	/**
	 * Returns the override when set; otherwise the configured text, trimmed and given a trailing
	 * space when non-empty, followed by a value chosen by type. Without a chart model or ticker
	 * only the prefix is returned; cursor types return empty text until updateCursorLabel supplies
	 * an override.
	 */
	private String buildText() {
		if (overrideText != null) return overrideText;
		app.chart.bars.ChartLabelItem cli = settings;
		Enums.ChartLabel type = cli.getType();
		String text = Util.trim(Util.toString(cli.getText()));
		if (!Util.isEmpty(text))
			text += " ";
		ChartModel model = ((PriceGraph)graph).getChartWindow();
		if (model == null) return text;
		Ticker ticker = model.getTicker();
		if (ticker == null) return text;

		if (type.isCursor())
			return "";
		
		Account account = model.getAccount();
		TimeAxis axis = ((PriceGraph)graph).getTimeAxis();
		BarSize size = model.getBarSize();
		MWInstrument inst = ticker.getInstrument();
		
		String value = "";
		FontSetting fs = settings.getFont();
		// Colour-changing types get the gain colour for a positive value, the theme text colour at
		// zero and the loss colour when negative, unless an enabled font sets its own colour other
		// than the theme text colour.
		if (type.isChangeTextColor() && (fs == null || !fs.isEnabled() || fs.getColor() == null || Util.compare(fs.getColor(), model.getChartTheme().TEXT_FOREGROUND))) {
			double doubleValue = computeValue();
			ChartTheme style = model.getChartTheme();
			labelColor = doubleValue > 0? style.HIST_GAIN: (doubleValue == 0? getDefaultColor(): style.HIST_LOSS);
		} else 
			labelColor = null;
		
		if (type == Enums.ChartLabel.PNL) {
			double doubleValue = computeValue();
			value = ChartUtil.formatNumber(doubleValue);
			return text + value;
		} else if (type == Enums.ChartLabel.POSITION) {
			String acctStr = account == null ? "" : account.toString();
			if (!Util.isEmpty(acctStr))
				text += (acctStr + " ");
			MWInstrument instr = model.getCurrentInstrument();
			if (instr == null) return text+"0";
			float qty = Positions.getPosition(instr, account);
			if (qty == 0) return text+"N/A";
			double avgPrice = Positions.getAvgPrice(instr, account);
			if (avgPrice > 0)
				text += ChartUtil.formatNumber(qty) + "@" + instr.formatValue(avgPrice);
			else
				text += ChartUtil.formatNumber(qty);
			return text;
		}
		
		// The chart's bar index, used below as a timestamp for dates and the countdown.
		long ts = model.getBarIndex();
		Bar2 selectedBar = axis.getSelectedBar();
		Bar2 prevBar = axis.getPreviousSelectedBar();
		
		switch (type) {
		// Close of the selected bar plus its percentage change from the previous selected bar,
		// shown only beyond 0.001% either way; e.g. 101 after 100 gives a ratio of 0.01.
		case LAST_BAR_CLOSE:
			if (selectedBar == null) return text;
			if (!Util.isEmpty(text))
				text += " ";
			text += inst.formatValue(selectedBar.getClose());
			if (prevBar != null) {
				float d = (selectedBar.getClose() - prevBar.getClose()) / prevBar.getClose();
				if (d > 0.00001 || d < -0.00001)
					text += " ("+Util.formatPercent(d, 2)+")";
			}
			break;	
		// Same, with the absolute change in instrument format, left out when within 0.000001.
		case LAST_BAR_CLOSE_DIFF:
			if (selectedBar == null) return text;
			if (!Util.isEmpty(text))
				text += " ";
			text += inst.formatValue(selectedBar.getClose());
			if (prevBar != null) {
				float d = selectedBar.getClose() - prevBar.getClose();
				if (d > 0.000001 || d < -0.000001)
					text += " ("+inst.formatValue(d)+")";
			}
			break;	
		case LAST_BAR_TIME:
			if (selectedBar == null) return text;
			if (!Util.isEmpty(text))
				text += " ";
			long start = selectedBar.getStartTime();
			// Fixed daily-or-longer sizes show a date shifted as in formatBarTime but always
			// formatted in the chart zone; other sizes show the start time.
			if (size.isFixedSize() && !size.isIntraday()) {
				long startTime = selectedBar.getStartTime();
				TradingHours hours = inst.getTradingHours();
				if (hours != null) { // Find regular hours for Monday
					DailyHours dh = hours.getRegularHours(DayOfWeek.MON);
					if (dh == null || dh.getStartTime1() >= 0) 
						startTime += 8*3600000L;
					else
						startTime -= dh.getStartTime1();
				} else {
					startTime += 10*3600000L;
				}
				String date = ChartUtil.formatDate(startTime, model.getTimeZone());
				text += date;
			} else
				text += ChartUtil.formatTime(selectedBar.getStartTime(), model.getTimeZone());
			break;
		case DATE:
			text += ChartUtil.formatDate(ts, model.getTimeZone());
			break;
		case DATE_TIME:
			text += Util.formatMMDDYYYYHHMMSS(ts, model.getTimeZone());
			break;
		case EXT_DATA:
			text += model.getSettings().isExtended() ? "EXT" : "RTH";
			break;
		// Tick bars show trades left in the interval and constant-volume bars show volume left,
		// both floored at 0; e.g. a 500-tick interval with 320 trades shows 180. Time bars show
		// 00:00 when complete, otherwise the time to the bar end, or to the instrument's end of
		// day for 1440-minute bars with trading hours.
		case BAR_COUNT_DOWN:
			Bar lastBar = axis.getLastBar();
			if (lastBar == null) return text;
			if (size.isTick()) {
				int cnt = size.getInterval() - lastBar.getTrades();
				if (cnt < 0) cnt = 0;
				text += " " + ChartUtil.formatCount(cnt);
			} else if (size.isConstantVolume()) {
				int cnt = size.getInterval() - (int)lastBar.getVolume();
				if (cnt < 0) cnt = 0;
				text += " " + ChartUtil.formatCount(cnt);
			} else if (lastBar.isComplete())
				text += " 00:00";
			else {
				long endTime = lastBar.getEndTime();
				if (size.getIntervalMinutes() == 1440 && inst.getTradingHours() != null)
					endTime = inst.getEndOfDay((lastBar.getStartTime()+lastBar.getEndTime())/2, !model.getSettings().isExtended()); // Last close
				
				// Clamps the current time to the bar start so an earlier index doesn't add to the
				// remaining time.
				if (ts < lastBar.getStartTime())
					ts = lastBar.getStartTime();
				
				// Adding 500 ms before truncating to whole seconds rounds to the nearest second:
				// 61,700 ms gives 62,000, shown as 01:02; an hour or more uses H:mm:ss.
				long ttl = 500L + endTime - ts;
				ttl = (ttl/1000)*1000;
				if (ts >= endTime)
					text += " 00:00";
				else if (ttl >= 3600000L) {
					// The shared static formats are SimpleDateFormat, which is not thread-safe,
					// hence the locks.
					synchronized(durationFormat) {
						text += " " + durationFormat.format(new Date(ttl));
					}
				} else {
					synchronized(shortDurationFormat) {
						text += " " + shortDurationFormat.format(new Date(ttl));
					}
				}
			}			
			break;
		case ATR:
			// ATR over the configured period, shown with one more decimal place than the
			// instrument's minimum tick.
			double atr = computeAtr(settings.getAtrPeriod());
			text += "(" + settings.getAtrPeriod() +"): " + Util.formatDouble(atr, Util.getPlaces(inst.getMinTick())+1);
			break;
		case ACCOUNT:
			value = Util.toString(account);
			text += value;
			break;
		case ACCOUNT_BALANCE:
		case ACCOUNT_SESSION_PL:
		case ACCOUNT_UPL:
			// Account figures come from computeValue with 2 decimals.
			double doubleValue = computeValue();
			value = Util.formatDouble(doubleValue, 2);
			text += value;
			break;
		default:
			// Any other type shows the ticker's formatted value of its property, or only the
			// prefix when it has none.
			String prop = settings.getType().getPropertyName();
			if (!Util.isEmpty(prop)) {
				value = ticker.format(prop);
				text += value;
			}
			break;
		}
		
		return text;
	}
	
	/**
	 * Numeric value behind colour-changing and numeric types: close difference, account balance
	 * (cash balance when the balance is 0), session or unrealised P/L, position P/L, else the
	 * ticker property as a double. A missing model, ticker, account, bar or property gives 0.
	 */
	private double computeValue() {
		ChartModel model = ((PriceGraph)graph).getChartWindow();
		if (model == null) return 0;
		Ticker ticker = model.getTicker();
		if (ticker == null) return 0;
		
		double doubleValue;
		Account account = model.getAccount();
		switch (settings.getType()) {
		case LAST_BAR_CLOSE_DIFF:
			Bar2 selectedBar = ((PriceGraph)graph).getTimeAxis().getSelectedBar();
			if (selectedBar == null) return 0;
			Bar prevBar = ((PriceGraph)graph).getTimeAxis().getPreviousSelectedBar();
			if (prevBar != null)
				return selectedBar.getClose() - prevBar.getClose();
			return 0.;
		case ACCOUNT_BALANCE:
			if (account == null) return 0;
			doubleValue = account.getBalance();
			if (doubleValue == 0)
				doubleValue = account.getCashBalance();
			break;
		case ACCOUNT_SESSION_PL:
			if (account == null) return 0;
			doubleValue = account.getSessionPL();
			break;
		case ACCOUNT_UPL:
			if (account == null) return 0;
			doubleValue = account.getUnrealizedPL();
			break;
		case PNL:
			 return Positions.getPL(model.getCurrentInstrument(), account);
		default:
			String prop = settings.getType().getPropertyName();
			if (!Util.isEmpty(prop)) {
				Double d = ticker.getDouble(prop);
				if (d != null) return d;
			}
			return 0;
		}
		return doubleValue;
	}
	
	/**
	 * Averages the true range over up to lookback bars, walking back from the newest. A bar's
	 * range is the largest of high minus low, previous close minus low, and high minus previous
	 * close, each rounded by the instrument. The oldest bar is never measured because it has no
	 * predecessor, and the newest counts only once complete. Non-finite ranges are skipped but
	 * still use up lookback, and a zero average is recomputed on each call.
	 */
	private double computeAtr(int lookback) {
		List bars = ((PriceGraph)graph).getTimeAxis().getBars();
		if (bars.isEmpty()) return 0;
		if (lastBar == bars.getLast() && cachedAtr != 0) return cachedAtr;
		lastBar =(Bar)bars.getLast();
		int i=bars.size()-1;
		double sum = 0;
		int cnt = 0;
		MWInstrument instr = ((PriceGraph)graph).getChartWindow().getActiveInstrument();
		for(;i>0;i--) {
			Bar bar = (Bar)bars.get(i);
			if (bar.isComplete() || bar != lastBar) {
				double tr = instr.round(bar.getHigh() - bar.getLow());
				Bar pbar =  (Bar)bars.get(i-1);
				double tr1 = instr.round(pbar.getClose()-bar.getLow());
				if (tr1 > tr)
					tr = tr1;
				tr1 = instr.round(bar.getHigh() - pbar.getClose());
				if (tr1 > tr)
					tr = tr1;
				if (Double.isFinite(tr)) {
					sum += tr;
					cnt++;
				}
				lookback--;
				if (lookback <= 0)
					break;
			}
		}
		if (cnt == 0) return 0;
		return cachedAtr = sum/cnt;
	}
	

	private void onAccountChanged(ObservableValue v, Account oldAccount, Account newAccount) {
		// Only types with a property name move propertyListener between accounts; every change
		// repaints, including the first call from the constructor.
		if (!Util.isEmpty(settings.getType().getPropertyName())) {
			if (oldAccount != null)
				oldAccount.removePropertyChangeListener(propertyListener);
			if (newAccount != null)
				newAccount.addPropertyChangeListener(propertyListener);
		}
		((PriceGraph)graph).repaint();
	}
	
	/**
	 * Remaining milliseconds are formatted as a UTC time of day so the count reads as a duration.
	 */
	private static SimpleDateFormat durationFormat = new SimpleDateFormat("H:mm:ss");
	private static SimpleDateFormat shortDurationFormat = new SimpleDateFormat("mm:ss");
	static {
		durationFormat.setTimeZone(Util.UTC);
		shortDurationFormat.setTimeZone(Util.UTC);
	}
	
}
