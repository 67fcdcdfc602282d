/*
 * Stores a reusable chart layout: an id, a name, an optional folder, an ordered list of graph
 * groups that each hold study configurations, and optional chart settings (themes, bar size, type,
 * scheme and width, scaling, extended hours, semi-log, study grouping and labels). Templates are
 * read from a parsed JSON map or string and written back with toJson or save, using the same keys
 * and a nested "settings" object. applyTo pushes the settings onto a ChartModel's context and then
 * reconciles the chart's graphs and studies with the template inside drawing batches.
 * removeFromChart takes the template's studies off a chart again. Studies are tied to a template
 * by stamping its id onto each one when it is loaded or saved.
 */
package com.melsanex.platform.ui.draw.settings;

import app.model.ChartLabelSettings;

import app.study.StudyConfig;

import app.drawing.DrawingRef;
import app.drawing.FigureModel;
import app.drawing.GraphGroup;
import app.drawing.SingleGraphModel;

import bs.TemplateTransaction;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.common.util.TypedMap;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.BasePropertyBean;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.ui.draw.graph.ChartContext;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.OrderHistoryState;
import com.melsanex.platform.ui.draw.graph.TimeAxis;

import gfx.tick.BarData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Exposes name, folder and description to the property bean layer through getProperty and format.
 */
public class ChartTemplate extends BasePropertyBean
{
  public static final String DD_TEMPLATE_1 = "DD Tpl 1";
  public static final String DD_TEMPLATE_2 = "DD Tpl 2";
  public static final String DD_TEMPLATE_3 = "DD Tpl 3";
  public static final String DD_TEMPLATE_4 = "DD Tpl 4";

  /**
   * Stamped onto the studies of this template; removeFromChart compares study template ids with
   * it, and applyTo asks the drawing for the graphs linked to it.
   */
  private long templateId;
  private String name;
  /**
   * Comma-joined study names built lazily by getDescription; only regroup clears it, while
   * setGraphs and edits to group lists leave the cached text as it is.
   */
  private String cachedDescription;
  private String folder;
  /**
   * GraphGroup entries in display order; in applyTo each group's id is used as the id of the chart
   * graph it maps to.
   */
  private List graphs;
  /**
   * Optional settings from here on: null (or a blank theme name) means the template leaves that
   * chart setting untouched, and toJson omits it.
   */
  private String chartTheme;
  private String barTheme;
  private BarSize barSize;
  private Enums.BarType barType;
  private Enums.BarScheme barScheme;
  private Double barWidth;
  private ScalingSettings scaling;
  private Boolean ext;
  private Boolean semiLog;
  private Boolean groupStudies;
  private List labels;
  /**
   * Starts false in both constructors and changes only through setModified.
   */
  private boolean modified;

