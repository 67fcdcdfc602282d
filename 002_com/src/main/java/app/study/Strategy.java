/*
 * Runs a trading study as a strategy on a chart. Bar open, update and close events pass through a
 * session check and are then forwarded to the study together with an order context. Values the
 * study sets are queued as signals and handed back to it through onSignal. clearPathCache puts the
 * context and study into ACTIVE, or into DORMANT when sessions are enabled and none covers the
 * current time; updateSession then moves between the two as sessions start and end, and
 * layoutPriceBars deactivates. While inTransition is set, bar events return early and isActive
 * reports false.
 */
package app.study;

import app.bars.Bar2;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.StrategyState;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.console.dock.StrategiesDock;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * The wrapper and runtime class for strategies.
 */
public class Strategy extends StudyWrapper {
	// Session support
	private boolean sessionsEnabled = false;
	/**
	 * Set while activating, deactivating or starting a session. Bar events return at once and both
	 * isActive and isInactive report false while it is set, so callbacks fired during a state
	 * change do not re-enter the study.
	 */
	private boolean inTransition = false;
	/**
	 * Keeps updateSession from running again while an earlier check is still under way.
	 */
	private boolean sessionUpdating = false;
	/**
	 * True from the start of a dispatch until its run finishes; a dispatch that finds it set
	 * returns and leaves its signals queued for the next one.
	 */
	private boolean dispatchingSignals = false;
	/**
	 * Session in which the strategy last became ACTIVE; null when no session is running.
	 */
	private TimeFrame activeSession = null;
	/** End of the last session found, measured from midnight of the day it was found. */
	private long activeSessionEnd = 0;
	/** When onBarUpdate last marked the plots for redraw. */
	private long lastUpdate = 0;

	/**
	 * Order context created once per strategy and passed to every study callback.
	 */
	protected OrderContextImpl context;
	/**
	 * Values set by the study that wait for delivery, held without duplicates; every access
	 * synchronizes on the list itself.
	 */
	protected List pendingSignals = new ArrayList();

	/**
	 * Builds the study from the model's configuration and delegates to the other constructor.
	 */
	public Strategy(StudyModel model, ChartGraph chart) {
		this(StudyFactory.createStudyFromConfig(model, chart), model, chart);
	}

	public Strategy(Study study, StudyModel model, ChartGraph chart) {
		super(study, model, chart);
		context = new OrderContextImpl(this);
	}

	@Override
	public void destroy() {
		// Deactivates before teardown so the study receives onDeactivate while the wrapper still
		// exists; layoutPriceBars returns at once when the study is already INACTIVE.
		layoutPriceBars();
		super.destroy();
		StrategiesDock.removeStrategy(this);
	}

	@Override
	public String getDisplayName() {
		return translate("LBL_STRATEGY");
	}

	@Override
	public boolean isStrategy() {
		return true;
	}

	public OrderContextImpl getContext() {
		return context;
	}

	public void setAccountId(String id) {
		context.setAccountName(id);
	}

	public String getAccountId() {
		return context.getAccountName();
	}

	public String getAccountName() {
		// Falls back to the account ID when the account has no name, and to an empty string when
		// no account matches the stored ID.
		Account account = ServiceManager.getAccountById(getAccountId());
		if (account == null)
			return "";
		String name = account.getAccountName();
		return Util.isEmpty(name) ? account.getAccountID() : name;
	}

	@Override
	public void onValueSet(Object value) {
		super.onValueSet(value);
		// Queues each value at most once, so a value set twice before the next dispatch is
		// delivered once.
		synchronized (pendingSignals) {
			if (!pendingSignals.contains(value))
				pendingSignals.add(value);
		}
	}

	@Override
	public void onSettingsChanged() {
		super.onSettingsChanged();
		// Any settings change deactivates the strategy; it stays INACTIVE until activated again.
		layoutPriceBars();
	}

	@Override
	public void onBarsLoaded() {
		super.onBarsLoaded();
		layoutPriceBars();
	}

