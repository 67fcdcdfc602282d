package app.study;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.SignalDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;

import app.dom.DomSettings;
import replay.BarDataSource;
import settings.FontSetting;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/** Data context of a study. Many of these methods also work without a chart, in which case the data provider is used.
 */
public class DataContextImpl implements Copyable, DataContext {
	private ObjectProperty accountProperty = new SimpleObjectProperty();
	private ChangeListener accountListener = (value, oldValue, newValue) -> onAccountChanged(value, (Account)oldValue, (Account)newValue);
	private FileCacheLock seriesList = new FileCacheLock();
	private DataSeriesImpl primarySeries;
	private DataSeriesImpl fallbackSeries;
	private Defaults defaults;

	private BarDataSource dataProvider;
	private FilteredTicker syntheticInstrument;
	private StudyWrapper chartContext;
	private Study study;
	private StudyModel studyHolder;
	private boolean signalsEnabled = true;
	private boolean notesChanged = false;
	private List pendingSignals = new ArrayList();

	/** Creates a context without a chart context. */
	public DataContextImpl(Study study, StudyModel studyHolder, BarDataSource dataProvider) {
		this.study = study;
		this.studyHolder = studyHolder;
		this.dataProvider = dataProvider;
	}

	public DataContextImpl(StudyWrapper chartContext) {
		this.chartContext = chartContext;
		this.study = chartContext.getStudy();
		this.studyHolder = chartContext.getStyle();
		ChartGraph panel = chartContext.getChartPanel();
		// Without a chart the data provider is the only source of time, bars and instrument, so a
		// null one is only traced here and later calls that use it unguarded will fail.
		dataProvider = panel.getChartWindow().getStudyPanel().getDataSet();
		if(dataProvider==null) Util.printStackTrace();
		// The listener is removed again in destroy; a context that is dropped without destroy
		// stays reachable from the chart window.
		panel.getChartWindow().accountProperty().addListener(accountListener);
		Account acct = (Account)panel.getChartWindow().accountProperty().get();
		// The account is wrapped so callers see the SDK account type; with no account selected the
		// property stays null.
		if(acct!=null) accountProperty.set(new AccountWrapper(acct));
	}

	@Override
	public void destroy() {
		// Detach from the chart window before clearing notes and series so no account change
		// reaches a context that is being torn down.
		if(chartContext!=null && chartContext.getChartPanel()!=null) chartContext.getChartPanel().getChartWindow().accountProperty().removeListener(accountListener);
		// Notes are cleared first and then flushed, so the chart redraws once without this study's
		// markers.
		removeAllNotes();
		flushNotes();
		seriesList.clear();
		primarySeries = null;
		defaults = null;
		pendingSignals.clear();
	}

	@Override
	public long getCurrentTime() {
		if (dataProvider != null) return dataProvider.getCurrentTime();
		else return ServiceManager.getCurrentTime();
	}

	@Override
	public TimeZone getTimeZone() {
		ChartGraph chart = getChartPanel();
		if(chart==null) return AppConfig.getEffectiveTimeZone();
		else return chart.getChartWindow().getTimeZone();
	}

	public void refreshSeries() {
		BarDataSource dp = dataProvider;
		Ticker ticker = (Ticker)getInstrument();

		BarType t = BarType.CANDLESTICK;
		// Without real values the provider's bar type is used; with real values, or with no study
		// holder, bars are read as candlesticks.
		if(studyHolder != null)
			if(!studyHolder.isUseRealValues()) t = dp.getBarType();
		// The series is built from the provider's current bar size and instrument, so addSeries
		// replaces any earlier series for the same pair.
		DataSeriesImpl ds = new DataSeriesImpl(dp.getBars(dp.getBarSize(), dp.getInstrument()), dp.getBarSize(), dp.getBarData(), t, dp.getDataMode(), ticker);
		addSeries(ds);
		ds.setChart(chartContext);
	}

	BarDataSource getDataProvider() { return dataProvider; }

	/** Returns null if this context is not supplied with a chart panel. */
	public ChartGraph getChartPanel() {
		return chartContext == null ? null : chartContext.getChartPanel();
	}

	/** Returns null if this context is not supplied with a chart panel. */
	public CompositeGraph getNoteManager() {
		return chartContext == null ? null : chartContext.getPanelComponent();
	}

	/** Returns null if this context is not supplied with a study holder. */
	public StudyModel getStudyWrapper() {
		return studyHolder;
	}

