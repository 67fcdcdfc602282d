/*
 * Caches analysis models in one static map, keyed by the interned string "instrumentKey:name", and
 * manages their loading, renaming, deletion, purging and reloading. Lookups go through
 * getCachedByKey, and put and removeKey both change the map and attach or detach two shared
 * listeners. One listener recomputes activeProperty whenever a model's dirty flag changes, and the
 * other reacts to instrument deletion and key changes. Map access is guarded by synchronizing on
 * analysesByKey, while creation for one key is serialized by locking the interned key string
 * itself. Bulk operations iterate a snapshot copy, so they run without holding the map lock.
 */
package app.analysis;

import app.ui.ChartContext;
import app.ui.ChartWindow;
import app.ui3.ChartActions;
import app.ui3.WindowFrame;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;

/**
 * Manages a cache of all loaded analysis models, keyed by 'SYMBOL:Analysis Name'.
 */
public class AnalysisStore {
  /**
   * A model counts as active here exactly when it is dirty, that is, when it has unsaved changes.
   */
  public static boolean isAnyActive() {
    for (AnalysisModel am : snapshotValues()) if (am.isDirty()) return true;
    return false;
  }
  

  public static List getActiveAnalyses() {
    final List list = new ArrayList();
    for (AnalysisModel am : snapshotValues()) if (am.isDirty()) list.add(am);
    return list;
  }
  
  /**
   * Copies the values under the map lock so callers can iterate while other threads add or remove
   * entries.
   */
  private static List<AnalysisModel> snapshotValues() {
    synchronized (analysesByKey) {
      return new ArrayList<>(analysesByKey.values());
    }
  }



  /**
   * Lookup and creation take the per-key lock, so concurrent callers share a single model for
   * the same key.
   */
  public static AnalysisModel getOrCreate(Analysis analysis) {
    // The key is interned, so two callers for the same analysis lock the same String instance. A
    // cached model is refreshed from the given analysis outside the lock, while a new one is
    // loaded and stored before the lock is released.
    String key = keyOfAnalysis(analysis);
    AnalysisModel m;
    synchronized (key) {
      m = getCachedByKey(key);
      if (m == null) {
        m = new AnalysisModel(analysis);
        m.load();
        put(key, m, analysis);
        return m;
      }
    }
    refresh(m, analysis);
    return m;
  }

  /** Parses the instrument from the key and loads the analysis if it's not already in this cache. */
  public static AnalysisModel findByKey(String key) {
    // The key is split at its first colon, so "ABC:My:Study" gives instrument key "ABC" and name
    // "My:Study". A key with no colon, or with an unknown instrument, yields null.
    int colon = key.indexOf(':');
    if (colon < 0)  return null;
    MWInstrument inst = MWInstrument.byKey(key.substring(0, colon));
    if (inst == null) {
      Util.log.warning("AnalysisModelDirectory::loadByKey() instrument not found: "+key.substring(0, key.indexOf(':')));
      return null;
    }
    return loadForInstrument(key.substring(colon+1), inst);
  }

