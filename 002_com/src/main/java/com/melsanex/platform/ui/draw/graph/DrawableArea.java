/*
 * Keeps a drawing area's figures in step with a StudyCollection model. It registers itself with
 * the model on construction, creates a painter figure for each added study, and unmaps, restacks
 * or refreshes figures when the model reports removals, updates or z-order moves. Model-driven
 * figures sit in the front list and directly added ones in the back list, with figureMap holding
 * figures by study id. Hit testing walks front then back items from the end, so the last entry
 * counts as topmost. Most changes set the dirty flag and call the onFiguresChanged hook, which
 * does nothing here.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.ui.table.TableCanvasPane;
import app.analysis.ModelListener;
import app.analysis.StudyBase;
import app.analysis.StudyCollection;
import app.chart.bars.ChartFigure;
import app.chart.bars.Drawable;
import app.core.CoordinateMapper;
import app.study.StudyWrapper;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.scene.input.MouseEvent;

public class DrawableArea implements CoordinateMapper, ModelListener, Copyable
{
  /**
   * Placement rectangle used by containsPoint and the getBounds* accessors; separate from size,
   * which only supplies the width and height for getSizeRect.
   */
  protected Rectangle2D bounds = UIUtil.createRectangle(0.0, 0.0, 0.0, 0.0);
  /**
   * Figures built from the model's studies: loadFromModel2 and onModelsAdded append here, and
   * onModelsRemoved removes from here.
   */
  protected FileCacheLock frontFigures = new FileCacheLock();
  /**
   * Figures added through addFigures; removeFigures, removeFiguresOfType and findFigureById look
   * only at this list.
   */
  protected FileCacheLock backFigures = new FileCacheLock();
  /**
   * Maps an id to its figure. The model callbacks look figures up here first, so a figure not in
   * this map is not removed or restacked by them.
   */
  protected Map figureMap = new HashMap();
  protected StudyCollection model;
  protected Rectangle2D size = UIUtil.createRectangle(0.0, 0.0, 0.0, 0.0);

  private boolean destroyed = false;
  protected boolean selected = false;
  /**
   * Starts true and is set by markDirty; no method here clears it.
   */
  protected boolean dirty = true;

  /**
   * Registers this area with the model, so model must be non-null and callbacks may arrive as soon
   * as the constructor returns.
   */
  public DrawableArea(StudyCollection model)
  {
    this.model = model;
    model.addDataItem(this);
  }

  /** The text of the message key, its placeholders filled with the arguments. */
  public static String localize(String key, Object... args) { return ChartUtil.localize(key, args); }
  public static String translate(String key, Object... args) { return ChartUtil.translate(key, args); }

  public void onMouseDragged(MouseEvent e, Point2D startPoint) {}
  public void onMouseReleased(MouseEvent e) {}
  public void onSizeChanged() {}

  public void setSelected(boolean flag)
  {
    // Setting the same value again returns early and leaves the table cursor alone.
    if (flag == selected) return;
    selected = flag;
    TableCanvasPane table = getTable();
    // getTable returns null here, so this class only records the flag; a subclass that returns a
    // table also gets its wait cursor switched.
    if (table != null) table.setWaitCursor(flag);
  }

  public TableCanvasPane getTable() { return null; }

  @Override
  public boolean isDestroyed() { return destroyed; }
  public Rectangle2D getSize() { return size; }
  public void setSize(Rectangle2D size) { this.size = size; }
  /**
   * Keeps only the extent; e.g. size (10, 20, 300, 200) gives (0, 0, 300, 200).
   */
  public Rectangle2D getSizeRect() { return createRect(0.0, 0.0, size.getWidth(), size.getHeight()); }

  public double getBoundsY() { return bounds.getY(); }
  public double getBoundsX() { return bounds.getX(); }
  public double getBoundsWidth() { return bounds.getWidth(); }
  public double getBoundsHeight() { return bounds.getHeight(); }
  /**
   * Builds a new rectangle that keeps x, y and width and changes only the height.
   */
  public void setBoundsHeight(double h) { bounds = createRect(getBoundsX(), getBoundsY(), getBoundsWidth(), h); }
  public double getSizeWidth() { return size.getWidth(); }

  public boolean containsPoint(Point2D pt) { return bounds.contains(pt); }

  public Rectangle2D getBounds() { return bounds; }
  public void setBounds(Rectangle2D bounds) { this.bounds = bounds; }

  public List getFrontFigures() { return frontFigures.getItems(); }
  public List getBackFigures() { return backFigures.getItems(); }

  public ChartFigure getFigure(long id) { return (ChartFigure) figureMap.get(id); }
  public void putFigure(long id, ChartFigure fig) { figureMap.put(id, fig); }

  /**
   * Walks the figures from last to first, so the topmost figure wins. A background figure is
   * returned only when no other figure contains the point, and a figure hit only on what it draws
   * (hitTest) only when none contains it.
   */
  public Drawable findDrawableAt(Point2D p)
  {
    // Figures marked as background are only tested after all others
    for(Drawable fig : (List<Drawable>) getAllFigures().reversed()) {
      if (!fig.isBackground() && fig.contains(p)) return fig;
    }
    for(Drawable fig : (List<Drawable>) getAllFigures().reversed()) {
      if (fig.isBackground() && fig.contains(p)) return fig;
    }
    // findFigureAt returns null once the area is destroyed and tests only ChartFigure instances
    // that are not destroyed.
    return findFigureAt(p);
  }

  protected List getAllFigures()
  {
    // Front items come first and back items last; e.g. front [A, B] and back [C] give [A, B, C],
    // which reversed walks test as C, B, A.
    if (frontFigures.isEmpty() && backFigures.isEmpty()) return Collections.emptyList();
    ArrayList list = new ArrayList(frontFigures.getItems());
    list.addAll(backFigures.getItems());
    return list;
  }

  public List getFiguresAt(Point2D p) { return getFiguresAt(p, false); }
  public List getFiguresAt(Point2D p, boolean isMovable)
  {
    // Returns null both when destroyed and when nothing matches, never an empty list, so callers
    // must check for null.
    if (destroyed) return null;
    List figures = null;
    List all = getAllFigures();
    if (all == null) return figures;
    for(Drawable fig : new ArrayList<Drawable>(all)) {
      // Keeps each figure that is a live, visible ChartFigure containing p and, when isMovable is
      // set, also movable; results are in list order.
      if (fig != null && !fig.isDestroyed() && (fig instanceof ChartFigure) &&
          fig.contains(p) && fig.isVisible() &&
          (!isMovable || (isMovable && fig.isMovable()))) {
        if (figures == null)
          figures = new ArrayList();
        figures.add((ChartFigure) fig);
      }
    }
    return figures;
  }

  public ChartFigure findFigureAt(Point2D p)
  {
    if (destroyed) return null;
    List all = getAllFigures();
    if (all == null) return null;
    // Unlike getFiguresAt, this uses hitTest and returns only the last matching figure.
    for(Drawable fig : (List<Drawable>) all.reversed()) {
      if (fig != null && !fig.isDestroyed())
        if ((fig instanceof ChartFigure) && fig.hitTest(p)) return (ChartFigure) fig;
    }
    return null;
  }

  @Override
  public void destroy()
  {
    // Repeated calls return here, so unregistering and destroying the figures run once.
    if (destroyed) return;
    destroyed = true;
    model.removeDataItem(this);
    // Front figures are cast to ChartFigure and back figures to Drawable; each is destroyed and
    // then its list is cleared.
    frontFigures.forEach((Consumer<ChartFigure>) figure -> figure.destroy());
    frontFigures.clear();
    backFigures.forEach((Consumer<Drawable>)  figure -> figure.destroy());
    backFigures.clear();
  }

  public void onInit() {}

  public StudyCollection getModel() { return model; }

  public void onFiguresChanged() {}

  public void addFigures(Drawable ... figures)
  {
    // A null or empty call is a no-op and leaves the dirty flag alone.
    if (figures == null || figures.length == 0) return;
    for(Drawable item : figures) {
      if (item == null) continue;
      // Removing before adding moves an existing figure to the end instead of listing it twice;
      // e.g. back [A, B] plus A gives [B, A].
      backFigures.remove(item);
      backFigures.add(item);
    }
    markDirty();
  }

  public void addFigures(List figures)
  {
    if (figures == null || figures.isEmpty()) return;
    for(Drawable item : (List<Drawable>) figures) {
      if (item == null) continue;
      backFigures.remove(item);
      backFigures.add(item);
    }
    markDirty();
  }

  public void addFiguresAndNotify(Drawable ... figures)
  {
    // onFiguresChanged runs even when nothing was added.
    addFigures(figures);
    onFiguresChanged();
  }

  public void removeFigures(Drawable ... figures)
  {
    if (figures == null || figures.length == 0) return;
    for(Drawable item : figures) {
      if (item == null) continue;
      backFigures.remove(item);
      // Each item is destroyed even if it was not in the back list; the front list is never
      // touched.
      item.destroy();
    }
    markDirty();
  }

  public void removeFiguresOfType(Class c)
  {
    if (backFigures.isEmpty()) return;
    // Matches are gathered first so that removal does not happen while backFigures' items are
    // being iterated.
    List readd = new ArrayList();
    for(Drawable item : (List<Drawable>) backFigures.getItems()) {
      if (c.isInstance(item)) readd.add(item);
    }
    for(Drawable item : (List<Drawable>) readd) {
      if (item == null) continue;
      backFigures.remove(item);
      item.destroy();
    }
    // Marks dirty even when no figure matched, provided the back list was not empty.
    markDirty();
  }

  protected void onReset() {}

  public void paint(FXGraphics2D g) {}

  public ChartFigure findFigureById(long id)
  {
    for(Drawable item : (List<Drawable>) backFigures.getItems()) {
      // Matches on getId2, not on the figureMap key.
      if (item instanceof ChartFigure && id == ((ChartFigure)item).getId2()) return (ChartFigure) item;
    }
    return null;
  }


  public void loadFromModel2()
  {
    ArrayList figs = new ArrayList();
    for(StudyBase study : (List<StudyBase>) model.getStudies()) {
      try {
        // A study whose painter throws is logged and skipped; the others are still loaded.
        ChartFigure fig = study.createPainter(this);
        figs.add(fig);
        figureMap.put(study.getId(), fig);
      }
      catch (Exception e) {
        Util.log.warning("DrawableArea::loadFromModel() error creating figure: "+e);
        e.printStackTrace();
      }
    }
    frontFigures.addAll(figs);
    // onRelease is called only after the whole batch has been added to the front list.
    figs.forEach((Consumer<ChartFigure>) f -> f.onRelease());
  }

  public void markDirty() { dirty = true; }


  @Override
  public void onModelsAdded(StudyCollection m, List ids)
  {
    if (destroyed) return;
    ArrayList figs = new ArrayList();
    for(Long id : (List<Long>) ids) {
      ChartFigure figure = (ChartFigure) figureMap.get(id);
      // An id that already has a figure is skipped, so a repeated notice does not build a second
      // figure.
      if (figure != null) continue;
      StudyBase study = m.getStudyById(id);
      if (study == null) {
        Util.log.warning("DrawableArea::figuresAdded() figure model is null: $id");
        continue;
      }
      try {
        figure = study.createPainter(this);
        figureMap.put(id, figure);
        figs.add(figure);
        // onAfterMove runs on each new figure before the batch is appended to the front list after
        // the loop.
        figure.onAfterMove();
      }
      catch (Exception e) {
        Util.log.warning("DrawableArea::onFiguresAdded() error creating figure: "+e);
        e.printStackTrace();
      }
    }
    frontFigures.addAll(figs);
    markDirty();
    // Dirty flag and hook are set even when no figure was created.
    onFiguresChanged();
  }

  protected void onStructureChanged() {}


  @Override
  public void onModelsRemoved(StudyCollection m, List ids)
  {
    if (destroyed) return;
    List readd = new ArrayList();
    for(Object id : new ArrayList(ids)) {
      ChartFigure fig = (ChartFigure) figureMap.get(id);
      if (fig == null) continue;
      // Each found figure is detached from the panel and unmapped now, but destroyed only after it
      // has left the front list and the hooks have run.
      fig.removeFromPanel();
      figureMap.remove(id);
      readd.add(fig);
    }
    frontFigures.removeAll(readd);
    // If no id matched, no hook runs and the dirty flag is left alone.
    if (readd.isEmpty()) return;

    onStructureChanged();

    markDirty();
    readd.forEach((Consumer<ChartFigure>) f -> f.destroy());
    onFiguresChanged();
  }

  @Override
  public void onModelsUpdated(StudyCollection m, List ids)
  {
    if (destroyed) return;
    for(Long id : (List<Long>) ids) {
      ChartFigure figure = (ChartFigure) figureMap.get(id);
      // Ids missing from the map fall back to a back-list search by getId2.
      if (figure == null) figure = findFigureById(id);
      if (figure == null) continue;
      try {
        // Passes null with the figure's current style; a StudyWrapper figure also calls
        // onStructureChanged, once for each such id.
        figure.setFigure(null, figure.getStyle());
        if (figure instanceof StudyWrapper) onStructureChanged();
      }
      catch (Exception e) {
        // A failure is logged per figure and the loop moves on to the next id.
        Util.log.warning("DrawableArea::onFiguresUpdated() error creating figure: "+e);
        e.printStackTrace();
      }
    }
    markDirty();
    onFiguresChanged();
  }

  @Override
  public void onMovedToBottom(StudyCollection m, long id)
  {
    // Unlike the other model callbacks, this one does not check the destroyed flag.
    ChartFigure fig = (ChartFigure) figureMap.get(id);
    if (fig == null) return;
    // The front list is tried first; index 0 means drawn first and tested last by the reversed hit
    // walks.
    if (frontFigures.remove(fig)) frontFigures.add(0, fig);
    else if (backFigures.remove(fig)) backFigures.add(0, fig);
    markDirty();
    onFiguresChanged();
  }

  @Override
  public void onMovedToTop(StudyCollection m, long id)
  {
    ChartFigure fig = (ChartFigure) figureMap.get(id);
    if (fig == null) return;
    // A figure found in neither list stays where it is, but the area is still marked dirty and
    // notified.
    if (frontFigures.remove(fig)) frontFigures.add(fig);
    else if (backFigures.remove(fig)) backFigures.add(fig);
    markDirty();
    onFiguresChanged();
  }

  // Re-adds the figure at the end of the back figures so it is drawn on top
  public void removeFigure(Drawable fig)
  {
    // A figure not in the back list is left unchanged, and the dirty flag is not set.
    if (backFigures.remove(fig)) backFigures.add(fig);
  }
}
