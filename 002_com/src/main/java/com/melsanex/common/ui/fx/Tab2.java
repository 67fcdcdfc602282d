/*
 * A tab for a TabBar: an HBox holding a label and, when enabled, a close button, with a selected
 * flag exposed as a property. Clicking the tab selects it through the nearest TabBar ancestor.
 * getTabWidth gives the width estimate that TabBar uses to decide which tabs fit.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.TabButton;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.Copyable;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

public class Tab2 extends HBox implements Copyable
{
  protected Object userData;
  protected Label label;
  protected TabButton closeButton;
  private BooleanProperty selected = new PseudoClassBooleanProperty(false, "selected", this);

  public Tab2(String text)
  {
    super();
    getStyleClass().add("tab");
    setAlignment(Pos.CENTER);
    // The label and button are not added as children here; setCloseButtonVisible sets the
    // children, and TabBar calls it during layout and when tabs are added.
    label = new Label();
    label.setText(text);

    setOnContextMenuRequested(e -> handleContextMenu(e));
    setOnMouseClicked(e -> handleMouseClick(e));

    label.setFocusTraversable(false);

    // Close button
    closeButton = new TabButton();
    closeButton.setFocusTraversable(false);
    closeButton.setOnAction(e -> onCloseRequested());
    // The button shows the tab's selection and hover state rather than its own.
    closeButton.selectedProperty().bind(selectedProperty());
    closeButton.rolloverProperty().bind(hoverProperty());
  }

  @Override
  public void destroy() { userData = null; }

  protected void handleMouseClick(MouseEvent e) {
    // Clicks on the close button and secondary clicks leave the selection unchanged.
    if (e.getTarget() == closeButton || UIUtil.isSecondaryClick(e)) return;
    getTabBar().setSelectedTab(this);
  }

  public double getTabWidth()
  {
    double width = 0;
    width += 20; // Padding
    if (getChildren().contains(closeButton))
      width += (UIUtil.getIconSize()-4); // Button width
    // Example: icon size 16, text 40.7 wide, close button shown, no graphic gives 20 + 12 + 40 =
    // 72.
    width += Math.floor(UIUtil.getTextWidth(label.getText(), label.getFont()));
    if (label.getGraphic() != null)
      width += (UIUtil.getIconSize()+4);
    return width;
  }

  /**
   * Does nothing here; the close button's action calls it.
   */
  protected void onCloseRequested() {
  }

  public void setCloseButtonVisible(boolean b) {
    if (b) getChildren().setAll(label, closeButton);
    else getChildren().setAll(label);
  }

  /**
   * Returns null here; TabBar's overflow menu adds a graphic only for a non-null icon.
   */
  public FXIcon getIcon() { return null; }

  public String getText() { return label.getText(); }
  public void setText(String text) { label.setText(text); }

  public final void setSelected(boolean value) { selected.set(value); }
  public final boolean isSelected() { return selected.get(); }
  public final BooleanProperty selectedProperty() { return selected; }

  protected void handleContextMenu(ContextMenuEvent e) {}

  public TabBar getTabBar() { return UIUtil.findAncestor(this, TabBar.class); }

  public Object getData() { return userData; }
}
