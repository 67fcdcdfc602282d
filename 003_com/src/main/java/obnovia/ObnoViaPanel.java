/*
 * Shows a table for one instrument's ticker, with a tool bar above it that is rebuilt from
 * settings. The panel runs either standalone inside an ObnoViaWindow or embedded in an
 * AccountPanel. Its settings object comes from PlatformSettings: settingsListener copies the lock
 * and tool bar flags into properties and rebuilds the tool bar on each notification, while
 * property listeners write user changes back. A new instrument goes into settings; standalone
 * panels then resolve a ticker that feeds the table, and embedded panels bind both properties to
 * the chart's. State is saved through toJSON and fromJSON, which also converts an older
 * unversioned format, and destroy detaches everything once.
 */
package obnovia;

import app.bars.ReplaySource;
import app.info.DoubleInfo;
import app.info.LongInfo;
import app.replay.AccountPanel;
import app.replay.SettingsWidget;
import app.replay.TemplateObject;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.DateTimeField;
import com.melsanex.common.util.JsonMapReader;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TSSettingsOld;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.util.ChartLinkButton;
import com.melsanex.platform.ui.util.ChartLinkable;
import com.melsanex.platform.ui.util.InstrumentChooser;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;

import org.json.JSONObject;

public class ObnoViaPanel extends BorderPane implements TemplateObject, JsonSettingsCodec, ChartLinkable, Refreshable {
	/**
	 * Fetched from PlatformSettings at construction. Its listener is added in the constructor and
	 * removed in destroy.
	 */
	private AccountSelector settings = PlatformSettings.getObnoViaSettings().getAccountSelector();
	private InstrumentChooser instrumentBar;
	private ChartLinkButton chartLinkBar;
	
	private ToolBar toolBar;
	private ObnoViaTable tableView;
	
	private AccountPanel chartPanel;
	/**
	 * A standalone panel gets a new ReplaySource. An embedded panel uses the chart's own, so
	 * ticker resolution and change events follow the chart.
	 */
	private ReplaySource instrumentSettings;

	private ObjectProperty instrumentProperty = new SimpleObjectProperty();
	private ObjectProperty tickerProperty = new SimpleObjectProperty();
	private ObjectProperty chartLinkProperty = new SimpleObjectProperty();
	private BooleanProperty lockedProperty = new SimpleBooleanProperty(false);
	private BooleanProperty toolBarVisibleProperty = new SimpleBooleanProperty(true);

	/**
	 * Makes destroy run at most once.
	 */
	private boolean destroyed = false;
	/**
	 * True while fromJSON runs, so settingsListener skips refreshing the chart during a load.
	 */
	private boolean loadingJson = false;
	/**
	 * The last alignment seen, so the chart is refreshed only when the alignment actually changes.
	 */
	private Align lastAlignment = null;

	/**
	 * Runs on the FX thread after each settings notification. The tool bar is always rebuilt, but
	 * the chart is refreshed only when not loading and the alignment differs from lastAlignment.
	 * For example, a change to only the lock flag rebuilds the tool bar without a chart refresh.
	 */
	private Runnable settingsListener = () -> UIUtil.runOnFxThread(() -> {
		lockedProperty.set(settings.isLocked());
		toolBarVisibleProperty.set(settings.isToolBarVisible());
		
		if (!loadingJson && chartPanel != null && lastAlignment != settings.getAlignment()) 
			chartPanel.refreshSettings();
		
		lastAlignment = settings.getAlignment();

		rebuildToolBar();
	});
	
	/**
	 * Reloads the table whenever the ReplaySource's change property fires. The null check covers a
	 * firing after destroy has cleared tableView.
	 */
	private ChangeListener settingsChangeListener = (ObservableValue value, Object oldValue, Object newValue) -> {
		if (tableView != null)
			tableView.reloadData();
	};
	
	/**
	 * Standalone constructor: delegates with a null chart, then sets the instrument so the
	 * listeners registered there push it to settings and the ticker.
	 */
	public ObnoViaPanel(MWInstrument instrument) {
		this((AccountPanel)null);
		setInstrument(instrument);
	}
	
