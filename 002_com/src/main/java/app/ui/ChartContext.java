package app.ui;

import analysis.dialogs.AddDrawingsDialog;
import analysis.dialogs.SaveAnalysisDialog;
import app.analysis.AnalysisModel;
import app.analysis.AnalysisStore;
import app.depth.OrderBookPanel;
import app.dom.DomPanel;
import app.obnovia.ObnoViaPanel;
import app.order.ui.OrderEntryPanel2;
import app.ui3.ChartActions;
import app.ui3.ChartLinkable;
import app.ui3.WindowFrame;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.util.ObjectMap;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.console.dock.ChartDock;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import replay.ReplayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

/**
 * The drawing surface of one chart: the analyses it shows (one CompositeGraph each, one of them
 * active), and the trading panels docked beside it (DOM, order book, ObnoVia, order entry, news).
 * The chart's instrument, account, ticker and chart link live here, and the graphs and panels bind
 * to them.
 */
public class ChartContext extends BorderPane implements ChartLinkable, QueryProperty {
  private final ChartActions actions;
  private final ReplayManager replayManager = new ReplayManager();
  private final List<CompositeGraph> graphs = new ArrayList<>();
  private final ObjectProperty<CompositeGraph> graph = new SimpleObjectProperty<>();
  private final ObjectProperty<MWInstrument> instrument = new SimpleObjectProperty<>();
  private final ObjectProperty<MWInstrument> contract = new SimpleObjectProperty<>();
  private final ObjectProperty<Account> account = new SimpleObjectProperty<>();
  private final ObjectProperty<Ticker> ticker = new SimpleObjectProperty<>();
  private final ObjectProperty<ChartLink> chartLink = new SimpleObjectProperty<>();
  private final ObjectProperty exitStrategy = new SimpleObjectProperty();
  private final BooleanProperty fitToWindow = new SimpleBooleanProperty(false);
  private final BooleanProperty scalePrice = new SimpleBooleanProperty(false);
  private final BooleanProperty dirty = new SimpleBooleanProperty(false);
  private final BooleanProperty domShown = new SimpleBooleanProperty(false);
  private final BooleanProperty addOnShown = new SimpleBooleanProperty(false);
  private final BooleanProperty toolShown = new SimpleBooleanProperty(false);
  private final BooleanProperty orderPanelShown = new SimpleBooleanProperty(false);
  private final BooleanProperty newsShown = new SimpleBooleanProperty(false);
  private final BooleanProperty birdsEyeShown = new SimpleBooleanProperty(false);
  private final BooleanProperty barSizeSelectorShown = new SimpleBooleanProperty(false);
  private final StringProperty title = new SimpleStringProperty("");
  private final StringProperty name = new SimpleStringProperty("");
  private DomPanel dom;
  private OrderBookPanel addOn;
  private ObnoViaPanel tool;
  private OrderEntryPanel2 orderPanel;
  private NewsPanel newsPanel;
  private ArrowComponent barSizeSelector;
  private Node content;
  private ChartDock dock;
  private boolean showToolBar = true, showStatusBar = true, showSideBar = true, showScrollBar = true;
  private boolean destroyed = false;
  private boolean readOnly = false;
  private boolean syncEnabled = false;

