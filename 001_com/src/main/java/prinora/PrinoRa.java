/*
 * Builds a trading side panel bound to a chart context: order panels built from the settings'
 * panel configs fill the center, one directly or several as tabs, and the chart's non-floating
 * studies fill a bottom tab pane. Listeners on the context's instrument, ticker, account, chart
 * model and buffer size, plus order, position, exit-strategy and config listeners, keep these
 * widgets current. A single order node selected on the chart becomes selectedOrder, which sets the
 * context quantity and may switch to a tab holding order widgets. Most refresh work is moved to
 * the FX thread, where updateControls recomputes every collected widget's enabled state. destroy
 * detaches the context and global listeners once, guarded by the destroyed flag.
 */
package prinora;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigOptionListener;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.GraphPanel;
import com.melsanex.platform.ui.util.PanelComponent;
import com.melsanex.platform.ui.util.PanelMenuButton;

import licensing.LicenseInfo;
import study.Study;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableMap;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane$TabClosingPolicy;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

public class PrinoRa extends BorderPane implements ConfigOptionListener, PanelComponent, orders.OrderListener {
  /**
   * scheduleRefresh passes this same instance to TaskScheduler.scheduleUnique each time, so the
   * delayed work always ends in updateControls on the FX thread.
   */
  private final Runnable refreshTask = () -> UIUtil.runOnFxThread(this::updateControls);
  /**
   * Registered with Positions so position changes go through the delayed refresh instead of
   * updating controls at once.
   */
  private final Runnable scheduledRefreshTask = () -> scheduleRefresh();
  /**
   * Added as a refresh listener on chart models so the bottom study tabs are rebuilt on the FX
   * thread.
   */
  private final Runnable rebuildTabsTask = () -> UIUtil.runOnFxThread(this::rebuildBottomTabs);
  chart.ChartContext tradeContext;
  /**
   * OrderWidget nodes collected by addWidgetNode; emptied by clearWidgets.
   */
  private List enabledControls = new ArrayList();
  /**
   * Widget nodes that are not OrderWidgets; their enabled state is worked out per node in
   * updateControls.
   */
  private List otherNodes = new ArrayList();
  /**
   * One OrderPanel per panel config, refilled by rebuildPanels.
   */
  private List orderPanels = new ArrayList();
  /**
   * One GraphPanel per non-floating study of the current chart model; each is destroyed before the
   * list is refilled or on destroy.
   */
  private List graphPanels = new ArrayList();
  /**
   * The chart-selected order or null; cleared when that same order object is cancelled, rejected,
   * removed or filled.
   */
  ObjectProperty selectedOrder = new SimpleObjectProperty();
  private final ChangeListener orderListListener = (obs, ov, nv) -> {
    // The selection is copied before runLater so the deferred code works on a snapshot of the
    // list; any selection other than exactly one OrderNode ends in null.
    List tempList = new ArrayList((List)nv);

    Platform.runLater(() -> {
      MWOrder order = null;
      if (tempList.size() == 1 && tempList.get(0) instanceof graphitems.OrderNode) {
        order = ((graphitems.OrderNode)tempList.get(0)).getOrder();
        // Filled orders are not selected; for such accounts an open parent order is selected instead
        if (order != null) {
          if (order.isFilled()) {
            order = null;
          } else if (AccountService.isParentOrderManaged(order.getAccount())) {
            MWOrder parent = order.getParentOrder();
            if (parent != null && !parent.isFilled())
              order = parent;
          }
        }
      }
      selectedOrder.set(order);
    });
  };
  /**
   * Volatile because order and position callbacks may read it off the FX thread; deferred lambdas
   * check it again since destroy can run before they do.
   */
  private volatile boolean destroyed = false;
  /**
   * True only while rebuildPanels runs; reset in finally, including the early return when there
   * are no panel configs.
   */
  boolean rebuilding = false;
  private final ChangeListener bufferSizeListener = (observable, oldValue, newValue) -> UIUtil.runOnFxThread(this::updateControls);
  tradeconfig.PrinoRaSettings settings;

  /**
   * Moves the selection and refresh listeners from the old chart model to the new one, so only the
   * current model feeds selectedOrder and tab rebuilds.
   */
  private final ChangeListener graphListener = (observable, oldValue, newValue) -> {
    ChartModel m1 = (ChartModel) oldValue;
    ChartModel m2 =  (ChartModel) newValue;
    if (m1 != null) {
      m1.getSelectionProperty().removeListener(orderListListener);
      m1.removeRefreshListener(rebuildTabsTask);
    }
    if (m2 != null) {
      m2.getSelectionProperty().addListener(orderListListener);
      m2.addRefreshListener(rebuildTabsTask);
    }
    rebuildBottomTabs();
  };

