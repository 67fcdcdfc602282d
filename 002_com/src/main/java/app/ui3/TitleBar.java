/*
 * Builds a custom window title bar as an HBox: the stage icon, a label bound to the stage title,
 * optional compact, minimize and maximize buttons, and a close button at the end. Pressing and
 * dragging on the bar or its label moves the stage. The pointer's offset from the stage's top-left
 * corner is kept in dragOffsetX and dragOffsetY while dragging is set. Releasing within 5 pixels
 * of a screen's top edge maximizes the stage on that screen. Dragging a maximized stage away from
 * that edge restores it and moves the pointer back over the bar with a Robot. Listeners on the
 * stage's maximized, full-screen, compact and icon properties keep the button graphics and the
 * children up to date.
 */
package app.ui3;

import com.melsanex.platform.ui.util.ThemedStage;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import app.ui.ChartWindow;
import com.melsanex.platform.ui.console.ConsoleWindow;

import java.awt.Robot;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.text.TextAlignment;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class TitleBar extends HBox implements Refreshable
{
  private Button closeButton;
  private Button maximizeButton;
  private Button minimizeButton;
  private Button compactButton;
  private Node iconNode;
  private Label titleLabel;
  private Stage stage;
  private double dragOffsetX = 0;
  private double dragOffsetY = 0;
  private boolean dragging = false;
  /**
   * Cleared for non-maximizable stages; it gates double-click maximize, edge snapping and
   * drag-to-restore.
   */
  private boolean maximizeEnabled = true;
  private boolean minimizable, maximizable;

  public TitleBar(Stage stage, boolean minimizable, boolean maximizable)
  {
    setAlignment(Pos.CENTER_LEFT);
    this.minimizable = minimizable;
    this.maximizable = maximizable;
    this.stage = stage;

    if (!maximizable)
      maximizeEnabled = false;

    closeButton = createButton(Icon.CLOSE, e->stage.close());
    closeButton.setFocusTraversable(false);
    closeButton.getStyleClass().add("title-button");
    maximizeButton = createButton(Icon.MAXIMIZE,
      e->
      {
        // On macOS the button toggles full screen instead of maximized; listeners on both
        // properties update the same graphic.
        if (Util.isMacOSX())
          stage.setFullScreen(!stage.isFullScreen());
        else
          stage.setMaximized(!stage.isMaximized());
      });
    maximizeButton.setFocusTraversable(false);
    maximizeButton.getStyleClass().add("title-button");
    maximizeButton.setGraphic(stage.isMaximized() ? Icon.RESTORE.graphic() : Icon.MAXIMIZE.graphic());
    
    stage.maximizedProperty().addListener((ChangeListener<Boolean>)(o, old, v)->maximizeButton.setGraphic(v ? Icon.RESTORE.graphic() : Icon.MAXIMIZE.graphic()));
    stage.fullScreenProperty().addListener((ChangeListener<Boolean>)(o, old, v)->maximizeButton.setGraphic(v ? Icon.RESTORE.graphic() : Icon.MAXIMIZE.graphic()));

    minimizeButton = createButton(Icon.MINIMIZE, e->stage.setIconified(true));
    minimizeButton.setFocusTraversable(false);
    minimizeButton.getStyleClass().addAll("title-button");

    compactButton = createButton(Icon.COMPACT, e->
    {
      // Flips the frame's compact property; the listener added below swaps the icon to match.
      var wf = ((WindowFrame)stage);
      wf.compactProperty().set(!wf.compactProperty().get());
    });
    compactButton.setFocusTraversable(false);
    compactButton.getStyleClass().add("title-button");

    var showCompact = stage instanceof ConsoleWindow || stage instanceof ChartWindow;
      if (showCompact)
        UIUtil.runLater(()->{
        var wf = ((WindowFrame)stage);
        compactButton.setGraphic(wf.isCompact() ? Icon.UNCOMPACT.graphic() : Icon.COMPACT.graphic());
        wf.compactProperty().addListener((ChangeListener<Boolean>)(o, old, v)->compactButton.setGraphic(v ? Icon.UNCOMPACT.graphic() : Icon.COMPACT.graphic()));
      });

    titleLabel = new Label(stage.getTitle());
    titleLabel.setMaxWidth(Double.POSITIVE_INFINITY);
    titleLabel.setMaxHeight(Double.POSITIVE_INFINITY);
    // The binding follows later title changes; the constructor argument only supplies the first
    // text.
    titleLabel.textProperty().bind(stage.titleProperty());
    titleLabel.setTextAlignment(TextAlignment.CENTER);
    titleLabel.setAlignment(Pos.CENTER);
    titleLabel.getStyleClass().addAll("title-label");

    iconNode = ThemedStage.defaultIcon();  

    // A null icon property falls back to the default icon, both here and when the listener later
    // sees null.
    if (stage instanceof ThemedStage)
    {
      var ts = ((ThemedStage)stage);
      if (ts.getIconProperty().get() != null)
      	iconNode = ts.getIconProperty().get();  
      
      ts.getIconProperty().addListener((ChangeListener<Node>)(o, old, v)->{
        if (v != null)
          iconNode = v;
        else
          iconNode = ThemedStage.defaultIcon();  
        updateChildren();
      });
    }

    HBox.setHgrow(titleLabel, Priority.ALWAYS);

    setOnMousePressed(e->beginDrag(e));
    setOnMouseReleased(this::handleRelease);
    setOnMouseDragged(this::dragWindow);
    setOnMouseDragReleased(this::endDrag);
    titleLabel.setOnMousePressed(e->beginDrag(e));
    titleLabel.setOnMouseDragged(this::dragWindow);
    titleLabel.setOnMouseDragReleased(this::endDrag);
    titleLabel.setOnMouseReleased(this::handleRelease);
    // A primary-button double click toggles maximize when maximizeEnabled is set, and clears
    // dragging.
    titleLabel.setOnMouseClicked(e->{
      if (e.getButton().equals(MouseButton.PRIMARY))
      {
        if (e.getClickCount() == 2)
        {
          if (maximizeEnabled)
          {
            stage.setMaximized(!stage.isMaximized());
            dragging = false;
            e.consume();
          }
        }
      }
    });
    updateChildren();
  }

  /**
   * Rebuilds the children in a fixed order: icon, label, compact (ConsoleWindow or ChartWindow
   * only), minimize and maximize per the constructor flags, then close last.
   */
  private void updateChildren()
  {
    var compactAllowed = stage instanceof ConsoleWindow || stage instanceof ChartWindow;
    HBox.setMargin(iconNode, insets(0,5,0,5));
    var children = Util.<Node>list(iconNode, titleLabel);
    if (compactAllowed)
      children.add(compactButton);
    if (minimizable)
      children.add(minimizeButton);
    if (maximizable)
      children.add(maximizeButton);
    children.add(closeButton);

    getChildren().setAll(children);
  }

  /** Lays the title bar out again, for a stage whose icon or buttons changed after it was built. */
  public void redecorate()
  {
    updateChildren();
  }

  /**
   * Ignores multi-click presses so a double click does not restart a drag. The offset is the stage
   * corner minus the pointer: a stage at x=100 with the pointer at 130 gives -30.
   */
  private void beginDrag(MouseEvent event)
  {
    if (event.getClickCount() > 1)
      return;
    
    dragOffsetX = stage.getX() - event.getScreenX();
    dragOffsetY = stage.getY() - event.getScreenY();
    dragging = true;
    event.consume();
  }

  private void endDrag(MouseEvent event)
  {
    dragging = false;
    if (maximizeEnabled && isOnScreenEdge(event))
      stage.setMaximized(true);
    event.consume();
  }

  /**
   * Like endDrag, except that multi-click releases are left alone, so the second release of a
   * double click does not snap the window.
   */
  private void handleRelease(MouseEvent event)
  {
    if (event.getClickCount() > 1)
      return;
    dragging = false;
    if (maximizeEnabled && isOnScreenEdge(event))
      stage.setMaximized(true);
    event.consume();
  }
  
  private void dragWindow(MouseEvent event)
  {
    // A drag with no drag in progress starts one here and does not move the stage on this event.
    if (!dragging)
    {
      beginDrag(event);
      return;
    }
    
    // Dragging a maximized window restores it and keeps the pointer over the title bar
    if (maximizeEnabled && stage.isMaximized() && !isOnScreenEdge(event))
    {
      stage.setMaximized(false);
      try
      {
        var r = new Robot();
        // Puts the pointer at the horizontal center of the restored stage, 5 pixels below half the
        // bar's height, and recomputes the offsets from that point.
        int x = (int)(stage.getX()+stage.getWidth()/2d);
        int y = (int)(stage.getY()+getHeight()/2d)+5;
        r.mouseMove(x, y);
        dragOffsetX = stage.getX() - x;
        dragOffsetY = stage.getY() - y;
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }
    // The new position is the pointer plus the offset: an offset of -30 with the pointer at 250
    // moves the stage to x=220.
    stage.setX(event.getScreenX() + dragOffsetX);
    stage.setY(event.getScreenY() + dragOffsetY);
    event.consume();
  }

  // Maximizes the stage on the screen whose top edge the pointer is near
  private boolean isOnScreenEdge(MouseEvent event)
  {
    // Only screens overlapping the stage are checked. The pointer must be inside one and less than
    // 5 pixels from its top; a screen top of 0 and a pointer y of 3 qualifies.
    var w = new Rectangle2D(stage.getX(), stage.getY(), stage.getWidth(), stage.getHeight());
    for(var s : Screen.getScreensForRectangle(w))
    {
      var b = s.getBounds();
      if (b.contains(event.getScreenX(), event.getScreenY()))
      {
        if (Math.abs(b.getMinY()-event.getScreenY()) < 5)
        {
          stage.setMaximized(true);
          stage.setX(b.getMinX());
          stage.setY(b.getMinY());
          return true;
        }
      }
    }
    // The pointer is on no overlapping screen or too far from the top, and the stage is left
    // unchanged.
    return false;
  }
}
