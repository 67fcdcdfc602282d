/*
 * Shows a MenuComponent inside a JavaFX Pane. The pane paints it onto a borrowed Canvas that is
 * attached when the pane enters a scene or becomes visible and handed back when it leaves or
 * hides. Mouse and scroll events reach the table's mouse target through a MouseDispatcher, and the
 * table's cursor info is mirrored onto the pane. requestUpdate marks a paint as pending and runs
 * it on the FX thread, either at once with coalescing or after the table's update delay. setTable
 * must precede scene, visibility and resize events, which call into the table.
 */
package com.melsanex.platform.ui.table;

import com.melsanex.common.Enums$Cursor;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorInfo;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.databean.cell.UIUpdater$Task;
import com.melsanex.platform.ui.util.BusyIndicator;
import com.melsanex.platform.ui.util.MouseDispatcher;
import com.melsanex.platform.ui.util.MouseEventHandler;
import com.melsanex.platform.ui.util.MouseTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.canvas.Canvas;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;

/**
 * Pane that paints a table onto a canvas taken from a shared pool.
 */
public class TablePane extends Pane implements Destroyable, BusyIndicator, MouseEventHandler
{
 /**
  * Canvases released by every pane; each access synchronizes on the list itself.
  */
 protected static List canvasPool = new ArrayList();

 protected boolean destroyed = false;
 /**
  * Set by requestUpdate and cleared after a paint attempt, so a queued update that finds it false
  * skips painting.
  */
 protected boolean updatePending = false;
 protected volatile boolean busy = false;

 protected MenuComponent table;
 protected MouseDispatcher mouseHandler;
 protected FXGraphics2D graphics;
 protected Canvas canvas;
 protected ObjectProperty<CursorInfo> cursorInfoProperty = new SimpleObjectProperty<CursorInfo>();

 public TablePane()
 {
   mouseHandler = new MouseDispatcher();
   addEventHandler(MouseEvent.ANY, mouseHandler);
   addEventHandler(ScrollEvent.ANY, mouseHandler);
   sceneProperty().addListener( (obs, oldVal, newVal) ->
   {
     // When canvases are retained, a pane that already holds one keeps it across scene changes.
     if (UIUtil.isCanvasRetained() && canvas != null) return;
     if (newVal == null)
       detachCanvas();
     else
     {
       attachCanvas();
       // A freshly attached canvas gets its layout invalidated and an immediate update queued.
       table.invalidateLayout();
       requestUpdate(true);
     }
   });
   visibleProperty().addListener( (obs, oldVal, newVal) ->
   {
     if (newVal)
     {
       attachCanvas();
       table.invalidateLayout();
       requestUpdate(true);
     }
     else
       detachCanvas();
   });

   cursorInfoProperty.addListener((obs, oldVal, newVal)-> UIUtil.runLater(()->
   {
     // The cursor is applied later on the FX thread, in the variant for a dark or light
     // background.
     setCursor(newVal == null ? null : newVal.get(isDarkBackground()));
   }));
 }

 private boolean isDarkBackground()
 {
   // Before setTable, the global dark-mode flag decides.
   return table == null ? UIUtil.darkMode : table.isDarkBackground();
 }

 public MenuComponent getTable()
 {
   return table;
 }

 public void setTable(MenuComponent table)
 {
   // Unbound first so the property stops following the previous table; a table without cursor info
   // leaves it unbound.
   cursorInfoProperty.unbind();
   this.table = table;
   mouseHandler.setTarget(table.getMouseTarget());
   if (table.cursorInfoProperty() != null)
     cursorInfoProperty.bind(table.cursorInfoProperty());
 }

 public CursorInfo getCursorInfo()
 {
   return cursorInfoProperty.get();
 }

 @Override
 public void setBusy(boolean busy)
 {
   if (busy == this.busy) return;
   this.busy = busy;
   UIUtil.runOnFxThread(()-> 
   { 
     CursorInfo cursor = getCursorInfo();
     // While busy the wait cursor shows; afterwards the table's cursor info returns, or the
     // default cursor when there is none.
     setCursor(this.busy ? Enums$Cursor.WAIT.get(isDarkBackground()) : cursor == null ? null : cursor.get(isDarkBackground()));               
   });
 }