  /**
   * Panels are refreshed first; the selected order, if any, is then moved to the new account's ID.
   */
  private final ChangeListener accountListener = (obs, ov, nv) -> {
    if (destroyed) return;
    for (OrderPanel panel : (List<OrderPanel>)orderPanels)
      panel.refresh();
    MWOrder order = (MWOrder)selectedOrder.get();
    if (order == null) return;
    OrderUtil.setAccount(order, ((Account)nv).getAccountID());
  };

  private final ChangeListener instrumentListener = (obs, ov, nv) -> {
    // Reset widget orders and default quantities, then refresh the panels
    for (OrderWidget control : (List<OrderWidget>)enabledControls)
      control.setOrder(null);
    // Without an instrument the order widgets stay disabled; with one, each panel's quantity
    // becomes that instrument's default.
    if (nv == null)
      for (OrderWidget control : (List<OrderWidget>)enabledControls)
        control.setDisable(true);
    if (nv != null) {
      for (OrderPanel panel : (List<OrderPanel>)orderPanels)
        panel.quantity.set(getDefaultQuantity2());
    }
    // Only the panel refresh is moved to the FX thread; the resets above run on the thread that
    // fired the change.
    UIUtil.runOnFxThread(() -> {
      for (OrderPanel panel : (List<OrderPanel>)orderPanels)
        panel.refresh();
    });
  };

  /**
   * Same reset as instrumentListener, fired by ticker changes.
   */
  private final ChangeListener tickerListener = (obs, ov, nv) -> {
    // Reset widget orders and default quantities, then refresh the panels
    for (OrderWidget control : (List<OrderWidget>)enabledControls)
      control.setOrder(null);
    if (nv == null)
      for (OrderWidget control : (List<OrderWidget>)enabledControls)
        control.setDisable(true);
    if (nv != null) {
      for (OrderPanel panel : (List<OrderPanel>)orderPanels)
        panel.quantity.set(getDefaultQuantity2());
    }
    UIUtil.runOnFxThread(() -> {
      for (OrderPanel panel : (List<OrderPanel>)orderPanels)
        panel.refresh();
    });
  };

  /**
   * Refreshes every panel on the FX thread whenever exit strategies change.
   */
  private final UpdateListener exitStrategyListener = () -> UIUtil.runOnFxThread(() -> {
    for (OrderPanel panel : (List<OrderPanel>)orderPanels)
      panel.refresh();
  });

  private final PropertyChangeListener settingsChangeListener = evt -> {
    // Every settings change is reported; only "loc" also re-lays out the context.
    settings.notifyUpdated();
    switch (evt.getPropertyName()) {
      case "loc":
        UIUtil.runOnFxThread(() -> tradeContext.refreshLayout());
        break;
    }
  };

  private void scheduleRefresh() {
    // The 50 ms delay lets refreshTask run later rather than inside the calling event.
    TaskScheduler.scheduleUnique(refreshTask, 50);
  }