  public ChartContext(ChartActions actions) {
    this.actions = actions;
    // The contract follows the instrument: a rolling instrument trades its active contract.
    instrument.addListener((v, o, n) -> {
      MWInstrument active = n == null ? null : n.getActiveContract();
      contract.set(active == null ? n : active);
      updateTicker();
      updateTitle();
    });
    replayManager.getContextProperty().addListener((v, o, n) -> updateTicker());
    graph.addListener((v, o, n) -> {
      if (n != null && n.getGraphContext().getInstrument() != null)
        instrument.set(n.getGraphContext().getInstrument());
      updateTitle();
      updateLayout();
    });
    domShown.addListener((v, o, n) -> updateLayout());
    addOnShown.addListener((v, o, n) -> updateLayout());
    toolShown.addListener((v, o, n) -> updateLayout());
    orderPanelShown.addListener((v, o, n) -> updateLayout());
    newsShown.addListener((v, o, n) -> updateLayout());
    barSizeSelectorShown.addListener((v, o, n) -> updateLayout());
    // With sync on, an account chosen on this chart goes to the charts linked to it as well.
    account.addListener((v, o, n) -> {
      if (!syncEnabled || n == null || getChartLink() == null) return;
      List<ChartLinkable> linked = getChartLink() == ChartLink.ALL ? ChartLinkable.findLinkedInDock(getDock()) : ChartLinkable.findByChartLink(getChartLink());
      for (ChartLinkable item : linked) {
        if (item != this) item.setAccount(n);
      }
    });
    ChartLinkable.register(this);
  }

  /** A chart on the instrument's primary analysis at the configured chart bar size. */
  public static ChartContext create(ChartActions actions, MWInstrument instr) {
    ChartContext ctx = new ChartContext(actions);
    ctx.load(AnalysisStore.getPrimary(instr), null, false);
    return ctx;
  }

  /**
   * A chart on the named analysis (a fresh untitled one when untitled is set), with the panels and
   * link of linked copied when it is given. Returns null when there is no instrument.
   */
  public static ChartContext create(ChartActions actions, MWInstrument instr, String analysisName, boolean untitled, BarSize barSize, boolean rth, ChartContext linked) {
    if (instr == null) return null;
    ChartContext ctx = new ChartContext(actions);
    if (linked != null) copySettings(ctx, linked);
    AnalysisModel model;
    if (untitled) model = AnalysisStore.createDefault(instr);
    else if (Util.isEmpty(analysisName)) model = AnalysisStore.getPrimary(instr);
    else model = AnalysisStore.loadForInstrument(analysisName, instr);
    ctx.load(model, barSize, rth);
    return ctx;
  }

  /** Copies what the chart shows beside its graphs (panels, chart link, fit to window) from src to dst. */
  public static void copySettings(ChartContext dst, ChartContext src) {
    if (dst == null || src == null) return;
    dst.showToolBar = src.showToolBar;
    dst.showStatusBar = src.showStatusBar;
    dst.showSideBar = src.showSideBar;
    dst.showScrollBar = src.showScrollBar;
    dst.fitToWindow.set(src.fitToWindow.get());
    dst.scalePrice.set(src.scalePrice.get());
    dst.chartLink.set(src.chartLink.get());
  }

  /** Settings as copySettings, plus the instrument and account, so the copy trades like the source. */
  public static void copyFrom(ChartContext dst, ChartContext src) {
    if (dst == null || src == null) return;
    copySettings(dst, src);
    dst.instrument.set(src.instrument.get());
    dst.account.set(src.account.get());
    dst.exitStrategy.set(src.exitStrategy.get());
  }

  // ---- graphs and analyses ----

  /** Shows model as the only graph of this chart, at the given bar size (null keeps the default). */
  public void load(AnalysisModel model, BarSize barSize, boolean rth) {
    for (CompositeGraph g : new ArrayList<>(graphs)) removeGraph(g);
    addModel(model, barSize, rth);
  }

  /** Loads the primary analysis of the chart's instrument when no graph is shown yet. */
  public void load() {
    if (getGraph() == null && getInstrument() != null)
      load(AnalysisStore.getPrimary(getInstrument()), null, false);
  }

  /** Adds a graph on model and makes it the active one. */
  public void addModel(AnalysisModel model, BarSize barSize, boolean rth) {
    if (model == null) return;
    CGSettings settings = AppConfig.getCgSettings().getGraphLayout();
    if (barSize != null) settings.setBarSize(barSize);
    settings.setExtendedHours(!rth);
    setGraph(new CompositeGraph(model, settings, this));
    // The title names the bar size of the active graph.
    getGraph().getGraphContext().barSizeProperty().addListener((v, o, n) -> updateTitle());
  }

