/*
 * Places a chart component interactively. When a pane becomes active, the tool builds a
 * ComponentModel for that pane's study collection through its ComponentCreator. Subclasses draw
 * rectangle handles with the addLine variants, onHover stretches them as the mouse moves, and
 * commit2 adds the finished model to the collection inside a batch, then selects it later on the
 * UI thread. The fields target, component, editor, handles and clickCount are shared by these
 * methods, and reset clears them all, destroying any model not yet committed. findSwingAt and
 * findSwing find a price extreme near a bar and wrap it as a Pivot.
 */
package app.icons;

import app.analysis.StudyCollection;
import app.bars.Bar2;
import app.chart.bars.Drawable;
import app.chart.tools.RectangleDrawing;
import app.fib.Pivot;
import app.fib.SwingContext;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javafx.scene.input.MouseEvent;

public class ComponentTool extends ChartTool {

  /**
   * Study collection the current component was built for; commit2 looks up the graph that owns it.
   */
  protected StudyCollection target;
  /**
   * Until this is nonzero, onHover ignores mouse movement.
   */
  protected int clickCount = 0;

  protected ToolDescriptor context;
  protected ComponentModel component;
  protected ComponentCreator factory;
  protected TextEditor editor;
  protected ChartGraph graph;
  protected boolean active = false;

  /**
   * Takes the tool's id, name and icon from the descriptor's study, and starts with the price
   * graph as the current pane.
   */
  protected ComponentTool(CompositeGraph c, ToolDescriptor ctx) {
    super(c, ctx.getStudy().getId(), ctx.getStudy().getName(), ctx.getStudy().getIcon());
    context = ctx;
    // By default the model comes from the registry for this descriptor; setFactory can replace
    // this.
    factory = (graph) -> ComponentRegistry.buildModel(ctx, graph);
    graph = c.getPriceGraph();
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }

  public ComponentModel getComponent() {
    return component;
  }

  public void setComponent(ComponentModel component) {
    this.component = component;
  }

  public void setFactory(ComponentCreator factory) {
    this.factory = factory;
  }

  @Override
  public boolean isReusable() {
    return false;
  }

  @Override
  public boolean isPlainClick(MouseEvent e) {
    return false;
  }

  @Override
  public Enums.Cursor getCursor(ChartGraph gr, Point2D point, MouseEvent e) {
    return Enums.Cursor.CROSSHAIR;
  }

  public StudyCollection getTarget() {
    return target;
  }

  /**
   * Keeps the existing model when the pane belongs to the same collection it was built for, so
   * moving within one pane does not discard work in progress; any other pane resets the tool and
   * builds a fresh model.
   */
  @Override
  public void setActivePane(ChartGraph gr) {
    super.setActivePane(gr);
    graph = gr;
    if (target == gr.getStudyCollection() && component != null) return;

    reset();
    target = gr.getStudyCollection();
    component = factory.run(gr);
  }

  /**
   * Looks up the component's "line" setting, then its "path" setting, and uses the first one that
   * is a LineInfo; otherwise it falls back to the theme's line colour.
   */
  protected LineInfo resolveLineInfo() {
    if (component == null) return getDefaultLineInfo();
    var settings = component.getSettings();
    if (settings == null) return getDefaultLineInfo();
    var li = settings.get("line");
    if (li != null && li instanceof LineInfo) return (LineInfo) li;
    li = settings.get("path");
    if (li != null && li instanceof LineInfo) return (LineInfo) li;
    return getDefaultLineInfo();
  }

  /**
   * Relies on graph, which the constructor and setActivePane set.
   */
  protected LineInfo getDefaultLineInfo() {
    return new LineInfo(graph.getChartWindow().getTheme().getLineColor());
  }

  protected void addLine(ChartGraph gr, Point2D pt, boolean outlined) {
    // Corner handles on, side handles off, square corners with radius 12.
    addLineFull(gr, pt, outlined, true, false, false, false, 12);
  }

  protected void addLineExtended(
      ChartGraph gr, Point2D pt, boolean outlined, boolean cornerHandles) {
    addLineFull(gr, pt, outlined, cornerHandles, false, false, false, 12);
  }