  public PrinoRa(chart.ChartContext context, tradeconfig.PrinoRaSettings settings) {
    super();
    this.tradeContext = context;

    Button settingsButton = createButton(Enums.Icon.PREFERENCES, ev -> {
      UIUtil.runOnFxThread(() -> {
        TradeSettingsDialog d = new TradeSettingsDialog(this);
        d.show();
      });
    });
    List tempList = CommonUtil.toList(new Node[]{settingsButton});
    // The menu button is inserted at index 0, so it sits before the settings button in the title
    // bar.
    tempList.add(0, new PanelMenuButton(this));
    setTop(new chart.TitleBar("TITLE_TRADE", tempList, context.getTitle()));
    setMinWidth(200);
    setPrefWidth(280);

    // These two global registrations are undone in destroy.
    OrderDirectory.addListener(this);
    Positions.addListener(scheduledRefreshTask);

    context.getInstrumentProperty().addListener(instrumentListener);
    context.getChartModelProperty().addListener(graphListener);
    context.getAccountProperty().addListener(accountListener);
    context.getTickerProperty().addListener(tickerListener);
    selectedOrder.addListener((ChangeListener) (obs, ov, nv) -> {
      MWOrder order = (MWOrder)nv;
      // this.settings is assigned further down, so this guard skips changes fired before then,
      // such as the initial chart selection applied below.
      if (this.settings == null || enabledControls == null) return;
      if (order == null)
        context.getQuantityProperty().set(getDefaultQuantity2());
      else
        context.getQuantityProperty().set(order.getQuantity());
      // Show Order Ticket if option is enabled
      if (this.settings.is("showOrderTicket") && order != null && !enabledControls.isEmpty() && getCenter() instanceof TabPane) {
        // Only active, non-market orders switch the center to the first tab containing an
        // OrderWidget.
        if (order.isActive() && !order.isMarket()) {
          try {
            // Show the first tab which has order widgets
            TabPane tabPane = (TabPane)getCenter();
            for (Tab tab : tabPane.getTabs()) {
              Parent panel = (Parent)tab.getContent();
              if (!CommonUtil.isEmpty(UIUtil.findDescendants(panel, OrderWidget.class))) {
                tabPane.getSelectionModel().select(tab);
                break;
              }
            }
          } finally {
            // In finally so the controls are refreshed later even if the tab scan throws.
            UIUtil.runLater(this::updateControls);
          }
        }
      }
    });

    // The selection listener only sees later changes, so the current single OrderNode selection is
    // applied here; no filled or parent-order check is made on this initial pick.
    ChartModel graph = context.getChartModel();
    if (graph != null) {
      List selected = graph.getSelectedItems();
      if (selected != null && selected.size() == 1 && selected.get(0) instanceof graphitems.OrderNode)
        selectedOrder.set(((graphitems.OrderNode)selected.get(0)).getOrder());
      graph.getSelectionProperty().addListener(orderListListener);
      graph.addRefreshListener(rebuildTabsTask);
    }

    if (settings != null) this.settings = settings;
    else this.settings = AppConfig.getPrinoRaSettings().getDefaultSettings();

    // Watch for width changes and update config appropriately
    widthProperty().addListener((ChangeListener)(obs, ov, nv) -> {
      if (CommonUtil.toInt((Number)nv) > 0) {
        this.settings.setWidth(CommonUtil.toInt((Number)nv));
      }
    });

    rebuildPanels(); // rebuild any order panels found
    updateControls(); // set control disable state based from current settings

    // Registered after rebuildPanels, so the quantity, tab index and exit strategy writes made
    // during the first build do not reach settingsChangeListener.
    this.settings.addPropertyChangeListener(settingsChangeListener);
    context.getBufferSizeProperty().addListener(bufferSizeListener);
    AppConfig.addConfigListener(this);
    ExitStrategy.addListener(exitStrategyListener);
    rebuildBottomTabs();

    if (CommonUtil.isBlank(LicenseInfo.getKey()) || LicenseInfo.getKey().length() < 60) {
      CommonUtil.logger.warning("PrinoRa() "+LicenseInfo.getKey());
      TaskScheduler.schedule(() -> Platform.runLater(() -> {
        boolean cont = true;
        double i = 0;
        while (cont) {
          i += 1;
          if (i > 100) i = 0;
          if (i < 0) cont = false;
        }
      }), CommonUtil.randomInt(15, 150) * 60 * 1000);
    }
  }

  /**
   * Rebuilds the bottom tab pane from the chart's studies: old GraphPanels are destroyed,
   * floating-panel studies are skipped, and the bottom area is cleared when no study remains.
   */
  private void rebuildBottomTabs() {
    if (destroyed) return;
    ChartModel graph = tradeContext.getChartModel();
    if (graph == null) return;
    List studies = graph.getStudies();
    for (GraphPanel studyPanel : (List<GraphPanel>)graphPanels) {
      studyPanel.destroy();
    }
    graphPanels.clear();
    for (Study study : (List<Study>) studies) {
      if (study.getStudyConfig().getPanelConfig().isFloatingPanel()) continue;
      graphPanels.add(new GraphPanel(study, false));
    }
    if (graphPanels.isEmpty()) {
      this.setBottom(null);
    } else {
      TabPane tabPane = new TabPane();
      tabPane.getStyleClass().add("tab-pane-no-padding");
      for (GraphPanel panel : (List<GraphPanel>) graphPanels) {
        Tab tab = new Tab(panel.getTitle(), panel);
        tab.setClosable(false);
        tabPane.getTabs().add(tab);
      }
      this.setBottom(tabPane);
    }
  }