	public StudyWrapper getChartContext() { return chartContext; }

	public boolean isReplayMode() {
		ChartGraph panel = getChartPanel();
		return panel == null ? false : panel.getChartWindow().getStudyPanel().isReplay();
	}

	/** Returns the chart instrument, or a filtered ticker built from the data provider when there is no chart context. */
	@Override
	public Instrument getInstrument() {
		if (chartContext != null) return chartContext.getTicker();
		if (dataProvider == null) return null;
		// The filtered ticker is built once and cached; later changes to the provider's ticker are
		// not picked up.
		if (syntheticInstrument != null) return syntheticInstrument;
		syntheticInstrument = new FilteredTicker(dataProvider, dataProvider.getTicker());
		// This assumes a study holder is present whenever there is no chart context.
		syntheticInstrument.setFilters(getStudyWrapper().createAggregateFilter(syntheticInstrument), getStudyWrapper().createDefaultAggregateFilter());
		return syntheticInstrument;
	}

	@Override
	public Instrument getTradeInstrument() {
		if(chartContext==null) return getInstrument();
		MWInstrument mwinst = getChartInstrument();
		if(mwinst==null) return getInstrument();
		ChartGraph panel = getChartPanel();
		if(panel==null) return getInstrument();
		// The trade instrument comes from the chart's ticker cache keyed by the chart instrument,
		// and falls back to the studied instrument whenever any link in that chain is missing.
		Ticker ticker = panel.getChartController().getTickerCache().getTicker(mwinst.getKey());
		return ticker == null ? getInstrument() : ticker;
	}

	MWInstrument getMWInstrument() {
		return ((Ticker)getInstrument()).getInstrument();
	}

	private Ticker getTicker() {
		return (Ticker)getInstrument();
	}
	/** Returns the instrument selected on the chart, or null if there is no chart panel. */
	public MWInstrument getChartInstrument() {
		ChartGraph panel = getChartPanel();
		return panel==null ? null : (MWInstrument)panel.getChartWindow().instrumentProperty().get();
	}

	/** Returns all instruments associated with this study. The primary instrument will be first in the list, followed by the others. */
	public List getInstruments() {
		List list = new ArrayList();
		// The primary instrument is always first, even if it is null; others are added once each,
		// in settings order.
		list.add(getInstrument());
		for(Object key : studyHolder.getSettings2().getInstruments()) {
			Instrument inst = studyHolder.getSettings2().getInstrument((String)key);
			if (inst != null && !list.contains(inst)) list.add(inst);
		}
		return list;
	}

	/** Returns the primary data series, or a fallback series for the current bar size and instrument. */
	@Override
	public DataSeries getDataSeries() {
		DataSeriesImpl ds = getPrimarySeries();
		if (ds != null) return ds;
		// The fallback series is reused only while it still matches the study bar size and ticker
		// key; otherwise it is destroyed and rebuilt empty.
		if (fallbackSeries != null && Util.compare(fallbackSeries.getBarSize(), getStudyBarSize()) && Util.compare(((Ticker)fallbackSeries.getInstrument()).getKey(), getTicker().getKey())) return fallbackSeries;
		if (fallbackSeries != null) fallbackSeries.destroy();
		// Without a data provider the fallback defaults to price data and normal mode.
		fallbackSeries = new DataSeriesImpl(new ArrayList(), getStudyBarSize(), dataProvider == null ? BarData.PRICE : dataProvider.getBarData(), currentBarType(), dataProvider == null ? DataMode.NORMAL : dataProvider.getDataMode(), getTicker());
		return fallbackSeries;
	}

	/** Adds the series, replacing any other series with the same bar size and instrument. */
	public void addSeries(DataSeriesImpl ds) {
		// The same instance already in the list is a no-op. A different series with the same bar
		// size and instrument is removed and destroyed, so at most one series exists per pair.
		for (DataSeriesImpl d : (List<DataSeriesImpl>)seriesList.getItems()) {
			if (d == ds) return;
			if (Util.compare(d.getBarSize(), ds.getBarSize()) && d.isTickerInstrument(ds.getMWInstrument())) {
				seriesList.remove(d);
				d.destroy();
			}
		}
		seriesList.add(ds);
		// A series becomes primary only for the studied instrument at the study bar size. The
		// sizes are compared by value here, like the compare above.
		if(ds.isTickerInstrument(getMWInstrument()) && Util.compare(getStudyBarSize(), ds.getBarSize()))
			primarySeries = ds;
	}

