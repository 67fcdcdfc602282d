/*
 * Holds a named set of chart study groups plus optional display settings, converts it to and from
 * nested maps for JSON storage, and pushes it onto a live chart. Reading goes through the map
 * constructor, which rebuilds each StudyGroup, stamps every study with this template's id and then
 * calls linkInputs so value sources point at the loaded studies; toJson writes the same shape
 * back. apply2 copies the settings onto the chart's context, then adds, updates or removes chart
 * studies and reorders graphs inside one undo step. regroupGraphs rebuilds the grouping from a
 * study list, and the cached description is rebuilt lazily after it is cleared there.
 */
package com.melsanex.platform.ui.draw.settings;

import app.analysis.AnalysisModel;
import app.analysis.SingleGraphModel;
import app.analysis.StudyCollection;
import app.analysis.StudyGroup;
import app.chart.bars.ChartLabelItem;
import app.study.StudyModel;
import app.study.data.ChangeEdit;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.ObjectMap;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.BasePropertyBean;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.ValueSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChartTemplate extends BasePropertyBean {
  public static final String DD_TEMPLATE_1="DD Tpl 1";
  public static final String DD_TEMPLATE_2="DD Tpl 2";
  public static final String DD_TEMPLATE_3="DD Tpl 3";
  public static final String DD_TEMPLATE_4="DD Tpl 4";

  private long id;

  private String name;
  private String description;
  private List<StudyGroup> graphs = new ArrayList<>();
  private String chartTheme;
  private String barTheme;
  private BarSize barSize;
  private Enums.BarType barType;
  private Enums.BarScheme barScheme;
  /**
   * A null value means the setting is not part of the template; hasSettings, toJson and apply2 all
   * skip null values.
   */
  private Boolean ext, semiLog, groupStudies;   // Use Boolean so we can easily tell if it has been changed
  /**
   * Filled with ChartLabelItem entries when read from a map; toJson and apply2 treat each element
   * as a ChartLabelItem, so any list set here must hold that type.
   */
  private List labels;

  /**
   * Checked only by ChartTemplateManager.saveTemplatesTo; saveTemplates writes the template
   * regardless.
   */
  private boolean excludeFromSave=false;

  /**
   * Parses a JSON object string through the map constructor; any parse or conversion error is
   * printed and null is returned, so callers must check for null.
   */
  public static ChartTemplate fromJson(String json) {
    try {
      JSONObject obj = new JSONObject(json);
      return new ChartTemplate(obj.toMap());
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public ChartTemplate(String name) {
    id = Util.newGUIDLong();
    this.name = name;
  }

  /**
   * Expects the keys id, name, an optional graphs list and an optional settings map, the same
   * shape toJson writes. Every study in each loaded group is stamped with this template's id so
   * syncStudies and apply2 can tell template studies from other chart studies. Bar type and scheme
   * use valueOf, so an unknown name throws IllegalArgumentException out of the constructor.
   */
  public ChartTemplate(Map map) {
    id = Util.newGUIDLong();
    ObjectMap objMap = new ObjectMap(map);
    id = Util.readId(objMap.get("id"));
    name = objMap.getFirstString("name");
    if (objMap.hasAnyKey("graphs")) {
      List<Map> gl = objMap.getMapAsList("graphs");
      for(Map m : gl) {
        StudyGroup s = StudyGroup.fromMap(m);
        for(StudyModel sm : s.getStudies()) {
          sm.setTplId(id);
        }
        graphs.add(s);
      }
    }
    // Setting keys are read only from the nested settings map; a key missing there leaves its
    // field null, meaning not set.
    if (objMap.containsKey("settings")) {
      objMap = new ObjectMap((Map)objMap.get("settings"));
      if (objMap.hasAnyKey("chartTheme")) chartTheme = objMap.getFirstString("chartTheme");
      if (objMap.hasAnyKey("barTheme")) barTheme = objMap.getFirstString("barTheme");
      if (objMap.hasAnyKey("barSize")) barSize = BarSize.fromKey(objMap.getFirstString("barSize"));
      if (objMap.hasAnyKey("barType")) barType = Enums.BarType.valueOf(objMap.getFirstString("barType"));
      if (objMap.hasAnyKey("barScheme")) barScheme = Enums.BarScheme.valueOf(objMap.getFirstString("barScheme"));
      if (objMap.hasAnyKey("ext")) ext = objMap.getBoolean("ext");
      if (objMap.hasAnyKey("semiLog")) semiLog = objMap.getBoolean("semiLog");
      if (objMap.hasAnyKey("groupStudies")) groupStudies = objMap.getBoolean("groupStudies");
      if (objMap.hasAnyKey("labels")) {
        List<Map> labels = objMap.getMapAsList("labels");
        List<ChartLabelItem> list = new ArrayList<>();
        for(Map m : labels) {
          ChartLabelItem label = new ChartLabelItem(m);
          list.add(label);
        }
        this.labels = list;
      }
    }
    // Runs last, once every group exists, so value sources can resolve against all of the
    // template's studies.
    linkInputs();
  }

  public long getId() {
    return id;
  }

  public boolean isExcludeFromSave() {
    return excludeFromSave;
  }

  public void setExcludeFromSave(boolean excludeFromSave) {
    this.excludeFromSave = excludeFromSave;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List getGraphs() {
    return graphs;
  }

  public void setGraphs(List graphs) {
    this.graphs = graphs;
  }

  public String getChartTheme() {
    return chartTheme;
  }

  public void setChartTheme(String chartTheme) {
    this.chartTheme = chartTheme;
  }

  public String getBarTheme() {
    return barTheme;
  }

  public void setBarTheme(String barTheme) {
    this.barTheme = barTheme;
  }

  public BarSize getBarSize() {
    return barSize;
  }

  public void setBarSize(BarSize barSize) {
    this.barSize = barSize;
  }

  public Enums.BarType getBarType() {
    return barType;
  }

  public void setBarType(Enums.BarType barType) {
    this.barType = barType;
  }

  public Enums.BarScheme getBarScheme() {
    return barScheme;
  }

  public void setBarScheme(Enums.BarScheme barScheme) {
    this.barScheme = barScheme;
  }

  public Boolean getExt() {
    return ext;
  }

  public void setExt(Boolean ext) {
    this.ext = ext;
  }

  public Boolean getSemiLog() {
    return semiLog;
  }

  public void setSemiLog(Boolean semiLog) {
    this.semiLog = semiLog;
  }

  public Boolean getGroupStudies() {
    return groupStudies;
  }

  public void setGroupStudies(Boolean groupStudies) {
    this.groupStudies = groupStudies;
  }

  public List getLabels() {
    return labels;
  }

  public void setLabels(List labels) {
    this.labels = labels;
  }

  /**
   * True when at least one optional setting is present; an empty theme string counts as absent,
   * while an empty but non-null label list counts as present.
   */
  public boolean hasSettings() {
    return !Util.isEmpty(chartTheme) || !Util.isEmpty(barTheme) || barSize!=null || barType!=null
           || barScheme!=null || ext!=null || semiLog!=null || this.labels!=null || groupStudies!=null;
  }

  /**
   * Returns every optional setting to null so hasSettings returns false and toJson omits the
   * settings map; id, name and graphs are left as they are.
   */
  public void clearSettings() {
    barTheme = chartTheme = null;
    barSize = null;
    barType = null;
    barScheme = null;
    groupStudies = null;
    semiLog = ext = null;
    this.labels = null;
  }

  /** Returns all of the studies contained in this template */
  public List getStudies() {
    List l = new ArrayList();
    for(Iterator i = graphs.iterator();i.hasNext();) {
      StudyGroup studyGroup = (StudyGroup)i.next();
      l.addAll(studyGroup.getStudies());
    }
    return l;
  }

  /**
   * Collects each ValueSource held directly as a study setting or wrapped as the value of an
   * InputInfo, and only after collecting all of them resolves each one against the complete study
   * list of this template.
   */
  public void linkInputs() {
    List<StudyModel> allStudies = getStudies();

    List<ValueSource> vs = new ArrayList<>();
    for (StudyModel study : allStudies) {
      for (String prop : study.getSettings2().getValues()) {
        Object var = study.getSettings2().getValue(prop);
        if (var instanceof ValueSource) {
          vs.add((ValueSource)var);
        }
        if (var instanceof InputInfo) {
          InputInfo inputInfo = (InputInfo) var;
          if (inputInfo.getValue() instanceof ValueSource) {
            vs.add((ValueSource)inputInfo.getValue());
          }
        }
      }
    }

    for (ValueSource var : vs) {
      var.resolveDescriptor(allStudies);
    }
  }

  /**
   * Rebuilds graphs from a new study list while keeping the current layout where it can. A study
   * whose id matches one already in a group joins a fresh group with that group's id and height.
   * An unmatched overlay joins a group already built for one of its linked ids, and any other
   * unmatched study gets a group keyed by its own study id. Groups keep first-seen order through
   * the LinkedHashMap.
   */
  public void regroupGraphs(List<StudyModel> studies) {
    // First rebuild the graphs here based on the new studies
    Map<Long, StudyGroup> groupMap = new LinkedHashMap<>();
    for(Iterator<StudyModel> iterator2 = studies.iterator(); iterator2.hasNext();) {
      StudyModel study = iterator2.next();
      boolean found = false;
      // First check if the study belongs to the same group as a study that was already on the chart
      for(Iterator<StudyGroup> iterator = graphs.iterator(); (iterator.hasNext() && !found);) {
        StudyGroup studyGroup = iterator.next();
        for(Iterator<StudyModel> iterator1 = studyGroup.getStudies().iterator(); iterator1.hasNext();) {
          StudyModel studyModel = iterator1.next();
          if (Util.compare(study.getStudyId(), studyModel.getStudyId())) {
            StudyGroup group = groupMap.get(studyGroup.getId());
            if (group == null) {
              group = new StudyGroup(studyGroup.getId(), new ArrayList(), studyGroup.getHeight());
              groupMap.put(studyGroup.getId(), group);
            }
            group.getStudies().add(study);
            found = true;
            break;
          }
        }
      }
      // Otherwise determine the instance id for this study and find the studyGroup for it or create it
      // It the study is an overlay, then put it on the graph for one of it's drivers
      if (!found) {
        if (study.getStudyInfo().isOverlay()) {
          // -1 is the shared fallback key for overlays with no driver group yet. Order matters:
          // with studies [P id 7 not an overlay, O an overlay linked to 7], P creates group 7 and
          // O joins it; in the reverse order O lands in group -1.
          long id = -1L;
          List<Long> linkedIds = study.collectLinkedIds(studies);
          for(Iterator<Long> i = linkedIds.iterator(); i.hasNext();) {
            Long lid = i.next();
            if (groupMap.containsKey(lid)) {
              id = lid;      // Found the graph for an overlay driver so the overlay will be posted on that graph
              break;
            }
          }
          StudyGroup group = groupMap.get(id);
          if (group == null) {
            group = new StudyGroup(id);
            groupMap.put(id, group);
          }
          group.getStudies().add(study);
        }
        else {
          StudyGroup group = groupMap.get(study.getStudyId());
          if (group == null) {
            group = new StudyGroup(study.getStudyId());
            groupMap.put(study.getStudyId(), group);
          }
          group.getStudies().add(study);
        }
      }
    }

    graphs = new ArrayList<>(groupMap.values());
    description = null;
  }

  /**
   * Builds and caches a comma-joined list of each study's default label, skipping empty ones;
   * labels "MA", "", "RSI" give "MA, RSI". An empty result is not taken as cached, so a template
   * with no labels rebuilds it on every call.
   */
  public String getDescription() {
    if (!Util.isEmpty(description)) return description;
    description = "";

    for(Iterator iterator = getStudies().iterator(); iterator.hasNext();) {
      StudyModel studyModel = (StudyModel)iterator.next();
      String studyDesc = studyModel.getDefaultLabel();
      if (Util.isEmpty(studyDesc)) continue;
      if (!Util.isEmpty(description)) description += ", ";
      description += studyDesc;
    }
    return description;
  }

  /**
   * Produces the map shape the map constructor reads. Studies are restamped with this id before
   * each group is written, and a group whose toJson throws is printed and left out, so the saved
   * list can be shorter than graphs. The settings map is added only when at least one setting was
   * written.
   */
  public Map toJson() {
    Map map = new HashMap();
    map.put("id", Util.writeId(id));
    map.put("name", name);
    List gl = new ArrayList();
    for(Iterator<StudyGroup> i = graphs.iterator(); i.hasNext();) {
      StudyGroup g = i.next();
      for(StudyModel s : g.getStudies()) {
        s.setTplId(id);
      }
      try {
        Map m = g.toJson();
        gl.add(m);
      }
      catch(Exception e) {
        e.printStackTrace();
        // Skip
      }
    }
    map.put("graphs", gl);

    Map settings = new HashMap();
    if (!Util.isEmpty(this.chartTheme)) settings.put("chartTheme", this.chartTheme);
    if (!Util.isEmpty(this.barTheme)) settings.put("barTheme", this.barTheme);
    if (this.barSize!=null) settings.put("barSize", this.barSize.getKey());
    if (this.barType!=null) settings.put("barType", this.barType.name());
    if (this.barScheme!=null) settings.put("barScheme", this.barScheme.name());
    if (this.groupStudies!=null) settings.put("groupStudies", this.groupStudies);
    if (this.ext!=null) settings.put("ext", this.ext);
    if (this.semiLog!=null) settings.put("semiLog", this.semiLog);
    if (this.labels!=null) {
      List<ChartLabelItem> labelItems = this.labels;
      List<Map> list = new ArrayList<>();
      for(ChartLabelItem label : labelItems) {
        list.add(label.toJson());
      }
      settings.put("labels", list);
    }

    if (!settings.isEmpty()) map.put("settings", settings);
    return map;
  }

  public void saveToFile(File file) {
    // Writes the toJson map as JSON text through Util.writeFile.
    Util.writeFile(file, JSONSerializable.toJsonString(toJson()));
  }

  /** Returns the specified property. */
  @Override
  public Object getProperty(String name) {
    // Only name and description are recognized; any other name yields null.
    switch(name) {
      case "name":
        return this.name;
      case "description":
        return getDescription();
    }
    return null;
  }

  /** Returns the specified property as a String. Default is an empty string. */
  @Override
  public String format(String name) {
    // Recognizes the same two names as getProperty.
    switch(name) {
      case "name":
        return this.name;
      case "description":
        return getDescription();
    }
    return "";
  }

  /**
   * Walks each graph of the chart model within one undo step. Studies stamped with this template's
   * id, other than the graph's main study whose id equals the graph id, are handed to addStudy
   * again. A graph whose current study carries this template's id is removed when it is not empty.
   */
  public void syncStudies(CompositeGraph graph) {
    AnalysisModel model = graph.getModel();
    // Paired with commitUndo in the finally block, which runs even if a step throws.
    model.clearHistory();
    try {
      // Iterates a copy so removeGraph inside the loop does not change the list being walked.
      List<SingleGraphModel> graphs = new ArrayList<>(model.getGraphs());
      for(SingleGraphModel sgm : graphs) {
        // First make sure the study is still on the chart
        for(app.analysis.StudyBase b : sgm.getStudies()) { if (!(b instanceof StudyModel s)) continue;
          if (Util.compare(s.getStudyId(), sgm.getId())) continue; // main study
          if (Util.compare(s.getTplId(), id)) { // study was added to template--not the current study
            sgm.addStudy(s);
          }
        }

        // Remove the graph if the study was removed from it
        StudyModel study = sgm.getCurrentStudy();
        if (study != null) {
          if (Util.compare(study.getTplId(), id)) {
            if (!sgm.isEmpty()) model.removeGraph(sgm);
          }
        }
      }
    }
    finally {
      model.commitUndo();  // Create a single undo event for the following changes
    }
  }

  /**
   * False as soon as any template study lacks StudyInfo or reports itself unsupported; an empty
   * template counts as supported.
   */
  public boolean isSupported() {
    for(StudyGroup group : this.graphs) {
      for(StudyModel s : group.getStudies()) {
        StudyInfo info = s.getStudyInfo();
        if (info == null || !info.isSupported()) return false;
      }
    }
    return true;
  }

  /**
   * With allGroups true it compares against every study and graph on the chart; otherwise only the
   * studies returned by getItemsAt(id) and the graphs whose ids match this template's groups.
   * Settings are applied before the no-change check, so they take effect even when the studies
   * already match. Then, in one undo step, chart studies missing from the template are removed,
   * differing ones get template values copied in, absent ones are copied into their group's graph,
   * and heights and graph order are synced.
   */
  public void apply2(CompositeGraph graph, boolean allGroups, boolean forceGraphChange) {
    if (graph==null) return;
    // Nothing is applied when any study is unsupported; the user only sees a message naming the
    // template.
    if (!isSupported()) {
      graph.getColorScheme()
          .showMessage("TITLE_STUDY_NOT_ALLOWED", ChartUtil.getMessage("MSG_STUDY_NOT_ALLOWED", new Object[]{getName()}));
      return;
    }
    AnalysisModel model = graph.getModel();
    // Next, sync up studies
    List<StudyModel> allStudies = getStudies();
    List<StudyModel> currStudies = allGroups ? model.getAllDataItems() : model.getItemsAt(id);

    List<SingleGraphModel> oldGraphs = new ArrayList<>(model.getGraphs());
    // Keeps the chart's graph order but only graphs whose id is one of the template group ids, so
    // matchesGraphs compares like with like.
    if (!allGroups) {
      List<Long> graphIds = new ArrayList<>();
      for(StudyGroup group : this.graphs) {
        graphIds.add(group.getId());
      }
      oldGraphs.clear();
      List<SingleGraphModel> currentGraphs = model.getGraphs();
      for(SingleGraphModel g : currentGraphs) {
        if (graphIds.contains(g.getId())) oldGraphs.add(g);
      }
    }

    ChartModel gc = graph.getGraphContext();
    // A theme is applied only when its name is non-empty and the theme registry knows it; an
    // unknown name leaves the chart theme unchanged.
    if (!Util.isEmpty(chartTheme) && ChartTheme.getTheme(chartTheme) != null) {
      gc.getSettings().setChartTheme(chartTheme);
    }
    if (!Util.isEmpty(barTheme) && BarTheme.getTheme(barTheme) != null) {
      gc.getSettings().setBarTheme(barTheme);
    }
    if (barType != null) {
      gc.setBarType(barType);
    }
    if (barScheme != null) {
      gc.getSettings().setBarScheme(barScheme);
    }
    if (ext != null) {
      gc.setExtendedData(ext);
    }
    if (semiLog!=null) {
      gc.getSettings().setYScaleType(semiLog ? Enums.YScaleType.SEMI_LOG : Enums.YScaleType.LINEAR);
    }
    if (labels!=null) {
      // Passes each item's getLabel value, not the item itself, to the chart settings.
      List<ChartLabelItem> tmpLabels = this.labels;
      List list = new ArrayList();
      for(ChartLabelItem label : tmpLabels) {
        list.add(label.getLabel());
      }
      gc.getSettings().setLabels(list);
    }
    if (barSize != null) {
      gc.setBarSize(barSize);
    }

    // Returns early, after the settings are applied, when graph ids, order and heights and the
    // full chart study list already match the template.
    if (matchesGraphs(oldGraphs) && Util.compare(model.getAllDataItems(), allStudies)) return; // No changes

    // Setup some maps so we don't have nested loops (N^2) everywhere
    Map<Long, StudyModel> currStudyMap = new HashMap<>();
    for(StudyModel s : currStudies) {
      currStudyMap.put(s.getStudyId(), s);
    }

    Map<Long, StudyModel> studyMap = new HashMap<>();
    for(StudyModel s : allStudies) {
      studyMap.put(s.getStudyId(), s);
    }

    try {
      model.clearHistory();
      // Remove any old graphs and/or update graphs which have a studyId match
      for(StudyModel s : currStudies) {
        StudyCollection g = s.getCollection();
        StudyModel study = studyMap.get(s.getStudyId());
        // A chart study with no template counterpart: if it is its graph's active study the whole
        // graph is removed, otherwise only that study leaves the collection.
        if (study == null) {
          if (g.getCurrentStudy() == s) model.removeGraph((SingleGraphModel)g);
          else g.removeStudy(s); // Remove the non-active study from the collection so it doesn't get added to the template
        }
        else {
          // The template values are copied onto the existing chart study rather than replacing it;
          // the ChangeEdit is created before the copy and then recorded on the collection.
          if (!Util.compare(study, s)) {
            ChangeEdit edit = new ChangeEdit(s);
            study.copyTo(s);
            g.addStudyData(edit);
          }
        }
      }

      // Add any new studies from the template to graphs in the chart
      for(StudyGroup graphTpl : graphs) {
        for(StudyModel s : graphTpl.getStudies()) {
          // Skips template studies already on the chart by id, including ones added earlier in
          // this same loop.
          if (currStudyMap.containsKey(s.getStudyId())) continue;
          // A template group id is used as the graph number; a missing graph is created and added.
          SingleGraphModel dgm = model.getGraphByNumber(graphTpl.getId());
          if (dgm==null) {
            dgm = new SingleGraphModel(graphTpl.getId());
            model.addGraph(dgm, null);
          }
          // The chart receives a copy, so it never holds the template's own study object.
          s = s.copy();
          // add to map since two different template groups could have the same study (e.g. combo study)
          currStudyMap.put(s.getStudyId(), s);
          dgm.addStudy(s);
        }
      }

      // Sync up graph sizes
      for(StudyGroup graphTpl : graphs) {
        SingleGraphModel dgm = model.getGraphByNumber(graphTpl.getId());
        // Empty or missing graphs keep their height; a missing one is logged.
        if (dgm==null || dgm.isEmpty()) {
          if (dgm==null) System.err.println("ChartTemplate::apply() graph not found! "+graphTpl.getId());
          continue;
        }
        dgm.setHeight(graphTpl.getHeight());
      }

      // Sync up graph order
      if (!allGroups) {
        // With only this template's groups, order changes only when the template has as many
        // groups as the chart has graphs; the return still runs commitUndo in the finally block.
        if (graphs.size() != model.getGraphs().size()) return;
      }

      // The new order follows template group order; groups with no graph are logged and dropped.
      List<SingleGraphModel> newGraphList = new ArrayList<>();
      for (StudyGroup studyGroup : graphs) {
        SingleGraphModel dgm = model.getGraphByNumber(studyGroup.getId());
        if (dgm==null) {
          System.err.println("ChartTemplate::apply() graph not found! "+studyGroup.getId());
          continue;
        }
        newGraphList.add(dgm);
      }

      // The main graph is always kept, and is put first when the template did not list it.
      if (!newGraphList.contains(model.getMainGraph())) newGraphList.add(0, model.getMainGraph());
      model.setGraphs(newGraphList);
    }
    finally {
      model.commitUndo();  // Create a single undo event for the sync changes
    }
  }

  /**
   * Compares template groups with chart graphs position by position: same count, same ids, and
   * same heights except for groups marked new. Groups with ids [1, 2] against graphs [2, 1] give
   * false because the order differs.
   */
  boolean matchesGraphs(List graphs2) {
    if (graphs2.size() != graphs.size()) return false;
    for (int i = 0;i<graphs.size();i++) {
      StudyGroup g1 = graphs.get(i);
      SingleGraphModel g2 = (SingleGraphModel)graphs2.get(i);
      if (g1.getId() != g2.getId()) return false;
      if (!g1.isNew() && g1.getHeight() != g2.getHeight()) return false;
    }
    return true;
  }
}
