/*
 * Base for containers of chart elements, identified by a numeric id where -1 means unassigned.
 * Subclasses supply the element list and the add, remove, replace and update operations; this
 * class builds on them with bracketed add and remove, batch record loading and filtered views of
 * the items. The filtered lists are built once and cached until reset() clears them. nextId()
 * issues increasing ids for elements and createView chooses a price graph or a study graph from
 * the id.
 */
package chart.study;

import ratio.ComponentInstance;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.ui.draw.graph.ChartContext;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.StudyGraph;
import ui.StudyModel;
import data.DataEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Base class for containers of chart elements, with cached lists of its studies.
 */
public abstract class StudyContainer implements ListContainer {
  /**
   * Last id handed out by nextId; shared by all containers and guarded by the class lock.
   */
  static long lastId = 0;
  /**
   * Ids from nextId count milliseconds from this fixed instant rather than from the Unix epoch.
   */
  static long epoch = CommonUtil.toTime(1, 11, 2022, 0, 0, 0, CommonUtil.DEFAULT_TIME_ZONE);

  protected long id;
  protected double value = -1.0f;
  private List studiesCache, childrenCache;
  private boolean modified = false;

  /** Creates a container with the given id. */
  protected StudyContainer(long id) {
    this.id = id;
  }

  protected void reset() {
    // Both cached lists are dropped together so getNodes and getStudies rebuild them from getItems
    // on their next call.
    studiesCache = childrenCache = null;
  }

  public boolean isModified()
  {
    return modified;
  }
  public void setModified(boolean m)
  {
    modified = m;
  }

  public boolean isSameAs(StudyContainer container)
  {
    return this == container;
  }

  /** Return the container id */
  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public boolean isUnassigned() {
    // -1 marks a container with no assigned id, which createView draws as a price graph.
    return id == -1L;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    this.value = value;
  }

  public abstract List getItems();
  public abstract List getChildren();

  public abstract void addEntry(FigureModelListener entry);
  public abstract void removeEntry(FigureModelListener entry);

  public abstract ChartElement findStudy(long id);

  public void removeStudyById(long id)
  {
    ChartElement cm = findStudy(id);
    if(cm == null)
      return;
    addStudy(cm);
  }

  public abstract void addStudy(ChartElement study);

  public abstract void removeStudy(ChartElement study);

  public abstract void replaceStudy(ChartElement study);

  public void removeStudyWithUpdate(ChartElement study)
  {
    // A null study returns before beginUpdate, so no begin is left without its end.
    if(study == null)
      return;
    try
    {
      beginUpdate();
      removeStudy(study);
    }
    finally
    {
      // In the finally block so the begin/end pair stays matched even if removeStudy throws.
      endUpdate();
    }
  }

  public void addStudyWithUpdate(ChartElement study)
  {
    if(study == null)
      return;
    try
    {
      beginUpdate();
      addStudy(study);
    }
    finally
    {
      endUpdate();
    }
  }

  public void replaceStudies(List studies) {
    // Each element is passed to replaceStudy in list order; an element that is not a ChartElement
    // fails the cast.
    studies.forEach(study -> {
      replaceStudy((ChartElement) study);
    });
  }

  /**
   * Must call endUpdate() when finished.
   */
  public abstract void beginUpdate();

  public abstract void endUpdate();

  public abstract void attachStudy(ChartElement study);

  public abstract void detachStudy(ChartElement study);

  public abstract void addRecord(DataEvent rec);

  public abstract ChartElement getStudyAt(long time);

  public void addRecords(List recs) {
    for (Iterator it = recs.iterator(); it.hasNext(); ) {
      DataEvent rec = (DataEvent) it.next();
      addRecord(rec);
    }
  }

  public abstract void onStudyAdded(ChartElement study);
  public abstract void onStudyRemoved(ChartElement study);
  public abstract void onStudyChanged(ChartElement study);

  public abstract void removeAll();

  public List getNodes() {
    // Built on the first call and reused afterwards, so later changes to getItems are not seen
    // until reset() runs.
    if (childrenCache != null) return childrenCache;
    List temp = new ArrayList();
    List items = getItems();
    for (ListIterator<ChartElement> it = items.listIterator(); it.hasNext();) {
      ChartElement se = (ChartElement) it.next();
      // Only ComponentInstance items are kept; the rest are skipped.
      if (!(se instanceof ComponentInstance)) continue;
      temp.add((ComponentInstance) se);
    }
    return childrenCache = Collections.unmodifiableList(temp);
  }

  /**
   * Returns the study models that have study info. The result is cached.
   */
  public List getStudies() {
    // Cached like getNodes; each entry is a StudyModel whose study info is present.
    if (studiesCache != null) return studiesCache;
    List temp = new ArrayList();
    List items = getItems();
    for (ListIterator<ChartElement> it = items.listIterator(); it.hasNext();) {
      ChartElement se = (ChartElement) it.next();
      if (!(se instanceof StudyModel)) continue;
      StudyModel sm = (StudyModel) se;
      if (sm.getStudyInfo() == null) continue; // Study info not found
      temp.add(sm);
    }
    return studiesCache = Collections.unmodifiableList(temp);
  }

  public void refreshStudies() {
    List studies = getStudies();
    for (Iterator it = studies.iterator(); it.hasNext();) {
      StudyModel sm = (StudyModel) it.next();
      addStudy(sm);
    }
  }

  public StudyModel getCurrentStudy() {
    // Looks up an element by this container's own id and casts it, so a match that is not a
    // StudyModel throws ClassCastException.
    ChartElement se = findStudy(id);
    if (se == null) return null;
    return (StudyModel) se;
  }

  public StudyPanel createPanel(long id, double size) {
    List temp = new ArrayList();
    for (Iterator<StudyModel> it = getStudies().iterator(); it.hasNext();) {
      StudyModel sm = it.next();
      // Each study is duplicated, so the panel holds copies and the originals keep their panel id
      // and owner.
      sm = (StudyModel) sm.duplicate();
      sm.setPanelId(Long.valueOf(id)); // Assign the given id to each copy
      sm.setOwner(null); // Clear the owner
      temp.add(sm);
    }
    // The panel takes this container's id; the id argument is written only into the copied
    // studies.
    return new StudyPanel(this.id, temp, size);
  }

  /**
   * Returns the next unique id.
   */
  public static long nextId() {
    // Read outside the lock, then adjusted under it if needed.
    long id = System.currentTimeMillis() - epoch;
    synchronized (StudyContainer.class) {
      // If the clock has not moved past the last id, the next integer is used instead; with lastId
      // 500 and a clock value of 480, this returns 501.
      if (id <= lastId) id = lastId + 1; // Ensure that there are no collisions
      return lastId = id;
    }
  }

  public Graph createView(ChartContext ctx) {
    if (isUnassigned()) return new PriceGraph(this, ctx);
    return new StudyGraph(this, ctx);
  }

  public StudyContainer duplicate() {
    try {
      // Shallow clone: the copy shares the cached lists and the id of this container.
      return (StudyContainer) super.clone();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public Object clone() {
    return duplicate();
  }
}
