/*
 * Base for pointer handling on one JavaFX node: every event callback is a no-op for subclasses to
 * override, and the class keeps the node's cursor in an observable property. setCursor swaps a
 * plain cursor for a cached custom-tool variant when a tool is set, then updates the property on
 * the FX thread. updateCursor asks resetCursor for a cursor at the current mouse location. destroy
 * drops the node and the cache, and the queued cursor tasks check for a null node.
 */
package app.ui3;

import com.melsanex.platform.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.CursorProvider;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.databean.CustomTool;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.GestureEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.stage.Stage;

/**
 * Simple way to handle all known mouse input events
 */
public class InputHandler implements Copyable
{
  protected boolean active = false;
  protected Node node;
  protected int tolerance = 5;
  private CustomTool customTool;
  /**
   * Starts at the default cursor; listeners can bind to it through cursorProperty.
   */
  private ObjectProperty cursorProperty = new SimpleObjectProperty(Enums.Cursor.DEFAULT);
  /**
   * One RollDate per plain cursor, built on first use while a custom tool is set.
   */
  private Map cursorCache = new HashMap();

  protected InputHandler(Node node)
  {
    this.node = node;
  }

  @Override
  public void destroy()
  {
    node = null;
    cursorCache.clear();
  }

  protected Point toPoint(MouseEvent event)
  {
    // Fractional coordinates are truncated toward zero, e.g. 12.9 becomes 12.
    return new Point((int)event.getX(), (int)event.getY());
  }

  public void onScroll(ScrollEvent event) { }
  public void onScrollEnd(ScrollEvent event) { }
  public void onScrollUpdate(ScrollEvent event) { }
  public void onDetach() { }
  public void onFocusLost() { }
  public void onMousePressed(MouseEvent event) { }
  public void onMouseReleased(MouseEvent event) { }
  public void onMouseEnter(MouseEvent event) { }
  public void onMouseExit(MouseEvent event) { }
  public void onMouseDragged(MouseEvent event) { }
  public void onMouseMoved(MouseEvent event) { }
  public void onMouseClicked(MouseEvent event) { }
  public void onMouseDoubleClick(MouseEvent event) { }
  public void onMouseWheel(MouseEvent event) { }
  public void onMouseMove(MouseEvent event) { }
  public void onMouseHover(MouseEvent event) { }
  public void onReset() { }

  public int getTolerance() { return tolerance; }
  public void setTolerance(int tolerance) { this.tolerance = tolerance; }

  public Node getNode() { return node; }

  public final void setCursor(CursorProvider cursor)
  {
    // Only plain Enums.Cursor values are wrapped; other providers pass through unchanged.
    if (customTool != null && cursor instanceof com.melsanex.platform.common.Enums.Cursor)
    {
      RollDate custom = (RollDate) cursorCache.get(cursor);
      if (custom == null)
      {
        custom = new RollDate(customTool, (com.melsanex.platform.common.Enums.Cursor)cursor);
        cursorCache.put((com.melsanex.platform.common.Enums.Cursor)cursor, custom);
      }
      cursor = custom;
    }
    // The lambda needs an effectively final copy because cursor is reassigned above.
    final CursorProvider _cursor = cursor;
    UIUtil.runOnFX((Runnable) () -> {
      // When the node's window lacks focus and the mouse sits over a different main window, the
      // default cursor is shown instead of the requested one.
      if (node != null && node.getScene() != null && !node.getScene().getWindow().isFocused())
      {
        // Are we over the main window?  Show default?
        Stage topStage = UIUtil.getMainStage();
        if (topStage != null && topStage != node.getScene().getWindow())
        {
          Rectangle2D bounds = new Rectangle2D(topStage.getX(), topStage.getY(), topStage.getWidth(), topStage.getHeight());
          if (bounds.contains(UIUtil.getMouseLocation()))
          {
            cursorProperty.set(Enums.Cursor.DEFAULT);
            return;
          }
        }
      }
      cursorProperty.set(_cursor);
    });
  }

  public CursorProvider getCursor()
  {
    return (CursorProvider)cursorProperty.get();
  }

  public ObjectProperty cursorProperty()
  {
    return cursorProperty;
  }

  public CursorProvider getCursorAt(MouseEvent evt) { return Enums.Cursor.DEFAULT; }

  public void resetCursor(MouseEvent evt)
  {
    setCursor(Enums.Cursor.DEFAULT);
  }

  public void updateCursor()
  {
    UIUtil.runOnFX((Runnable) () -> {
      if (node == null) return;
      // A non-Parent node uses its parent; the event gets null as its node when that parent has no
      // scene.
      Parent np = node instanceof Parent ? (Parent) node : node.getParent();
      // resetCursor can be overridden to pick a cursor from this synthetic event; the base version
      // resets to default.
      resetCursor(UIUtil.createMouseEvent(np.getScene() == null ? null : np, UIUtil.getMouseLocation(), null));
    });
  }

  public boolean isActive() { return active; }

  public void setCustomTool(CustomTool tool) { this.customTool = tool; }

  public CustomTool getCustomTool() { return this.customTool; }

  /**
   * Subclasses may override; the base handler reports that it does not consume events.
   */
  public boolean isConsuming() { return false; }

  protected int getModifiers(GestureEvent e)
  {
    // Maps JavaFX modifier flags to AWT extended masks, e.g. Shift plus Ctrl gives SHIFT_DOWN_MASK
    // | CTRL_DOWN_MASK; the MouseEvent overload below does the same.
    int modifiers = 0;
    if (e.isShiftDown())
      modifiers |= InputEvent.SHIFT_DOWN_MASK;
    if (e.isAltDown())
      modifiers |= InputEvent.ALT_DOWN_MASK;
    if (e.isControlDown())
      modifiers |= InputEvent.CTRL_DOWN_MASK;
    if (e.isMetaDown())
      modifiers |= InputEvent.META_DOWN_MASK;
    return modifiers;
  }

  protected int getModifiers(MouseEvent e)
  {
    int modifiers = 0;
    if (e.isShiftDown())
      modifiers |= InputEvent.SHIFT_DOWN_MASK;
    if (e.isAltDown())
      modifiers |= InputEvent.ALT_DOWN_MASK;
    if (e.isControlDown())
      modifiers |= InputEvent.CTRL_DOWN_MASK;
    if (e.isMetaDown())
      modifiers |= InputEvent.META_DOWN_MASK;
    return modifiers;
  }
}
