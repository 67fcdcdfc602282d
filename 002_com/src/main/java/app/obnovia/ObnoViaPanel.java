/*
 * Hosts a trade list with its tool bar, either embedded beside a chart (when a chart context is
 * given) or standalone in its own window. Embedded mode binds instrument and ticker to the chart
 * and adds a close button, while standalone mode owns an instrument picker and a chart-link button
 * and resolves tickers itself. Settings flow both ways: tool bar edits write into the settings
 * object, and the settings listener pushes changes back into the properties, the spinner and a
 * rebuilt tool bar. Serialized state is read by fromJSON, which also converts a legacy format, and
 * destroy releases listeners and bindings.
 */
package app.obnovia;

import app.ui.ChartContext;
import app.ui.TemplateMenuButton;
import app.ui.TemplateTarget;
import app.ui3.ChartLinkButton;
import app.ui3.ChartLinkable;
import app.ui3.InstrumentChooser;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.DateTimePicker;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.ObjectMap;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TSSettingsOld;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import replay.ReplayManager;
import settings.DoubleValueInfo;
import settings.EndTimeSetting;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;

import org.json.JSONObject;

public class ObnoViaPanel extends BorderPane implements TemplateTarget, ChartLinkable, Refreshable, MWJsonUtil {

	/**
	 * Settings are obtained from the application config; every edit below goes through this object
	 * and its listeners.
	 */
	private ObnoViaSettings settings = AppConfig.getInstance().getObnoViaSettings();
	private InstrumentChooser instrumentPicker;
	private Spinner rowsSpinner;
	private ChartLinkButton linkControl;
	private ToolBar toolBar;
	private ObnoViaTable tableView;
	private ChartContext parentChart;
	/**
	 * Source of tickers and of the state property whose changes trigger a table rebuild; a new
	 * instance when standalone, the chart's panel when embedded.
	 */
	private ReplayManager instrumentSettings;

	private ObjectProperty<MWInstrument> instrumentProperty = new SimpleObjectProperty<>();
	private ObjectProperty<Ticker> tickerProperty = new SimpleObjectProperty<>();
	private ObjectProperty<ChartLink> chartLinkProperty = new SimpleObjectProperty<>();
	private BooleanProperty lockedProperty = new SimpleBooleanProperty(false);
	private BooleanProperty toolBarVisible = new SimpleBooleanProperty(true);
	/**
	 * Guards destroy so a second call does nothing.
	 */
	private boolean destroyed = false;

	public boolean isDestroyed() { return destroyed; }
	/**
	 * True while fromJSON runs, so the settings listener does not relayout the chart for changes
	 * caused by loading.
	 */
	private boolean loadingJson = false;
	/**
	 * Alignment seen at the last settings refresh; used to relayout the parent chart only when it
	 * actually changes.
	 */
	private Align lastAlignment = null;
	/**
	 * Runs on each settings change and re-applies the lock, tool bar visibility and row count on
	 * the FX thread, then rebuilds the tool bar, since the end-time option decides its layout.
	 */
	private Runnable settingsRefresher = () -> {
		UIUtil.runOnFxThread(() -> {
			lockedProperty.set(settings.isLocked());
			toolBarVisible.set(settings.isShowToolBar());
			rowsSpinner.getValueFactory().setValue(settings.getRows());
			// For example, if the last refresh saw one alignment and the settings now hold
			// another, the chart is relaid out once and lastAlignment catches up, so a later
			// refresh with the same alignment skips it.
			if (!loadingJson && parentChart != null && lastAlignment != settings.getAlign()) {
				parentChart.updateLayout();
			}
			lastAlignment = settings.getAlign();
			rebuildToolBar();
		});
	};
	/**
	 * Any change of the instrument source's state schedules a table rebuild; the null check covers
	 * calls before the table exists or after destroy.
	 */
	private ChangeListener instrumentListener = (obs, old, val) -> {
		if (tableView != null) tableView.scheduleRebuild();
	};

	/** Constructor */
	public ObnoViaPanel(MWInstrument instr) {
		// Standalone panel: with no chart context it creates its own instrument source, link
		// button and picker.
		this((ChartContext)null);
		setInstrument(instr);
	}

