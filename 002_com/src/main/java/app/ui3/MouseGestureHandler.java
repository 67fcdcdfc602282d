/*
 * Routes JavaFX mouse and scroll events, by event type, to callbacks on one InputHandler target,
 * and turns press, drag and release into a drag gesture. A press stores the event. A later drag
 * that moves past the target's tolerance marks the drag as started and hands that stored press to
 * onMouseDoubleClick, and from then on each drag event goes to onMouseMoved. A release clears the
 * stored press and both gesture flags, so the next gesture starts fresh. ignoreNextExit makes the
 * next exit event be dropped, and setTarget swaps the handler that receives all of this.
 */
package app.ui3;

import com.melsanex.common.Util;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.InputEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

public class MouseGestureHandler implements EventHandler
{
  /**
   * Set once a drag passes the tolerance; cleared on release or when an event arrives with no
   * target.
   */
  private boolean dragStarted = false;
  /**
   * True when the latest press was a popup trigger, so its release does not also reach
   * onMouseDragged.
   */
  private boolean popupPressed = false;
  /**
   * One-shot flag: the next MOUSE_EXITED or MOUSE_EXITED_TARGET clears it and is not forwarded.
   */
  private boolean ignoreExit = false;
  private InputHandler target;
  /**
   * Start point of the current gesture for the tolerance check; null between gestures.
   */
  private MouseEvent pressEvent = null;

	public void dispatch(InputEvent event)
	{
		try
		{
			var t = target;
			// With no target the gesture state is reset, so a target set later does not start
			// mid-drag.
			if (t == null)
			{
				dragStarted = false;
				pressEvent = null;
				return;
			}
	
			if (MouseEvent.MOUSE_CLICKED.equals(event.getEventType()))
			{
				MouseEvent ev = (MouseEvent)event;
				if (t.getNode() != null)
					t.getNode().requestFocus();
				// Single clicks stop here, only a non-popup double click reaches onMouseClicked,
				// and three or more clicks do nothing.
				if (ev.getClickCount() == 1)
					return;// single
				else if (ev.getClickCount() == 2 && !ev.isPopupTrigger())
					t.onMouseClicked(ev);
				return;
			}
	
			if (MouseEvent.DRAG_DETECTED.equals(event.getEventType()))
				return;
	
			if (MouseEvent.MOUSE_DRAGGED.equals(event.getEventType()))
			{
				MouseEvent ev = (MouseEvent)event;
				if (!dragStarted)
				{
					// If no press was recorded, this first drag event becomes the start point and
					// is not forwarded.
					if (pressEvent == null)
					{
						pressEvent = ev;
						return;
					}
					// the drag only starts once the pointer moves beyond the target's tolerance
					int dx = (int)Math.abs(ev.getX() - pressEvent.getX());
					int dy = (int)Math.abs(ev.getY() - pressEvent.getY());
					int tolerance = t.getTolerance();
					// With tolerance 3, a move from x=10 to x=14 gives dx 4 and starts the drag; a
					// tolerance of 0 starts it on the first drag after the press.
					if (dx > tolerance || dy > tolerance || tolerance == 0)
					{
						dragStarted = true;
						try
            {
							t.onMouseDoubleClick(pressEvent);
            }
            catch(Exception ex)
            {
              ex.printStackTrace();
            }
					}
				}
				if (dragStarted)
					try
          {
						t.onMouseMoved(ev);
          }
          catch(Exception ex)
          {
            ex.printStackTrace();
          }
				return;
			}
	
			if (MouseEvent.MOUSE_ENTERED.equals(event.getEventType()))
			{
				t.onMousePressed((MouseEvent)event);
				return;
			}
	
			if (MouseEvent.MOUSE_ENTERED_TARGET.equals(event.getEventType()))
			{
				t.onMousePressed((MouseEvent)event);
				return;
			}
	
			if (MouseEvent.MOUSE_EXITED.equals(event.getEventType()))
			{
				if (ignoreExit)
        {
          ignoreExit = false;
          return;
        }
				t.onMouseReleased((MouseEvent)event);
				return;
			}
	
			if (MouseEvent.MOUSE_EXITED_TARGET.equals(event.getEventType()))
			{
	      if (ignoreExit)
        {
          ignoreExit = false;
          return;
        }
				t.onMouseReleased((MouseEvent)event);
				return;
			}
	
			if (MouseEvent.MOUSE_MOVED.equals(event.getEventType()))
			{
				t.onMouseHover((MouseEvent)event);
				return;
			}
	
			if (MouseEvent.MOUSE_PRESSED.equals(event.getEventType()))
			{
				MouseEvent ev = (MouseEvent)event;
				pressEvent = ev;
				popupPressed = false;
				if (t.getNode() != null)
					t.getNode().requestFocus();
        if (ev.isPopupTrigger())
        {
          popupPressed = true;
          t.onMouseMove(ev);
        }
        else
          t.onMouseEnter(ev);
				return;
			}
	
			// onMouseExit always runs first. A finished drag then goes to onMouseWheel, and a
			// plain release after a non-popup press goes to onMouseDragged. A popup-trigger
			// release also calls onMouseMove, except on macOS.
			if (MouseEvent.MOUSE_RELEASED.equals(event.getEventType()))
			{
				MouseEvent ev = (MouseEvent)event;
				t.onMouseExit(ev);
	
				pressEvent = null;
				
				var doMove = false;
				
				if (dragStarted)
        {
          try
          {
            t.onMouseWheel(ev);
          }
          catch(Exception ex)
          {
            ex.printStackTrace();
          }
          
          if (ev.isPopupTrigger())
            doMove = true;
        }
        else if (ev.isPopupTrigger())
        {
          doMove = true;
        }
        else if (!popupPressed)
          t.onMouseDragged(ev);
        

        if (doMove && !Util.isMacOSX())
        {
          t.onMouseMove(ev);
        }

        // Consuming the release and clearing both flags ends the gesture whatever branch ran.
        ev.consume();  
        dragStarted = false;
        popupPressed = false;
        return;
			}
	
			if (ScrollEvent.SCROLL.equals(event.getEventType()))
			{
				ScrollEvent ev = (ScrollEvent)event;
				t.onScrollUpdate(ev);
				return;
			}
	
			if (ScrollEvent.SCROLL_STARTED.equals(event.getEventType()))
			{
				ScrollEvent ev = (ScrollEvent)event;
				t.onScroll(ev);
				return;
			}
	
			if (ScrollEvent.SCROLL_FINISHED.equals(event.getEventType()))
			{
				ScrollEvent ev = (ScrollEvent)event;
				t.onScrollEnd(ev);
				return;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setTarget(InputHandler the_target)
	{
		try
		{
			// Passing the current target does nothing; otherwise the old target gets onFocusLost
			// before the swap and the new one gets onDetach after it, and exceptions from either
			// are printed, not thrown.
			if (target == the_target)
				return;
			if (target != null && target != the_target)
				target.onFocusLost();
			target = the_target;
			if (target != null)
				target.onDetach();
		}
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
	}

  public InputHandler getTarget()
  {
    return target;
  }

  public void ignoreNextExit()
  {
    this.ignoreExit = true;
  }

	@Override
	public void handle(Event event)
	{
		// The cast is unchecked, so only InputEvent types can be registered with this handler.
		dispatch((InputEvent)event);
	}
}
