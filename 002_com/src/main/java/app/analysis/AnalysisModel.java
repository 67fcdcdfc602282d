/*
 * Keeps the ordered list of graphs for one analysis. load() reads that list from the analysis's
 * JSON, and save() and saveChartState() write it back through toJson(). Inserting or removing a
 * graph records it in addedGraphs or removedGraphs. notifyListeners then reports both lists,
 * clears them and fires onChanged. While the undo manager's update level is above zero, those
 * changes are only collected, and commitUndo reports them after ending the update. The dirty,
 * canUndo and canRedo properties follow undo edits, graph changes, load and save. Charts attached
 * with addChart also become listeners and decide closedTime.
 */
package app.analysis;

import app.study.StudyFactory;
import app.study.StudyModel;

import app.study.data.EditListener;
import app.study.data.UndoManager2;

import figures.GraphModel;

import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import org.json.JSONObject;

public class AnalysisModel implements Copyable {
  /**
   * List order is display order; insertGraphAt places graphs relative to others in it, and
   * setGraphs can swap in a caller's list object directly.
   */
  private List<SingleGraphModel> graphs = new ArrayList<>();
  private final javafx.beans.property.StringProperty name = new javafx.beans.property.SimpleStringProperty();
  /**
   * dirty turns true on any posted undo edit or graph add/remove and false after load and save;
   * canUndo and canRedo only change in syncUndoState.
   */
  BooleanProperty dirty = new SimpleBooleanProperty(false), canUndo = new SimpleBooleanProperty(false), canRedo = new SimpleBooleanProperty(false);
  Analysis analysis;
  private UndoManager2 undoManager = new UndoManager2();
  private List<CompositeGraph> charts = new ArrayList<>();
  /**
   * Every AnalysisListener, including each chart passed to addChart, is registered here and
   * receives the fire calls in notifyListeners.
   */
  private FileCacheLock listeners = new FileCacheLock();
  /**
   * Stays 0 while at least one chart is attached; removeChart stamps it with the current time when
   * the chart list becomes empty.
   */
  private long closedTime = 0; // when it was closed
  private boolean destroyed = false, isNew = false;
  /**
   * Distinguishes untitled analyses: getUniqueKey uses it instead of the empty name, and
   * getDisplayName appends it when it is above 1, so instance 3 shows as the untitled text
   * followed by (3).
   */
  private int instance = 1;
  private CGSettings settings;
  /**
   * Graphs inserted or removed since the last notifyListeners; that method hands both lists to
   * listeners and then empties them.
   */
  private List<SingleGraphModel> removedGraphs = new ArrayList<>(), addedGraphs = new ArrayList<>();

  private AnalysisModel() {
    // Each edit the undo manager reports refreshes the undo and redo flags and marks the model
    // dirty.
    undoManager.addEditListener(evt -> {
      syncUndoState();
      dirty.set(true);
    });
  }

  public AnalysisModel(Analysis analysis) {
    this();
    this.analysis = analysis;
    // With stored data present, no graphs are built here; they stay empty until load() runs or
    // getMainGraph adds a default one.
    if (Util.isEmpty(analysis.getData())) {
      appendGraph(createDefaultGraph());
    }
  }