	public ObnoViaPanel(ChartContext ctx) {
		setMinWidth(50);
		parentChart = ctx;
		instrumentSettings = parentChart == null ? new ReplayManager() : parentChart.getPanel();
		if (parentChart != null) setPrefWidth(400);
		// The spinner starts at the saved row count; each change is written back as an enabled
		// value and announced later, which in turn fires settingsRefresher.
		rowsSpinner = createSpinner(settings.getRows(), 10, 999999, 1);
		rowsSpinner.setMinWidth(50);
		rowsSpinner.setPrefWidth(100);
		rowsSpinner.valueProperty().addListener((ChangeListener<Integer>) (ob, ov, nv) -> {
			settings.set("rows", new DoubleValueInfo(nv, true));
			settings.notifyUpdatedLater();
		});
		// Only standalone panels own a link button and register as chart-linkable.
		if (parentChart == null) {
			linkControl = new ChartLinkButton(chartLinkProperty, true);
			ChartLinkable.register(this);
		}
		toolBar = createToolBar();
		setTop(toolBar);
		tableView = new ObnoViaTable(this);
		setCenter(tableView.getNode());
		// Lock toggles are written to settings unless they already match, which stops the
		// refresher's own set from looping back; locking also schedules a rebuild.
		lockedProperty.addListener((ChangeListener<Boolean>) (ob, ov, nv) -> {
			if (settings.isLocked() == nv) return;
			settings.setLocked(nv);
			if (nv) tableView.scheduleRebuild();
		});
		toolBarVisible.addListener((ChangeListener<Boolean>) (ob, ov, nv) -> {
			UIUtil.runOnFxThread(() -> setTop(nv ? toolBar : null));
		});
		// Instrument changes are stored in settings; standalone panels also look up the ticker on
		// the FX thread and propagate the instrument through the link.
		instrumentProperty.addListener((ChangeListener<MWInstrument>) (ob, ov, nv) -> {
			settings.setInstrument(nv);
			if (parentChart == null) {
				UIUtil.runOnFxThread(() -> tickerProperty.set(instrumentSettings.getTicker(nv)));
				FxUiUtil.linkInstrument(this, nv);
			}
		});

		tickerProperty.addListener((ChangeListener<Ticker>) (ob, ov, nv) -> {
			tableView.setTicker(nv);
		});
		// Embedded panels follow the chart; binding after the listeners are attached lets them
		// fire when the chart's values differ from the initial null.
		if (parentChart != null) {
			instrumentProperty.bind(parentChart.chartInstrumentProperty());
			tickerProperty.bind(parentChart.chartTickerProperty());
		}
		// Done before lastAlignment is recorded and the settings listener is added, so
		// construction itself never triggers a chart relayout.
		rebuildToolBar();
		lastAlignment = settings.getAlign();
		settings.addListener(settingsRefresher);
		instrumentSettings.stateProperty().addListener(instrumentListener);
		// Positive widths are saved so fromJSON can restore them.
		widthProperty().addListener((ChangeListener<Number>) (ob, ov, nv) -> {
			if (nv != null && nv.doubleValue() > 0) settings.setWidth(nv.doubleValue());
		});
	}

