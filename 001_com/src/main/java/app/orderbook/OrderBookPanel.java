/*
 * Shows an order table for one instrument and acts as the trade context for order entry, either
 * standalone or embedded in a chart through a ChartContext. In chart mode the account, instrument,
 * ticker and selected instrument are bound to the chart. Standalone, the panel owns them and adds
 * a size widget and a chart-link control. Changes flow through properties: instrumentBinding sets
 * the cached instrument and, standalone, the ticker; the ticker recomputes selectedInstrument (the
 * instrument or its cross-trade counterpart), which drives P/L subscription and default quantity.
 * Settings, position, order-directory and theme events end in rebuilding the top and bottom areas,
 * refreshing position values and re-enabling order buttons on the FX thread. destroy detaches the
 * listeners the constructor registers.
 */
package app.orderbook;

import bottompanel.BottomPanelConfig;
import bottompanel.BottomWidget;
import chart.ChartContext;
import chart.ContentPanel;
import chart.LinkWidget;
import events.PLUpdateListener;
import app.history.TickerManager;

import prinora.AccountSelector;
import prinora.DisableAction;
import prinora.QuickStatusPanel;
import prinora.TradeContext;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Scheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.FxCursor;
import com.melsanex.common.util.JsonUtil;
import com.melsanex.common.util.TypedMap;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Destroyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.LinkUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OBSettingsOld;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.table.TablePane;
import com.melsanex.platform.ui.util.ChartLinkControl;
import com.melsanex.platform.ui.util.ChartLinkable;
import com.melsanex.platform.ui.util.SideOfContractPanel;
import com.melsanex.platform.ui.util.SizeWidget;

