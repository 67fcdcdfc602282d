/*
 * Builds an order book panel: a JavaFX BorderPane with an order table in the center, a top area
 * holding a tool bar and/or quick-set quantity selector, and a bottom panel of widgets built from
 * settings, plus trade buttons that call AccountService and OrderUtil. It acts as the TradeContext
 * for those widgets and for the order table model, exposing the selected account, instrument,
 * ticker, quantity, TIF and exit strategy as JavaFX properties. A pick in instrumentSelection
 * leads to a ticker lookup in tickerSelection, then to the trade instrument in selectedInstrument,
 * unless the panel is attached to an AccountPanel and binds these to it. Account or instrument
 * changes re-register the P&L listener and schedule a position refresh, and global listeners keep
 * buttons and values current until destroy() removes them. Settings are saved and restored through
 * toJSON and fromJSON.
 */
package app.orderbook;

import app.bars.ReplaySource;
import bottompanel.BottomSettings;
import bottompanel.BottomWidget;
import pnl.PLListener;
import app.replay.AccountPanel;
import app.replay.SettingsWidget;
import app.replay.TemplateObject;
import app.trading.AccountComboBox;
import app.trading.DisableHandler;
import app.trading.PositionLabel;
import app.trading.PriceLabel;
import app.trading.QuantitySelector;
import app.trading.SpreadLabel;
import trading.TradeContext;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorStyle;
import com.melsanex.common.util.JsonUtil;
import com.melsanex.common.util.MapReader;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.ExitAttach;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OBSettingsOld;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.draw.settings.GenericTemplate;
import com.melsanex.platform.ui.table.DataTable;
import com.melsanex.platform.ui.util.ChartLinkButton;
import com.melsanex.platform.ui.util.ChartLinkable;
import com.melsanex.platform.ui.util.QuantityBox;
import com.melsanex.platform.ui.util.InstrumentChooser;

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
import javafx.collections.ObservableMap;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class OrderBookPanel extends BorderPane implements TemplateObject, TradeContext, ConfigListener, JsonSettingsCodec, ChartLinkable {
  /**
   * Settings object obtained from PlatformSettings. Every persisted choice made here (tb, qs,
   * quantity, TIF, width, spinner value, exit strategy) is written into it, and its listeners,
   * including settingsRefresh, react to notifyUpdated.
   */
  private OrderBookSettings settings = PlatformSettings.getInstance().getOrderBookSettings();
  /**
   * Order changes only affect button states, so the work is posted with UIUtil.runLater instead of
   * running inside the OrderDirectory callback.
   */
  private Runnable refreshOnOrders = () -> UIUtil.runLater(() -> updateButtons());
  /**
   * Registered with Positions and also run by scheduleRefresh; position values and button states
   * are refreshed together in one deferred task.
   */
  private Runnable refreshOnPositions = () -> UIUtil.runLater(() -> {
    updatePositionValues();
    updateButtons();
  });
  private OrderTableModel orderTableModel;
  private DataTable orderTable;
  private AccountComboBox accountCombo;
  private Button flattenButton, flattenAllButton, buyMarketButton, sellMarketButton, buyBidButton;
  private Button sellAskButton, cancelAllButton, reverseButton, breakEvenButton;
  private SpreadLabel orderEntryPanel;
  private PriceLabel positionPanel;
  private PositionLabel summaryPanel;
  private QuantityBox quantityPanel;
  private QuantitySelector quickSetPanel;
  private ChartLinkButton chartLinkPanel;
  private ToolBar toolBar = createToolBar();
  private InstrumentChooser popupPanel;
  private Spinner quantitySpinner;
  /**
   * Set while code itself changes the spinner or the stored spinner value, so the spinner listener
   * does not schedule quantityRefresh and echo the change back into settings.
   */
  private boolean updatingSpinner = false;
  /**
   * Nodes registered by bottom widgets through attachNode. updateButtons sets their disable state,
   * updateBottom disposes and clears them before rebuilding, and destroy disposes them.
   */
  private List disableableNodes = new ArrayList();
  private BooleanProperty toolBarVisible = new SimpleBooleanProperty(true);
  private BooleanProperty quickSetVisible = new SimpleBooleanProperty(true);
  private BooleanProperty tickerSyncEnabled = new SimpleBooleanProperty(false);
  /**
   * Set once by destroy. getAccount, updatePositionValues and updateButtons return early
   * afterwards, so deferred refresh tasks that fire later do nothing.
   */
  private boolean destroyed = false;
  /**
   * When non-null the panel is embedded in this AccountPanel and binds instrument, ticker and
   * account to it. When null the panel is standalone, with its own instrument chooser and chart
   * link button.
   */
  private AccountPanel chart = null;
  private ObjectProperty cursorStyle = new SimpleObjectProperty();
  /**
   * What the user picked. selectedInstrument below is the instrument actually traded, which
   * syncInstrument may replace with the underlying in cross-trade mode.
   */
  private ObjectProperty instrumentSelection = new SimpleObjectProperty();
  private ObjectProperty selectedInstrument = new SimpleObjectProperty();
  private MWInstrument instrument;
  private ObjectProperty accountSelection = new SimpleObjectProperty();
  private ObjectProperty tickerSelection = new SimpleObjectProperty();
  private Ticker ticker;
  private ObjectProperty exitStrategySelection = new SimpleObjectProperty();
  private ObjectProperty tifSelection = new SimpleObjectProperty();
  private BooleanProperty exitEnabled = new SimpleBooleanProperty(false);
  private FloatProperty quantity = new SimpleFloatProperty();
  private FloatProperty positionPrice = new SimpleFloatProperty();
  private FloatProperty position = new SimpleFloatProperty();
  private FloatProperty avgPrice = new SimpleFloatProperty();
  private DoubleProperty openPL = new SimpleDoubleProperty();
  private FloatProperty priceMovement = new SimpleFloatProperty();
  private ObjectProperty orderSelection = new SimpleObjectProperty();
  private BooleanProperty entryEnabled = new SimpleBooleanProperty(true);
  private BooleanProperty crossTrade = new SimpleBooleanProperty(false);
  private ObjectProperty chartLinkSelection = new SimpleObjectProperty();
  /**
   * Maps instruments to tickers: a private ReplaySource when standalone, the chart's sync state
   * when attached.
   */
  private ReplaySource tickerMapper;
  /**
   * Receives P&L pushes only for the instrument and account it was registered for, so its
   * instrument and accountId arguments are not checked. The pushed value goes to openPL, and
   * priceMovement is recomputed from the quote ticker and lead account.
   */
  private PLListener plListener = (instrument, accountId, value) -> {
    openPL.set(value);
    priceMovement.set(Positions.getPriceMovement(getQuoteTicker(), getLeadAccount()));
  };
  private ChangeListener accountListener = (observable, oldValue, newValue) -> {
    updatePLListener();
    fireContextChanged();
  };
  /**
   * Fires when the trade instrument changes. Quantity resets to that instrument's default, which
   * is 1 when there is no instrument, before the context change is announced.
   */
  private ChangeListener instrumentListener = (observable, oldValue, newValue) -> {
    updatePLListener();
    quantity.set(getDefaultQuantity());
    fireContextChanged();
  };
  private UpdateListener updateListener = () -> fireContextChanged();
  private Align alignment;
  /**
   * Runs on the FX thread. chart.relayout is called only when the alignment differs from the value
   * cached at the previous refresh, and then the cache is updated. The spinner is set under
   * updatingSpinner so this write does not loop back into settings.
   */
  private Runnable settingsRefresh = () -> UIUtil.runOnFxThread(() -> {
    refreshLayout();
    if (chart != null && alignment != settings.getAlignment()) chart.relayout();
    alignment = settings.getAlignment();
    updatingSpinner = true;
    quantitySpinner.getValueFactory().setValue(settings.getSpinnerValue());
    updatingSpinner = false;
  });
  /**
   * Runs 50 ms after a user spinner edit. If the spinner shows 5 and settings already hold 5 it
   * returns, so no needless notifyUpdated round trip happens; otherwise it stores the value and
   * notifies settings listeners.
   */
  private Runnable quantityRefresh = () -> {
    int quantity = CommonUtil.toInt(quantitySpinner.getValue());
    if (quantity == settings.getSpinnerValue()) return;
    updatingSpinner = true;
    settings.setSpinnerValue(quantity);
    settings.notifyUpdated();
    updatingSpinner = false;
  };

  /**
   * Defers refreshOnPositions by 100 ms through TaskScheduler instead of running it immediately.
   */
  private void scheduleRefresh() {
    TaskScheduler.schedule(refreshOnPositions, 100L);
  }

  /**
   * Standalone panel with no owning AccountPanel.
   */
  public OrderBookPanel(MWInstrument instrument) {
    this((AccountPanel)null, instrument);
  }

  /**
   * The order of steps matters. accountSelection is replaced by the chart's property before the
   * bidirectional bind, and the listeners on instrumentSelection and tickerSelection are added
   * before the binding or setInstrument at the end, so the initial value flows through them.
   */
  public OrderBookPanel(AccountPanel chart, MWInstrument instrument) {
    setMinWidth(300);
    if (chart != null) setPrefWidth(400);

    this.chart = chart;
    // An attached panel shares the chart's ticker mapping; a standalone one gets its own.
    tickerMapper = (chart == null ? new ReplaySource() : chart.getSyncState());

    // Build Order Panel
    orderTable = new DataTable();
    orderTableModel = new OrderTableModel(settings, orderTable);
    orderTable.setModel(orderTableModel);

    // Account combo box
    accountCombo = new AccountComboBox();
    accountCombo.instrumentProperty().bind(instrumentSelection);
    // When attached, the field itself is replaced by the chart's account property, so panel and
    // chart share one property. When standalone, it starts with the combo's first account, if any.
    if (chart != null) accountSelection = chart.accountProperty();
    else {
      List accounts = accountCombo.getItems();
      if (accounts.size() > 0) accountSelection.set(accounts.get(0));
    }
    accountCombo.selectedAccountProperty().bindBidirectional(accountSelection);
    if (accountSelection.get() != null) accountCombo.setAccount((Account)accountSelection.get());
    accountCombo.selectedAccountProperty().addListener(accountListener);
    quantityPanel = new QuantityBox(instrumentSelection, quantity, exitEnabled);
    quickSetPanel = new QuantitySelector(instrumentSelection, quantity, exitEnabled);

    // Only standalone panels register as ChartLinkable and show a link button. destroy unregisters
    // in both cases.
    if (chart == null) {
      chartLinkPanel = new ChartLinkButton(chartLinkSelection, true);
      ChartLinkable.register(this);
    }

    String padding = "-fx-padding: 0.333333em;";
    cancelAllButton = createWarningButton("BTN_CANCEL_ALL", (ae) -> {OrderUtil.cancelAll2(getTradeInstrument(), getAccount(), this);});
    cancelAllButton.setMinWidth(80);
    cancelAllButton.setStyle(padding);
    // Flatten, reverse and break-even are passed to runTradeAction. Cancel-all, flatten-all and
    // the four entry buttons call the services directly.
    flattenButton = createButton("BTN_FLATTEN", (ae) -> {runTradeAction(() -> {
      AccountService.flatten(getAccount(), getTradeInstrument(), true, this);});});
    flattenButton.setMinWidth(65);
    flattenButton.setStyle(padding);
    flattenAllButton = createWarningButton("BTN_FLATTEN_ALL", (ae) -> {OrderUtil.cancelAndFlattenAll2(getTradeInstrument(), getAccount(), this);});
    flattenAllButton.setMinWidth(75);
    flattenAllButton.setStyle(padding);
    reverseButton = createButton("BTN_REVERSE", (ae) -> {runTradeAction(() -> {AccountService.reverse(getAccount(), getTradeInstrument(), this);});});
    reverseButton.setMinWidth(70);
    reverseButton.setStyle(padding);
    // Entry orders use getQuoteTicker, which can differ from the displayed ticker in cross-trade
    // mode, the quantity box value, and the current TIF and exit strategy.
    buyMarketButton = createBuyButton("BTN_BUY_MKT", (Event ae) -> {
      AccountService.buyMarket(getQuoteTicker(), getAccount(), quantityPanel.getQuantity(), getTif(), getExitStrategy(), this);
    });
    buyMarketButton.setMinWidth(75);
    buyMarketButton.setStyle(padding);
    sellMarketButton = createSellButton("BTN_SELL_MKT", (Event ae) -> {
      AccountService.sellMarket(getQuoteTicker(), getAccount(), quantityPanel.getQuantity(), getTif(), getExitStrategy(), this);
    });
    sellMarketButton.setMinWidth(70);
    sellMarketButton.setStyle(padding);
    buyBidButton = createBuyButton("BTN_BUY_BID", (Event ae) -> {
      AccountService.buyBid(getQuoteTicker(), getAccount(), quantityPanel.getQuantity(), getTif(), 0, getExitStrategy(), this);
    });
    buyBidButton.setMinWidth(75);
    buyBidButton.setStyle(padding);
    sellAskButton = createSellButton("BTN_SELL_ASK", (Event ae) -> {
      AccountService.sellAsk(getQuoteTicker(), getAccount(), quantityPanel.getQuantity(), getTif(), 0, getExitStrategy(), this);
    });
    sellAskButton.setMinWidth(70);
    sellAskButton.setStyle(padding);
    breakEvenButton = createButton("BTN_BREAK_EVEN", (ae) -> {runTradeAction(() -> {AccountService.breakEven(getAccount(), getTradeInstrument(), 0, this);});});
    breakEvenButton.setMinWidth(65);
    breakEvenButton.setStyle(padding);
    // Range 1 to 99999, step 1, starting from the stored value. User edits are saved 50 ms later
    // by quantityRefresh, and edits made by code are skipped through updatingSpinner.
    quantitySpinner = createSpinner(settings.getSpinnerValue(), 1, 99999, 1);
    quantitySpinner.valueProperty().addListener((ChangeListener)((o, ov, nv) -> {
      if (updatingSpinner) return;
      TaskScheduler.schedule(quantityRefresh, 50);
    }));

    // Tool bar order is: spacer, instrument chooser (standalone only), quantity box, filler, link
    // button (standalone only), spinner, settings widget, preferences, and a close button
    // (attached only).
    List nodes = new ArrayList();
    nodes.add(createSpacer(2));
    if (chart == null) {
      popupPanel = new InstrumentChooser(instrumentSelection, false);
      nodes.add(popupPanel);
      nodes.add(createSpacer(2));
    }
    nodes.add(quantityPanel);
    nodes.add(createFiller());
    if (chart == null) nodes.add(chartLinkPanel);
    nodes.add(quantitySpinner);

    nodes.add(new SettingsWidget(this));
    nodes.add(createIconButton(Enums.Icon.PREFERENCES, "ORDER_BOOK_PREFERENCES", (ae) -> {openWindow();}));
    if (chart != null) {
      nodes.add(createIconButton(Enums.Icon.CLOSE, "CLOSE_PANEL", (ae) -> {chart.setOrderBookVisible(false);}));
    }
    toolBar.getItems().setAll(nodes);

    Positions.addListener(refreshOnPositions);
    // Saves the visibility under "tb", then rebuilds both top and bottom areas.
    toolBarVisible.addListener((ChangeListener)((o, ov, nv) -> {
      settings.set("tb", nv);
      updateToolBar();
      updateBottom();
    }));
    // Caches the instrument. When standalone, the ticker is looked up later on the UI queue, which
    // fires the ticker listener below, and the pick is linked to other linked views.
    instrumentSelection.addListener((ChangeListener)((o, ov, nv) -> {
      this.instrument = (MWInstrument)nv;
      if (chart == null) {
        UIUtil.runLater(() -> tickerSelection.set(tickerMapper.getTicker((MWInstrument)nv)));
        PlatformUiUtil.linkInstrument(this, (MWInstrument)nv);
      }
    }));
    // Caches the ticker and recomputes the trade instrument. The order table gets the ticker only
    // when ticker sync is enabled.
    tickerSelection.addListener((ChangeListener)((o, ov, nv) -> {
      ticker = (Ticker)nv;
      syncInstrument();
      if (!this.isTickerSyncEnabled()) return;
      orderTableModel.setTicker((Ticker)nv);
      scheduleRefresh();
    }));
    // Enabling sync gives the table the current ticker; disabling passes null. Nothing happens
    // while no instrument is set.
    tickerSyncEnabled.addListener((ChangeListener)((o, ov, nv) -> {
      if (getInstrument5() == null) return;
      orderTableModel.setTicker(((Boolean)nv).booleanValue() ? ticker : null);
      scheduleRefresh();
    }));

    // Attached panels bind all three selections to the chart. Standalone panels set the
    // instrument, which fires the listener above.
    if (chart != null) {
      instrumentSelection.bind(chart.instrumentSelectionProperty());
      tickerSelection.bind(chart.tickerProperty());
      selectedInstrument.bind(chart.instrumentProperty());
    }
    else setInstrument(instrument);
    quickSetVisible.addListener((ChangeListener)((o, ov, nv) -> {
      settings.set("qs", nv);
      UIUtil.runOnFxThread(() -> {updateToolBar();});
    }));
    // Initial P&L registration uses getAccountId, which can fall back to the instrument's default
    // account. Later registrations in updatePLListener use the lead account only.
    if (getAccount() != null) Positions.addPLListener(getTradeInstrument(), getAccountId(), plListener);

    // Saves the strategy id, or null when cleared, mirrors the choice to the chart when attached,
    // and announces the change.
    exitStrategySelection.addListener((ChangeListener)((obs, ov, nv) -> {
      settings.set("exitStrategy", nv == null ? null : ((ExitStrategy)nv).getId());
      if (chart != null) chart.exitStrategyProperty().set(nv);
      fireContextChanged();
    }));
    cursorStyle.addListener((ChangeListener)((observable, ov, nv) -> {
      if (nv == null) orderTable.setCursor(null);
      else orderTable.setCursor(((CursorStyle)nv).getCursor());
    }));
    // TIF falls back from the stored value to the instrument's default, and to GTC when there is
    // no instrument.
    TIF tif = settings.getTIF();
    if (tif == null) tif = instrument == null ? TIF.GTC : instrument.getDefaultTIF();
    tifSelection.set(tif);
    // These save listeners are added after the initial tifSelection.set, so the initial value is
    // not written back; later changes are saved.
    quantity.addListener((o, ov, nv) -> {settings.setQuantity(CommonUtil.toDouble((Number)nv));});
    tifSelection.addListener((ChangeListener)((o, ov, nv) -> {settings.setTIF((TIF)nv);}));

    // Every listener registered here is removed again in destroy.
    selectedInstrument.addListener(instrumentListener);
    settings.addListener(settingsRefresh);
    PlatformSettings.addListener(this);
    ExitStrategy.addListener(updateListener);
    OrderDirectory.addListener(refreshOnOrders);
    setCenter(orderTable);
    orderTableModel.setTradeContext(this);

    updateBottom();
    updateToolBar();

    // Only positive widths are saved, so a zero width reported during layout does not overwrite
    // the stored one.
    widthProperty().addListener((ChangeListener)((observable, oldValue, newValue)-> {
      if (newValue != null && ((Number)newValue).doubleValue() > 0) settings.setWidth(((Number)newValue).doubleValue());
    }));
    // Toggling cross-trade recomputes the trade instrument through syncInstrument.
    crossTrade.addListener((ChangeListener)((observable, oldValue, newValue) -> syncInstrument()));
    scheduleRefresh();
  }

  @Override
  public ReplaySource getSyncState() {
    return tickerMapper;
  }

  @Override
  public void setAccount(Account acct) {
    accountSelection.set(acct);
  }

  boolean isChartAttached() {
    return chart != null;
  }

  @Override
  public GenericTemplate.ObjectType getObjectType() {
    return GenericTemplate.ObjectType.ORDER_BOOK;
  }

  @Override
  public void setProperties(Map properties) {
    // Applies a template map. Width is handled first: the chart relays out, or an owning
    // OrderBookWindow2 is resized. The whole map is then loaded through fromJSON. Exceptions are
    // printed and swallowed, so a map can be left partly applied.
    try {
      MapReader tm = new MapReader(properties);
      if (tm.containsKeys(new Object[] {"width"})) {
        setWidth(tm.getDouble("width"));
        if (chart != null) chart.relayout();
        else if (getOwnerWindow() instanceof OrderBookWindow2) getOwnerWindow().setWidth(tm.getDouble("width"));
      }
      fromJSON(new JSONObject(properties));
      if (chart != null) chart.relayout();
    } catch (Exception e) { e.printStackTrace(); }
  }

   /**
    * Attached panels return at once because selectedInstrument is bound to the chart. In
    * cross-trade mode, an instrument with an underlying trades that underlying; if the underlying
    * lookup yields null, or cross-trade is off, the picked instrument itself is traded.
    */
   private void syncInstrument() {
    if (chart != null) return;
    MWInstrument inst = getInstrument5();
    if (isCrossTrade() && SymbolUtil.hasUnderlying(inst)) {
      MWInstrument equity = SymbolUtil.getUnderlying(inst);
      if (equity != null) {
        selectedInstrument.set(equity);
        return;
      }
    }
    selectedInstrument.set(inst);
  }

  @Override
  public Ticker getTicker() {
    return ticker;
  }

  @Override
  public Account getAccount() {
    // Returns null after destroy. Otherwise it returns the combo selection, then the combo's first
    // item, then null when the combo is empty.
    if (destroyed) return null;
    Account acct = accountCombo.getAccount();
    if (acct != null) return acct;
    List accounts = accountCombo.getItems();
    if (accounts.size() > 0) return (Account)accounts.get(0);
    return null;
  }

  /** Returns the lead account for the selected account. */
  private Account getLeadAccount() {
    Account acct = getAccount();
    if (acct == null) return null;
    return acct.getLeadAccount();
  }

  @Override
  public void attachNode(Node node) {
    // Duplicates are ignored, so a node is disposed and updated once.
    if (!disableableNodes.contains(node)) disableableNodes.add(node);
  }

  @Override
  public AccountPanel getOrderService() {
    return chart;
  }

  @Override
  public float getQuantity() {
    return quantity.get();
  }

  @Override
  public TIF getTif() {
    return (TIF)tifSelection.get();
  }

  @Override
  public ExitStrategy getExitStrategy() {
    return (ExitStrategy)exitStrategySelection.get();
  }

  @Override
  public ObjectProperty exitStrategyProperty() {
    return exitStrategySelection;
  }

  @Override
  public FloatProperty quantityProperty() {
    return quantity;
  }

  @Override
  public FloatProperty offsetProperty() {
    return positionPrice;
  }

  @Override
  public BooleanProperty riskQtyValidProperty() {
    return exitEnabled;
  }

  @Override
  public ObjectProperty tifProperty() {
    return tifSelection;
  }

  @Override
  public ObjectProperty expiryDateProperty() {
    return orderSelection;
  }

  @Override
  public FloatProperty stopPriceProperty() {
    return position;
  }

  @Override
  public BooleanProperty riskEnabledProperty() {
    return entryEnabled;
  }

  @Override
  public FloatProperty limitPriceProperty() {
    return avgPrice;
  }

  @Override
  public DoubleProperty riskAmountProperty() {
    return openPL;
  }

  @Override
  public FloatProperty getAvailableLinks() {
    return priceMovement;
  }

  @Override
  public ObjectProperty tickerProperty() {
    return tickerSelection;
  }

  public ObjectProperty instrumentProperty3() {
    return instrumentSelection;
  }

  @Override
  public ObjectProperty instrumentProperty() {
    return selectedInstrument;
  }

  /** Ticker used to send out an order to be quoted. */
  @Override
  public Ticker getQuoteTicker() {
    // Attached panels delegate to the chart. A null ticker is returned as is. When the trade
    // instrument's key differs from the ticker's key, as when cross-trade swaps in the underlying,
    // the ticker for the trade instrument is looked up through tickerMapper instead.
    if (chart != null) return chart.getQuoteTicker();
    Ticker tickerSelection = getTicker();
    if (tickerSelection == null) return tickerSelection;
    MWInstrument instSelection = (MWInstrument)selectedInstrument.get();
    if (instSelection != null && !CommonUtil.isEqual(tickerSelection.getKey(), instSelection.getKey())) return tickerMapper.getTicker(instSelection);
    return tickerSelection;
  }

  /** The behavior for submitting an exit when submitting an entry order. */
  @Override
  public ExitAttach getExitAttach() {
    return settings.getExitAttach();
  }

  @Override
  public boolean isActive() {
    return settings.isActive();
  }

  public Align getAlignment() {
    return settings.getAlignment();
  }

  @Override
  public ObjectProperty accountProperty() {
    return accountSelection;
  }

  private float getDefaultQuantity() {
    MWInstrument inst = getTradeInstrument();
    // Falls back to 1 when there is no trade instrument.
    return inst == null ? 1 : inst.getDefaultQuantity();
  }

  public boolean isCrossTrade() {
    return crossTrade.get();
  }

  public void setCrossTrade(boolean value) {
    crossTrade.set(value);
  }

  public void openWindow() {
    // The static activePanel is set before the window is built, so the window can find this panel.
    OrderBookSettings.activePanel = this;
    OrderBookWindow panel = new OrderBookWindow(settings, this);
    panel.show();
  }

  @Override
  public ChartLink getChartLink() {
    return (ChartLink)chartLinkSelection.get();
  }

  @Override
  public void setChartLink(ChartLink link) {
    chartLinkSelection.set(link);
  }

  public ObjectProperty chartLinkProperty() {
    return chartLinkSelection;
  }

  /**
   * Clean up variables & listeners.
   */
  @Override
  public void destroy() {
    // Safe to call twice because the flag returns early. Each global listener added in the
    // constructor is removed, attached nodes are disposed, properties are unbound, child controls
    // are destroyed, and references are nulled. After this, getAccount returns null.
    if (destroyed) return;
    destroyed = true;
    ChartLinkable.unregister(this);
    for (Node node : (List<Node>)disableableNodes) UIUtil.dispose(node);
    PlatformSettings.removeListener(this);
    settings.removeListener(settingsRefresh);
    ExitStrategy.removeListener(updateListener);
    OrderDirectory.removeListener(refreshOnOrders);
    Positions.removeListener(refreshOnPositions);
    release(this);
    instrumentSelection.unbind();
    selectedInstrument.removeListener(instrumentListener);
    selectedInstrument.unbind();
    if (popupPanel != null) popupPanel.destroy();
    accountCombo.selectedAccountProperty().unbindBidirectional(accountSelection);
    accountCombo.selectedAccountProperty().removeListener(accountListener);
    accountCombo.destroy();
    Positions.removePLListener(plListener);
    quickSetPanel.destroy();
    quantityPanel.destroy();
    cursorStyle.unbind();
    quickSetVisible.unbind();
    tickerSelection.unbind();
    toolBarVisible.unbind();
    popupPanel = null;
    chart = null;
    accountCombo = null;
    quickSetPanel = null;
    quantityPanel = null;
    if (positionPanel != null) positionPanel.destroy();
    positionPanel = null;
    if (summaryPanel != null) summaryPanel.destroy();
    summaryPanel = null;
    if (orderEntryPanel != null) orderEntryPanel.destroy();
    orderEntryPanel = null;
  }

  @Override
  public OrderExpiry getOrderExpiry() {
    return (OrderExpiry)settings.getEnum("orderExpiry");
  }

  @Override
  public String toJSON() {
    // Starts from the settings map. Standalone panels add the account ID (only for non-replay
    // accounts), the chart link name, and crossTrade only when it is true.
    Map map = settings.toJson();
    if (chart == null) {
      Account acct = getAccount();
      if (acct != null && !acct.isReplay()) map.put("accountID", acct.getAccountID());
      if (chartLinkSelection.get() != null) map.put("link", ((ChartLink)chartLinkSelection.get()).name());
      if (isCrossTrade()) map.put("crossTrade", true);
    }
    return JsonUtil.toJson(map);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void fromJSON(JSONObject json) {
    // JSON without a "version" key is read as legacy OBSettingsOld data, copied into settings and
    // announced; versioned JSON is loaded directly.
    if (json == null) return;
    if (!json.has("version")) {
      OBSettingsOld old = new OBSettingsOld();
      old.fromJSON(json);
      old.copyTo(settings);
      settings.notifyUpdated();
    }
    else settings.fromJson(json.toMap());

    // The saved account is restored only when sync is off and the ID still resolves to an account.
    if (!isSyncEnabled()) {
      String accountID = json.str("accountID");
      if (!CommonUtil.isBlank(accountID) && AccountService.getAccount(accountID) != null) accountCombo.setAccount(AccountService.getAccount(accountID));
    }
    if (json.has("link")) {
      // An unknown link name is printed and ignored, leaving the current link.
      try { chartLinkSelection.set(ChartLink.valueOf(json.str("link"))); }
      catch (Exception e) { e.printStackTrace(); }
    }
    MWInstrument inst = getInstrument5();
    TIF tif = settings.getTIF();
    if (tif == null) tif = inst == null ? TIF.GTC : inst.getDefaultTIF();
    tifSelection.set(tif);
    // A stored 0 means the instrument default. A value below the instrument minimum is raised, for
    // example a stored 0.5 with a minimum of 1 becomes 1.
    float quantity = (float)settings.getQuantity();
    if (quantity == 0.0f) quantity = getDefaultQuantity();
    if (inst != null && quantity < inst.getMinQuantity()) quantity = inst.getMinQuantity();
    this.quantity.set(quantity);
    // crossTrade changes only when the key is present, so older JSON keeps the current mode.
    if (json.has("crossTrade")) crossTrade.set(json.is("crossTrade"));
    if (settings.has("exitStrategy")) exitStrategySelection.set(ExitStrategy.getById((String)settings.get("exitStrategy")));

    updatingSpinner = true;
    quantitySpinner.getValueFactory().setValue(settings.getSpinnerValue());
    updatingSpinner = false;

    refreshLayout();
    alignment = settings.getAlignment();
    double width = settings.getWidth();
    if (width > 0) setWidth(width);
  }

  /**
   * Rebuilds the top and bottom areas on the FX thread.
   */
  void refreshLayout() {
    UIUtil.runOnFxThread(() -> {
      updateToolBar();
      updateBottom();
    });
  }

  public OrderBookSettings getSettings() {
    return settings;
  }

  @Override
  public Map getTemplateProperties() {
    return settings.toJson();
  }

  @Override
  public MWInstrument getInstrument5() {
    return instrument;
  }

  @Override
  public void setInstrument(MWInstrument instrument) {
    instrumentSelection.set(instrument);
  }

  private String getAccountId() {
    Account acct = getAccount();
    // Falls back to the instrument's default account and then to its lead account, so P&L can be
    // tracked before any account is chosen.
    if (acct == null) acct = AccountService.getDefaultAccount(getInstrument5());
    if (acct != null) acct = acct.getLeadAccount();
    return acct == null ? null : acct.getAccountID();
  }

  public BooleanProperty toolBarVisibleProperty() {
    return toolBarVisible;
  }

  public BooleanProperty quickSetVisibleProperty() {
    return quickSetVisible;
  }

  public boolean isTickerSyncEnabled() {
    return tickerSyncEnabled.get();
  }

  public void setTickerSyncEnabled(boolean enabled) {
    tickerSyncEnabled.set(enabled);
  }

  public BooleanProperty tickerSyncEnabledProperty() {
    return tickerSyncEnabled;
  }

  Button getButton(String key) {
    // Maps setting keys to trade buttons; unknown keys give null.
    switch(key) {
      case "cancelAll": return cancelAllButton;
      case "flatten": return flattenButton;
      case "flattenAll": return flattenAllButton;
      case "reverse": return reverseButton;
      case "buyMkt": return buyMarketButton;
      case "sellMkt": return sellMarketButton;
      case "buyBid": return buyBidButton;
      case "sellAsk": return sellAskButton;
      case "breakEven": return breakEvenButton;
      default: return null;
    }
  }

  /** Shows the tool bar and/or the quick set panel at the top according to the settings. */
  private void updateToolBar() {
    boolean toolBar = settings.is("tb");
    boolean quickSet = settings.is("qs");
    // With tb only, the tool bar is shown; with qs only, the quick-set panel; with both, a new
    // VBox holding the tool bar above the quick-set panel; with neither, no top area.
    if (toolBar && !quickSet) setTop(this.toolBar);
    else if (quickSet && !toolBar) setTop(quickSetPanel);
    else if (toolBar && quickSet) setTop(new VBox(this.toolBar, quickSetPanel));
    else setTop(null);
  }

  @SuppressWarnings("unchecked")
  private void updateBottom() {
    // When the bottom panel is enabled, previously attached nodes are disposed and cleared first,
    // because widget.createNode(this) registers fresh ones through attachNode.
    BottomSettings bottomSettings = (BottomSettings)settings.get("bottomPanel");
    VBox vbox = new VBox();
    boolean stratEnabled = false;
    if (settings.is("bottomPanelEnabled")) {
      for (Node node : (List<Node>)disableableNodes) UIUtil.dispose(node);
      disableableNodes.clear();
      for (BottomWidget widget : (List<BottomWidget>)bottomSettings.getWidgets()) {
        if (widget.isType(TPWidget.EXIT_STRATEGY)) stratEnabled = true;
        Node pane = widget.createNode(this);
        if (pane != null) vbox.getChildren().add(pane);
      }
      BorderPane.setMargin(vbox, createInsets(0, 0, 2, 0));
    }
    // Without an EXIT_STRATEGY widget, including when the bottom panel is disabled, the exit
    // strategy is cleared in both settings and selection, and exitEnabled goes false.
    if (!stratEnabled) {
      settings.set("exitStrategy", null);
      exitStrategySelection.set(null);
      exitEnabled.set(false);
    }
    // An empty VBox is still set when the bottom panel is disabled, which replaces any old
    // widgets.
    setBottom(vbox);
    updateButtons();
  }

  /** Updates avgPrice, position, openPL and price movement for the selected instrument and account. */
  private void updatePositionValues() {
    // Nothing is updated without a trade instrument and a non-blank account ID. Average price and
    // position use the lead account; P&L uses the ID from getAccountId.
    if (destroyed) return;
    MWInstrument inst = getTradeInstrument();
    String accountID = getAccountId();
    if (inst == null || CommonUtil.isBlank(accountID)) return;
    avgPrice.set(Positions.getAvgPrice(inst, getLeadAccount()));
    position.set(Positions.getPosition(inst, getLeadAccount()));
    openPL.set(Positions.getPL(inst, accountID));
    priceMovement.set(Positions.getPriceMovement(getQuoteTicker(), getLeadAccount()));
  }

  /**
   * Refresh button enables/disables.
   */
  @Override
  public void updateButtons() {
    if (destroyed) return;
    // Trade buttons need a live edition.
    boolean live = BuildEdition.isLive();
    buyMarketButton.setDisable(!live);
    breakEvenButton.setDisable(!live);
    sellMarketButton.setDisable(!live);
    boolean noOrders = CommonUtil.isEmpty(OrderUtil.getOpenOrders(getTradeInstrument(), getLeadAccount()));
    // Cancel-all needs open orders and flatten needs open positions.
    cancelAllButton.setDisable(!live || noOrders);
    float posnQty = Positions.getPosition(getTradeInstrument(), getAccount());
    boolean posnsExist = Positions.hasOpenPositions(getTradeInstrument(), getAccount());
    flattenButton.setDisable(!live || !posnsExist);
    // && binds tighter than ||, so flatten-all is disabled only when there are neither positions
    // nor orders. For example, with no position but one open order it stays enabled.
    flattenAllButton.setDisable(!live || !posnsExist && noOrders);
    // Reverse needs a non-zero position, so it is disabled at 0.
    reverseButton.setDisable(!live || posnQty == 0);

    // Update disableable buttons
    boolean adapterDisabled = isDisable();
    MWOrder selectedOrder = (MWOrder)orderSelection.get();
    boolean cancelablePosition_ = false;
    MWInstrument instrument = getTradeInstrument();
    if (instrument != null) {
      List<MWOrder> orders = OrderDirectory.getCancellableOrders(instrument);
      Account acct = getLeadAccount();
      // For a replay lead account, only cancellable orders whose account is that same object
      // count.
      if (acct != null && acct.isReplay()) {
        for (MWOrder order : new ArrayList<>(orders)) {
          if (order.getAccount() == acct) continue;
          orders.remove(order);
        }
      }
      cancelablePosition_ = !CommonUtil.isEmpty(orders);
    }
    // A disabled panel disables every attached node. Otherwise a node's DISABLE_ACTION handler
    // decides. Without a handler, a disabled node is re-enabled, except entry buttons, which
    // follow their trade context's riskEnabled property.
    for (Node node : (List<Node>)disableableNodes) {
      if (adapterDisabled) node.setDisable(true);
      else {
        ObservableMap props = node.getProperties();
        DisableHandler handler = (DisableHandler)props.get("DISABLE_ACTION");
        if (handler != null) handler.onDisable(node, this, selectedOrder, posnQty, cancelablePosition_);
        else {
          try {
            if (node.isDisable()) {
              TPWidget wType = (TPWidget)props.get("WIDGET_TYPE");
              if (wType != null && wType.isEntryButton()) node.setDisable(!((TradeContext)props.get("TRADE_CONTEXT")).riskEnabledProperty().get());
              else node.setDisable(false);
            }
          } catch (Exception e) {
            // Exceptions whose message starts with "Spinner.disable" are silenced; any others
            // print the node class and the stack trace.
            if (!e.getMessage().startsWith("Spinner.disable")) {
              System.err.println(node.getClass().getName());
              e.printStackTrace();
            }
          }
        }
      }
    }
  }

  /** Re-registers the P&L listener for the selected instrument and lead account. */
  private void updatePLListener() {
    // Removing first keeps at most one registration. If there is no lead account or instrument,
    // nothing is re-added, but the refresh is still scheduled.
    Positions.removePLListener(plListener);
    Account acct = getLeadAccount();
    MWInstrument inst = getTradeInstrument();
    if (acct != null && inst != null) Positions.addPLListener(inst, acct.getAccountID(), plListener);
    scheduleRefresh();
  }

  @Override
  public void updated(ConfigOption option) {
    // Only a THEMES change triggers a refresh.
    if (option == ConfigOption.THEMES) scheduleRefresh();
  }

  public void showPopup() {
    // Attached panels have no chooser, so this does nothing for them.
    UIUtil.runLater(() -> {if (popupPanel != null) popupPanel.show();});
  }
}