	public ObnoViaPanel(AccountPanel chartPanel) {
		setMinWidth(50);
		
		this.chartPanel = chartPanel;
		instrumentSettings = (chartPanel == null) ? new ReplaySource() : chartPanel.getReplaySource();
		
		if (chartPanel != null)
			setPrefWidth(400);
		
		// Only a standalone panel gets its own chart-link button and registers with ChartLinkable.
		// destroy unregisters it.
		if (chartPanel == null) {
			chartLinkBar = new ChartLinkButton(chartLinkProperty, true);
			ChartLinkable.register(this);
		}
		
		toolBar = createToolBar();
		setTop(toolBar);
		
		// The table has to exist before the listeners below are added, since the lock and ticker
		// listeners call into it.
		tableView = new ObnoViaTable(this);
		setCenter(tableView.getView());

		// Writes the new lock state back to settings. The equality check returns early when
		// settingsListener has just copied the same value from settings. Locking also reloads the
		// table.
		lockedProperty.addListener((value, oldValue, newValue) -> {
			Boolean locked = (Boolean)newValue;
			if (settings.isLocked() == locked) 
				return;
			
			settings.setLocked(locked);
			if (locked)
				tableView.reloadData();
		});
		
		toolBarVisibleProperty.addListener((value, oldValue, newValue) -> {
			Boolean visible = (Boolean)newValue;
			// Showing puts the kept ToolBar instance back in the top slot. Hiding only empties the
			// slot.
			UIUtil.runOnFxThread(() -> setTop(visible ? toolBar : null));
		});
		
		// Every new instrument is stored in settings. Only a standalone panel resolves the ticker
		// itself and publishes the instrument to linked views; an embedded panel gets its ticker
		// bound from the chart below.
		instrumentProperty.addListener((ObservableValue value, Object oldValue, Object newValue) -> {
			MWInstrument instrument = (MWInstrument)newValue;
			settings.setInstrument(instrument);
			
			if (chartPanel == null) {
				UIUtil.runOnFxThread(() -> tickerProperty.set(instrumentSettings.resolveTicker(instrument)));
				PlatformUiUtil.linkInstrument(ObnoViaPanel.this, instrument);
			}
		});
		
		tickerProperty.addListener((ObservableValue value, Object oldValue, Object newValue) -> {
			tableView.setTicker((Ticker)newValue);
		});
		
		// Bound after the listeners are registered, so the chart's current non-null values reach
		// them.
		if (chartPanel != null) {
			instrumentProperty.bind(chartPanel.instrumentProperty());
			tickerProperty.bind(chartPanel.tickerProperty());
		}
		
		// After the initial build, lastAlignment is seeded so the first settings notification
		// refreshes the chart only if the alignment really changed.
		rebuildToolBar();
		lastAlignment = settings.getAlignment();
		
		settings.addListener(settingsListener);
		instrumentSettings.getChangeProperty().addListener(settingsChangeListener);

		// Records every positive width in settings so it is saved. Zero or null widths are
		// ignored.
		widthProperty().addListener((value, oldValue, newValue) -> {
			Number width = (Number)newValue;
			if (width != null && width.doubleValue() > 0)
				settings.setWidth(width.doubleValue());
		});
	}
	
	@Override
	public GenericTemplate.ObjectType getObjectType() {
		return GenericTemplate.ObjectType.TIME_SALES;
	}
	
	@Override
	public Map getTemplateProperties() {
		return settings.toJson();
	}
	