import java.util.ArrayList;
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
import javafx.scene.Node;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class OrderBookPanel extends BorderPane implements ContentPanel, TradeContext, ConfigListener, Destroyable, ChartLinkable {
  /**
   * Panel state that is persisted is read from and written to this settings object; toJSON,
   * fromJSON and the property listeners all go through it.
   */
  private OrderBookSettings settings = AppConfig.getSettings().getOrderBookSettings();
  private TablePane orderTable;
  private AccountSelector accountSelector;
  private SideOfContractPanel positionPanel;
  private QuickStatusPanel quickStatusPanel;
  private ChartLinkControl chartLinkWidget;
  private ToolBar toolBar = createToolBar();
  private SizeWidget sizeWidget;
  private Spinner quantitySpinner;
  /**
   * Set while code writes the spinner value, so the spinner listener does not send that value back
   * into the settings.
   */
  private boolean spinnerUpdating = false;
  /**
   * Written by the spinner listener and read later when the Scheduler runs quantityUpdater;
   * volatile so that run sees the latest value.
   */
  private volatile int pendingQuantity = 0;
  /**
   * Nodes registered through addNode; updateOrderButtons enables or disables them, updateBottom
   * destroys and clears them before rebuilding, and destroy destroys them.
   */
  private List nodes = new ArrayList();

  private BooleanProperty toolBarVisible = new SimpleBooleanProperty(true);
  private BooleanProperty quickStatusVisible = new SimpleBooleanProperty(true);
  /**
   * When false the controller is not given the ticker, even though the panel still caches it.
   */
  private BooleanProperty tickerLinked = new SimpleBooleanProperty(false);
  private boolean destroyed = false;
  private ChartContext chartContext = null;
  private ObjectProperty hoverCursor = new SimpleObjectProperty();

  /**
   * instrumentBinding holds the instrument chosen for the panel; selectedInstrument holds the one
   * actually traded, which differs when cross trading picks another instrument.
   */
  private ObjectProperty instrumentBinding = new SimpleObjectProperty();
  private ObjectProperty selectedInstrument = new SimpleObjectProperty();
  private MWInstrument instrument;
  private ObjectProperty accountBinding = new SimpleObjectProperty();
  private ObjectProperty tickerBinding = new SimpleObjectProperty();
  private Ticker ticker;
  private ObjectProperty exitBinding = new SimpleObjectProperty();
  private ObjectProperty tifBinding = new SimpleObjectProperty();
  private BooleanProperty bracketEnabled = new SimpleBooleanProperty(false);
  private FloatProperty quantity = new SimpleFloatProperty();
  private FloatProperty lastQuantity = new SimpleFloatProperty();
  private FloatProperty positionSize = new SimpleFloatProperty();
  private FloatProperty avgPrice = new SimpleFloatProperty();
  private DoubleProperty plValue = new SimpleDoubleProperty();
  private FloatProperty priceMovement = new SimpleFloatProperty();
  private ObjectProperty orderBinding = new SimpleObjectProperty();
  private BooleanProperty enabledProperty = new SimpleBooleanProperty(true);
  /**
   * Starts as NONE; getCrossTrade also maps a null value back to NONE, so callers never see null.
   */
  private ObjectProperty crossTradeBinding = new SimpleObjectProperty(Enums.CrossTrade.NONE);
  private ObjectProperty chartLink = new SimpleObjectProperty();

  private TickerManager tickerResolver;
  /**
   * Stores the P/L pushed by Positions and recomputes price movement from the effective ticker and
   * the lead account, so both values move together.
   */
  private PLUpdateListener plListener = (inst, accountID, pl) -> {
    plValue.set(pl);
    priceMovement.set(Positions.getPriceMovement(getEffectiveTicker(), getLeadAccount()));
  };

  /**
   * A new account needs its own P/L subscription before the state is refreshed.
   */
  private ChangeListener accountListener = (ChangeListener<Account>) (observable, oldValue, newValue) -> {
    subscribePL();
    refreshState();
  };
  /**
   * Attached to selectedInstrument. On the first selection oldValue is null, so the quantity
   * loaded from settings is kept; only a later switch resets it to the new instrument's default.
   */
  private ChangeListener instrumentListener = (ChangeListener<MWInstrument>) (observable, oldValue, newValue) -> {
    subscribePL();
    if (oldValue != null) quantity.set(getDefaultQuantity());
    refreshState();
  };
  private UpdateListener exitStrategyListener = () -> {
    refreshState();
  };
  private Enums.Align align;

  /**
   * Runs on the FX thread. The chart is notified only when alignment really changed, for example
   * LEFT to RIGHT; a quantity change alone does not touch the chart. The spinner is then synced
   * under the spinnerUpdating guard.
   */
  private Runnable settingsListener = () -> {
    UIUtil.runOnFx(() -> {
      refreshPanels();
      if (chartContext != null && align != settings.getAlign())
        chartContext.notifySettingsChanged();
      align = settings.getAlign();
      spinnerUpdating = true;
      quantitySpinner.getValueFactory().setValue(settings.getQuantity());
      spinnerUpdating = false;
    });
  };

  /**
   * Writes the spinner value to settings only when positive and different. notifyUpdated triggers
   * settingsListener, which sets the spinner to the same value under the guard, so the round trip
   * stops there.
   */
  private Runnable quantityUpdater = () -> {
    int qty = pendingQuantity;
    if (qty > 0 && qty != settings.getQuantity()) {
      settings.setQuantity(qty);
      settings.notifyUpdated();
    }
  };

  /**
   * Delays the refresh by 100 ms instead of running it inline.
   */
  private void scheduleRefresh() {
    Scheduler.schedule(positionsRefresher, 100);
  }

  /**
   * Registered with Positions and used by scheduleRefresh; the UI work is posted to the FX thread
   * with runLater.
   */
  private Runnable positionsRefresher = () -> {
    UIUtil.runLater((Runnable) () -> {
      updatePositionValues();
      updateOrderButtons();
    });
  };

  private Runnable orderDirectoryListener = () -> {
    UIUtil.runLater(() -> updateOrderButtons());
  };

  public OrderBookPanel(MWInstrument instrument) {
    this((ChartContext)null, instrument);
  }

  /**
   * Order matters: listeners are attached before the instrument is bound or set, so the initial
   * values pass through them. controller.setPanel runs last, once the panel is wired.
   */
  public OrderBookPanel(final ChartContext context, MWInstrument instrument) {
    this.setMinWidth(300);
    if (context != null) setPrefWidth(400);
    chartContext = context;
    // A chart shares its ticker resolver with the panel; a standalone panel creates its own.
    this.tickerResolver = context == null ? new TickerManager() : context.getTickerResolver();
    orderTable = new TablePane();
    controller = new OrderBookController(settings, orderTable);
    orderTable.setTable(controller);


    accountSelector = new AccountSelector();
    accountSelector.instrumentProperty().bind(instrumentBinding);
    if (chartContext != null) {
      // In chart mode the field is replaced by the chart's account property, so the bidirectional
      // bind below makes an account picked here change the chart's account as well.
      accountBinding = chartContext.accountProperty();
    }
    else {
      // Standalone starts on the first account offered by the selector, if there is one.
      ObservableList accounts = accountSelector.getItems();
      if (accounts.size() > 0) accountBinding.set(accounts.get(0));
    }
    accountSelector.accountProperty().bindBidirectional(accountBinding);
    // The initial account is also selected explicitly, so the selector reflects it beyond the
    // property binding.
    if (accountBinding.get() != null) accountSelector.selectAccount((Account)accountBinding.get());
    accountSelector.accountProperty().addListener(accountListener);


    positionPanel = new SideOfContractPanel(instrumentBinding, quantity, bracketEnabled);
    quickStatusPanel = new QuickStatusPanel(instrumentBinding, quantity, bracketEnabled);

    if (context == null) {
      chartLinkWidget = new ChartLinkControl(chartLink, true);
      ChartLinkable.register(this);
    }


    // Range 1 to 99999 in steps of 1, starting from the quantity stored in settings.
    quantitySpinner = createSpinner(settings.getQuantity(), 1, 99999, 1);
    // Spinner changes are applied to the settings after a short delay
    quantitySpinner.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
      if (spinnerUpdating) return;
      pendingQuantity = CommonUtil.toInt(newValue);
      Scheduler.schedule(quantityUpdater, 50);
    });

    // This local list only fills the toolbar; the nodes field is not changed here.
    List nodes = new ArrayList();
    nodes.add(createSeparator(2));
    if (context == null) {
      sizeWidget = new SizeWidget(instrumentBinding, false);
      nodes.add(sizeWidget);
      nodes.add(createSeparator(2));
    }
    nodes.add(positionPanel);
    nodes.add(createOrderEntryWidget());
    if (context == null) nodes.add(chartLinkWidget);
    nodes.add(quantitySpinner);
    nodes.add(new LinkWidget(this));
    nodes.add(createButton(Icon.PREFERENCES, "ORDER_BOOK_PREFERENCES", (e) -> {
      openDefaultDialog();
    }));
    // Only a panel inside a chart gets a close button, which asks the chart to close through its
    // context.
    if (context != null) {
      nodes.add(createButton(Icon.CLOSE, "CLOSE_PANEL", (e) -> {
        context.closeChart(false);
      }));
    }
    toolBar.getItems().setAll(nodes);
    Positions.addListener(positionsRefresher);

    // Stores the flag under "tb" and rebuilds both areas, since the bottom layout is rebuilt along
    // with the top.
    toolBarVisible.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
      settings.set("tb", newValue);
      updateTop();
      updateBottom();
    });

    // Standalone, the ticker for the new instrument is resolved on a later FX pulse and the
    // instrument is passed to LinkUtil.linkInstrument. In chart mode the ticker comes from the
    // chart's binding instead.
    instrumentBinding.addListener((ChangeListener<MWInstrument>) (observable, oldValue, newValue) -> {
      this.instrument = newValue;
      if (context == null) {
        UIUtil.runLater(() -> tickerBinding.set(tickerResolver.getTicker(newValue)));
        LinkUtil.linkInstrument(this, newValue);
      }
    });

    // The ticker is cached and the selected instrument recomputed in all cases. The controller and
    // a position refresh are only touched while ticker linking is on.
    tickerBinding.addListener((ChangeListener<Ticker>) (observable, oldValue, newValue) -> {
      this.ticker = newValue;
      updateInstrument();
      if (!isTickerLinked()) return;
      controller.setTicker(newValue);
      scheduleRefresh();
    });

    // Turning linking on hands the cached ticker to the controller; turning it off passes null.
    // Nothing happens before an instrument is set.
    tickerLinked.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
      if (getInstrument() == null) return;
      controller.setTicker(newValue ? ticker : null);
      scheduleRefresh();
    });


    if (context != null) {
      instrumentBinding.bind(context.instrumentProperty());
      tickerBinding.bind(context.tickerProperty());
      selectedInstrument.bind(context.selectedInstrumentProperty());
    }
    else {
      setInstrument(instrument);
    }


    quickStatusVisible.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
      settings.set("qs", newValue);
      UIUtil.runOnFx(() -> updateTop());
    });

    // Initial P/L subscription. getAccountId falls back to the default account for the instrument
    // and uses the lead account's ID.
    if (getAccount() != null) Positions.addPLListener(getEffectiveInstrument(), getAccountId(), plListener);

    // Persists only the strategy ID, or null, and mirrors the choice into the chart context when
    // there is one.
    exitBinding.addListener((ChangeListener<ExitStrategy>) (observable, oldValue, newValue) -> {
      settings.set("exitStrategy", newValue == null ? null : newValue.getId());
      if (context != null) context.exitStrategyProperty().set(newValue);
      refreshState();
    });


    hoverCursor.addListener((ChangeListener<FxCursor>) (observable, oldValue, newValue) -> {
      if (newValue == null)
        orderTable.setCursor(null);
      else
        orderTable.setCursor(newValue.toCursor());
    });

    // TIF comes from settings, else from the instrument's default, else GTC when there is no
    // instrument.
    Enums.TIF tif = settings.getTif();
    if (tif == null) tif = instrument==null? Enums.TIF.GTC : instrument.getDefaultTIF();
    tifBinding.set(tif);

    // Every quantity change is saved as the default quantity that fromJSON restores.
    quantity.addListener((observable, oldValue, newValue) -> {
      settings.setDefaultQuantity(CommonUtil.toDouble(newValue));
    });

    tifBinding.addListener((ChangeListener<Enums.TIF>) (observable, oldValue, newValue) -> {
      settings.setTif(newValue);
    });

    // Attached after the initial instrument is set. Standalone, the selected instrument is filled
    // later, after the runLater ticker lookup, so that first selection still reaches this
    // listener.
    selectedInstrument.addListener(instrumentListener);
    settings.addListener(settingsListener);
    AppConfig.addConfigListener(this);
    ExitStrategy.addListener(exitStrategyListener);
    OrderDirectory.addListener(orderDirectoryListener);
    setCenter(orderTable);
    controller.setPanel(this);
    updateBottom();
    updateTop();

    // Zero or negative widths, as seen before layout, are not saved.
    widthProperty().addListener((ChangeListener<Number>) (observable, oldValue, newValue) -> {
      if (newValue != null && newValue.doubleValue() > 0) settings.setWidth(newValue.doubleValue());
    });

    // A new cross-trade target changes which instrument is traded, so the selected instrument is
    // recomputed.
    crossTradeBinding.addListener((observable, oldValue, newValue) -> {
      updateInstrument();
    });

    scheduleRefresh();
  }

  @Override
  public TickerManager getTickerResolver() {
    return tickerResolver;
  }

  @Override
  public void setAccount(Account account) {
    accountBinding.set(account);
  }

  boolean isChartPanel() {
    return chartContext != null;
  }

  @Override
  public GenericTemplate.ObjectType getObjectType() {
    return GenericTemplate.ObjectType.ORDER_BOOK;
  }

  /**
   * Width is applied first, then the chart is notified or a DepthPanel parent is resized, then the
   * rest of the JSON is loaded and the chart is notified again. Any exception is printed and
   * swallowed, so a partly applied load can remain.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void loadSettings(Map settingsMap) {
    try {
      TypedMap tmap = new TypedMap(settingsMap);
      if (tmap.containsAnyKey("width")) {
        setWidth(tmap.getDouble("width"));
        if (chartContext != null)
          chartContext.notifySettingsChanged();
        else if (getParentContainer() instanceof DepthPanel)
          getParentContainer().setWidth(tmap.getDouble("width"));
      }

      fromJSON(new JSONObject(settingsMap));

      if (chartContext != null) {
        chartContext.notifySettingsChanged();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * In chart mode selectedInstrument is bound to the chart and must not be set. With cross trading
   * enabled, the cross instrument from SymbolUtil is used when one exists; if SymbolUtil returns
   * null the base instrument is used.
   */
  private void updateInstrument() {
    if (chartContext != null) return;
    MWInstrument instrument = getInstrument();
    if (isCrossTradeEnabled()) {
      MWInstrument cross = SymbolUtil.getCrossTradeInstrument(instrument, getCrossTrade());
      if (cross != null) {
        selectedInstrument.set(cross);
        return;
      }
    }
    selectedInstrument.set(instrument);
  }

  @Override
  public Ticker getTicker() {
    return ticker;
  }

  /**
   * Returns null after destroy. Otherwise it returns the selector's account, falling back to the
   * selector's first item, and is null only when the selector is empty.
   */
  @Override
  public Account getAccount() {
    if (this.destroyed) return null;
    Account account = accountSelector.getAccount();
    if (account != null) return account;

    ObservableList accounts = accountSelector.getItems();
    if (accounts.size() > 0) account = (Account)accounts.get(0);

    return account;
  }

  private Account getLeadAccount() {
    Account account = getAccount();
    return account == null ? null : account.getLeadAccount();
  }

  /**
   * The same node is registered only once, so a repeated call does not enable or destroy it twice.
   */
  @Override
  public void addNode(Node node) {
    if (!nodes.contains(node))
      nodes.add(node);
  }


  @Override
  public ChartContext getChartContext() {
    return chartContext;
  }

  @Override
  public float getQuantity() {
    return quantity.get();
  }

  @Override
  public Enums.TIF getTif() {
    return (Enums.TIF)tifBinding.get();
  }

  @Override
  public ExitStrategy getExitStrategy() {
    return (ExitStrategy)exitBinding.get();
  }

  @Override
  public ObjectProperty exitStrategyProperty() {
    return exitBinding;
  }

  @Override
  public FloatProperty quantityProperty() {
    return quantity;
  }

  @Override
  public FloatProperty lastQuantityProperty() {
    return lastQuantity;
  }

  @Override
  public BooleanProperty bracketEnabledProperty() {
    return bracketEnabled;
  }

  @Override
  public ObjectProperty tifProperty() {
    return tifBinding;
  }

  @Override
  public ObjectProperty orderProperty() {
    return orderBinding;
  }

  @Override
  public FloatProperty positionSizeProperty() {
    return positionSize;
  }

  @Override
  public BooleanProperty enabledProperty() {
    return enabledProperty;
  }

  @Override
  public FloatProperty avgPriceProperty() {
    return avgPrice;
  }

  @Override
  public DoubleProperty plProperty() {
    return plValue;
  }

  @Override
  public FloatProperty priceMovementProperty() {
    return priceMovement;
  }


  @Override
  public ObjectProperty tickerProperty() {
    return tickerBinding;
  }

  public ObjectProperty instrumentProperty() {
    return instrumentBinding;
  }


  @Override
  public ObjectProperty selectedInstrumentProperty() { return selectedInstrument; }


  /**
   * In a chart the chart decides. Standalone, the cached ticker is returned when no instrument is
   * selected or its key matches the ticker's. Otherwise, as with a cross-trade instrument, the
   * resolver looks up the selected instrument's ticker.
   */
  @Override
  public Ticker getEffectiveTicker() {
    if (chartContext != null) return chartContext.getEffectiveTicker();
    Ticker ticker = getTicker();
    if (ticker == null) return ticker;
    MWInstrument inst = (MWInstrument)selectedInstrument.get();
    if (inst == null || CommonUtil.isEqual(ticker.getKey(), inst.getKey())) return ticker;
    return tickerResolver.getTicker(inst);
  }

  @Override
  public Enums.ExitAttach getExitAttach() {
    return settings.getExitAttach();
  }

  @Override
  public boolean isFlattenEnabled() {
    return settings.isFlattenEnabled();
  }

  public Enums.Align getAlign() {
    return settings.getAlign();
  }

  @Override
  public ObjectProperty accountProperty() {
    return accountBinding;
  }

  /**
   * Falls back to 1 when there is no effective instrument.
   */
  private float getDefaultQuantity() {
    MWInstrument instrument = getEffectiveInstrument();
    return instrument == null ? 1 : instrument.getDefaultQuantity();
  }

  public boolean isCrossTradeEnabled() {
    return getCrossTrade().isEnabled();
  }

  public Enums.CrossTrade getCrossTrade() {
    Enums.CrossTrade value = (Enums.CrossTrade)crossTradeBinding.get();
    return value == null ? Enums.CrossTrade.NONE : value;
  }

  public void setCrossTrade(Enums.CrossTrade value) {
    crossTradeBinding.set(value == null ? Enums.CrossTrade.NONE : value);
  }

  public void openDefaultDialog() {
    showOrderBookDialog(null);
  }

  /**
   * The panel is published in OrderBookSettings.currentPanel before the dialog opens. A blank or
   * null template leaves the dialog's default selection.
   */
  @Override
  public void showOrderBookDialog(String template) {
    OrderBookSettings.currentPanel = this;
    OrderBookPreferencesDialog dlg = new OrderBookPreferencesDialog(settings, this);
    if (!CommonUtil.isBlank(template)) dlg.selectTemplate(template);
    dlg.show();
  }

  @Override
  public Enums.ChartLink getChartLink() {
    return (Enums.ChartLink)chartLink.get();
  }

  @Override
  public void setChartLink(Enums.ChartLink value) {
    chartLink.set(value);
  }

  public ObjectProperty chartLinkProperty() {
    return chartLink;
  }

  /**
   * Runs only once. Setting destroyed first makes getAccount return null and makes
   * updatePositionValues and updateOrderButtons return early if a scheduled refresh still runs.
   * Listeners are removed before the child widgets are destroyed and the fields nulled.
   */
  @Override
  public void destroy() {
    if (destroyed) return;
    destroyed = true;
    ChartLinkable.unregister(this);
    for (Object node : nodes)
      UIUtil.destroyNode((Node)node);
    AppConfig.removeConfigListener(this);
    settings.removeListener(settingsListener);
    ExitStrategy.removeListener(exitStrategyListener);
    OrderDirectory.removeListener(orderDirectoryListener);
    Positions.removeListener(positionsRefresher);
    unregisterPanel(this);
    instrumentBinding.unbind();
    selectedInstrument.removeListener(instrumentListener);
    selectedInstrument.unbind();
    if (sizeWidget != null) sizeWidget.destroy();
    accountSelector.accountProperty().unbindBidirectional(accountBinding);
    accountSelector.accountProperty().removeListener(accountListener);
    accountSelector.destroy();
    Positions.removePLListener(plListener);
    quickStatusPanel.destroy();
    positionPanel.destroy();
    hoverCursor.unbind();
    quickStatusVisible.unbind();
    tickerBinding.unbind();
    toolBarVisible.unbind();

    sizeWidget = null;
    chartContext = null;
    accountSelector = null;
    quickStatusPanel = null;
    positionPanel = null;
  }

  @Override
  public Enums.OrderExpiry getOrderExpiry() {
    return (Enums.OrderExpiry)settings.getEnum("orderExpiry");
  }

  /**
   * A chart-embedded panel saves only the settings. Standalone also saves the account ID (except
   * for replay accounts), the chart link name, and the cross-trade short code only when cross
   * trading is enabled.
   */
  @Override
  public String toJSON() {
    Map m = settings.toJson();
    if (chartContext == null) {
      Account account = getAccount();
      if (account != null && !account.isReplay()) {
        m.put("accountID", account.getAccountID());
      }
      if (chartLink.get() != null) m.put("link", ((Enums.ChartLink)chartLink.get()).name());

      if (isCrossTradeEnabled()) m.put("crossTarget", getCrossTrade().getShortCode());
    }
    return JsonUtil.toJson(m);
  }

  /**
   * JSON without a "version" key is read with OBSettingsOld, copied into the settings and
   * announced. Otherwise the map is loaded straight into the settings.
   */
  @Override
  public void fromJSON(JSONObject json) {
    if (json == null) return;
    if (!json.has("version")) {
      OBSettingsOld old = new OBSettingsOld();
      old.fromJSON(json);
      old.copyTo(settings);
      settings.notifyUpdated();
    }
    else
      settings.fromJson(json.toMap());

    // The saved account is applied only when isAccountFromSettings() is false and the ID still
    // resolves to a known account.
    if (!isAccountFromSettings()) {
      String accountId = json.str("accountID");
      if (!CommonUtil.isBlank(accountId) && AccountService.getAccountById(accountId) != null)
        accountSelector.selectAccount(AccountService.getAccountById(accountId));
    }
    // An unknown link name is printed and the current link kept.
    if (json.has("link")) {
      try {
        chartLink.set(Enums.ChartLink.valueOf(json.str("link")));
      }
      catch (Exception e) {e.printStackTrace();}
    }


    MWInstrument instrument = getInstrument();
    Enums.TIF tif = settings.getTif();
    if (tif == null) tif = instrument==null? Enums.TIF.GTC : instrument.getDefaultTIF();
    tifBinding.set(tif);

    // Example: a stored quantity of 0 with an instrument default of 2 and minimum 1 gives 2; a
    // stored 0.5 with minimum 1 is raised to 1.
    float qty = (float)settings.getDefaultQuantity();
    if (qty == 0) qty = getDefaultQuantity();
    if (instrument != null && qty < instrument.getMinQuantity()) qty = instrument.getMinQuantity();
    quantity.set(qty);


    // The newer "crossTarget" code takes precedence; the older boolean "crossTrade" maps true to
    // MICRO and false to NONE. With neither key the current value stays.
    if (json.has("crossTarget"))
      crossTradeBinding.set(Enums.CrossTrade.fromCode(json.str("crossTarget")));
    else if (json.has("crossTrade"))
      crossTradeBinding.set(json.is("crossTrade") ? Enums.CrossTrade.MICRO : Enums.CrossTrade.NONE);

    if (settings.has("exitStrategy"))
      exitBinding.set(ExitStrategy.getById((String)settings.get("exitStrategy")));

    // The guard keeps this restore from being scheduled back into settings as a user change.
    spinnerUpdating = true;
    quantitySpinner.getValueFactory().setValue(settings.getQuantity());
    spinnerUpdating = false;

    refreshPanels();
    align = settings.getAlign();
    double width = settings.getWidth();
    if (width > 0) {
      setWidth(width);
    }
  }

  /**
   * Safe to call from any thread, since the rebuild is posted with runOnFx.
   */
  void refreshPanels() {
    UIUtil.runOnFx(() -> {
      updateTop();
      updateBottom();
    });
  }

  public OrderBookSettings getSettings() {
    return settings;
  }

  @Override
  public Map getSettingsMap() {
    return settings.toJson();
  }

  @Override
  public MWInstrument getInstrument() {
    return instrument;
  }

  @Override
  public void setInstrument(MWInstrument value) {
    instrumentBinding.set(value);
  }

  private OrderBookController controller;

  private String getAccountId() {
    Account account = getAccount();
    if (account == null) account = AccountService.getDefaultAccount(getInstrument());
    if (account != null) account = account.getLeadAccount();
    return account == null ? null : account.getAccountID();
  }

  public BooleanProperty toolBarVisibleProperty() {
    return toolBarVisible;
  }

  public BooleanProperty quickStatusVisibleProperty() {
    return quickStatusVisible;
  }

  public boolean isTickerLinked() {
    return tickerLinked.get();
  }

  public void setTickerLinked(boolean value) {
    tickerLinked.set(value);
  }

  public BooleanProperty tickerLinkedProperty() {
    return tickerLinked;
  }

  /**
   * Four cases from the "tb" and "qs" flags: toolbar only, quick status only, both stacked in a
   * new VBox, or nothing on top.
   */
  private void updateTop() {
    boolean tb = settings.is("tb");
    boolean qs = settings.is("qs");
    if (tb && !qs) {
      setTop(toolBar);
    }
    else if (qs && !tb) {
      setTop(quickStatusPanel);
    }
    else if (tb && qs) {
      VBox vbox = new VBox(toolBar, quickStatusPanel);
      setTop(vbox);
    }
    else
      setTop(null);

  }

  /**
   * When the bottom panel is enabled, the registered nodes are destroyed and cleared, then each
   * configured widget builds its node; null nodes are skipped. If no widget supports
   * EXIT_STRATEGY, or the panel is disabled, the exit strategy is cleared and brackets are turned
   * off. An empty VBox is set even when disabled.
   */
  private void updateBottom() {
    BottomPanelConfig bp = (BottomPanelConfig)settings.get("bottomPanel");
    VBox box = new VBox();
    boolean exitStrategy = false;

    if (settings.is("bottomPanelEnabled")) {
      for (Object o : nodes) {
        UIUtil.destroyNode((Node)o);
      }
      nodes.clear();

      for (BottomWidget widget : (List<BottomWidget>)bp.getWidgets()) {
        if (widget.supports(Enums.TPWidget.EXIT_STRATEGY)) exitStrategy = true;
        Node node = widget.createNode(this);
        if (node != null) box.getChildren().add(node);
      }
      BorderPane.setMargin(box, createInsets(0, 0, 2, 0));
    }
    if (!exitStrategy) {
      settings.set("exitStrategy", null);
      exitBinding.set(null);
      bracketEnabled.set(false);
    }
    setBottom(box);
    updateOrderButtons();
  }

  /**
   * Skipped after destroy, without an effective instrument, or with a blank account ID. Average
   * price, position and price movement use the lead account, while P/L is looked up by the ID from
   * getAccountId.
   */
  private void updatePositionValues() {
    if (this.destroyed) return;
    MWInstrument instrument = getEffectiveInstrument();
    String accountId = getAccountId();
    if (instrument == null || CommonUtil.isBlank(accountId)) return;
    avgPrice.set(Positions.getAvgPrice(instrument, getLeadAccount()));
    positionSize.set(Positions.getPosition(instrument, getLeadAccount()));
    plValue.set(Positions.getPL(instrument, accountId));
    priceMovement.set(Positions.getPriceMovement(getEffectiveTicker(), getLeadAccount()));
  }


  /**
   * Computes position, bracket order and whether any cancellable order exists, then updates each
   * registered node. When the panel itself is disabled every node is disabled. A node with a
   * DISABLE_ACTION decides for itself. Other disabled nodes are re-enabled, except entry buttons,
   * which follow their trade context's enabled property.
   */
  @Override
  public void updateOrderButtons() {
    if (this.destroyed) return;
    float position = Positions.getPosition(getEffectiveInstrument(), getAccount());
    boolean disable = isDisable();
    MWOrder bracket = (MWOrder)orderBinding.get();
    boolean canCancel = false;
    MWInstrument instrument = getEffectiveInstrument();
    if (instrument != null) {
      List orders = OrderDirectory.getCancellableOrders(instrument);

      // Replay accounts only see their own orders
      Account replayAccount = getLeadAccount();
      if (replayAccount != null && replayAccount.isReplay()) {
        // Iterates over a copy so orders can be removed from the original list; accounts are
        // compared by identity.
        for (MWOrder order : new ArrayList<MWOrder>(orders)) {
          if (order.getAccount() != replayAccount)
            orders.remove(order);
        }
      }
      canCancel = !CommonUtil.isEmpty(orders);
    }

    for (Object o : nodes) {
      Node node = (Node)o;
      if (disable) {
        node.setDisable(true);
        continue;
      }
      ObservableMap map = node.getProperties();
      DisableAction da = (DisableAction)map.get("DISABLE_ACTION");
      if (da != null) {
        da.onDisable(node, this, bracket, position, canCancel);
      }
      else {
        try {
          if (node.isDisable()) {
            Enums.TPWidget wt = (Enums.TPWidget) map.get("WIDGET_TYPE");
            if (wt != null && wt.isEntryButton()) {
              TradeContext ctx = (TradeContext) map.get("TRADE_CONTEXT");
              node.setDisable(!ctx.enabledProperty().get());
            }
            else
              node.setDisable(false);
          }
        } catch (Exception e) {
          // Exceptions whose message starts with "Spinner.disable" are ignored; any other is
          // printed with the node's class name.
          if (!e.getMessage().startsWith("Spinner.disable")) {
            System.err.println(node.getClass().getName());
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Removing first leaves at most one subscription for this listener. Without a lead account or
   * effective instrument nothing is subscribed, but the values are still refreshed.
   */
  private void subscribePL() {
    Positions.removePLListener(plListener);
    Account account = getLeadAccount();
    MWInstrument instrument = getEffectiveInstrument();
    if (account != null && instrument != null) {
      Positions.addPLListener(instrument, account.getAccountID(), plListener);
    }
    scheduleRefresh();
  }

  @Override
  public void updated(Enums.ConfigOption option) {
    // Only theme changes trigger a refresh; other config options are ignored.
    if (option== Enums.ConfigOption.THEMES) scheduleRefresh();
  }

  /**
   * Does nothing in chart mode or after destroy, where sizeWidget is null.
   */
  public void showSizeWidget() {
    UIUtil.runLater(() -> { if (sizeWidget != null) sizeWidget.show(); });
  }
}