  /**
   * Starts a zero-size rectangle at pt, which onHover later stretches to the mouse, and registers
   * it as pending and as drawable on the graph.
   */
  protected void addLineFull(
      ChartGraph gr,
      Point2D pt,
      boolean outlined,
      boolean cornerHandles,
      boolean sideHandles,
      boolean elliptical,
      boolean rounded,
      double cornerRadius) {
    startHandle = new RectangleDrawing(pt, pt, resolveLineInfo(), gr);
    startHandle.setOutlined(outlined);
    startHandle.setCornerHandles(cornerHandles);
    startHandle.setSideHandles(sideHandles);
    startHandle.setElliptical(elliptical);
    startHandle.setRounded(rounded);
    startHandle.setCornerRadius(cornerRadius);
    // Called after the style is set but before the drawing is added, so subclasses see a fully
    // configured handle.
    onLineAdded(gr);
    pendingItems.add(startHandle);
    gr.addDrawables(new Drawable[] {startHandle});
  }

  /**
   * Called when a handle is created and on every hover resize.
   */
  public void onLineAdded(ChartGraph gr) {
    // to be overriden by subclass
  }

  @Override
  public void onStart() {
    reset();
  }

  @Override
  public void reset() {
    // Clears all interaction state; a component still held here was never committed, so it is
    // destroyed.
    dragging = false;
    clickCount = 0;
    flushPending();
    startHandle = null; endHandle = null; controlHandle = null;
    editor = null;
    if (component != null) component.destroy();
    component = null;
    target = null;
  }

  /**
   * Commits the component to its target collection; e is null when the text editor's dismissal
   * triggers the commit.
   */
  public final void commit2(MouseEvent e) {
    ComponentModel st = component;
    StudyCollection coll = target;
    if (coll == null) {
      reset();
      return;
    }

    ChartGraph gr = null;
    // Finds the pane that owns the target collection, because the active pane may have changed
    // since the component was built.
    for (ChartGraph g : chart.getGraphs()) {
      if (g.getStudyCollection() == coll) {
        gr = g;
        break;
      }
    }
    if (gr == null) {
      Util.log.warning("ComponentTool::commit() graph not found!");
      reset();
      return;
    }

    // The editor commit, the subclass hook and the insertion run in one batch, and the finally
    // block ends the batch even if one of them throws.
    coll.beginBatch();
    try {
      if (editor != null) editor.commit();
      editor = null;

      st.finishEdit();
      applyComponent(st, gr, e);
      // Adds the study only when it has no id yet or the collection lacks it, so a component that
      // is already present is not added twice.
      if (st.getId() == null || coll.getStudyById(st.getId()) == null) coll.addStudy(st);
    } finally {
      coll.endBatch();
    }
    // Dropping the reference first stops reset from destroying the model that was just added.
    component = null;
    reset();
    // Uses the captured st, because component has been nulled by then; selects the new study, then
    // leaves the sub-tool.
    UIUtil.runLater(
        () -> {
          chart.setSelectedItems(Util.list(new Drawable[] {chart.findStudyById(st.getId())}));
          exitSubTool();
        });
  }

  protected void applyComponent(ComponentModel comp, ChartGraph gr, MouseEvent e) {
    // to be overriden by subclass
  }

  /**
   * Discards pending handles, then opens an empty text editor over the dragged area. The points
   * are shifted by the graph's top offset to move them from pane to chart coordinates.
   */
  public void startTextEdit(ChartGraph gr, Point2D start, Point2D end) {
    flushPending();
    Rectangle2D rect =
        toRect(
            toPoint(start.getX(), start.getY() + gr.getBounds().getY()),
            toPoint(end.getX(), end.getY() + gr.getBounds().getY()));
    editor = new TextEditor(chart, component, rect, "");
    TextEditor ed = editor;
    // Dismissing the editor commits the component with no mouse event, unless a reset has since
    // dropped this editor.
    editor.setDismissHandler(
        () -> {
          if (editor == ed) commit2(null);
        },
        false);
    editor.show();
  }

  @Override
  public void onHover(ChartGraph gr, Point2D pt, MouseEvent e) {
    // The handles follow the mouse only after the first click; the point is snapped to the price
    // grid before use.
    if (clickCount == 0) return;
    pt = alignToPriceGrid(e, gr, pt);
    if (startHandle != null) {
      startHandle.setEndPoint(pt);
      onLineAdded(gr);
      gr.onSizeChanged();
    }
    if (endHandle != null) {
      endHandle.setEndPoint(pt);
      gr.onSizeChanged();
    }
  }

  protected Pivot findSwingForBar(Bar2 bar) {
    int index = chart.getTimeAxis().getBars().indexOf(bar);
    return findSwingAt(index);
  }