  /** Adds graph (once) and makes it the active one. */
  public void setGraph(CompositeGraph g) {
    if (g == null) return;
    if (!graphs.contains(g)) graphs.add(g);
    graph.set(g);
  }

  public void select(CompositeGraph g) {
    if (g != null && graphs.contains(g)) graph.set(g);
  }

  /** Drops graph from this chart; the next remaining graph becomes the active one. */
  public void removeGraph(CompositeGraph g) {
    if (g == null || !graphs.remove(g)) return;
    if (graph.get() == g) graph.set(graphs.isEmpty() ? null : graphs.get(graphs.size() - 1));
    g.destroy();
  }

  public void rebuildGraphs() {
    for (CompositeGraph g : graphs) g.rebuildGraphs();
    updateLayout();
  }

  public List<CompositeGraph> getGraphs() { return new ArrayList<>(graphs); }
  public CompositeGraph getGraph() { return graph.get(); }
  /** The chart itself, whose settings a template applies to (see ChartTemplate.apply2). */
  public CompositeGraph getSettings() { return getGraph(); }
  public CompositeGraph getChartGraph() { return graph.get(); }
  /** The chart's graph, repainted when the orders drawn on it change. */
  public CompositeGraph getChartPanel() { return graph.get(); }
  public ObjectProperty<CompositeGraph> graphProperty() { return graph; }
  public ObjectProperty<CompositeGraph> getGraphProperty() { return graph; }

  /** The graph that imported data is fed to. */
  public CompositeGraph getDataSource() { return graph.get(); }

  /** Analyses are filed by instrument: this chart's analyses are those of its instrument. */
  public MWInstrument getStudyDirectory() { return getInstrument(); }

  public AnalysisModel getAnalysis() { return getGraph() == null ? null : getGraph().getModel(); }

  /** Shows analysis in place of the active graph, at the active graph's bar size. */
  public void setAnalysis(AnalysisModel analysis) {
    if (analysis == null) return;
    CompositeGraph g = getGraph();
    if (g == null) {
      addModel(analysis, null, false);
      return;
    }
    g.setModel(analysis);
    updateTitle();
  }

  /** Opens the instrument's analysis of that name in the active graph. */
  public void openAnalysis(String analysisName) {
    if (getInstrument() == null || Util.isEmpty(analysisName)) return;
    setAnalysis(AnalysisStore.loadForInstrument(analysisName, getInstrument()));
  }

  /** Starts a new untitled analysis on the chart's instrument. */
  public void newUntitled() {
    if (getInstrument() == null) return;
    setAnalysis(AnalysisStore.createDefault(getInstrument()));
  }

  /** Starts a new analysis on the chart's instrument and asks for the name to save it under. */
  public void newAnalysis() {
    if (getInstrument() == null) return;
    newUntitled();
    new SaveAnalysisDialog(getGraph()).show();
  }

  /** Lets the user pick other analyses of the instrument whose drawings show on the active graph. */
  public void addDrawings() {
    if (!canAddDrawings()) return;
    new AddDrawingsDialog(getGraph()).show();
  }

  /** Drawings can be added to a saved analysis only, and only from another analysis of the instrument. */
  public boolean canAddDrawings() {
    CompositeGraph g = getGraph();
    return g != null && g.getModel() != null && !g.getModel().isUntitled() && AnalysisDirectory.getNames(getInstrument()).size() > 1;
  }

  public void previousAnalysis() { stepAnalysis(-1); }
  public void nextAnalysis() { stepAnalysis(1); }

  /** Moves through the instrument's analyses in directory order, wrapping at both ends. */
  private void stepAnalysis(int step) {
    if (getInstrument() == null || getGraph() == null) return;
    List names = AnalysisDirectory.getNames(getInstrument());
    if (Util.isEmpty(names)) return;
    int i = names.indexOf(getGraph().getModelName());
    i = (i + step + names.size()) % names.size();
    openAnalysis((String)names.get(i));
  }

