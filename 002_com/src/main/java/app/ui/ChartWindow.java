/*
 * Shows one chart directly or several charts as tabs in a dock station, and keeps the window's
 * instrument, chart link, icon and title in step with the active chart. The active chart lives in
 * the ChartActions workspace's active-chart property. setChart moves the graph and instrument
 * listeners onto it, and instrumentProperty is bound both ways to the workspace's context
 * settings. Each layout property (the toolbars, status bar, menu bar, ticker tape, compact mode
 * and replay mode) triggers onLoaded, which rebuilds the content VBox from scratch. State is saved
 * by getNVPs as either a "chart" or a "station" entry and restored by fromJSON.
 */
package app.ui;

import app.analysis.AnalysisModel;
import app.analysis.AnalysisStore;
import app.dialogs.ChartSettingsDialog;
import app.dom.DomPanel;
import app.ui3.ActionToolBar;
import app.ui3.ChartActions;
import app.ui3.StatusBar;
import app.ui3.UpdateManager;
import app.ui3.WindowFrame;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.FactoryRegistry;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.ToolBar;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.common.MenuAction;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.ChartLinkBar;
import com.melsanex.platform.ui.component.ClockLabel;
import com.melsanex.platform.ui.component.ClockLabel2;
import com.melsanex.platform.ui.component.ServiceStatusBar;
import com.melsanex.platform.ui.component.TickerTapePane;
import com.melsanex.platform.ui.console.dock.ChartDock;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class ChartWindow extends WindowFrame
{
  /**
   * Created lazily by onLoaded the first time each is shown, then reused across every later layout
   * rebuild.
   */
  private ActionToolBar topToolBar, secondTopToolBar, leftToolBar, rightToolBar, bottomToolBar;
  /**
   * Passed to every ChartContext and to the dock codec, so all charts and tabs share its
   * active-chart and graph properties and its action map.
   */
  private ChartActions workspace = new ChartActions(this);
  private DockStation dockStation = new DockStation();
  /**
   * Non-null while a single chart is shown without tabs, and null while the dock station holds the
   * charts; getContent, getCharts, getNVPs and onLoaded each branch on it.
   */
  private ChartContext chartPanel;
  private StatusBar toolPane;
  private ServiceStatusBar headerPanel;
  private ChartLinkBar linkPanel;
  private ClockLabel symbolPanel;
  private Label clockLabel;
  private ClockLabel2 statusPanel;
  /**
   * When true, setChart and the instrument, chart-link and active-chart listeners return without
   * acting.
   */
  private boolean ignoreEvents = false;
  /**
   * Held in a field so setChart can remove this same listener instance from the previously active
   * chart.
   */
  private ChangeListener graphListener = (v, o, n) -> workspace.getGraphProperty().set((CompositeGraph)n);
  private ChangeListener instrumentListener = (v, o, n) -> workspace.getContextSettingsProperty().set((MWInstrument)n);
  private TickerTapePane tickerTape;
  private ReplayBar replayPanel;
  /**
   * Bound to the SHOW_REPLAY_MODE action in onReady; its listener creates the replay bar and
   * rebuilds the layout.
   */
  private BooleanProperty replayMode = new SimpleBooleanProperty(false);


  /**
   * Builds the fixed status bar parts and the dock station and wires all listeners; the other
   * constructors call it first and then install a chart.
   */
  public ChartWindow()
  {
    super();
    autoSave = false;
    setIcon(Enums.Icon.CHART);

    toolPane = new StatusBar();
    headerPanel = new ServiceStatusBar();
    statusPanel = new ClockLabel2();
    linkPanel = new ChartLinkBar(chartLinkProperty(), true);
    symbolPanel = new ClockLabel();
    clockLabel = new Label();
    clockLabel.getStyleClass().add("clock");

    FactoryRegistry factoryRegistry = new FactoryRegistry();
    // Registering the codec under this key lets dockStation.fromJSON recreate ChartDock items that
    // are tied to this workspace.
    factoryRegistry.registerFactory("chartFactory", ChartDock.createCodec(workspace));
    dockStation.setRegistry(factoryRegistry);

    dockStation.addAction(new MenuAction("NEW_CHART_TAB", Enums.Icon.PLUS), e -> newChartTab());
    dockStation.initialize();
    dockStation.setCloseable(false);
    // When only one tab is left, take its chart out of the dock and show it directly
    dockStation.addDockListener(d -> {
      if (dockStation.getItems().size() == 1)
      {
        DockItem item = dockStation.getItems().get(0);
        chartPanel = (ChartContext)item.getContent();
        // The content is cleared before the item is removed so the chart node leaves the dock item
        // and can be placed in the BorderPane by onLoaded, since a JavaFX node has only one
        // parent.
        item.setContent(null);
        dockStation.removeItem(item);
        UIUtil.runLater(() -> onLoaded());
      }
    });
    workspace.setListener(symbolPanel);
    // Rebuilds the layout only when a chart appears or disappears (null to non-null or back), not
    // when switching from one chart to another.
    workspace.getActiveChartProperty().addListener((v, o, n) -> {
      ChartContext ov = o;
      ChartContext nv = n;
      if ((ov == null && nv != null) || (nv == null && ov != null))
        onLoaded();
    });

    instrumentProperty().addListener((v, o, n) -> {
      if (ignoreEvents)
        return;
      FxUiUtil.linkInstrument(getChart(), (MWInstrument)n);
    });

    toolPane.setOnContextMenuRequested(e -> showContextMenu(e));

    // With instrumentListener, this carries instrument changes from the active chart through the
    // workspace to the window, and changes to the window's instrument back into the workspace.
    instrumentProperty.bindBidirectional(workspace.getContextSettingsProperty());

    tickerTapeProperty().addListener((v,o,n) -> {
      // Hiding the ticker tape destroys the pane and clears the field, so getTickerTape builds a
      // new one the next time it is shown.
      if (n == false && tickerTape != null)
      {
        tickerTape.destroy();
        tickerTape = null;
      }
      onLoaded();
    });
    toolBarProperty().addListener((v,o,n) -> onLoaded());
    statusBarProperty().addListener((v,o,n) -> onLoaded());
    toolBar2Property().addListener((v,o,n) -> onLoaded());
    menuBarProperty().addListener((v,o,n) -> onLoaded());
    leftToolBarProperty().addListener((v,o,n) -> onLoaded());
    rightToolBarProperty().addListener((v,o,n) -> onLoaded());
    bottomToolBarProperty().addListener((v,o,n) -> onLoaded());

    // Registers this window so updated(ConfigOption) is called on preference changes.
    AppConfig.addListener(this);

    // Pushes the new link to the active chart and switches the window icon; a null link restores
    // the plain chart icon.
    chartLinkProperty().addListener((v, o, n) -> {
      if (ignoreEvents)
        return;
      if (getChart() != null)
        getChart().setChartLink((ChartLink)n);
      if (n == null)
        setIcon(Enums.Icon.CHART);
      else
        setIcon(((ChartLink)n).getFXIcon());
    });

    // Switching charts sets the window's link from the new chart, which fires the chart-link
    // listener above and updates the icon to match.
    workspace.getActiveChartProperty().addListener((v, o, n) -> {
      if (ignoreEvents)
        return;
      if (n != null)
        setChartLink(n.getChartLink());
    });

    // Selecting a tab makes its chart active; items that are not ChartDock are ignored.
    dockStation.activeItemProperty().addListener((v,o,n) -> {
      if (n instanceof ChartDock)
        setChart(((ChartDock)n).getContent());
    });

    onReady();
    compactProperty().addListener((v,o,n) -> onLoaded());

    replayModeProperty().addListener((v,o,n) -> {
      // The replay bar is created the first time replay is enabled and kept after that. Each
      // toggle stops any running replay and re-enables the bar, and onLoaded shows it at the
      // bottom only while replay is enabled.
      if (isReplayEnabled() && replayPanel == null)
        replayPanel = new ReplayBar(this);
      if (replayPanel != null)
      {
        replayPanel.stopReplay();
        replayPanel.setDisable(false);
      }
      onLoaded();
    });
  }

  @Override
  protected MenuBar createMenuBar()
  {
    return new MainMenu(this, this);
  }

  /**
   * Builds the chart from the dialog's choices, passing charts as the settings source; when the
   * chart has no analysis, the primary analysis for the instrument is used.
   */
  public ChartWindow(ChartSettingsDialog csd, ChartContext charts)
  {
    this();
    chartPanel = ChartContext.create(workspace, csd.getInstrument(), csd.getAnalysisName(), csd.isUntitledAnalysis(), csd.getBarSize(), !csd.getInstrument().isShowExtendedData(), charts);
    if (chartPanel.getAnalysis() == null)
      chartPanel.setAnalysis(AnalysisStore.getPrimary(getInstrument3()));
    setChart(chartPanel);
    onLoaded();
    // Without a saved window size the window opens at 800 by 600; onConfigLoaded then sets the
    // title.
    Point2D size = AppConfig.getAllChartsSettings().getWindowSize();
    if (size == null)
      size = new Point(800, 600);
    setSize((int)size.getX(), (int)size.getY());
    onConfigLoaded();
  }

  public ChartWindow(MWInstrument instr)
  {
    // Loads the "Primary Analysis" for the instrument and picks the bar size from the chart
    // interval configured for it in minutes.
    this(AnalysisStore.loadForInstrument("Primary Analysis", instr), BarSize.getBarSize(AppConfig.getChartIntervalMinutes(instr)), null);
  }

  public ChartWindow(AnalysisModel model, BarSize default1)
  {
    this(model, default1, null);
  }

  public ChartWindow(AnalysisModel model, BarSize default1, ChartContext linked)
  {
    this();
    chartPanel = new ChartContext(workspace);
    // The linked chart's settings and JSON properties are applied before the model loads, so the
    // loaded model takes effect on top of them.
    if (linked != null)
    {
      ChartContext.copySettings(chartPanel, linked);
      chartPanel.applyProperties(linked.toJson());
    }
    if (model != null)
      chartPanel.load(model, default1, false);
    if (chartPanel.getAnalysis() == null)
      chartPanel.setAnalysis(AnalysisStore.getPrimary(getInstrument3()));
    setChart(chartPanel);
    onLoaded();
    Point2D size = AppConfig.getAllChartsSettings().getWindowSize();
    if (size == null)
      size = new Point(800, 600);
    setSize((int)size.getX(), (int)size.getY());
    onConfigLoaded();
  }

  @Override
  public void close()
  {
    // During shutdown the window closes without asking the charts. Otherwise it is de-iconified,
    // and the first chart whose canClose returns false stops the close.
    if (ServiceManager.isShuttingDown())
    {
      super.close();
      return;
    }
    setIconified(false);
    for(ChartContext chart : (List<ChartContext>)getCharts())
      if (!chart.canClose())
        return;
    super.close();
  }

  @Override
  public void destroy()
  {
    // Releases the single chart, the dock station, the replay bar and the workspace before the
    // base frame.
    if (chartPanel != null)
      chartPanel.destroy();
    dockStation.destroy();
    if (replayPanel != null)
      replayPanel.destroy();
    workspace.destroy();
    super.destroy();
  }

  @Override
  protected String getTypeName()
  {
    return "chart";
  }

  @Override
  public Node getContent()
  {
    // Returns the single chart if there is one, otherwise the active tab's content, otherwise
    // null.
    if (chartPanel != null)
      return chartPanel;
    if (dockStation == null)
      return null;
    if (dockStation.getActiveItem() != null)
      return dockStation.getActiveItem().getContent();
    return null;
  }

  @Override
  public DomPanel getSecondaryPanel()
  {
    // Only in single-chart mode; with tabs this returns null.
    return (chartPanel != null && chartPanel.hasDom()) ? chartPanel.getDom() : null;
  }

  @Override
  public List getSecondaryPanels()
  {
    // Collects the DOM panels of all charts, skipping charts that have none or whose panel is
    // null; getAddOns and getTools follow the same pattern.
    List list = new ArrayList();
    for(ChartContext c : (List<ChartContext>)getCharts())
      if (c != null && c.hasDom())
        if (c.getDom() != null)
          list.add(c.getDom());
    return list;
  }

  @Override
  public List getAddOns()
  {
    List list = new ArrayList();
    for(ChartContext c : (List<ChartContext>)getCharts())
      if (c != null && c.hasAddOn())
        if (c.getAddOn() != null)
          list.add(c.getAddOn());
    return list;
  }

  @Override
  public List getTools()
  {
    List list = new ArrayList();
    for(ChartContext c : (List<ChartContext>)getCharts())
      if (c != null && c.hasTool())
        if (c.getTool() != null)
          list.add(c.getTool());
    return list;
  }

  @Override
  public List getNVPs()
  {
    // Writes the workspace under "ctx", then exactly one of "chart" or "station"; fromJSON picks
    // the branch by whether "chart" is empty.
    String[] nvps = {
        nvp("ctx", workspace),
    };

    List l = super.getNVPs();
    Util.add(l, nvps);
    if (chartPanel != null)
      l.add(nvpJson("chart", JSONSerializable.toJSON(chartPanel.toJson())));
    else
      l.add(nvpJson("station", dockStation.toJSON()));
    l.add(nvp("replay", isReplayEnabled(), false));

    // Replay settings and start time are written only once the replay bar has been created.
    if (replayPanel != null)
    {
      String[] replay = {
        nvp("replaySettings", replayPanel.getSettings()),
        nvp("startDate", replayPanel.getStartTime()),
      };
      Util.add(l, replay);
    }

    return l;
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    // The chart restore is queued on the UI thread and runs after this method returns, while
    // replay mode and the base state are applied at once inside the batch.
    ServiceManager.beginBatch();
    try
    {
      UIUtil.runLater(() -> {
        if (json.isEmpty("chart"))
        {
          dockStation.fromJSON(json.obj("station"));
          setChart(((ChartContext)dockStation.getActiveItem().getContent()));
        }
        else
        {
          chartPanel = new ChartContext(workspace);
          chartPanel.applyProperties(json.obj("chart").toMap());
          setChart(chartPanel);
        }
      });

      // Restore the replay mode configuration (set first so the panel is created properly)
      if (json.is("replay", false))
      {
        // Turning replay on fires the replay-mode listener, which creates replayPanel, so the
        // calls below find it non-null.
        setReplayMode(true);
        if (json.has("replaySettings"))
           replayPanel.getSettings().fromJSON(json.obj("replaySettings"));
        if (json.has("startDate"))
          replayPanel.setStartTime(json.getLong("startDate"));
        replayPanel.refreshLabels();
      }
      super.fromJSON(json);
    }
    finally
    {
      ServiceManager.endBatch();
    }
  }

  @Override
  public void updated(ConfigOption type)
  {
    // These options change which bars are shown, so the layout is rebuilt on the UI thread.
    if (Util.in(type, ConfigOption.TOOLBAR, ConfigOption.DOCK, ConfigOption.UPDATE_AVAILABLE, ConfigOption.TICKER_TAPE))
      UIUtil.runLater(() -> onLoaded());
    // A chart or bar theme chosen in the preferences shows on the open charts at once.
    if (type == ConfigOption.THEMES)
      UIUtil.runLater(() -> getCharts().forEach(c -> { if (((ChartContext)c).getGraph() != null) ((ChartContext)c).getGraph().repaint(); }));
  }

  @Override
  public boolean isReplayEnabled()
  {
    return replayMode.get();
  }

  public void setReplayMode(boolean enable)
  {
    replayMode.set(enable);
  }

  public BooleanProperty replayModeProperty()
  {
    return replayMode;
  }

  @Override
  public ReplayBar getReplayController()
  {
    return replayPanel;
  }

  /**
   * Makes chart the active chart: it detaches the listeners from the old chart, attaches them to
   * the new one, and syncs the workspace graph, the instrument and the title.
   */
  private void setChart(ChartContext chart)
  {
    if (ignoreEvents)
      return;

    ObjectProperty<ChartContext> _chart = workspace.getActiveChartProperty();
    ObjectProperty<CompositeGraph> _graph = workspace.getGraphProperty();

    // Removing the listeners stops the previous chart from driving the workspace after it is no
    // longer active.
    if (_chart.get() != null)
    {
      _chart.get().graphProperty().removeListener(graphListener);
      _chart.get().instrumentProperty().removeListener(instrumentListener);
    }
    _chart.set(chart);
    // A null chart clears the workspace graph and the window's instrument, and no listeners are
    // added.
    if (chart == null)
    {
      _graph.set(null);
      instrumentProperty.set(null);
      return;
    }
    // instrumentListener is removed above and added again here, so instrument changes on the chart
    // reach the workspace and, through the bidirectional binding, the window.
    chart.graphProperty().addListener(graphListener);
    chart.instrumentProperty().addListener(instrumentListener);
    _graph.set(chart.getGraph());
    instrumentProperty.set(chart.getInstrument());
    // These listeners are added on every setChart call and never removed, so reselecting a chart
    // adds another set; each only recomputes the title.
    chart.dirtyProperty().addListener((v,o,n) -> onConfigLoaded());
    chart.nameProperty().addListener((v,o,n) -> onConfigLoaded());
    chart.instrumentProperty().addListener((v,o,n) -> onConfigLoaded());
    chart.titleProperty().addListener((v,o,n) -> onConfigLoaded());
    onConfigLoaded();
  }

  @Override
  protected void onLoaded()
  {
    // Rebuilds the whole window content in order: menu bar, top toolbars, ticker tape, chart area
    // with side toolbars, bottom toolbar, and status bar.
    VBox vb = (VBox)getContentPane();

    if (isStatusBarVisible())
    {
      List list = Util.list(
        createSpacer(5), headerPanel,
        updateLabel,
        createSpacer(5), linkPanel,
        createSpacer(5), symbolPanel,
        createSeparator(), clockLabel,
        createSpacer(10), statusPanel,
        createSpacer(5)
      );
      // The update label is built into the list and dropped again unless an update is available.
      if (!UpdateManager.isUpdateAvailable())
        list.remove(updateLabel);
      toolPane.getChildren().setAll(list);
    }

    // The center is the single chart or, in tab mode, the dock station.
    BorderPane bp = new BorderPane(chartPanel == null ? dockStation : chartPanel);
    // The bar is set only while replay is enabled, so disabling replay removes it at the next
    // rebuild.
    if (isReplayEnabled())
       bp.setBottom(replayPanel);
    VBox.setVgrow(bp, Priority.ALWAYS);

    List children = new ArrayList<>();

    if (isCompact())
    {
      // In compact mode the menu bar appears on macOS, or when it is visible and configured to show
      // in compact mode; otherwise it is left out.
      if (Util.isMacOSX() || (isMenuBarVisible() && AppConfig.isCompactMenubar()))
        children.add(getMenuBar());
      // With compact toolbars off, compact mode shows only the chart area between the menu bar and
      // status bar.
      if (AppConfig.isCompactToolbar())
      {
        if (isToolBarVisible())
        {
          if (topToolBar == null)
            topToolBar = new ActionToolBar(workspace.getActionMap(), ToolBar.TOP);
          children.add(topToolBar);
        }
        if (isToolBar2Visible())
        {
          if (secondTopToolBar == null)
            secondTopToolBar = new ActionToolBar(workspace.getActionMap(), ToolBar.TOP2);
          children.add(secondTopToolBar);
        }
        if (isTickerTapeVisible() && AppConfig.isTickerTapeEnabled())
          children.add(getTickerTape());
        if (isLeftToolBarVisible() || isRightToolBarVisible())
        {
          // Side toolbars need an outer BorderPane around bp, because bp's bottom slot may hold
          // the replay bar.
          BorderPane hb = new BorderPane(bp);
          VBox.setVgrow(hb, Priority.ALWAYS);
          children.add(hb);
          if (isLeftToolBarVisible())
          {
            if (leftToolBar == null)
              leftToolBar = new ActionToolBar(workspace.getActionMap(), ToolBar.LEFT);
            hb.setLeft(leftToolBar);
          }
          if (isRightToolBarVisible())
          {
            if (rightToolBar == null)
              rightToolBar = new ActionToolBar(workspace.getActionMap(), ToolBar.RIGHT);
            hb.setRight(rightToolBar);
          }
        }
        else
          children.add(bp);
        if (isBottomToolBarVisible())
        {
          if (bottomToolBar == null)
            bottomToolBar = new ActionToolBar(workspace.getActionMap(), ToolBar.BOTTOM);
          children.add(bottomToolBar);
        }
      }
      else
        children.add(bp);

      // In compact mode the status bar shows only when the compact settings show it.
      if (isStatusBarVisible() && AppConfig.isCompactStatusBar())
        children.add(toolPane);
    }
    else
    {
      // In full mode each bar follows only its own visibility flag, and macOS always gets the menu
      // bar.
      if (Util.isMacOSX() || isMenuBarVisible())
        children.add(getMenuBar());
      if (isToolBarVisible())
      {
        if (topToolBar == null)
          topToolBar = new ActionToolBar(workspace.getActionMap(), ToolBar.TOP);
        children.add(topToolBar);
      }
      if (isToolBar2Visible())
      {
        if (secondTopToolBar == null)
          secondTopToolBar = new ActionToolBar(workspace.getActionMap(), ToolBar.TOP2);
        children.add(secondTopToolBar);
      }
      if (isTickerTapeVisible() && AppConfig.isTickerTapeEnabled())
        children.add(getTickerTape());
      if (isLeftToolBarVisible() || isRightToolBarVisible())
      {
        BorderPane hb = new BorderPane(bp);
        VBox.setVgrow(hb, Priority.ALWAYS);
        children.add(hb);
        if (isLeftToolBarVisible())
        {
          if (leftToolBar == null)
            leftToolBar = new ActionToolBar(workspace.getActionMap(), ToolBar.LEFT);
          hb.setLeft(leftToolBar);
        }
        if (isRightToolBarVisible())
        {
          if (rightToolBar == null)
            rightToolBar = new ActionToolBar(workspace.getActionMap(), ToolBar.RIGHT);
          hb.setRight(rightToolBar);
        }
      }
      else
        children.add(bp);
      if (isBottomToolBarVisible())
      {
        if (bottomToolBar == null)
          bottomToolBar = new ActionToolBar(workspace.getActionMap(), ToolBar.BOTTOM);
        children.add(bottomToolBar);
      }
      if (isStatusBarVisible())
        children.add(toolPane);
    }
    // setAll replaces the previous children, so nodes left out of this rebuild drop out of the
    // window.
    vb.getChildren().setAll(children);
  }

  private TickerTapePane getTickerTape()
  {
    if (tickerTape == null)
      tickerTape = new TickerTapePane();
    return tickerTape;
  }

  @Override
  public void setInstrument(MWInstrument instr)
  {
    // Opens the instrument in a new tab instead of changing the current chart.
    ChartContext chart = ChartContext.create(workspace, instr);
    ChartDock cd = new ChartDock(chart);
    dockStation.insertItem(cd);
    dockStation.addItem(cd);
  }

  @Override
  public void onGraphReady(CompositeGraph graph)
  {
    // Ignores null or destroyed graphs; otherwise it removes the graph from its chart and adds the
    // chart's dock item again if the station holds it.
    if (graph == null || graph.isDestroyed())
      return;
    ChartContext chart = graph.getChartContext();
    chart.removeGraph(graph);
    DockItem item = dockStation.findItem(chart);
    if (item != null)
      dockStation.addItem(item);
  }

  public boolean hasChart()
  {
    return workspace.getActiveChartProperty().get() != null;
  }

  /** The chart (tab) that the window's actions work on. */
  public ObjectProperty<ChartContext> getChartProperty()
  {
    return workspace.getActiveChartProperty();
  }

  @Override
  public List getCharts()
  {
    // In single-chart mode the list has just that chart; otherwise it has each dock item's content
    // in dock order.
    List list = new ArrayList();
    if (chartPanel != null)
    {
      list.add(chartPanel);
      return list;
    }
    List<DockItem> items = dockStation.getItems();
    for(DockItem item : items)
    {
      ChartContext chart = (ChartContext)item.getContent();
      list.add(chart);
    }
    return list;
  }

  @Override
  public List getChildren2()
  {
    // Holds only the current chart: the single chart or the active tab's content.
    ArrayList list = new ArrayList();
    if (chartPanel != null)
      list.add(chartPanel);
    else
      list.add((ChartContext)dockStation.getActiveItem().getContent());
    return list;
  }

  @Override
  public ChartActions getContainer()
  {
    return workspace;
  }

  @Override
  public void onConfigLoaded()
  {
    // Title example: symbol "ES", model "Trend", chart title "5 min", dirty gives "ES - Trend - 5
    // min*"; with an empty model name it is "ES - 5 min*". Without a chart, instrument or graph,
    // the title is empty.
    String fmt = "";
    ChartContext chart = getChart();

    if (chart != null && chart.getInstrument() != null && chart.getGraph() != null)
    {
      String name = chart.getGraph().getModelName();
      fmt = chart.getInstrument().getSymbolDisplay() + " - ";
      if (!Util.isEmpty(name))
        fmt += name + " - ";
      fmt += chart.titleProperty().get();
      if (chart.isDirty())
        fmt += "*";
    }
    final String title = fmt;
    UIUtil.runLater(() -> setTitle(title));
  }

  @Override
  protected void onReady()
  {
    super.onReady();
    // Binds the new-tab action and the replay toggle property into the action registry after the
    // base setup.
    actionRegistry.bind(Action.NEW_CHART_TAB, (EventHandler<ActionEvent>)e -> newChartTab());
    actionRegistry.bind(Action.SHOW_REPLAY_MODE, replayMode);
  }

  private void newChartTab()
  {
    // The dialog is prefilled from the active chart's instrument, bar size, analysis and link.
    ChartSettingsDialog csd = new ChartSettingsDialog(this, "TITLE_NEW_CHART_TAB", true, true);
    ChartContext ctx = getChart();
    csd.setInstrument(ctx.getInstrument());
    csd.setBarSize(ctx.getGraph().getGraphContext().getBarSize());
    csd.setAnalysisName(ctx.getGraph().getModelName());
    csd.setChartLink(ctx.getChartLink());
    csd.showAndWait();
    if (csd.isCancelled())
      return;
    // When the user does not inherit settings, no source chart is passed and the new tab starts
    // from defaults.
    if (!csd.isInheritSettings())
      ctx = null;
    ChartContext tab = ChartContext.create(workspace, csd.getInstrument(), csd.getAnalysisName(), csd.isUntitledAnalysis(), csd.getBarSize(), !csd.getInstrument().isShowExtendedData(), ctx);
    if (tab == null)
      return;
    tab.setChartLink(csd.getChartLink());
    // The first extra tab switches to tab mode: the current chart is wrapped in a dock item,
    // chartPanel is cleared and the layout is rebuilt to show the dock station.
    if (chartPanel != null)
    {
      dockStation.insertItem(new ChartDock(chartPanel));
      dockStation.addItem(new ChartDock(tab));
      chartPanel = null;
      onLoaded();
    }
    else
      dockStation.addItem(new ChartDock(tab));

    // A new tab opened during replay is attached to the running replay bar.
    if (isReplayEnabled() && replayPanel != null)
      replayPanel.attachTo(tab);
  }
}
