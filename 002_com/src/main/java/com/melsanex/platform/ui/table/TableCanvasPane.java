/*
 * Shows a table's Renderable model on a Canvas borrowed from a static pool while the pane is in a
 * scene and visible, and returns the canvas when the pane leaves or hides. Mouse and scroll events
 * go to a MouseGestureHandler aimed at the model's tooltip. A redraw is either posted as a
 * replaceable high-priority task or delayed by the model's layer, and both routes end in
 * redrawNow, which sizes the model to the pane and paints through the canvas's FXGraphics2D.
 * setModel must run before the pane is shown or resized, since those paths call the model
 * unchecked.
 */
package com.melsanex.platform.ui.table;

import app.ui3.InputHandler;
import app.ui3.KeyEventReceiver;
import app.ui3.MouseGestureHandler;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.common.Globals;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorProvider;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.databean.cell.UIUpdater.Task;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;

public class TableCanvasPane extends Pane implements KeyEventReceiver, Refreshable, Copyable
{
  /**
   * Shared by every pane; all access synchronizes on the list itself.
   */
  protected static List canvasPool = new ArrayList();

  /**
   * redrawPending lets an already queued redrawTask skip its work when another paint has already
   * run since the task was posted.
   */
  protected boolean destroyed = false, redrawPending = false, waitCursorShown = false;
  protected Renderable model;
  protected MouseGestureHandler mouseHandler;
  protected FXGraphics2D graphics;
  protected Canvas canvas;
  @SuppressWarnings("unchecked")
  protected ObjectProperty<CursorProvider> cursorProvider = new SimpleObjectProperty<>();

  public TableCanvasPane()
  {
    mouseHandler = new MouseGestureHandler();
    addEventHandler(javafx.scene.input.MouseEvent.ANY, mouseHandler);
    addEventHandler(ScrollEvent.ANY, mouseHandler);
    sceneProperty().addListener((ChangeListener) (obs, ov, nv) -> {
      // While the UI is paused and a canvas is held, scene changes are ignored, so the canvas is
      // kept.
      if (UIUtil.isPaused() && canvas != null)
        return;
      if ((Scene)nv == null)
      {
        detachCanvas();
      }
      else
      {
        attachCanvas();
        model.onClose();
        requestRedraw(true);
      }
    });
    visibleProperty().addListener((ChangeListener)(obs,ov,nv) -> { if ((boolean)nv) { attachCanvas(); model.onClose(); requestRedraw(true); } else detachCanvas(); });
    // The cursor update is deferred to the UI thread and picks the provider's variant for the dark
    // or light theme.
    cursorProvider.addListener((ChangeListener) (ov, ol, nv) -> UIUtil.runLater(() -> setCursor(nv == null ? null : ((CursorProvider)nv).get(isDarkTheme()))));
  }

  private boolean isDarkTheme() { return (model == null ? UIUtil.darkMode : model.isDarkMode()); }

  public Renderable getModel() { return model; }

  public void setModel(Renderable model)
  {
    cursorProvider.unbind();
    this.model = model;
    mouseHandler.setTarget(model.getTooltip());
    if (model.getValueProperty() != null)
      cursorProvider.bind(model.getValueProperty());
  }

  public CursorProvider getCursorProvider() { return cursorProvider.get(); }

  @Override
  public void setWaitCursor(boolean flag)
  {
    // Repeating the current state does nothing, so a burst of identical calls posts no UI work.
    if (flag == waitCursorShown) return;
    waitCursorShown = flag;
    UIUtil.runOnUIThread((Runnable) () -> setCursor(waitCursorShown ? Cursor.WAIT.get(isDarkTheme()) : (getCursorProvider() == null ? null : getCursorProvider().get(isDarkTheme()))));
  }

  @Override
  public void destroy()
  {
    // Makes destroy idempotent, so handlers are removed and the canvas is released at most once.
    if (destroyed) return;
    destroyed = true;
    mouseHandler.setTarget(null);
    cursorProvider.unbind();
    removeEventHandler(javafx.scene.input.MouseEvent.ANY, mouseHandler);
    removeEventHandler(ScrollEvent.ANY, mouseHandler);
    detachCanvas();
  }

