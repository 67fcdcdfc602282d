package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.TypedMap;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.ConfigOptionListener;
import com.melsanex.platform.common.Enums$BarType;
import com.melsanex.platform.common.Enums$DataMode;
import com.melsanex.platform.common.Enums$PercentChangeBar;
import com.melsanex.platform.common.Enums$Scaling;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.IndicatorSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.databean.TimeAxisSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.ui.draw.settings.CGSettings;
import com.melsanex.platform.ui.table.Dimensions;
import com.melsanex.platform.ui.table.MenuComponent;
import com.melsanex.platform.ui.util.LabelLayout;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;

import org.json.JSONObject;

/**
 * Chart model that owns the chart context, its graphs and any attached secondary models. It also
 * listens to graph models, config options and account services, so initialize() must register its
 * listeners only once.
 */
public class ChartModel implements Coordinates.CoordinateMapper, ChartParts.ChartComponent, GraphModels.GraphModelListener,
    QueryProperty, ServiceListener, MenuComponent
{
  ChartContext chartContext;
  private ActiveRequestList afterRangeListeners = new ActiveRequestList();
  private ActiveRequestList beforeRangeListeners = new ActiveRequestList();
  private ChartPanel mainPane;
  TimeAxis timeAxis;
  private Dimensions lastSize = new Dimensions(0.0, 0.0);
  private boolean painting = false;
  private boolean layoutPending = false;
  private boolean repaintPending = false;
  private LabelLayout loadingLabel = createLabel(getString("LBL_LOADING_DATA"), new TextStyle(AppFonts.getDefaultFont()));
  private boolean disposed = false;
  private boolean dragging = false;
  private boolean autoScroll = true;
  private final Object lock = new Object();
  private double scrollOffset = 0.0;
  private List secondaryModels = new ArrayList<>();
  private StudyGroup dataProvider2;
  private boolean resizing = false;
  private Controls.Button primaryButton;
  private Controls.Button secondaryButton;
  boolean active = false;
  private boolean replay = false;
  private int selectedStudyId = -1;
  private ChangeListener barSizeListener = (value, oldValue, newValue) -> onBarSizeChanged(value, (BarSize) oldValue, (BarSize) newValue);
  private Containers.ChartContainer chartContainer;
  private Point2D clickPoint = createPoint(-1.0, 1.0);
  private Runnable refreshTask = () -> refresh();
  /**
   * Empty unless settings were supplied before initialize(). An empty map takes the key-based
   * branch there, so the chart still attaches and builds labels with default values.
   */
  private Map pendingSettings = Collections.emptyMap();
  private ChangeListener componentListener = (value, oldValue, newValue) -> onComponentChanged(value, (Handlers.ComponentHandler) oldValue, (Handlers.ComponentHandler) newValue);
  private BooleanProperty updatingProperty = new SimpleBooleanProperty(false);
  private ActiveRequestList pendingRequests = new ActiveRequestList();
  /**
   * Any config option change refreshes the chart first and then passes the option to every graph.
   */
  private ConfigOptionListener optionListener = option -> {
    refresh();
    for (BaseGraph graph : (List<BaseGraph>) getGraphs()) {
      graph.updated(option);
    }
  };
  private boolean closing = false;
  boolean changed = false;

  /**
   * Runs once per model and registers the listeners. It applies the saved settings in one of two
   * layouts. An empty map, or one carrying "v", is read key by key. Any other non-empty map is
   * treated as V6 JSON.
   */
  private void initialize()
  {
    // This guard keeps a second call from registering the config, account and property listeners
    // again.
    if (active) return;
    active = true;
    AppConfig.addConfigListener(optionListener);
    AccountService.register(this);
    replaceListener(chartContext.barSizeProperty(), barSizeListener);
    chartContext.barTypeProperty().addListener((ChangeListener) (value, oldValue, newValue) -> onBarTypeChanged(value, (Enums$BarType) oldValue, (Enums$BarType) newValue));
    replaceListener(chartContext.componentProperty(), componentListener);
    chartContext.flagProperty().addListener((ChangeListener) (value, oldValue, newValue) -> onFlagChanged(value, (Boolean) oldValue, (Boolean) newValue));
    chartContext.autoRefreshProperty().addListener((ChangeListener) (value, oldValue, newValue) -> onAutoRefreshChanged(value, (Boolean) oldValue, (Boolean) newValue));

    // Load the saved settings (consumed once)
    TypedMap tm = new TypedMap(pendingSettings);
    pendingSettings = Collections.emptyMap();
    if (tm.containsAnyKey("secondaryModels"))
    {
      List<String> secondaryModelUUIDs = tm.getAsList("secondaryModels");
      for (String uuid : secondaryModelUUIDs)
      {
        GraphModels.DrawingRef secondaryModel = GraphModels.DrawingLookup.find(uuid, getChartContext().getInstrument());
        if (secondaryModel != null)
        {
          secondaryModels.add(secondaryModel);
          secondaryModel.attach(this);
          secondaryModel.addListener((GraphModels.GraphModelListener) this);
        }
        else CommonUtils.logger.warning("CompositeGraph() unable to load secondary model: " + uuid);
      }
    }
    // Graphs are rebuilt after secondary models are attached and before the settings below,
    // because those steps look up graphs by id and hand getGraphs() to the alerts.
    rebuildGraphs();

    if (tm.isEmpty() || tm.containsAnyKey("v"))
    {
      if (tm.containsAnyKey("selectedStudy")) selectedStudyId = CommonUtils.toInt(tm.get("selectedStudy"));
      if (tm.containsAnyKey("scaleFromDOM")) chartContext.setScaleFromDom(tm.getBoolean("scaleFromDOM"));
      if (tm.containsAnyKey("cd"))
      {
        List<String> vals = CommonUtils.split(CommonUtils.toStr(tm.get("cd")), ',');
        // "cd" must hold exactly two comma-separated numbers. For example, "120.5,40" gives the
        // point (120.5, 40). Any other value leaves the default point unchanged.
        if (vals != null && vals.size() == 2) clickPoint = createPoint((double) CommonUtils.parseNumber(vals.get(0)), (double) CommonUtils.parseNumber(vals.get(1)));
      }

      // Percent-change settings are read only when the data mode is already PERCENT_CHANGE.
      // Without "percentBar" they default to FIRST_BAR with time 0.
      if (chartContext.getCgSettings().getDataMode() == Enums$DataMode.PERCENT_CHANGE)
      {
        Enums$PercentChangeBar percentChangeBar = Enums$PercentChangeBar.FIRST_BAR;
        long percentBarTime = 0;
        if (tm.containsAnyKey("percentBar"))
        {
          percentChangeBar = (Enums$PercentChangeBar)BarFactory.toEnum(Enums$PercentChangeBar.class, tm.getFirstString("percentBar"));
          if (tm.containsAnyKey("percentBarTime")) percentBarTime = CommonUtils.parseLong(tm.getFirstString("percentBarTime"));
          // SPECIFIC_BAR needs a bar time. A missing or zero time falls back to FIRST_BAR.
          if (percentBarTime == 0 && percentChangeBar == Enums$PercentChangeBar.SPECIFIC_BAR) percentChangeBar = Enums$PercentChangeBar.FIRST_BAR;
        }
        // When percentChangeBar is null, the context keeps its current setting.
        if (percentChangeBar != null) chartContext.setPercentChangeBar(percentChangeBar, percentBarTime);
      }

      if (tm.containsAnyKey("rs")) chartContext.setRollSettings(new RollSettings(tm.getMap("rs")));
      if (tm.containsAnyKey("alerts"))
      {
        boolean found;
        List<Alert> alerts = new ArrayList<>();
        List<Map> alertMaps = tm.getMapList("alerts");
        // Duplicates are detected with Alert.is(). The first copy is kept and later ones are
        // logged and dropped before the list is registered in a single call.
        for (Map alertMap : alertMaps)
        {
          Alert alert = Alert.fromJson(alertMap, getGraphs());
          found = false;
          for (Alert al : alerts)
          {
            if (al.is(alert))
            {
              found = true;
              break;
            }
          }
          if (found) CommonUtils.logger.warning("CompositeGraph::init() ignoring duplicate alert: " + alert);
          else alerts.add(alert);
        }
        Alerts.register(alerts);
      }
      if (tm.containsAnyKey("strategies"))
      {
        List<Map> studyList = tm.getMapList("strategies");
        for (Map map : studyList)
        {
          BaseGraph parent;
          Strategies.DataRequest fig = null;
          // A strategy that names a missing parent graph, or whose config fails to load, is logged
          // and skipped. Other entries still load.
          if (map.containsKey("graphId")) // strategy attached to an existing graph
          {
            long parentId = CommonUtils.toLong(map.get("graphId"));
            if ((parent = findGraphById(parentId)) == null)
            {
              CommonUtils.logger.warning("CompositeGraph::init() graph: " + parentId + " not found for strategy");
              continue;
            }

            Strategies.StudyConfig sc = Strategies.StudyConfig.fromJson(map);
            if (sc == null)
            {
              CommonUtils.logger.warning("CompositeGraph::init() error loading strategy: " + map.get("sid"));
              continue;
            }
            fig = (Strategies.DataRequest)Strategies.StudyFactory.create(sc, parent);
            addStrategy(fig);
          }
          else // strategy with its own graph
          {
            try
            {
              parent = new GraphModels.SingleGraphModel(map).create(chartContext);
              parent.load();
              fig = (Strategies.DataRequest)parent.getFigure();
              addStrategy(fig);
            }
            catch (MWException e)
            {
              CommonUtils.logger.warning("CompositeGraph::init() error loading strategy: " + e.getMessage());
              continue;
            }
          }

          // The saved position is applied on a later UI pass, and only to floating panels. For
          // example, "0.25,0.6" calls setPosition(0.25f, 0.6f). If no panel is found at that
          // point, the position is dropped.
          if (fig != null && fig.getConfig().getLocation().isFloatingPanel() && map.containsKey("loc")) // set the location
          {
            final Strategies.DataRequest f = fig;
            final List<String> vals = CommonUtils.split(CommonUtils.toStr(map.get("loc")), ',');
            if (vals.size() == 2) UIUtil.runLater((Runnable) () -> {
              FloatingPanelLocation loc = findFloatingPanel(f);
              if (loc != null) loc.setPosition(CommonUtils.toFloat(vals.get(0)), CommonUtils.toFloat(vals.get(1)));
            });
          }
        }
      }
      if (tm.containsKey("graphs"))
      {
        CGSettings cgSettings = chartContext.getCgSettings();
        List<Map> graphList = tm.getMapList("graphs");
        for (Map map : graphList)
        {
          // A missing "id" becomes -1. Entries whose graph cannot be found are skipped.
          BaseGraph gl = findGraphById(BarFactory.getLong(map.get("id"), -1L));
          if (gl == null) continue;
          GraphScale scale = gl.getScale();
          if (map.containsKey("top")) scale.setTop(CommonUtils.toDouble(map.get("top")));
          if (map.containsKey("bottom")) scale.setBottom(CommonUtils.toDouble(map.get("bottom")));
          // The range is set only when both "min" and "max" are present.
          if (map.containsKey("max") && map.containsKey("min")) scale.setRange(CommonUtils.toDouble(map.get("min")), CommonUtils.toDouble(map.get("max")));

          if (map.containsKey("sl")) gl.setShowSupportLines(true);

          // Scaling values from the chart panel go into the shared CGSettings. A missing
          // "scaleType" resets scaling to AUTO_SCALE. Other graphs only take a saved height.
          if (gl instanceof ChartPanel)
          {
            if (map.containsKey("scaleType")) cgSettings.setScaling(Enums$Scaling.fromShortCode((String)map.get("scaleType")));
            else cgSettings.setScaling(Enums$Scaling.AUTO_SCALE);
            if (map.containsKey("rangeTicks")) cgSettings.setRangeTicks(CommonUtils.toDouble(map.get("rangeTicks")));
            if (map.containsKey("squareBars")) cgSettings.setSquareBars(CommonUtils.toDouble(map.get("squareBars")));
            if (map.containsKey("squareTicks")) cgSettings.setSquareTicks(CommonUtils.toDouble(map.get("squareTicks")));
          }
          else if (map.containsKey("height")) gl.getHeightSpec().setHeight(CommonUtils.toDouble(map.get("height")));
        }
      }
      if (chartContainer != null) chartContainer.attach(this);
      onServiceUpdate((ChartModel) null);
      createLabels();
    }
    else if (!tm.isEmpty()) // JSON V6
    {
      // The loading flag is set only for the duration of the JSON import. It is cleared before the
      // container is attached.
      chartContext.setLoading(true);
      loadFromJson(new JSONObject(tm));
      chartContext.setLoading(false);
      if (chartContainer != null) chartContainer.attach(this);
      onServiceUpdate((ChartModel) null);
      createLabels();
    }
  }


  /**
   * Applies V6 JSON in a fixed sequence: per-graph height and scale, study grouping, components
   * and alerts, cursor, and context settings mapped onto the current settings. It then reapplies
   * the data source and refreshes labels and bars.
   */
  private void loadFromJson(JSONObject json)
  {
    CGSettings cgSettings = chartContext.getCgSettings();
    MWInstrument ins = chartContext.getInstrument();
    if (json.has("graphs"))
    {
      List<JSONObject> graphList = json.getObjList("graphs");
      for (JSONObject jGraph : graphList)
      {
        // V6 matches graphs by name rather than by numeric id. Unmatched entries are reported and
        // skipped.
        BaseGraph gl = findGraphByName(jGraph.str("id"));
        if (gl == null)
        {
          System.err.println("CompositeGraph::fromJSONV6() graph not found! " + jGraph.str("id") + chartContext.getInstrument().getKey() + " " + chartContext.getDataSource());
          continue;
        }
        if (jGraph.has("height")) gl.setHeight(jGraph.getDouble("height"));
        // Height is applied to every matched graph, but scale settings only to visible panels.
        if (gl.isPanelVisible())
        {
          GraphScale scale = gl.getScale();
          if (jGraph.has("axes"))
          {
            List<JSONObject> axisList = jGraph.getObjList("axes");
            for (JSONObject jAxis : axisList)
            {
              if (CommonUtils.equal(jAxis.get("id"), (Object) "price"))
              {
                double top = CommonUtils.toDouble(jAxis.get("top"));
                double bottom = CommonUtils.toDouble(jAxis.get("bottom"));
                // For example, with height 200, a top of 100 and a bottom of 80 give 180, which
                // exceeds 160, so both margins become 10. A height of 0 or less never triggers the
                // reset.
                double gHeight = jGraph.getDouble("height");
                // margins that take up most of the graph height are reset
                if (gHeight > 0 && (top + bottom) > (gHeight * .8)) bottom = top = 10D;
                scale.setTop(top);
                scale.setBottom(bottom);
              }
            }
          }
          if (jGraph.has("scaleType")) cgSettings.setScaling(Enums$Scaling.fromShortCode(jGraph.str("scaleType")));
          if (jGraph.has("lockRange")) cgSettings.setLockRange(jGraph.is("lockRange"));
          if (jGraph.has("max"))
          {
            // Only a positive range is applied. For example, min 100, max 110 and a min tick of
            // 0.25 give 40 range ticks.
            double range = jGraph.getDouble("max") - jGraph.getDouble("min");
            if (range > 0)
            {
              cgSettings.setRangeTicks(range / ins.getMinTick());
              scale.setRange(jGraph.getDouble("min"), jGraph.getDouble("max"));
            }
          }
        }
      }
    }
    // "studyHeight" and "frontStudy" are read only when "groupStudies" is present.
    if (json.has("groupStudies"))
    {
      chartContext.setGroupStudies(json.is("groupStudies"));
      if (json.has("studyHeight")) dataProvider2.setStudyHeight(json.getDouble("studyHeight"));
      if (json.has("frontStudy"))
      {
        BaseGraph panel = findGraphByName(json.str("frontStudy"));
        if (panel != null) dataProvider2.setFrontStudy((StudyGraph)panel);
      }
    }

    if (json.has("lockComponents")) cgSettings.setLockComponents(json.is("lockComponents"));
    if (json.has("lastDisplayBars")) {}
    if (json.has("components"))
    {
      List<Alert> alerts = new ArrayList<>();
      List<JSONObject> componentList = json.getObjList("components");
      for (JSONObject gComps : componentList)
      {
        // A component group whose graph cannot be found is skipped as a whole.
        if (findGraphByName(gComps.str("graphId")) == null) continue;
        List<JSONObject> comp = gComps.getObjList("components");
        for (JSONObject jo : comp)
        {
          // A component that fails to parse is reported and skipped, and the rest still load.
          try
          {
            ComponentModel.ParsedComponent c = ChartElements.ComponentParser.parse(jo);
            if (c instanceof ChartElements.AlertComponent)
            {
              Alert alert = ((ChartElements.AlertComponent)c).getAlert();
              MWInstrument alertIns = alert.getInstrument();
              // Alerts for a different instrument than the chart's are logged and not registered.
              if (!CommonUtils.equal(alertIns, ins))
              {
                CommonUtils.logger.warning("CompositeGraph::fromJsonV6() alert instrument does not match chart instrument: " + alertIns.getKey() + " " + ins.getKey() + " fixing...");
              }
              else alerts.add(alert);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
      Alerts.register(alerts);
    }

    if (json.has("cursorData"))
    {
      JSONObject cd = json.obj("cursorData");
      if (cd.has("location")) clickPoint = cd.getPoint2D("location");
    }

    JSONObject jtype = json.obj("ctx");
    // "ctx" is checked first, and "context" is accepted in its place.
    if (jtype == null) jtype = json.obj("context");
    if (jtype != null)
    {
      LegacySettings.ChartSettings ctxSettings = new LegacySettings.ChartSettings();
      ctxSettings.fromJSON(jtype);

      Enums$BarType barType = ctxSettings.getBarType();
      // A missing bar type defaults to CANDLESTICK.
      if (barType == null) barType = Enums$BarType.CANDLESTICK;
      // A percent-change bar type becomes LINE bars combined with the PERCENT_CHANGE data mode.
      if (barType == Enums$BarType.PERCENT_CHANGE)
      {
        chartContext.setBarType(Enums$BarType.LINE);
        chartContext.setDataMode(Enums$DataMode.PERCENT_CHANGE);
        chartContext.setPercentChangeBar(ctxSettings.getPercentChangeBar(), ctxSettings.getPercentChangeTime());
      }
      else if (barType.isHA())
      {
        // Heikin-Ashi bar types become the plain bar type with the Heikin-Ashi data mode
        Enums$BarType hat;
        // Any other Heikin-Ashi type maps to CANDLESTICK.
        switch (barType)
        {
          case HA_HOLLOW:
            hat = Enums$BarType.HOLLOWSTICK;
            break;
          case HA_CANDLE:
            hat = Enums$BarType.CANDLESTICK;
            break;
          case HA_OHLC:
            hat = Enums$BarType.OHLC;
            break;
          case HA_TREND:
            hat = Enums$BarType.TRENDSTICK;
            break;
          default:
            hat = Enums$BarType.CANDLESTICK;
            break;
        }
        chartContext.setBarType(hat);
        chartContext.setDataMode(Enums$DataMode.HEIKIN_ASHI);
      }
      else chartContext.setBarType(barType);
      // The flags here and below are copied only when true, so a saved false never clears a
      // current true. The settings set unconditionally further down are copied either way.
      if (ctxSettings.isHideBarLines()) chartContext.setHideBarLines(ctxSettings.isHideBarLines());
      chartContext.setExtended(ctxSettings.isExtended());
      if (ctxSettings.getPriceFormat() != null) chartContext.setPriceFormat(ctxSettings.getPriceFormat());

      if (ctxSettings.getBarInput() != null) cgSettings.setBarInput(ctxSettings.getBarInput());
      if (ctxSettings.getBarScheme() != null) cgSettings.setBarScheme(ctxSettings.getBarScheme());
      if (ctxSettings.isLabelsEnabled()) cgSettings.setStudyLabels(ctxSettings.isLabelsEnabled());
      if (ctxSettings.isRestartDaily2()) cgSettings.setRestartDaily(ctxSettings.isRestartDaily2());
      if (ctxSettings.isShowGrid()) cgSettings.setShowGrid(ctxSettings.isShowGrid());

      if (ctxSettings.getShade() != null) cgSettings.setShade(ctxSettings.getShade());
      if (ctxSettings.getPFDisplay() != null) cgSettings.setPfDisplay(ctxSettings.getPFDisplay());

      if (ctxSettings.isResolveTrendLines()) cgSettings.setResolveTrendLines(ctxSettings.isResolveTrendLines());
      if (ctxSettings.isDisableCopyright()) cgSettings.setDisableCopyright(ctxSettings.isDisableCopyright());
      cgSettings.setShowExchangeLabel(ctxSettings.isShowExchangeLabel());
      cgSettings.setShowSupportLines(ctxSettings.isShowSupportLines());
      cgSettings.setShowResistanceLines(ctxSettings.isShowResistanceLines());
      cgSettings.setRangeOutline(ctxSettings.isRangeOutline());
      cgSettings.setShowRenkoTails(ctxSettings.isShowRenkoTails());
      cgSettings.setNormalizeHRenko(ctxSettings.isNormalizeHRenko());
      cgSettings.setBarLineWidth(ctxSettings.getBarLineWidth());
      if (ctxSettings.getChartTheme() != null) cgSettings.setChartThemeId(ctxSettings.getChartTheme().getId());
      if (ctxSettings.getBarTheme() != null) cgSettings.setBarThemeId(ctxSettings.getBarTheme().getId());
      // Themes count as default only when both saved themes equal the current global chart and bar
      // themes.
      cgSettings.setThemesDefault(CommonUtils.equal(ctxSettings.getChartTheme(), ChartTheme.getTheme()) &&
          CommonUtils.equal(ctxSettings.getBarTheme(), BarTheme.getTheme()));
      if (ctxSettings.getLineChartLabel() != null) cgSettings.setLineChartLabel(ctxSettings.getLineChartLabel());

      if (!ctxSettings.isDefaultTimeZone()) chartContext.setTimeZone(ctxSettings.getTimeZone());
      chartContext.setFuturePoints(ctxSettings.isShowFuturePoints2());
      chartContext.setWaveVisibility(ctxSettings.getWaveVisibility());
      chartContext.setHideAboveDegree(ctxSettings.getHideAboveDegree());
      chartContext.setHideBelowDegree(ctxSettings.getHideBelowDegree());

      ctxSettings.isShowWaveLines2();
      ctxSettings.isShowGartleyLines();
      if (ctxSettings.isWatermarkEnabled())
      {
        cgSettings.setWatermarkEnabled(true);
        if (ctxSettings.getWatermarkColor() != null) cgSettings.setWatermarkColor(new ColorInfo(ctxSettings.getWatermarkColor()));
        if (ctxSettings.getWatermarkLocation() != null) cgSettings.setWatermarkLocation(ctxSettings.getWatermarkLocation());
        // Opacity is saved as a percentage and stored as a fraction, so 40 becomes 0.4. A value of
        // 0 leaves the current opacity unchanged.
        if (ctxSettings.getWatermarkOpacity() != 0) cgSettings.setWatermarkOpacity(ctxSettings.getWatermarkOpacity() / 100.0);
        if (ctxSettings.getSymbolFont() != null) cgSettings.setSymbolStyle(new Styles.ClockStyle(ctxSettings.getSymbolFont()));
        if (ctxSettings.getDescFont() != null) cgSettings.setDescStyle(new Styles.ClockStyle(ctxSettings.getDescFont()));
        cgSettings.setUseCustomWatermark(false);
      }
      ctxSettings.getImgWMLocation();
      ctxSettings.isHideImgWM();


      if (ctxSettings.getRollSettings() != null) chartContext.setRollSettings(ctxSettings.getRollSettings());
      TimeAxisSettings taxis = ctxSettings.getTimeAxisSettings();
      if (taxis != null) taxis.toV7(cgSettings);
      IndicatorSettings is = ctxSettings.getIndicatorSettings();
      if (is != null) is.toV7(cgSettings);

      List labels = ctxSettings.getLabels();
      // Saved labels become components, with useComponents switched off.
      if (!CommonUtils.isNullOrEmpty(labels))
      {
        List comps = new ArrayList<>();
        for (ChartElements.ChartLabel lbl : (List<ChartElements.ChartLabel>) labels) comps.add(lbl.getComponent());
        cgSettings.setComponents(comps);
        cgSettings.setUseComponents(false);
      }
      chartContext.setBarWidth(ctxSettings.getBarWidth());
      chartContext.setBarSize(ctxSettings.getBarSize());
    }
    // This runs whether or not a context block was present.
    applyDataSource(chartContext.getDataSource());
    for (BaseGraph gl : (List<BaseGraph>) getGraphs()) gl.refreshLabel();
    updateBarSeries();
  }

  /**
   * Collects the alerts of all graphs, skipping global and replay alerts. Each alert is kept once
   * by equals(), in first-seen order.
   */
  private List collectAlerts()
  {
    List<Alert> alerts = new ArrayList<>();
    for (BaseGraph gl : (List<BaseGraph>) getGraphs())
    {
      List<Alerting.AlertHolder> holders = gl.getAlertHolders();
      for (Alerting.AlertHolder ah : holders)
      {
        Alert alert = ah.getAlert();
        if (alert.isGlobal() || alert.isReplay()) continue;
        if (!alerts.contains(alert)) alerts.add(alert);
      }
    }
    return alerts;
  }

}