  /**
   * Parses the text with org.json and passes the resulting map to the map constructor; any
   * failure, such as bad JSON or an unknown enum name in the settings, is printed and yields null,
   * so callers must check the result.
   */
  public static ChartTemplate fromJson(String json)
  {
    try
    {
      return new ChartTemplate(new JSONObject(json).toMap());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Starts with a freshly generated id, no groups and no settings.
   */
  public ChartTemplate(String name)
  {
    this.templateId = CommonUtils.generateId();
    this.graphs = new ArrayList();
    this.modified = false;
    this.name = name;
  }

  public ChartTemplate(Map json)
  {
    this.templateId = CommonUtils.generateId();
    this.graphs = new ArrayList();
    this.modified = false;
    TypedMap map = new TypedMap(json);
    // The generated id above is replaced by the stored "id" entry, so a parsed template keeps the
    // identity it was saved with.
    this.templateId = CommonUtils.toLong(map.get("id"));
    this.name = map.getFirstString(new String[] { "name" });
    if (map.containsAnyKey(new String[] { "folder" })) {
      this.folder = map.getFirstString(new String[] { "folder" });
    }
    if (map.containsAnyKey(new String[] { "graphs" }))
    {
      Iterator iterator = map.getMapList("graphs").iterator();
      while (iterator.hasNext())
      {
        Map jsonObj = (Map)iterator.next();
        GraphGroup group = GraphGroup.fromMap(jsonObj);
        Iterator sIterator = group.getStudies().iterator();
        while (sIterator.hasNext())
        {
          StudyConfig strategy = (StudyConfig)sIterator.next();
          strategy.setTemplateId(Long.valueOf(this.templateId));
        }
        this.graphs.add(group);
      }
    }
    // All chart settings live under a nested "settings" map; each key is optional and an absent
    // key leaves the field null. barType and barScheme are enum constant names, so an unknown name
    // makes valueOf throw and aborts construction.
    if (map.containsKey("settings"))
    {
      TypedMap settings = new TypedMap((Map)map.get("settings"));
      if (settings.containsAnyKey(new String[] { "chartTheme" })) {
        this.chartTheme = settings.getFirstString(new String[] { "chartTheme" });
      }
      if (settings.containsAnyKey(new String[] { "barTheme" })) {
        this.barTheme = settings.getFirstString(new String[] { "barTheme" });
      }
      if (settings.containsAnyKey(new String[] { "barSize" })) {
        this.barSize = BarSize.fromKey(settings.getFirstString(new String[] { "barSize" }));
      }
      if (settings.containsAnyKey(new String[] { "barType" })) {
        this.barType = Enums.BarType.valueOf(settings.getFirstString(new String[] { "barType" }));
      }
      if (settings.containsAnyKey(new String[] { "barScheme" })) {
        this.barScheme = Enums.BarScheme.valueOf(settings.getFirstString(new String[] { "barScheme" }));
      }
      if (settings.containsAnyKey(new String[] { "barWidth" })) {
        this.barWidth = settings.getDouble("barWidth");
      }
      if (settings.containsAnyKey(new String[] { "scaling" })) {
        this.scaling = ScalingSettings.fromJson((Map)settings.get("scaling"));
      }
      if (settings.containsAnyKey(new String[] { "ext" })) {
        this.ext = settings.getBoolean("ext");
      }
      if (settings.containsAnyKey(new String[] { "semiLog" })) {
        this.semiLog = settings.getBoolean("semiLog");
      }
      if (settings.containsAnyKey(new String[] { "groupStudies" })) {
        this.groupStudies = settings.getBoolean("groupStudies");
      }
      if (settings.containsAnyKey(new String[] { "labels" }))
      {
        ArrayList labels = new ArrayList();
        Iterator iterator = settings.getMapList("labels").iterator();
        while (iterator.hasNext())
        {
          Map jsonObj = (Map)iterator.next();
          labels.add(new ChartLabelSettings(jsonObj));
        }
        this.labels = labels;
      }
    }
    // Runs last, once every group is loaded, so each OrderHistoryState parameter receives the
    // complete study list.
    linkReferences();
  }

  public long getId() {
    return this.templateId;
  }

  public boolean isModified() {
    return this.modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getFolder() {
    return this.folder;
  }

  public void setFolder(String folder) {
    this.folder = folder;
  }

  public List getGraphs() {
    return this.graphs;
  }

  public void setGraphs(List graphs) {
    this.graphs = graphs;
  }

  public String getChartTheme() {
    return this.chartTheme;
  }

  public void setChartTheme(String chartTheme) {
    this.chartTheme = chartTheme;
  }

  public String getBarTheme() {
    return this.barTheme;
  }

  public void setBarTheme(String barTheme) {
    this.barTheme = barTheme;
  }

  public BarSize getBarSize() {
    return this.barSize;
  }

  public void setBarSize(BarSize barSize) {
    this.barSize = barSize;
  }

  public Enums.BarType getBarType() {
    return this.barType;
  }

  public void setBarType(Enums.BarType barType) {
    this.barType = barType;
  }

  public Enums.BarScheme getBarScheme() {
    return this.barScheme;
  }

  public void setBarScheme(Enums.BarScheme barScheme) {
    this.barScheme = barScheme;
  }

  public Double getBarWidth() {
    return this.barWidth;
  }

  public void setBarWidth(Double barWidth) {
    this.barWidth = barWidth;
  }

  public ScalingSettings getScaling() {
    return this.scaling;
  }

  public void setScaling(ScalingSettings scaling) {
    this.scaling = scaling;
  }

  public Boolean getExt() {
    return this.ext;
  }

  public void setExt(Boolean ext) {
    this.ext = ext;
  }

  public Boolean getSemiLog() {
    return this.semiLog;
  }

  public void setSemiLog(Boolean semiLog) {
    this.semiLog = semiLog;
  }

  public Boolean getGroupStudies() {
    return this.groupStudies;
  }

  public void setGroupStudies(Boolean groupStudies) {
    this.groupStudies = groupStudies;
  }

  public List getLabels() {
    return this.labels;
  }

  public void setLabels(List labels) {
    this.labels = labels;
  }

  /**
   * True when at least one optional setting would be written by toJson; a blank theme name counts
   * as absent, as it does in toJson and applyTo.
   */
  public boolean hasSettings() {
    return (!CommonUtils.isBlank(this.chartTheme)) || (!CommonUtils.isBlank(this.barTheme)) || (this.barSize != null) || (this.barType != null) || (this.barScheme != null) || (this.barWidth != null) || (this.scaling != null) || (this.ext != null) || (this.semiLog != null) || (this.labels != null) || (this.groupStudies != null);
  }

  /**
   * Resets every optional setting to null, after which hasSettings returns false; graphs, name and
   * folder are kept.
   */
  public void clearSettings()
  {
    this.barTheme = null; this.chartTheme = null; this.barSize = null; this.barType = null;
    this.barScheme = null; this.barWidth = null; this.scaling = null; this.groupStudies = null;
    this.semiLog = null; this.ext = null; this.labels = null;
  }

  /**
   * Flattens the groups into a new list, in group order and then study order within each group;
   * for example, groups [A, B] and [C] give [A, B, C].
   */
  public List getStudies()
  {
    ArrayList strategies = new ArrayList();
    Iterator iterator = this.graphs.iterator();
    while (iterator.hasNext())
    {
      GraphGroup g = (GraphGroup)iterator.next();
      strategies.addAll(g.getStudies());
    }
    return strategies;
  }

  /**
   * Gathers every OrderHistoryState among the study parameter values, whether stored directly or
   * as the value inside an InputInfo, and hands each one the full study list of this template.
   */
  public void linkReferences()
  {
    List studies = getStudies();
    ArrayList parms = new ArrayList();
    Iterator iterator = studies.iterator();
    while (iterator.hasNext())
    {
      StudyConfig study = (StudyConfig)iterator.next();
      Iterator sIterator = study.getParameters().getValues().iterator();
      while (sIterator.hasNext())
      {
        String parm = (String)sIterator.next();
        Object v = study.getParameters().getValue(parm);
        if ((v instanceof OrderHistoryState)) {
          parms.add((OrderHistoryState)v);
        }
        // Only InputInfo wrappers are unwrapped; a value of any other type is skipped.
        if (!(v instanceof InputInfo)) continue; InputInfo info = (InputInfo)v;
        if ((info.getValue() instanceof OrderHistoryState)) {
          parms.add((OrderHistoryState)info.getValue());
        }
      }
    }
    iterator = parms.iterator();
    while (iterator.hasNext())
    {
      OrderHistoryState ohs = (OrderHistoryState)iterator.next();
      ohs.setStudies(studies);
    }
  }

  /**
   * Rebuilds the groups to follow the order of the given studies. A study already in a group
   * (matched by uid) goes into a new group with that group's id and overlay flag. An unknown
   * non-overlay study gets its own group keyed by its uid. An unknown overlay study joins the
   * first of its findGraphIds results already built, else group -1. Example: A in group 10, new
   * non-overlay B with uid 7, and new overlay C whose graph ids are [7] give groups 10:[A] and
   * 7:[B, C].
   */
  public void regroup(List studies)
  {
    // Insertion order of this LinkedHashMap becomes the new group order, so each group appears
    // where its first study appears.
    LinkedHashMap graphs = new LinkedHashMap();
    for (int n = 0; n < studies.size(); n++)
    {
      StudyConfig study = (StudyConfig)studies.get(n);
      boolean found = false;
      for (int i = 0; i < this.graphs.size(); i++)
      {
        GraphGroup g = (GraphGroup)this.graphs.get(i);
        for (int j = 0; j < g.getStudies().size(); j++)
        {
          StudyConfig s = (StudyConfig)g.getStudies().get(j);
          if (!CommonUtils.areEqual(study.getUid(), s.getUid()))
            continue;
          GraphGroup group = (GraphGroup)graphs.get(g.getId());
          if (group == null) {
            graphs.put(g.getId(), group = new GraphGroup(g.getId(), new ArrayList(), g.isOverlay()));
          }
          group.getStudies().add(study);
          found = true;
          break;
        }
        if (found) {
          break;
        }
      }
      if (!found)
      {
        if (!study.getStudyInfo().isOverlay())
        {
          GraphGroup group = (GraphGroup)graphs.get(study.getUid());
          if (group == null) {
            graphs.put(study.getUid(), group = new GraphGroup(study.getUid().longValue()));
          }
          group.getStudies().add(study);
        }
        else
        {
          // -1 collects overlay studies whose target graph has not been built yet; because only
          // groups created so far are searched, an overlay listed before its base study lands
          // here.
          long id = -1L;
          List groupIds = study.findGraphIds(studies);
          Iterator iterator = groupIds.iterator();
          while (iterator.hasNext())
          {
            Long gid = (Long)iterator.next();
            if (graphs.containsKey(gid)) {
              id = gid.longValue();
              break;
            }
          }
          GraphGroup g = (GraphGroup)graphs.get(Long.valueOf(id));
          if (g == null) {
            graphs.put(Long.valueOf(id), g = new GraphGroup(id));
          }
          g.getStudies().add(study);
        }
      }
    }
    this.graphs = new ArrayList(graphs.values());
    // Group contents changed, so the description is rebuilt on the next request.
    this.cachedDescription = null;
  }

  /**
   * Joins non-blank study names with ", " in getStudies order; for example, the names "RSI", ""
   * and "MACD" give "RSI, MACD". An empty result counts as blank, so it is recomputed on every
   * call instead of being served from the cache.
   */
  public String getDescription()
  {
    if (!CommonUtils.isBlank(this.cachedDescription)) {
      return this.cachedDescription;
    }
    String str = "";
    List studies = getStudies();
    Iterator iterator = studies.iterator();
    while (iterator.hasNext())
    {
      StudyConfig study = (StudyConfig)iterator.next();
      String name = study.getStudyName();
      if (CommonUtils.isBlank(name)) {
        continue;
      }
      if (!CommonUtils.isBlank(str)) {
        str = str + ", ";
      }
      str = str + name;
    }
    this.cachedDescription = str;
    return str;
  }

  /**
   * Builds the map that the map constructor reads: id, name, folder only when non-blank, graphs,
   * and a "settings" map that is added only when at least one setting is present.
   */
  public Map toJson()
  {
    Map json = new HashMap();
    json.put("id", CommonUtils.toJsonId(Long.valueOf(this.templateId)));
    json.put("name", this.name);
    if (!CommonUtils.isBlank(this.folder)) {
      json.put("folder", this.folder);
    }
    ArrayList graphs = new ArrayList();
    Iterator iterator = this.graphs.iterator();
    while (iterator.hasNext())
    {
      GraphGroup group = (GraphGroup)iterator.next();
      Iterator sIterator = group.getStudies().iterator();
      while (sIterator.hasNext())
      {
        StudyConfig strategy = (StudyConfig)sIterator.next();
        strategy.setTemplateId(Long.valueOf(this.templateId));
      }
      // A group that fails to serialize is printed and left out, so the saved template can hold
      // fewer groups than this one.
      try
      {
        graphs.add(group.toJson());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    json.put("graphs", graphs);
    HashMap settings = new HashMap();
    if (!CommonUtils.isBlank(this.chartTheme)) {
      settings.put("chartTheme", this.chartTheme);
    }
    if (!CommonUtils.isBlank(this.barTheme)) {
      settings.put("barTheme", this.barTheme);
    }
    if (this.barSize != null) {
      settings.put("barSize", this.barSize.getKey());
    }
    if (this.barType != null) {
      settings.put("barType", this.barType.name());
    }
    if (this.barScheme != null) {
      settings.put("barScheme", this.barScheme.name());
    }
    if (this.barWidth != null) {
      settings.put("barWidth", this.barWidth);
    }
    if (this.scaling != null) {
      settings.put("scaling", this.scaling.toMap());
    }
    if (this.ext != null) {
      settings.put("ext", this.ext);
    }
    if (this.semiLog != null) {
      settings.put("semiLog", this.semiLog);
    }
    if (this.groupStudies != null) {
      settings.put("groupStudies", this.groupStudies);
    }
    if (this.labels != null)
    {
      ArrayList labels = new ArrayList();
      Iterator iterator1 = this.labels.iterator();
      while (iterator1.hasNext())
      {
        ChartLabelSettings settings1 = (ChartLabelSettings)iterator1.next();
        labels.add(settings1.toJson());
      }
      settings.put("labels", labels);
    }
    if (!settings.isEmpty()) {
      json.put("settings", settings);
    }
    return json;
  }

  /**
   * Writes the toJson map as JSON text; fromJson or the map constructor reads it back.
   */
  public void save(File file) {
    CommonUtils.writeFile(file, JsonUtils.toJsonString(toJson()));
  }

  /**
   * Answers only name, folder and description; any other property name yields null.
   */
  @Override
  public Object getProperty(String name)
  {
    String value;
    switch (name) {
      case "name":
        value = this.name;
        break;
      case "folder":
        value = this.folder;
        break;
      case "description":
        value = getDescription();
        break;
      default:
        value = null;
        break;
    }
    return value;
  }

  /**
   * Uses the same lookups as getProperty, but a null folder and unknown names give an empty
   * string; name is returned as stored and may be null.
   */
  @Override
  public String format(String name)
  {
    String value;
    switch (name) {
      case "name":
        value = this.name;
        break;
      case "folder":
        value = this.folder == null ? "" : this.folder;
        break;
      case "description":
        value = getDescription();
        break;
      default:
        value = "";
        break;
    }
    return value;
  }

  /**
   * Inside a drawing batch, walks a copy of the chart's graph list so graphs can be removed during
   * the walk. In each graph it removes studies stamped with this template's id, except one whose
   * uid equals the graph id; then the whole graph is removed if its first remaining study belongs
   * to this template and the graph is not locked.
   */
  public void removeFromChart(ChartModel chart)
  {
    DrawingRef ref = chart.getDrawingRef();
    ref.beginBatch();
    try {
      List newGroups = new ArrayList((Collection)ref.getModels());
      Iterator iterator = newGroups.iterator();
      while (iterator.hasNext())
      {
        SingleGraphModel model = (SingleGraphModel)iterator.next();
        List studies = model.getStudies();
        Iterator sIterator = studies.iterator();
        while (sIterator.hasNext())
        {
          StudyConfig study = (StudyConfig)sIterator.next();
          // The study whose uid equals its graph's id is kept here; the check after this loop
          // decides whether the whole graph goes.
          if (CommonUtils.areEqual(study.getUid(), Long.valueOf(model.getId())))
            continue;
          if (!CommonUtils.areEqual(study.getTemplateId(), Long.valueOf(this.templateId)))
            continue;
          model.removeStudy(study);
        }
        StudyConfig firstStudy = model.getFirstStudy();
        if (firstStudy == null) {
          continue;
        }
        if ((!CommonUtils.areEqual(firstStudy.getTemplateId(), Long.valueOf(this.templateId))) || (model.isLocked()))
          continue;
        ref.removeGraph(model);
      }
    } finally {
      // Runs even if a removal throws, so the batch opened above is always closed.
      ref.endBatch();
    }
  }

  /**
   * Returns false as soon as one study has no study info or is not supported; a template with no
   * groups or studies counts as supported.
   */
  public boolean areAllStudiesSupported()
  {
    Iterator iterator = this.graphs.iterator();
    while (iterator.hasNext()) {
      GraphGroup group = (GraphGroup)iterator.next();
      Iterator sIterator = group.getStudies().iterator();
      while (sIterator.hasNext()) {
        StudyConfig sc = (StudyConfig)sIterator.next();
        StudyInfo info = sc.getStudyInfo();
        if ((info == null) || (!info.isSupported())) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Does nothing for a null chart, and shows a message naming the template and stops if any study
   * is unsupported. Otherwise it applies the settings, drops chart studies that are missing from
   * the template, sets bar size and width, applies scaling, and finally syncs studies and graph
   * layout.
   */
  public void applyTo(ChartModel chart, boolean applyToAll, boolean applyInternalStudies)
  {
    if (chart == null) {
      return;
    }
    if (!areAllStudiesSupported()) {
      chart.getNotifier().showMessage("TITLE_STUDY_NOT_ALLOWED", BarFactory.getMessage("MSG_STUDY_NOT_ALLOWED", new Object[] { getName() }));
      return;
    }
    DrawingRef ref = chart.getDrawingRef();
    List vStudies = getStudies();
    // The chart studies to reconcile: those of every graph when applyToAll is set, otherwise only
    // those the drawing links to this template's id.
    List cStudies = applyToAll ? ref.getAllGraphs() : ref.getGraphsFor(this.templateId);
    List updated = new ArrayList((Collection)ref.getModels());
    // Without applyToAll, only chart graphs whose id matches one of the template's group ids are
    // kept, in chart order, so isSameLayout can compare them position by position.
    if (!applyToAll)
    {
      List activeUids = new ArrayList();
      Iterator iterator1 = this.graphs.iterator();
      while (iterator1.hasNext())
      {
        GraphGroup gg = (GraphGroup)iterator1.next();
        activeUids.add(Long.valueOf(gg.getId()));
      }
      updated.clear();
      Iterator iterator = ref.getModels().iterator();
      while (iterator.hasNext())
      {
        SingleGraphModel model = (SingleGraphModel)iterator.next();
        if (!activeUids.contains(model.getId())) continue;
        updated.add(model);
      }
    }

    ChartContext context = chart.getChartContext();
    // A theme name is applied only when a theme with that name exists, so an unknown name leaves
    // the current theme in place.
    if ((!CommonUtils.isBlank(this.chartTheme)) && (ChartTheme.getTheme(this.chartTheme) != null)) {
      context.getSettings().setChartTheme(this.chartTheme);
    }
    if ((!CommonUtils.isBlank(this.barTheme)) && (BarTheme.getTheme(this.barTheme) != null)) {
      context.getSettings().setBarTheme(this.barTheme);
    }
    if (this.barType != null) {
      context.setBarType(this.barType);
    }
    if (this.barScheme != null) {
      context.getSettings().setBarScheme(this.barScheme);
    }
    if (this.ext != null) {
      context.setExtendedHours(this.ext.booleanValue());
    }
    if (this.semiLog != null) {
      context.getSettings().setYScaleType(this.semiLog.booleanValue() ? Enums.YScaleType.SEMI_LOG : Enums.YScaleType.LINEAR);
    }
    if (this.labels != null)
    {
      List labels = new ArrayList();
      Iterator iterator = this.labels.iterator();
      while (iterator.hasNext()) {
        ChartLabelSettings settings1 = (ChartLabelSettings)iterator.next();
        labels.add(settings1.getSpec());
      }
      context.getSettings().setLabels(labels);
    }
    updateStudies(ref, updated, vStudies, cStudies);
    // Compared before setBarSize changes the context. When the size changes, the width is set
    // first so the new size uses it; when the size stays the same, the width is applied to the
    // visible chart further down.
    boolean barSizeModified = (this.barSize != null) && (!CommonUtils.areEqual(this.barSize, context.getBarSize()));
    if ((this.barWidth != null) && (barSizeModified)) {
      context.setBarWidth(this.barWidth.doubleValue());
    }
    if (this.barSize != null) {
      context.setBarSize(this.barSize);
    }
    if ((this.barWidth != null) && (!barSizeModified))
    {
      TimeAxis timeAxis = chart.getTimeAxis();
      List data = timeAxis.getBars();
      double offset = 0.0D;
      // When the view sits at the last bar, offset keeps the gap between the last bar's end and
      // the viewport's right edge; for example, a right edge at x=800 and a bar end at x=760 give
      // 40. Otherwise the offset stays 0.
      if ((timeAxis.isAtLastBar()) && (!CommonUtils.isEmpty(data)))
      {
        BarData lastBar = (BarData)data.getLast();
        offset = chart.getViewport().getBounds().getMaxX() - timeAxis.getXForTime(lastBar.getEndTime());
      }
      chart.applyBarWidth(this.barWidth.doubleValue(), timeAxis.getVisibleEndTime(), offset);
    }
    if (this.scaling != null) {
      this.scaling.applyTo(context.getSettings());
      chart.repaint();
    }
    // Receives the same updated and study lists that were computed before updateStudies ran.
    applyStudiesAndGraphs(ref, updated, vStudies, cStudies, context, applyToAll);
  }

  // Removes chart studies that are not part of this template
  private void updateStudies(DrawingRef ref, List updated, List vStudies, List cStudies)
  {
    // Skipped when the chart already has the template's graph layout and all chart studies equal
    // the template's studies. Template studies are keyed by uid below; a chart study stays when
    // its uid is found there.
    if ((isSameLayout(updated)) && (CommonUtils.sameContents(ref.getAllGraphs(), vStudies))) {
      return;
    }
    HashMap newS = new HashMap();
    Iterator iterator = vStudies.iterator();
    while (iterator.hasNext())
    {
      StudyConfig s = (StudyConfig)iterator.next();
      newS.put(s.getUid(), s);
    }
    try {
      ref.beginBatch();
      iterator = cStudies.iterator();
      while (iterator.hasNext())
      {
        StudyConfig study = (StudyConfig)iterator.next();
        if (newS.containsKey(study.getUid())) {
          continue;
        }
        FigureModel fm = study.getFigure();
        if (fm == null) {
          continue;
        }
        // If the figure is attached to this very study, its whole graph is removed; otherwise the
        // figure is pointed at this study.
        if (fm.getStudyConfig() == study) {
          ref.removeGraph((SingleGraphModel)fm); continue;
        }
        fm.setStudyConfig(study);
      }
    } finally {
      ref.endBatch();
    }
  }

  // Updates changed studies, adds missing ones and restores the graph layout of this template
  private void applyStudiesAndGraphs(DrawingRef ref, List updated, List vStudies, List cStudies, ChartContext context, boolean applyToAll)
  {
    // Same early exit as updateStudies, checked again against the chart as updateStudies left it.
    if ((isSameLayout(updated)) && (CommonUtils.sameContents(ref.getAllGraphs(), vStudies))) {
      return;
    }
    // Chart studies by uid; used below to tell which template studies are already on the chart.
    HashMap groups = new HashMap();
    Iterator iterator = cStudies.iterator();
    StudyConfig study;
    while (iterator.hasNext()) {
      study = (StudyConfig)iterator.next();
      groups.put(study.getUid(), study);
    }

    HashMap newS = new HashMap();
    iterator = vStudies.iterator();
    while (iterator.hasNext()) {
      study = (StudyConfig)iterator.next();
      newS.put(study.getUid(), study);
    }

    try {
      ref.beginBatch();
      iterator = cStudies.iterator();
      while (iterator.hasNext())
      {
        StudyConfig current = (StudyConfig)iterator.next();
        StudyConfig s2 = (StudyConfig)newS.get(current.getUid());
        // A chart study whose template counterpart (same uid) is not equal to it takes the
        // template's values. The transaction is captured from the study before copyFrom, and the
        // study's figure then applies it.
        if ((s2 == null) || (CommonUtils.areEqual(s2, current))) {
          continue;
        }
        FigureModel fm = current.getFigure();
        TemplateTransaction trx = new TemplateTransaction(current);
        current.copyFrom(s2);
        fm.applyTransaction(trx);
      }
      // Template studies whose uid is not among the chart studies are added as copies to the graph
      // that has their group's id, and that graph is created if needed; the template's own study
      // objects are not attached here.
      iterator = this.graphs.iterator();
      while (iterator.hasNext())
      {
        GraphGroup newGroup = (GraphGroup)iterator.next();
        Iterator sIterator = newGroup.getStudies().iterator();
        while (sIterator.hasNext()) {
          StudyConfig s = (StudyConfig)sIterator.next();
          if (groups.containsKey(s.getUid())) {
            continue;
          }
          SingleGraphModel model = ref.findGraph(newGroup.getId());
          if (model == null) {
            ref.addGraph(model = new SingleGraphModel(newGroup.getId()), null);
          }
          StudyConfig study1 = s.copy();
          newS.put(study1.getUid(), study1);
          model.attachStudy(study1);
        }
      }

      // Overlay flags follow the template only on unlocked graphs; a group with no matching graph
      // is logged to stderr.
      iterator = this.graphs.iterator();
      while (iterator.hasNext())
      {
        GraphGroup newGroup = (GraphGroup)iterator.next();
        SingleGraphModel model = ref.findGraph(newGroup.getId());
        if ((model != null) && (!model.isLocked())) {
          model.setOverlay(newGroup.isOverlay());
        }
        else if (model == null) {
          System.err.println("ChartTemplate::apply() graph not found! " + newGroup.getId());
        }

      }
      // Reorders the graphs to the template order when applying to all, or when the template has
      // exactly as many groups as the chart has graphs. The main graph goes first when the
      // template lacks it; for example, groups 5 and 9 with main graph 1 give the order 1, 5, 9.
      if ((applyToAll) || (this.graphs.size() == ref.getModels().size()))
      {
        ArrayList graphs = new ArrayList();
        Iterator iterator1 = this.graphs.iterator();
        while (iterator1.hasNext())
        {
          GraphGroup gg = (GraphGroup)iterator1.next();
          SingleGraphModel model = ref.findGraph(gg.getId());
          if (model != null) {
            graphs.add(model);
          }
          else
            System.err.println("ChartTemplate::apply() graph not found! " + gg.getId());
        }
        if (!graphs.contains(ref.getMainGraph())) {
          graphs.add(0, ref.getMainGraph());
        }
        ref.setGraphOrder(graphs);
      }
    } finally {
      ref.endBatch();
    }
  }

  // Checks that the given graphs match this template's graph ids and overlay flags
  boolean isSameLayout(List graphs)
  {
	// Compares position by position, so the same graphs in another order do not match, and a
	// pinned group's overlay flag is ignored; for example, groups [5 overlay, 9] against graphs [5
	// not overlay, 9] give false unless group 5 is pinned.
	if (graphs.size() != this.graphs.size()) return false;
    for (int n=0; n < this.graphs.size(); n++) {
      GraphGroup g1 = (GraphGroup)this.graphs.get(n);
      SingleGraphModel g2 = (SingleGraphModel)graphs.get(n);
      if (g1.getId() != g2.getId()) return false;
      if ((g1.isPinned()) || (g1.isOverlay() == g2.isOverlay()))
        continue;
      return false;
    }
    return true;
  }
}
