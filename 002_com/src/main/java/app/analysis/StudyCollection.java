package app.analysis;

import app.icons.ComponentModel;
import app.study.StudyModel;
import app.study.data.ChangeEdit;
import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.StudyGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Base class for collections of studies and components that are rendered together.
 */
public abstract class StudyCollection implements Identifiable {
  /**
   * Shared by all collections; only read and written under the class lock in generateId.
   */
  static long lastId = 0;
  /**
   * Ids count milliseconds from this fixed UTC instant, so they stay smaller than raw epoch
   * milliseconds.
   */
  static long epoch = Util.toDate(1, 11, 2022, 0, 0, 0, Util.UTC);

  protected long id;
  protected double height = -1;

  protected StudyCollection(long id) {
    this.id = id;
  }

  /**
   * Both lists are built lazily from getStudies() and returned as read-only views; subclasses must
   * call clearCache whenever the study list changes, or stale lists are returned.
   */
  private List cachedStudyList;
  private List cachedComponents;
  
  protected void clearCache() {
    cachedStudyList = null;
    cachedComponents = null;
  }
  
  /** Returns true if the given studyCollection is the same object as this one.  Defaults to using object equality. */
  public boolean isSameAs(StudyCollection studyCollection) {
    return this == studyCollection;
  }

  /** Returns the collection id for this object. */
  public long getId() { return id; }

  /** Assigns the collection id for this object. */
  public void setId(long id) { this.id = id; }

  /** Returns true if this collection has not been assigned an id (the id is -1). */
  public boolean isNew() { return id == -1; }

  /** Returns the height assigned to this collection. */
  public double getHeight() {
    return height;
  }

  /** Assigns the height for this collection. */
  public void setHeight(double height) {
    this.height = height;
  }  

  /** Returns the studies in this collection. */
  public abstract List getStudies();
  public abstract List<app.wave.WaveModel> getAllStudies();
  
  public abstract void addDataItem(ModelListener listener);
  public abstract void removeDataItem(ModelListener listener);
  public abstract StudyBase getStudyById(long id);

  /** Adds the study with the given id to this collection. */
  public void addStudyById(long id) {
    StudyBase study = getStudyById(id);
    if (study == null) return;
    addStudy(study);
  }

  /** Adds the given study to the collection. */
  public abstract void addStudy(StudyBase study);

  /** Removes the given study from the collection. */
  public abstract void removeStudy(StudyBase study);

  /** Updates the given study in the collection. */
  public abstract void updateStudy(StudyBase s);

  /** Removes the given study from the collection and performs a refresh.*/
  public void removeStudyAndRefresh(StudyBase study) {
    // A null study is ignored. endBatch runs in finally, so the batch is closed even when
    // removeStudy throws.
    if (study == null) return;
    try {
      beginBatch();
      removeStudy(study);
    }
    finally {
      endBatch();
    }
  }

  /** Adds the given study to the collection and performs a refresh.*/
  public void addStudyAndRefresh(StudyBase study) {
    if (study == null) return;
    try {
      beginBatch();
      addStudy(study);
    }
    finally {
      endBatch();
    }
  }

  /** Updates each study in the given list. */
  public void updateStudies(List studies) {
    // Every element must be a StudyBase, or the cast inside the lambda throws.
    studies.forEach((Consumer<StudyBase>) s -> updateStudy(s));
  }

  /** Starts a batch update that is finished by calling {@link #endBatch}. */
  public abstract void beginBatch();
  public abstract void endBatch();

  /** Moves the study to the front of the list. */
  public abstract void moveStudyToFront(StudyBase study);

  /** Moves the study to the back of the list. */
  public abstract void moveStudyToBack(StudyBase study);
 
  /** Adds the indicator data edit. */
  public abstract void addStudyData(ChangeEdit data);

  /** Returns the study with the given id. */
  public abstract StudyBase findStudy(long id);

  /** Add a set of indicator data edits. */
  public void addStudyDataList(List list) {
    for(ChangeEdit edit : (List<ChangeEdit>)list) addStudyData(edit);
  }

  public abstract void onStudyAdded(StudyBase study);
  public abstract void onStudyRemoved(StudyBase study);
  public abstract void onStudyUpdated(StudyBase study);
  public abstract void clearStudies();

  
  public List getComponentStudies() {
    if (cachedComponents != null) return cachedComponents;
    List list = new ArrayList();
    for(StudyBase study : (List<StudyBase>)getStudies()) {
      // Only studies that are ComponentModel instances are kept, in getStudies() order.
      if (study instanceof ComponentModel cm) list.add(cm);
    }
    return cachedComponents = Collections.unmodifiableList(list);
  }

  
  public List getFilteredStudies() {
    if (cachedStudyList != null) return cachedStudyList;
    List list = new ArrayList();
    for(StudyBase study : (List<StudyBase>)getStudies()) {
      // StudyModel instances without study info are left out.
      if (study instanceof StudyModel sm && sm.getStudyInfo() != null) list.add(sm);
    }
    return cachedStudyList = Collections.unmodifiableList(list);
  }

  public void reapplyStudies() {
    // Each filtered study is passed to addStudy again in list order.
    for(StudyModel study : (List<StudyModel>)getFilteredStudies()) addStudy(study);
  }

  public StudyModel getCurrentStudy() {
    // Looks up a study with this collection's own id; a non-StudyModel result throws
    // ClassCastException.
    StudyBase s = getStudyById(id);
    if (s == null) return null;
    return (StudyModel)s;
  }

  /**
   * Copies get the new template id and no collection. The group keeps this collection's id, not
   * collectionId.
   */
  public StudyGroup copyAsGroup(long collectionId, double height) {
    List copies = new ArrayList();
    for(StudyModel model : (List<StudyModel>)getFilteredStudies()) {
      StudyModel copy = model.copy();
      copy.setTplId(collectionId);
      copy.setCollection(null);
      copies.add(copy);
    }
    return new StudyGroup(id, copies, height);
  }
  
  /** Generates an id that is unique for this session.  Ids are based on the time since a fixed epoch and always increase. */
  public static long generateId() {
    // If two calls land in the same millisecond, or the clock goes back, the id becomes lastId+1,
    // e.g. lastId 500 and a computed 498 give 501. Ids therefore strictly increase within the
    // process.
    long id = System.currentTimeMillis()-epoch;
    synchronized(StudyCollection.class) {
      if (id <= lastId) id = lastId+1;
      return lastId = id;
    }
  }

  /** Creates a render suitable for this collection. */
  public ChartGraph createRenderer(ChartModel model) {
    // A new collection (id -1) is drawn as the price graph; every other collection gets a study
    // graph.
    return isNew() ? new PriceGraph(this, model) : new StudyGraph(this, model);
  }

  /**
   * Shallow copy: the cached lists are shared with the original. Returns null if cloning fails.
   */
  public StudyCollection copyObject() {
    try {
      return (StudyCollection)super.clone();
    } catch(Exception exc) {
      exc.printStackTrace();
    }
    return null;
  }

  @Override
  public Object clone() { return copyObject(); }
}