	@Override
	public void onBarClose(Bar2 bar, Ticker instrument) {
		super.onBarClose(bar, instrument);
		// Events during a state change are ignored; otherwise the session is checked first so the
		// study sees the state that applies to this bar.
		if (inTransition)
			return;
		updateSession();
		if (!isActive()) {
			// Signals queued while not active are dropped, not held for a later activation.
			clearSignals();
			return;
		}

		try {
			// Order matters: context.tick runs first, then queued signals are delivered, then the
			// study's close handler runs.
			context.tick();
			dispatchSignals();
			study.onBarClose(context);
		} catch (Throwable e) {
			// Errors from study code are caught here so a failing strategy does not break the bar
			// event for its caller.
			handleError(e);
		}
	}

	@Override
	public void onBarUpdate(Bar2 bar, Ticker instrument) {
		super.onBarUpdate(bar, instrument);
		// The context is updated on every bar update, even when the study info is missing, the
		// study is not a strategy, or a transition is under way.
		context.update();
		try {
			StudyInfo info = ((StudyModel) figure).getStudyInfo();
			if (info == null || !info.isStrategy() || inTransition)
				return;
			updateSession();
			if (!isActive()) {
				clearSignals();
				return;
			}

			try {
				dispatchSignals();
				study.onBarUpdate(context);
			} catch (Throwable e) {
				handleError(e);
			}
		} finally {
			// Runs on every path, including the early returns, so plots are redrawn at most once
			// per UI update interval whatever the study did. Sub-study plots are marked through a
			// copy of the map values, so changes to the map do not disturb the loop.
			if (isUpdateDue()) {
				resetUpdate();
				markDirty(true);
				if (!Util.isEmpty(subStudies)) {
					Iterator<StudyPlotItem> it = new ArrayList<StudyPlotItem>(subStudies.values()).iterator();
					while (it.hasNext()) {
						StudyPlotItem plotItem = it.next();
						plotItem.markDirty(true);
					}
				}
			}
		}
	}

	@Override
	public void onBarOpen(Bar2 bar, Ticker instrument) {
		super.onBarOpen(bar, instrument);
		if (inTransition)
			return;
		updateSession();
		if (!isActive()) {
			clearSignals();
			return;
		}

		try {
			// Unlike on close, the context is updated rather than ticked before signals and
			// onBarOpen.
			context.update();
			dispatchSignals();
			study.onBarOpen(context);
		} catch (Throwable e) {
			handleError(e);
		}
	}

	/** The plots are marked for redraw from bar updates at most once per UI update interval. */
	private boolean isUpdateDue() {
		// With an interval of 250 and the last mark at 1000, an update at 1100 skips marking and
		// one at 1250 marks again.
		return System.currentTimeMillis() - lastUpdate >= AppConfig.getUIUpdateInterval();
	}

	private void resetUpdate() {
		lastUpdate = System.currentTimeMillis();
	}

	private void clearSignals() {
		synchronized (pendingSignals) {
			pendingSignals.clear();
		}
	}

	@Override
	protected void updateRange() {
		// Signals the study set while it processed new data are delivered right after, and as on
		// the bar events only while the strategy is active.
		if (isActive())
			dispatchSignals();
		else
			clearSignals();
	}

	/**
	 * Copies and clears the queue under the lock, then delivers the copy to study.onSignal in
	 * queue order. On an empty queue the flag is reset at once and nothing runs.
	 */
	protected void dispatchSignals() {
		if (dispatchingSignals)
			return;
		dispatchingSignals = true;
		ArrayList signals = null;
		synchronized (pendingSignals) {
			if (pendingSignals.isEmpty()) {
				dispatchingSignals = false;
				return;
			}
			signals = new ArrayList(pendingSignals);
			pendingSignals.clear();
		}
		final ArrayList finalSignals = signals;
		Runnable run = () -> {
			try {
				for (Object signal : finalSignals) {
					study.onSignal(context, signal);
				}
			} finally {
				// Reset in finally so an exception from onSignal does not block every later
				// dispatch.
				dispatchingSignals = false;
			}
		};
		// Signals are delivered synchronously while replaying; otherwise they are handed to
		// Globals.execute, and later dispatches return early until that run finishes.
		if (getChartController().getChartWindow().getCompositeGraph().isReplay())
			run.run();
		else
			Globals.execute(run);
	}

