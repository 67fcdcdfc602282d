/*
 * Resizes a stage when its edges and corners are dragged, and uses the scene cursor to record
 * which edge is active. An event filter on the stage sees every mouse event first. A move within
 * resizeMargin (10) of an edge sets the matching resize cursor, and a primary press stores the
 * screen position. Each drag then applies the pointer's movement since the last accepted step to
 * width and height, and for north and west edges to the stage position too. Nothing happens while
 * the stage is maximized.
 */
package app.ui3;

import com.melsanex.common.Util;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class WindowResizeHandler implements EventHandler
{
  double resizeMargin = 10;
  Stage stage;
  /**
   * The last non-resize cursor seen, restored when the pointer leaves the border zone.
   */
  Cursor savedCursor;
  /**
   * Screen position the next drag step is measured from. It is -1 before any primary press and
   * moves to the latest pointer position after each accepted resize.
   */
  double pressX = -1, pressY = -1;
  double lastScreenX = -1, lastScreenY = -1;

  public WindowResizeHandler(Stage stage)
  {
    this.stage = stage;
    stage.addEventFilter(MouseEvent.ANY, this);
  }

  public void onMouseEvent(MouseEvent event)
  {
    if (stage.isMaximized())
      return;

    var scene = stage.getScene();

    if (MouseEvent.MOUSE_MOVED.equals(event.getEventType()))
    {
      var x = event.getSceneX();
      var y = event.getSceneY();
      // Right and bottom thresholds: in a 400-wide scene, x above 390 counts as the east edge.
      double width = scene.getWidth() - resizeMargin;
      double height = scene.getHeight() - resizeMargin;
      var curr = scene.getCursor();

      if (!isResizeCursor(curr))
        savedCursor = curr;

      // Corners are tested before single edges, so a point near two edges gets the diagonal
      // cursor.
      if (x < resizeMargin && y < resizeMargin) // NW
        scene.setCursor(Cursor.NW_RESIZE);
      else if (x < resizeMargin && y > height) // SW
        scene.setCursor(Cursor.SW_RESIZE);
      else if (x > width && y < resizeMargin) // NE
        scene.setCursor(Cursor.NE_RESIZE);
      else if (x > width && y > height)
        scene.setCursor(Cursor.SE_RESIZE); // SE
      else if (x > width)
        scene.setCursor(Cursor.E_RESIZE); // E
      else if (x < resizeMargin)
        scene.setCursor(Cursor.W_RESIZE); // W
      else if (y > height)
        scene.setCursor(Cursor.S_RESIZE); // S
      else if (y < resizeMargin)
        scene.setCursor(Cursor.N_RESIZE); // N
      else
      {
        var old = savedCursor;
        if (old == null)
          old = Cursor.DEFAULT;

        if (old != curr)
          scene.setCursor(old);
      }
    }
    else if (MouseEvent.MOUSE_PRESSED.equals(event.getEventType()))
    {
      if (event.isPrimaryButtonDown())
      {
        pressX = event.getScreenX();
        pressY = event.getScreenY();
      }
    }
    else if (MouseEvent.MOUSE_RELEASED.equals(event.getEventType()))
    {
      // Releases that end a resize are consumed in the filter, so nodes under the border never
      // receive them.
      var cursor = scene.getCursor();

      if (!isResizeCursor(cursor))
        return;
      event.consume();
    }
    else if (MouseEvent.MOUSE_DRAGGED.equals(event.getEventType()))
    {
      // Needs the primary button and a press recorded at some point.
      if (!event.isPrimaryButtonDown() || pressX == -1 && pressY == -1)
        return;

      if (stage.isFullScreen() || stage.isMaximized())
        return;

      if (event.isStillSincePress())
        return;

      // dx and dy are measured from the last accepted step: a press at x=500 and a drag to 520
      // grow the width by 20 and move pressX to 520, so a further drag to 525 adds 5.
      lastScreenX = event.getScreenX();
      lastScreenY = event.getScreenY();
      double dx = lastScreenX - pressX;
      double dy = lastScreenY - pressY;

      var cursor = scene.getCursor();

      if (Cursor.E_RESIZE.equals(cursor))
      {
        resizeWidth(stage.getWidth() + dx);
        event.consume();
      }
      else if (Cursor.NE_RESIZE.equals(cursor))
      {
        // On north edges, moving the pointer down by dy shrinks the height by dy and moves the top
        // down by dy, so the bottom stays put; the top moves only if the new height was accepted.
        if (resizeHeight(stage.getHeight() - dy))
          moveStageY(stage.getY() + dy);

        resizeWidth(stage.getWidth() + dx);
        event.consume();
      }
      else if (Cursor.SE_RESIZE.equals(cursor))
      {
        resizeWidth(stage.getWidth() + dx);
        resizeHeight(stage.getHeight() + dy);
        event.consume();
      }
      else if (Cursor.S_RESIZE.equals(cursor))
      {
        resizeHeight(stage.getHeight() + dy);
        event.consume();
      }
      else if (Cursor.W_RESIZE.equals(cursor))
      {
        // On west edges the left side moves by dx only when the new width was accepted, and unlike
        // moveStageY there is no screen-bounds check.
        if (resizeWidth(stage.getWidth() - dx))
          stage.setX(stage.getX() + (dx));
        event.consume();
      }
      else if (Cursor.SW_RESIZE.equals(cursor))
      {
        if (resizeWidth(stage.getWidth() - dx))
          stage.setX(stage.getX() + (dx));
        resizeHeight(stage.getHeight() + dy);
        event.consume();
      }
      else if (Cursor.NW_RESIZE.equals(cursor))
      {
        if (resizeWidth(stage.getWidth() - dx))
          stage.setX(stage.getX() + (dx));

        if (resizeHeight(stage.getHeight() - dy))
          moveStageY(stage.getY() + dy);

        event.consume();
      }
      else if (Cursor.N_RESIZE.equals(cursor))
      {
        if (resizeHeight(stage.getHeight() - dy))
          moveStageY(stage.getY() + dy);

        event.consume();
      }
    }
  }

  boolean isResizeCursor(Cursor cursor)
  {
    // H_RESIZE and V_RESIZE also count as resize cursors, though this class never sets them.
    return Util.in(cursor,
        Cursor.NW_RESIZE, Cursor.SW_RESIZE, Cursor.NE_RESIZE, Cursor.SE_RESIZE,
        Cursor.E_RESIZE, Cursor.N_RESIZE, Cursor.S_RESIZE, Cursor.W_RESIZE, Cursor.H_RESIZE, Cursor.V_RESIZE);
  }

  // Only moves the stage if the new top stays within the visual bounds of its screen
  void moveStageY(double y)
  {
    try
    {
      // Checks against the first screen overlapping the stage; if no screen overlaps, the move is
      // applied unchecked.
      var s = Screen.getScreensForRectangle(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight());

      if (s.size() > 0)
      {
        var b = s.get(0).getVisualBounds();
        if (y >= b.getMinY() && y <= b.getMaxY())
          stage.setY(y);
      }
      else
        stage.setY(y);


    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  boolean resizeHeight(double y)
  {
    // Heights below the stage minimum are refused and pressY is not advanced, so the pointer
    // movement keeps adding up until the size is valid again.
    if (y >= stage.getMinHeight())
    {
      stage.setHeight(y);
      pressY = lastScreenY;
      return true;
    }
    return false;
  }

  boolean resizeWidth(double x)
  {
    // Same rule for width: a refused width leaves pressX where it was.
    if (x >= stage.getMinWidth())
    {
      stage.setWidth(x);
      pressX = lastScreenX;
      return true;
    }
    return false;
  }

  @Override
  public void handle(Event event)
  {
    // Registered for MouseEvent.ANY in the constructor, so the cast sees only mouse events.
    onMouseEvent((MouseEvent)event);
  }
}
