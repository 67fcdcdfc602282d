/*
 * Runs a study as a strategy during replay. It receives tick and bar events, passes each one to
 * the study's data handlers, and then, only while the study is ACTIVE, lets the order manager
 * process the bar, delivers queued signals and calls the study's trading handler. When the study
 * supports sessions, the bars are intraday and some session is enabled, the engine switches
 * between ACTIVE and DORMANT as replay time enters and leaves a session. The updating flag stops
 * order and session processing while activation or a session start is in progress.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.bars.Bar2;
import app.study.DataSeriesImpl;
import app.study.StudyModel;
import replay.BarDataSource;
import replay.BarListener;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.study.Study;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class StrategyEngine implements BarListener {
	private Study study;
	private StudyModel model;
	/**
	 * Signals queued by addSignal. They are guarded by locking on this list, drained on the next
	 * active bar event and cleared on an inactive one.
	 */
	private List pendingSignals = new ArrayList();
	/**
	 * Re-entry guard for notifySignals while the study's onSignal handlers run.
	 */
	private boolean notifyingSignals = false;
	private BacktestOrderManager context;
	private StudyDataContext dataProvider;
	private BarDataSource instrumentSource;
	private DataSeriesImpl dataManager;
	private boolean sessionsEnabled = false;
	/**
	 * True while activate, deactivate or a session start runs. Bar handlers then skip session
	 * checks and order processing.
	 */
	private boolean updating = false;
	/**
	 * Stops updateSessionState from re-entering when the study's callbacks cause further bar
	 * events.
	 */
	private boolean inSessionCheck = false;
	private TimeFrame currentSession = null;
	/** End of the last session found, measured from midnight of the day it was found. */
	private long currentSessionEnd = 0;

	public StrategyEngine(final Study study, final StudyModel model, final BarDataSource instrumentSource,
			final DataSeriesImpl dataManager,
			final StudyDataContext dataProvider, final BacktestOrderManager context) {
		this.study = study;
		this.model = model;
		this.instrumentSource = instrumentSource;
		this.dataManager = dataManager;
		this.dataProvider = dataProvider;
		this.context = context;
	}

	/**
	 * Destroys the data series and the order manager and re-initializes the data context. Each
	 * step is skipped when its field is null.
	 */
	public void dispose() {
		if (dataManager != null) {
			dataManager.destroy();
		}
		if (context != null) {
			context.destroy();
		}
		if (dataProvider != null) {
			dataProvider.initialize();
		}
	}

	public void activate() {
		updating = true;
		sessionsEnabled = false;
		// Sessions count only if the study supports them, the bar size is intraday and at least
		// one configured session is enabled.
		if (model.getStudyInfo().isSupportsSessions() && dataProvider.getDataSeries().getBarSize().isIntraday()) {
			for (final TimeFrame tf : model.getSettings2().getSessions()) {
				if (tf.isEnabled()) {
					sessionsEnabled = true;
					break;
				}
			}
		}
		// Any failure is logged rather than thrown, and the finally block always clears updating.
		try {
			context.activate();
			study.setEntryState(Enums.EntryState.NONE);
			TimeFrame session = null;
			if (sessionsEnabled) {
				// If the current time falls outside every session, the strategy starts DORMANT and
				// waits for updateSessionState to wake it.
				session = getSessionAt(dataProvider.getCurrentTime());
				context.setState(session == null ? Enums.StrategyState.DORMANT : Enums.StrategyState.ACTIVE);
				study.setState(session == null ? Enums.StrategyState.DORMANT : Enums.StrategyState.ACTIVE);
			} else {
				context.setState(Enums.StrategyState.ACTIVE);
				study.setState(Enums.StrategyState.ACTIVE);
			}
			study.onActivate(context);
			// onSessionStarted runs after onActivate, so the study is activated before it hears of
			// its first session.
			if (session != null) {
				currentSession = session;
				study.onSessionStarted(context, session);
			}
		} catch (final Throwable t) {
			logError(t);
		} finally {
			updating = false;
		}
	}
	
	/**
	 * Clears the session before the study's onDeactivate, so a bar event raised during
	 * deactivation finds no open session.
	 */
	public void deactivate() {
		try {
			updating = true;
			currentSession = null;
			study.onDeactivate(context);
			context.deactivate();
			study.setEntryState(Enums.EntryState.NONE);
			study.setState(Enums.StrategyState.INACTIVE);
		} catch (final Throwable t) {
			logError(t);
		} finally {
			updating = false;
		}
	}
	
	/**
	 * Returns the first enabled session whose start/end offsets from local midnight contain the
	 * given time, as long as the main instrument is within trading hours, and records that
	 * session's end. If midnight is M and the offsets are 9h and 16h, then M+10h matches and
	 * currentSessionEnd becomes M+16h. M+16h itself does not match, because the end is exclusive.
	 */
	private TimeFrame getSessionAt(final long time) {
		if (!model.getStudyInfo().isSupportsSessions() || !sessionsEnabled) {
			return null;
		}
		final Settings settings = model.getSettings2();
		TimeZone tz = settings.getTimeZone();
		// When the settings have no time zone, the application's effective time zone is used.
		if (tz == null) tz = AppConfig.getEffectiveTimeZone();
		final long midnight = Util.getMidnight(time, tz);
		final MWInstrument instrument = instrumentSource.getInstrumentForMain();
		for (final TimeFrame tf : settings.getSessions()) {
			if (tf.isEnabled() && time >= midnight + tf.getStartTime() && time < midnight + tf.getEndTime()) {
				if (instrument.isInsideTradingHours(time, false)) {
					currentSessionEnd = midnight + tf.getEndTime();
					return tf;
				}
			}
		}
		return null;
	}
	
	/**
	 * Ends the active session once replay time reaches its recorded end, or starts a session while
	 * the study is DORMANT and the time falls inside one. When the study is ACTIVE but has no
	 * current session, nothing changes.
	 */
	private void updateSessionState(final Bar2 bar) {
		if (!sessionsEnabled) return;
		if (inSessionCheck) {
			return;
		}
		inSessionCheck = true;
		try {
			// The local copy holds the session seen at entry, so the check does not depend on
			// this.currentSession changing during callbacks.
			final TimeFrame currentSession = this.currentSession;
			if (study.getState() == Enums.StrategyState.ACTIVE && currentSession != null) {
				// The end is measured from midnight of the day the session started, so the session
				// closes once the current time reaches that day's end offset.
				if (dataProvider.getCurrentTime() >= currentSessionEnd) {
					context.setState(Enums.StrategyState.DORMANT);
					study.setState(Enums.StrategyState.DORMANT);
					study.onSessionEnded(context, this.currentSession);
					this.currentSession = null;
				}
			} else if (study.getState() == Enums.StrategyState.DORMANT) {
				final TimeFrame session = getSessionAt(dataProvider.getCurrentTime());
				if (session != null) {
					// Setting updating makes bar events raised by onSessionStarted skip order
					// processing and session checks.
					updating = true;
					try {
						context.setState(Enums.StrategyState.ACTIVE);
						study.setState(Enums.StrategyState.ACTIVE);
						this.currentSession = session;
						study.onSessionStarted(context, session);
					} finally {
						updating = false;
					}
				}
			}
		} finally {
			inSessionCheck = false;
		}
	}
	
	@Override
	public void onTimeAndSale(final Tick tick) {
		// Ticks reach the study only when bar updates are enabled for the model.
		if (!model.isBarUpdates2()) {
			return;
		}
		try {
			study.onTick(dataProvider, tick);
		} catch (final Throwable t) {
			logError(t);
		}
	}

	@Override
	public void onBarOpen(final Bar2 bar, final Ticker ticker) {
		// Before each new bar, the series is reloaded from the main loader's ticks and its start
		// and end indexes are advanced by one, so the window slides one bar forward.
		dataManager.setData3(instrumentSource.getMainLoader().getTicks(), instrumentSource.getBarSize());
		dataManager.setStartIndex(dataManager.getStartIndex()+1);
		dataManager.setEndIndex(dataManager.getEndIndex()+1);
		study.onDataSeriesUpdated(dataProvider);
		// Without bar updates, only the order manager is updated, and the study's bar-open
		// handlers are not called.
		if (!model.isBarUpdates2()) {
			context.processBarUpdate();
			return;
		}
		try {
			// beginFigureUpdate and endFigureUpdate bracket the study's data callback, and
			// endFigureUpdate runs even when the callback throws.
			study.beginFigureUpdate();
			study.onBarOpen(dataProvider);
		} catch (final Exception ex) {
			logError(ex);
		} finally {
			study.endFigureUpdate();
		}
		// During activation or a session start, the data callback still runs, but session and
		// order processing are skipped.
		if (updating) {
			return;
		}
		updateSessionState(bar);
		if (study.getState() == Enums.StrategyState.ACTIVE) {
			try {
				// The order manager processes the bar first, then queued signals are delivered,
				// and only then does the study's trading handler see the bar.
				context.processBarOpen();
				notifySignals();
				study.onBarOpen(context);
			} catch (final Exception ex) {
				logError(ex);
			}
		} else {
			// While inactive, signals queued in the meantime are dropped instead of delivered
			// later.
			clearSignals();
		}
	}

	@Override
	public void onBarClose(final Bar2 bar, final Ticker ticker) {
		// Unlike onBarOpen and onBarUpdate, the close is always passed to the study, whether or
		// not bar updates are enabled.
		try {
			study.beginFigureUpdate();
			study.onBarClose(dataProvider);
		} catch (final Exception ex) {
			logError(ex);
		} finally {
			study.endFigureUpdate();
		}
		if (updating) {
			return;
		}
		updateSessionState(bar);
		if (study.getState() == Enums.StrategyState.ACTIVE) {
			try {
				context.processBarClose();
				notifySignals();
				study.onBarClose(context);
			} catch (final Exception ex) {
				logError(ex);
			}
		} else {
			clearSignals();
		}
	}

	@Override
	public void onBarUpdate(final Bar2 bar, final Ticker ticker) {
		if (!model.isBarUpdates2()) {
			context.processBarUpdate();
			return;
		}
		try {
			// The study's update handler is skipped until every series it needs has data.
			if (!isDataReady()) {
				return;
			}
			study.beginFigureUpdate();
			study.onBarUpdate(dataProvider);
		} catch (final Exception ex) {
			logError(ex);
		} finally {
			study.endFigureUpdate();
		}
		if (updating) {
			return;
		}
		updateSessionState(bar);
		if (study.getState() == Enums.StrategyState.ACTIVE) {
			try {
				context.processBarUpdate();
				notifySignals();
				study.onBarUpdate(context);
			} catch (final Exception ex) {
				logError(ex);
			}
		} else {
			clearSignals();
		}
	}
	
	public StudyModel getModel() {
		return model;
	}

	/**
	 * A signal is dropped when there is no data context or the study is not ACTIVE. A signal
	 * already queued, as judged by equals, is not queued twice.
	 */
	public void addSignal(final Object signal) {
		if (dataProvider == null) {
			return;
		}
		if (study.getState() != Enums.StrategyState.ACTIVE) {
			return;
		}
		synchronized (pendingSignals) {
			if (pendingSignals.contains(signal)) {
				return;
			}
			pendingSignals.add(signal);
		}
	}

	private void notifySignals() {
		List signals = null;
		// The queue is copied and cleared under the lock, so signals added by onSignal wait for
		// the next bar event.
		synchronized (pendingSignals) {
			if (pendingSignals.isEmpty()) {
				return;
			}
			signals = new ArrayList(pendingSignals);
			pendingSignals.clear();
		}
		// A re-entrant call logs a warning and a stack trace and returns, and the batch it has
		// already taken is not delivered.
		if (notifyingSignals) {
			Util.log.warning("StrategyWrapper::notifySignalsInProgress! ");
			Util.printStackTrace();
			return;
		}
		notifyingSignals = true;
		try {
			for (final Iterator it = signals.iterator(); it.hasNext();) {
				final Object s = it.next();
				study.onSignal(context, s);
			}
		} finally {
			notifyingSignals = false;
		}
	}
	
	private void clearSignals() {
		synchronized (pendingSignals) {
			pendingSignals.clear();
		}
	}

	/**
	 * Prints the full stack trace, sends the first two trace lines to the study as its error
	 * message, and writes the first six lines to standard error.
	 */
	private void logError(final Throwable t) {
		t.printStackTrace();
		final String stackTrace = Util.stackTrace(t);
		String l1 = null;
		try {
			final BufferedReader reader = new BufferedReader(new StringReader(stackTrace));
			l1 = reader.readLine();
			final String l2 = reader.readLine();
			final String l3 = reader.readLine();
			final String l4 = reader.readLine();
			final String l5 = reader.readLine();
			final String l6 = reader.readLine();
			String msg = l1+" "+Util.toString(l2);
			if (study != null) {
				study.error(msg);
			}
			if (l1 != null) {
				System.err.println(l1);
			}
			if (l2 != null) {
				System.err.println(l2);
			}
			if (l3 != null) {
				System.err.println(l3);
			}
			if (l4 != null) {
				System.err.println(l4);
			}
			if (l5 != null) {
				System.err.println(l5);
			}
			if (l6 != null) {
				System.err.println(l6);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Data is ready when the data manager, settings and data context exist. For multi-instrument
	 * studies, each non-null instrument must also have data, and a series with data must exist for
	 * every bar size the study requests plus the model's own bar size.
	 */
	private boolean isDataReady() {
		if (dataManager == null) return false;
		if (model.getSettings2() == null) return false;
		final StudyDataContext dataProvider = this.dataProvider;
		if (dataProvider == null) return false;
		
		if (model.getStudyInfo().isMultipleInstruments()) {
			final List insts = study.getInstruments();
			if (!Util.isEmpty(insts)) {
				for (final Iterator it = insts.iterator(); it.hasNext();) {
					final Instrument inst = (Instrument) it.next();
					if (inst != null) {
						if (!dataManager.hasData(inst)) {
							return false;
						}
					}
				}
			}
		}
		List barSizes = study.getBarSizes();
		if (barSizes == null) {
			barSizes = new ArrayList();
		}
		if (model.getBarSize2() != null && !barSizes.contains(model.getBarSize2())) {
			// The list is copied before the model's bar size is added, so the list returned by the
			// study is left unchanged.
			barSizes = new ArrayList(barSizes);
			barSizes.add(model.getBarSize2());
		}
		for (final Iterator it = barSizes.iterator(); it.hasNext();) {
			final BarSize barSize = (BarSize) it.next();
			if (barSize == null) {
				continue;
			}
			final DataSeries ds = dataProvider.getDataSeries(barSize);
			if (ds == null || !ds.hasData()) {
				return false;
			}
		}
		return true;
	}

}
