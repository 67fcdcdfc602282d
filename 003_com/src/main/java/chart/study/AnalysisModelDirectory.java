package chart.study;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.ui3.ChartActions;
import com.melsanex.platform.ui.util.ChartWindow;
import app.replay.AccountPanel;
import replay.ReplayHost;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import app.analysis.AnalysisModel;

/**
 * Global directory for accessing loaded Analysis models.
 *
 * <p>This class keeps track of the loaded AnalysisModels according to their MWInstruments.
 * Each instrument can support multiple AnalysisModels which will store their studies.
 */
public class AnalysisModelDirectory
{
   /**
    * True if any registered model reports active. It reads a snapshot, so the directory lock is
    * not held while model methods run.
    */
   public static boolean isAnyActive()
   {
      for(AnalysisModel m : snapshot())
         if (m.isActive()) return true;
      return false;
   }
   
   /**
    * Returns the models that are active at the moment of the snapshot. The result is a new list
    * the caller may modify.
    */
   public static List getActive()
   {
      List list = new ArrayList();
      for(AnalysisModel m : snapshot())
         if (m.isActive()) list.add(m);
      return list;
   }

   /** Snapshot the directory values for safe iteration. */
   private static List<AnalysisModel> snapshot()
   {
      // A copy is taken under the lock so callers can iterate, and call into models, without
      // holding analysisMap.
      synchronized(analysisMap) { return new ArrayList(analysisMap.values()); }
   }

   /** Returns the AnalysisModel created by the passed Analysis object. If this AnalysisModel has not been loaded and it isn't already in the directory, it will be created otherwise the existing model is updated with the passed analysis and returned. */
   public static AnalysisModel getOrCreate(Analysis analysis)
   {
      // The key is instrument key plus name, so an existing model is reused for an equal
      // instrument/name pair.
      String key = keyOf(analysis);
      AnalysisModel model = lookup(key);
      if (model == null)
      {
         model = new AnalysisModel(analysis);
         model.init();
         store(key, model, analysis);
      }
      else applyAnalysis(model, analysis);
      return model;
   }

   /**
    * Key format is "instrumentKey:name", split at the first colon. "ABC:Primary Analysis" gives
    * instrument "ABC" and name "Primary Analysis". Names may contain colons but instrument keys
    * cannot. A key with no colon or an unknown instrument returns null.
    */
   public static AnalysisModel loadByKey(String key)
   {
      int ix = key.indexOf(':');
      if (ix < 0) return null;
      MWInstrument instr = MWInstrument.byKey(key.substring(0, ix));
      if (instr == null)
      {
         CommonUtil.logger.warning("AnalysisModelDirectory::loadByKey() instrument not found: "+key.substring(0, key.indexOf(':')));
         return null;
      }
      return load(key.substring(ix+1), instr);
   }

   /** Returns the AnalysisModel for the passed instrument and analysis name.  If an analysis model already exists in the directory, it is returned otherwise a new model is created from the platform analysis directory. */
   public static AnalysisModel load(String name, MWInstrument instr)
   {
      if (instr == null) return null;
      try
      {
         // The interned token is the lock, so two loads of the same instrument/name run one after
         // the other. The second load finds the first one's model. The token is built from the
         // name as passed, before a blank name is replaced.
         String token = makeKey(instr, name);
         synchronized(token)
         {
            AnalysisModel model = lookup(token);
            // A cached model whose instrument is a different object under the same key is not
            // reused; it is rebuilt and replaced.
            if (model != null && model.getInstrument() == instr) return model;
            Analysis analysis;
            if (CommonUtil.isBlank(name)) name = "Primary Analysis";
            analysis = AnalysisDirectory.load(instr, name);
            // If the analysis doesn't exist, then create a new blank analysis
            if (analysis == null)
            {
               analysis = new Analysis(name, instr);
               model = new AnalysisModel(analysis, false);
            }
            else model = new AnalysisModel(analysis, true);

            try
            {
               // If init fails, a blank analysis model is stored instead, so later loads of this
               // key return it rather than retrying the failing file.
               model.init(); // Throws exception if cannot load the analysis.
            }
            catch(Exception ex)
            {
               // Create new analysis on error
               ex.printStackTrace();
               analysis = new Analysis(name, instr);
               model = new AnalysisModel(analysis);
            }

            store(token, model, analysis);

            return model;
         }
      }
      catch(Exception e)
      {
         // Any failure outside init is printed, and null is returned.
         e.printStackTrace();
         return null;
      }
   }