	public List getSeriesList() { return seriesList.getItems(); }

	public boolean hasPrimarySeries() {
		return getPrimarySeries() != null;
	}

	/** Returns the primary data series, or null if none has been added. */
	public DataSeriesImpl getPrimarySeries() {
		return primarySeries;
	}


	/** Returns the data series for the chart bar size and the studied instrument, or null if it is not available. */
	public DataSeriesImpl getChartSeries() {
		return (DataSeriesImpl)findSeries(getChartBarSize(), getMWInstrument());
	}

	/** Returns a data series for the given bar settings at the primary instrument being studied.  If the requested data series is not available then null is returned. */

	@Override
	public DataSeries getDataSeries(BarSize barSize) {
		return findSeries(barSize, getMWInstrument());
	}

	/** Returns a data series for the given bar settings and instrument. If the requested data series is not available then null is returned. */
	public DataSeries findSeries(BarSize barSize, MWInstrument mwinstrument) {
		// Without a data provider no series is returned, even if some were added.
		if (dataProvider == null) return null;
		for(DataSeriesImpl ds : (List<DataSeriesImpl>)seriesList.getItems()) {
			if(ds.isTickerInstrument(mwinstrument) && Util.compare(barSize, ds.getBarSize()))
				return ds;
		}
		return null;
	}

	public void recalculateSeries() {
		for(DataSeriesImpl ds : (List<DataSeriesImpl>)seriesList.getItems())
			ds.reset();
	}

	public void reset() {
		recalculateSeries();
		// Series are reset before the list is cleared, so they drop their values even if other
		// code still holds them.
		seriesList.clear();
		primarySeries = null;
	}

	public void clearPendingSignals() {
		pendingSignals.clear();
	}

	/** Aligns the visible range of every series with the visible range of the primary series. */
	void updateAllVisibleRanges() {
		if(isDestroyed()) return;
		for(DataSeriesImpl ds : (List<DataSeriesImpl>)seriesList.getItems()) {
			updateVisibleRange(ds);
		}
	}

	private void updateVisibleRange(DataSeriesImpl ds) {
		DataSeriesImpl ps = getPrimarySeries();
		if(ds==null || ps==null || isDestroyed() || !ds.hasData()) return;
		// The primary series defines the visible range, so it is left alone.
		if(ds==ps) return;
		int start = ds.findIndex(ps.getVisibleStartTime());
		ds.setStartIndex(start);
		int end = ds.findIndex(ps.getVisibleEndTime());
		// A visible end past this series' last bar pins the end to that bar. For example, with 10
		// bars and the end time after bar 9, end becomes 9.
		if(end<0 && ds.size()>0 && ps.getVisibleEndTime()>ds.getStartTime(ds.size()-1)) // index not found, so past end of array
			end = ds.size() - 1;
		// A missing or earlier end widens the range to the last bar rather than leaving it
		// inverted.
		if(end<start) end = ds.size()-1; // end should never be before start
		ds.setEndIndex(end);
	}

	@Override
	public void clearSignal(int index, Object key) {
		((DataSeriesImpl)getDataSeries()).setSignalTriggered(index, key, false);
	}

	public void removePendingSignal(int index, Object key) {
		DataSeriesImpl ds = (DataSeriesImpl) getDataSeries();
		if(ds==null) return;
		String strKey = null;
		if (key != null) {
			// Enum keys are stored by name and other keys by toString, matching the key format
			// built in signal.
			if (key.getClass().isEnum()) strKey = ((Enum) key).name();
			else strKey = key.toString();
		}
		SignalSettings settings = studyHolder.getSignalSettings(strKey);
		if(settings == null) settings = studyHolder.getSignalSettings(null);
		if(settings == null) return;
		// The key format is key:barSize:barStartTime and must match the one added in signal.
		pendingSignals.remove(strKey + ":" + ds.getBarSize() + ":" + ds.getStartTime(index));
	}