  /**
   * Searches about 40 pixels of bars each side of barIndex, for example a bar width of 8 gives a
   * window of 5, so bars index-5 to index+5, clamped to the list. Bars wider than 40 pixels still
   * get a window of 1.
   */
  protected Pivot findSwingAt(int barIndex) {
    List<Bar2> bars = chart.getTimeAxis().getBars();
    int window = (int) (40.0 / chart.getGraphContext().getBarWidth());
    if (window < 1) window = 1;
    int start = barIndex - window;
    int end = barIndex + window;
    if (start < 0) start = 0;
    if (end >= bars.size()) end = bars.size() - 1;

    // Find local high
    double hi = bars.get(start).getHigh();
    int hiIdx = start;
    for (int i = start; i <= end; i++) {
      Bar2 b = bars.get(i);
      if (b.getHigh() > hi) {
        hi = b.getHigh();
        hiIdx = i;
      }
    }
    // Counts bars on each side, out to the first higher high, whose highs do not exceed the
    // extreme; bars with equal highs are counted.
    int lb = 0;
    for (int i = hiIdx - 1; i >= 0; i--) {
      if (bars.get(i).getHigh() > hi) break;
      lb++;
    }
    int rb = 0;
    for (int i = hiIdx + 1; i < bars.size(); i++) {
      if (bars.get(i).getHigh() > hi) break;
      rb++;
    }
    SwingContext sc =
        new SwingContext(
            chart.getGraphContext().getInstrument(), bars, 0, bars.size() - 1);
    // The high pivot is built from the whole bar list, not only the search window.
    Pivot pHigh = new Pivot(sc, lb, rb, hiIdx, true);

    // Find local low
    double lo = bars.get(start).getLow();
    int loIdx = start;
    for (int i = start; i <= end; i++) {
      Bar2 b = bars.get(i);
      if (b.getLow() < lo) {
        lo = b.getLow();
        loIdx = i;
      }
    }
    lb = 0;
    for (int i = loIdx - 1; i >= 0; i--) {
      if (bars.get(i).getLow() < lo) break;
      lb++;
    }
    rb = 0;
    for (int i = loIdx + 1; i < bars.size(); i++) {
      if (bars.get(i).getLow() < lo) break;
      rb++;
    }
    Pivot pLow = new Pivot(sc, lb, rb, loIdx, false);

    // Return the stronger
    return pHigh.getStrength() > pLow.getStrength() ? pHigh : pLow;
  }

  /**
   * Same search as findSwingAt, but returns the high or the low pivot as the caller asks instead
   * of the stronger one.
   */
  protected Pivot findSwing(int barIndex, boolean swingHigh) {
    List<Bar2> bars = chart.getTimeAxis().getBars();
    int window = (int) (40.0 / chart.getGraphContext().getBarWidth());
    if (window < 1) window = 1;
    int start = barIndex - window;
    int end = barIndex + window;
    if (start < 0) start = 0;
    if (end >= bars.size()) end = bars.size() - 1;

    if (swingHigh) {
      double hi = bars.get(start).getHigh();
      int hiIdx = start;
      for (int i = start; i <= end; i++) {
        Bar2 b = bars.get(i);
        if (b.getHigh() > hi) {
          hi = b.getHigh();
          hiIdx = i;
        }
      }
      int lb = 0;
      for (int i = hiIdx - 1; i >= 0; i--) {
        if (bars.get(i).getHigh() > hi) break;
        lb++;
      }
      int rb = 0;
      for (int i = hiIdx + 1; i < bars.size(); i++) {
        if (bars.get(i).getHigh() > hi) break;
        rb++;
      }
      SwingContext sc =
          new SwingContext(
              chart.getGraphContext().getInstrument(), bars, 0, bars.size() - 1);
      return new Pivot(sc, lb, rb, hiIdx, true);
    } else {
      double lo = bars.get(start).getLow();
      int loIdx = start;
      for (int i = start; i <= end; i++) {
        Bar2 b = bars.get(i);
        if (b.getLow() < lo) {
          lo = b.getLow();
          loIdx = i;
        }
      }
      int lb = 0;
      for (int i = loIdx - 1; i >= 0; i--) {
        if (bars.get(i).getLow() < lo) break;
        lb++;
      }
      int rb = 0;
      for (int i = loIdx + 1; i < bars.size(); i++) {
        if (bars.get(i).getLow() < lo) break;
        rb++;
      }
      SwingContext sc =
          new SwingContext(
              chart.getGraphContext().getInstrument(), bars, 0, bars.size() - 1);
      return new Pivot(sc, lb, rb, loIdx, false);
    }
  }
}
