/*
 * Builds a depth-of-market trading panel: a canvas table driven by a DomTable model, a toolbar of
 * order buttons and tools, and a bottom panel rebuilt from the DOM settings object. The panel runs
 * either standalone, where it picks its own instrument, account and ticker subscription, or
 * attached to a ChartContext, where it binds those properties to the chart's and can lock the
 * chart's price scale to the prices shown in the table rows. An instrument change reaches
 * tickerProperty, whose listener caches the ticker, recomputes contractProperty and hands the
 * ticker to the table. Account, position, order and exit-strategy events end in refreshOrderState,
 * updatePositions and updateButtons on the FX thread. destroy must be called to detach the static,
 * settings and chart listeners the constructor registers.
 */
package app.dom;

import app.ui.ChartContext;
import app.ui.OcoTypeChooser;
import app.ui.TemplateMenuButton;
import app.ui.TemplateTarget;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.chart.bars.Drawable;
import app.chart.bars.MultiPointDrawing;
import app.core.DrawListener;
import order.settings.BottomPanelItem;
import order.settings.BottomPanelSettings;
import settings.DoubleValueInfo;
import com.melsanex.platform.databean.PLListener;
import replay.ReplayContext;
import replay.ReplayManager;
import app.order.ui.AccountSelector;
import app.order.ui.DisableCondition;
import app.order.ui.OrderEntryModel;
import app.order.ui.PositionLabel;
import app.order.ui.PositionValueLabel;
import app.order.ui.QuantitySelector;
import app.order.ui.SpreadLabel;
import app.ui3.ChartLinkButton;
import app.ui3.ChartLinkable;
import app.ui3.InstrumentChooser;
import app.ui3.QuantityField;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorProvider;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.ObjectMap;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.ExitAttach;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.DOMSettingsOld;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.settings.GenericTemplate.ObjectType;
import com.melsanex.platform.ui.table.TableCanvasPane;
import com.melsanex.platform.ui.table.TableListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class DomPanel extends BorderPane implements TemplateTarget, OrderEntryModel, ChartLinkable, Refreshable, MWJsonUtil {
	/**
	 * Registered with OrderDirectory in the constructor and removed in destroy; the button update
	 * is posted with runLater, so order events raised off the FX thread never touch controls
	 * directly.
	 */
	private Runnable refreshRunnable = () -> UIUtil.runLater(() -> updateButtons());
	/**
	 * Registered with Positions and also fired by scheduleRefresh. It recomputes the
	 * position-derived properties first, then the button states, both on the FX thread.
	 */
	private Runnable positionsRunnable = () -> UIUtil.runLater(() -> { updatePositions(); updateButtons(); });
	/**
	 * Table model: set as the canvas table's model, given this panel as its data source, and read
	 * by the price-guide and scale-lock code below.
	 */
	DomTable dom;
	private TableCanvasPane table;
	private AccountSelector accountSelector;
	private Button flattenButton, flattenAllButton, buyMktButton, sellMktButton, buyBidButton, sellAskButton, cancelAllButton, reverseButton, breakEvenButton;
	private SpreadLabel orderPanel;
	private PositionValueLabel orderEntryPanel;
	private PositionLabel quickPrinoRa;
	private QuantityField quantityBox;
	private QuantitySelector quantityPanel;
	/**
	 * Created in the field initializer, so the toolbar exists before the constructor body fills
	 * its items.
	 */
	private ToolBar toolBar = createToolBar();
	private InstrumentChooser orderDialog;
	private OcoTypeChooser tradeMarker;
	private ChartLinkButton chartLinkControl;
	/**
	 * The settings object every toggle writes through; its notifications reach
	 * settingsChangedRunnable, and toJSON and loadSettings read and write it.
	 */
	private ComponentLayoutOptions settings = AppConfig.getInstance().getDomSettings();
	/**
	 * Bottom-panel widgets added through onNodeAttached. refreshOrderState refreshes them,
	 * updateButtons enables or disables them, and updateBottom and destroy dispose them.
	 */
	private List managedNodes = new ArrayList();
	/**
	 * When true in a chart-linked panel, the chart's price scale is locked to the price range of
	 * the table rows; bound in both directions to the chart's own property.
	 */
	private BooleanProperty scalePriceProperty = new SimpleBooleanProperty(false);
	/**
	 * The initial true is replaced from settings.isLocked in the constructor before the write-back
	 * listener is attached.
	 */
	private BooleanProperty lockProperty = new SimpleBooleanProperty(true);
	private BooleanProperty toolBarProperty = new SimpleBooleanProperty(true);
	private BooleanProperty quickSubmitProperty = new SimpleBooleanProperty(true);
	/**
	 * Starts false, so the table gets no ticker until setEnabled(true); the enabled listener then
	 * attaches the cached ticker.
	 */
	private BooleanProperty enabledProperty = new SimpleBooleanProperty(false);
	private BooleanProperty crossTradeProperty = new SimpleBooleanProperty(false);
	private boolean destroyed = false;

	public boolean isDestroyed() { return destroyed; }
	private ReplayManager replayManager;
	private ChartContext parentPanel = null;
	private ObjectProperty cursorProperty = new SimpleObjectProperty();
	private ObjectProperty instrumentProperty = new SimpleObjectProperty();
	private ObjectProperty contractProperty = new SimpleObjectProperty();
	private ObjectProperty accountProperty = new SimpleObjectProperty();
	private ObjectProperty tickerProperty = new SimpleObjectProperty();
	/**
	 * Cache of tickerProperty's value, set by its listener; getInstrument8, getSelectedTicker and
	 * loadSettings read this field rather than the property.
	 */
	private Ticker ticker;
	private ObjectProperty exitStrategyProperty = new SimpleObjectProperty();
	private ObjectProperty tifProperty = new SimpleObjectProperty();
	private BooleanProperty lockedProperty = new SimpleBooleanProperty(false);
	private FloatProperty quantityProperty = new SimpleFloatProperty();
	private FloatProperty positionProperty = new SimpleFloatProperty();
	private FloatProperty avgPriceProperty = new SimpleFloatProperty();
	private FloatProperty bidAskProperty = new SimpleFloatProperty();
	private DoubleProperty plProperty = new SimpleDoubleProperty();
	private FloatProperty priceMovementProperty = new SimpleFloatProperty();
	private ObjectProperty orderProperty = new SimpleObjectProperty();
	private BooleanProperty autoCenterProperty = new SimpleBooleanProperty(true);
	private ObjectProperty chartLinkProperty = new SimpleObjectProperty();
	/**
	 * Called by dom through addListener4. It only re-locks the chart's scale when scale-price is
	 * on and a chart graph exists, so a standalone panel or an unlinked one does nothing here.
	 */
	private TableListener selectionHandler = table -> {
		if (!scalePriceProperty.get())
			return;
		CompositeGraph graph = (parentPanel == null ? null : parentPanel.getChartGraph());
		if (graph == null)
			return;
		updateGraph(graph);
	};
	private Align alignment;
	/**
	 * Runs on every settings notification. The parent chart is refreshed only when the alignment
	 * differs from the last one seen, so the comparison must come before alignment is reassigned.
	 */
	private Runnable settingsChangedRunnable = () -> UIUtil.runOnFxThread(() -> {
		lockProperty.set(settings.isLocked());
		refreshLayout();
		if (parentPanel != null && alignment != settings.getAlignment())
			parentPanel.refresh();
		alignment = settings.getAlignment();
		tifProperty.set(settings.getTif());
	});
	/**
	 * True only while removeInteractiveNotes deletes guide figures; reset in a finally block so a
	 * failed removal does not leave it set.
	 */
	boolean clearingNotes = false;
	/**
	 * Takes the pushed P/L value as is and recomputes the price movement for the selected ticker
	 * and the current account.
	 */
	private PLListener plListener = (inst, accountID, pl) -> {
		plProperty.set(pl);
		priceMovementProperty.set(Positions.getPriceMovement(getSelectedTicker(), getAccount()));
	};
	/**
	 * A new account needs the P/L listener registered under its own lead-account id before the
	 * widgets and buttons are refreshed.
	 */
	private ChangeListener accountListener = (v, o, n) -> { rebindPlListener(); refreshOrderState(); };
	/**
	 * Attached to contractProperty. The quantity is reset to the instrument default only when a
	 * previous contract existed, so the first assignment keeps a quantity restored from settings.
	 */
	private ChangeListener instrumentListener = (v, o, n) -> {
		rebindPlListener();
		if (o != null)
			quantityProperty.set(getDefaultQuantity());
		refreshOrderState();
	};
	private UpdateListener orderListener = () -> refreshOrderState();
	boolean updatingGuides = false;
	/**
	 * Added to each price graph in addPriceGuides and removed from each of them in destroy.
	 */
	private DrawListener graphListener = new DomMouseHandler(this);
	/**
	 * Forwards each replay-context change to the table; the cast requires the property to hold a
	 * ReplayContext.
	 */
	private ChangeListener orderBookListener = (v, o, n) -> { dom.setContext((ReplayContext)n); };
	private ChangeListener graphChangeListener = (v, o, n) -> onGraphChanged(v, (CompositeGraph)o, (CompositeGraph)n);
	/**
	 * True while syncPosition scrolls the table; isOverlapping returns false meanwhile, so the
	 * scroll cannot start another scale lock.
	 */
	private boolean syncingPosition = false;
	
	/**
	 * Standalone form: no chart context, so the panel makes its own ReplayManager and chooses its
	 * own account and instrument.
	 */
	public DomPanel(MWInstrument inst) {
		this((ChartContext)null, inst);
	}
	
	public DomPanel(ChartContext panel, MWInstrument inst) {
		setMinWidth(300);
		// A chart-linked panel shares the chart's replay manager; each standalone panel creates
		// its own.
		replayManager = (panel == null ? new ReplayManager() : panel.getReplayManager());
		if (panel != null)
			setPrefWidth(478);
		parentPanel = panel;
		table = new TableCanvasPane();
		dom = new DomTable(settings, table);
		table.setModel(dom);
		// Escape only turns off the trade marker while it is enabled, and the event is consumed
		// only in that case.
		setOnKeyPressed(e -> {
			if (e.getCode() == KeyCode.ESCAPE && tradeMarker.enabledProperty().get()) {
				tradeMarker.enabledProperty().set(false);
				e.consume();
			}
		});
		
		accountSelector = new AccountSelector();
		accountSelector.instrumentProperty().bind(instrumentProperty);
		// Chart-linked panels replace this field with the chart's account property, so both share
		// one selection; standalone panels default to the selector's first account.
		if (parentPanel != null)
			accountProperty = parentPanel.getAccountProperty();
		else {
			ObservableList items = accountSelector.getItems();
			if (items.size() > 0)
				accountProperty.set((Account)items.get(0));
		}
		// The selection listener is added after the bidirectional binding, so the initial sync
		// does not trigger a refresh.
		accountSelector.accountProperty().bindBidirectional(accountProperty);
		if (accountProperty.get() != null)
			accountSelector.setAccount((Account)accountProperty.get());
		accountSelector.accountProperty().addListener(accountListener);

		quantityBox = new QuantityField(instrumentProperty, quantityProperty, lockedProperty);
		quantityPanel = new QuantitySelector(instrumentProperty, quantityProperty, lockedProperty);
		// Only standalone panels get a chart-link button and join ChartLinkable's registry;
		// destroy unregisters them.
		if (parentPanel == null) {
			chartLinkControl = new ChartLinkButton(chartLinkProperty, true);
			ChartLinkable.register(this);
		}

		String style = "-fx-padding: 0.333333em;";

		// Each action button reads account, instrument, quantity, TIF and exit strategy when
		// clicked, not when the button is built.
		cancelAllButton = dangerButton("BTN_CANCEL_ALL", e -> OrderUtil.cancelAll2(getInstrument(), getAccount(), this));
		cancelAllButton.setMinWidth(80);
		cancelAllButton.setStyle(style);

		flattenButton = createNeutralButton("BTN_FLATTEN", e -> runOrder(() -> ServiceManager.flattenPosition(getAccount(), getInstrument(), true, this)));
		flattenButton.setMinWidth(65);
		flattenButton.setStyle(style);

		flattenAllButton = dangerButton("BTN_FLATTEN_ALL", e -> OrderUtil.cancelAndFlattenAll2(getInstrument(), getAccount(), this));
		flattenAllButton.setMinWidth(75);
		flattenAllButton.setStyle(style);

		reverseButton = createNeutralButton("BTN_REVERSE", e -> runOrder(() -> ServiceManager.reversePosition(getAccount(), getInstrument(), this)));
		reverseButton.setMinWidth(70);
		reverseButton.setStyle(style);

		buyMktButton = createBuyButton("BTN_BUY_MKT", e -> ServiceManager.buyMarket(getSelectedTicker(), getAccount(), quantityBox.getQuantity(), getTif(), getExitStrategy(), this));
		buyMktButton.setMinWidth(75);
		buyMktButton.setStyle(style);

		sellMktButton = createSellButton("BTN_SELL_MKT", e -> ServiceManager.sellMarket(getSelectedTicker(), getAccount(), quantityBox.getQuantity(), getTif(), getExitStrategy(), this));
		sellMktButton.setMinWidth(70);
		sellMktButton.setStyle(style);

		buyBidButton = createBuyButton("BTN_BUY_BID", e -> ServiceManager.buyLimit(getSelectedTicker(), getAccount(), quantityBox.getQuantity(), getTif(), 0, getExitStrategy(), this));
		buyBidButton.setMinWidth(75);
		buyBidButton.setStyle(style);

		sellAskButton = createSellButton("BTN_SELL_ASK", e -> ServiceManager.sellLimit(getSelectedTicker(), getAccount(), quantityBox.getQuantity(), getTif(), 0, getExitStrategy(), this));
		sellAskButton.setMinWidth(70);
		sellAskButton.setStyle(style);

		breakEvenButton = createNeutralButton("BTN_BREAK_EVEN", e -> runOrder(() -> ServiceManager.breakEven(getAccount(), getInstrument(), 0, this)));
		breakEvenButton.setMinWidth(65);
		breakEvenButton.setStyle(style);

		tradeMarker = new OcoTypeChooser(accountProperty);
		
		// Toolbar order: spacer, instrument chooser (standalone only), quantity, scale-price
		// toggle (chart only), separator, link button (standalone only), then the shared tools.
		List items = new ArrayList();
		items.add(createSpacer(2));
		if (parentPanel == null) {
			orderDialog = new InstrumentChooser(instrumentProperty, false);
			items.add(orderDialog);
			items.add(createSpacer(2));
		}
		items.add(quantityBox);
		if (parentPanel != null) {
			scalePriceProperty.bindBidirectional(parentPanel.getScalePriceProperty());
			items.add(createToggleButton(Icon.LINK_DOCK, "SCALE_PRICE_DOM", scalePriceProperty));
		}
		items.add(createSeparator());
		if (parentPanel == null)
			items.add(chartLinkControl);
		items.add(tradeMarker);
		items.add(createIconButton(Icon.ERASER_TOOL, "CLEAR_NOTES", e -> confirm("TITLE_CLEAR_NOTES", "MSG_CLEAR_NOTES", e2 -> resetDom())));
		items.add(createIconButton(Icon.REFRESH_DATA, "RESET_AT_BID_ASK_COLUMNS", e -> dom.clearAskState()));
		// With sync-all set, centers each panel that FxUiUtil.getWidgetsForInstrument returns for
		// a null instrument; otherwise only this panel.
		items.add(createIconButton(Icon.CENTER, "CENTER_DOM", e -> {
			if (settings.isSyncAll()) {
				List<DomPanel> panels = FxUiUtil.getWidgetsForInstrument((MWInstrument)null);
				for (DomPanel panel1 : panels)
					panel1.centerDom();
			} else  
				centerDom();
		}));
		items.add(createToggleButton(Icon.LOCK, Icon.UNLOCK, "LOCK_DOM", lockProperty));
		items.add(new TemplateMenuButton(this));
		items.add(createIconButton(Icon.PREFERENCES, "DOM_PREFERENCES", e -> openSettings()));
		if (parentPanel != null)
			items.add(createIconButton(Icon.CLOSE, "CLOSE_PANEL", e -> panel.setClosed(false)));
		toolBar.getItems().setAll(items);
		
		// The toolbar flag is written under "tb" and broadcast to settings listeners before both
		// the top and bottom areas are rebuilt.
		toolBarProperty.addListener((v, o, n) -> {
			settings.set("tb", n);
			settings.notifyUpdated();
			updateTop();
			updateBottom();
		});
		
		
		// Standalone panels resolve the ticker subscription off the FX thread, then set it on the FX
		// thread. Chart-linked panels bind the ticker from the chart instead.
		if (parentPanel == null) 
			instrumentProperty.addListener((v, o, n) -> {
				// getSubscription runs on a background task. Both the ticker and the instrument
				// link are applied on the FX thread, because tickerProperty listeners update
				// controls.
				Globals.execute(() -> {
					Ticker t = replayManager.getSubscription((MWInstrument)n);
					UIUtil.runLater(() -> {
						tickerProperty.set(t);
						FxUiUtil.linkInstrument(this, (MWInstrument)n);
					});
				});
		});
		
		// Caches the ticker and recomputes the contract on every change. The table only receives
		// the ticker while the panel is enabled, and endBatch runs in finally so a failing
		// setTicker still closes the batch.
		tickerProperty.addListener((v, o, n) -> {
			ticker = (Ticker)n;
			updateInstrument();
			if (!isEnabled2())
				return;
			try {
				ServiceManager.beginBatch();
				dom.setTicker((Ticker)n);
			}
			finally { ServiceManager.endBatch(); }
			scheduleRefresh();
		});
		
		// Disabling releases the chart scale lock, detaches the ticker from the table and deletes
		// the DOM guide figures; enabling re-attaches the ticker and schedules a refresh. Nothing
		// happens while no ticker instrument is known.
		enabledProperty.addListener((v, o, n) -> {
			if (getInstrument8() == null)  // don't try a refresh if no instrument set
				return;
			boolean enabled = n;
			if (!enabled)
				refreshGraph();
			if (ticker != null) {
				try {
					ServiceManager.beginBatch();
					if (enabled)
						dom.setTicker(ticker);
					else
						dom.setTicker((Ticker)null);
				}
				finally { ServiceManager.endBatch(); }
			}
			if (!enabled)
				removeInteractiveNotes();
			else
				scheduleRefresh();
		});
		
		// For a standalone panel, setInstrument fires the instrument listener registered above,
		// which must therefore already be attached.
		if (parentPanel != null) {
			instrumentProperty.bind(parentPanel.getInstrumentProperty());
			tickerProperty.bind(parentPanel.getTickerProperty());
			contractProperty.bind(parentPanel.getContractProperty());
		}
		else
			setInstrument(inst);
		
		// Stored under "qs", which updateTop reads to decide whether the quantity panel is shown.
		quickSubmitProperty.addListener((v, o, n) -> {
			settings.set("qs", n);
			UIUtil.runOnFxThread(() -> updateTop());
		});
		// Initial P/L registration only; account and contract changes re-register it through
		// rebindPlListener.
		if (getAccount() != null)
			Positions.addPLListener(getInstrument(), getAccountId(), plListener);	
		
		// The strategy is saved by id (null when cleared), mirrored to the chart context when one
		// exists, and the order widgets are refreshed.
		exitStrategyProperty.addListener((v, o, n) -> {
			ExitStrategy strategy = (ExitStrategy)n;
			settings.set("exitStrategy", strategy==null ? null : strategy.getId());
			if (panel != null)
				panel.exitStrategyProperty().set(strategy);
			refreshOrderState();
		});
		
		lockProperty.set(settings.isLocked());
		cursorProperty.addListener((v, o, n) -> {
			if (n == null)
				table.setCursor(null);
			else
				table.setCursor(((CursorProvider)n).getCursor());		
		});
		// The TIF is set before its write-back listener is added, so loading it does not save it
		// again.
		tifProperty.set(settings.getTif());
		tifProperty.addListener((v, o, n) -> settings.setTif((TIF)n));
		// Saved as a DoubleValueInfo under "quantity", which loadSettings reads back with
		// getDouble.
		quantityProperty.addListener((v, o, n) -> settings.set("quantity", new DoubleValueInfo(n.doubleValue())));
		// Turning scale-price on locks the chart scale on the FX thread; turning it off unlocks
		// and repaints every chart graph.
		scalePriceProperty.addListener((v, o, n) -> {
			if (panel == null)
				return;
			if (n) 
				UIUtil.runOnFxThread(() -> updateGraph(panel.getChartGraph()));
			else
				refreshGraph();
		});
		
		if (parentPanel != null) 
			parentPanel.getGraphProperty().addListener(graphChangeListener);
		
		// Listens on the contract, not the chosen instrument, so a switch to the micro contract
		// under cross-trade also resets quantity and P/L.
		contractProperty.addListener(instrumentListener);
		
		ExitStrategy.addListener(orderListener);
		
		setCenter(table);
		updateBottom();
		updateTop();
		settings.addListener(settingsChangedRunnable);
		if (parentPanel != null) {
			// Scale locking needs scene coordinates, so it is retried once the panel is placed in
			// a scene.
			sceneProperty().addListener((v, o, n) -> {
				if (n != null) 
					UIUtil.runOnFxThread(() -> updateGraph(panel.getChartGraph()));
			});
		}
		// Registered after the lock was loaded from settings, so only later user changes are
		// saved.
		lockProperty.addListener((v, o, n) -> settings.setLocked(n));
		dom.setDataSource(this);
		dom.addListener4(selectionHandler);
		alignment = settings.getAlignment();
		crossTradeProperty.addListener((v, o, n) -> updateInstrument());
		Positions.addListener(positionsRunnable);
		OrderDirectory.addListener(refreshRunnable);
		replayManager.getContextProperty().addListener(orderBookListener);
		dom.setContext(replayManager.getContext());
		
		// First refresh of positions and buttons, 100 ms after construction.
		scheduleRefresh();
		
		// store width changes in the settings
		widthProperty().addListener((v, o, n) -> { Number w = n; if (w != null && w.doubleValue() > 0) settings.setWidth(w.doubleValue()); });
	}

	@Override
	public ReplayManager getPanel() {
		return replayManager;
	}

	@Override
	public void setAccount(Account account) {
		accountProperty.set(account);
	}

	public void openSettings() { 
		new DomPreferencesDialog(settings, this).show(); 
	}

	/**
	 * Centering is done by scheduling a rebuild of the table model; nothing happens when no table
	 * model exists.
	 */
	public void centerDom() {
		if (dom == null)
			return;
		dom.scheduleRebuild();
	}

	OcoTypeChooser getTradeMarker() { return tradeMarker; }
	boolean isChartLinked() { return parentPanel != null; }

	/**
	 * Example: with cross-trade on and a micro-eligible ticker instrument, the contract becomes
	 * toMicroInstrument's result; when that result is null, or cross-trade is off, the contract is
	 * the ticker's instrument.
	 */
	private void updateInstrument() {
		if (parentPanel != null)  // if chart-linked, ignore this change completely
			return;
		MWInstrument inst = getInstrument8();
		if (isCrossTrade() && SymbolUtil.isMicroEligibleFuture(inst)) {
			MWInstrument micro = SymbolUtil.toMicroInstrument(inst);
			if (micro != null) {
				contractProperty.set(micro);
				return;
			}
		}
		contractProperty.set(inst);
	}

	@Override
	public Ticker getTicker() { return ticker; }

	/**
	 * Returns null once destroyed; otherwise the selected account, else the selector's first
	 * account, else null when the selector is empty.
	 */
	@Override
	public Account getAccount() { 
		if (destroyed) return null;
		Account acc = accountSelector.getAccount();
		if (acc != null) return acc;
		ObservableList<Account> items = accountSelector.getItems();
		if (items.size() > 0)
			return items.get(0);
		return null;
	}
	private Account getLeadAccount() {
		Account acct = getAccount();
		return acct == null ? null : acct.getLeadAccount();
	}

	/**
	 * A graph without bars yet is re-locked after 500 ms, so the scale lock is computed on a
	 * loaded price axis.
	 */
	private void onGraphChanged(Object v, CompositeGraph o, CompositeGraph n) {
		if (n == null)
			return;
		if (n.hasBars())
			UIUtil.runOnFxThread(() -> updateGraph(n));
		else
			UIUtil.runDelayed(() -> UIUtil.runOnFxThread(() -> updateGraph(n)), 500);
	}

	@Override
	public ChartLink getChartLink() {
		return (ChartLink)chartLinkProperty.get();
	}

	@Override
	public void setChartLink(ChartLink c) {
		chartLinkProperty.set(c);
	}
	
	public ObjectProperty chartLinkProperty() {
		return chartLinkProperty;
	}

	/**
	 * Nodes are kept at most once, even when a widget is attached again.
	 */
	@Override
	public void onNodeAttached(Node node) {
		if (!managedNodes.contains(node))
			managedNodes.add(node);
	}

	/**
	 * The account, the instrument or the exit strategies changed: the order widgets of the panel
	 * show them again and the buttons are enabled for the new state.
	 */
	private void refreshOrderState() {
		// Runs later on the FX thread; the destroyed check covers a task queued just before
		// destroy.
		UIUtil.runLater(() -> {
			if (destroyed)
				return;
			for (Node n : (List<Node>)managedNodes) {
				if (n instanceof Refreshable)
					((Refreshable)n).refresh();
			}
			updateButtons();
		});
	}

	/** A button with the text of the key, in the warning colour, for the actions that cancel or close everything. */
	private Button dangerButton(String key, javafx.event.EventHandler<javafx.event.ActionEvent> handler) {
		Button button = createButton(key, handler);
		button.getStyleClass().add("button-red");
		return button;
	}

	@Override
	public ChartContext getOrderContext() {
		return parentPanel;
	}

	@Override
	public float getQuantity() {
		return quantityProperty.get();
	}

	@Override
	public TIF getTif() {
		return (TIF)tifProperty.get();
	}
	
	@Override
	public ExitStrategy getExitStrategy() {
		return (ExitStrategy)exitStrategyProperty.get();
	}

	@Override
	public ObjectProperty exitStrategyProperty() {
		return exitStrategyProperty;
	}

	@Override
	public FloatProperty quantityProperty() {
		return quantityProperty;
	}

	@Override
	public FloatProperty priceOffsetProperty() {
		return bidAskProperty;
	}
	
	@Override
	public BooleanProperty qtyEditableProperty() {
		return lockedProperty;
	}

	@Override
	public ObjectProperty tifProperty() {
		return tifProperty;
	}

	@Override
	public ObjectProperty tifOverrideProperty() {
		return orderProperty;
	}

	@Override
	public FloatProperty offsetProperty() {
		return positionProperty;
	}

	@Override
	public BooleanProperty qtyLockedProperty() {
		return autoCenterProperty;
	}

	@Override
	public FloatProperty priceProperty() {
		return avgPriceProperty;
	}

	@Override
	public DoubleProperty riskAmountProperty() {
		return plProperty;
	}

	@Override
	public FloatProperty getChartLinks() { return priceMovementProperty; }

	@Override
	public ObjectProperty tickerProperty() { return tickerProperty; }
	public ObjectProperty<MWInstrument> instrumentProperty2() { return instrumentProperty; }

	@Override
	public ObjectProperty instrumentProperty() { return contractProperty; }
	
	/**
	 * Chart-linked panels return the chart's ticker. Otherwise the cached ticker is returned when
	 * no contract is set or when Util.compare holds for its key and the active contract's key; for
	 * any other contract, such as a micro contract under cross-trade, the replay manager supplies
	 * that contract's subscription.
	 */
	@Override
	public Ticker getSelectedTicker() {
		if (parentPanel != null)
			return parentPanel.getTicker();
		Ticker ticker = getTicker();
		if (ticker == null)
			return ticker;
		MWInstrument inst = (MWInstrument)contractProperty.get();
		if (inst != null)
			inst = inst.getActiveContract();
		if (inst == null || Util.compare(ticker.getKey(), inst.getKey()))
			return ticker;
		return replayManager.getSubscription(inst);		
	}
	
	@Override
	public ExitAttach getExitAttach() { return settings.getExitAttach(); }
	@Override
	public boolean isActive() { return settings.isActive(); }

	public Align getAlignment() { return settings.getAlignment(); }

	@Override
	public ObjectProperty accountProperty() { return accountProperty; }

	/**
	 * Zero when no order instrument is known; loadSettings also uses this when the saved quantity
	 * is zero.
	 */
	private float getDefaultQuantity() {
		MWInstrument inst = getInstrument();
		return inst == null ? 0 : inst.getDefaultQuantity();
	}
	
	/**
	 * Only chart-linked panels have guides. Figures flagged as DOM guides are gathered first and
	 * removed in one call per price graph, so the figure list is never modified while it is being
	 * iterated.
	 */
	private void removeInteractiveNotes() {
		if (parentPanel == null)
			return;
		try {
			clearingNotes = true;
			List<CompositeGraph> graphs = parentPanel.getGraphs();
			for (CompositeGraph graph : graphs) {
				PriceGraph pg = graph.getPriceGraph();
				if (pg == null) continue;
				List<Drawable> delete = new ArrayList<Drawable>();
				List<Drawable> figs = pg.getAllFigures();
				for (Drawable d : figs) {
					if (d instanceof PriceGuideComponent) {
						PriceGuideComponent pf = (PriceGuideComponent)d;
						if (pf.isDomGuide()) {
							delete.add(pf);
						}
					}
				}
				pg.removeFigures(delete.toArray(new Drawable[0]));
			}
		}
		finally {
			clearingNotes = false;
		}
	}

	/**
	 * Rebuilds the chart guides from scratch. Each key of the table's order map is an integer
	 * price turned into a real price by priceFromIntD; the last DomSettings under a key decides,
	 * and keys whose last entry is null or has its line disabled get no guide.
	 */
	public void addPriceGuides() {
		if (parentPanel == null || !isEnabled2())
			return;
		removeInteractiveNotes();
		try {
			updatingGuides = true;
			List<CompositeGraph> graphs = parentPanel.getGraphs(); 
			for (CompositeGraph graph : graphs) {
				PriceGraph pg = graph.getPriceGraph();
				if (pg == null) continue;
				Map map = dom.getOrderMap();
				MWInstrument inst = getInstrument8();
				List<MultiPointDrawing> figs = new ArrayList<MultiPointDrawing>();
				for (Integer key : (Set<Integer>)map.keySet()) {
					DomSettings fs = Util.last((List<DomSettings>)map.get(key));
					if (fs == null || !fs.getLine().isEnabled())
						continue;
					ComponentModel model = ComponentRegistry.createModel("price_guide", pg);
					PriceGuideComponent.writeSettings(pg, model, fs, inst.priceFromIntD(key), settings);
					MultiPointDrawing mfig = model.createPainter(pg);
					mfig.onCreated();
					figs.add(mfig);
				}
				pg.addFigures(figs);
				pg.addDrawListener(graphListener);
				pg.refreshDisplay();
				graph.requestRepaint(true, false);
			}
		}
		finally {
			updatingGuides = false;
		}
	}

	/**
	 * Clears the table's orders and the chart guides built from them.
	 */
	public void resetDom() {
		dom.clearOrders();
		removeInteractiveNotes();
	}

	/**
	 * The destroyed flag is set first, so repeated calls return at once and queued FX tasks that
	 * check the flag skip their work.
	 */
	@Override
	public void destroy() {
		if (destroyed)
			return;
		destroyed = true;
		ChartLinkable.unregister(this);
		OrderDirectory.removeListener(refreshRunnable);
		settings.removeListener(settingsChangedRunnable);
		Positions.removeListener(positionsRunnable);
		for (Node n : (List<Node>)managedNodes)
			UIUtil.dispose(n);
		ExitStrategy.removeListener(orderListener);
		if (dom != null)
			dom.destroy();
		app.action.ActionControl.unregisterNode(this);
		tradeMarker.destroy();
		contractProperty.removeListener(instrumentListener);
		instrumentProperty.unbind();
		contractProperty.unbind();
		if (orderDialog != null)
			orderDialog.destroy();
		accountSelector.accountProperty().unbindBidirectional(accountProperty);
		accountSelector.accountProperty().removeListener(accountListener);
		accountSelector.destroy();
		Positions.removePLListener(plListener);
		quantityPanel.destroy();
		quantityBox.destroy();
		cursorProperty.unbind();
		quickSubmitProperty.unbind();
		tickerProperty.unbind();
		toolBarProperty.unbind();
		lockProperty.unbind();
		scalePriceProperty.unbind();
		chartLinkProperty.unbind();
		if (parentPanel != null) {
			parentPanel.getGraphProperty().removeListener(graphChangeListener);
			List<CompositeGraph> graphs = parentPanel.getGraphs();
			for (CompositeGraph graph : graphs) { 
				PriceGraph pg = graph.getPriceGraph(); 
				if (pg != null) pg.removeDrawListener(graphListener);
			}
		}
		tradeMarker.destroy();
		parentPanel = null;
		if (orderEntryPanel != null)
			orderEntryPanel.destroy();
		orderEntryPanel = null;
		if (quickPrinoRa != null)
			quickPrinoRa.destroy();
		quickPrinoRa = null;
		if (orderPanel != null)
			orderPanel.destroy();
		orderPanel = null;
		replayManager.getContextProperty().removeListener(orderBookListener);
	}

	@Override
	public OrderExpiry getOrderExpiry() {
		return (OrderExpiry)settings.getEnum("orderExpiry");
	}
	
	/**
	 * Only standalone panels save account, link and cross-trade. The account is skipped for replay
	 * accounts, and crossTrade is removed and then written only when true, so a false value is
	 * left out.
	 */
	@Override
	public String toJSON() {
		Map props = settings.toJson();
		if (parentPanel == null) {
			Account acct = getAccount();
			if (acct != null && !acct.isReplay())
				props.put("accountID", acct.getAccountID());
			if (chartLinkProperty.get() != null)
				props.put("link", ((ChartLink)chartLinkProperty.get()).name());
			props.remove("crossTrade");
			if (isCrossTrade())
				props.put("crossTrade", true);
		}
		return JSONSerializable.toJsonString(props);
	}

	@Override
	public void fromJSON(JSONObject json) {
		loadSettings(json.toMap());
	}

	/**
	 * Props without a "version" key are read as the old settings format and copied into the
	 * current settings, followed by a notification.
	 */
	public void loadSettings(Map props) {
		if (props == null)
			return;
		ObjectMap propsMap = new ObjectMap(props);
		// settings without a version are in the old format
		if (!propsMap.hasAnyKey("version")) {
			DOMSettingsOld oldSettings = new DOMSettingsOld();
			oldSettings.fromJSON(new JSONObject(props));
			oldSettings.copyTo(settings);
			settings.notifyUpdated();
		} else
			settings.fromJson(props); 

		// A saved account is restored only when no ticker is set or the ticker is not a replay
		// ticker, and only if ServiceManager still finds that id.
		if (ticker == null || !ticker.isReplay()) {
			String id = propsMap.getFirstString("accountID");
			if (!Util.isEmpty(id) && ServiceManager.findAccount(id) != null)
				accountSelector.setAccount(ServiceManager.findAccount(id));
		}
		// An unknown link name makes valueOf throw; the stack trace is printed and the link stays
		// unchanged.
		if (propsMap.hasAnyKey("link")) {
			try {
				chartLinkProperty.set(ChartLink.valueOf(propsMap.getFirstString("link")));
			}
			catch (Exception e) { e.printStackTrace(); }
		}
		
		// TIF order: the saved value when present, else the instrument's default, else GTC when no
		// instrument is known.
		MWInstrument inst = getInstrument8();
		TIF defaultTif = (inst == null ? TIF.GTC : inst.getDefaultTIF());
		if (settings.has("tif")) {
			defaultTif = settings.getTif();
		}
		tifProperty.set(defaultTif);
		// Example: a saved 0 with an instrument default of 2 gives 2; a saved 0.5 with a minimum
		// of 1 gives 1; a missing value gives 1 before the minimum check.
		float defaultQty = (float)settings.getDouble("quantity", 1);
		if (defaultQty == 0)
			defaultQty = getDefaultQuantity();
		if (inst != null && defaultQty < inst.getMinQuantity())
			defaultQty = inst.getMinQuantity();
		quantityProperty.set(defaultQty);
		if (settings.has("exitStrategy"))
			exitStrategyProperty.set(ExitStrategy.getById((String)settings.get("exitStrategy")));
		
		if (propsMap.hasAnyKey("crossTrade"))
			crossTradeProperty.set(propsMap.getBoolean("crossTrade"));
		
		// The layout and guides are rebuilt after all values are loaded, and the stored width is
		// applied only when positive.
		refreshLayout();
		addPriceGuides();
		
		alignment = settings.getAlignment();
		
		double width = settings.getWidth();
		if (width > 0.0)
			setWidth(width);
	}

	void refreshLayout() {
		UIUtil.runOnFxThread(() -> { updateTop(); updateBottom(); });
	}
	
	/**
	 * An empty map when the panel has no chart graph; otherwise the graph's price markers.
	 */
	Map getGraphSettings() {
		CompositeGraph graph = (parentPanel == null ? null : parentPanel.getChartGraph());
		if (graph == null)
			return Collections.emptyMap();
		return graph.getPriceMarkers();
	}

	/**
	 * The width is applied before the settings are loaded, also to a DomWindow when standalone;
	 * any parse or load error is printed and the rest is skipped.
	 */
	public void loadJson(String json) {
		try {
			JSONObject root = new JSONObject(json);
			if (root.has("width")) {
				setWidth(root.getDouble("width"));
				if (parentPanel != null)
					parentPanel.refresh();
				else if (getWindow() instanceof DomWindow)
					getWindow().setWidth(root.getDouble("width"));
			}
			fromJSON(root);
			if (parentPanel != null)
				parentPanel.refresh();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ObjectType getObjectType() {
		return ObjectType.DOM;
	}

	/**
	 * Same steps as loadJson, taking an already parsed map of template properties.
	 */
	@Override
	public void applyProperties(Map props) {
		try {
			ObjectMap json = new ObjectMap(props);
			if (json.hasAnyKey("width")) {
				setWidth(json.getDouble("width"));
				if (parentPanel != null)
					parentPanel.refresh();
				else if (getWindow() instanceof DomWindow)
					getWindow().setWidth(json.getDouble("width"));
			}
			loadSettings(props);
			if (parentPanel != null)
				parentPanel.refresh();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BooleanProperty lockProperty2() {
		return lockProperty;
	}
	
	public boolean isCrossTrade() {
		return crossTradeProperty.get();
	}
	
	public void setCrossTrade(boolean b) {
		crossTradeProperty.set(b);		
	}

	/**
	 * The ticker's instrument, or null while no ticker has arrived; unlike getInstrument it is not
	 * mapped for the account.
	 */
	public MWInstrument getInstrument8() { 
		return ticker == null ? null : ticker.getInstrument();
	}

	/** The instrument orders are placed in (the ticker's, mapped to the account's variant). */
	@Override
	public MWInstrument getInstrument() {
		return OrderEntryModel.super.getInstrument();
	}

	@Override
	public void setInstrument(MWInstrument i) {
		instrumentProperty.set(i);
	}

	public ComponentLayoutOptions getSettings() {
		return settings;
	}
	
	@Override
	public Map getSettingsMap() {
		return settings.toJson();
	}

	/**
	 * Falls back to the default account for the ticker's instrument when the selector has none,
	 * and always returns the lead account's id, or null.
	 */
	public String getAccountId() {
		Account acct = getAccount();
		if (acct == null)
			acct = ServiceManager.getDefaultAccount(getInstrument8());
		if (acct == null)
			return null;
		acct = acct.getLeadAccount();
		return acct == null ? null : acct.getAccountID();
	}
	
	public BooleanProperty toolBarProperty() { return toolBarProperty; }
	public BooleanProperty lockProperty() { return lockProperty; }
	public BooleanProperty quickSubmitProperty() { return quickSubmitProperty; }

	public boolean isEnabled2() {
		return enabledProperty.get();
	}

	public void setEnabled(boolean b) {
		enabledProperty.set(b);
	}
	
	public BooleanProperty enabledProperty() { 
		return enabledProperty; 
	}

	/**
	 * Positions and buttons are refreshed 100 ms later through positionsRunnable, not immediately.
	 */
	private void scheduleRefresh() {
		Globals.submitUpdateDelayed(positionsRunnable, 100);
	}
	
	public void refreshView() { dom.repaint(); }
	
	public void repaintView() { dom.repaint(); }
	
	public void resetColumns() { dom.clearAskState(); }
	
	/**
	 * The last price span the chart graph reports at this price, or null when the panel has no
	 * chart graph.
	 */
	ColorSpec colorSpecAt(float price) {
		CompositeGraph graph = (parentPanel == null ? null : parentPanel.getChartGraph());
		if (graph == null)
			return null;
		return (ColorSpec)Util.last(graph.getPriceSpan(price));
	}

	/**
	 * Copies the current ticker's per-ticker settings entry under the key of i; nothing is copied
	 * when there is no ticker or the entry is empty.
	 */
	public void copySettings(MWInstrument i) {
		Ticker ticker = this.ticker;
		if (ticker == null)
			return;
		Map props = (Map)settings.getTickerSettings().get(ticker.getKey());
		if (Util.isEmpty(props))
			return;
		settings.getTickerSettings().put(i.getKey(), Util.copy(props));
	}
	
	/**
	 * The scene cursor changes at once; the table cursor follows later through cursorProperty's
	 * listener, which takes the cursor from the provider.
	 */
	public void setWaitCursor(final boolean b) {
		UIUtil.runImmediately(() -> {
			if (getScene() == null) return;
			getScene().setCursor(b ? javafx.scene.Cursor.WAIT : null);
		});
		UIUtil.runLater(() -> {
			cursorProperty.set(b ? Cursor.WAIT : null);
		});
	}
	
	/**
	 * Falls back to the key itself when it names no button.
	 */
	String getButtonText(String key) {
		Button btn = getButton(key);
		return btn == null ? key : btn.getText();
	}
	
	/**
	 * Maps the keys used outside this class to the toolbar and order buttons; an unknown key gives
	 * null.
	 */
	Button getButton(String key) {
		switch(key) {
		case "cancelAll": return cancelAllButton;
		case "flatten": return flattenButton;
		case "flattenAll": return flattenAllButton;
		case "reverse": return reverseButton;
		case "buyMkt": return buyMktButton;
		case "sellMkt": return sellMktButton;
		case "buyBid": return buyBidButton;
		case "sellAsk": return sellAskButton;
		case "breakEven": return breakEvenButton;
		default: return null;
		}
	}
	
	/**
	 * Four cases: toolbar only, quantity panel only, both stacked in a VBox with the toolbar on
	 * top, or no top area at all.
	 */
	private void updateTop() {
		boolean topBar = settings.isTopToolBar();
		boolean qs = settings.is("qs");
		if (topBar && !qs)
			setTop(toolBar);
		else if (qs && !topBar)
			setTop(quantityPanel);
		else if (topBar && qs)
			setTop(new VBox(toolBar, quantityPanel));
		else
			setTop(null);
	}
	
	/**
	 * Rebuilds the bottom panel from the settings. Old managed nodes are disposed and cleared
	 * first, because build is expected to re-register new ones through onNodeAttached.
	 */
	private void updateBottom() {
		BottomPanelSettings bottom = settings.getBottomPanel();
		VBox vbox = new VBox();
		boolean ese = false;
		// When the bottom area is hidden, the old managed nodes are kept and an empty VBox is set.
		if (settings.isBottomVisible()) {
			for (Node n : (List<Node>)managedNodes)
				UIUtil.dispose(n);
			managedNodes.clear();
			for (BottomPanelItem item : (List<BottomPanelItem>)bottom.getItems()) {
				if (item.isWidget(TPWidget.EXIT_STRATEGY))
					ese = true;
				Node n = item.build(this);
				if (n != null)
					vbox.getChildren().add(n);
			}
			BorderPane.setMargin(vbox, createInsets(0, 0, 2, 0));
		}
		// Without an exit-strategy widget the saved strategy, the strategy property and the locked
		// flag are cleared, also when the bottom area is hidden.
		if (!ese) {
			settings.set("exitStrategy", null);
			exitStrategyProperty.set(null);
			lockedProperty.set(false);
		}
		setBottom(vbox);
		updateButtons();
	}

	/**
	 * Values are read for the lead account, and the average price is rounded by the instrument
	 * before the table is repainted.
	 */
	private void updatePositions() {
		if (destroyed)
			return;
		MWInstrument inst = getInstrument();
		Account account = getAccount();
		if (inst == null || account == null)
			return;
		account = account.getLeadAccount();
		avgPriceProperty.set(inst.round(Positions.getAvgPrice(inst, account)));
		positionProperty.set(Positions.getPosition(inst, account));
		plProperty.set(Positions.getPL(inst, account));
		priceMovementProperty.set(Positions.getPriceMovement(getSelectedTicker(), account));
		dom.repaint();
 	}

	@Override
	public void updateButtons() {
		if (destroyed)
			return;
		// Without trade access every order button is disabled, whatever the positions and orders.
		boolean trade = FeatureAccess.isTrade();
		buyMktButton.setDisable(!trade);
		breakEvenButton.setDisable(!trade);
		sellMktButton.setDisable(!trade);
		boolean hasNoOpenOrders = Util.isEmpty(OrderUtil.findOpenOrders(getInstrument(), getLeadAccount()));
		cancelAllButton.setDisable(!trade || hasNoOpenOrders);
		
		float pos = Positions.getPosition(getInstrument(), getAccount());
		boolean hasOpenPositions = Positions.hasOpenPositions(getInstrument(), getAccount());
		flattenButton.setDisable(!trade || !hasOpenPositions);
		// Flatten-all stays enabled while either a position or an open order exists; reverse needs
		// a non-zero position.
		flattenAllButton.setDisable(!trade || (!hasOpenPositions && hasNoOpenOrders));
		reverseButton.setDisable(!trade || pos == 0);
		
		boolean disable = isDisable();
		MWOrder order = (MWOrder)orderProperty.get();
		boolean otherOrders = false;
		MWInstrument inst = getInstrument();
		if (inst != null) {
			List orders = OrderDirectory.getCancellableOrders(inst);
			Account account = getLeadAccount();
			// For a replay lead account, only cancellable orders of that same account count as
			// other orders.
			if (account != null && account.isReplay()) {
				for (MWOrder o : new ArrayList<MWOrder>(orders)) {
					if (o.getAccount() != account)
						orders.remove(o);
				}
			}
			otherOrders = !Util.isEmpty(orders);
		}
		// If isDisable holds, every managed node is disabled. Otherwise a node's DisableCondition
		// decides, or a disabled node is re-enabled; entry buttons are re-enabled only when their
		// context's qtyLockedProperty is true.
		for (Node n : (List<Node>)managedNodes) {
			if (disable)
				n.setDisable(true);
			else {
				ObservableMap props = n.getProperties();
				DisableCondition action = (DisableCondition)props.get("DISABLE_ACTION");
				if (action != null)
					action.onDisable(n, this, order, pos, otherOrders);
				else {
					try {
						if (n.isDisable()) {
							TPWidget button = (TPWidget)props.get("WIDGET_TYPE");
							if (button != null && button.isEntryButton()) {
								OrderEntryModel ctx = (OrderEntryModel)props.get("TRADE_CONTEXT");
								n.setDisable(!ctx.qtyLockedProperty().get());
							}
							else
								n.setDisable(false);
						}
					} 
					catch (Exception e) { 
						// Exceptions whose message starts with "Spinner.disable" are dropped; any
						// other prints the node class and the stack trace.
						if (!e.getMessage().startsWith("Spinner.disable")) {
							System.err.println(n.getClass().getName());
							e.printStackTrace(); 
						}
					}
				}
			}
		}
	}

	/**
	 * The old registration is removed first; a new one is made only with a non-empty account id
	 * and an instrument, then a refresh is scheduled either way.
	 */
	private void rebindPlListener() {
		Positions.removePLListener(plListener);
		String account = getAccountId();
		MWInstrument inst = getInstrument();
		if (!Util.isEmpty(account) && inst != null)
			Positions.addPLListener(inst, account, plListener);
		scheduleRefresh();
	}

	/**
	 * Releases the scale lock on every chart graph that has a price graph and repaints it.
	 */
	private void refreshGraph() {
		if (parentPanel == null)
			return;
		List<CompositeGraph> graphs = parentPanel.getGraphs();
		for (CompositeGraph graph : graphs) {
			if (graph.getPriceGraph() == null)
				continue;
			graph.getPriceGraph().unlockScale();
			graph.requestRepaint(true, true);
		}
	}
	
	/**
	 * Repaints only when isOverlapping actually locked the scale.
	 */
	private void updateGraph(CompositeGraph graph) {
		if (graph == null)
			return;
		if (isOverlapping(graph) == false)
			return;
		graph.requestRepaint(true, false);
	}
	
	/**
	 * Example: canvas top at 10 within the chart center and table top at 40 within this panel; the
	 * table scrolls to the price at graph pixel 30, so both line up at the table's top edge.
	 */
	public void syncPosition(CompositeGraph graph) {
		if (!scalePriceProperty.get() || graph == null)
			return;
		PriceGraph pg = graph.getPriceGraph();
		if (graph.getCanvas() == null)
			return;
		try {
			syncingPosition = true;
			double offsetY = UIUtil.localToAncestor(0, 0, graph.getCanvas(), (parentPanel == null ? graph.getCanvas() : parentPanel.getCenter())).getY();
			double tableY = UIUtil.localToAncestor(0, 0, table, this).getY();
			dom.scrollToPrice(pg.pixelToValue(tableY - offsetY));
		}
		finally { syncingPosition = false; }
	}

	/**
	 * Maps the graph's vertical extent onto table offsets. Example: canvas top at 10, axis length
	 * 400, table top at 40 give offsets -30 and 370; price1 is the price at the bottom and price0
	 * at the top, and lockScale's result is returned.
	 */
	public boolean isOverlapping(CompositeGraph graph) {
		if (!scalePriceProperty.get() || graph == null || syncingPosition)
			return false;
		PriceGraph pg = graph.getPriceGraph();
		if (pg == null || graph.getCanvas() == null)
			return false;
		if (dom.getActiveTicker() == null)
			return false;
		
		double offsetY1 = UIUtil.localToAncestor(0, 0, graph.getCanvas(), (parentPanel == null ? graph.getCanvas() : parentPanel.getCenter())).getY();
		double graphY0 = offsetY1; 
		double graphY1 = graphY0 + pg.getPriceScale().getAxisLength();
		double offsetY = UIUtil.localToAncestor(0, 0, table, this).getY();
		double domY0 = offsetY;

		double price0 = dom.priceAtOffset(graphY0 - domY0);
		double price1 = dom.priceAtOffset(graphY1 - domY0);
		return pg.lockScale(price1, price0);
	}
	
	/**
	 * Only standalone panels have the chooser; it is shown on a later FX pass and checked for null
	 * again then.
	 */
	public void showOrderDialog() {
		if (orderDialog == null)
			return;
		UIUtil.runLater(() -> {
			if (orderDialog != null) 
				orderDialog.show();
		});
	}
}