	/**
	 * Activates the strategy and does nothing when it is already ACTIVE. Sessions count as enabled
	 * only when the study supports them, the bar size is intraday and at least one session in the
	 * settings is enabled.
	 */
	public void clearPathCache() {
		if (isActive())
			return;

		// Bar events are kept from the study until activation finishes, including onActivate and
		// onSessionStarted.
		inTransition = true;
		sessionsEnabled = false;
		if (((StudyModel) figure).getStudyInfo().isSupportsSessions() && dataContext.getDataSeries().getBarSize().isIntraday()) {
			for (TimeFrame tf : getModel().getSettings2().getSessions()) {
				if (tf.isEnabled()) {
					sessionsEnabled = true;
					break;
				}
			}
		}

		try {
			context.activate();
			study.setEntryState(Enums.EntryState.NONE);
			TimeFrame session = null;
			if (sessionsEnabled) {
				session = findSessionAt(dataContext.getCurrentTime());
				// Without a session covering the current time the strategy starts DORMANT, and
				// updateSession activates it when a session begins.
				context.setState(session == null ? StrategyState.DORMANT : StrategyState.ACTIVE);
				study.setState(session == null ? StrategyState.DORMANT : StrategyState.ACTIVE);
			} else {
				context.setState(StrategyState.ACTIVE);
				study.setState(StrategyState.ACTIVE);
			}
			study.onActivate(context);
			if (session != null) { // If there is an active session then send out a "session started" event
				activeSession = session;
				study.onSessionStarted(context, session);
			}
		} catch (Throwable e) {
			handleError(e);
		} finally {
			inTransition = false;
		}
	}

	/**
	 * Returns the first enabled session, in settings order, whose start and end offsets from
	 * midnight contain the time while the instrument is inside trading hours; the start is
	 * inclusive and the end exclusive. Midnight comes from the settings time zone, or from the
	 * app's effective zone when none is set. As a side effect it stores that session's end in
	 * activeSessionEnd.
	 */
	private TimeFrame findSessionAt(long time) {
		if (!getModel().getStudyInfo().isSupportsSessions() || !sessionsEnabled)
			return null;
		Settings settings = getModel().getSettings2();
		TimeZone tz = settings.getTimeZone();
		if (tz == null)
			tz = AppConfig.getEffectiveTimeZone();
		long midnight = Util.getMidnight(time, tz);
		MWInstrument instr = getChartController().getChartWindow().getInstrument();
		// Trading hours are checked in replay mode whenever the chart window is not real time.
		boolean replay = !getChartController().getChartWindow().isRealTime();
		// Check for an active session now
		for (TimeFrame tf : settings.getSessions()) {
			if (tf.isEnabled() && time >= midnight + tf.getStartTime() && time < midnight + tf.getEndTime() && instr.isInsideTradingHours(time, replay)) {
				activeSessionEnd = midnight + tf.getEndTime();
				return tf;
			}
		}
		return null;
	}

	/**
	 * Deactivates the strategy: onDeactivate runs first, then the entry state and both states are
	 * reset and the context is deactivated. Returns at once when already INACTIVE, so repeated
	 * calls do nothing.
	 */
	public void layoutPriceBars() {
		if (study.getState() == StrategyState.INACTIVE)
			return;
		try {
			inTransition = true;
			// The active session is dropped without an onSessionEnded callback.
			activeSession = null;
			study.onDeactivate(context);
			study.setEntryState(Enums.EntryState.NONE);
			context.setState(StrategyState.INACTIVE);
			study.setState(StrategyState.INACTIVE);
			context.deactivate();
		} catch (Throwable e) {
			handleError(e);
		} finally {
			inTransition = false;
		}
	}

	/**
	 * During a transition this and isActive both report false, so callers see neither state until
	 * it completes.
	 */
	public boolean isInactive() {
		if (inTransition)
			return false;
		return study.getState() == StrategyState.INACTIVE;
	}