   private static AnalysisModel createIfAbsent(Analysis analysis)
   {
      String key = keyOf(analysis);
      synchronized(key)
      {
         AnalysisModel model = lookup(key);
         if (model != null) return model;
         model = new AnalysisModel(analysis);
         model.init();
         store(key, model, analysis);
         return model;
      }
   }

   /** Returns the default AnalysisModel for the passed instrument. */
   public static AnalysisModel getDefault(MWInstrument instr)
   {
      // With forward contracts on, the default model is transient and never registered. Each call
      // returns a new model.
      return PlatformSettings.getChartSettingsV7().isUseForwardContracts() ?
         createTransient(instr) : load("Primary Analysis", instr);
   }

   /** Creates an unmanaged analysis model that is not added to the directory. */
   public static AnalysisModel createTransient(MWInstrument instrument)
   {
      AnalysisModel model = new AnalysisModel(new Analysis(instrument));
      // Init failures are printed only, so the model is returned even if it could not load.
      try { model.init(); } catch(Exception ex) { ex.printStackTrace(); }
      return model;
   }

   /** Creates an unmanaged model for the passed instrument using the settings specified in the data map. */
   public static AnalysisModel createWithSettings(MWInstrument inst, Map data)
   {
      Analysis analysis = new Analysis(inst, data);
      AnalysisModel model = new AnalysisModel(analysis);
      try { model.init(); } catch(Exception ex) { ex.printStackTrace(); }
      return model;
   }

   /** Rename the passed analysis in the directory. */
   public static void rename(Analysis analysis, String newName) throws MWException
   {
      String oldKey = keyOf(analysis);
      AnalysisModel model = lookup(oldKey);
      if (model == null)
      {
         model = createIfAbsent(analysis);
         if (model == null)
         {
            CommonUtil.logger.warning("AnalysisDirectory::renameAnalysis() Analysis not found: "+analysis);
            return;
         }
      }
      // The backing store is renamed before the in-memory name. If it throws, the directory and
      // model keep the old name.
      AnalysisDirectory.rename(analysis, newName);
      model.getAnalysis().setName(newName);
      synchronized(analysisMap)
      {
         analysisMap.remove(oldKey);
         // The new key is computed after the name change. The model then moves from the old entry
         // to the new one.
         String key = keyOf(analysis);
         analysisMap.put(key, model);
         model.getInstrument().addListener(instrumentListener);
      }
      for(CompositeGraph graph : model.getGraphs())
      {
         // Only ready graphs are refreshed; others pick up the name when they become ready.
         if (!graph.isReady()) continue;
         graph.refresh(true, true);
         graph.getPanel().refreshAll();
      }
   }

   /** Add the passed AnalysisModel to the directory. */
   public static void register(AnalysisModel model)
   {
      Analysis a = model.getAnalysis();
      store(keyOf(a), model, a);
   }

   private static void store(String key, AnalysisModel model, Analysis analysis)
   {
      AnalysisModel previous;
      synchronized(analysisMap) { previous = (AnalysisModel)analysisMap.put(key, model); }
      // Each stored model feeds its active changes into the global active property.
      model.getActiveProperty().addListener(activeListener);
      analysis.getInstrument().addListener(instrumentListener);
      // A replaced model is detached so it no longer affects the global active state.
      if (previous != null && previous != model)
      {
         // Detach the listener from the replaced model
         previous.getActiveProperty().removeListener(activeListener);
      }
   }

   /** Remove the passed analysis from the directory and the backing file store. */
   public static void remove(Analysis analysis)
   {
      if (analysis == null) return;
      // Graphs are closed and the model discarded before the backing file is deleted.
      closeAnalysis(keyOf(analysis));
      AnalysisDirectory.delete(analysis);
   }

   public static void delete(AnalysisInfo analysis)
   {
      if (analysis == null) return;
      AnalysisModel model =  lookup(makeKey(analysis.getInstrument(), analysis.getName()));
      if (model == null)
      {
         Analysis stored = AnalysisDirectory.load(analysis.getInstrument(), analysis.getName());
         if (stored != null) AnalysisDirectory.delete(stored);
         return;
      }
      remove(model.getAnalysis());
      AnalysisDirectory.delete(model.getAnalysis());
   }

   public static AnalysisModel getExisting(Analysis analysis) { return lookup(keyOf(analysis)); }

   private static AnalysisModel lookup(String key)
   {
      synchronized(analysisMap) { return (AnalysisModel)analysisMap.get(key); }
   }