  public void previousBarSize() { stepBarSize(-1); }
  public void nextBarSize() { stepBarSize(1); }

  /** Moves the active graph to the next smaller or larger of the recently used bar sizes. */
  private void stepBarSize(int step) {
    CompositeGraph g = getGraph();
    if (g == null) return;
    List<BarSize> sizes = new ArrayList<>(AppConfig.getRecentBarSizes());
    BarSize current = g.getGraphContext().getBarSize();
    if (current != null && !sizes.contains(current)) sizes.add(current);
    if (sizes.size() < 2) return;
    sizes.sort(null);
    int i = sizes.indexOf(current) + step;
    if (i < 0 || i >= sizes.size()) return;
    FxUiUtil.setChartBarSize(g, sizes.get(i), true);
    updateTitle();
  }

  /** Switches every graph of this chart to the alternate data feed (or back). */
  public void setUseAltFeed(boolean b) {
    for (CompositeGraph g : graphs) g.getGraphContext().setUseAltFeed(b);
  }

  public boolean hasActiveStrategies() {
    for (CompositeGraph g : graphs)
      if (g.hasActiveStrategies()) return true;
    return false;
  }

  // ---- state ----

  public BooleanProperty dirtyProperty() { return dirty; }

  /** Unsaved when marked modified or when an analysis it shows has unsaved changes. */
  public boolean isDirty() {
    if (dirty.get()) return true;
    for (CompositeGraph g : graphs)
      if (g.getModel() != null && g.getModel().isDirty()) return true;
    return false;
  }

  public void markModified() { dirty.set(true); }

  /** Drops the modified mark once the pending changes are saved. */
  public void clearPending() { dirty.set(false); }

  /** A chart closes unless the user keeps it for unsaved analyses or active strategies. */
  public boolean canClose() {
    return !FxUiUtil.confirmDeactivate(getGraphs()) && !FxUiUtil.warnActiveStrategies(getGraphs());
  }

  public boolean isDestroyed() { return destroyed; }

  public void destroy() {
    if (destroyed) return;
    destroyed = true;
    ChartLinkable.unregister(this);
    for (CompositeGraph g : new ArrayList<>(graphs)) removeGraph(g);
    if (dom != null) dom.destroy();
    if (addOn != null) addOn.destroy();
    if (tool != null) tool.destroy();
    if (orderPanel != null) orderPanel.destroy();
    if (newsPanel != null) newsPanel.destroy();
    if (barSizeSelector != null) barSizeSelector.destroy();
  }

  /** Destroys the chart once its graphs have been handed to another chart. */
  public void dispose() {
    graphs.clear();
    graph.set(null);
    destroy();
  }

  public void setLoading(boolean loading) { setCursor(loading ? Cursor.WAIT : null); }

  public boolean isLive() { return !replayManager.isReplay(); }

  public StringProperty titleProperty() { return title; }
  public String getTitle() { return title.get(); }
  public StringProperty nameProperty() { return name; }

  /** For example "ES - Primary Analysis - 5 min". */
  public String getChartTitle() {
    if (getInstrument() == null) return title.get();
    String s = getInstrument().getSymbolDisplay() + " - ";
    if (!Util.isEmpty(name.get())) s += name.get() + " - ";
    return s + title.get();
  }

  /** The title is the active graph's bar size and the name its analysis. */
  private void updateTitle() {
    CompositeGraph g = getGraph();
    BarSize bs = g == null ? null : g.getGraphContext().getBarSize();
    title.set(bs == null ? "" : bs.toString());
    if (barSizeSelector != null) barSizeSelector.setSelectedTab(barSizeSelector.findTab(bs));
    name.set(g == null || g.getModelName() == null ? "" : g.getModelName());
  }

  // ---- what is linked: instrument, account, ticker ----