	@Override
	public void signal(int index, Object key, String message, Object value) {
		if(!areSignalsEnabled()) return;
		if(studyHolder==null || study==null) return;

		StudyInfo info = studyHolder.getStudyInfo();
		if(info==null) { Util.log.warning("DataContextImpl::signal() study info not found! key: " + key + " message: " + message + " value: " + value); return; }

		boolean isStrategy = info.isStrategy();
		// This check cannot fail once areSignalsEnabled passed above, so strategies and studies
		// behave the same here.
		if (!signalsEnabled && !isStrategy)
			return;

		DataSeriesImpl ds = (DataSeriesImpl) getDataSeries();
		if(ds==null) { Util.log.warning("DataContextImpl::signal() data series not found! key: " + key + " message: " + message + " value: " + value); return; }
		// Each signal key fires at most once per bar index.
		if (ds.isSignalTriggered(index, key)) return; //already set

		// Signal only on the last two bars
		if(index != ds.size()-1 && index != ds.size()-2) return;

		// The bar is marked as triggered even when no notification follows, so later calls on this
		// bar return early.
		ds.setSignalTriggered(index, key, true);

		String strKey = null;
		if (key != null) {
			if (key.getClass().isEnum()) strKey = ((Enum) key).name();
			else strKey = key.toString();
		}
		boolean notify = signalsEnabled;

		SignalSettings settings = studyHolder.getSignalSettings(strKey);
		if(settings == null) settings = studyHolder.getSignalSettings(null);
		// Settings for this key win; without them the default (null-key) settings apply.
		if (settings == null || !settings.isEnabled() || !FeatureAccess.isAlerts()) notify = false;

		SignalDescriptor signal = study.getRuntimeDescriptor().getSignal(key);
		if(signal==null) { Util.log.warning("DataContextImpl::signal() signal descriptor not found: " + key + " " + study.getLabel()); return; }

		// Do not notify if the currently studied bar size does not match the signal settings.
		boolean isStudiedBarSize = settings==null || settings.isAllBarSizes() || Util.compare(ds.getBarSize(), settings.getBarSize());
		if(!isStudiedBarSize) notify = false;

		// If it is still true, and there are signal settings, then proceed to trigger the alert.
		if (notify && settings != null) {
			String signalKey = strKey + ":" + ds.getBarSize() + ":" + ds.getStartTime(index);
			// pendingSignals stops a second alert for the same key, bar size and bar time until it
			// is cleared or removed.
			if(pendingSignals.contains(signalKey)) return; // already around for this signal key
			pendingSignals.add(signalKey);
			final long timestamp = getCurrentTime();
			final SignalSettings s = settings;
			// The alert is built and sent off the calling thread; the timestamp is taken before,
			// so it reflects when the signal fired.
			Globals.execute(()-> {
				ChartGraph panel = getChartPanel();
				Alert alert = panel == null ? new Alert() : new Alert(panel, panel.getChartWindow().getTicker());
				// Without a chart the alert is given its instrument directly, since no chart
				// supplies one.
				if (panel == null) alert.setInstrument(dataProvider.getInstrument());
				alert.setName(chartContext == null ? study.getLabel() : chartContext.getDisplayName());
				alert.setSignalName(signal.getLabel(study.getSettings()));
				alert.setSignal(true);
				alert.setMessage(message);
				// This calls getDataSeries again on the worker thread, so it can differ from ds if
				// the primary series changed meanwhile.
				alert.setBarSize(getDataSeries().getBarSize());
				alert.setLastActivated(ServiceManager.getCurrentTime());
				alert.setShowAlert(s.isShowAlert());
				alert.setPlaySound(s.isPlaySound());
				alert.setUsePresetSound(s.isUsePresetSound());
				alert.setSendEmail(s.isSendEmail());
				alert.setAttachImage(s.isAttachImage());
				alert.setColor(s.getColor());
				String email = s.getEmailAddress();
				// A non-empty default email replaces the per-signal address when the settings ask
				// for it.
				if (s.isUseDefaultEmail() && !Util.isEmpty(AppConfig.getDefaultEmail())) email = AppConfig.getDefaultEmail();
				alert.setEmailAddress(email);
				alert.setSoundFile(s.getSoundFile());
				if (value instanceof Number) {
					alert.setLastTriggeredValue(Util.toDouble(value));
					// The value is formatted with the chart price scale when there is a chart, and
					// with the study format otherwise.
					if (panel != null) alert.setFormattedLastTriggeredValue(panel.getPriceScale().formatValue(Util.toDouble(value)));
					else if (study != null) alert.setFormattedLastTriggeredValue(study.format(Util.toDouble(value)));
				} else {
					alert.setFormattedLastTriggeredValue(Util.toString(value));
				}
				alert.doNotification(timestamp);
			});
		}
		// Strategies are told of every accepted signal, even when no alert is sent.
		if (isStrategy) {
			if (chartContext != null) chartContext.onValueSet(key);
		}
	}

