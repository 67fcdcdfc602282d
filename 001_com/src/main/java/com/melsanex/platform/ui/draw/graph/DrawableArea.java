/*
 * Keeps a set of drawable figures in step with a FigureModel. The constructor registers the area
 * as the model's listener. Model events build Figure2 objects from the model's descriptors, index
 * them by id in figuresById, and remove and destroy them again. Items added directly are held
 * apart in extraFigures. The order of each list is the stacking order: send-to-back moves an item
 * to index 0, bring-to-front moves it to the end, and hit tests walk the combined list from its
 * end. Changes set dirty and call the onChanged and onLayoutChanged hooks, which do nothing here.
 */
package com.melsanex.platform.ui.draw.graph;

import app.drawing.FigureDescriptor;
import app.drawing.FigureModel;
import app.drawing.FigureModelListener;
import app.model.Figure2;
import app.model.GraphItem;
import app.study.StudyWrapper;
import geometry.CoordinateMapper;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.ui.table.TablePane;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.scene.input.MouseEvent;

public class DrawableArea implements CoordinateMapper, FigureModelListener, Destroyable {
  /**
   * Rectangle tested by containsPoint and read by the getBounds accessors; it starts at 0,0 with
   * zero size.
   */
  protected Rectangle2D bounds = UIUtil.createRect(0, 0, 0, 0);
  /**
   * Figures created from the model's descriptors; index 0 is the back of the stack.
   */
  protected ActiveRequestList figures = new ActiveRequestList();
  /**
   * Items added outside the model; getAllFigures places them after figures, so they sit above them
   * in hit tests.
   */
  protected ActiveRequestList extraFigures = new ActiveRequestList();
  /**
   * Maps a descriptor id to the Figure2 built from it; the model event handlers read it and
   * putFigure can add to it.
   */
  protected Map figuresById = new HashMap();
  protected FigureModel model;
  protected Rectangle2D viewport = UIUtil.createRect(0, 0, 0, 0);
  private boolean destroyed = false;
  protected volatile boolean active = false;
  protected boolean dirty = true;

  /**
   * Registers at once, so model events arrive from construction on; figures only appear after
   * loadFromModel or onFiguresAdded.
   */
  public DrawableArea(FigureModel model) {
    this.model = model;
    model.addListener(this);
  }

  public void onMouseDragged(MouseEvent e, Point2D p) {
  }

  public void onMousePressed(MouseEvent e) {
  }

  public void onViewportChanged() {
  }

  /**
   * Returns when the value is unchanged, so the table's busy flag is set once per change; getTable
   * returns null here, so only a subclass that overrides it gets a table.
   */
  public void setActive(boolean b) {
    if (b == active) return;
    active = b;
    TablePane tp = getTable();
    if (tp != null) tp.setBusy(b);
  }

  public TablePane getTable() {
    return null;
  }

  @Override
  public boolean isDestroyed() {
    return destroyed;
  }

  public Rectangle2D getViewport() {
    return viewport;
  }

  public void setViewport(Rectangle2D b) {
    this.viewport = b;
  }

