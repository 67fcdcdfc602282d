/*
 * Builds a panel's title bar: a label plus a toolbar whose last button sets the given property to
 * false, so whoever observes that property can hide the panel. In horizontal orientation the label
 * sits left of the toolbar and stretches across the row. In vertical orientation the toolbar is on
 * top and a VerticalTitle stretches down the column beneath it. The extra nodes a caller passes go
 * in the toolbar ahead of the close button.
 */
package app.replay;

import com.melsanex.common.Enums;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ClosablePanel extends BorderPane implements Refreshable {
  public ClosablePanel(String title, BooleanProperty property) {
    this(title, Orientation.HORIZONTAL, property);
  }

  public ClosablePanel(String title, List nodes, BooleanProperty property) {
    this(title, Orientation.HORIZONTAL, nodes, property);
  }

  public ClosablePanel(String title, Orientation orientation, BooleanProperty property) {
    // A fresh list is passed because the main constructor adds the close button to whatever list
    // it is given.
    this(title, orientation, new ArrayList(), property);
  }

  public ClosablePanel(String title, Orientation orientation, List nodes, BooleanProperty property) {
    // Changes the caller's list: the close button is added last, so it always appears after any
    // nodes the caller supplied.
    nodes.add(createIconButton(Enums.Icon.CLOSE, "CLOSE_PANEL", (EventHandler<ActionEvent>) e -> property.set(false)));
    var toolbar = new ToolBar(((List<Node>) nodes).toArray(new Node[0]));
    // With only the close button present, a minimum width of 24 keeps the toolbar from being
    // squeezed out by the growing label.
    if (nodes.size() == 1) toolbar.setMinWidth(24);
    if (orientation == Orientation.VERTICAL) {
      var label = new VerticalTitle(this, title);
      label.setMinHeight(USE_PREF_SIZE);
      label.setMaxHeight(Double.MAX_VALUE);
      VBox.setVgrow(label, Priority.ALWAYS);
      var vbox = new VBox(toolbar, label);
      vbox.setAlignment(Pos.TOP_CENTER);
      setCenter(vbox);
    } else {
      var label = createLabel(getString(title));
      // A minimum width of 0 lets the title shrink below its text width, so the toolbar keeps its
      // space when the bar is narrow.
      label.setMinWidth(0);
      label.setMaxWidth(Double.MAX_VALUE);
      HBox.setHgrow(label, Priority.ALWAYS);
      HBox.setMargin(label, createInsets(0, 0, 0, 5));
      var hbox = new HBox(label, toolbar);
      hbox.setAlignment(Pos.CENTER_LEFT);
      setCenter(hbox);
    }
  }
}