 @Override
 public void destroy()
 {
   if (destroyed) return;
   destroyed = true;
   mouseHandler.setTarget(null);
   cursorInfoProperty.unbind();
   removeEventHandler(MouseEvent.ANY, mouseHandler);
   removeEventHandler(ScrollEvent.ANY, mouseHandler);
   detachCanvas();
 }
 
 public void requestUpdate(boolean immediate)
 {
   updatePending = true;
   // Only one immediate task can be outstanding, and its flag is reset before it runs, so requests
   // during a paint queue another. Delayed requests schedule updateRunnable, which hops to the FX
   // thread.
   if (immediate || table.getUpdateDelay() <= 0)
   {
     if (updateQueued.compareAndSet(false, true))
       Platform.runLater( ()->
       {  
         updateQueued.set(false);
         updateTask.doUpdate();
       });
   }
   else
     LocaleSupport.schedule(updateRunnable, table.getUpdateDelay());
 }

 public void update()
 {
   paint();
 }

 @Override
 public void resize(double width, double height)
 {
   super.resize(width, height);
   table.invalidateLayout();
   paint();
 }

 @Override
 public void handleMouse(MouseEvent event)
 {
   MouseTarget h = mouseHandler == null ? null : mouseHandler.getTarget();
   if (h != null) h.processMouseEvent(event);
 }

 private void paint()
 {
   MenuComponent table = this.table;
   FXGraphics2D g = this.graphics;
   // When painting is skipped, updatePending stays set; the finally below runs only once painting
   // starts.
   if (destroyed || g == null || table == null || table.isDestroyed() || getScene() == null || !isVisible()) return;
   try
   {
     table.setSize(getWidth(), getHeight());
     table.paint(g);
   }
   catch (Exception e) { e.printStackTrace(); }
   finally { updatePending = false; }
 }

 private void attachCanvas()
 {
   // A pane holds at most one canvas.
   if (canvas != null) return;
   canvas = obtainCanvas(getWidth(), getHeight());
   graphics = new FXGraphics2D(canvas.getGraphicsContext2D(), this);

   canvas.cursorProperty().unbind();
   canvas.widthProperty().unbind();
   canvas.heightProperty().unbind();
   canvas.cursorProperty().bind(cursorProperty());
   canvas.widthProperty().bind(widthProperty());
   canvas.heightProperty().bind(heightProperty());     

   graphics.setColor(UIUtil.darkMode ? UIUtil.gray(20) : UIUtil.gray(240));
   graphics.fillRect2D(0, 0, getWidth(), getHeight());

   UIUtil.runOnFxThread( ()-> getChildren().setAll(canvas));
 }

 private void detachCanvas()
 {
   if (canvas == null) return;
   releaseCanvas(canvas);
   canvas = null;
   if (graphics != null) graphics.dispose();
   graphics = null;
   UIUtil.runOnFxThread( ()-> getChildren().clear());
 }
 
 /**
  * Takes the pooled canvas whose width is closest to w, with ties keeping the earlier one. Pool
  * widths 300, 520 and 800 with w 500 pick 520. The chosen canvas leaves the pool and is resized
  * to w by h; an empty pool creates a new one.
  */
 public static Canvas obtainCanvas(double w, double h)
 {
   synchronized(canvasPool)
   {
     // Find the best match based on the width
     Canvas canvas = null;
     for (Object c : canvasPool)
     {
       Canvas can = (Canvas) c;
       if (canvas == null)
         canvas = can;
       else if (Math.abs(w - can.getWidth()) < Math.abs(w - canvas.getWidth()))
         canvas = can;
     }
     if (canvas == null)
       canvas = new Canvas(w, h);
     else
     {
       canvasPool.remove(canvas);
       canvas.setWidth(w);
       canvas.setHeight(h);
     }
     return canvas;
   }   
 }
 
 public static void releaseCanvas(Canvas c)
 {
   // Unbind any observable properties
   c.cursorProperty().unbind();
   // Bindings are dropped so a pooled canvas no longer follows its previous pane.
   c.widthProperty().unbind();
   c.heightProperty().unbind();   
   synchronized(canvasPool) { canvasPool.add(c); }
 }

 protected UIUpdater$Task updateTask = ()-> { if (!updatePending) return; paint(); };
 protected Runnable updateRunnable = ()-> UIUtil.runLater(()-> updateTask.doUpdate());
 private final AtomicBoolean updateQueued = new AtomicBoolean();

}