	@Override
	public boolean isSignalEnabled(Object key) {
		if(!signalsEnabled) return false;
		if(study==null || studyHolder==null) return false;
		RuntimeDescriptor desc = study.getRuntimeDescriptor();
		// A key that the runtime descriptor does not declare is disabled; without a descriptor the
		// check is skipped.
		if(desc != null && desc.getSignal(key) == null) return false;
		SignalSettings settings = studyHolder.getSignalSettings(Util.toString(key));
		if(settings == null) settings = studyHolder.getSignalSettings(null);
		if (settings == null || !settings.isEnabled() || !FeatureAccess.isAlerts()) return false;
		return true;
	}

	public boolean isLoadingData() {
		return dataProvider.isLoading();
	}

	@Override
	public Defaults getDefaults() {
		if(defaults != null) return defaults;
		// Chart defaults are taken once and cached, with a plain style context as the fallback
		// when there is no chart.
		defaults = (chartContext==null ? null : chartContext.getDefaults());
		if(defaults==null) defaults = new ChartStyleContext();
		return defaults;
	}

	@Override
	public boolean isRTH() {
		return dataProvider == null ? false : dataProvider.isRTH();
	}

	public Long getChartTime() {
		return chartContext == null ? null : chartContext.getStyle().getId();
	}

	@Override
	public BarSize getChartBarSize() {
		return dataProvider == null ? null : dataProvider.getBarSize();
	}

	/** Bar size of the chart context, or of the data provider when there is no chart context. */
	public BarSize getStudyBarSize() {
		return chartContext == null ? (dataProvider ==  null ? null : dataProvider.getBarSize()) : chartContext.getEffectiveBarSize();
	}

	private BarType currentBarType() {
		// This assumes a chart graph is present whenever there is a chart context.
		return chartContext == null ? BarType.CANDLESTICK : chartContext.getChartPanel().getChartWindow().getBarType();
	}

	public void setSignalsEnabled(boolean flag) {
		this.signalsEnabled = flag;
	}

	public boolean areSignalsEnabled() {
		return signalsEnabled;
	}

	/** Makes all series (even secondary) always notify on new values */
	public void enableAllSeries() {
		for(DataSeriesImpl ds : (List<DataSeriesImpl>)seriesList.getItems()) {
			ds.setAlwaysNotify(true);
		}
	}

	/** Stops all series from always notifying and fires their pending updates. */
	public void disableAllSeries() {
		for(DataSeriesImpl ds : (List<DataSeriesImpl>)seriesList.getItems()) {
			ds.setAlwaysNotify(false);
			// Updates held back while always-notify was on are fired now, and notes are then
			// flushed together.
			ds.fireUpdates();
		}
		flushNotes();
	}

	/** Account selected on the chart, or null. */
	public com.melsanex.platform.sdk.order_mgmt.Account getAccount() {
		return (com.melsanex.platform.sdk.order_mgmt.Account)accountProperty.get();
	}

	/** Account selected on the chart. */
	public ReadOnlyObjectProperty accountProperty() {
		return accountProperty;
	}

	// ------------------------------- Notes and Markers -----------------------------------------
	/** Adds a price signal/note at the given price. */
	public Object addNote(float price, String text, TextStyle bg) {
		CompositeGraph mgr = getNoteManager();
		// Without a chart a fresh GUID is returned, so callers still get a unique id though
		// nothing is drawn.
		if(mgr==null) return Util.newGUIDLong(); // need something that resembles a note id
		DomSettings note = new DomSettings(text, bg, getChartTime());
		mgr.addPriceMarker(price, note);
		notesChanged = true;
		return note.getId();
	}

