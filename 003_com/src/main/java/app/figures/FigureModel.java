/*
 * FigureModel keeps figures in an ordered SafeList and an id-to-figure map, and updates both
 * together under synchronized(this). Public add and remove calls wrap the NoUpdate variants in
 * beginUpdate/endUpdate. updateDepth counts how deeply these pairs are nested; the outermost pair
 * ends any UndoableEditSupport update and clears the added, removed and updated id lists that the
 * track methods fill. New ids come from an integer counter, and copy clones every figure under a
 * fresh id.
 */
package app.figures;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.ListContainer;
import com.melsanex.common.util.SafeList;
import com.melsanex.common.util.Destroyable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import javax.swing.undo.UndoableEditSupport;

/**
 * Manages a set of Figure objects.
 */
public class FigureModel implements ListContainer, Destroyable {
  // Keep track of all changes in a given operation
  private List updatedIds = new ArrayList(1);
  private List removedIds = new ArrayList(1);
  private List addedIds = new ArrayList(1);

  /**
   * List order is the figure order; appendFigure and prependFigure move entries within it.
   */
  private SafeList figureList = new SafeList();
  /**
   * Keyed by each figure's getId value; registration skips figures whose id is already present.
   */
  private Map figuresById = new HashMap();
  protected String name;
  private BooleanProperty changedProperty = new SimpleBooleanProperty();
  /**
   * Nesting depth of beginUpdate/endUpdate pairs; 0 means no update is open.
   */
  private int updateDepth = 0;
  private UndoableEditSupport undoSupport;
  /**
   * The last issued id; nextId pre-increments, so the first id is 1.
   */
  protected int idCounter = 0;