	@Override
	public boolean isActive() {
		if (inTransition)
			return false;
		return study.getState() == StrategyState.ACTIVE;
	}

	/** Another name of clearPathCache(): activates the strategy. */
	public void activate() {
		clearPathCache();
	}

	/** Another name of layoutPriceBars(): deactivates the strategy. */
	public void deactivate() {
		layoutPriceBars();
	}

	/**
	 * Cancels the context's orders and sets both states to INACTIVE without calling onDeactivate
	 * or deactivating the context; unlike layoutPriceBars it runs whatever the current state.
	 */
	public void refreshChildren() {
		try {
			context.cancelOrders();
			context.setState(StrategyState.INACTIVE);
			study.setState(StrategyState.INACTIVE);
			study.setEntryState(Enums.EntryState.NONE);
		} catch (Throwable e) {
			handleError(e);
		}
	}

	/**
	 * Resets the context first, then lets the study reset its own state through onReset.
	 */
	public void updateReadiness() {
		try {
			context.reset();
			study.onReset(context);
		} catch (Throwable e) {
			handleError(e);
		}
	}

	/**
	 * With an open position, cancels working orders before closing at market and then sets both
	 * states to INACTIVE; with a flat position it does nothing.
	 */
	public void syncPlots() {
		try {
			if (context.getPositionAsFloat() != 0) {
				context.cancelOrders();
				context.closeAtMarket();
				context.setState(StrategyState.INACTIVE);
				study.setState(StrategyState.INACTIVE);
				study.setEntryState(Enums.EntryState.NONE);
			}
		} catch (Throwable e) {
			handleError(e);
		}
	}