	@Override
	public GenericTemplate.ObjectType getObjectType() { 
		return GenericTemplate.ObjectType.TIME_SALES; 
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map getSettingsMap() {
		return (Map)settings.toJson();
	}

	/**
	 * Applies a template: width first so the chart or owning window can resize, then the full
	 * settings via fromJSON, then a chart relayout. Any failure is printed and the rest of the
	 * template is skipped.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void applyProperties(Map map) {
		try {
			ObjectMap props = new ObjectMap(map);
			if (props.hasAnyKey("width")) {
				setWidth(props.getDouble("width"));
				if (parentChart != null) parentChart.updateLayout();
				else if (getOwnerWindow() instanceof ObnoViaWindow) getOwnerWindow().setWidth(props.getDouble("width"));
			}
			fromJSON(new JSONObject(map));
			if (parentChart != null) parentChart.updateLayout();
		} catch (Exception exc) { exc.printStackTrace(); }

	}

	@Override
	public ReplayManager getPanel() { return instrumentSettings; }
	@Override
	public void setAccount(Account ac) { }

	@Override
	public ChartLink getChartLink() { return chartLinkProperty.get(); }
	@Override
	public void setChartLink(ChartLink link) { chartLinkProperty.set(link); }
	public ObjectProperty chartLinkProperty() { return chartLinkProperty; }

	/**
	 * Does nothing for embedded panels, which have no picker.
	 */
	public void showInstrumentPicker() {
		UIUtil.runOnFxThread(() -> {
			if (instrumentPicker != null) instrumentPicker.show();
		});
	}

	/**
	 * Recreates every tool bar node from the current settings. With end time enabled, the spinner
	 * is followed by a date-time picker that defaults to now when no time is stored; otherwise a
	 * rows label precedes the spinner.
	 */
	public void rebuildToolBar() {
		List<Node> items = new ArrayList<>();
		items.add(createSpacer(2));
		if (parentChart == null) {
			instrumentPicker = new InstrumentChooser(instrumentProperty, false);
			items.add(instrumentPicker);
			items.add(createSpacer(5));
		}
		EndTimeSetting esp = settings.getEndTime();
		if (esp.isEnabled()) {
			items.add(rowsSpinner);
			items.add(createSpacer(3));
			Long time = esp.getTime();
			if (time == null) time = System.currentTimeMillis();
			DateTimePicker picker = new DateTimePicker(time, true);
			// Picking a date-time stores it as the new end time and announces the change later,
			// which rebuilds this tool bar through the refresher.
			picker.dateTimeProperty().addListener((ChangeListener<LocalDateTime>) (ob, ov, nv) -> {
				settings.setEndTime(new EndTimeSetting(picker.getTimeMillis()));
				settings.notifyUpdatedLater();
			});
			items.add(picker);
		} else {
			items.add(createLabel("LBL_ROWS"));
			items.add(createSpacer(3));
			items.add(rowsSpinner);
		}

		items.add(createSpacer());
		if (parentChart == null) {
			items.add(linkControl);
		}
		items.add(createButton(Enums.Icon.REFRESH, "REFRESH_TS", b -> tableView.scheduleRebuild()));
		items.add(createToggleButton(Enums.Icon.LOCK, Enums.Icon.UNLOCK, "LOCK_TS", lockedProperty));
		items.add(new TemplateMenuButton(this));
		items.add(createButton(Enums.Icon.PREFERENCES, "TS_PREFERENCES", b -> showPreferences()));
		if (parentChart != null) items.add(createButton(Enums.Icon.CLOSE, "CLOSE_PANEL", b -> parentChart.setObnoViaVisible(false)));
		// setAll replaces the previous nodes, so items are recreated on each rebuild rather than
		// accumulated.
		toolBar.getItems().setAll(items);
	}

	@Override
	public void destroy() {
		if (destroyed) return;
		destroyed = true;
		ChartLinkable.unregister(this);
		tableView.destroy();
		settings.removeListener(settingsRefresher);
		app.action.ActionControl.unregisterNode(this);
		instrumentProperty.unbind();
		if (instrumentPicker != null) instrumentPicker.destroy();
		toolBarVisible.unbind();
		tickerProperty.unbind();
		lockedProperty.unbind();
		toolBar = null;
		tableView = null;
		instrumentPicker = null;
		rowsSpinner = null;
		instrumentProperty = null;
		tickerProperty = null;
		toolBarVisible = null;
		lockedProperty = null;
		instrumentSettings.stateProperty().removeListener(instrumentListener);
	}


	public void showPreferences() {
		new ObnoViaPrefsDialog(this).show();
	}

	public ChartContext getParentChart() { return parentChart; }

	public ObnoViaSettings getSettings() { return settings; }

	/**
	 * Serializes the settings map; the link name is added only for standalone panels and only when
	 * a link is set.
	 */
	@Override
	public String toJSON() {
		Map json = settings.toJson();
		if (parentChart == null) { // only standalone windows store the link
			if (chartLinkProperty.get() != null) json.put("link", chartLinkProperty.get().name());
		}
		return JSONSerializable.toJsonString(json);
	}

	@Override
	public void fromJSON(JSONObject obj) {
		// A null object is ignored; otherwise loadingJson stays set until the end so the refresher
		// skips chart relayouts.
		if (obj == null) return;
		loadingJson = true;
		// Objects carrying a version key are read directly; others are treated as the legacy
		// format and converted field by field.
		if (obj.has("version")) {
			settings.fromJson(obj.toMap());
			lastAlignment = settings.getAlign();
		} else {
			TSSettingsOld old = new TSSettingsOld();
			old.fromJSON(obj);
			old.copyTo(settings);

			// For example, a legacy object with minTrade 100 and minFilterEnabled true yields a
			// minSize value of 100 that is enabled.
			if (obj.has("minTrade")) settings.set("minSize",
							new DoubleValueInfo(obj.getDouble("minTrade"), obj.is("minFilterEnabled")));
			if (obj.has("maxTrade")) settings.set("maxSize",
							new DoubleValueInfo(obj.getDouble("maxTrade"), obj.is("maxFilterEnabled")));

			// Default columns come from the default history service, or time, price and volume
			// when no service is available; they are passed with all trade columns to rebuild the
			// table config.
			AbstractService svc = ServiceManager.getService(null);
			List<TableColumnInfo> dfCols = svc == null ? 
							Util.list(Columns.TimeSale.TIME, Columns.TimeSale.PRICE, Columns.TimeSale.VOLUME) :
								Util.list(svc.getTimeSaleColumns());

			TableConfig ci = tableConfigFromJson(obj.obj("table"), Util.toList(Columns.TimeSale.ALL), dfCols);
			// A null config leaves the current column list untouched.
			if (ci != null) {
				List cols = ci.toVisibleCols();
				settings.getColumns().clear();
				settings.getColumns().addAll(cols);
			}
			lastAlignment = settings.getAlign();
			// Notifies listeners immediately so the refresher and table see the converted values.
			settings.notifyUpdated();
		}
		setToolBarVisible(settings.isShowToolBar());
		// An unknown link name throws in valueOf; it is printed and the current link is kept.
		if (obj.has("link")) {
			try {
				chartLinkProperty.set(ChartLink.valueOf(obj.str("link")));
			} catch (Exception exc) { exc.printStackTrace(); }
		}
		rebuildToolBar();
		double width = settings.getWidth();
		// A stored width of zero or less is not applied.
		if (width > 0) setWidth(width);
		loadingJson = false;
	}

	public void setToolBarVisible(boolean v) { toolBarVisible.set(v); }
	public boolean isToolBarVisible() { return toolBarVisible.get(); }
	public BooleanProperty toolBarVisibleProperty() { return toolBarVisible; }
	@Override
	public MWInstrument getInstrument() { return instrumentProperty.get(); }
	@Override
	public void setInstrument(MWInstrument instr) { instrumentProperty.set(instr); }
	public ObjectProperty instrumentProperty() { return instrumentProperty; }

}