  @Override
  public void destroy() {
    updatedIds.clear();
    removedIds.clear();
    addedIds.clear();
    figureList.clear();
    figuresById.clear();
    undoSupport = null;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void assignNewId(Figure2 figure) {
    figure.setId(nextId());
  }

  public boolean isChanged() {
    return changedProperty.get();
  }

  public void setChanged(boolean changed) {
    changedProperty.set(changed);
  }

  public BooleanProperty changedProperty() {
    return changedProperty;
  }

  public void appendFigure(Figure2 figure) {
    synchronized(this) {
      // Removing first moves an already listed figure to the end instead of listing it twice; the
      // id map is not touched.
      figureList.remove(figure);
      figureList.add(figure);
    }
    setChanged(true);
  }

  public void prependFigure(Figure2 figure) {
    synchronized(this) {
      figureList.remove(figure);
      figureList.insert(0, figure);
    }
    setChanged(true);
  }

  public void addFigure(Figure2 figure) {
    // A null figure is ignored; the finally block keeps updateDepth balanced even if registration
    // throws.
    if (figure == null) return;
    try {
      beginUpdate();
      addFigureNoUpdate(figure);
    }
    finally {
      endUpdate();
    }
  }

  public void addFigures(List list) {
    if (CommonUtil.isEmpty((Collection) list)) return;
    try {
      beginUpdate();
      for (Figure2 figure : (List<Figure2>) list)
        addFigureNoUpdate(figure);
    }
    finally {
      endUpdate();
    }
  }

  public void removeFigure(Figure2 figure) {
    if (figure == null) return;
    try {
      beginUpdate();
      removeFigureNoUpdate(figure);
    }
    finally {
      endUpdate();
    }
  }

  /**
   * Removes every listed figure inside a single update.
   */
  public void listToJson(List list) {
    if (CommonUtil.isEmpty((Collection) list)) return;
    try {
      beginUpdate();
      for (Figure2 figure : (List<Figure2>) list)
        removeFigureNoUpdate(figure);
    }
    finally {
      endUpdate();
    }
  }

  public void addFigureNoUpdate(Figure2 figure) {
    if (figure == null) return;
    // Marks the model changed even when registerFigure skipped the figure as a duplicate.
    registerFigure(figure);
    setChanged(true);
  }

  public boolean containsFigure(Figure2 figure) {
    synchronized(this) {
      // Matching is by id, so a different object carrying the same id also counts as contained.
      return figuresById.get(figure.getId()) != null;
    }
  }

  public void reassignId(Figure2 figure, Object id) {
    synchronized(this) {
      // The old key is dropped first; an entry already stored under the new id is replaced in the
      // map.
      figuresById.remove(figure.getId());
      figure.setId(id);
      figuresById.put(id, figure);
    }
  }

  /**
   * Removes the figure from figureList and its entry from the id map.
   */
  public void removeFigureNoUpdate(Figure2 figure) {
    if (figure == null) return;
    synchronized(this) {
      figureList.remove(figure);
      // Figures without an id were never mapped, so only the list entry is removed.
      if (figure.getId() != null)
        this.figuresById.remove(figure.getId());
    }
    setChanged(true);
  }

  public Figure2 toJsonValue(Object id) {
    synchronized(this) {
      // The exact key is tried first; a String holding an integer is then retried as an Integer.
      // Example: "5" finds the figure with id 5.
      Figure2 figure = (Figure2) figuresById.get(id);
      if (figure != null) return figure;
      if (id == null) return null;
      if (id instanceof String) {
        String str = CommonUtil.asString(id);
        if (CommonUtil.isInteger(str)) {
          return (Figure2) figuresById.get(Integer.valueOf(str));
        }
      }
      return null;
    }
  }

  public void registerFigure(Figure2 figure) {
    if (figure == null) return;
    // A figure without an id gets one before the duplicate check, so it receives an id even though
    // it is not yet listed.
    if (figure.getId() == null)
      figure.setId(nextId());
    synchronized(this) {
      // On a duplicate id the figure is logged and added neither to the list nor to the map.
      if (figuresById.containsKey(figure.getId())) {
        CommonUtil.log.warning("DAModel::_addFigure() duplicate ID: " + figure.getId() + " skipping");
        return;
      }
      figureList.add(figure);
      figuresById.put(figure.getId(), figure);
    }
  }

  /**
   * Unlike registerFigure, this maps all ids first and appends the whole list with one addAll at
   * the end.
   */
  public void registerFigures(List list) {
    if (CommonUtil.isEmpty((Collection) list)) return;
    synchronized(this) {
      for (Figure2 figure : (List<Figure2>) list) {
        if (figure.getId() == null)
          figure.setId(nextId());
        if (figuresById.containsKey(figure.getId())) {
          CommonUtil.log.warning("DAModel::_addFigure() duplicate ID: " + figure.getId() + " skipping");
          return;
        }
        figuresById.put(figure.getId(), figure);
      }
      figureList.addAll(list);
    }
  }

  public List getFigures() {
    return figureList.asList();
  }

  public void beginUpdate() {
    synchronized(this) {
      // A depth left negative is reset to 0, so the next begin counts as the outermost.
      if (updateDepth <= 0) updateDepth = 0;
      updateDepth++;
      // Nested calls return early unless an undo support exists whose update level is 0; only the
      // outermost call, or that case, begins an undo update and clears the change lists.
      if (updateDepth > 1 && (undoSupport == null || undoSupport.getUpdateLevel() > 0)) return;
      if (undoSupport != null)
        undoSupport.beginUpdate();
      clearChangeLists();
    }
  }

  public void endUpdate() {
    synchronized(this) {
      updateDepth--;
      // Only the outermost endUpdate gets past this line to end the undo update and clear the
      // lists.
      if (updateDepth > 0) return;
      updateDepth = 0;
    }
    if (undoSupport != null) {
      try {
        undoSupport.endUpdate();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    resetChangeLists();
  }

  public void resetChanges() {
    clearChangeLists();
  }

  private void clearChangeLists() {
    synchronized(this) {
      updatedIds.clear();
      removedIds.clear();
      addedIds.clear();
    }
  }

  public void commitChanges() {
    // Does nothing unless an id has been tracked; otherwise it clears the lists and marks the
    // model changed.
    if (!hasChanges()) return;
    resetChangeLists();
    setChanged(true);
  }

  public void trackRemoved(Figure2 figure) {
    synchronized(this) {
      // Unlike removeFigureNoUpdate, this does not set the changed flag; each id is recorded once.
      figureList.remove(figure);
      if (figure.getId() != null)
        figuresById.remove(figure.getId());
      if (!removedIds.contains(figure.getId()))
        removedIds.add(figure.getId());
    }
  }

  public void trackAdded(Figure2 figure) {
    synchronized(this) {
      // registerFigure takes the same monitor again, which Java allows because the lock is
      // re-entrant; the id is read after it may have been assigned.
      registerFigure(figure);
      if (!addedIds.contains(figure.getId()))
        addedIds.add(figure.getId());
    }
  }

  public void trackUpdated(Figure2 figure) {
    synchronized(this) {
      // The map entry is replaced, and the list element with an equal id is swapped at the same
      // index, keeping its position; if no element matches, the figure ends up only in the map.
      figuresById.put(figure.getId(), figure);
      // Find and update in the list as well
      for (Figure2 f : (List<Figure2>) figureList.asList()) {
        if (CommonUtil.isEqual(f.getId(), figure.getId())) {
          int ix = figureList.indexOf(f);
          if (ix >= 0) {
            figureList.remove(f);
            figureList.insert(ix, figure);
          }
          break;
        }
      }
      if (!updatedIds.contains(figure.getId()))
        updatedIds.add(figure.getId());
    }
  }

  public void setUndoSupport(UndoableEditSupport undoSupport) {
    this.undoSupport = undoSupport;
  }

  public FigureModel copy() {
    try {
      // Change lists start empty. Clones take fresh ids from this model's counter, which therefore
      // advances, and the copy inherits the advanced value. Example: counter 3 and two figures
      // give clones ids 4 and 5, and both counters end at 5.
      FigureModel copy = (FigureModel) super.clone();
      copy.figureList = figureList.copy();
      copy.figuresById = new HashMap();
      copy.updatedIds = new ArrayList(1);
      copy.removedIds = new ArrayList(1);
      copy.addedIds = new ArrayList(1);
      List newFigures = new ArrayList();
      List<Figure2> figures = getFigures();
      for (Figure2 fig : figures) {
        fig = fig.clone();
        fig.setId(nextId());
        newFigures.add(fig);
        copy.figuresById.put(fig.getId(), fig);
      }
      copy.idCounter = idCounter;
      copy.figureList.setAll(newFigures);
      return copy;
    }
    catch (Exception e) {
      // Any failure is printed and null is returned.
      e.printStackTrace();
    }
    return null;
  }

  private void resetChangeLists() {
    clearChangeLists();
  }

  private boolean hasChanges() {
    synchronized(this) {
      return updatedIds.size() > 0 || removedIds.size() > 0 || addedIds.size() > 0;
    }
  }

  public Object nextId() {
    // The int is autoboxed, so the ids issued are Integer objects.
    return ++idCounter;
  }

  public void ensureIdCounter(int value) {
    // Only raises the counter. Example: after loading ids up to 40, calling ensureIdCounter(40)
    // makes the next id 41.
    if (value > idCounter) idCounter = value;
  }

  @Override
  public Object clone() {
    return copy();
  }
}