	/**
	 * Asks the study to enter now through onEnterNow; errors go to handleError.
	 */
	public void updatePrimaryFeed() {
		try {
			study.onEnterNow(context);
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public double getTotalRealizedPnL() {
		return context.getTotalRealizedPnL();
	}

	/**
	 * Returns 0 for a flat position. When the study has a target price, the whole position is
	 * valued from the average entry to that price. Otherwise the P&L of active limit orders on the
	 * closing side is summed: buy limits for a short, sell limits for a long, with each short-side
	 * term negated. The result is converted to base currency.
	 */
	public double getTargetPnL() {
		float pos = context.getPositionAsFloat();
		if (pos == 0)
			return 0;
		else if (study.getTargetPrice() != null) {
			double pnl = context.calcPnl(context.getAvgEntryPrice(), study.getTargetPrice().floatValue(), pos);
			return context.convertToBaseCurrency(pnl);
		} else {
			List<Order> orders = context.getActiveOrders();
			if (Util.isEmpty(orders))
				return 0;
			if (pos < 0) {
				float pnl = 0;
				for (Order order : orders) {
					if (!order.isBuy() || order.getType() != OrderType.LIMIT)
						continue;
					pnl += context.calcPnl(context.getAvgEntryPrice(), order.getLimitPrice().floatValue(), order.getQuantityAsFloat()) * -1;
				}
				return context.convertToBaseCurrency(pnl);
			} else {
				float pnl = 0;
				for (Order order : orders) {
					if (!order.isSell() || order.getType() != OrderType.LIMIT)
						continue;
					pnl += context.calcPnl(context.getAvgEntryPrice(), order.getLimitPrice().floatValue(), order.getQuantityAsFloat());
				}
				return context.convertToBaseCurrency(pnl);
			}
		}
	}

	/**
	 * Mirrors getTargetPnL, using the study's stop price or the active STOP and TRAIL orders on
	 * the closing side.
	 */
	public double getStopPnL() {
		float pos = context.getPositionAsFloat();
		if (pos == 0)
			return 0;
		else if (study.getStopPrice() != null) {
			double pnl = context.calcPnl(context.getAvgEntryPrice(), study.getStopPrice().floatValue(), pos);
			return context.convertToBaseCurrency(pnl);
		} else {
			List<Order> orders = context.getActiveOrders();
			if (Util.isEmpty(orders))
				return 0;
			if (pos < 0) {
				double pnl = 0;
				for (Order order : orders) {
					if (!order.isBuy() || !Util.in(order.getType(), OrderType.STOP, OrderType.TRAIL))
						continue;
					pnl += context.calcPnl(context.getAvgEntryPrice(), order.getStopPrice().floatValue(), order.getQuantityAsFloat()) * -1;
				}
				return context.convertToBaseCurrency(pnl);
			} else {
				double pnl = 0;
				for (Order order : orders) {
					if (!order.isSell() || !Util.in(order.getType(), OrderType.STOP, OrderType.TRAIL))
						continue;
					pnl += context.calcPnl(context.getAvgEntryPrice(), order.getStopPrice().floatValue(), order.getQuantityAsFloat());
				}
				return context.convertToBaseCurrency(pnl);
			}
		}
	}

	/**
	 * Lists the data instrument first, then each distinct non-null instrument from the study
	 * settings in the order the settings return them.
	 */
	public List getInstruments3() {
		List instruments = new ArrayList();
		instruments.add((Ticker) dataContext.getInstrument());
		// check if there are other instrument settings
		for (String key : study.getSettings().getInstruments()) {
			Ticker instr = (Ticker) study.getSettings().getInstrument(key);
			if (instr != null && !instruments.contains(instr)) {
				instruments.add(instr);
			}
		}
		return instruments;
	}

	/**
	 * Returns the first nonzero position across getInstruments3, so the data instrument wins when
	 * it has one; returns 0 when every instrument is flat.
	 */
	public float getPositionSize() {
		for (Object object : getInstruments3()) {
			Ticker instr = (Ticker) object;
			float pos = context.getPositionAsFloat(instr);
			if (pos != 0)
				return pos;
		}
		return 0;
	}

	public float getAvgEntryPrice() {
		for (Object object : getInstruments3()) {
			Ticker instr = (Ticker) object;
			float price = context.getAvgEntryPrice(instr);
			if (price != 0)
				return price;
		}
		return 0;
	}

	/**
	 * The price is formatted with the instrument it came from; the result is empty when no
	 * instrument has an entry price.
	 */
	public String getAvgEntryPriceText() {
		for (Object object : getInstruments3()) {
			Ticker instr = (Ticker) object;
			float price = context.getAvgEntryPrice(instr);
			if (price != 0)
				return instr.formatPrice(price);
		}
		return "";
	}

	public double getRealizedPnL() {
		return context.getRealizedPnL();
	}

	public double getUnrealizedPnL() {
		return context.getUnrealizedPnL();
	}

	/**
	 * Checks if there is a session active or not on the strategy and deactivates or activates as necessary.
	 */
	private void updateSession() {
		// Does nothing unless activation found sessions enabled, and does nothing while a session
		// check is already running.
		if (!sessionsEnabled)
			return;
		if (sessionUpdating)
			return;
		sessionUpdating = true;
		try {
			TimeFrame prevActive = activeSession;
			if (study.getState() == StrategyState.ACTIVE && prevActive != null) {
				// Check case where we need to deactivate session
				long time = dataContext.getCurrentTime();
				// The end is measured from midnight of the day the session started. With an end of
				// 16:00, the first bar at or after 16:00 that day makes the strategy DORMANT.
				if (time >= activeSessionEnd) {
					// DORMANT is set before onSessionEnded, so the study already sees the new
					// state inside the callback.
					context.setState(StrategyState.DORMANT);
					study.setState(StrategyState.DORMANT);
					study.onSessionEnded(context, activeSession);
					activeSession = null;
				}
			} else if (study.getState() == StrategyState.DORMANT) {
				// Check case where we need to activate session
				TimeFrame session = findSessionAt(dataContext.getCurrentTime());
				if (session != null) {
					// Keeps bar events raised during onSessionStarted from reaching the study
					// until the session start completes.
					inTransition = true;
					try {
						context.setState(StrategyState.ACTIVE);
						study.setState(StrategyState.ACTIVE);
						activeSession = session;
						study.onSessionStarted(context, activeSession);
					} finally {
						inTransition = false;
					}
				}
			}
		} finally {
			sessionUpdating = false;
		}
	}
}