  @Override
  public MWInstrument getInstrument() { return instrument.get(); }

  @Override
  public void setInstrument(MWInstrument instr) {
    if (instr == null || instr == instrument.get()) return;
    instrument.set(instr);
    for (CompositeGraph g : graphs)
      if (g.getGraphContext().getInstrument() != instr) g.setModel(AnalysisStore.getPrimary(instr));
  }

  public ObjectProperty<MWInstrument> instrumentProperty() { return instrument; }
  public ObjectProperty<MWInstrument> getInstrumentProperty() { return instrument; }
  public ObjectProperty<MWInstrument> selectedInstrumentProperty() { return instrument; }
  public ObjectProperty<MWInstrument> chartInstrumentProperty() { return instrument; }
  public ObjectProperty<MWInstrument> getChartInstrumentProperty() { return instrument; }
  public ObjectProperty<MWInstrument> getContractProperty() { return contract; }

  public Account getAccount() { return account.get(); }

  @Override
  public void setAccount(Account acct) { account.set(acct); }

  /** Gives the chart the service of its instrument: with no account chosen yet, it trades in the service's first account. */
  public void setService(com.melsanex.platform.service.history.ServiceEvent service) {
    if (service == null || getAccount() != null || Util.isEmpty(service.getAccounts())) return;
    setAccount(service.getAccounts().get(0));
  }

  /** Whether account changes on this chart are passed on to its linked charts (see the constructor). */
  public void setSyncEnabled(boolean b) { syncEnabled = b; }

  public ObjectProperty<Account> accountProperty() { return account; }
  public ObjectProperty<Account> getAccountProperty() { return account; }

  public Ticker getTicker() { return ticker.get(); }
  public ObjectProperty<Ticker> getTickerProperty() { return ticker; }
  public ObjectProperty<Ticker> chartTickerProperty() { return ticker; }

  /** The ticker orders are placed on: the contract in the selected account's terms. */
  public Ticker getTradeTicker() {
    MWInstrument c = contract.get();
    if (c == null || replayManager.getContext() == null) return getTicker();
    MWInstrument acct = c.getAcctInstrument(getAccount());
    return replayManager.getContext().getTicker((acct == null ? c : acct).getKey());
  }

  /** The ticker comes from the replay context while replaying and from the live feed otherwise. */
  private void updateTicker() {
    MWInstrument c = contract.get();
    ticker.set(c == null || replayManager.getContext() == null ? null : replayManager.getContext().getTicker(c.getKey()));
  }

  @Override
  public ReplayManager getPanel() { return replayManager; }
  public ReplayManager getReplayManager() { return replayManager; }

  @Override
  public ChartLink getChartLink() { return chartLink.get(); }

  @Override
  public void setChartLink(ChartLink link) { chartLink.set(link); }

  public ObjectProperty<ChartLink> chartLinkProperty() { return chartLink; }

  public BooleanProperty fitToWindowProperty() { return fitToWindow; }
  public BooleanProperty getScalePriceProperty() { return scalePrice; }

  public ObjectProperty exitStrategyProperty() { return exitStrategy; }
  public ObjectProperty getExitStrategyProperty() { return exitStrategy; }
  public ExitStrategy getExitStrategy() { return (ExitStrategy)exitStrategy.get(); }

  /** The time in force set on the chart's DOM, else on its order panel; null when neither is shown. */
  public TIF getTif() {
    if (dom != null && domShown.get()) return dom.getTif();
    if (orderPanel != null && orderPanelShown.get()) return orderPanel.getTif();
    return null;
  }

  // ---- actions and window ----

  public ChartActions getActions() { return actions; }
  public ChartActions getChartActions() { return actions; }
  public ChartActions getWorkspace() { return actions; }
  public WindowFrame getFrame() { return actions == null ? null : actions.getChartContext(); }