	/** Update an existing note (see addNote for info), returns true if the note was found (and therefore updated) */
	public boolean updateNote(Object id, float price, String text, TextStyle bg) {
		CompositeGraph mgr = getNoteManager();
		if(mgr==null || id==null) return false;
		long pk = Util.toLong(id);
		// The marker is looked up by its long id, as are removal and price lookup.
		Float notePrice = mgr.findPriceByMarker(pk);
		DomSettings note = notePrice == null ? null : (DomSettings)mgr.getPriceMarkers().get(notePrice);
		if(note == null) return false;
		note.setLabel(text);
		if(bg !=  null) {
			if (bg.getBgColor() != null) note.setBgColor(new ColorInfo(bg.getBgColor()));
			else note.setBgColor(new ColorInfo((Color) null, false));
			// The background colour is kept apart from the font setting, so it is stripped from
			// the text style.
			note.setText(new FontSetting(bg.withBgColor(null)));
		}
		else {
			note.setBgColor(new ColorInfo((Color)null, false));
			note.setText(new FontSetting((java.awt.Font) null, false));
		}
		// The marker is moved only when the price changes; it keeps the same note and id.
		if(!Util.compare(notePrice, Float.valueOf(price))) {
			mgr.removePriceMarker(pk);
			mgr.addPriceMarker(price, note);
		}
		notesChanged = true;
		return true;
	}

	/** Removes the note with the given id as returned from addNote.
	 * @param id the note id
	 * @return    true if the note existed, otherwise false.
	 */
	public boolean removeNote(Object id) {
		CompositeGraph mgr = getNoteManager();
		if(mgr==null || id==null) return false;
		if(mgr.removePriceMarker(Util.toLong(id)) != null) {
			notesChanged = true;
			return true;
		}
		return false;
	}

	/** Remove any and all notes drawn up to this point via this context. */
	@Override
	public void removeAllNotes() {
		CompositeGraph mgr = getNoteManager();
		if(mgr==null) return;
		// Only markers tied to this study's chart time are cleared.
		mgr.clearPriceMarkers(getChartTime());
		notesChanged = true;
	}

	/** Force the chart to redraw for notes */
	public void flushNotes() {
		if(!notesChanged) return;
		// The flag is cleared even when there is no note manager, so the next flush sees no
		// changes.
		notesChanged = false;
		CompositeGraph mgr = getNoteManager();
		if(mgr==null) return;
		mgr.notifyChartChanged();
	}

	// -------------------------------------- Bar widths -----------------------------------------------

	public double getDefaultBarWidth() {
		if (chartContext == null)
			return AppConfig.getPreferences().getBarWidth();
		return chartContext.getChartPanel().getChartWindow().getBarWidth();
	}

	public void autoFitBars() {
		if(chartContext == null || chartContext.getChartPanel() == null) return;
		// autoFitBars and resetBars must be paired: begin holds time axis updates and end releases
		// them.
		chartContext.getChartPanel().getTimeAxis().beginUpdate();
	}

	public void resetBars() {
		if(chartContext == null || chartContext.getChartPanel() == null) return;
		chartContext.getChartPanel().getTimeAxis().endUpdate();
	}

	/** Clears bar width settings. */
	public void clearBarWidths() {
		if (chartContext == null || chartContext.getChartPanel() == null) return;
		// A study without an id uses 0 as the key for custom widths.
		long studyId = chartContext.getStyle().getModelId() == null ? 0 : chartContext.getStyle().getModelId();
		chartContext.getChartPanel().getTimeAxis().removeCustomWidth(studyId);
	}

	/** Sets a custom bar width at the given data series index.
	 *
	 * @param index the index of the data series of the bar to set
	 * @param width the new bar width
	 */
	public void setBarWidthAt(int index, double width) {
		if (chartContext == null || chartContext.getChartPanel() == null) return;
		long studyId = chartContext.getStyle().getModelId() == null ? 0 : chartContext.getStyle().getModelId();
		TimeAxis timeAxis = chartContext.getChartPanel().getTimeAxis();
		long time = timeAxis.indexToTime(index);
		timeAxis.putCustomWidth(time, studyId, width);
	}

	/** Returns the bar width at a given data series index, or the default bar width if no custom
	 * width is set or this context is not tied to a chart instance. */
	public double getBarWidthAt(int index) {
		if (chartContext == null || chartContext.getChartPanel() == null) return getDefaultBarWidth();
		long studyId = chartContext.getStyle().getModelId() == null ? 0 : chartContext.getStyle().getModelId();
		TimeAxis timeAxis = chartContext.getChartPanel().getTimeAxis();
		long time = timeAxis.indexToTime(index);
		double width = timeAxis.getCustomWidth(time, studyId);
		// A stored width of zero or less means no custom width.
		return width <= 0 ? getDefaultBarWidth() : width;
	}

	private void onAccountChanged(ObservableValue value, Account oldAccount, Account newAccount) {
		// A null new account sets the property back to null.
		accountProperty.set(newAccount == null ? null : new AccountWrapper(newAccount));
	}
}