   /** Removes all analysis models which are not in use. Called occasionally to clean up the directory. */
   public static void purgeUnused()
   {
      for(AnalysisModel m : snapshot())
      {
         // 600000/2 = 300000 ms, so a model is purged only if it is inactive, has no graphs, and
         // was last accessed at least 5 minutes ago.
         if (!m.isActive() && CommonUtil.isNullOrEmpty(m.getGraphs()) && m.getLastAccessTime() <= (System.currentTimeMillis() - (600000/2)))
         {
            CommonUtil.logger.info("AnalysisModelDirectory::purgeUnused() purging: "+keyOf(m.getAnalysis()));
            discard(keyOf(m.getAnalysis()));
         }
      }
   }

   /** Closes any graphs using the model with the passed key and removes the model from the directory. */
   public static void closeAnalysis(String analysisKey)
   {
      AnalysisModel m = lookup(analysisKey);
      if (m == null) return;
      if (!CommonUtil.isNullOrEmpty(m.getGraphs()))
      {
         UIUtil.runAndWait(() ->
         {
            // The graphs are copied so the loop is unaffected if removing a graph changes the
            // model's list.
            List list = new ArrayList(m.getGraphs());
            for(Object o : list)
            {
               CompositeGraph g = (CompositeGraph)o;
               // A graph that no longer points at this model is left open.
               if (g.getModel() != m) continue;
               AccountPanel p = g.getPanel();
               if (p == null) continue;
               p.removeGraph(g);
               // When the panel loses its last graph, a replay host is reset. Otherwise the
               // panel's controller is removed from its host.
               if (CommonUtil.isNullOrEmpty(p.getGraphs()))
               {
                  ChartActions actions = p.getChartActions();
                  if (actions != null && actions.getHost() instanceof ReplayHost)
                     actions.getHost().reset();
                  else if (p.getController() != null && p.getController().getHost() != null)
                     p.getController().getHost().removeController(p.getController());
               }
               else p.layoutGraphs();
            }
         });
      }
      discard(analysisKey);
   }

   /** Returns the keys of all analysis models. */
   public static List getKeys()
   {
      synchronized(analysisMap) { return new ArrayList(analysisMap.keySet()); }
   }

   /**
    * A null analysis or instrument yields an empty key instead of throwing.
    */
   private static String keyOf(Analysis a)
   {
      if (a == null) return "";
      return makeKey(a.getInstrument(), a.getName());
   }

   private static String makeKey(MWInstrument instrument, String name)
   {
      if (instrument == null) return "";
      // intern() so that different String instances of the same token coalesce onto one object, making per-token locking (synchronized(token)) work across lookups of the same instrument/name
      return (instrument.getKey()+":"+name).intern();
   }

   public static void updateSrcLastUpdated(File file, long time)
   {
      for(AnalysisModel m : snapshot())
      {
         if (m == null) continue;
         Analysis a = m.getAnalysis();
         if (a == null) continue;
         File f = a.getSrcFile();
         if (f == null) continue;
         if (!f.equals(file)) continue;
         a.setSrcLastUpdated(time);
         // Only the first model using this file is updated.
         break;
      }
   }

   public static void clearSrcFiles()
   {
      for(AnalysisModel m : snapshot())
      {
         if (m == null) continue;
         Analysis a = m.getAnalysis();
         if (a == null) continue;
         a.clearSrcFile();
      }
   }

   /** Iterates through the list of loaded analysis models and checks to see if the source file has been changed. If so, it reloads the data source. */
   public static void reloadChangedSources()
   {
      // The flag prevents overlapping runs, and no reload starts while a save is in progress.
      if (reloading || GlobalActions.getSaving()) return;
      try
      {
         reloading = true;
         for(AnalysisModel m : snapshot())
         {
            if (m == null) continue;
            Analysis a = m.getAnalysis();
            if (a==null) continue;
            boolean needReload = false;
            File srcFile = a.checkNewSrcFile();
            if (srcFile != null)
            {
               // A new source file is available
               a.setSrcFile(srcFile);
               needReload = true;
            }
            else
            { // Underlying source file has changed
               // With no new file, a reload happens only if the existing file is newer than the
               // last recorded update and no write is under way.
               if (a.getSrcFile()==null || !a.getSrcFile().exists() || a.isWriteInProgress()) continue;
               if (a.getSrcFile().lastModified() > a.getSrcLastUpdated()) needReload = true;
            }
            if (!needReload) continue;
            String data = CommonUtil.readFile(a.getSrcFile());
            // The last loaded data is kept if the file reads blank.
            if (CommonUtil.isBlank(data)) continue; // Don't reset the data if the file is empty.
            a.setData(data);
            a.updateTimestamp();
            List graphs = m.getGraphs();
            // For an active model with graphs, the first graph's window is restored and brought
            // forward before the reload is applied.
            if (!CommonUtil.isNullOrEmpty(graphs) && m.isActive())
            {
               final CompositeGraph g = (CompositeGraph)graphs.get(0);
               try
               {
                  UIUtil.runAndWait(() ->
                  {
                     if (g.getPanel()==null) return;
                     if (g.getPanel().getChartActions()==null) return;
                     ChartWindow win = g.getPanel().getChartActions().getHost();
                     if (win == null) return;
                     if (win.isIconified()) win.setIconified(false);
                     win.toFront();
                     applyAnalysis(m, a);
                  });
               }
               catch(Exception ex) { ex.printStackTrace(); }
            }
            else UIUtil.runLater(() -> applyAnalysis(m, a));
         }
      }
      finally { reloading = false; }
   }

