package app.analysis;

import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.RatioModel;
import app.study.StudyFactory;
import app.study.StudyModel;
import app.study.data.AddEdit;
import app.study.data.ChangeEdit;
import app.study.data.RemoveEdit;
import app.study.data.UndoManager2;
import app.wave.WaveModel;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.ObjectMap;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Alerts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** An editable, undoable chart model */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SingleGraphModel extends StudyCollection
{
  // figures sets the draw order, with the last entry on top; figuresById indexes the same studies
  // by id.
  List<StudyBase> figures = new ArrayList(); // Studies & Components
  List<WaveModel> waveModels = new ArrayList();
  Map<Long, StudyBase> figuresById = new HashMap();
  // Pending change ids are collected until fireChanges sends them out to listeners, then cleared.
  List<Long> updatedIds = new ArrayList(),
             removedIds = new ArrayList(),
             addedIds = new ArrayList();
  FileCacheLock listeners = new FileCacheLock();
  private UndoManager2 editManager;
  // Kept as a single instance so the same listener can be removed from the undo manager later.
  private Runnable changeHandler = ()->fireChanges();
  private String name;

  /** Converts the given id to a long value, parsing non-Long values as base 36 */
  private static long parseId(Object id) {
    if(id == null) return -1;
    if(id instanceof Long) return (Long)id;
    // Ids that are not Long values are parsed as base-36 text, the form written by Util.writeId in
    // toMap.
    return Util.fromRadix36(id.toString());
  }

  /** Create a new model with a unique ID */
  public SingleGraphModel() {
    this(StudyCollection.generateId());
  }

  /** Create a new model with the specified ID */
  public SingleGraphModel(long id) {
    super(id);
  }

  /** Create a new model from the specified map */
  public SingleGraphModel(Map map) {
    super(parseId(map.get("id")));
    ObjectMap m = new ObjectMap(map);
    if(m.hasAnyKey("h")) height = m.getDouble("h");

    if(!m.hasAnyKey("figures")) return;
    List figs = m.getList("figures");

    for(Object o : figs) {
      ObjectMap om = new ObjectMap((Map)o);
      // Entries with no type are loaded as components; "study" in any case maps to S.
      String type = "C";
      if(om.hasAnyKey("t")) type = om.getFirstString("t");
      else if(om.hasAnyKey("type")) type = om.getFirstString("type");
      if(Util.compareIgnoreCase(type, "study")) type = "S";

      Enums.ModelType t = ChartUtil.enumFromCode(Enums.ModelType.class, type);
      try {
        StudyBase p = null;
        if(t.isComponent()) {
          String cid = om.getFirstString("cid");
          if(ComponentRegistry.getComponent(cid) == null) {
            Util.log.warning("SingleGraphModel.fromJson() component descriptor not found for: " + om.getFirstString("cid"));
            continue;
          }

          if(t == Enums.ModelType.WAVE) p = new WaveModel(om);
          else if(t == Enums.ModelType.RATIO_COMPONENT) p = new RatioModel(om);
          else p = new ComponentModel(om);
        }
        else if(t == Enums.ModelType.STUDY) {
          String sid = Util.toString(om.get("sid"));
          if(StudyFactory.findStudyInfo(sid) == null) {
            Util.log.warning("SingeGraphModel() StudyModel study not found: " + om.get("sid"));
            // Like the other error paths, this skips the figure and continues with the next one.
            continue;
          }
          p = StudyModel.fromMap(om);
        }
        else {
          Util.log.warning("SingleGraphModel::fromJson() unhandled model type: " + t);
          continue;
        }

        // Loading adds studies without recording edits or notifying listeners.
        if(p != null) updateStudy(p);
      } catch(Exception ex) {
        Util.log.warning("SingleGraphModel::fromJson() error loading model: " + o);
        ex.printStackTrace();
      }
    }

    // Runs after all figures are loaded so links between waves can be resolved.
    WaveModel.resolve2(this);
  }

  /** The id, studies and height of a model at the time the snapshot was taken. */
  public record DoubleValue(long id, List studies, double height) {}

  /** The price graph is the one graph that keeps the id -1 (see GraphModel.toSingleGraphModel). */
  public boolean isMainGraph() {
    return id == -1;
  }

  /** Graphs are numbered by their id, as templates name them (ChartTemplate.getGraphByNumber). */
  public long getNumber() {
    return getId();
  }

  /** Sends out the changes still pending when the analysis stops being the active one. */
  public void deactivate() {
    if(hasPendingChanges()) fireChanges();
  }

  /** Creates a snapshot of this model's id, studies and height */
  public DoubleValue createSnapshot() {
    return new DoubleValue(getId(), getFilteredStudies(), getHeight());
  }

  public UndoManager2 getEditManager() {
    return editManager;
  }

  /** Sets the undo manager for this instance */
  public void setEditManager(UndoManager2 um) {
    // Moves the change listener over so only the current manager triggers fireChanges.
    if(editManager != null) editManager.removeUpdateListener(changeHandler);
    editManager = um;
    if(editManager != null) editManager.addUpdateListener(changeHandler);
  }

  /** Converts this instance to a map */
  public Map toMap() {
    Map m = new HashMap();
    // Height is saved only for models that are not new and have a positive height.
    if(!isNew() && height > 0) m.put("h", height);
    if(id != -1) m.put("id", Util.writeId(id));
    List fList = new ArrayList();
    for(StudyBase sm : figures) {
      Map fMap = new HashMap();
      // Studies whose study definition is missing are left out of the saved map.
      if(sm instanceof StudyModel && ((StudyModel)sm).getStudyInfo() == null) continue; // Invalid study

      try {
        sm.saveToMap(fMap);
        fList.add(fMap);
      }
      catch(Exception ex) {
        // A problem saving a model is only a problem for that one component
        ex.printStackTrace();
      }
    }
    m.put("figures", fList);
    return m;
  }

  /** True when the graph holds no studies or components. */
  public boolean isEmpty() {
    return figures.isEmpty();
  }

  /** Removes all models from this instance */
  public void clear() {
    figures.clear();
    waveModels.clear();
    figuresById.clear();
    clearPendingChanges();
    listeners.clear();
    if(editManager != null) editManager.removeUpdateListener(changeHandler);
    editManager = null;
    clearCache();
  }

  /** Clears any pending add, update, or remove operations */
  public void clearPendingChanges()
  {
    updatedIds.clear();
    removedIds.clear();
    addedIds.clear();
  }

  /** Adds an item that listens to changes to this model */
  @Override
  public void addDataItem(ModelListener item) {
    listeners.add(item);
  }

  /** Removes a model listener */
  @Override
  public void removeDataItem(ModelListener item) {
    listeners.remove(item);
  }

  /** @return this model's list of figures */
  @Override
  public List<StudyBase> getStudies() {
    return figures;
  }

  /** @return This model's list of wave figures */
  @Override
  public List<WaveModel> getAllStudies() {
    return waveModels;
  }

  public List<WaveModel> getWaveModels() {
    return waveModels;
  }

  /** Records the id as added, so the next change notification reports it to the listeners */
  public void trackId(Long id) {
    if(id != null && !addedIds.contains(id)) addedIds.add(id);
  }

  /** @return The figure identified by the specified ID */
  @Override
  public StudyBase getStudyById(long id) {
    return figuresById.get(id);
  }

  /** @return The figure identified by the specified ID, or null for none */
  public StudyBase findStudyById(Long id) {
    return id == null ? null : getStudyById(id);
  }

  /** @return this model's name */
  public String getName() {
    return name;
  }

  /** @param n The name to set */
  public void setName(String n) {
    name = n;
  }

  // True while inside beginBatch/endBatch; notifications are deferred until the batch ends.
  private boolean hasActiveEditManager() {
    return editManager != null && editManager.getUpdateLevel() > 0;
  }

  /** Adds a study without recording an edit or notifying listeners */
  @Override
  public void updateStudy(StudyBase m) {
    if(m.getId() == null) {
      Util.log.warning("SingleGraphModel::addNoUpdate() model is missing ID");
      return;
    }
    m.setCollection(this);
    // setCollection runs before this duplicate check, so even a skipped duplicate is pointed at
    // this model.
    if(figuresById.containsKey(m.getId())) {
      Util.log.warning("SingleGraphModel::addNoUpdate() duplicate ID: " + m.getId() + " skipping");
      return;
    }
    figures.add(m);
    figuresById.put(m.getId(), m);
    if(m.getModelType() == Enums.ModelType.WAVE)
      waveModels.add((WaveModel)m);
    clearCache();
  }

  /** Adds a study to the model, recording an edit and notifying listeners */
  @Override
  public void addStudy(StudyBase sb) {
    if(sb.id == null) sb.id = generateId();
    updateStudy(sb);

    UndoManager2 um = editManager;
    if(um != null) um.postEdit2(new AddEdit(sb, this));
    if(!addedIds.contains(sb.getId())) addedIds.add(sb.getId());
    clearCache();
    if(!hasActiveEditManager()) fireChanges(); // Notify listeners immediately since no update is in progress
  }

  /** Removes the specified model from this instance */
  @Override
  public void removeStudy(StudyBase m) {
    // Studies already removed are ignored.
    if(removedIds.contains(m.getId())) return;
    boolean success = figures.remove(m);
    figuresById.remove(m.getId());
    m.setCollection((StudyCollection)null);
    clearCache();

    if(m.getModelType() == Enums.ModelType.WAVE) waveModels.remove(m);

    // Only save undo/redo info if we actually removed the figure.
    if(!success) return;

    UndoManager2 um = editManager;
    if(um != null) um.postEdit2(new RemoveEdit(m, this));
    if(!removedIds.contains(m.getId())) removedIds.add(m.getId());
    if(!hasActiveEditManager()) fireChanges(); // Notify listeners immediately since no update is in progress
  }

  /** Adds the specified edit to the edit manager */
  @Override
  public void addStudyData(ChangeEdit edit) {
    if(edit == null) return;
    // The change is captured first; edits that change nothing are dropped.
    edit.captureChange();
    if(edit.isEmpty()) return;
    long id = edit.getKey();
    // Don't update any removed models no matter what!
    if(removedIds.contains(id)) return;

    UndoManager2 um = editManager;
    // Make sure changes to deleted models are not kept
    if(um != null && getStudyById(id) != null) {
      um.postEdit2(edit);
      if(!updatedIds.contains(id)) updatedIds.add(id);
      if(!hasActiveEditManager()) fireChanges();
    }
  }

  /** Find an edit of this study*/
  @Override
  public StudyBase findStudy(long id) {
    UndoManager2 um = editManager;
    return um == null ? null : um.findEdit(id);
  }

  @Override
  public void onStudyRemoved(StudyBase sb) {
    // Here, despite the name, the study is added back without recording an edit, and the add is
    // queued for listeners.
    updateStudy(sb);
    if(sb.getId() != null && !addedIds.contains(sb.getId())) addedIds.add(sb.getId());
  }

  /** Moves the specified model to the front of the list */
  @Override
  public void moveStudyToFront(StudyBase sm) {
    figures.remove(sm);
    figures.add(sm);
    listeners.forEach((Consumer<ModelListener>)(item)->item.onMovedToTop(this, sm.getId()));
  }

  /** Moves the specified model to the back of the list */
  @Override
  public void moveStudyToBack(StudyBase sm) {
    figures.remove(sm);
    figures.add(0, sm);
    listeners.forEach((Consumer<ModelListener>)(item)->item.onMovedToBottom(this, sm.getId()));
  }

  /** Starts a batch of updates */
  @Override
  public void beginBatch() {
    UndoManager2 um = editManager;
    if(um == null) return;

    um.beginUpdate2();
    // Pending ids are reset only at the outermost batch level, so nested batches keep adding to
    // the same pending lists.
    if(um.getUpdateLevel() == 1)
      clearPendingChanges(); // Make sure the update list doesn't include older updates
  }

  @Override
  public void endBatch() {
    if(editManager == null) return;
    editManager.endUpdate2();
  }

  /** Puts a study back into the model without recording an edit */
  @Override
  public void onStudyAdded(StudyBase sm) {
    Long id = sm.id;
    if(id == null) return;

    sm.setCollection(this);
    // The id map is always updated; the list entry is replaced only if a figure with the same id
    // exists.
    figuresById.put(id, sm);

    // Replace the old copy
    for(StudyBase m : figures) if(id.equals(m.id)) {
      figures.set(figures.indexOf(m), sm);
      int wi = waveModels.indexOf(m);
      if(wi >= 0 && sm instanceof WaveModel) waveModels.set(wi, (WaveModel)sm);
      break;
    }

    clearCache();
    if(!updatedIds.contains(id)) updatedIds.add(id);
  }

  /** Removes a study without recording an edit */
  @Override
  public void onStudyUpdated(StudyBase sm) {
    figures.remove(sm);
    if(sm.getModelType() == Enums.ModelType.WAVE)
      waveModels.remove(sm);
    clearCache();

    Long id = sm.id;
    if(id == null) return;

    figuresById.remove(sm.getId());

    // The removal is recorded for listeners but no undo edit is posted.
    if(!removedIds.contains(id)) removedIds.add(id);
  }

  /** Notifies the model listeners of the new components */
  void fireChanges() {

    if(!addedIds.isEmpty()) {
      // Each listener gets its own copy of the ids, since the pending lists are cleared afterward.
      listeners.forEach((Consumer<ModelListener>)(item)->item.onModelsAdded(this, new ArrayList(addedIds)));
    }

    if(!removedIds.isEmpty()) {
      listeners.forEach((Consumer<ModelListener>)(item)->item.onModelsRemoved(this, new ArrayList(removedIds)));

      // Clean up any fig alerts for components that were removed!
      for(Long id : removedIds) {
        // Alerts tied to removed studies are deleted along with the removal notice.
        List alerts = Alerts.byComponent(id);
        if(!Util.isEmpty(alerts)) Alerts.remove(alerts);
      }
    }

    if(!updatedIds.isEmpty()) {
      listeners.forEach((Consumer<ModelListener>)(item)->item.onModelsUpdated(this, new ArrayList(updatedIds)));
    }

    // Clearing at the end prevents the same changes from being reported twice.
    clearPendingChanges();
  }

  /** Fires any pending changes */
  @Override
  public void clearStudies() {
    if(hasPendingChanges()) fireChanges();
  }

  boolean hasPendingChanges() {
    return !addedIds.isEmpty() || !updatedIds.isEmpty() || !removedIds.isEmpty();
  }

  /** Returns a copy of this instance */
  @Override
  public SingleGraphModel copyObject() {
    try {
      SingleGraphModel model = (SingleGraphModel)super.copyObject();

      model.figures = new ArrayList();
      // In the copy, waveModels and figuresById are filled from the copied figures, so their
      // entries point to the copied studies.
      for(StudyBase m : figures) model.figures.add(m.copy());
      model.waveModels = new ArrayList();
      for(StudyBase m : model.figures) if(m instanceof WaveModel) model.waveModels.add((WaveModel)m);

      model.figuresById = new HashMap();
      for(StudyBase m : model.figures) model.figuresById.put(m.getId(), m);

      // These IDs are not needed in copies.  They are useful for tracking changes to the original instance
      model.updatedIds = new ArrayList();
      model.removedIds = new ArrayList();
      model.addedIds = new ArrayList();

      // Make sure each instance has its own listeners
      model.listeners = new FileCacheLock();
      model.changeHandler = ()->model.fireChanges();
      model.clearCache();
      return model;
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  @Override
  public Object clone() {
    return copyObject();
  }
}
