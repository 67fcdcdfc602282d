package figures2;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javax.swing.undo.UndoableEditSupport;

/**
 * A named set of figures (a graph of an analysis): the figures in order and by id, the flag that
 * says they changed, and the undo support their edits go to.
 */
public abstract class FigureContainer implements JSONSerializable
{
  /** The name of the container, which is also its id. */
  protected String id;
  /** The highest numeric figure id read, so that new figures can be numbered above it. */
  protected int maxFigureId = 0;
  private List<Figure2> figures = new ArrayList<Figure2>();
  private Map<String, Figure2> figuresById = new HashMap<String, Figure2>();
  private BooleanProperty dirty = new SimpleBooleanProperty();
  private boolean recalc = false;
  private UndoableEditSupport undoSupport;

  public String getId() { return id; }
  public String getName() { return id; }
  public void setName(String s) { id = s; }

  public List<Figure2> getFigures() { return figures; }

  /** Takes the figures as the container's own and indexes them by id. */
  protected void indexFigures(List<Figure2> list)
  {
    figures = list;
    figuresById.clear();
    for (Figure2 f : list) {
      if (!Util.isEmpty(f.getId())) figuresById.put(String.valueOf(f.getId()), f);
    }
  }

  /** The figure with the given id, or null. */
  public Figure2 lookup(String figureId) { return figuresById.get(figureId); }

  public BooleanProperty dirtyProperty() { return dirty; }
  public boolean isDirty() { return dirty.get(); }

  public boolean isRecalc() { return recalc; }
  public void setRecalc(boolean b) { recalc = b; }

  /** The figures must be worked out again; finish() reports it as a change. */
  public void recalculate() { recalc = true; }

  /** A recalculation that is done leaves the container changed, so it is saved. */
  public void finish()
  {
    if (recalc) dirty.set(true);
  }

  public UndoableEditSupport getUndoSupport() { return undoSupport; }
  public void setUndoSupport(UndoableEditSupport undoSupport) { this.undoSupport = undoSupport; }

  public void destroy()
  {
    figures = new ArrayList<Figure2>();
    figuresById.clear();
    undoSupport = null;
  }

  protected String pair(String key, Object value) { return nameValuePair(key, value); }
  protected String pair(String key, boolean value, boolean defValue) { return booleanNameValueIfChanged(key, value, defValue); }
  protected String stringPair(String key, String value) { return stringNameValue(key, value); }
}