   public static void reloadForInstrument(MWInstrument instrument)
   {
      try
      {
         for(AnalysisModel m : snapshot())
         {
            if (m.getInstrument() != instrument) continue;
            Analysis a = AnalysisDirectory.load(m.getInstrument(), m.getAnalysis().getName());
            // Skipped when the directory returns the same Analysis object the model already holds.
            if (a==null || m.getAnalysis() == a) continue;
            applyAnalysis(m, a);
         }
      }
      catch(Exception ex) { ex.printStackTrace(); }
   }

   public static void reloadForKey(MWInstrument inst, String key)
   {
      try
      {
         for(AnalysisModel m : snapshot())
         {
            if (m.getInstrument() != inst) continue;
            // Here "key" is matched against the model's analysis name.
            if (!CommonUtil.isEqual(m.getName(), key)) continue;
            Analysis a = AnalysisDirectory.load(m.getInstrument(), key);
            if (a==null || m.getAnalysis() == a) continue;
            applyAnalysis(m, a);
         }
      }
      catch(Exception ex) { ex.printStackTrace(); }
   }

   public static void reloadAll()
   {
      try
      {
         for(AnalysisModel m : snapshot())
         {
            Analysis a = AnalysisDirectory.load(m.getInstrument(), m.getAnalysis().getName());
            if (a==null) continue;
            // Only analyses whose source file differs from the model's are reapplied.
            if (CommonUtil.isEqual(a.getSrcFile(), m.getAnalysis().getSrcFile())) continue;
            applyAnalysis(m, a);
         }
      }
      catch(Exception ex) { ex.printStackTrace(); }
   }

   private static void applyAnalysis(AnalysisModel m, Analysis a)
   {
      try
      {
         m.setAnalysis(a);
         // The model is initialised before graphs reload, so they read the new studies. Only ready
         // graphs are reloaded. Exceptions are printed and swallowed.
         m.init();
         UIUtil.runAndWait(() ->
         {
            for(CompositeGraph g : m.getGraphs())
            {
               if (!g.isReady()) continue;
               g.reloadStudies();
               g.refresh(true, true);
            }
         });
      }
      catch(Exception ex) { ex.printStackTrace(); }
   }

   static void discard(String key)
   {
      if (key == null) return;
      // The interned key is locked before the map, the same order load uses. A discard therefore
      // cannot interleave with a load of the same key.
      synchronized(key.intern())
      {
         synchronized(analysisMap)
         {
            AnalysisModel model = (AnalysisModel)analysisMap.get(key);
            if (model == null) return;
            // Listeners are removed before destroy, so a destroyed model no longer changes the
            // global active state.
            model.getActiveProperty().removeListener(activeListener);
            model.getInstrument().removeListener(instrumentListener);
            analysisMap.remove(key);
            model.destroy();
         }
      }
   }

   private static void syncActive()
   {
      boolean active = isAnyActive();
      // Nothing is posted when the value is unchanged.
      if (active == activeProperty.get()) return;
      UIUtil.runLater(() -> activeProperty.set(active));
   }

   public static BooleanProperty getActiveProperty() { return activeProperty; }

   private static BooleanProperty activeProperty = new SimpleBooleanProperty(false);

   private static boolean reloading=false;
   private static  ChangeListener activeListener = (observable, oldVal, newVal) -> syncActive();

   /**
    * A plain HashMap; every access synchronizes on it. It has package access for
    * InstrumentCacheListener.
    */
   static Map analysisMap = new HashMap();

   private static InstrumentListener instrumentListener = new InstrumentCacheListener();
}
