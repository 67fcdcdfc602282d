/*
 * Title bar panel that shows caller-supplied buttons plus a close button in a toolbar. Closing
 * only sets the given BooleanProperty to false, so whoever listens to that property must hide the
 * panel. Horizontal layout puts the translated title left of the toolbar. Vertical layout stacks
 * the toolbar above a RotatedLabel that paints the title sideways.
 */
package app.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/** A panel with a close button and the option of horizontal or vertical orientation */
public class ClosablePanel extends BorderPane implements Refreshable
{
  /**
   * Defaults to horizontal orientation with no extra buttons.
   */
  public ClosablePanel(String title, BooleanProperty action)
  {
    this(title, Orientation.HORIZONTAL, action);
  }

  public ClosablePanel(String title, List<Node> buttons, BooleanProperty action)
  {
    this(title, Orientation.HORIZONTAL, buttons, action);
  }

  public ClosablePanel(String title, Orientation orientation, BooleanProperty action)
  {
    this(title, orientation, new ArrayList<Node>(), action);
  }

  public ClosablePanel(String title, Orientation orientation, List<Node> buttons, BooleanProperty action)
  {
    // Appends to the caller's list, so it must be modifiable; a list from Arrays.asList or List.of
    // would throw UnsupportedOperationException here.
    buttons.add(createIconButton(Enums.Icon.CLOSE, "CLOSE_PANEL", (e) -> { action.set(false); }));

    ToolBar tb = new ToolBar(buttons.toArray(new Node[0]));
    // Size 1 means only the close button is present, and a 24-pixel minimum keeps it from
    // collapsing.
    if (buttons.size() == 1) tb.setMinWidth(24);

    if (orientation == Orientation.VERTICAL)
    {
      // The untranslated key is passed on; RotatedLabel translates it through this panel each time
      // it paints.
      RotatedLabel label = new RotatedLabel(this, title);
      label.setMinHeight(Double.NEGATIVE_INFINITY);
      // Unbounded max height with ALWAYS vgrow lets the label fill all height below the toolbar.
      label.setMaxHeight(Double.MAX_VALUE);
      VBox.setVgrow(label, Priority.ALWAYS);

      VBox vb = new VBox(tb, label);
      vb.setAlignment(Pos.TOP_CENTER);
      setCenter(vb);
    }
    else
    {
      Label label = createLabel(translate(title));
      // Zero min width lets the label shrink first, so the toolbar stays visible when the panel is
      // narrow.
      label.setMinWidth(0);
      label.setMaxWidth(Double.MAX_VALUE);
      HBox.setHgrow(label, Priority.ALWAYS);
      HBox.setMargin(label, createInsets(0, 0, 0, 5));
      HBox hb = new HBox(label, tb);
      hb.setAlignment(Pos.CENTER_LEFT);
      setCenter(hb);
    }
  }

}