  public void setDock(ChartDock dock) { this.dock = dock; }
  public ChartDock getChartDock() { return dock; }
  /** The dock that holds the chart; its window is the one the chart is shown in. */
  public ChartDock getWindowHolder() { return dock; }

  public void setShowToolBar(boolean b) { showToolBar = b; }
  public void setShowStatusBar(boolean b) { showStatusBar = b; }
  public void setShowSideBar(boolean b) { showSideBar = b; updateLayout(); }
  public void setShowScrollBar(boolean b) { showScrollBar = b; }
  public boolean canShowToolBars() { return showToolBar; }

  /** The ticker tape needs both the tool bars and the status bar of a full chart. */
  public boolean canShowTickerTape() { return showToolBar && showStatusBar; }

  // ---- panels beside the graphs ----

  public boolean hasDom() { return dom != null; }
  public DomPanel getDom() { return dom; }
  public DomPanel getDomPanel() { return dom; }
  public boolean isDomOpen() { return dom != null && domShown.get(); }

  /** Called by the DOM's close button with false; true shows the DOM again. */
  public void setClosed(boolean shown) { domShown.set(shown); }

  public boolean hasAddOn() { return addOn != null; }
  public OrderBookPanel getAddOn() { return addOn; }

  /** Called by the order book's close button with false; true shows the order book again. */
  public void close(boolean shown) { addOnShown.set(shown); }

  public boolean hasTool() { return tool != null; }
  public ObnoViaPanel getTool() { return tool; }
  public void setObnoViaVisible(boolean visible) { toolShown.set(visible); }
  /** Shows or hides the order entry panel, the chart's trading controls. */
  public void setTradeVisible(boolean visible) { orderPanelShown.set(visible); }
  /** Marks the chart read-only, as a layout opens it; its analysis can be read-only on its own too. */
  public void setReadOnly(boolean b) { readOnly = b; }
  public boolean isReadOnly() { return readOnly || (getAnalysis() != null && getAnalysis().isReadOnly()); }

  /** The chart's first shown trading panel (its DOM or order book), which takes its orders; null when none is shown. */
  public app.order.ui.OrderEntryModel getOrderEntryModel() {
    List panels = getOrderPanels();
    return panels.isEmpty() ? null : (app.order.ui.OrderEntryModel)panels.get(0);
  }

  /** The trading panels shown on this chart. */
  public List getOrderPanels() {
    List list = new ArrayList();
    if (dom != null && domShown.get()) list.add(dom);
    if (addOn != null && addOnShown.get()) list.add(addOn);
    return list;
  }

  public BooleanProperty showBirdsEyeProperty() { return birdsEyeShown; }

  /**
   * The panel toggles that the chart actions follow by name (SyntheticBooleanProperty); other
   * names are not properties of the chart.
   */
  @Override
  public Property getProperty(String propertyName) {
    switch (propertyName) {
      case "showDOMPanel": return domShown;
      case "showOrderBook": return addOnShown;
      case "showTSPanel": return toolShown;
      case "showPrinoRa": return orderPanelShown;
      case "showNewsPanel": return newsShown;
      case "bev": return birdsEyeShown;
      case "showBS": return barSizeSelectorShown;
      default: return null;
    }
  }

  /** Shown while the news panel is open; its close button clears it. */
  public BooleanProperty getNewsSource() { return newsShown; }

  /** What the center shows: the content set in place of the graph, else the active graph. */
  public Node getContent() { return getCenter(); }

  public void setContent(Node node) {
    content = node;
    updateLayout();
  }

