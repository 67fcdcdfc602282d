/*
 * Runs an order-book (depth) panel: a depth table in the center, a top area that can hold a tool
 * bar and a quantity selector, and a bottom panel of order widgets built from the depth settings.
 * The panel also serves as the order-entry model that those widgets and its own buttons read. It
 * works either standalone, with its own replay manager, instrument chooser and chart-link button,
 * or attached to a ChartContext, whose instrument, ticker, chart-instrument and account properties
 * it binds. A selected instrument resolves to a ticker, and the ticker to a chart instrument; a
 * change of chart instrument resets the quantity, re-registers the P/L listener and refreshes the
 * widgets. Global position, order-directory, settings, config and exit-strategy listeners keep
 * values and button states current, so destroy() must be called to detach them.
 */
package app.depth;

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

import app.ui.ChartContext;
import app.ui.TemplateMenuButton;
import app.ui.TemplateTarget;

import order.settings.BottomPanelItem;
import order.settings.BottomPanelSettings;

import com.melsanex.platform.databean.PLListener;

import replay.ReplayManager;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorProvider;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.ObjectMap;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OBSettingsOld;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.table.TableCanvasPane;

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
import javafx.scene.control.Button;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class OrderBookPanel extends BorderPane implements TemplateTarget, OrderEntryModel, ChartLinkable, ConfigListener, MWJsonUtil {
  /**
   * Obtained from the application config. Quantity, TIF, width, flags and exit strategy are
   * written here as the panel's persisted state, and each notification from it runs
   * settingsListener.
   */
  private DepthSettings settings = AppConfig.getInstance().getDepthSettings();

  /**
   * Table model of the depth table. It receives a ticker only while the cross-trade flag is set.
   */
  private DepthBookTable controller;
  private TableCanvasPane table;
  private Button cancelAllButton, flattenButton, flattenAllButton, buyMktButton, sellMktButton, reverseButton, buyBidButton, sellAskButton, breakEvenButton;
  private SpreadLabel spreadLabel;
  private PositionValueLabel positionValueLabel;
  private PositionLabel positionLabel;
  /**
   * Created at field initialization, before the constructor body runs; the constructor fills its
   * items once all controls exist.
   */
  private ToolBar toolBar = createToolBar();
  private ChartLinkButton chartLinkButton;
  private Spinner quantitySpinner;
  /**
   * Set while code writes the spinner or the preset quantity. This stops the spinner listener from
   * scheduling another store, which would otherwise loop settings → spinner → settings.
   */
  private boolean updatingQuantity = false;
  /**
   * Widgets registered through onNodeAttached. They are refreshed when the exit strategy changes,
   * enabled or disabled by updateButtonStates, and disposed when the bottom panel is rebuilt and
   * on destroy.
   */
  private List nodes = new ArrayList<>();

  /**
   * Each change is written to settings as "tb" and rebuilds the top and bottom areas.
   */
  private BooleanProperty topBarFlagProperty = new SimpleBooleanProperty(true);
  private BooleanProperty qsFlagProperty = new SimpleBooleanProperty(true);
  /**
   * Decides whether the depth table gets the current ticker. This is separate from crossTradeOn,
   * which controls the micro chart-instrument swap and is serialized as "crossTrade".
   */
  private BooleanProperty crossTradeFlagProperty = new SimpleBooleanProperty(false);

  /**
   * Checked by deferred FX-thread callbacks, which can run after destroy has released the controls
   * they use.
   */
  private boolean destroyed = false;


  public boolean isDestroyed() { return destroyed; }
  private boolean active = false;

  /**
   * Null means standalone. destroy also sets it to null, so isAttached and the standalone branches
   * report false afterwards.
   */
  private ChartContext parentPanel = null;
  private ReplayManager replayManager;

  private ObjectProperty<CursorProvider> cursorProvider = new SimpleObjectProperty<>();

  private ObjectProperty<MWInstrument> selectedInstrument = new SimpleObjectProperty<>(); // this is the instrument selected by user
  private ObjectProperty<MWInstrument> chartInstrument = new SimpleObjectProperty<>(); // this is the instrument driving the chart
  private MWInstrument instrument; // last value of selectedInstrument

  // account selected by user
  private AccountSelector accountSelector;
  private ObjectProperty<Account> selectedAccount = new SimpleObjectProperty<>();
  // ticker of the selected instrument, from the replay manager or the parent panel
  private ObjectProperty<Ticker> selectedAccountProperty = new SimpleObjectProperty<>();
  private Ticker ticker; // last value of selectedAccountProperty

  private ObjectProperty<ExitStrategy> exitStrategy = new SimpleObjectProperty<>();

  private ObjectProperty<Enums.TIF> tifProperty = new SimpleObjectProperty<>();
  private BooleanProperty bottomPanelEnabled = new SimpleBooleanProperty(false);
  /**
   * Order quantity shared with the quantity field and selector. It is reset to the instrument
   * default on each chart-instrument change and persisted through settings.
   */
  private FloatProperty quantity = new SimpleFloatProperty();
  private FloatProperty priceOffset = new SimpleFloatProperty();
  private FloatProperty position = new SimpleFloatProperty();
  private FloatProperty avgPrice = new SimpleFloatProperty();
  private DoubleProperty unrealizedPL = new SimpleDoubleProperty();
  private FloatProperty priceMovement = new SimpleFloatProperty();
  private ObjectProperty<MWOrder> activeOrder = new SimpleObjectProperty<>();
  private BooleanProperty qtyEditable = new SimpleBooleanProperty(true);

  private InstrumentChooser instrumentChooser;
  private QuantityField quantityField;
  private QuantitySelector quantitySelector;

  /**
   * Serialized as "crossTrade" and read by updateChartInstrument; each change recomputes the chart
   * instrument.
   */
  private BooleanProperty crossTradeOn = new SimpleBooleanProperty(false);


  private ObjectProperty<Enums.ChartLink> chartLink = new SimpleObjectProperty<>();

  /**
   * The instrument and account arguments are ignored; price movement is recomputed from the
   * panel's current ticker and lead account. refreshPositionListener keeps it registered for one
   * instrument/account pair at a time.
   */
  private PLListener plListener = (instrument, accountId, value) -> {
    unrealizedPL.set(value);
    priceMovement.set(Positions.getPriceMovement(getTicker(), getLeadAccount()));
  };

  private ChangeListener accountListener = (ChangeListener<Account>) (observable, oldValue, newValue) -> {
    refreshPositionListener();
    updateExitStrategy();
  };

  /**
   * Registered on chartInstrument, not selectedInstrument. A cross-trade swap to a micro contract
   * therefore also resets the quantity and re-registers P/L.
   */
  private ChangeListener instrumentListener = (ChangeListener<MWInstrument>) (observable, oldValue, newValue) -> {
    refreshPositionListener();
    quantity.set(getDefaultQuantity()); // reset quantity
    updateExitStrategy();
  };

  private UpdateListener exitStrategyListener = () -> updateExitStrategy();

  private Align align;
  /**
   * Deferred to the FX thread. The parent is marked modified only when the alignment differs from
   * the last one seen; align starts null, so the first call with any alignment marks it.
   */
  private Runnable settingsListener = () -> UIUtil.runLaterOnFxThread(() -> {
    refreshLayout();
    if (parentPanel != null && align != settings.getAlign()) parentPanel.markModified();
    align = settings.getAlign();
    // apply the quantity
    updatingQuantity = true;
    quantitySpinner.getValueFactory().setValue(settings.getPresetQuantity());
    updatingQuantity = false;
  });

  /**
   * Shared by the positions registry and scheduleRefresh, so a position change and a debounced
   * refresh do the same work.
   */
  private Runnable positionsListener = () -> UIUtil.runOnFxThread(() -> {
    updateValues();
    updateButtonStates();
  });
  /**
   * Order changes only affect which buttons are enabled, not the displayed values.
   */
  private Runnable orderDirectoryListener = () -> UIUtil.runOnFxThread(this::updateButtonStates);

  private void scheduleRefresh() {
    // debounced refresh of the values and button states
    Globals.submitUpdateDelayed(positionsListener, 100);
  }

  /** The panel takes orders once its window has set it active. */
  @Override
  public boolean isActive() {
    return active;
  }

  /**
   * Plain setter; nothing here reacts to the change.
   */
  public void setActive(boolean active) {
    this.active = active;
  }

  @Override
  public ReplayManager getPanel() {
    return replayManager;
  }

  @Override
  public void setAccount(Account account) {
    selectedAccount.set(account);
  }

  boolean isAttached() {
    return parentPanel != null;
  }

  /**
   * The account, the instrument or the exit strategies changed: the order widgets of the panel
   * show them again and the buttons are enabled for the new state.
   */
  private void updateExitStrategy() {
    // Deferred because callers include settings and property listeners. The destroyed check covers
    // a run queued before destroy.
    UIUtil.runLater(() -> {
      if (destroyed) return;
      for (Node n : (List<Node>) nodes) {
        if (n instanceof com.melsanex.platform.ui.util.Refreshable) ((com.melsanex.platform.ui.util.Refreshable) n).refresh();
      }
      updateButtonStates();
    });
  }

  @Override
  public ObjectProperty exitStrategyProperty() {
    return exitStrategy;
  }
  @Override
  public GenericTemplate.ObjectType getObjectType() {
    return GenericTemplate.ObjectType.ORDER_BOOK;
  }
  @Override
  public void applyProperties(Map props) {
    try {
      ObjectMap map = new ObjectMap(props);
      if (map.hasAnyKey("width")) {
        setWidth(map.getDouble("width"));
        if (parentPanel != null) parentPanel.markModified();
        else if (getWindow() instanceof OrderBookWindow) getWindow().setWidth(map.getDouble("width"));
      }
      fromJSON(new JSONObject(props));
      if (parentPanel != null) parentPanel.markModified();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only standalone panels compute this. An attached panel has chartInstrument bound to the
   * parent, and setting a bound JavaFX property throws. Example: with cross trade on and an
   * eligible future, the micro contract is used; if no micro is found, the future itself is used.
   */
  private void updateChartInstrument() {
    if (parentPanel != null) return;
    MWInstrument mwInstrument = getInstrument();
    if (!isCrossTradeEnabled() || !SymbolUtil.isMicroEligibleFuture(mwInstrument)) {
      chartInstrument.set(mwInstrument);
      return;
    }
    MWInstrument microInstrument = SymbolUtil.toMicroInstrument(mwInstrument);
    if (microInstrument != null) chartInstrument.set(microInstrument);
    else chartInstrument.set(mwInstrument);
  }

  @Override
  public Ticker getSelectedTicker() {
    return ticker;
  }

  /**
   * Prefers the selector's choice, then the first listed account. Returns null when the list is
   * empty or after destroy.
   */
  @Override
  public Account getAccount() {
    if (destroyed) return null;
    Account account = accountSelector.getAccount();
    if (account != null) return account;
    ObservableList items = accountSelector.getItems();
    return items.size() > 0 ? (Account)items.get(0) : null;
  }

  private Account getLeadAccount() {
    Account account = getAccount();
    return account == null ? null : account.getLeadAccount();
  }

  @Override
  public void onNodeAttached(Node node) {
    // Ignores a node already registered, so rebuilding widgets cannot add duplicates.
    if (!nodes.contains(node)) nodes.add(node);
  }

  @Override
  public ChartContext getOrderContext() {
    return parentPanel;
  }

  /**
   * Falls back to 1 when no instrument is selected.
   */
  private float getDefaultQuantity() {
    MWInstrument instrument = getSelectedInstrument();
    return instrument == null ? 1 : instrument.getDefaultQuantity();
  }

  public OrderBookPanel(MWInstrument inst) {
    this(null, inst);
  }

  /**
   * Setup order matters: the account property is chosen before the selector binds to it, and the
   * instrument and ticker listeners are added before the parent bindings or setInstrument, so the
   * initial values flow through them.
   */
  public OrderBookPanel(ChartContext parent, MWInstrument inst) {
    setMinWidth(300);
    if (parent != null) setPrefWidth(400); // only when attached to a parent panel
    this.parentPanel = parent;
    // An attached panel shares the parent's replay manager, so both resolve the same ticker
    // subscriptions.
    replayManager = parent == null ? new ReplayManager() : parent.getReplayManager();

    table = new TableCanvasPane();
    controller = new DepthBookTable(settings, table);
    table.setModel(controller);

    accountSelector = new AccountSelector();
    // The selector's account list follows the selected instrument.
    accountSelector.instrumentProperty().bind(selectedInstrument);

    // When attached, the panel uses the parent's account property itself. Selector, parent and
    // accountProperty() then share a single account.
    if (parent != null) selectedAccount = parent.getAccountProperty();
    else {
      ObservableList items = accountSelector.getItems();
      if (items.size() > 0) selectedAccount.set((Account)items.get(0));
    }

    accountSelector.accountProperty().bindBidirectional(selectedAccount);
    // Pushes the initial account into the selector explicitly, since the binding alone may not
    // update its displayed choice.
    if (selectedAccount.get() != null) accountSelector.setAccount(selectedAccount.get());
    accountSelector.accountProperty().addListener(accountListener);

    quantityField = new QuantityField(selectedInstrument, quantity, bottomPanelEnabled);
    quantitySelector = new QuantitySelector(selectedInstrument, quantity, bottomPanelEnabled);

    if (parent == null) {
      // Chart linking belongs to standalone panels; attached ones follow their parent chart.
      chartLinkButton = new ChartLinkButton(chartLink, true);
      ChartLinkable.register(this);
    }

    String padding = "-fx-padding: 0.333333em;";
    // Cancel All and Flatten All act on the selected instrument and the current account through
    // OrderUtil. The other action buttons go through runOrder.
    cancelAllButton = createButton("BTN_CANCEL_ALL", event -> OrderUtil.cancelAll2(getSelectedInstrument(), getAccount(), this));
    cancelAllButton.setMinWidth(80);
    cancelAllButton.setStyle(padding);

    flattenButton = createActionButton("BTN_FLATTEN", event -> runOrder(() -> ServiceManager.flattenPosition(getAccount(), getSelectedInstrument(), true, this)));
    flattenButton.setMinWidth(65);
    flattenButton.setStyle(padding);
    flattenAllButton = createButton("BTN_FLATTEN_ALL", event -> OrderUtil.cancelAndFlattenAll2(getSelectedInstrument(), getAccount(), this));
    flattenAllButton.setMinWidth(75);
    flattenAllButton.setStyle(padding);
    reverseButton = createActionButton("BTN_REVERSE", event -> runOrder(() -> ServiceManager.reversePosition(getAccount(), getSelectedInstrument(), this)));
    reverseButton.setMinWidth(70);
    reverseButton.setStyle(padding);

    buyMktButton = createBuyButton("BTN_BUY_MKT", event -> {
      // Quantity, TIF and exit strategy are read at click time, so the order reflects the widgets'
      // current state.
      ServiceManager.buyMarket(getTicker(), getAccount(), this.quantityField.getQuantity(), getTif(), getExitStrategy(), this);
    });
    buyMktButton.setMinWidth(75);
    buyMktButton.setStyle(padding);
    sellMktButton = createSellButton("BTN_SELL_MKT", event -> {
      ServiceManager.sellMarket(getTicker(), getAccount(), this.quantityField.getQuantity(), getTif(), getExitStrategy(), this);
    });
    sellMktButton.setMinWidth(70);
    sellMktButton.setStyle(padding);

    buyBidButton = createBuyButton("BTN_BUY_BID", event -> {
      ServiceManager.buyLimit(getTicker(), getAccount(), this.quantityField.getQuantity(), getTif(), 0,  getExitStrategy(), this);
    });
    buyBidButton.setMinWidth(75);
    buyBidButton.setStyle(padding);
    sellAskButton = createSellButton("BTN_SELL_ASK", event -> {
      ServiceManager.sellLimit(getTicker(), getAccount(), this.quantityField.getQuantity(), getTif(), 0, getExitStrategy(), this);
    });
    sellAskButton.setMinWidth(70);
    sellAskButton.setStyle(padding);
    breakEvenButton = createActionButton("BTN_BREAK_EVEN", event -> runOrder(() -> ServiceManager.breakEven(getAccount(), getSelectedInstrument(), 0, this)));
    breakEvenButton.setMinWidth(65);
    breakEvenButton.setStyle(padding);

    // Range 1 to 99999, step 1, starting from the stored preset quantity.
    quantitySpinner = createSpinner(settings.getPresetQuantity(), 1, 99999, 1);
    // Programmatic writes are skipped. User edits are stored 50 ms later through quantityUpdater,
    // so quick clicks collapse into one store.
    quantitySpinner.valueProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {
      if (updatingQuantity) return;
      // store quantity in settings delayed
      Globals.submitUpdateDelayed(quantityUpdater, 50);
    });

    // The instrument chooser and chart-link button appear only when standalone; the close button
    // appears only when attached, because it closes the parent.
    List children = new ArrayList();
    children.add(createSpacer(2));
    if (parentPanel == null) {
      instrumentChooser = new InstrumentChooser(selectedInstrument, false);
      children.add(instrumentChooser);
      children.add(createSpacer(2));
    }
    children.add(quantityField);
    children.add(createSeparator());
    if (parentPanel == null) children.add(chartLinkButton);
    children.add(quantitySpinner);
    children.add(new TemplateMenuButton(this));
    children.add(createIconButton(Icon.PREFERENCES, "ORDER_BOOK_PREFERENCES", event -> showPreferences()));
    if (parentPanel != null) children.add(createIconButton(Icon.CLOSE, "CLOSE_PANEL", event -> parent.close(false)));
    toolBar.getItems().setAll(children);

    Positions.addListener(positionsListener);
    topBarFlagProperty.addListener((obs, old, val) -> {
      settings.set("tb", val);
      updateTopBar();
      updateBottomPanel();
    });

    // Caches the instrument for getInstrument. When standalone, it also looks up the ticker in its
    // own replay manager and links the instrument to linked charts; when attached, the ticker
    // arrives through the parent binding.
    selectedInstrument.addListener((obs, old, val) -> {
      instrument = val;
      if (parent == null) {
        UIUtil.runOnFxThread(() -> selectedAccountProperty.set(replayManager.getSubscription(val)));
        FxUiUtil.linkInstrument(this, val);
      }
    });
    // Caches the ticker and recomputes the chart instrument. The depth table is updated only while
    // the cross-trade flag is set.
    selectedAccountProperty.addListener((observable, oldValue, newValue) -> {
      ticker = newValue;
      updateChartInstrument();
      if (!isCrossTrade()) return;
      controller.setTicker(newValue);
      scheduleRefresh();
    });
    // Gives the table the cached ticker when set and clears it when unset. Nothing happens while
    // no instrument is known.
    crossTradeFlagProperty.addListener((obs, old, val) -> {
      if (getInstrument() == null) return;
      controller.setTicker(val ? ticker : null);
      scheduleRefresh();
    });
    if (parent != null) {
      // Binding after the listeners were added lets the parent's current instrument and ticker run
      // them.
      selectedInstrument.bind(parent.getInstrumentProperty());
      selectedAccountProperty.bind(parent.getTickerProperty());
      chartInstrument.bind(parent.getChartInstrumentProperty());
    }
    else setInstrument(inst);


    qsFlagProperty.addListener((obs, oldv, newv) -> {
      settings.set("qs", newv);
      UIUtil.runLaterOnFxThread(() -> updateTopBar());
    });

    // Initial P/L registration uses getAccountId, which resolves to the lead account's id. Later
    // changes re-register through refreshPositionListener.
    if (getAccount() != null) Positions.addPLListener(getSelectedInstrument(), getAccountId(), plListener); // P/L updates for the account
    exitStrategy.addListener((obs, old, val) -> {
      // Stored by id, not as an object, and mirrored to the parent so chart and book share one
      // exit strategy.
      settings.set("exitStrategy", val == null ? null : val.getId());
      if (parent != null) parent.getExitStrategyProperty().set(val);
      updateExitStrategy();
    });
    cursorProvider.addListener((obs, old, val) -> {
      // A null provider resets the table to its default cursor.
      if (val == null) table.setCursor(null);
      else table.setCursor(val.getCursor());
    });

    //Default TIF
    Enums.TIF tif = inst == null ? Enums.TIF.GTC : inst.getDefaultTIF();
    // A stored TIF wins over the instrument default; GTC applies only when there is no instrument
    // and nothing is stored.
    if (settings.has("tif")) tif = settings.getTif();
    tifProperty.set(tif);

    quantity.addListener((obs, old, val) -> settings.setQuantity(Util.toDouble(val)));
    tifProperty.addListener((obs, old, val) -> settings.setTif(val));

    // Added after the initial instrument setup, so it reacts only to later chart-instrument
    // changes.
    chartInstrument.addListener(instrumentListener);

    // Each global listener registered here is removed in destroy.
    settings.addListener(settingsListener);
    AppConfig.addListener(this);
    ExitStrategy.addListener(exitStrategyListener);
    OrderDirectory.addListener(orderDirectoryListener);

    setCenter(table);
    controller.setContext(this);
    updateBottomPanel();
    updateTopBar();

    widthProperty().addListener((obs, old, val) -> {
      // Zero widths from layout before the panel is shown are not persisted.
      if (val != null && val.doubleValue() > 0) settings.setWidth(val.doubleValue());
    });

    crossTradeOn.addListener((obs, old, val) -> updateChartInstrument());

    // Fills values and button states once, 100 ms after construction.
    scheduleRefresh();
  }

  /**
   * Runs 50 ms after a spinner edit. It returns early when the value already matches the preset,
   * e.g. spinner 5 and preset 5, which avoids a redundant settings notification.
   */
  private Runnable quantityUpdater = () -> {
    int val = Util.toInt(quantitySpinner.getValue());
    if (val == settings.getPresetQuantity()) return;
    updatingQuantity = true;
    settings.setPresetQuantity(val);
    settings.notifyUpdated();
    updatingQuantity = false;
  };

  @Override
  public Ticker getTicker() {
    // An attached panel always uses the parent's ticker.
    if (parentPanel != null) return parentPanel.getTicker();
    Ticker t = getSelectedTicker();
    if (t == null) return t;
    MWInstrument inst = chartInstrument.get();
    // Returns the selected ticker while its key matches the chart instrument. Example: a full-size
    // future selected with cross trade on has a micro chart instrument, so the keys differ and the
    // micro's subscription is returned.
    if (inst == null || Util.compare(t.getKey(), inst.getKey())) return t;
    return replayManager.getSubscription(inst); // handle micro updates
  }

  public boolean isCrossTradeEnabled() {
    return crossTradeOn.get();
  }

  public boolean isTopBarEnabled() {
    return settings.isTopBarEnabled();
  }

  @Override
  public BooleanProperty qtyEditableProperty() {
    return qtyEditable;
  }

  public Align getAlign() {
    return settings.getAlign();
  }

  public void setCrossTradeEnabled(boolean val) {
    crossTradeOn.set(val);
  }

  /** An order book shown in a chart follows the chart's instrument (see updateChartInstrument), so it offers no cross trade. */
  public boolean isCrossTradeDisabled() {
    return parentPanel != null;
  }

  public void showPreferences() {
    new OrderBookPreferencesDialog(settings, this).show();
  }

  @Override
  public Enums.ChartLink getChartLink() {
    return chartLink.get();
  }

  @Override
  public void setChartLink(Enums.ChartLink link) {
    chartLink.set(link);
  }

  public ObjectProperty chartLinkProperty() {
    return chartLink;
  }

  @Override
  public void destroy() {
    if (destroyed) return;
    destroyed = true;

    ChartLinkable.unregister(this);
    for (Node n : (List<Node>) nodes) UIUtil.disposeNode(n);
    AppConfig.removeListener(this);
    settings.removeListener(settingsListener);
    ExitStrategy.removeListener(exitStrategyListener);
    OrderDirectory.removeListener(orderDirectoryListener);
    Positions.removeListener(positionsListener);
    app.action.ActionControl.unregisterNode(this);
    selectedInstrument.unbind();
    chartInstrument.removeListener(instrumentListener);
    chartInstrument.unbind();
    if (instrumentChooser != null) instrumentChooser.destroy();
    accountSelector.accountProperty().unbindBidirectional(selectedAccount);
    accountSelector.accountProperty().removeListener(accountListener);
    accountSelector.destroy();
    Positions.removePLListener(plListener);
    quantitySelector.destroy();
    quantityField.destroy();
    cursorProvider.unbind();
    qsEnabledFlag().unbind();
    selectedAccountProperty.unbind();
    topBarEnabledProperty().unbind();
    instrumentChooser = null;
    parentPanel = null;
    accountSelector = null;
    quantitySelector = null;
    quantityField = null;
    if (positionValueLabel != null) positionValueLabel.destroy();
    positionValueLabel = null;
    if (positionLabel != null) positionLabel.destroy();
    positionLabel = null;
    if (spreadLabel != null) spreadLabel.destroy();
    spreadLabel = null;
  }

  @Override
  public Enums.ExitAttach getExitAttach() {
    return settings.getExitAttach();
  }

  @Override
  public Enums.OrderExpiry getOrderExpiry() {
    return (Enums.OrderExpiry)settings.getEnum("orderExpiry");
  }

  @Override
  public String toJSON() {
    // Starts from the settings map. Account, link and cross trade are added only for standalone
    // panels: the account only when it is not a replay account, and crossTrade only when true.
    Map json = settings.toJson();
    if (parentPanel == null) {
      Account account = getAccount();
      if (account != null && !account.isReplay()) json.put("accountID", account.getAccountID());
      if (chartLink.get() != null) json.put("link", chartLink.get().name());
      if (isCrossTradeEnabled()) json.put("crossTrade", true);
    }
    return JSONSerializable.toJsonString(json);
  }

  @Override
  public void fromJSON(JSONObject json) {
    // JSON without "version" is the legacy format; it is converted through OBSettingsOld and a
    // notification is sent. Newer JSON is loaded into settings directly.
    if (json == null) return;

    if (!json.has("version")) { // old order book settings
      OBSettingsOld old = new OBSettingsOld();
      old.fromJSON(json);
      old.copyTo(settings);
      settings.notifyUpdated();
    }
    else settings.fromJson(json.toMap());

    if (!isAttached()) {
      String accountId = json.str("accountID");
      // An account id that no longer resolves is ignored, and the current selection stays.
      if (!Util.isEmpty(accountId) && ServiceManager.getAccountById(accountId)!= null) {
        accountSelector.setAccount(ServiceManager.getAccountById(accountId));
      }
    }
    if (json.has("link")) {
      // An unknown link name makes valueOf throw; this is printed and the current link is kept.
      try {
        chartLink.set(Enums.ChartLink.valueOf(json.str("link")));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    MWInstrument instrument = getInstrument();
    // Default TIF
    Enums.TIF tif = instrument == null ? Enums.TIF.GTC : instrument.getDefaultTIF();
    if (settings.has("tif")) tif = settings.getTif();
    tifProperty.set(tif);

    // A stored 0 means unset and falls back to the instrument default, then is raised to the
    // minimum. Example: stored 0, default 1, minimum 2 gives 2.
    float qed = (float)settings.getQuantity();
    if (qed == 0) qed = getDefaultQuantity();
    if (instrument != null && qed < instrument.getMinQuantity()) qed = instrument.getMinQuantity();
    quantity.set(qed);

    // A missing key leaves cross trade as it was.
    if (json.has("crossTrade")) crossTradeOn.set(json.is("crossTrade"));

    if (settings.has("exitStrategy")) {
      exitStrategy.set(ExitStrategy.getById((String)settings.get("exitStrategy")));
    }
    // apply the quantity
    updatingQuantity = true;
    quantitySpinner.getValueFactory().setValue(settings.getPresetQuantity());
    updatingQuantity = false;

    refreshLayout();
    align = settings.getAlign();

    double width = settings.getWidth();
    // Only a positive stored width is applied; 0 keeps the current layout width.
    if (width > 0) setWidth(width);
  }

  void refreshLayout() {
    // Deferred to the FX thread because callers include settings listeners.
    UIUtil.runLaterOnFxThread(() -> {
      updateTopBar();
      updateBottomPanel();
    });
  }

  public DepthSettings getSettings() {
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
  public void setInstrument(MWInstrument instrument) {
    this.selectedInstrument.set(instrument);
  }

  /** The instrument the user selected (it may still differ from the one shown while it loads). */
  public MWInstrument getSelectedInstrument() {
    return selectedInstrument.get();
  }

  private String getAccountId() {
    Account account = getAccount();
    // Falls back to the instrument's default account. The id returned is always that of the lead
    // account, or null when none resolves.
    if (account == null) account = ServiceManager.getDefaultAccount(getInstrument());
    if (account != null) account = account.getLeadAccount();
    return account == null ? null : account.getAccountID();
  }

  public BooleanProperty topBarEnabledProperty() {
    return topBarFlagProperty;
  }

  public BooleanProperty qsEnabledFlag() {
    return qsFlagProperty;
  }
  public boolean isCrossTrade() {
    return crossTradeFlagProperty.get();
  }
  public void setCrossTrade(boolean cross) {
    crossTradeFlagProperty.set(cross);
  }
  public BooleanProperty crossTradeFlagProperty() {
    return crossTradeFlagProperty;
  }

  /**
   * Maps the id strings to the panel's buttons; unknown ids give null.
   */
  Button getButton(String id) {
    switch (id) {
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

  private void updateTopBar() {
    // Reads the flags from settings, not from the properties. Only the tool bar, only the
    // selector, both stacked in a new VBox, or nothing.
    boolean topBar = settings.is("tb");
    boolean qs = settings.is("qs");
    if ((topBar && !qs)) setTop(toolBar);
    else if (qs && !topBar) setTop(quantitySelector);
    else if (topBar && qs){
      VBox vBox = new VBox(toolBar, quantitySelector);
      setTop(vBox);
    }
    else setTop(null);
  }

  private void updateBottomPanel() {
    // Rebuilds the widgets from the bottom-panel items each call, disposing the old nodes first;
    // nodes re-register through onNodeAttached. An empty box still replaces the bottom when the
    // panel is disabled.
    BottomPanelSettings bps = (BottomPanelSettings)settings.get("bottomPanel");
    VBox bottomVBox = new VBox();
    boolean exitAttached  = false;
    if (settings.is("bottomPanelEnabled")) {
      for (Node node : (List<Node>) nodes) UIUtil.disposeNode(node);
      nodes.clear();
      for (BottomPanelItem item : (List<BottomPanelItem>) bps.getItems()) {
        if (item.hasWidget(Enums.TPWidget.EXIT_STRATEGY)) exitAttached = true;
        Node node = item.build(this);
        if (node != null) bottomVBox.getChildren().add(node);
      }
      BorderPane.setMargin(bottomVBox, createInsets(0, 0,2,0));
    }
    // Without an exit-strategy widget, including when the bottom panel is off, the stored and
    // current exit strategies are cleared and bottomPanelEnabled is reset. Clearing the strategy
    // also runs its listener, which updates the parent.
    if (!exitAttached) {
      settings.set("exitStrategy", null);
      exitStrategy.set(null);
      bottomPanelEnabled.set(false);
    }
    setBottom(bottomVBox);
    updateButtonStates();
  }

  private void updateValues() {
    // Needs both an instrument and an account id, otherwise the previous values stay. Average
    // price and position come from the lead account; P/L comes by account id.
    if (destroyed) return;
    MWInstrument instrument = getSelectedInstrument();
    String accountId = getAccountId();
    if (instrument == null || Util.isEmpty(accountId)) return;
    avgPrice.set(Positions.getAvgPrice(instrument, getLeadAccount()));
    position.set(Positions.getPosition(instrument, getLeadAccount()));
    unrealizedPL.set(Positions.getPL(instrument, accountId));
    priceMovement.set(Positions.getPriceMovement(getTicker(), getLeadAccount()));
  }

  public void updateButtonStates() {
    // Example: trading allowed, position 0, one working order gives Cancel All on, Flatten off,
    // Flatten All on and Reverse off.
    if (destroyed) return;
    boolean allow = FeatureAccess.isTrade();
    buyMktButton.setDisable(!allow);
    breakEvenButton.setDisable(!allow);
    sellMktButton.setDisable(!allow);
    List<MWOrder> workingOrders = OrderUtil.findOpenOrders(getSelectedInstrument(), getLeadAccount());
    boolean noOpenOrders = Util.isEmpty(workingOrders);
    cancelAllButton.setDisable(!allow || noOpenOrders);
    float position = Positions.getPosition(getSelectedInstrument(), getAccount());
    boolean noPosition = !Positions.hasOpenPositions(getSelectedInstrument(), getAccount());
    flattenButton.setDisable(!allow || noPosition);
    flattenAllButton.setDisable(!allow || (noPosition && noOpenOrders));
    reverseButton.setDisable(!allow || position == 0);
    boolean disabled = isDisable();
    MWOrder defaultOrder = activeOrder.get();
    boolean hasTPOrders = false;
    MWInstrument instrument = getSelectedInstrument();
    if (instrument != null) {
      List<MWOrder> orders = OrderDirectory.getCancellableOrders(instrument);
      Account acct = getLeadAccount();
      // Replay orders are kept only when they belong to the lead account object itself; iterating
      // a copy allows removal from the list.
      if (acct != null && acct.isReplay()) {
        // replay: keep only the orders of the replay account
        List<MWOrder> tmp = new ArrayList<>(orders);
        for (MWOrder order : tmp) {
          if (order.getAccount() == acct) continue;
          orders.remove(order);
        }
      }
      hasTPOrders = !Util.isEmpty(orders);
    }
    for (Node node : (List<Node>)nodes) {
      // A disabled panel disables every widget. Otherwise a node's DisableCondition decides; a
      // node without one is re-enabled, and entry buttons follow qtyEditable of their
      // TRADE_CONTEXT.
      if (disabled) node.setDisable(true);
      else {
        ObservableMap props = node.getProperties();
        DisableCondition da = (DisableCondition)props.get("DISABLE_ACTION");
        if (da != null) da.onDisable(node, this, defaultOrder, position, hasTPOrders);
        else {
          try {
            if (node.isDisable()) {
              Enums.TPWidget widgetType = (Enums.TPWidget)props.get("WIDGET_TYPE");
              if (widgetType != null && widgetType.isEntryButton()) {
                node.setDisable(!((OrderEntryModel)props.get("TRADE_CONTEXT")).qtyEditableProperty().get());
              }
              else node.setDisable(false);
            }
          }
          catch (Exception e) {
            // Exceptions whose message starts with "Spinner.disable" are ignored; others are
            // printed with the node's class.
            if (!e.getMessage().startsWith("Spinner.disable")) {
              System.err.println(node.getClass().getName());
              e.printStackTrace();
            }
          }
        }
      }
    }
  }

  private void refreshPositionListener() {
    // Removing first keeps a single registration before re-adding for the lead account and
    // selected instrument; with either missing, P/L updates stop.
    Positions.removePLListener(plListener);
    Account account = getLeadAccount();
    MWInstrument instrument = getSelectedInstrument();
    if (account != null && instrument != null) {
      Positions.addPLListener(instrument, account.getAccountID(), plListener);
    }
    scheduleRefresh();
  }

  @Override
  public float getQuantity() {
    return quantity.get();
  }

  @Override
  public FloatProperty quantityProperty() {
    return quantity;
  }

  @Override
  public FloatProperty priceOffsetProperty() {
    return priceOffset;
  }

  @Override
  public Enums.TIF getTif() {
    return tifProperty.get();
  }

  public ObjectProperty activeOrderProperty() {
    return activeOrder;
  }

  @Override
  public ObjectProperty tifProperty() {
    return tifProperty;
  }

  public ObjectProperty instrumentProperty() {
    return selectedInstrument;
  }

  @Override
  public ObjectProperty tickerProperty() {
    return selectedAccountProperty;
  }

  public ObjectProperty chartInstrumentPropertyBound() {
    return chartInstrument;
  }

  @Override
  public ObjectProperty accountProperty() {
    return selectedAccount;
  }

  @Override
  public ExitStrategy getExitStrategy() {
    return exitStrategy.get();
  }

  /**
   * Widgets reading this property receive the position value.
   */
  @Override
  public FloatProperty offsetProperty() {
    return position;
  }

  @Override
  public DoubleProperty riskAmountProperty() {
    // Carries the unrealized P/L that plListener and updateValues write.
    return unrealizedPL;
  }

  @Override
  public FloatProperty getChartLinks() {
    // Returns the price-movement property, kept current from the ticker and lead account.
    return priceMovement;
  }

  @Override
  public FloatProperty priceProperty() {
    // Carries the average entry price from updateValues.
    return avgPrice;
  }

  @Override
  public BooleanProperty qtyLockedProperty() {
    // Returns bottomPanelEnabled, the same property the quantity field and selector were
    // constructed with.
    return bottomPanelEnabled;
  }
  @Override
  public void updated(Enums.ConfigOption opt) {
    // Only theme changes matter here, and they use the same debounced refresh.
    if (opt == Enums.ConfigOption.THEMES) {
      scheduleRefresh();
    }
  }

  public void showInstrumentChooser() {
    UIUtil.runOnFxThread(() -> {
      // No effect when attached or after destroy, since no chooser exists then.
      if (instrumentChooser != null) instrumentChooser.show();
    });
  }
}