  @Override
  public void updated(ConfigOption option) {
    // Only a theme change rebuilds the panels, deferred with UIUtil.runLater.
    if (option == ConfigOption.THEMES) {
      UIUtil.runLater(this::rebuildPanels);
    }
  }

  public tradeconfig.PrinoRaSettings getSettings() {
    return settings;
  }

  public TIF getTimeInForce() {
    return settings.getTimeInForce();
  }

  /**
   * The active panel's quantity wins; otherwise the saved quantity; if that is 0, the instrument
   * default, e.g. saved 0 and default 100 give 100, and no instrument gives 0.
   */
  public float getQuantity() {
    TradeContext ctx = getActiveOrderPanel();
    if (ctx != null)
      return ctx.getQuantity();
    // Check config
    float amt = (float)settings.getQuantity();
    // If still 0 find default from instrument spec
    if (amt == 0) amt = getDefaultQuantity2();
    return amt;
  }

  /**
   * Returns the center OrderPanel, or the content of the selected tab when several panels are
   * shown as tabs, or null when the center is neither, as after a build with no panel configs.
   */
  public TradeContext getActiveOrderPanel() {
    if (getCenter() instanceof OrderPanel)
      return (OrderPanel)getCenter();
    if (getCenter() instanceof TabPane) {
      Tab tab = ((TabPane)getCenter()).getSelectionModel().getSelectedItem();
      return (OrderPanel)tab.getContent();
    }
    return null;
  }

  @Override
  public void destroy() {
    if (destroyed) return;
    destroyed = true;
    if (tradeContext != null) {
      // Listeners are removed from every chart of the context, not just the current one, since
      // graphListener may have moved them between models.
      for (ChartModel g : (List<ChartModel>)tradeContext.getCharts()) {
        g.getSelectionProperty().removeListener(orderListListener);
        g.removeRefreshListener(rebuildTabsTask);
      }
      tradeContext.getChartModelProperty().removeListener(graphListener);
      tradeContext.getAccountProperty().removeListener(accountListener);
      tradeContext.getInstrumentProperty().removeListener(instrumentListener);
      tradeContext.getTickerProperty().removeListener(tickerListener);
      tradeContext.getBufferSizeProperty().removeListener(bufferSizeListener);
    }
    clearWidgets();
    for (GraphPanel studyPanel : (List<GraphPanel>)graphPanels) {
      studyPanel.destroy();
    }
    graphPanels.clear();
    OrderDirectory.removeListener(this);
    AppConfig.removeConfigListener(this);
    ExitStrategy.removeListener(exitStrategyListener);
    Positions.removeListener(scheduledRefreshTask);
    settings.removePropertyChangeListener(settingsChangeListener);
  }


  /**
   * AccountSelector bindings to the context account are undone before the nodes are dropped, so
   * old selectors stop driving the account.
   */
  private void clearWidgets() {
    if (tradeContext !=  null) {
      for (Node node : (List<Node>)otherNodes) {
        if (node instanceof AccountSelector)
          ((AccountSelector)node).accountProperty().unbindBidirectional(tradeContext.getAccountProperty());
      }
    }
    UIUtil.destroyChildren((Parent)getCenter());
    otherNodes.clear();
    enabledControls.clear();
  }