  /** Create a new analysis for the instrument */
  public AnalysisModel(MWInstrument instrument, Map<Object, Object> map) {
    this();
    this.analysis = new Analysis(instrument, map);
    // isNew must be set before load(), because the default graph load() may add checks it to leave
    // out the volume study.
    this.isNew = true;
    // Failures from load() are printed and swallowed, so the model is still constructed with
    // whatever graphs were appended.
    try {
      load();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private SingleGraphModel createDefaultGraph() {
    SingleGraphModel gm = new SingleGraphModel(-1);
    // Default includes volume at the bottom
    if (!isNew && ServiceManager.hasVolume(analysis.getInstrument()) && AppConfig.getPreferences().isAddVolumeByDefault() && !AppConfig.isSimpleMode()) {
      Study study = StudyFactory.createStudy2(StudyFactory.getStudyInfoByKey("com.melsanex", "VOLUME"));
      // If the study or its default config cannot be made, the graph is returned without any
      // study.
      if (study != null) {
        StudyModel model = StudyFactory.createDefaultConfig(study, null);
        if (model != null) {
          model.resetToDefaults();
          model.setOverlayPosition(OverlayPosition.BOTTOM);
          gm.addStudy(model);
        }
      }
    }
    return gm;
  }

  public UndoManager2 getUndoManager() {
    return undoManager;
  }

  public void removeExtraGraphs() {
    // Iterates over a copy because removeGraph shrinks graphs; each removal notifies listeners
    // separately unless a transaction is active.
    for (SingleGraphModel sg : new ArrayList<>(graphs)) {
      if (sg.isMainGraph()) continue;
      removeGraph(sg);
    }
  }

  /**
   * Equal content means the same number of graphs, the same graph number at each position, equal
   * heights for every non-main graph, and matching study lists as judged by Util.compare.
   */
  public boolean hasSameContentAs(AnalysisModel o) {
    if (o.getGraphs().size() != graphs.size())
      return false;
    for (int i = 0; i < graphs.size(); i++) {
      SingleGraphModel g1 = graphs.get(i);
      SingleGraphModel g2 = o.graphs.get(i);
      if (g1.getNumber() != g2.getNumber())
        return false;
      // The main graph's height is not compared; other graphs must match in both number and height.
      if (!g1.isMainGraph() && g1.getHeight() != g2.getHeight())
        return false;
    }
    return Util.compare(o.getAllDataItems(), getAllDataItems());
  }

  public List<StudyModel> getAllDataItems() {
    // Studies from all graphs are merged and then sorted by getOrder ascending, so which graph a
    // study sat in does not affect its position.
    List<StudyModel> items = new ArrayList<>();
    for (SingleGraphModel gm : graphs) {
      items.addAll(gm.getFilteredStudies());
    }
    Collections.sort(items, (gm1, gm2) -> Long.compare(gm1.getOrder(), gm2.getOrder())); // order by creation
    return items;
  }

  /**
   * Collects the filtered studies of all graphs for which Util.compare(getTplId(), time) holds, in
   * getOrder order.
   */
  public List<StudyModel> getItemsAt(long time) {
    List<StudyModel> items = new ArrayList<>();
    for (SingleGraphModel gm : graphs) {
      for (StudyModel m : (List<StudyModel>)gm.getFilteredStudies()) {
        if (Util.compare(m.getTplId(), time))
          items.add(m);
      }
    }
    Collections.sort(items, (gm1, gm2) -> Long.compare(gm1.getOrder(), gm2.getOrder())); // order by creation
    return items;
  }

  public BooleanProperty dirtyProperty() {
    return dirty;
  }

  public BooleanProperty canUndoProperty() {
    return canUndo;
  }

  public BooleanProperty canRedoProperty() {
    return canRedo;
  }

  public boolean isDirty() {
    return dirty.get();
  }

  public boolean isReadOnly() {
    return analysis.isReadOnly();
  }


  public boolean isUntitled() {
    return analysis.isUntitled();
  }

  /** True when the model has no graphs, or a single graph with no figures (what toJson writes as empty). */
  public boolean isEmptyModel() {
    return graphs.isEmpty() || (graphs.size() == 1 && graphs.getFirst().figures.isEmpty());
  }

  public int getInstance() {
    return instance;
  }

  public void setInstance(int instance) {
    this.instance = instance;
  }

  public List<SingleGraphModel> getGraphs() {
    return graphs;
  }

  public void setGraphs(List<SingleGraphModel> graphs) {
    // Only inside a transaction is the old list diffed against the new one: graphs new to the
    // model go to addedGraphs and dropped ones to removedGraphs, each once.
    if (isTransactionActive()) {
      // Update the added and removed graphs
      for (SingleGraphModel gm : graphs)
        if (!this.graphs.contains(gm) && !addedGraphs.contains(gm))
          addedGraphs.add(gm);
      for (SingleGraphModel gm : this.graphs)
        if (!graphs.contains(gm) && !removedGraphs.contains(gm))
          removedGraphs.add(gm);

      // dirty is set from the pending diff alone, so it becomes false when nothing has been added
      // or removed in this transaction.
      dirty.set(!addedGraphs.isEmpty() || !removedGraphs.isEmpty());
    }
    // Outside a transaction the list is swapped with no tracking, no dirty change and no
    // notification.
    this.graphs = graphs;
  }

  public SingleGraphModel getGraphByNumber(long number) {
    // Returns the first graph whose getNumber matches, or null; compare getGraphById, which
    // matches the id field.
    for (SingleGraphModel gm : graphs) {
      if (gm.getNumber() == number)
        return gm;
    }
    return null;
  }

  public void undo() {
    undoManager.undo2();
  }

  public void redo() {
    undoManager.redo2();
  }

  void syncUndoState() {
    canUndo.set(undoManager.canUndo());
    canRedo.set(undoManager.canRedo());
  }

  public MWInstrument getInstrument() {
    return analysis.getInstrument();
  }

  @Override
  public boolean isDestroyed() {
    return destroyed;
  }

  @Override
  public void destroy() {
    // Each graph is cleared before the list is dropped; after this, listeners, charts and undo
    // history are gone and isDestroyed reports true.
    graphs.forEach(g -> g.clear());
    graphs.clear();
    listeners.clear();
    charts.clear();
    undoManager.destroy();
    destroyed = true;
  }

  public StudyBase findStudyById(Long id) {
    // Studies and drawings are looked up the same way, through findDrawing.
    return findDrawing(id);
  }

  public StudyBase findDrawing(Long id) {
    // A null id gives null; otherwise the first match wins, searching graphs in display order.
    if (id == null) return null;
    for (SingleGraphModel sg : graphs) {
      StudyBase sb = sg.findStudyById(id);
      if (sb != null) return sb;
    }
    return null;
  }

  /** Return the main graph.  Create and add one if needed */
  public SingleGraphModel getMainGraph() {
    // This getter can change the model: with no main graph, it appends a default one. That records
    // the graph as added and may notify listeners, so the result is never null.
    for (SingleGraphModel sg : graphs)
      if (sg.isMainGraph())
        return sg;

    SingleGraphModel sg = createDefaultGraph();
    appendGraph(sg);
    return sg;
  }

  public SingleGraphModel getGraphContaining(Long id) {
    if (id == null)
      return null;
    for (SingleGraphModel sg : graphs) {
      if (sg.findStudyById(id) != null)
        return sg;
    }
    return null;
  }

  /** Get graph by id, not by the number */
  public SingleGraphModel getGraphById(long id) {
    for (SingleGraphModel g : graphs) {
      if (g.id == id)
        return g;
    }
    return null;
  }

  public Analysis getAnalysis() {
    return analysis;
  }

  public void setAnalysis(Analysis a) {
    analysis = a;
    // Pushes the new analysis's name into the observable name so bound views update.
    name.set(getName());
  }

  /**
   * The analysis name as listeners see it: taken from the analysis when first asked for, and set
   * again when another analysis is set or the store renames this one.
   */
  public javafx.beans.property.StringProperty nameProperty() {
    // The name property starts unset and is filled from the analysis on first access.
    if (name.get() == null) name.set(getName());
    return name;
  }

  public String getName() {
    return analysis == null ? "" : analysis.getName();
  }

  /** True when the analysis belongs to an instrument, so the store holds it under getAnalysisKey(). */
  public boolean isInstrumentBased() {
    return getInstrument() != null;
  }

  /** The key the store holds this model under: the instrument key and the analysis name. */
  public String getAnalysisKey() {
    // getInstrument() must not be null here, so check isInstrumentBased first; instrument key ABC
    // with name Trend gives ABC:Trend.
    return getInstrument().getKey() + ":" + getName();
  }

  public String getUniqueKey() {
    // Untitled analyses use the instance number instead of the empty name. Two untitled windows on
    // instrument ABC therefore get ABC:1 and ABC:2, and no instrument gives :1.
    return (getInstrument() == null ? "" : getInstrument().getKey()) + ":" + (isUntitled() ? getInstance() : getName());
  }

  public String getDisplayName() {
    if (analysis == null) return "";
    String name = analysis.getName();
    // An empty name becomes the text ChartUtil.getString gives for UNTITLED, with (n) added only
    // when instance is above 1.
    if (Util.isEmpty(name)) {
      String text = "UNTITLED";
      name = ChartUtil.getString(text);
      if (instance > 1)
        name += "(" + instance + ")";
    }
    return name;
  }

  public String getFullName() {
    String name = getDisplayName();
    // Unlike getDisplayName, this requires both the analysis and its instrument to be non-null.
    return analysis.getInstrument().getSymbolDisplay() + " - " + name;
  }

  public void load() {
    // Old graphs are marked as removed before reloading, but cleared only at the end. Any removal
    // notification fired by the first append therefore still receives intact graphs.
    ArrayList<SingleGraphModel> old = new ArrayList<>(graphs);
    graphs.clear();
    for (SingleGraphModel sg : old)
      if (!removedGraphs.contains(sg))
        removedGraphs.add(sg);
    Map<Object, Object> map = analysis.getJson();

    try {
      if (map != null && map.containsKey("graphs")) {
        // Entries with a type key are parsed through GraphModel from a JSONObject and converted;
        // other entries are read directly by SingleGraphModel's map constructor.
        List<Map<Object, Object>> list = (List<Map<Object, Object>>)map.get("graphs");
        for (Map<Object, Object> m : list) {
          if (m.containsKey("type")) {
            JSONObject o = new JSONObject(m);
            GraphModel gm = new GraphModel(o);
            SingleGraphModel sg = gm.toSingleGraphModel();
            appendGraph(sg);
          }
          else {
            SingleGraphModel gm = new SingleGraphModel(m);
            appendGraph(gm);
          }
        }
        // Settings are read only when a graphs key exists, which matches toJson writing settings
        // only together with graphs.
        if (map.containsKey("settings")) {
          settings = new CGSettings();
          settings.fromJson((Map<String, Object>)map.get("settings"));
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      Util.log.info(analysis.getData());
      appendGraph(new SingleGraphModel(-1));
      AnalysisDirectory.write(analysis, false);
    }
    // The getMainGraph call itself appends a default main graph when none was loaded.
    if (getMainGraph() == null) {
      appendGraph(createDefaultGraph());
    }
    // The freshly loaded state counts as unmodified, whatever the appends above did.
    dirty.set(false);

    // Clear the graphs that were replaced
    for (SingleGraphModel sg : old)
      sg.clear();
  }

  public void save() {
    // The data string is always stored on the analysis, but only titled analyses are written
    // through AnalysisDirectory; dirty is cleared either way.
    String data = JSONSerializable.stringify(toJson());
    analysis.setData(data);
    if (!analysis.isUntitled()) {
      AnalysisDirectory.write(analysis, false, false);
    }
    dirty.set(false);
  }

  @Override
  public String toString() {
    return getFullName();
  }

  public Map<Object, Object> toJson() {
    Map<Object, Object> map = new HashMap<>();
    // Nothing is written for no graphs or for one graph whose figures list is empty; that gives an
    // empty map, as isEmptyModel describes.
    boolean empty = graphs.isEmpty();
    if (graphs.size() == 1) {
      SingleGraphModel sg = graphs.getFirst();
      if (sg.figures.isEmpty())
        empty = true;
    }
    if (!empty) {
      List<Object> allGraphs = new ArrayList<>();
      for (SingleGraphModel gm : graphs)
        allGraphs.add(gm.toMap());
      map.put("graphs", allGraphs);
    }
    // Returning early means settings and the instr key are only ever written alongside graphs.
    if (map.isEmpty()) return map;

    if (settings != null) {
      Map<String, Object> t = settings.toJson();
      if (!t.isEmpty())
        map.put("settings", t);
    }
    if (getInstrument() != null)
      map.put("instr", getInstrument().getKey());
    return map;
  }

  public void addGraph(SingleGraphModel gm, Boolean before) {
    // A graph whose id is already present is rejected with a warning, and dirty is left unchanged.
    if (getGraphById(gm.id) != null) {
      Util.log.warning("AnalysisModel::add() model already exists! " + gm.id);
      return;
    }
    // null appends at the end, true puts the graph directly above the main graph, and false
    // directly below it; getMainGraph may first append a default main graph.
    if (before == null)
      appendGraph(gm);
    else if (before)
      insertGraphBefore(gm, getMainGraph());
    else
      insertGraphAt(gm, null, getMainGraph());
    // dirty is set here rather than in insertGraphAt, so graphs appended by load do not mark the
    // model modified.
    dirty.set(true);
  }

  private void appendGraph(SingleGraphModel gm) {
    insertGraphAt(gm, null, null);
  }

  private void insertGraphBefore(SingleGraphModel gm, SingleGraphModel before) {
    insertGraphAt(gm, before, null);
  }

  private void insertGraphAt(SingleGraphModel gm, SingleGraphModel before, SingleGraphModel after) {
    // Duplicate ids are ignored silently; each inserted graph is given this model's undo manager
    // as its edit manager.
    if (getGraphById(gm.id) != null) return;
    gm.setEditManager(undoManager);
    // before wins over after, and an anchor that is not in the list falls back to appending at the
    // end.
    if (before != null && graphs.contains(before))
      graphs.add(graphs.indexOf(before), gm);
    else if (after != null && graphs.contains(after))
      graphs.add(graphs.indexOf(after) + 1, gm);
    else
      graphs.add(gm);
    addedGraphs.add(gm);
    if (!isTransactionActive())
      notifyListeners();
  }

  private boolean isTransactionActive() {
    // A transaction is open whenever the undo manager's update level is above zero; graph changes
    // are then only collected, not reported.
    return undoManager.getUpdateLevel() > 0;
  }

  public void removeGraph(SingleGraphModel gm) {
    // A graph not in the list leaves everything unchanged, with nothing recorded or marked dirty.
    if (!graphs.remove(gm))
      return;
    removedGraphs.add(gm);
    dirty.set(true);
    if (!isTransactionActive())
      notifyListeners();
  }

  public void moveGraphUp(SingleGraphModel gm) {
    int index = graphs.indexOf(gm);
    // Index 0 is already the top and -1 means not found, so both are no-ops. Moves touch neither
    // dirty nor the added and removed lists.
    if (index <= 0)
      return;
    graphs.remove(gm);
    graphs.add(index - 1, gm);
    if (!isTransactionActive())
      notifyListeners();
  }

  public void moveGraphDown(SingleGraphModel gm) {
    int index = graphs.indexOf(gm);
    // With three graphs, index 2 is already last and is left in place, as is a graph that is not
    // found.
    if (index < 0 || index >= graphs.size() - 1)
      return;
    graphs.remove(gm);
    graphs.add(index + 1, gm);
    if (!isTransactionActive())
      notifyListeners();
  }

  public void saveChartState(CompositeGraph chart) {
    // A destroyed chart is treated like null, so the previously kept settings are reused.
    if (chart != null && chart.isDestroyed())
      chart = null;
    if (chart != null)
      settings = chart.getGraphContext().getSettings();

    AnalysisDataWriter dataWriter = new AnalysisDataWriter(this);
    // Only updates the analysis's stored data; unlike save, it writes nothing through
    // AnalysisDirectory and leaves dirty as it is.
    analysis.setData(dataWriter.format(toJson()));
  }

  public void addListener(AnalysisListener listener) {
    listeners.add(listener);
  }

  public void removeListener(AnalysisListener listener) {
    listeners.remove(listener);
  }

  public void addChart(CompositeGraph chart) {
    // Adding the same chart twice is ignored; attaching any chart resets closedTime to 0.
    if (charts.contains(chart)) return;
    charts.add(chart);
    addListener(chart);
    closedTime = 0; // whoa, resurrection!
  }

  public void removeChart(CompositeGraph chart) {
    charts.remove(chart);
    // The cast holds because addChart registered the chart through addListener(AnalysisListener).
    removeListener((AnalysisListener)chart);
    if (charts.isEmpty())
      closedTime = System.currentTimeMillis();
  }

  public List<CompositeGraph> getCharts() {
    // A read-only view of the live list, so later addChart and removeChart calls show through it.
    return Collections.unmodifiableList(charts);
  }

  public long getClosedTime() {
    return closedTime;
  }

  public void addUndoListener(EditListener listener) {
    undoManager.addEditListener(listener);
  }

  public void removeUndoListener(EditListener listener) {
    undoManager.removeEditListener(listener);
  }

  public void clearHistory() {
    undoManager.beginUpdate2();
  }

  public void activate() {
    // Suspends undo posting and drops each graph's pending changes; deactivate undoes this in
    // reverse order.
    undoManager.suspendPosting();
    graphs.forEach(g -> g.clearPendingChanges());
  }

  public void deactivate() {
    graphs.forEach(g -> g.deactivate());
    // Graphs deactivate and the undo flags are synced before posting resumes.
    syncUndoState();
    undoManager.resumePosting();
  }

  public void commitUndo() {
    // Ends the undo update, then always notifies, reporting graph changes collected while the
    // update was open.
    undoManager.endUpdate2();
    notifyListeners();
  }

  void notifyListeners() {
    if (!removedGraphs.isEmpty()) {
      // The lists passed are unmodifiable views, not copies, and are emptied right after firing,
      // so listeners must read them during the callback.
      List<SingleGraphModel> copy = Collections.unmodifiableList(removedGraphs);
      listeners.fire((Consumer<AnalysisListener>) l -> l.onGraphsRemoved(this, copy));
    }
    if (!addedGraphs.isEmpty()) {
      List<SingleGraphModel> copy = Collections.unmodifiableList(addedGraphs);
      listeners.fire((Consumer<AnalysisListener>) l -> l.onGraphsAdded(this, copy));
    }
    addedGraphs.clear();
    removedGraphs.clear();
    // onChanged fires on every notification, even when no graph was added or removed.
    listeners.fire((Consumer<AnalysisListener>) l -> l.onChanged());
  }
}