	/**
	 * The width is applied before fromJSON so the host chart or ObnoViaWindow takes on the saved
	 * size. Errors are only printed, so a bad template leaves the panel working.
	 */
	@Override
	public void setProperties(Map map) {
		try {
			JsonMapReader r = new JsonMapReader(map);
			
			if (r.hasKeys("width")) {
				setWidth(r.getDouble("width"));
				
				if (chartPanel != null) 
					chartPanel.refreshSettings();
				else if (getWindow() instanceof ObnoViaWindow)
					getWindow().setWidth(r.getDouble("width"));
			}
			
			// fromJSON also applies the stored width, so an embedded chart is refreshed again
			// afterwards.
			fromJSON(new JSONObject(map));
			if (chartPanel != null)
				chartPanel.refreshSettings();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public ReplaySource getSyncState() {
		return instrumentSettings;
	}
	
	@Override
	public void setAccount(Account a) {
	}
	
	@Override
	public ChartLink getChartLink() {
		return (ChartLink)chartLinkProperty.get();
	}
	
	@Override
	public void setChartLink(ChartLink link) {
		chartLinkProperty.set(link);
	}

	public ObjectProperty chartLinkProperty() {
		return chartLinkProperty;
	}

	/**
	 * Opens the instrument chooser on the FX thread. Embedded panels have no chooser, so for them
	 * nothing happens.
	 */
	public void getAvailableLinks() {
		UIUtil.runOnFxThread(() -> {
			if (instrumentBar != null)
				instrumentBar.show();
		});
	}
	
	/**
	 * Replaces all tool bar items with ones built from the current settings. Standalone panels get
	 * a fresh InstrumentChooser on each call, so instrumentBar refers to the most recent one.
	 */
	public void rebuildToolBar() {
		List items = new ArrayList();
		
		items.add(createSpacer(2));
		
		if (chartPanel == null) {
			instrumentBar = new InstrumentChooser(instrumentProperty, false);
			items.add(instrumentBar);
			items.add(createSpacer(5));
		}

		LongInfo lastUpdate = settings.getLastUpdate();
		// The date picker is shown only when the last-update setting is enabled. It starts at the
		// stored time, or at the current time when none is stored. Each edit stores the picked
		// time as a new LongInfo and calls notifyUpdatedLater.
		if (lastUpdate.isEnabled()) {
			items.add(createSpacer(3));
			Long time = lastUpdate.getLongValue();
			if (time == null)
				time = System.currentTimeMillis();
			DateTimeField picker = new DateTimeField(time, true);
			picker.valueProperty().addListener((value, oldValue, newValue) -> {
				settings.setLastUpdate(new LongInfo(picker.getTimeMillis()));
				settings.notifyUpdatedLater();
			});
			items.add(picker);
		}
		
		items.add(createSeparator());

		if (chartPanel == null) 
			items.add(chartLinkBar);
		
		items.add(createIconButton(Enums.Icon.REFRESH, "REFRESH_TS", event -> tableView.reloadData()));
		items.add(createToggleButton(Enums.Icon.LOCK, Enums.Icon.UNLOCK, "LOCK_TS", lockedProperty));
		items.add(new SettingsWidget(this));

		items.add(createIconButton(Enums.Icon.PREFERENCES, "TS_PREFERENCES", event -> showPreferences()));
		
		// Only embedded panels get a close button, which removes the panel from the chart layout.
		if (chartPanel != null)
			items.add(createIconButton(Enums.Icon.CLOSE, "CLOSE_PANEL", event -> chartPanel.removeFromLayout(false)));
			
		toolBar.getItems().setAll(items);
	}
	
	@Override
	public void destroy() {
		// Repeated calls return here. The steps below unregister from ChartLinkable, destroy the
		// table and chooser, remove both settings listeners, unbind the properties and drop
		// references. The panel must not be used afterwards.
		if (destroyed)
			return;
		destroyed = true;
		ChartLinkable.unregister(this);
		tableView.destroy();
		settings.removeListener(settingsListener);
		detach(this);
		instrumentProperty.unbind();
		
		if (instrumentBar != null)
			instrumentBar.destroy();
		toolBarVisibleProperty.unbind();
		tickerProperty.unbind();
		lockedProperty.unbind();
				
		toolBar = null;
		tableView = null;
		instrumentBar = null;
		instrumentProperty = null;
		tickerProperty = null;
		toolBarVisibleProperty = null;
		lockedProperty = null;
		instrumentSettings.getChangeProperty().removeListener(settingsChangeListener);
	}
	
	public void showPreferences() {
		new TsPreferencesDialog(this).show();
	}
	
	public AccountPanel getChart() {
		return chartPanel;
	}

	public AccountSelector getSettings() {
		return settings;
	}

	@Override
	public String toJSON() {
		// Serializes the settings map. The chart link is added by enum name only for a standalone
		// panel that has a link set, and fromJSON reads it back with valueOf.
		Map map = settings.toJson();
		if (chartPanel == null && chartLinkProperty.get() != null) 
			map.put("link", ((ChartLink)chartLinkProperty.get()).name());
		return JsonSerializable.setProperties(map);
	}

	@Override
	public void fromJSON(JSONObject obj) {
		// A null object is ignored. loadingJson stays true until the end, so notifications fired
		// during the load do not refresh the chart.
		if (obj == null)
			return;
		loadingJson = true;
		// Versioned data is the current settings map. lastAlignment is updated so the next
		// notification compares against the loaded alignment.
		if (obj.has("version")) {
			settings.fromJson(obj.toMap());
			lastAlignment = settings.getAlignment();
		}
		else {
			// Settings without a version are read in the old format
			TSSettingsOld oldSettings = new TSSettingsOld();
			oldSettings.fromJSON(obj);
			oldSettings.copyTo(settings);
			
			// The old trade-size keys map onto minSize and maxSize, each paired with the boolean
			// from its enabled key. For example, minTrade 100 with minFilterEnabled true becomes
			// minSize as a DoubleInfo of 100 with true.
			if (obj.has("minTrade"))
				settings.set("minSize", new DoubleInfo(obj.getDouble("minTrade"), obj.is("minFilterEnabled")));
			if (obj.has("maxTrade"))
				settings.set("maxSize", new DoubleInfo(obj.getDouble("maxTrade"), obj.is("maxFilterEnabled")));
			
			// Default visible columns come from the current service when one exists; otherwise
			// they are time, price and volume. These are passed to parseTableConfig as defaults
			// for the old table entry.
			ServiceConnection service = AccountService.getService(null);
			List defaultColIds = (service == null) ? CommonUtil.toList(Columns.TimeSale.TIME, Columns.TimeSale.PRICE, Columns.TimeSale.VOLUME) :
				CommonUtil.toList(service.getColumns());
			TableConfig tableConfig = parseTableConfig(obj.obj("table"), CommonUtil.allColumns(Columns.TimeSale.ALL), defaultColIds);
			// A parsed table config replaces the whole visible column list.
			if (tableConfig != null) {
				List visCols = tableConfig.toVisibleCols();
				settings.getVisibleColumns().clear();
				settings.getVisibleColumns().addAll(visCols);
			}

			lastAlignment = settings.getAlignment();
			// Notified explicitly so listeners see the converted values.
			settings.notifyUpdated();
		}
		
		setToolBarVisible(settings.isToolBarVisible());
		
		if (obj.has("link")) {
			try {
				// An unknown link name only prints a stack trace, and loading continues.
				chartLinkProperty.set(ChartLink.valueOf(obj.str("link")));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Rebuilt here because the tool bar depends on the settings just loaded.
		rebuildToolBar();

		double width = settings.getWidth();
		// A stored width of zero or less leaves the current width unchanged.
		if (width > 0) {
			setWidth(width);
		}

		loadingJson = false;
	}

	public void setToolBarVisible(boolean visible) {
		toolBarVisibleProperty.set(visible);
	}

	public boolean isToolBarVisible() {
		return toolBarVisibleProperty.get();
	}
	
	public BooleanProperty toolBarVisibleProperty() {
		return toolBarVisibleProperty;
	}

	@Override
	public MWInstrument getInstrument() {
		return (MWInstrument)instrumentProperty.get();
	}
	
	@Override
	public void setInstrument(MWInstrument instr) {
		instrumentProperty.set(instr);
	}
	
	public ObjectProperty instrumentProperty() {
		return instrumentProperty;
	}
}