  public void requestRedraw(boolean now)
  {
    redrawPending = true;
    // With now set, or with a layer of zero or less, the task is posted at high priority and
    // replaces any pending copy. Otherwise the redraw is submitted after a delay given by the
    // layer.
    if (now || model.getLayer() <= 0)
    {
      UIUpdater.postAndReplaceHighPriority(redrawTask);
    }
    else
      Globals.submitUpdateDelayed(deferredRedraw, model.getLayer());
  }

  public void redraw() { redrawNow(); }

  @Override
  public void resize(double width, double height)
  {
    super.resize(width, height);
    model.onClose();
    // Resizing paints synchronously rather than queuing, so the model is re-laid out at the new
    // size at once.
    redrawNow();
  }

  @Override
  public void handleMouseEvent(javafx.scene.input.MouseEvent e)
  {
    InputHandler ih = (mouseHandler == null ? null : mouseHandler.getTarget());
    if (ih != null) ih.resetCursor(e);
  }

  protected UIUpdater.Task redrawTask = () -> {  if (!redrawPending) return; redrawNow();  };

  /**
   * The delayed runnable hops back to the UI thread and still goes through redrawTask, so the
   * pending check applies there too.
   */
  protected Runnable deferredRedraw = () -> { UIUtil.runLater(() -> redrawTask.doUpdate()); };

  private void redrawNow()
  {
    Renderable targ = model;
    FXGraphics2D fxG = graphics;
    // Fields are read into locals once; painting is skipped when destroyed, detached, modelless,
    // off-scene or hidden.
    if (destroyed || fxG == null || targ == null || targ.isDestroyed() || getScene() == null || !isVisible()) return;
    // The finally block clears redrawPending even when painting throws, so tasks queued before
    // this paint become no-ops.
    try
    {
      targ.setSize(getWidth(), getHeight());
      targ.paint(fxG);
    }
    catch (Exception ex) { ex.printStackTrace(); }
    finally { redrawPending = false; }
  }

  private void attachCanvas()
  {
    // Already attached: the current canvas and graphics are kept.
    if (canvas != null) return;
    canvas = acquireCanvas(getWidth(), getHeight());
    graphics = new FXGraphics2D(canvas.getGraphicsContext2D(), this);
    // Need to unbind since this is a shared ressource
    canvas.cursorProperty().unbind();
    canvas.widthProperty().unbind();
    canvas.heightProperty().unbind();
    // A pooled canvas may still carry another pane's bindings, hence the unbinds above. These
    // bindings keep its size and cursor in step with this pane.
    canvas.cursorProperty().bind(cursorProperty());
    canvas.widthProperty().bind(widthProperty());
    canvas.heightProperty().bind(heightProperty());
    // Fills with a dark or light gray to match the theme before the first model paint.
    graphics.setColor(UIUtil.darkMode ? UIUtil.gray(20) : UIUtil.gray(240));
    graphics.fillRectangle(0,0, getWidth(), getHeight());
    UIUtil.runOnUIThread(() -> getChildren().setAll(canvas));
  }

  private void detachCanvas()
  {
    if (canvas == null) return;
    // The canvas goes back to the pool before its graphics wrapper is disposed and the children
    // are cleared.
    releaseCanvas(canvas);
    canvas = null;
    if (graphics != null) graphics.dispose();
    graphics = null;
    UIUtil.runOnUIThread(() -> getChildren().clear());
  }

  /**
   * Picks the pooled canvas whose width is closest to w, keeping the earlier one on ties, then
   * resizes it to w by h. For pool widths 100 and 300 and a request of 250, the 300 canvas wins
   * (50 vs 150). Height plays no part in the choice, and an empty pool yields a new canvas.
   */
  public static Canvas acquireCanvas(double w, double h)
  {
    synchronized (canvasPool)
    {
      Canvas c = null;
      for (Object oc : canvasPool)
      {
        if (c == null)
          c = (Canvas)oc;
        else
        {
          if (Math.abs(w - ((Canvas)oc).getWidth())  < Math.abs(w - c.getWidth()))
            c = (Canvas)oc;
        }
      }
      if (c == null)
        c = new Canvas(w, h);
      else
      {
        canvasPool.remove(c);
        c.setWidth(w);
        c.setHeight(h);
      }
      return c;
    }
  }

  public static void releaseCanvas(Canvas c)
  {
    // Unbinding first lets the next owner bind the properties afresh.
    c.cursorProperty().unbind();
    c.widthProperty().unbind();
    c.heightProperty().unbind();
    synchronized (canvasPool) { canvasPool.add(c); }
  }
}
