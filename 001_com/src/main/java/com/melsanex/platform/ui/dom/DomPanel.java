/*
 * Builds a JavaFX depth-of-market panel that either stands alone or sits inside a chart context. A
 * standalone panel owns a TickerManager, an instrument field and a chart link chooser, and loads
 * the ticker in the background whenever the instrument changes. An attached panel instead binds
 * its instrument, ticker, display instrument, account and price scaling to the chart. Ticker,
 * account, position and settings changes reach DomModel, the toolbar and the bottom widgets
 * through property listeners. While editing, they are also drawn as price-guide figures on the
 * chart panels. State is saved through toJSON and restored through loadSettings, and destroy
 * removes the global listeners the constructor registered.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.TaskRunner;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorProvider;
import com.melsanex.common.util.JsonUtil;
import com.melsanex.common.util.TypedMap;
import com.melsanex.platform.common.DomPanels;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.CrossTrade;
import com.melsanex.platform.common.Enums.ExitAttach;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.common.JsonPersistable;
import com.melsanex.platform.common.PlatformContext;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.DOMSettingsOld;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.figure.component.general.DomPriceGuide;
import com.melsanex.platform.ui.draw.graph.GraphModel;
import com.melsanex.platform.ui.draw.graph.GraphPanel;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.table.TableListener;
import com.melsanex.platform.ui.table.TablePane;
import com.melsanex.platform.ui.util.ChartLinkChooser;
import com.melsanex.platform.ui.util.ChartLinkTarget;
import com.melsanex.platform.ui.util.InstrumentField;
import com.melsanex.platform.ui.util.QuantityField;
import com.melsanex.platform.ui.util.Templatable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.FloatProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleFloatProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

import bottompanel.BottomPanelConfig;
import bottompanel.BottomWidget;
import canvas.FigureListener;
import chart.ChartContext;
import chart.ContentPanel;
import chart.LinkWidget;
import chart.OrderTypeBar;
import component.ComponentBuilder;
import component.ComponentFactory;
import figure.FigureComponent;
import figure.FigureItem;
import positions.PLListener;
import app.history.DelegatingTicker;
import app.history.TickerManager;
import app.history.TickerSource;
import prinora.AccountSelector;
import prinora.QuickStatusPanel;
import prinora.TradeContext;
import prinora.DisableAction;

/**
 * Serves as the trade context for its own widgets: quantity, TIF, exit strategy, position, average
 * price and P/L live in properties here, and bottom widgets receive this panel through createNode.
 */
public class DomPanel extends BorderPane implements ContentPanel, TradeContext, JsonPersistable, ChartLinkTarget, Templatable {
	/**
	 * Both runnables are kept as fields so destroy can remove the exact instances registered with
	 * OrderDirectory and Positions. Each one defers its work with UIUtil.runLater instead of
	 * touching nodes in the caller.
	 */
	private Runnable orderUpdater = () -> UIUtil.runLater(() -> updateButtons());
	/**
	 * Also run by scheduleRepaint, so a repaint request refreshes position figures and then button
	 * states.
	 */
	private Runnable positionUpdater = () -> UIUtil.runLater(() ->	{
		updateLivePositions();
		updateButtons();		
	});
	DomModel domModel;
	private TablePane table;
	private AccountSelector accountSelector;
	private QuantityField quantityBox;
	private QuickStatusPanel quickTradeBar;
	private ToolBar toolBar = createToolBar();
	private InstrumentField popupPanel;
	private OrderTypeBar orderTypeBar;
	private ChartLinkChooser chartLinkSelector;
	/**
	 * Settings come from PlatformContext rather than being created here, so every set call below
	 * writes straight into that object.
	 */
	private DOMSettings settings = PlatformContext.getInstance().getDOMSettings();
	private List<Node> managedNodes = new ArrayList<>();
	private BooleanProperty scalePriceEnabled = new SimpleBooleanProperty(false);
	/**
	 * Starts true but is overwritten from settings in the constructor before its persisting
	 * listener is attached.
	 */
	private BooleanProperty locked = new SimpleBooleanProperty(true);
	private BooleanProperty toolbarVisible = new SimpleBooleanProperty(true);
	private BooleanProperty quickStripEnabled = new SimpleBooleanProperty(true);
	private BooleanProperty editing = new SimpleBooleanProperty(false);
	private ObjectProperty<CrossTrade> crossTrade = new SimpleObjectProperty<>(CrossTrade.NONE);
	/**
	 * Set once by destroy. getAccount, updateButtons, updateLivePositions and the deferred chart
	 * refresh in onChartChanged check it, so late callbacks do nothing on a destroyed panel.
	 */
	boolean destroyed = false;
	private TickerManager dataCache;
	private ChartContext chartPanel = null;
	private ObjectProperty<CursorProvider> cursorProperty = new SimpleObjectProperty<>();
	private ObjectProperty<MWInstrument> instrument = new SimpleObjectProperty<>();
	private ObjectProperty<MWInstrument> displayInstrument = new SimpleObjectProperty<>();
	private ObjectProperty<Account> account = new SimpleObjectProperty<>();
	private ObjectProperty<Ticker> tickerProperty = new SimpleObjectProperty<>();
	/**
	 * Volatile copy of tickerProperty, written only by that property's listener, so readers such
	 * as getInstrument see the latest ticker from any thread.
	 */
	private volatile Ticker ticker;
	private ObjectProperty<ExitStrategy> exitStrategyProperty = new SimpleObjectProperty<>();
	private ObjectProperty<TIF> tifProperty = new SimpleObjectProperty<>();
	private BooleanProperty exitStrategyShown = new SimpleBooleanProperty(false);

	public DomPanel(MWInstrument instrument) {
		this(null, instrument);
	}

