/*
 * Holds the figures of one graph pane as an ordered list of chart elements, with an index by ID
 * and a separate list of wave models. It also queues the IDs that were added, removed or changed
 * so that registered listeners are told in batches. Models arrive either from a map through the
 * map constructor or through the container overrides below. When a data source is attached,
 * mutations are recorded into it, and listeners are notified at once only when no batch opened by
 * beginUpdate is still open. The update task, registered as the data source callback, runs
 * fireChanges. toJson and duplicate produce a saved map and a deep copy.
 */
package chart.study;

import ratio.ActionRegistry;
import ratio.ComponentInstance;
import ratio.RatioModel;

import chart.fibonacci.WaveModel;

import settings.ui.StudyFactory;
import settings.StudyModel;

import edit.DataEvent;
import edit.DataSource;
import edit.FigureAddedEvent;
import edit.FigureRemovedEvent;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.PropertyMap;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Alerts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class SingleGraphModel extends StudyContainer {

  /**
   * Figures in draw order: attachStudy moves one to the end and detachStudy moves one to the
   * start.
   */
  List figures = new ArrayList();
  /**
   * Holds the figures whose model type is WAVE; replaceStudy, addStudy and onStudyChanged keep it
   * in step with the figures list.
   */
  List waveModels = new ArrayList();
  /**
   * Index from ID to model, read by findStudy; replaceStudy refuses any model whose ID is already
   * a key here.
   */
  Map modelsById = new HashMap();
  /**
   * Pending ID queues; each ID is added at most once, and fireChanges reports the queues to
   * listeners and then empties them.
   */
  List changedIds = new ArrayList();
  List removedIds = new ArrayList();
  List addedIds = new ArrayList();
  SafeList listeners = new SafeList();
  private DataSource dataSource;
  /**
   * setDataSource registers this task on the data source, and clearAll or a replacement source
   * removes it again.
   */
  private Runnable updateTask = () -> fireChanges();
  private String name;

  /**
   * A null value gives -1, a Long is returned as is, and any other value is parsed from its string
   * form, so an ID stored as text loads the same as a numeric one.
   */
  private static long parseId(Object value) {
    if (value == null) {
      return -1L;
    }
    if (value instanceof Long) {
      return (Long)value;
    }
    return CommonUtil.parseLong(value.toString());
  }

  public SingleGraphModel() {
    this(nextId());
  }

  public SingleGraphModel(long id) {
    super(id);
  }

  /**
   * Any entry whose component descriptor or study is not registered is logged and skipped, as is
   * any entry whose construction throws, so one bad figure does not stop the rest from loading.
   */
  public SingleGraphModel(Map map) {
    super(parseId(map.get("id")));
    PropertyMap pm = new PropertyMap(map);

    // Load the graph height
    if (pm.has("h")) {
      this.value = pm.getDouble("h");
    }

    // Go through the list of figures and create the models
    if (!pm.has("figures")) return;
    for(Object o : pm.getList("figures")) {
      PropertyMap item = new PropertyMap((Map)o);

      // A figure with neither a "t" nor a "type" key takes the default "C", and the long form
      // "study" is folded to "S" before it is parsed into a model type.
      String ty = "C";
      if (item.contains("t")) ty = item.getString("t");
      else if (item.contains("type")) ty = item.getString("type");
      if (CommonUtil.matches((Object)ty, (Object)"study")) ty = "S";

      Enums.ModelType type = (Enums.ModelType)TimeFormat.parse(Enums.ModelType.class, ty);
      try {
        ChartElement fm = null;
        // Component types are split further: WAVE and RATIO_COMPONENT get their own classes, and
        // every other component type becomes a generic instance.
        if (type.isComponent()) {
          if (ActionRegistry.findDescriptor(item.getString("cid")) == null) {
            CommonUtil.logger.warning("SingleGraphModel.fromJson() component descriptor not found for: " + item.getString("cid"));
            continue;
          }

          switch (type) {
            case WAVE -> fm = new WaveModel(item);
            case RATIO_COMPONENT -> fm = new RatioModel(item);
            default -> fm = new ComponentInstance(item);
          }
        }
        else if (type == Enums.ModelType.STUDY) {
          if (StudyFactory.findStudyInfo(CommonUtil.asString(item.get("sid"))) == null) {
            CommonUtil.logger.warning("SingeGraphModel() StudyModel study not found: " + item.get("sid"));
            continue;
          }
          fm = StudyModel.fromMap(item);
        }
        else {
          CommonUtil.logger.warning("SingleGraphModel::fromJson() unhandled model type: " + type);
          continue;
        }
        if (fm != null) {
          // replaceStudy stores the model without recording events or notifying listeners, and
          // drops an entry whose ID was already loaded.
          this.replaceStudy(fm);
        }
      }
      catch (Exception e) {
        CommonUtil.logger.warning("SingleGraphModel::fromJson() error loading model: "+o);
        e.printStackTrace();
      }
    }

    // Set up the wave models
    WaveModel.setupWaves(this);
  }

  /** Re-key the models by their ID after resetting each ID, and pass the old and new IDs to the models that need a recalculation. */
  public void rekeyModels() {
    // Models that need a recalculation are collected before any ID changes, so each of them is
    // told about every old-to-new ID pair except its own.
    List to_recalc = new ArrayList();
    for(ChartElement m : (List<ChartElement>)this.getItems()) {
      if (m.needsRecalc()) to_recalc.add(m);
    }

    for(ChartElement m : (List<ChartElement>)this.getItems()) {
      Long old_id = m.getId();
      if (old_id == null) continue;
      this.modelsById.remove(old_id);
      // Example: a model with old ID 5 gets new ID 12; index key 5 is dropped, key 12 is added,
      // and every other recalculating model receives onDataRange(12, 5).
      m.resetId();
      Long new_id = m.getId();
      this.modelsById.put(new_id, m);
      if (new_id == null) continue;

      for(ChartElement r : (List<ChartElement>)to_recalc) {
        if (r == m) continue;
        r.onDataRange(new_id, old_id);
      }

      // If a model carried the container's own ID, the container takes that model's new ID as
      // well.
      if (CommonUtil.equal((Object)old_id, (Object)Long.valueOf(this.getId()))) {
        this.id = new_id;
      }
    }
  }

  public StudyPanel getState() {
    return new StudyPanel(this.getId(), this.getStudies(), this.getValue());
  }

  public DataSource getDataSource() {
    return this.dataSource;
  }

  /**
   * Moving the callback on each swap means only the current source can trigger fireChanges through
   * the update task.
   */
  public void setDataSource(DataSource dataSource) {
    if (this.dataSource != null) {
      this.dataSource.removeCallback(this.updateTask);
    }
    this.dataSource = dataSource;
    if (this.dataSource != null) {
      this.dataSource.addCallback(this.updateTask);
    }
  }


  public Map toJson() {
    Map map = new HashMap();
    // Height is written only when the container is assigned and the value is positive; otherwise
    // the map constructor leaves the value as it was.
    if (!this.isUnassigned() && this.value > 0.0) {
      map.put("h", this.value);
    }
    // -1 is the value parseId returns for a missing ID, so the "id" key is written only when an ID
    // is set.
    if (this.id != -1L) {
      map.put("id", CommonUtil.formatId(this.id));
    }
    List figures = new ArrayList();
    for(ChartElement figureModel : (List<ChartElement>)this.figures) {
      Map figMap = new HashMap();
      if (figureModel instanceof StudyModel sm) {
        // skip studies that have no study info
        if (sm.getStudyInfo() == null) continue;
      }
      // A figure that throws while writing is printed and left out, and the remaining figures are
      // still saved.
      try {
        figureModel.writeToMap(figMap);
        figures.add(figMap);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    map.put("figures", figures);
    return map;
  }

  /**
   * Detaches the update callback before forgetting the data source, so the old source no longer
   * drives this model.
   */
  public void clearAll() {
    this.figures.clear();
    this.modelsById.clear();
    this.clearChanges();
    this.listeners.clear();
    if (this.dataSource != null) {
      this.dataSource.removeCallback(this.updateTask);
    }
    this.dataSource = null;
    this.reset();
  }

  public void clearChanges() {
    this.changedIds.clear();
    this.removedIds.clear();
    this.addedIds.clear();
  }

  @Override
  public void addEntry(FigureModelListener listener) {
    this.listeners.add(listener);
  }

  @Override
  public void removeEntry(FigureModelListener listener) {
    this.listeners.remove(listener);
  }

  @Override
  public List getItems() {
    return this.figures;
  }

  @Override
  public List getChildren() {
    return this.waveModels;
  }

  @Override
  public ChartElement findStudy(long id) {
    return (ChartElement)this.modelsById.get(id);
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  private boolean hasDataSourceData() {
    // A depth above zero means a batch opened by beginUpdate is still open; while it is, the
    // mutating methods leave fireChanges for later.
    return this.dataSource != null && this.dataSource.getDepth() > 0;
  }

  @Override
  public void removeStudy(ChartElement model) {
    // Adds a model: one without an ID gets the next ID, it is stored through replaceStudy and
    // recorded as a FigureAddedEvent, its ID is queued as added, and listeners are told at once
    // unless a batch is open.
    if (model.id == null) {
      model.id = nextId();
    }
    this.replaceStudy(model);
    if (this.dataSource != null) {
      this.dataSource.record(new FigureAddedEvent(model, this));
    }
    if (!this.addedIds.contains(model.getId())) {
      this.addedIds.add(model.getId());
    }

    this.reset();
    if (!this.hasDataSourceData()) {
      this.fireChanges();
    }
  }

  @Override
  public void addStudy(ChartElement model) {
    // Removes a model. An ID already queued as removed returns at once. Owner, index and wave list
    // are cleared whether or not the model was among the figures, but the event, the queue entry
    // and the notification follow only when it was actually removed.
    if (this.removedIds.contains(model.getId())) {
      return;
    }
    boolean b = this.figures.remove(model);
    this.modelsById.remove(model.getId());
    model.setOwner((StudyContainer)null);
    this.reset();
    if (model.getModelType() == Enums.ModelType.WAVE) {
      this.waveModels.remove(model);
    }
    if (!b) return;
    if (this.dataSource != null) {
      this.dataSource.record(new FigureRemovedEvent(model, this));
    }
    if (!this.removedIds.contains(model.getId())) {
      this.removedIds.add(model.getId());
    }
    if (!this.hasDataSourceData()) {
      this.fireChanges();
    }
  }

  @Override
  public void replaceStudy(ChartElement model) {
    // The owner is set before the duplicate check, so a model that is skipped as a duplicate still
    // points to this container.
    if (model.getId() == null) {
      CommonUtil.logger.warning("SingleGraphModel::addNoUpdate() model is missing ID");
      return;
    }
    model.setOwner(this);
    if (this.modelsById.containsKey(model.getId())) {
      CommonUtil.logger.warning("SingleGraphModel::addNoUpdate() duplicate ID: " + model.getId() + " skipping");
      return;
    }
    this.figures.add(model);
    this.modelsById.put(model.getId(), model);
    if (model.getModelType() == Enums.ModelType.WAVE) {
      this.waveModels.add((WaveModel)model);
    }
    this.reset();
  }

  @Override
  public void addRecord(DataEvent figure) {
    if (figure == null) return;
    // prepare runs before the emptiness test. Records are ignored for pending removals, for IDs
    // not in the index and when no data source is attached.
    figure.prepare();
    if (figure.isEmpty()) {
      return;
    }
    long id = figure.getId();
    if (this.removedIds.contains(id)) {
      return;
    }
    if (this.dataSource != null) {
      ChartElement existing = this.findStudy(id);
      if (existing == null) return;
      this.dataSource.record(figure);
      if (!this.changedIds.contains(id)) {
        this.changedIds.add(id);
      }
      if (!this.hasDataSourceData()) {
        this.fireChanges();
      }
    }
  }

  @Override
  public ChartElement getStudyAt(long id) {
    if (this.dataSource == null) {
      return null;
    }
    // Lookup goes through the data source rather than the local index, so with no source the
    // result is null.
    return this.dataSource.findModel(id);
  }

  @Override
  public void onStudyRemoved(ChartElement model) {
    // Re-adds a model without recording an event or notifying listeners; its ID is only queued as
    // added.
    this.replaceStudy(model);
    if (model.getId() != null && !this.addedIds.contains(model.getId())) {
      this.addedIds.add(model.getId());
    }
  }

  // Moves the model to the end of the list
  @Override
  public void attachStudy(ChartElement model) {
    this.figures.remove(model);
    this.figures.add(model);
    // Listeners receive only the model ID, not its new position.
    this.listeners.forEach((Consumer<FigureModelListener>) l -> l.figureBroughtToFront(this, model.getId()));
  }

  // Moves the model to the start of the list
  @Override
  public void detachStudy(ChartElement model) {
    this.figures.remove(model);
    this.figures.add(0, model);
    this.listeners.forEach((Consumer<FigureModelListener>) l -> l.figureSentToBack(this, model.getId()));
  }

  @Override
  public void beginUpdate() {
    if (this.dataSource == null){
      return;
    }
    this.dataSource.begin();
    // A depth of 1 after begin marks the outermost batch, so stale pending IDs are cleared; nested
    // begins keep what the outer batch has collected.
    if (this.dataSource.getDepth() == 1) {
      this.clearChanges();
    }
  }

  @Override
  public void endUpdate() {
    if (this.dataSource == null){
      return;
    }
    // No listener is called here directly; pending IDs stay queued until fireChanges runs through
    // the update task or removeAll.
    this.dataSource.end();
  }

  @Override
  public void onStudyAdded(ChartElement model) {
    // Puts the model in place of the figure with the same ID, keeping its position, and queues the
    // ID as changed without notifying. If no figure matches, the model is only indexed.
    Long id = model.id;
    if (id == null) return;
    model.setOwner(this);
    this.modelsById.put(id, model);
    for(ChartElement c : (List<ChartElement>)this.figures) {
      if (id.equals(c.id)) {
        this.figures.set(this.figures.indexOf(c), model);
        break;
      }
    }
    this.reset();
    if (!this.changedIds.contains(id)) {
      this.changedIds.add(id);
    }
  }


  @Override
  public void onStudyChanged(ChartElement model) {
    // Takes the model out of the figures, the wave list and the index without recording an event
    // or notifying, and queues its ID as removed.
    this.figures.remove(model);
    if (model.getModelType() == Enums.ModelType.WAVE) {
      this.waveModels.remove(model);
    }
    this.reset();
    Long id = model.id;
    if (id == null) return;
    this.modelsById.remove(model.getId());
    if (!this.removedIds.contains(id)) {
      this.removedIds.add(id);
    }
  }

  void fireChanges() {
    // Listeners hear about additions, then removals, then changes. Each listener gets its own copy
    // of the queue, so the clear at the end does not empty a list a listener kept. Alerts attached
    // to each removed ID are deleted as well.
    if (!this.addedIds.isEmpty()) {
      this.listeners.forEach((Consumer<FigureModelListener>) l -> l.figuresAdded(this, new ArrayList(this.addedIds)));
    }
    if (!this.removedIds.isEmpty()) {
      this.listeners.forEach((Consumer<FigureModelListener>) l -> l.figuresRemoved(this, new ArrayList(this.removedIds)));
      for(Long removedId: (List<Long>)this.removedIds) {
        List alerts = Alerts.byComponent(removedId);
        if (!CommonUtil.isEmpty((Collection)alerts)) {
          Alerts.remove(alerts);
        }
      }
    }
    if (!this.changedIds.isEmpty()) {
      this.listeners.forEach((Consumer<FigureModelListener>) l -> l.figuresChanged(this, new ArrayList(this.changedIds)));
    }
    this.clearChanges();
  }

  @Override
  public void removeAll() {
    // Flushes the pending IDs to listeners; with nothing queued it does nothing.
    if (this.hasPendingChanges()) {
      this.fireChanges();
    }
  }

  boolean hasPendingChanges() {
    return !this.addedIds.isEmpty() || !this.changedIds.isEmpty() || !this.removedIds.isEmpty();
  }

  @Override
  public SingleGraphModel duplicate() {
    try {
      // Figures and waves are copied separately, and the index is rebuilt from the copies, wave
      // copies last, so they take the index slot for their ID. Queues and listeners start empty so
      // the copy notifies nobody. Any exception is printed and null is returned.
      SingleGraphModel c = (SingleGraphModel)super.duplicate();
      c.figures = new ArrayList();
      for(ChartElement model : (List<ChartElement>)this.figures) {
        c.figures.add(model.duplicate());
      }
      c.waveModels = new ArrayList();
      for(WaveModel waveModel : (List<WaveModel>)this.waveModels) {
        c.waveModels.add(waveModel.duplicateWave());
      }
      c.modelsById = new HashMap();
      for(ChartElement model : (List<ChartElement>)c.figures) {
        c.modelsById.put(model.getId(), model);
      }
      for(WaveModel waveModel : (List<WaveModel>)c.waveModels) {
        c.modelsById.put(waveModel.getId(), waveModel);
      }
      c.changedIds = new ArrayList();
      c.removedIds = new ArrayList();
      c.addedIds = new ArrayList();
      c.listeners = new SafeList();
      c.reset();
      return c;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  @Override
  public Object clone() {
    // Delegates to duplicate, so on failure this returns null rather than throwing.
    return this.duplicate();
  }
}