  /** Will reload if the name/instrument don't match what's in the map. */
  public static AnalysisModel loadForInstrument(String name, MWInstrument inst) {
    // A cached model is returned only if it belongs to this very instrument object; otherwise the
    // analysis is read from the directory, or created blank if absent. Any exception outside the
    // inner load ends in null.
    try {
      if (inst == null)  return null;
      String key = makeKey(inst, name);
      synchronized (key) {
        AnalysisModel am = getCachedByKey(key);
        if (am != null && am.getInstrument() == inst)  return am;
        if (Util.isEmpty(name))  name = "Primary Analysis";
        Analysis a = AnalysisDirectory.load(inst, name);
        if (a == null)
          a = new Analysis(name, inst);
        am = new AnalysisModel(a);
        // If loading fails, the model is replaced by one around a fresh blank analysis, which is
        // cached without being loaded.
        try {   // load errors should not be fatal
          am.load();
        } catch (Exception ex) {
          ex.printStackTrace();
          a = new Analysis(name, inst);
          am = new AnalysisModel(a);
        }
        put(key, am, a);
        return am;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /** Get or load an analysis model for the given analysis */
  private static AnalysisModel ensureCached(Analysis a) {
    // Lock on the interned key so that concurrent callers share a single model
    String key = keyOfAnalysis(a);
    // Unlike getOrCreate, an already cached model is returned as is, without a refresh.
    synchronized (key) {
      AnalysisModel m = getCachedByKey(key);
      if (m != null)  return m;
      m = new AnalysisModel(a);
      m.load();
      put(key, m, a);
      return m;
    }
  }

  public static AnalysisModel getPrimary(MWInstrument instrument) {
    // The configuration chooses between a new uncached default model and the cached "Primary
    // Analysis".
    return AppConfig.getInstance().useDefaultAnalysis() ? createDefault(instrument)
        : loadForInstrument("Primary Analysis", instrument);
  }

  public static AnalysisModel createDefault(MWInstrument instrument) {
    // Models built here and in createWithParams are not put in the cache, so later lookups will
    // not find them.
    AnalysisModel m = new AnalysisModel(new Analysis(instrument));
    try { //load errors should not be fatal
      m.load();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return m;
  }

  public static AnalysisModel createWithParams(MWInstrument instrument, Map params) {
    Analysis a = new Analysis(instrument, params);
    AnalysisModel m = new AnalysisModel(a);
    try { //load errors should not be fatal
      m.load();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return m;
  }

  public static void renameAnalysis2(Analysis analysis, String newName) throws MWException {
    String oldKey = keyOfAnalysis(analysis);
    AnalysisModel m = getCachedByKey(oldKey);
    // If no model can be found or loaded, the rename is logged and abandoned before the directory
    // is touched.
    if (m == null) { m = ensureCached(analysis); if (m == null) { Util.log.warning("AnalysisDirectory::renameAnalysis() Analysis not found: "+analysis); return; }}
    // A failure here throws MWException before any in-memory name or key has changed.
    AnalysisDirectory.rename(analysis, newName);
    m.getAnalysis().setName(newName);
    m.nameProperty().set(newName);
    // The model is moved from the old key to the new key inside one locked block, so no reader
    // sees it under both keys or under neither.
    synchronized (analysesByKey) {
      analysesByKey.remove(oldKey);
      String newKey = keyOfAnalysis(analysis);
      analysesByKey.put(newKey, m);
      m.getInstrument().addListener(instrumentListener);
    }
    // Update the initialized charts that show this analysis
    for (CompositeGraph cg : m.getCharts()) {
      // Only initialized charts are updated; each is redrawn and its context's pending state is
      // cleared.
      if (cg.isInitialized()) {
        cg.requestUpdate(true, true);
        cg.getChartContext().clearPending();
      }
    }
  }

  public static void register(AnalysisModel am) {
    Analysis a = am.getAnalysis();
    put(keyOfAnalysis(a), am, a);
  }

  /**
   * Stores the model and attaches the dirty listener and instrument listener. The previous model
   * under the key loses its dirty listener only when it is a different object, so its dirty
   * changes stop affecting activeProperty.
   */
  private static void put(String key, AnalysisModel model, Analysis analysis) {
    AnalysisModel prev;
    synchronized (analysesByKey) {
      prev = (AnalysisModel) analysesByKey.put(key, model);
    }
    model.dirtyProperty().addListener(activeListener);  // listen for changed model so we can update 'any active'
    analysis.getInstrument().addListener(instrumentListener); // Listen for modifications to instrument
    if (prev != null && prev != model) // A different model was replaced for this key
      prev.dirtyProperty().removeListener(activeListener);
  }

  public static void deleteAnalysis(Analysis analysis) {
    if (analysis == null)  return;
    // The cached model is dropped and destroyed before the stored analysis is deleted.
    removeKey(keyOfAnalysis(analysis));
    AnalysisDirectory.delete(analysis);
  }

  public static void deleteAnalysisInfo(AnalysisInfo analysisInfo) {
    if (analysisInfo == null)  return;
    // The cached model is preferred; if there is none, the analysis is loaded so that it can be
    // deleted.
    AnalysisModel m = getCachedByKey(makeKey(analysisInfo.getInstrument(), analysisInfo.getName()));
    if (m == null)  m = loadForInstrument(analysisInfo.getName(), analysisInfo.getInstrument());
    if (m == null)  return;
    deleteAnalysis(m.getAnalysis());
    AnalysisDirectory.delete(m.getAnalysis());
  }

  public static AnalysisModel getCached(Analysis analysis) {  return getCachedByKey(keyOfAnalysis(analysis));  }

  /** Other names callers use for the members above. */
  public static AnalysisModel find(Analysis analysis) {  return getCached(analysis);  }
  public static AnalysisModel findAnalysis(String name, MWInstrument inst) {  return loadForInstrument(name, inst);  }
  /** Takes a changed analysis into the store: a cached model is refreshed from it, else one is loaded. */
  public static AnalysisModel add(Analysis analysis) {  return getOrCreate(analysis);  }
  public static void remove(Analysis analysis) {  deleteAnalysis(analysis);  }
  public static void rename(Analysis analysis, String newName) throws MWException {  renameAnalysis2(analysis, newName);  }
  public static AnalysisModel findAnalysis(Analysis analysis) {  return find(analysis);  }
  public static AnalysisModel storeAnalysis(Analysis analysis) {  return add(analysis);  }
  public static void removeAnalysis(String key) {  unloadKey(key);  }
  public static List listKeys() {  return getKeys();  }
  public static void reload() {  reloadAll();  }
  /** Saves every model that has unsaved changes. */
  public static void saveAll() {  for (AnalysisModel am : snapshotValues()) if (am.isDirty()) am.save();  }
  /** The model cached under key ("INSTKEY:Name"); when none is, the named analysis is loaded for inst. */
  public static AnalysisModel getAnalysis(MWInstrument inst, String key) {
    // If no model is cached, the name is taken after the first colon, so "ABC:Main" loads "Main".
    // A key without a colon gives indexOf -1 plus 1, which is 0, so the whole key is used as the
    // name.
    AnalysisModel m = getCachedByKey(key);
    return m != null ? m : loadForInstrument(key.substring(key.indexOf(':') + 1), inst);
  }
  private static AnalysisModel getCachedByKey(String key) {  synchronized (analysesByKey) { return (AnalysisModel) analysesByKey.get(key); }}

  public static void purgeUnused2() {
    // Purging skips dirty models and models still shown in a chart.
    for (AnalysisModel model : snapshotValues()) {
      if (model.isDirty() || !Util.isEmpty(model.getCharts())) continue;
      // 5*60*1000 is 300000 ms, five minutes. A model closed at time T is kept until the current
      // time passes T+300000.
      if (model.getClosedTime() > System.currentTimeMillis()-5*60*1000)  continue;    // Has some time to elapse before we remove the model
      Util.log.info("AnalysisModelDirectory::purgeUnused() purging: "+keyOfAnalysis(model.getAnalysis()));
      removeKey(keyOfAnalysis(model.getAnalysis()));
    }
  }

  /**
   * The graphs are taken down on the UI thread, and removeKey runs only after runAndWait returns.
   */
  public static void unloadKey(String key) {
    AnalysisModel m = getCachedByKey(key);
    if (m == null)  return;
    if (!Util.isEmpty(m.getCharts())) {
      UIUtil.runAndWait(() -> {
        // Iterating a copy keeps the loop independent of changes the removal calls make to the
        // model's chart list.
        for (CompositeGraph cg : new ArrayList<CompositeGraph>(m.getCharts())) {
          // A chart whose primary model is another model only drops this one as a secondary model.
          if (cg.getModel() != m) {
            cg.removeSecondaryModel(m);
            continue;
          }
          // Remove the graph from its chart context; close or detach the container once it is empty
          ChartContext ctx = cg.getChartContext();
          if (ctx == null)  continue;
          ctx.removeGraph(cg);

          // An emptied context closes its window when its actions belong to a ChartWindow, and is
          // otherwise taken off its dock station. A context that still has graphs is rebuilt.
          if (Util.isEmpty(ctx.getGraphs())) {
            ChartActions ca = ctx.getActions();
            if (ca != null && ca.getChartContext() instanceof ChartWindow) ca.getChartContext().closeWindow();
            else {
              if (ctx.getChartDock() != null && ctx.getChartDock().getStation() != null)
                ctx.getChartDock().getStation().removeItem(ctx.getChartDock());
            }
          }
          else ctx.rebuildGraphs();
        }
      });
    }
    removeKey(key);
  }

  static void removeKey(String key) {
    if (key == null)   return;
    // Takes the interned key lock before the map lock, the same order getOrCreate and
    // loadForInstrument use, then unhooks both listeners and destroys the model. A null or unknown
    // key does nothing.
    synchronized (key.intern()) {
      synchronized (analysesByKey) {
        AnalysisModel m = (AnalysisModel) analysesByKey.get(key);
        if (m == null)  return;
        m.dirtyProperty().removeListener(activeListener);
        m.getInstrument().removeListener(instrumentListener);
        analysesByKey.remove(key);
        m.destroy();   // close things down
      }
    }
  }

  /** Drops the cached models of the instrument, so later reads load its analyses again. */
  public static void removeAnalyses(MWInstrument inst) {
    // Instruments are matched by identity, not by key.
    for (AnalysisModel m : snapshotValues()) {
      if (m.getInstrument() == inst) removeKey(keyOfAnalysis(m.getAnalysis()));
    }
  }

  public static List getKeys() {
    synchronized (analysesByKey) {
      return new ArrayList(analysesByKey.keySet());
    }
  }

  private static String keyOfAnalysis(Analysis analysis) {
    // A null analysis, or a null instrument in makeKey, maps to the empty string, so all such
    // callers share one key and one lock.
    if (analysis == null) return "";
    return makeKey(analysis.getInstrument(), analysis.getName());
  }

  private static String makeKey(MWInstrument instrument, String name) {
    if (instrument == null) return "";
    // Interning makes equal keys the same object, which is what lets the key itself serve as a
    // lock.
    return (instrument.getKey()+':'+name).intern();
  }

  public static void updateSrcTimestamp(File file, final long time) {
    // Only the first model whose source file equals the given file gets the new timestamp, because
    // the loop breaks there.
    for (AnalysisModel mapEntry : snapshotValues()) {
      if (mapEntry == null)  continue;
      Analysis a = mapEntry.getAnalysis();
      if (a == null) continue;
      File f = a.getSrcFile();
      if (f == null)  continue;
      if (!f.equals(file)) continue;
      a.setSrcLastUpdated(time);
      break;
    }
  }

  public static void clearAllSrcFiles() {
    for (AnalysisModel mapEntry : snapshotValues()) {
      if (mapEntry == null) continue;
      Analysis a = mapEntry.getAnalysis();
      if (a == null) continue;
      a.clearSrcFile();
    }
  }

  /**
   * Stops a second reloadChangedSources call from starting while one is running; the finally block
   * always clears the flag.
   */
  private static boolean reloading = false;

  public static void reloadChangedSources() {
    if (reloading || GlobalActions.isBusy()) return;
    try {
      reloading = true;
      for (AnalysisModel mapEntry : snapshotValues()) {
        if (mapEntry == null) continue;
        Analysis a = mapEntry.getAnalysis();
        if (a == null) continue;

        // Check for any newer files, 
        boolean reload = false;
        // A newer source file, if one is found, replaces the current one and forces a reload.
        // Otherwise a missing file or a write in progress skips the model.
        File newSrcFile = a.checkNewSrcFile();
        if (newSrcFile != null) {
          a.setSrcFile(newSrcFile);
          reload = true;
        }
        else {
          if (a.getSrcFile() == null || !a.getSrcFile().exists()) continue;
          if (a.isWriteInProgress())  continue;
          long lm = a.getSrcFile().lastModified();
          // With a srcLastUpdated of 1000 and a lastModified of 1500, the file is reloaded; if
          // both are 1500, it is not.
          if (lm > a.getSrcLastUpdated())
            reload = true;
        }
        if (!reload) continue;

        // If the src file was written since the time we last checked, re-set the data from the src file.
        String data = Util.readFile(a.getSrcFile());
        // An empty read leaves the model untouched.
        if (Util.isEmpty(data))  continue;

        a.setData(data);
        a.updateTimestamp();
        List list = mapEntry.getCharts();
        // If the model has changes and is shown in a chart, bring that chart's window to the front before refreshing
        if (!Util.isEmpty(list) && mapEntry.isDirty()) {
          final CompositeGraph tmp = (CompositeGraph) list.get(0);
          try {
            UIUtil.runAndWait(() -> {
              WindowFrame frame = tmp.getChartContext() == null || tmp.getChartContext().getActions() == null
                  ? null : tmp.getChartContext().getActions().getChartContext();
              if (frame != null) {
                if (frame.isIconified())
                  frame.setIconified(false);
                frame.toFront();
              }
              refresh(mapEntry, a);
            });

          }
          catch (Exception ex1) {
            ex1.printStackTrace();
          }
        }
        else {
          UIUtil.runLater(() -> refresh(mapEntry, a));
        }
      }
    }
    finally {
      reloading = false;
    }
  }

  public static void reloadInstrument(MWInstrument inst) {
    try {
      for (AnalysisModel mapEntry : snapshotValues()) {
        // The model is refreshed only when the directory returns a different Analysis instance
        // than the one it holds; reloadByInstrumentName applies the same rule but also filters by
        // name.
        if (mapEntry.getInstrument() != inst)  continue;
        final Analysis a = AnalysisDirectory.load(mapEntry.getInstrument(), mapEntry.getAnalysis().getName());
        if (a == null || mapEntry.getAnalysis() == a)  continue;
        refresh(mapEntry, a);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void reloadByInstrumentName(MWInstrument inst, String name) {
    try {
      for (AnalysisModel mapEntry : snapshotValues()) {
        if (mapEntry.getInstrument() != inst || !Util.compare(mapEntry.getName(), name))  continue;
        final Analysis a = AnalysisDirectory.load(mapEntry.getInstrument(), name);
        if (a == null || mapEntry.getAnalysis() == a)  continue;
        refresh(mapEntry, a);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void reloadAll() {
    try {
      for (AnalysisModel mapEntry : snapshotValues()) {
        final Analysis a = AnalysisDirectory.load(mapEntry.getInstrument(), mapEntry.getAnalysis().getName());
        // Unlike reloadInstrument, a model is skipped whenever the freshly loaded analysis has the
        // same source file as the current one.
        if (a == null || Util.compare(a.getSrcFile(), mapEntry.getAnalysis().getSrcFile()))  continue;
        refresh(mapEntry, a);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The new analysis is swapped in and loaded on the calling thread, then the initialized charts
   * are rebuilt on the UI thread. Failures are printed, not thrown.
   */
  private static void refresh(AnalysisModel mapEntry, final Analysis a) {
    try {
      mapEntry.setAnalysis(a);   // update to new instance
      mapEntry.load();                       // reload the model
      UIUtil.runAndWait(() -> {

        for (CompositeGraph cg : mapEntry.getCharts()) {
          if (!cg.isInitialized())  continue;
          cg.rebuildGraphs();
          cg.requestUpdate(true, true);
        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private static void updateActiveProperty() {
    // The value is computed on the calling thread, and the property is set on the UI thread only
    // when the value has changed.
    boolean active = isAnyActive();
    if (active == activeState.get())  return;
    UIUtil.runLater(() -> { activeState.set(active); });
  }

  public static BooleanProperty activeProperty() {  return activeState;  }
  /**
   * Starts false and changes only through updateActiveProperty.
   */
  private static BooleanProperty activeState = new SimpleBooleanProperty(false);

  private static ChangeListener activeListener = (observable, oldValue, newValue) -> {
    updateActiveProperty();
  };

  /**
   * This is a raw map from the interned key to its AnalysisModel. Every access synchronizes on the
   * map, and it is package-visible so that InstrumentKeyListener can edit it under the same lock.
   */
  static Map analysesByKey = new HashMap();
  /**
   * One shared listener is registered with each cached model's instrument.
   */
  private static InstrumentListener instrumentListener = new InstrumentKeyListener();


}