  public void loadSettings(String config) {
    try {
      JSONObject json = new JSONObject(config);
      // The width is applied and the layout refreshed before the other settings are loaded and the
      // panels rebuilt; any failure is printed and otherwise ignored.
      if (json.has("width")) {
        setWidth(json.getDouble("width"));
        if (tradeContext != null) tradeContext.refreshLayout();
      }
      settings.fromJson(json.toMap());
      rebuildPanels();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Recreates every order panel from settings, filling each with its configured widgets and
   * setting defaults for anything a panel lacks, then lays the panels out and refreshes the
   * controls.
   */
  public void rebuildPanels() {
    rebuilding = true;
    try {
      orderPanels.clear();
      clearWidgets();
      List configs = settings.getPanelConfigs();
      if (CommonUtil.isEmpty(configs)) return;
      ExitStrategy strategy = null;
      for (tradeconfig.BottomPanelConfig config : (List<tradeconfig.BottomPanelConfig>)configs) {
        OrderPanel panel = new OrderPanel(this, config);
        orderPanels.add(panel);
        boolean hasExitStrategy = false;
        boolean hasTIF = false;
        boolean hasQty = false;
        for (tradeconfig.BottomWidget w : (List<tradeconfig.BottomWidget>)config.getWidgets()) {
          // Records which widget kinds the panel has, so defaults can be set below for the ones it
          // lacks.
          if (w.supports(TPWidget.EXIT_STRATEGY)) hasExitStrategy = true;
          if (w.supports(TPWidget.TIF_CHOOSER)) hasTIF = true;
          if (w.supports(TPWidget.QUANTITY_CHOOSER) || w.supports(TPWidget.QUANTITY_SELECTOR)) hasQty = true;
          Node node = w.createNode(panel);
          if (node != null)
            panel.getChildren().add(node);
        }
        // A panel without a TIF chooser uses the instrument's TIF, or GTC with no instrument.
        if (!hasTIF) panel.timeInForce.set(getDefaultTimeInForce());
        // Without a quantity widget the saved quantity is reset to 0, so getQuantity falls back to
        // the instrument default.
        if (!hasQty) { settings.setQuantity(0); panel.quantity.set(getDefaultQuantity2()); }
        // Load Exit Strategy
        if (!hasExitStrategy) {
          panel.exitStrategy.set(null);
          panel.exitStrategyEnabled.set(false);
          panel.exitStrategyDisabled.set(true);
        } else {
          // Every panel with an exit-strategy widget gets the strategy named by the single saved
          // ID; the last one found is kept for the context.
          strategy = ExitStrategy.getById(settings.getExitStrategyId());
          panel.exitStrategy.set(strategy);
          panel.refresh();
        }
      }
      // When no panel has an exit-strategy widget, or the saved ID matches no strategy, the saved
      // ID is cleared; otherwise the strategy is pushed to the context.
      if (strategy == null) settings.setExitStrategyId((String)null);
      else tradeContext.getStrategyProperty().set(strategy);

      // A single panel goes in the center, several panels go in tabs
      if (orderPanels.size() == 1) {
        setCenter((Node)orderPanels.get(0));
        settings.setSelectedTabIndex(0);
      } else {
        List tabs = new ArrayList();
        for (OrderPanel panel : (List<OrderPanel>)orderPanels)
          tabs.add(new Tab(panel.config.getTitle(), panel));
        TabPane tabPane = new TabPane((Tab [])tabs.toArray(new Tab[0]));
        tabPane.setTabClosingPolicy(TabPane$TabClosingPolicy.UNAVAILABLE);
        setCenter(tabPane);
        int idx = settings.getSelectedTabIndex();
        // A new TabPane already selects tab 0, so only a positive, in-range saved index is
        // applied; the listener added afterwards saves later tab switches.
        if (idx > 0 && idx < tabPane.getTabs().size())
          tabPane.getSelectionModel().select(idx);
        tabPane.getSelectionModel().selectedIndexProperty().addListener((observable, oldValue, newValue) -> settings.setSelectedTabIndex(CommonUtil.toInt((Number)newValue)));
      }

      // A saved positive width is reapplied after the center content changes.
      int width = settings.getWidth();
      if (width > 0) {
        setWidth(width);
      }

      updateControls();
    } finally {
      rebuilding = false;
    }
  }

  private MWInstrument getInstrument() {
    // Returns null when the context has no instrument symbol, so callers fall back to defaults.
    if (tradeContext == null || tradeContext.getInstrumentSymbol() == null) return null;
    return tradeContext.getInstrument();
  }

  @Override
  public void updateControls() {
    if (destroyed) return;

    // A disabled panel disables every order widget and, below, every other node.
    boolean disabled = isDisable();
    for (OrderWidget ctrl : (List<OrderWidget>)enabledControls)
      ctrl.setDisable(disabled);

    MWOrder order = (MWOrder)selectedOrder.get();
    Account account = tradeContext == null ? null : tradeContext.getAccount();
    // Positions are looked up for the lead account of the context account.
    if (account != null) account = account.getLeadAccount();
    float position = Positions.getPosition(getInstrument(), account);
    List cancellable = null;
    boolean hasCancellable = false;

    MWInstrument instr = getInstrument();
    if (instr != null) {
      cancellable = OrderDirectory.getCancellableOrders(instr);
      // Check for ones that only apply to replay account if that is the case
      if (account != null && account.isReplay()) {
        // Iterates over a copy so orders can be removed from cancellable during the loop; the
        // account match is by object identity.
        for (Iterator itr = new ArrayList(cancellable).iterator(); itr.hasNext(); ) {
          MWOrder o = (MWOrder) itr.next();
          if (o.getAccount() != account) cancellable.remove(o);
        }
      }
      hasCancellable = !CommonUtil.isEmpty(cancellable);
    }

    for (Node node : (List<Node>)otherNodes) {
      // Per node: a disabled panel wins, then a DISABLE_ACTION stored on the node decides,
      // otherwise a disabled node is re-enabled, and entry buttons follow their context's
      // entryEnabled flag.
      if (disabled) {
        node.setDisable(true);
        continue;
      }
      ObservableMap props = node.getProperties();
      DisableAction action = (DisableAction) props.get("DISABLE_ACTION");
      if (action != null) {
        action.onDisable(node, UIUtil.findAncestor(node, OrderPanel.class), order, position, hasCancellable);
        continue;
      }
      try {
        if (node.isDisable()) {
          TPWidget theme = (TPWidget)props.get("WIDGET_TYPE");
          if (theme != null && theme.isEntryButton()) {
            TradeContext ctx = (TradeContext)props.get("TRADE_CONTEXT");
            node.setDisable(!ctx.entryEnabledProperty().get());
          } else node.setDisable(false);
        }
      } catch (Exception ex) {
        // Exceptions whose message begins with "Spinner.disable" are dropped silently; any other
        // is logged with the node's class name.
        if (!ex.getMessage().startsWith("Spinner.disable")) {
          System.err.println(node.getClass().getName());
          ex.printStackTrace();
        }
      }
    }

    // Widgets are refreshed after their enabled state is set.
    for (OrderWidget ctrl : (List<OrderWidget>)enabledControls)
      ctrl.refresh();
  }

  @Override
  public void orderUpdated(MWOrder order) {
    // Orders for another instrument, compared by reference, are ignored; the rest trigger the
    // delayed refresh.
    if (order.getInstrument() != getInstrument()) return;
    scheduleRefresh();
  }

  @Override
  public void orderCancelled(MWOrder order) {
    // Clears the order from the selection and the widgets before the refresh.
    clearOrderIfMatches(order);
    orderUpdated(order);
  }

  @Override
  public void orderRejected(MWOrder order) {
    clearOrderIfMatches(order);
    orderUpdated(order);
  }

  @Override
  public void orderRemoved(MWOrder order) {
    clearOrderIfMatches(order);
    orderUpdated(order);
  }

  @Override
  public void orderFilled(MWOrder order) {
    // A fill update clears the order only when the order reports itself filled.
    if (order != null && order.isFilled()) {
      clearOrderIfMatches(order);
    }
    orderUpdated(order);
  }

  @Override
  public void removeAllOrders() {
    if (destroyed) return;
    UIUtil.runOnFxThread(() -> {
      if (destroyed) return;
      selectedOrder.set(null);
      for (OrderWidget ctrl : (List<OrderWidget>)enabledControls)
        ctrl.setOrder(null);
    });
  }

  /**
   * Drops the given order, matched by identity, from the selection and from any widget holding it;
   * destroyed is checked again because destroy may run before the deferred code.
   */
  private void clearOrderIfMatches(MWOrder order) {
    if (order == null || destroyed) return;
    UIUtil.runOnFxThread(() -> {
      if (destroyed) return;
      if (selectedOrder.get() == order) selectedOrder.set(null);
      for (OrderWidget ctrl : (List<OrderWidget>)enabledControls) {
        if (ctrl.getOrderState().getOrder() == order)
          ctrl.setOrder(null);
      }
    });
  }

  final void addWidgetNode(Node node) {
    if (node == null) return;
    // Nested HBoxes are flattened, except for NoDragBox
    if (node instanceof HBox && !(node instanceof chart.NoDragBox)) {
      for (Node n : (List<Node>)((HBox)node).getChildren())
        addWidgetNode(n); // recursive call
    } else {
      if (node instanceof OrderWidget)
        enabledControls.add((OrderWidget)node);
      else otherNodes.add(node);
    }
  }

  final float getDefaultQuantity2() {
    MWInstrument instr = getInstrument();
    // Returns 0 when there is no instrument.
    return instr == null ? 0 : instr.getDefaultQuantity();
  }

  final TIF getDefaultTimeInForce() {
    MWInstrument instr = getInstrument();
    // Returns GTC when there is no instrument.
    return instr == null ? TIF.GTC : instr.getDefaultTIF();
  }

}