  /**
   * Puts the active graph (or the content set in its place) in the center and the panels that are
   * shown on the right, side by side, creating each panel on first show. The news panel goes below,
   * and the bar size selector, made anew on each layout, above while it is shown.
   */
  public void updateLayout() {
    CompositeGraph g = getGraph();
    setCenter(content != null ? content : g == null ? null : g.getCanvas());
    if (barSizeSelector != null) barSizeSelector.destroy();
    barSizeSelector = barSizeSelectorShown.get() && g != null ? new ArrowComponent(this) : null;
    setTop(barSizeSelector);
    if (!showSideBar) {
      setRight(null);
      setBottom(null);
      return;
    }
    HBox side = new HBox();
    if (domShown.get()) {
      if (dom == null) dom = new DomPanel(this, getInstrument());
      side.getChildren().add(dom);
    }
    if (addOnShown.get()) {
      if (addOn == null) addOn = new OrderBookPanel(this, getInstrument());
      side.getChildren().add(addOn);
    }
    if (toolShown.get()) {
      if (tool == null) tool = new ObnoViaPanel(this);
      side.getChildren().add(tool);
    }
    if (orderPanelShown.get()) {
      if (orderPanel == null) orderPanel = new OrderEntryPanel2(this);
      side.getChildren().add(orderPanel);
    }
    setRight(side.getChildren().isEmpty() ? null : side);
    if (newsShown.get() && newsPanel == null) newsPanel = new NewsPanel(this);
    setBottom(newsShown.get() ? newsPanel : null);
  }

  public void refresh() {
    updateTitle();
    updateLayout();
    for (CompositeGraph g : graphs) g.refresh();
  }

  public void repaint() {
    for (CompositeGraph g : graphs) g.repaint();
  }

  // ---- saving ----

  /** The chart's link, instrument, analysis, bar size and panels; applyProperties restores them. */
  public Map<String, Object> toJson() {
    Map<String, Object> map = new HashMap<>();
    if (getChartLink() != null) map.put("chartLink", getChartLink().name());
    if (getInstrument() != null) map.put("instrument", getInstrument().getKey());
    if (getAnalysis() != null) map.put("analysis", getAnalysis().getName());
    if (getGraph() != null) map.put("barSize", getGraph().getGraphContext().getBarSize().getKey());
    if (getAccount() != null) map.put("account", getAccount().getAccountID());
    map.put("fitToWindow", fitToWindow.get());
    map.put("scalePrice", scalePrice.get());
    map.put("dom", domShown.get());
    map.put("orderBook", addOnShown.get());
    map.put("obnovia", toolShown.get());
    map.put("orderPanel", orderPanelShown.get());
    map.put("news", newsShown.get());
    map.put("bev", birdsEyeShown.get());
    map.put("showBS", barSizeSelectorShown.get());
    return map;
  }

  public void applyProperties(Map<String, Object> map) {
    if (map == null) return;
    ObjectMap props = new ObjectMap(map);
    if (props.hasAnyKey("chartLink")) setChartLink(ChartLink.valueOf(props.getString("chartLink", null)));
    if (props.hasAnyKey("instrument")) {
      MWInstrument instr = MWInstrument.resolve(props.getString("instrument", null));
      if (instr != null) {
        instrument.set(instr);
        String analysisName = props.getString("analysis", null);
        BarSize barSize = props.hasAnyKey("barSize") ? BarSize.fromKey(props.getString("barSize", null)) : null;
        load(Util.isEmpty(analysisName) ? AnalysisStore.getPrimary(instr) : AnalysisStore.loadForInstrument(analysisName, instr), barSize, false);
      }
    }
    if (props.hasAnyKey("account")) setAccount(ServiceManager.findAccount(props.getString("account", null)));
    fitToWindow.set(props.getBoolean("fitToWindow", fitToWindow.get()));
    scalePrice.set(props.getBoolean("scalePrice", scalePrice.get()));
    domShown.set(props.getBoolean("dom", false));
    addOnShown.set(props.getBoolean("orderBook", false));
    toolShown.set(props.getBoolean("obnovia", false));
    orderPanelShown.set(props.getBoolean("orderPanel", false));
    newsShown.set(props.getBoolean("news", false));
    birdsEyeShown.set(props.getBoolean("bev", false));
    barSizeSelectorShown.set(props.getBoolean("showBS", false));
  }
}