  /**
   * Same size as the viewport but at the origin; a viewport of (50,20,300,200) gives
   * (0,0,300,200).
   */
  public Rectangle2D getLocalBounds() {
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

  /**
   * Builds a new rectangle that keeps x, y and width and replaces only the height.
   */
  public void setBoundsHeight(double h) {
    bounds = createBounds(getBoundsX(), getBoundsY(), getBoundsWidth(), h);
  }

  public double getViewportWidth() {
    return viewport.getWidth();
  }

  public boolean containsPoint(Point2D p) {
    return bounds.contains(p);
  }

  public Rectangle2D getBounds() {
    return bounds;
  }

  public void setBounds(Rectangle2D b) {
    this.bounds = b;
  }

  public List getFigures() {
    return figures.getItems();
  }

  public List getExtraFigures() {
    return extraFigures.getItems();
  }

  public Figure2 getFigure(long id) {
    return (Figure2)figuresById.get(id);
  }

  public void putFigure(long id, Figure2 f) {
    figuresById.put(id, f);
  }

  // Deferred items are hit-tested last, low priority items after all the others.
  public GraphItem findDrawableAt(Point2D p) {
    List deferred = new ArrayList();
    // Walks from last to first so the topmost ordinary item wins; an exception from contains is
    // printed and that item is skipped.
    for (GraphItem d : (List<GraphItem>)getAllFigures().reversed()) {
      if (d.isDeferred()) deferred.add(d);
      else {
        try {
          if (!d.isLowPriority() && d.contains(p)) return d;
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    // Second pass over every item, deferred ones included, so a deferred low-priority item is
    // tested here, before the deferred ordinary ones.
    for (GraphItem d : (List<GraphItem>)getAllFigures().reversed()) {
      try {
        if (d.isLowPriority() && d.contains(p)) return d;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Deferred items were collected in reversed order, so the topmost is still tried first.
    for (GraphItem d : (List<GraphItem>)deferred) {
      try {
        if (d.contains(p)) return d;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return null;
  }

  protected List getAllFigures() {
    // Both empty gives a shared empty list; otherwise a new list holding figures and then
    // extraFigures.
    if (figures.isEmpty() && extraFigures.isEmpty()) return Collections.emptyList();
    List all = new ArrayList(figures.getItems());
    all.addAll(extraFigures.getItems());
    return all;
  }

  public List findFiguresAt(Point2D p) {
    return findFiguresAt(p, false);
  }

  /**
   * Returns null, not an empty list, when destroyed or when nothing matches. Matches come bottom
   * to top, and selectableOnly also drops items that are not selectable.
   */
  public List findFiguresAt(Point2D p, boolean selectableOnly) {
    if (destroyed) return null;
    List list = null;
    List all = getAllFigures();
    if (all == null) return list;
    // Iterates a copy of the combined list.
    for (GraphItem g : new ArrayList<GraphItem>(all)) {
      if (g == null || g.isDestroyed()) continue;
      if (g instanceof Figure2 && g.contains(p) && g.isVisible() && (!selectableOnly || (selectableOnly && g.isSelectable()))) {
        if (list == null) list = new ArrayList();
        list.add((Figure2)g);
      }
    }
    return list;
  }

  /**
   * Gives the topmost visible Figure2 that contains p; null and destroyed entries and non-Figure2
   * items are passed over.
   */
  public Figure2 findFigureAt(Point2D p) {
    if (destroyed) return null;
    List list = getAllFigures();
    if (list == null) return null;

    for (GraphItem g : (List<GraphItem>)list.reversed()) {
      if (g == null || g.isDestroyed()) continue;
      if (g instanceof Figure2 && g.contains(p) && g.isVisible()) {
        return (Figure2)g;
      }
    }
    return null;
  }

  @Override
  public void destroy() {
    // Makes destroy run once; later calls and model events return early.
    if (destroyed) return;
    destroyed = true;
    // Unregisters before destroying items so the model stops notifying this area.
    model.removeListener(this);
    figures.forEach((Consumer<Figure2>) e -> e.destroy());
    figures.clear();
    extraFigures.forEach((Consumer<GraphItem>) e -> e.destroy());
    extraFigures.clear();
  }

  public FigureModel getModel() {
    return model;
  }

  public void onActivated() {

  }

  public void onChanged() {

  }

  /**
   * A null or empty array returns without marking dirty, and null elements are skipped. An item
   * already present is moved to the end, so it is on top and never listed twice.
   */
  public void addFigures(GraphItem... items) {
    if (items == null || items.length == 0) return;
    for (GraphItem g : items) {
      if (g == null) continue;
      if (extraFigures.remove(g)) {
        extraFigures.add(g);
      }
      else {
        extraFigures.add(g);
      }
    }
    markDirty();
  }

  /**
   * Same as addFigures for a list; each element is cast to GraphItem.
   */
  public void addFiguresList(List items) {
    if (items == null || items.isEmpty()) return;
    for (Object o : items) {
      GraphItem g = (GraphItem)o;
      if (g == null) continue;
      if (extraFigures.remove(g)) {
        extraFigures.add(g);
      }
      else {
        extraFigures.add(g);
      }
    }
    markDirty();
  }

  /**
   * Unlike addFigures, it also runs the onChanged hook.
   */
  public void addFiguresAndNotify(GraphItem... items) {
    addFigures(items);
    onChanged();
  }

  /**
   * Each item is destroyed even if it was not in extraFigures; figures and figuresById are left
   * alone.
   */
  public void removeFigures(GraphItem... items) {
    if (items == null || items.length == 0) return;
    for (GraphItem g : items) {
      if (g == null) continue;
      extraFigures.remove(g);
      g.destroy();
    }
    markDirty();
  }

  /**
   * Matches are gathered first and removed afterwards, so extraFigures is not changed while it is
   * being iterated.
   */
  public void removeFiguresOfType(Class c) {
    if (extraFigures.isEmpty()) return;
    List delete = new ArrayList();
    for (GraphItem g : (List<GraphItem>)extraFigures.getItems()) {
      if (c.isInstance(g)) delete.add(g);
    }
    for (Object o : delete) {
      GraphItem g = (GraphItem)o;
      if (g == null) continue;
      extraFigures.remove(g);
      g.destroy();
    }
    markDirty();
  }

  protected void onInitialized() {

  }

  public void paint(FXGraphics2D gd) {

  }

  /**
   * Searches extraFigures only, by uid, not figuresById.
   */
  public Figure2 findFigureById(long uid) {
    for (GraphItem g : (List<GraphItem>)extraFigures.getItems()) {
      if (g instanceof Figure2) {
        if (uid == ((Figure2)g).getUid()) return (Figure2)g;
      }
    }
    return null;
  }

  /**
   * A descriptor whose figure creation throws is logged and skipped. All new figures join the list
   * in one addAll before any onLoaded call, so each onLoaded sees the full set.
   */
  public void loadFromModel() {
    List stuff = new ArrayList();
    for (FigureDescriptor fm : (List<FigureDescriptor>)model.getDescriptors()) {
      try {
        Figure2 f = fm.createFigure(this);
        stuff.add(f);
        figuresById.put(fm.getId(), f);
      }
      catch (Exception e) {
        CommonUtils.log.warning("DrawableArea::loadFromModel() error creating figure: " + e);
        e.printStackTrace();
      }
    }
    figures.addAll(stuff);
    stuff.forEach((Consumer<Figure2>) e -> e.onLoaded());
  }

  public void markDirty() {
    this.dirty = true;
  }

  @Override
  public void onFiguresAdded(FigureModel model, List uids) {
    if (destroyed) return;
    List added = new ArrayList();
    for (Long id : (List<Long>)uids) {
      if (figuresById.get(id) == null) {
        FigureDescriptor fm = model.getDescriptor(id);
        if (fm == null) {
          CommonUtils.log.warning("DrawableArea::figuresAdded() figure model is null: " + id);
        } else {
          try {
            Figure2 f = fm.createFigure(this);
            figuresById.put(id, f);
            added.add(f);
            f.onAdded();
          }
          catch (Exception e) {
            CommonUtils.log.warning("DrawableArea::onFiguresAdded() error creating figure: " + e);
            e.printStackTrace();
          }
        }
      }
    }
    figures.addAll(added);
    markDirty();
    onChanged();
  }

  @Override
  public void onFiguresRemoved(FigureModel model, List uids) {
    if (destroyed) return;
    List deleted = new ArrayList();
    for (Object id : new ArrayList<>(uids)) {
      Figure2 f = (Figure2)figuresById.get(id);
      if (f == null) continue;
      f.onRemoved();
      figuresById.remove(id);
      deleted.add(f);
    }
    figures.removeAll(deleted);
    // When no id matched, it returns before the layout, dirty and change hooks.
    if (deleted.isEmpty()) return;
    onLayoutChanged();
    markDirty();
    // Figures are destroyed after they leave the list and after onLayoutChanged.
    deleted.forEach((Consumer<Figure2>) e -> e.destroy());
    onChanged();
  }

  @Override
  public void onFiguresUpdated(FigureModel model, List uids) {
    if (destroyed) return;
    for (Long id : (List<Long>)uids) {
      Figure2 f = (Figure2)figuresById.get(id);
      if (f == null) {
        f = findFigureById(id);
      }
      if (f == null) continue;
      try {
        f.applyState(null, f.getState());
        if (f instanceof StudyWrapper) {
          onLayoutChanged();
        }
      }
      catch (Exception e) {
        CommonUtils.log.warning("DrawableArea::onFiguresUpdated() error creating figure: " + e);
        e.printStackTrace();
      }
    }
    markDirty();
    onChanged();
  }

  @Override
  public void onFigureSentToBack(FigureModel model, long id) {
    Figure2 f = getFigure(id);
    if (f == null) return;
    if (figures.remove(f)) {
      figures.insert(0, f);
    } else if (extraFigures.remove(f)) {
      extraFigures.insert(0, f);
    }
    markDirty();
    onChanged();
  }

  @Override
  public void onFigureBroughtToFront(FigureModel model, long id) {
    Figure2 f = getFigure(id);
    if (f == null) return;
    if (figures.remove(f)) {
      figures.add(f);
    } else if (extraFigures.remove(f)) {
      extraFigures.add(f);
    }
    markDirty();
    onChanged();
  }

  public void addExtraFigure(GraphItem g) {
    // Moves an item already present to the end; an item not yet in extraFigures is added there.
    extraFigures.remove(g);
    extraFigures.add(g);
  }

  public void onLayoutChanged() {
  }
}