	/**
	 * Order matters here. The account and instrument properties must be wired before the quantity
	 * field, quick strip and order type bar are built from them. Locked and TIF get their first
	 * value before their persisting listeners are added, so setup does not write back to settings.
	 */
	public DomPanel(ChartContext chartPanel, MWInstrument instrument) {
		setMinWidth(300);
		
		// A standalone panel gets its own TickerManager; an attached one shares the chart's, so
		// both read tickers from the same manager.
		dataCache = chartPanel == null ? new TickerManager() : chartPanel.getTickerManager();
		
		if (chartPanel != null)
			setPrefWidth(478);
		
		this.chartPanel = chartPanel;
		table = new TablePane();
		domModel = new DomModel(settings, table);
		table.setTable(domModel);

		// Escape is consumed only when it closes an active order type bar; otherwise the event
		// keeps propagating.
		setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.ESCAPE) {
				if (orderTypeBar.getActiveProperty().get()) {
					orderTypeBar.getActiveProperty().set(false);
					event.consume();
				}
			}
		});

		accountSelector = new AccountSelector();
		accountSelector.instrumentProperty().bind(this.instrument);
		// When attached, the field is replaced by the chart's own account property, so choosing an
		// account in either place changes both. A standalone panel defaults to the first account
		// the selector offers, or stays null when the list is empty.
		if (chartPanel != null)
			account = chartPanel.accountProperty();
		else {
			ObservableList<Account> accounts = accountSelector.getItems();
			if (accounts.size() > 0)
				account.set(accounts.get(0));
		}
		accountSelector.selectedAccountProperty().bindBidirectional(account);

		if (account.get() != null)
			accountSelector.select(account.get());

		// Added after the binding and the initial select, so setup itself does not fire
		// updatePLListener and refreshContext.
		accountSelector.selectedAccountProperty().addListener(accountListener);

		quantityBox = new QuantityField(this.instrument, quantity, exitStrategyShown);
		quickTradeBar = new QuickStatusPanel(this.instrument, quantity, exitStrategyShown);

		// Only standalone panels pick a chart link and register as a link target; destroy
		// unregisters them.
		if (chartPanel == null) {
			chartLinkSelector = new ChartLinkChooser(chartLink, true);
			ChartLinkTarget.register(this);
		}
		
		orderTypeBar = new OrderTypeBar(account);

		List<Node> toolbarButtons = new ArrayList<Node>();

		toolbarButtons.add(createSeparator(2));
		if (chartPanel == null) {
			popupPanel = new InstrumentField(this.instrument, false);
			toolbarButtons.add(popupPanel);
			toolbarButtons.add(createSeparator(2));
		}
		toolbarButtons.add(quantityBox);
		if (chartPanel != null) {
			scalePriceEnabled.bindBidirectional(chartPanel.scalePriceProperty());
			toolbarButtons.add(createToggleButton(Enums.Icon.LINK_DOCK, "SCALE_PRICE_DOM", scalePriceEnabled));
		}
		
		toolbarButtons.add(createPriceInfo());
		if (chartPanel == null)
			toolbarButtons.add(chartLinkSelector);
		toolbarButtons.add(orderTypeBar);
		toolbarButtons.add(createButton(Enums.Icon.ERASER_TOOL, "CLEAR_NOTES", event -> {
			// Asks for confirmation first; refreshAll then clears the notes in DomModel and
			// removes DOM-owned guides from the charts.
			getParentPane().confirm("TITLE_CLEAR_NOTES", "MSG_CLEAR_NOTES", e2 -> refreshAll());
		}));
		toolbarButtons.add(createButton(Enums.Icon.REFRESH_DATA, "RESET_AT_BID_ASK_COLUMNS", event -> {
			domModel.resetColumns();
		}));
		toolbarButtons.add(createButton(Enums.Icon.CENTER, "CENTER_DOM", event -> {
			// With apply-to-all enabled, passes a null instrument to DomPanels.getPanels and
			// recenters each panel it returns instead of only this one.
			if (settings.isApplyAllCharts()) {
				for (DomPanel dom : DomPanels.getPanels((MWInstrument) null))
					dom.refreshRows();
			}
			else
				refreshRows();
		}));
		toolbarButtons.add(createToggleButton(Enums.Icon.LOCK, Enums.Icon.UNLOCK, "LOCK_DOM", locked));
		toolbarButtons.add(new LinkWidget(this));
		toolbarButtons.add(createButton(Enums.Icon.PREFERENCES, "DOM_PREFERENCES", event -> {
			openSettings();
		}));
		if (chartPanel != null)
			toolbarButtons.add(createButton(Enums.Icon.CLOSE, "CLOSE_PANEL", event -> {
				chartPanel.setTopPanelVisible(false);
			}));
		toolBar.getItems().setAll(toolbarButtons);

		// The "tb" key is written and announced before relayout, because updateTop and
		// updateBottom read settings, not this property.
		toolbarVisible.addListener((v, oldV, newV) -> {
			settings.set("tb", newV);
			settings.notifyUpdated();
			updateTop();
			updateBottom();
		});
		
		if (chartPanel == null) {
			// The ticker is fetched through TaskRunner.runInBackground, then published on the FX
			// thread, so tickerProperty and DomPanels only change there.
			this.instrument.addListener((v, oldV, newV) -> {
				TaskRunner.runInBackground(() -> {
					DelegatingTicker t = dataCache.getTicker(newV);
					UIUtil.runLater(() -> {
						tickerProperty.set(t);
						DomPanels.instrumentChanged(this, newV);
					});
				});
			});
		}

		// Every ticker change updates the display instrument, but the ticker reaches DomModel only
		// while editing. When editing is switched on later, the editing listener passes the stored
		// ticker instead.
		tickerProperty.addListener((v, oldV, newV) -> {
			ticker = newV;
			updateDisplayInstrument();
			if (!isEditing()) return;
			// The finally block makes sure endUpdate runs even if setTicker throws, so begin and
			// end calls stay paired.
			try {
				AccountService.beginUpdate();
				domModel.setTicker(newV);
			}
			finally {
				AccountService.endUpdate();
			}
			scheduleRepaint();
		});
		// Turning editing on hands the current ticker to DomModel and schedules a repaint. Turning
		// it off clears chart overlays, detaches the ticker and removes DOM-owned guides through
		// updateChartOrders. Nothing happens while no instrument is known.
		editing.addListener((v, oldV, newV) -> {
			if (getInstrument() == null) return;
			if (!newV) clearChartRendering();
			if (ticker != null) {
				try {
					AccountService.beginUpdate();
					if (newV)
						domModel.setTicker(ticker);
					else
						domModel.setTicker(null);
				}
				finally {
					AccountService.endUpdate();
				}
			}
			if (!newV) {
				updateChartOrders();
				return;
			}
			scheduleRepaint();
		});
		// Attached panels follow the chart's instrument, ticker and display instrument through
		// one-way bindings. Standalone panels set the instrument directly, which fires the
		// background ticker load above.
		if (chartPanel != null) {
			this.instrument.bind(chartPanel.getInstrumentProperty());
			tickerProperty.bind(chartPanel.tickerProperty());
			displayInstrument.bind(chartPanel.displayInstrumentProperty());
		}
		else
			setInstrument(instrument);
		// Settings are written before updateTop runs, because updateTop reads "qs" from settings
		// rather than from this property.
		quickStripEnabled.addListener((v, oldV, newV) -> {
			settings.set("qs", newV);
			UIUtil.invokeLater(() -> updateTop());
		});

		if (getAccount() != null)
			Positions.addPLListener(getActiveInstrument(), getAccountId(), plListener);

		// Stores the strategy id, or null when cleared, and mirrors the choice into the chart's
		// exit strategy property when attached.
		exitStrategyProperty.addListener((v, oldV, newV) -> {
			settings.set("exitStrategy", (newV == null ? null : newV.getId()));
			if (chartPanel != null)
				chartPanel.exitStrategyProperty().set(newV);
			refreshContext();
		});

		// Copied before the listener further down that calls settings.setLocked, so loading the
		// saved value does not write it back.
		locked.set(settings.isLocked());

		cursorProperty.addListener((v, oldV, newV) -> {
			if (newV == null)
				table.setCursor(null);
			else
				table.setCursor(newV.toCursor());
		});

		// Same ordering as locked: the default is set before the listener that calls
		// settings.setTif.
		tifProperty.set(defaultTif());
		tifProperty.addListener((v, oldV, newV) -> {
			settings.setTif(newV);
		});
		quantity.addListener((v, oldV, newV) -> {
			settings.set("quantity", newV);
		});

		// Price scaling only applies to a chart-attached panel. Enabling it refreshes the chart
		// later on the FX thread, and disabling it clears the overlays.
		scalePriceEnabled.addListener((v, oldV, newV) -> {
			if (chartPanel == null) return;
			if (newV) UIUtil.invokeLater(() -> refreshChart(chartPanel.getChartModel()));
			else clearChartRendering();
		});

		if (chartPanel != null) 
			chartPanel.modelProperty().addListener(bottomChartListener);
		displayInstrument.addListener(instrumentListener);
		ExitStrategy.addListener(updateListener);
		setCenter(table);
		updateBottom();
		updateTop();
		settings.addListener(settingsListener);
		
		if (chartPanel != null) {
			// Refreshes the chart each time the panel is placed into a scene; being removed from a
			// scene (null) does nothing.
			sceneProperty().addListener((v, oldV, newV) -> {
				if (newV != null) UIUtil.invokeLater(() -> refreshChart(chartPanel.getChartModel()));
			});
		}
		locked.addListener((v, oldV, newV) -> settings.setLocked(newV));
		domModel.setOwner(this);
		domModel.setClickHandler(tableClickHandler);
		// Cached so settingsListener can tell when the alignment setting has changed and the chart
		// needs a refresh.
		alignment = settings.getAlignment();
		crossTrade.addListener((v, oldV, newV) -> updateDisplayInstrument());
		Positions.addListener(positionUpdater);
		OrderDirectory.addListener(orderUpdater);
		dataCache.sourceProperty().addListener(contextListener);
		// Sets the initial source here; later source changes arrive through contextListener.
		domModel.setTickerSource(dataCache.getSource());
		scheduleRepaint();
		// Only positive widths are stored, so a zero width during layout never overwrites the
		// saved width.
		widthProperty().addListener((v, oldV, newV) -> {
			if (newV != null && newV.doubleValue() > 0)
				settings.setWidth(newV.doubleValue());
		});		
		// Replaces the PL listener registered above with one keyed to the current account id and
		// instrument, and schedules a repaint.
		updatePLListener();
	}

	@Override
	public TickerManager getTickerManager() {
		return dataCache;
	}
	
	@Override
	public void setAccount(Account account) {
		this.account.set(account);
	}
	
	public void openSettings() {
		openSettingsDialog(null);
	}

	@Override
	public void openSettingsDialog(String panel) {
		// A non-empty panel name preselects that page of the dialog; null or empty opens it on its
		// default page.
		DOMSettings.ensureDefaults();
		DOMPreferencesDialog dom = new DOMPreferencesDialog(settings, this);
		if (!CommonUtil.isEmpty(panel))
			dom.selectPanel(panel);
		dom.open();
	}

	public void refreshRows() {
		if (domModel == null) return;
		domModel.refreshDom();
	}

	OrderTypeBar getOrderTypeBar() {
		return orderTypeBar;
	}
	
	boolean isChartAttached() {
		return chartPanel != null;
	}

	/**
	 * Picks the TIF in priority order: the settings default, then the instrument's default, then
	 * GTC. For example, with no settings default and no instrument the result is GTC.
	 */
	private TIF defaultTif() {
		MWInstrument instr = getInstrument();
		TIF tif = settings.getDefaultTif();
		return tif == null ? (instr == null ? TIF.GTC : instr.getDefaultTIF()) : tif;
	}

	/**
	 * Attached panels return at once because displayInstrument is bound to the chart. With cross
	 * trading enabled, the cross-trade instrument is shown when SymbolUtil finds one; otherwise
	 * the plain instrument is shown.
	 */
	private void updateDisplayInstrument() {
		if (chartPanel != null) return;
		MWInstrument instr = getInstrument();
		if (isCrossTradeEnabled()) {
			MWInstrument i = SymbolUtil.getCrossTradeInstrument(instr, getCrossTrade());
			if (i != null) {
				displayInstrument.set(i);
				return;
			}
		}
		displayInstrument.set(instr);
	}

	@Override
	public Ticker getTicker() {
		return ticker;		
	}
	
	/**
	 * Returns null after destroy. Otherwise it returns the selector's choice, falling back to the
	 * first listed account, or null when the list is empty.
	 */
	@Override
	public Account getAccount() {
		if (destroyed)
			return null;
		Account a = accountSelector.getAccount();
		if (a != null)
			return a;
		ObservableList<Account> accounts = accountSelector.getItems();
		return accounts.size() > 0 ? accounts.get(0) : null;
	}

	private Account getLeadAccount() {
		Account account = getAccount();
		return account == null ? null : account.getLeadAccount();
	}


	/**
	 * Clears overlays from the previous chart unless it is the same model, already destroyed or
	 * has no panel. A visible new chart is refreshed on the next FX pass; a hidden one is retried
	 * through ChartRefreshTask after 500.
	 */
	private void onChartChanged(Object v, GraphModel oldV, GraphModel newV) {
		if (oldV != null && oldV != newV && !oldV.isDestroyed() && oldV.getPanel() != null) oldV.getPanel().clearOverlays();
		if (newV == null) return;
		if (newV.isVisible())
			UIUtil.invokeLater(() -> {
				if (!destroyed)
					refreshChart(newV);
			});
		else
			UIUtil.runAfter(new ChartRefreshTask(this, newV), 500);
	}

	@Override
	public ChartLink getChartLink() {
		return chartLink.get();
	}

	@Override
	public void setChartLink(ChartLink chartLink) {
		this.chartLink.set(chartLink);
	}

	public ObjectProperty chartLinkProperty() {
		return chartLink;
	}

	@Override
	public void addManagedNode(Node n) {
		if (!managedNodes.contains(n)) managedNodes.add(n);
	}

	@Override
	public ChartContext getChart() {
		return chartPanel;
	}

	@Override
	public float getQuantity() {
		return quantity.get();
	}

	@Override
	public TIF getTif() {
		return tifProperty.get();
	}

	@Override
	public ExitStrategy getExitStrategy() {
		return exitStrategyProperty.get();
	}

	@Override
	public ObjectProperty exitStrategyProperty() {
		return exitStrategyProperty;
	}

	@Override
	public FloatProperty quantityProperty() {
		return quantity;
	}

	@Override
	public FloatProperty lastPriceProperty() {
		return lastPrice;
	}

	@Override
	public BooleanProperty exitStrategyShownProperty() {
		return exitStrategyShown;
	}

	@Override
	public ObjectProperty tifProperty() {
		return tifProperty;
	}

	@Override
	public ObjectProperty activeOrderProperty() {
		return activeOrder;
	}

	@Override
	public FloatProperty positionProperty() {
		return position;
	}

	@Override
	public BooleanProperty entryEnabledProperty() {
		return entryEnabled;
	}

	@Override
	public FloatProperty avgPriceProperty() {
		return avgPrice;
	}

	@Override
	public DoubleProperty plProperty() {
		return pl;
	}

	@Override
	public FloatProperty priceMovementProperty() {
		return priceMovement;
	}

	@Override
	public ObjectProperty tickerProperty() {
		return tickerProperty;
	}

	public ObjectProperty instrumentProperty() {
		return instrument;
	}

	@Override
	public ObjectProperty displayInstrumentProperty() {
		return displayInstrument;
	}

	/**
	 * Attached panels use the chart's price ticker. Otherwise, when the display instrument's
	 * active contract has a different key from the loaded ticker, as with a cross-trade
	 * instrument, that contract's ticker comes from dataCache; if not, the loaded ticker is
	 * returned.
	 */
	@Override
	public Ticker getPriceTicker() {
		if (chartPanel != null)
			return chartPanel.getPriceTicker();
		Ticker t = getTicker();
		if (t == null) return t;
		MWInstrument instr = displayInstrument.get();
		if (instr != null)
			instr = instr.getActiveContract();
		if (instr != null && !CommonUtil.isEqual(t.getKey(), instr.getKey()))
			return dataCache.getTicker(instr);
		return t;
	}

	@Override
	public ExitAttach getExitAttach() {
		return settings.getExitAttach();
	}

	@Override
	public boolean isCompact() {
		return settings.isCompact();
	}
	
	public Align getAlignment() {
		return settings.getAlignment();
	}

	@Override
	public ObjectProperty accountProperty() {
		return account;
	}

	/**
	 * Returns 0 when no active instrument is known.
	 */
	private float getDefaultQuantity() {
		MWInstrument instr = getActiveInstrument();
		return instr == null ? 0 : instr.getDefaultQuantity();
	}

	/**
	 * Removes only DomPriceGuide items marked as DOM-owned and detaches figureListener from every
	 * chart panel. updatingNodes stays true for the duration and is reset in finally even on
	 * failure.
	 */
	private void updateChartOrders() {
		if (chartPanel == null) return;
		try {
			updatingNodes = true;
			for(GraphModel model : chartPanel.getCharts()) {
				GraphPanel panel = model.getPanel();
				if (panel == null) continue;
				// Matching items are collected first and removed in one call, so the panel's item
				// list is not changed while it is being iterated.
				List<FigureItem> rem = new ArrayList<>();
				for(FigureItem item : panel.getItems())
					if (item instanceof DomPriceGuide && ((DomPriceGuide)item).isDomOwned()) rem.add(item);
				panel.removeItems(rem.toArray(new FigureItem[0]));
				panel.removeListener(figureListener);
			}
		}
		finally {
			updatingNodes = false;
		}
	}

	/**
	 * Does nothing unless attached and editing. It first strips the old DOM guides, then builds
	 * one price_guide component per DomModel row for each chart panel.
	 */
	public void rebuildPriceGuide() {
		if (chartPanel == null || !isEditing()) return;
		updateChartOrders();
		try {
			updatingPriceGuide = true;

			for(GraphModel model : chartPanel.getCharts()) {
				GraphPanel panel = model.getPanel();
				if (panel == null) continue;
				Map<Integer, List<DomItem>> map = domModel.getRowMap();
				MWInstrument instr = getInstrument();
				List<FigureComponent> components = new ArrayList<>();
				for(Integer row : map.keySet()) {
					// Only the first item of each row is drawn, and rows whose column is disabled
					// are skipped.
					DomItem item = (DomItem) CommonUtil.firstOf(map.get(row));
					if (item == null) continue;
					if (!item.getColumn().isEnabled()) continue;
					ComponentBuilder full = ComponentFactory.create("price_guide", panel);
					// Row keys are integer prices; priceFromIntD turns each key back into the
					// instrument's price for the guide.
					DomPriceGuide.configure(panel, full, item, instr.priceFromIntD(row), settings);
					FigureComponent comp = full.build(panel);
					comp.update(null, comp.getBounds());
					components.add(comp);
				}
				// setComponents replaces the panel's component set. The listener is then re-added
				// because updateChartOrders removed it.
				panel.setComponents(components);
				panel.addListener(figureListener);
				panel.layoutComponents();
				model.repaint(true, false);
			}
		}
		finally {
			updatingPriceGuide = false;
		}
	}

	public void refreshAll() {
		domModel.clearNotes();
		updateChartOrders();
	}

	/**
	 * Idempotent: a second call returns at once. It unregisters the global listeners, disposes
	 * managed nodes and child controls, releases the bindings, and for attached panels clears
	 * chart overlays before dropping the chart reference.
	 */
	@Override
	public void destroy() {
		if (destroyed) return;
		destroyed = true;
		ChartLinkTarget.unregister(this);
		OrderDirectory.removeListener(orderUpdater);
		settings.removeListener(settingsListener);
		Positions.removeListener(positionUpdater);		
		for(Node node : managedNodes)
			UIUtil.dispose(node);
		ExitStrategy.removeListener(updateListener);
		if (domModel != null) domModel.destroy();
		if (table != null) table.destroy();
		detach(this);
		orderTypeBar.destroy();
		displayInstrument.removeListener(instrumentListener);
		instrument.unbind();
		displayInstrument.unbind();
		if (popupPanel != null) popupPanel.destroy();
		accountSelector.selectedAccountProperty().unbindBidirectional(account);
		accountSelector.selectedAccountProperty().removeListener(accountListener);
		accountSelector.destroy();
		Positions.removePLListener(plListener);
		quickTradeBar.destroy();
		quantityBox.destroy();

		cursorProperty.unbind();
		quickStripEnabled.unbind();
		tickerProperty.unbind();
		toolbarVisible.unbind();
		locked.unbind();
		scalePriceEnabled.unbind();
		chartLink.unbind();
		if (chartPanel != null) {
			chartPanel.modelProperty().removeListener(bottomChartListener);
			clearChartRendering();
			for(GraphModel model : chartPanel.getCharts()) {
				GraphPanel panel = model.getPanel();
				if (panel != null) panel.removeListener(figureListener);
			}
		}
		orderTypeBar.destroy();
		chartPanel = null;
		dataCache.sourceProperty().removeListener(contextListener);
	}

	@Override
	public OrderExpiry getOrderExpiry() {
		return (OrderExpiry) settings.getEnum("orderExpiry");
	}


	/**
	 * Starts from the settings map. Only standalone panels add the account id (skipped for replay
	 * accounts), the chart link name and the cross-trade target.
	 */
	@Override
	public String toJSON() {
		Map json = settings.toJson();

		if (chartPanel == null) {
			Account account = getAccount();
			if (account != null && !account.isReplay())
				json.put("accountID", account.getAccountID());
			
			if (chartLink.get() != null)
				json.put("link", chartLink.get().name());
			
			// Both cross-trade keys are removed first, so crossTarget is written only when cross
			// trading is enabled, and the older boolean key never survives.
			json.remove("crossTrade");
			json.remove("crossTarget"); 
			if (isCrossTradeEnabled())
				json.put("crossTarget", getCrossTrade().getShortCode());
		}
		
		return JsonUtil.toJSONString(json);
	}

	@Override
	public void fromJSON(JSONObject json) {
		loadSettings(json.toMap());
	}

	/**
	 * Does nothing for a null map. A map without a "version" key is read as the older format
	 * through DOMSettingsOld and copied into settings; otherwise settings load it directly.
	 */
	public void loadSettings(Map map) {
		if (map == null) return;
		TypedMap tm = new TypedMap(map);
		if (!tm.containsAnyKey("version")) {
			DOMSettingsOld old = new DOMSettingsOld();
			old.fromJSON(new JSONObject(map));
			old.copyTo(settings);
			settings.notifyUpdated();
		}
		else
			settings.fromJson(map);

		// A saved account is restored only when the ticker is absent or not a replay ticker, and
		// only if AccountService still knows that id.
		if (ticker == null || !ticker.isReplay()) {
			String id = tm.getFirstString("accountID");
			if (!CommonUtil.isEmpty(id) && AccountService.getAccountById(id) != null)
				accountSelector.select(AccountService.getAccountById(id));
		}

		// An unknown link name throws from valueOf; the stack trace is printed and the current
		// link is kept.
		if (tm.containsAnyKey("link"))
			try {
				chartLink.set(ChartLink.valueOf(tm.getFirstString("link")));
			}
		catch(Exception e) {e.printStackTrace();}

		MWInstrument instr = getInstrument();
		tifProperty.set(defaultTif());

		// The saved quantity defaults to 1. A value of 0 means the instrument default, and the
		// result is raised to the instrument minimum. For example, saved 0 with default 2 gives 2,
		// and saved 0.5 with minimum 1 gives 1.
		float qty = (float) settings.getDouble("quantity", 1);
		if (qty == 0) qty = getDefaultQuantity();
		if (instr != null && qty < instr.getMinQuantity()) qty = instr.getMinQuantity();
		quantity.set(qty);

		if (settings.has("exitStrategy"))
			exitStrategyProperty.set(ExitStrategy.getById((String)settings.get("exitStrategy")));

		// crossTarget wins over the older boolean crossTrade key, which maps true to MICRO and
		// false to NONE.
		if (tm.containsAnyKey("crossTarget")) {
			crossTrade.set(CrossTrade.fromCode(tm.getFirstString("crossTarget")));
		}
		else if (tm.containsAnyKey("crossTrade")) {
			crossTrade.set(tm.getBoolean("crossTrade") ? CrossTrade.MICRO : CrossTrade.NONE);
		}
		// Relays out the top and bottom bars, rebuilds chart guides when editing, re-reads the
		// alignment, and applies a saved width only when it is positive.
		updateLayout();
		rebuildPriceGuide();
		alignment = settings.getAlignment();
		double width = settings.getWidth();
		if (width > 0) 
			setWidth(width);
	}

	void updateLayout() {
		UIUtil.invokeLater(() -> {
			updateTop();
			updateBottom();
		});
	}

	/**
	 * Returns an empty map instead of null when there is no chart or chart model.
	 */
	Map getChartMarkers() {
		GraphModel model = chartPanel == null ? null : chartPanel.getChartModel();
		if (model == null) return Collections.emptyMap();
		return model.getMarkerMap();
	}

	/**
	 * The width is applied before the settings, and the chart or the enclosing AlertsPane is
	 * resized to match. The chart is refreshed again once loading finishes. Any error is printed
	 * and the remaining steps are skipped.
	 */
	public void loadFromJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("width")) {
				this.setWidth(obj.getDouble("width"));
				if (chartPanel != null)
					chartPanel.refresh();
				else if (getParentPane() instanceof AlertsPane) {
					getParentPane().setWidth(obj.getDouble("width"));
				}
			}
			fromJSON(obj);
			if (chartPanel != null)
				chartPanel.refresh();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	public GenericTemplate.ObjectType getObjectType() {
		return GenericTemplate.ObjectType.DOM;
	}
	/**
	 * Same steps as loadFromJson, but starting from a map. Failures are printed, not thrown.
	 */
	@Override
	public void loadFromMap(Map map) {
		try {
			TypedMap json = new TypedMap(map);
			if (json.containsAnyKey("width")) {
				this.setWidth(json.getDouble("width"));
				if (chartPanel != null)
					chartPanel.refresh();
				else if (getParentPane() instanceof AlertsPane) {
					getParentPane().setWidth(json.getDouble("width"));
				}
			}
			loadSettings(map);
			if (chartPanel != null)
				chartPanel.refresh();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	public BooleanProperty lockProperty() {
		return locked;
	}

	public boolean isCrossTradeEnabled() {
		return getCrossTrade().isEnabled();
	}
	
	/**
	 * Treats a null value as NONE, so callers never receive null.
	 */
	public CrossTrade getCrossTrade() {
		CrossTrade ct = crossTrade.get();
		return ct == null ? CrossTrade.NONE : ct;
	}

	public void setCrossTrade(CrossTrade trade) {
		crossTrade.set(trade == null ? CrossTrade.NONE : trade);
	}
	
	/**
	 * The loaded ticker's instrument takes precedence. Right after the instrument property
	 * changes, the old ticker's instrument is still returned until the background load publishes
	 * the new ticker.
	 */
	@Override
	public MWInstrument getInstrument() {
		if (ticker != null) return ticker.getInstrument();
		return instrument.get();
	}

	@Override
	public void setInstrument(MWInstrument instrument) {
		this.instrument.set(instrument);
	}

	public DOMSettings getSettings() {
		return settings;
	}

	@Override
	public Map getJsonSettings() {
		return settings.toJson();
	}

	/**
	 * Falls back to AccountService's account for the instrument when none is selected. The id
	 * returned is always that of the lead account, or null.
	 */
	public String getAccountId() {
		Account a = getAccount();
		if (a == null)
			a = AccountService.getAccountFor(getInstrument());
		if (a == null)
			return null;
		a = a.getLeadAccount();
		return a == null ? null : a.getAccountID();
	}

	public BooleanProperty toolbarVisibleProperty() {
		return toolbarVisible;
	}

	public BooleanProperty quickStripProperty() {
		return quickStripEnabled;
	}

	public boolean isEditing() {
		return editing.get();
	}

	public void setEditing(boolean e) {
		editing.set(e);
	}

	public BooleanProperty editingProperty() {
		return editing;
	}

	/**
	 * Runs positionUpdater through TaskRunner after a delay of 100, so position and button updates
	 * happen later.
	 */
	private void scheduleRepaint() {
		TaskRunner.schedule(positionUpdater, 100);
	}

	public void redraw() {
		domModel.redraw();
	}

	public void redrawTable() {
		domModel.redraw();		
	}

	public void updateTable() {
		domModel.resetColumns();
	}

	/**
	 * Returns null for a standalone panel or when the chart has no model.
	 */
	PriceLevel findLevel(float price) {
		GraphModel model = chartPanel == null ? null : chartPanel.getChartModel();
		if (model == null) return null;
		return model.findLevelAt(price);
	}

	Map getChartTemplate() {
		GraphModel model = chartPanel == null ? null : chartPanel.getChartModel();
		if (model == null) return Collections.emptyMap();
		return model.getTemplateMap();
	}

	/**
	 * Copies the per-ticker settings stored under the current ticker's key to the new instrument's
	 * key. The original entry is left in place, and nothing happens when there is no ticker or no
	 * stored settings.
	 */
	public void moveChartSettings(MWInstrument instr) {
		Ticker ticker = this.ticker;
		if (ticker == null) return;
		Map map = (Map)settings.getTickerSettings().get(ticker.getKey());
		if (CommonUtil.isEmptyMap(map)) return;

		settings.getTickerSettings().put(instr.getKey(), CommonUtil.copy(map)); 
	}

	/**
	 * Sets the scene's cursor on the FX thread, and also the table cursor through cursorProperty,
	 * whose listener converts it.
	 */
	@Override
	public void setWaitCursor(boolean cursor) {
		UIUtil.runOnFxThread(() -> {
			if (getScene() == null) return;
			getScene().setCursor(cursor ? Cursor.WAIT : null);
		});
		UIUtil.runLater(() -> cursorProperty.set(cursor ? com.melsanex.platform.common.Enums.Cursor.WAIT : null));
	}
	
	/**
	 * The four combinations of toolbar and quick strip give: toolbar only, strip only, both
	 * stacked in a VBox, or no top node.
	 */
	private void updateTop() {
		boolean showTB = settings.isTopToolbarVisible();
		boolean showQS = settings.is("qs");
		if (showTB && !showQS) 
			setTop(toolBar);
		else if (showQS && !showTB) 
			setTop(quickTradeBar);
		else if (showTB && showQS) 
			setTop(new VBox(toolBar, quickTradeBar));
		else setTop(null);
	}

	/**
	 * When the bottom panel is enabled, old managed nodes are disposed and the list is cleared
	 * before the widgets build new nodes. A null node from a widget is skipped. The container is
	 * always replaced, even with an empty VBox.
	 */
	private void updateBottom() {
		BottomPanelConfig config = settings.getBottomConfig();
		VBox bottomContainer = new VBox();
		boolean hasExitStrategy = false;
		if (settings.isBottomPanelEnabled()) {
			for(Node node : managedNodes)
				UIUtil.dispose(node);
			managedNodes.clear();
			for(BottomWidget widget : config.getWidgets()) {
				if (widget.hasType(TPWidget.EXIT_STRATEGY))
					hasExitStrategy = true;
				Node node = widget.createNode(this);
				if (node != null)
					bottomContainer.getChildren().add(node);
			}	
			BorderPane.setMargin(bottomContainer, insets(0, 0, 2, 0));
		}
		// Without an exit-strategy widget, including when the bottom panel is off, the strategy is
		// cleared in settings and in the properties.
		if (!hasExitStrategy) {
			settings.set("exitStrategy", null);
			exitStrategyProperty.set(null);
			exitStrategyShown.set(false);
		}
		setBottom(bottomContainer);
		updateButtons();
	}

	/**
	 * Reads position figures for the lead account and rounds the average price to the instrument.
	 * It does nothing after destroy or while the instrument or account is missing.
	 */
	private void updateLivePositions() {
		if (destroyed) return;
		MWInstrument instrument = getActiveInstrument();
		Account account = getAccount();
		if (instrument == null || account == null) return;
		account = account.getLeadAccount();
		avgPrice.set(instrument.round(Positions.getAvgPrice(instrument, account)));
		position.set(Positions.getPosition(instrument, account));
		pl.set(Positions.getPL(instrument, account));
		priceMovement.set(Positions.getPriceMovement(getPriceTicker(), account));
		domModel.redraw();
	}

	/**
	 * Computes the position, the active order and whether cancellable orders exist, then applies
	 * them to each managed node. A disabled panel disables every node; a node with a
	 * DISABLE_ACTION decides for itself; otherwise a disabled node is re-enabled, with entry
	 * buttons following their trade context's entryEnabled flag.
	 */
	@Override
	public void updateButtons() {
		if (destroyed) return;
		float position = Positions.getPosition(getActiveInstrument(), getAccount());
		boolean disabled = isDisable();
		MWOrder activeOrder = this.activeOrder.get();
		boolean hasOrder = false;
		MWInstrument instr = getActiveInstrument();
		if (instr != null) {
			List<MWOrder> list = OrderDirectory.getCancellableOrders(instr);
			Account account = getLeadAccount();
			// For a replay lead account, only that account's orders count. The list is iterated
			// through a copy because orders are removed from it inside the loop.
			if (account != null && account.isReplay()) {
				for(MWOrder order : new ArrayList<>(list))
					if (order.getAccount() != account) list.remove(order);
			}
			hasOrder = !CommonUtil.isEmptyCollection(list);
		}
		for(Node node : managedNodes) {
			if (disabled) {
				node.setDisable(true);
				continue;
			}
			ObservableMap props = node.getProperties();
			DisableAction disableAction = (DisableAction) props.get("DISABLE_ACTION");
			if (disableAction != null) {
				disableAction.onDisable(node, this, activeOrder, position, hasOrder);
				continue;
			}
			try {
				if (node.isDisable()) {
					TPWidget widgetType = (TPWidget)props.get("WIDGET_TYPE");
					if (widgetType != null && widgetType.isEntryButton()) {
						node.setDisable(!((TradeContext)props.get("TRADE_CONTEXT")).entryEnabledProperty().get());
						continue;
					}
					node.setDisable(false);
				}
			}
			// Exceptions from re-enabling spinners ("Spinner.disable") are ignored
			catch(Exception e) {
				if (!e.getMessage().startsWith("Spinner.disable")) {
					System.err.println(node.getClass().getName());
					e.printStackTrace();
				}
			}
		}
	}

	private FloatProperty quantity = new SimpleFloatProperty();
	private FloatProperty position = new SimpleFloatProperty();
	private FloatProperty avgPrice = new SimpleFloatProperty();
	private FloatProperty lastPrice = new SimpleFloatProperty();
	private DoubleProperty pl = new SimpleDoubleProperty();
	private FloatProperty priceMovement = new SimpleFloatProperty();
	private ObjectProperty<MWOrder> activeOrder = new SimpleObjectProperty<>();
	private BooleanProperty entryEnabled = new SimpleBooleanProperty(true);
	private ObjectProperty<ChartLink> chartLink = new SimpleObjectProperty<>();
	private final ChangeListener bottomChartListener = (v, oldV, newV) -> onChartChanged(v, (GraphModel)oldV, (GraphModel)newV);
	private Align alignment;

	/**
	 * Clicking the table refreshes the chart only when price scaling is on and the panel is
	 * attached to a chart with a model.
	 */
	private TableListener tableClickHandler = table -> {		
		if (!scalePriceEnabled.get()) return;
		GraphModel model =  chartPanel == null ? null : chartPanel.getChartModel();
		if (model == null) return;
		refreshChart(model);
	};

	/**
	 * Scrolls the DOM by the vertical gap between the DOM table top and the chart table top,
	 * converted by the panel's translateOffset. For example, tops at 30 and 40 pass -10 to
	 * translateOffset.
	 */
	public void alignTableToChart(GraphModel model) {
		if (!scalePriceEnabled.get() || model == null) return;
		GraphPanel panel = model.getPanel();
		TablePane chartTable = model.getTable();
		if (panel == null || chartTable == null) return;
		// The finally block resets scrolling even if the scroll throws, so later chart refreshes
		// are not blocked for good.
		try {
			scrolling = true;
			double chartTop = UIUtil.localToAncestor(0, 0, chartTable, chartPanel == null ? chartTable : chartPanel.getCenter()).getY();
			double domTop = UIUtil.localToAncestor(0, 0, table, this).getY();
			domModel.scrollBy(panel.translateOffset(domTop - chartTop));
		}
		finally {
			scrolling = false;
		}
	}

	// Set while the table is being aligned to the chart, so chart refreshes are skipped
	private boolean scrolling = false;

	/**
	 * Returns false when scaling is off, during alignment, when no cursor row exists or when the
	 * chart has no panel or table. Otherwise the chart-top and layout-offset gaps to the DOM top
	 * are snapped by DomModel and passed to canDrop. For example, chartTop 40, offsetY 100 and
	 * domTop 30 give offsets snap(10) and snap(110).
	 */
	public boolean canRefreshChart(GraphModel model) {
		if (!scalePriceEnabled.get() || model == null || scrolling) return false;
		GraphPanel panel = model.getPanel();
		TablePane chartTable = model.getTable();
		if (panel == null || chartTable == null) return false;
		if (domModel.getCursorRow() == null) return false;
		double chartTop = UIUtil.localToAncestor(0, 0, chartTable, chartPanel == null ? chartTable : chartPanel.getCenter()).getY();
		double domPrice = chartTop + panel.getLayout().getOffsetY();
		double domTop = UIUtil.localToAncestor(0, 0, table, this).getY();
		double offset = domModel.snapOffset(chartTop - domTop);
		double panelOffset = domModel.snapOffset(domPrice - domTop);
		return panel.canDrop(panelOffset, offset);
	}

	/**
	 * Repaints only when canRefreshChart agrees.
	 */
	private void refreshChart(GraphModel model) {
		if (model == null) return;
		if (!canRefreshChart(model)) return;
		model.repaint(true, false);
	}

	/**
	 * Fires on display instrument changes. It re-keys the PL listener, resets the quantity to the
	 * instrument default only when an earlier instrument existed, so the first assignment keeps a
	 * loaded quantity, and then refreshes the context.
	 */
	private ChangeListener instrumentListener = (v, oldV, newV) -> {
		updatePLListener();
		if (oldV != null)
			quantity.set(getDefaultQuantity());
		refreshContext();
	};

	private UpdateListener updateListener = () -> refreshContext();

	/**
	 * True only while rebuildPriceGuide runs; updatingNodes likewise covers updateChartOrders.
	 */
	boolean updatingPriceGuide = false;
	private FigureListener figureListener = new AccountCodeValueMap(this);

	boolean updatingNodes = false;

	private ChangeListener contextListener = (v, oldV, newV) -> {
		domModel.setTickerSource((TickerSource)newV);
	};

	/**
	 * Runs later on the FX thread. It re-reads the lock state, relays out, refreshes an attached
	 * chart only when the alignment changed, and recomputes the default TIF.
	 */
	private Runnable settingsListener = () -> UIUtil.invokeLater(() -> {
		locked.set(settings.isLocked());
		updateLayout();
		if (chartPanel != null && alignment != settings.getAlignment())
			chartPanel.refresh();
		alignment = settings.getAlignment();

		tifProperty.set(defaultTif());
	});

	/**
	 * Removes the listener before re-adding it, so only one registration exists, keyed to the
	 * current account id and instrument. Nothing is re-added when either is missing.
	 */
	private void updatePLListener() {
		Positions.removePLListener(plListener);
		String accountId = getAccountId();
		MWInstrument instr = getActiveInstrument();
		if (!CommonUtil.isEmpty(accountId) && instr != null)
			Positions.addPLListener(instr, accountId, plListener);
		scheduleRepaint();
	}

	/**
	 * The third argument is stored as P/L. Price movement is recomputed from the current price
	 * ticker at the same time.
	 */
	private PLListener plListener = (instrument, s, d) -> {
		pl.set(d);
		priceMovement.set(Positions.getPriceMovement(getPriceTicker(), getAccount()));
	};

	private ChangeListener accountListener = (v, oldV, newV) -> {
		updatePLListener();
		refreshContext();
	};

	/**
	 * Destroyed chart models and models without a panel are skipped; the others have their
	 * overlays cleared and are repainted.
	 */
	private void clearChartRendering() {
		if (chartPanel == null) return;
		for(GraphModel model : chartPanel.getCharts()) {
			if (model.isDestroyed()) continue;
			if (model.getPanel() != null) {
				model.getPanel().clearOverlays();
				model.repaint(true, true);
			}
		}
	}

	/**
	 * Only standalone panels have an instrument field, so attached panels ignore this call.
	 */
	public void showPopup() {
		if (popupPanel == null) return;
		UIUtil.runLater(() -> { if (popupPanel != null) popupPanel.show();	});
	}
}
