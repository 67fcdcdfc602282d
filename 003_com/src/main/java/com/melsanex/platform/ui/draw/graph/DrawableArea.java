/*
 * A rectangular chart layer that keeps ChartAnnotation renderers for the FigureModels of a
 * StudyContainer and handles add, remove, update and reorder callbacks for them. It registers
 * itself with the model when constructed and unregisters in destroy. Figures built from the model
 * go into figures and into the figuresById map, while elements added directly go only into
 * overlayFigures. Hit tests run over the two lists joined, figures first, scanning from the end so
 * that later entries count as on top. Each change sets needsRefresh through markDirty, and most
 * changes then call the empty onFiguresChanged hook. Once destroyed, the listener callbacks and
 * the figure finders return early.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.ui.draw.graph.Chart.ChartTransform;
import com.melsanex.platform.ui.draw.graph.FigureModels.FigureModel;
import com.melsanex.platform.ui.draw.graph.FigureModels.FigureModelListener;
import com.melsanex.platform.ui.draw.graph.FigureModels.StudyContainer;
import com.melsanex.platform.ui.draw.graph.Figures.ChartAnnotation;
import com.melsanex.platform.ui.draw.graph.Figures.ChartElement;
import com.melsanex.platform.ui.draw.graph.StudyGraph.StudyGraphItem;
import com.melsanex.platform.ui.table.DataTable;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.scene.input.MouseEvent;

public class DrawableArea implements ChartTransform, FigureModelListener, Destroyable {

  /**
   * Position and size in the parent's coordinates, tested by containsPoint; it starts at 0 by 0,
   * so no point hits until bounds are set.
   */
  protected Rectangle2D bounds = UIUtil.createRectangle(0.0, 0.0, 0.0, 0.0);
  /**
   * Renderers built from model items; list order is stacking order, and the finders treat the last
   * entry as the top one.
   */
  protected SafeList figures = new SafeList();
  /**
   * Elements added through addElements or addFigures rather than from the model; getAllFigures
   * puts them after figures, so they rank above them in hit tests.
   */
  protected SafeList overlayFigures = new SafeList();
  /**
   * Maps a model id (Long) to its renderer; onFiguresAdded uses it to skip ids that are already
   * built.
   */
  protected Map figuresById = new HashMap();
  protected StudyContainer model;

  protected Rectangle2D viewport = UIUtil.createRectangle(0.0, 0.0, 0.0, 0.0);
  private boolean destroyed = false;
  protected boolean selected = false;
  /**
   * Only markDirty and this initializer set it, both to true; this class never clears it.
   */
  protected boolean needsRefresh = true;

  public DrawableArea(StudyContainer model) {
    this.model = model;
    // Paired with removeEntry in destroy.
    model.addEntry(this);
  }

  /**
   * The input, resize, attach and paint hooks are empty here.
   */
  public void onMouseDown(MouseEvent e, Point2D point) {
  }

  public void onMouseUp(MouseEvent e) {
  }

  public void onResize() {
  }

  public void setSelected(boolean selected) {
    // Returning on an unchanged value keeps the selection table from being told twice.
    if (selected == this.selected) return;
    this.selected = selected;
    DataTable t = getSelectionTable();
    if (t != null) t.setSelectedState(selected);
  }

  /**
   * Returns null here, so setSelected only stores the flag.
   */
  public DataTable getSelectionTable() {
    return null;
  }

  @Override
  public boolean isDestroyed() {
    return destroyed;
  }

  public Rectangle2D getViewport() {
    return viewport;
  }

  public void setViewport(Rectangle2D viewport) {
    this.viewport = viewport;
  }

  public Rectangle2D getLocalBounds() {
    // Uses only the viewport's size, placed at the origin; a 300 by 200 viewport at (50,20) gives
    // (0,0,300,200).
    return createBounds(0, 0, viewport.getWidth(), viewport.getHeight());
  }

  public double getBoundsY() {
    return bounds.getY();
  }

  public double getBoundsX() {
    return bounds.getX();
  }

  public double getBoundsWidth() {
    return bounds.getWidth();
  }

  public double getBoundsHeight() {
    return bounds.getHeight();
  }

  public void setBoundsHeight(double height) {
    // Builds a new rectangle instead of changing the old one, so a rectangle got earlier from
    // getBounds keeps its old height.
    bounds = createBounds(getBoundsX(), getBoundsY(), getBoundsWidth(), height);
  }

  public double getViewportWidth() {
    return viewport.getWidth();
  }

  public boolean containsPoint(Point2D point) {
    return bounds.contains(point);
  }

  public Rectangle2D getBounds() {
    return bounds;
  }

  public void setBounds(Rectangle2D bounds) {
    this.bounds = bounds;
  }

  public List getFigures() {
    return figures.asList();
  }

  public List getOverlayFigures() {
    return overlayFigures.asList();
  }

  public ChartAnnotation getFigure(long id) {
    return (ChartAnnotation)figuresById.get(id);
  }

  public void putFigure(long id, ChartAnnotation figure) {
    figuresById.put(id, figure);
  }

  // Top-most match wins: visible unlocked figures first, then hidden ones, then locked ones
  public ChartElement findTopFigureAt(Point2D point) {
    // Locked figures are set aside in this first pass, so an unlocked visible figure below a
    // locked one still wins. An exception from one figure is printed and that figure is skipped.
    ArrayList locked = new ArrayList();
    for(ChartElement f : (List<ChartElement>)getAllFigures().reversed()) {
      if (f.isLocked()) {
        locked.add(f);
        continue;
      }
      try {
        if (f.isHidden()) continue;
        if (f.containsPoint(point)) return f;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The second pass takes only hidden figures, and because it does not check the lock it can
    // also return a hidden locked one.
    for(ChartElement f : (List<ChartElement>)getAllFigures().reversed()) {
      try {
        if (!f.isHidden()) continue;
        if (f.containsPoint(point)) return f;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The locked list was filled in top-to-bottom order, so the top locked match is returned.
    for(ChartElement f : (List<ChartElement>)locked) {
      try {
        if (f.containsPoint(point)) return f;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  protected List getAllFigures() {
    // Returns a fixed empty list when both lists are empty; otherwise a new list with the overlays
    // after the figures.
    if (figures.isEmpty() && overlayFigures.isEmpty()) return Collections.emptyList();
    ArrayList items = new ArrayList(figures.asList());
    items.addAll(overlayFigures.asList());
    return items;
  }

  public List findFiguresAt(Point2D point) {
    return findFiguresAt(point, false);
  }

  public List findFiguresAt(Point2D point, boolean selectable) {
    // Returns null, not an empty list, both when destroyed and when nothing matches, so callers
    // must check for null.
    if (destroyed) return null;
    List results = null;
    List list = getAllFigures();
    if (list == null) return results;
    for(ChartElement f : new ArrayList<ChartElement>(list)) {
      // Only live ChartAnnotation instances count; other ChartElements in the overlay list are
      // skipped.
      if (f == null || f.isDestroyed() || !(f instanceof ChartAnnotation)) continue;
      // With selectable true a figure must also be selectable; results come back bottom to top, in
      // list order.
      if (f.containsPoint(point) && f.isVisibleOn() && (!selectable || (selectable && f.isSelectable()))) {
        if (results == null) results = new ArrayList();
        results.add((ChartAnnotation)f);
      }
    }
    return results;
  }

  public ChartAnnotation findFigureAt(Point2D point) {
    if (destroyed) return null;
    List figures = getAllFigures();
    if (figures == null) return null;
    // Scans from the end and returns the top visible annotation; unlike findTopFigureAt it ignores
    // locking and uses isVisibleOn.
    for(ChartElement f : (List<ChartElement>)figures.reversed()) {
      if (f == null || f.isDestroyed() || !(f instanceof ChartAnnotation)) continue;
      if (f.containsPoint(point) && f.isVisibleOn()) return (ChartAnnotation)f;
    }
    return null;
  }

  @Override
  public void destroy() {
    // The flag makes repeated calls do nothing, and it also makes the listener callbacks return
    // early.
    if (destroyed) return;
    destroyed = true;
    model.removeEntry(this);
    figures.forEach((Consumer<ChartAnnotation>)f -> f.destroy());
    figures.clear();
    overlayFigures.forEach((Consumer<ChartElement>)f -> f.destroy());
    overlayFigures.clear();
  }

  /** Return the underlying data model for this layer */
  public StudyContainer getModel() {
    return model;
  }

  public void onAttached() {
  }

  public void onFiguresChanged() {
  }

  public void addElements(ChartElement ... elements) {
    if (elements == null || elements.length == 0) return;
    for(ChartElement f : elements) {
      if (f == null) continue;
      // Removing before adding moves an element that is already present to the end (the top)
      // instead of adding it twice.
      overlayFigures.remove(f);
      overlayFigures.add(f);
    }
    markDirty();
  }

  /**
   * Same as addElements for a raw list; every non-null item must be a ChartElement or the cast
   * throws.
   */
  public void addFigures(List e) {
    if (e == null || e.isEmpty()) return;
    for(Object o : e) {
      ChartElement f = (ChartElement)o;
      if (f == null) continue;
      overlayFigures.remove(f);
      overlayFigures.add(f);
    }
    markDirty();
  }

  public void addElementsAndUpdate(ChartElement ... elements) {
    addElements(elements);
    onFiguresChanged();
  }

  /**
   * Elements are taken out of overlayFigures only, but destroy runs on every non-null argument.
   */
  public void removeAndDestroy(ChartElement ... elements) {
    if (elements == null || elements.length == 0) return;
    for(ChartElement f : elements) {
      if (f == null) continue;
      overlayFigures.remove(f);
      f.destroy();
    }
    markDirty();
  }

  public void removeFiguresOfType(Class clazz) {
    if (overlayFigures.isEmpty()) return;
    // Matches are collected before any removal, so the scan is not affected by the removals;
    // markDirty runs even when nothing matched.
    List toRemove = new ArrayList();
    for(ChartElement fig : (List<ChartElement>)overlayFigures.asList()) {
      if (clazz.isInstance(fig)) toRemove.add(fig);
    }
    for(ChartElement fig : (List<ChartElement>)toRemove) {
      if (fig == null) continue;
      overlayFigures.remove(fig);
      fig.destroy();
    }
    markDirty();
  }

  protected void onAttachedInternal() {
  }

  public void paint(FXGraphics2D g2) {
  }

  public ChartAnnotation findFigureById(long figureId) {
    // A linear search of the overlay list only; onFiguresUpdated uses it when an id is not in
    // figuresById.
    for(ChartElement f : (List<ChartElement>)overlayFigures.asList()) {
      if (f instanceof ChartAnnotation) {
        if (figureId == ((ChartAnnotation)f).getId()) return (ChartAnnotation)f;
      }
    }
    return null;
  }

  public void loadFromModel() {
    // All renderers are built first, then added with one addAll, so each figure's onLoaded runs
    // when all its siblings are already in figures. An item whose renderer fails is logged and
    // left out.
    ArrayList list = new ArrayList();
    // The loop header reads the field; inside the body, model means the current FigureModel.
    for(FigureModel model : (List<FigureModel>)model.getItems()) {
      try {
        ChartAnnotation f = model.createRenderer(this);
        list.add(f);
        figuresById.put(model.getId(), f);
      }
      catch(Exception e) {
        CommonUtil.logger.warning("DrawableArea::loadFromModel() error creating figure: "+e);
        e.printStackTrace();
      }
    }
    figures.addAll(list);
    list.forEach((Consumer<ChartAnnotation>)fig -> fig.onLoaded());
  }

  public void markDirty() {
    needsRefresh = true;
  }

  @Override
  public void onFiguresAdded(StudyContainer source, List ids) {
    if (destroyed) return;
    ArrayList list = new ArrayList();
    for(Long id : (List<Long>)ids) {
      ChartAnnotation f = (ChartAnnotation)figuresById.get(id);
      // Ids that already have a renderer are skipped, so a repeated notice does not build a second
      // one.
      if (f != null) continue;
      FigureModel model = source.findStudy(id);
      if (model == null) {
        CommonUtil.logger.warning("DrawableArea::figuresAdded() figure model is null: $id");
        continue;
      }

      try {
        f = model.createRenderer(this);
        figuresById.put(id, f);
        list.add(f);
        // onCreated runs before the figure is added to figures, which only happens after the loop.
        f.onCreated();
      }
      catch(Exception e) {
        CommonUtil.logger.warning("DrawableArea::onFiguresAdded() error creating figure: "+e); e.printStackTrace();
      }
    }
    // Refresh and onFiguresChanged run even if every id was skipped.
    figures.addAll(list);
    markDirty();
    onFiguresChanged();
  }

  @Override
  public void onFiguresRemoved(StudyContainer source, List ids) {
    if (destroyed) return;
    ArrayList list = new ArrayList();
    // Looping over a copy keeps the loop stable if a callback changes the caller's list.
    for(Object id : new ArrayList(ids)) {
      ChartAnnotation f = (ChartAnnotation)figuresById.get(id);
      if (f == null) continue;
      // onRemoved runs while the figure is still in the map and the list; destroy runs only after
      // it has left both and onStructureChanged has run.
      f.onRemoved();
      figuresById.remove(id);
      list.add(f);
    }
    figures.removeAll(list);
    // If no id matched, there is no refresh and no hook is called.
    if (list.isEmpty()) return;

    onStructureChanged();
    markDirty();
    list.forEach((Consumer<ChartAnnotation>)fig -> fig.destroy());
    onFiguresChanged();
  }

  @Override
  public void onFiguresUpdated(StudyContainer source, List ids) {
    if (destroyed) return;
    for(Long id : (List<Long>)ids) {
      ChartAnnotation f = (ChartAnnotation)figuresById.get(id);
      // Falls back to overlay annotations, which are not in the id map unless put there with
      // putFigure.
      if (f == null) f = findFigureById(id);
      if (f == null) continue;
      try {
        // The figure's own current value is passed back into update; each StudyGraphItem updated
        // also calls onStructureChanged once.
        f.update(null, f.getValue());
        if (f instanceof StudyGraphItem) onStructureChanged();
      }
      catch(Exception e) {
        CommonUtil.logger.warning("DrawableArea::onFiguresUpdated() error creating figure: "+e);
        e.printStackTrace();
      }
    }
    markDirty();
    onFiguresChanged();
  }

  @Override
  public void onFigureToFront(StudyContainer source, long id) {
    ChartAnnotation f = (ChartAnnotation)figuresById.get(id);
    if (f == null) return;
    // The figure stays in the list that holds it and goes to index 0, which the end-first finders
    // check last within that list.
    if (figures.remove(f)) figures.insert(0, f);
    else if (overlayFigures.remove(f)) overlayFigures.insert(0, f);
    markDirty();
    onFiguresChanged();
  }

  @Override
  public void onFigureToBack(StudyContainer source, long id) {
    ChartAnnotation f = (ChartAnnotation)figuresById.get(id);
    if (f == null) return;
    // Appending puts the figure where the end-first finders check it first.
    if (figures.remove(f)) figures.add(f);
    else if (overlayFigures.remove(f)) overlayFigures.add(f);
    markDirty();
    onFiguresChanged();
  }

  public void moveOverlayFigure(ChartElement f) {
    // Does nothing when f is not an overlay, and never calls markDirty.
    if (overlayFigures.remove(f)) overlayFigures.add(f);
  }

  public void onStructureChanged() {
  }
}
