/*
 * Builds a collapsible panel with a header row holding a bold title, a spacer and a tool bar, and
 * keeps the protected content node in the center only while the expanded property is true. The
 * show/hide button and a primary click anywhere on the header both flip that property. Two
 * listeners react to each change: one swaps the button icon and one adds or removes the content.
 * Subclasses add tool bar items by overriding createToolItems and supply the node through the
 * content field.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.FxBooleanProperty;
import com.melsanex.platform.common.TimeFormat;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

public class TitlePanel extends BorderPane implements Refreshable {
  public TitlePanel(String title) {
    getStyleClass().add("title-panel");
    this.titleLabel = createLabel(title);
    this.titleLabel.getStyleClass().add("label-bold");
    this.titleLabel.setPadding(createInsets(0, 0, 1, 6));
    // The button action flips the expanded property directly; the listeners below do the visible
    // work.
    Button btn = createButton(Enums.Icon.HIDE, TimeFormat.format("TIP_SHOW_HIDE"), ae -> this.expanded.setValue(!this.expanded.get()));
    // The button toggles through its action; its clicks stop here so the header does not toggle
    // again.
    btn.addEventHandler(MouseEvent.MOUSE_CLICKED, MouseEvent::consume);
    // The SHOW icon appears while the panel is expanded and HIDE while it is collapsed.
    this.expanded.addListener((ob,ov,nv)-> btn.setGraphic(isExpanded() ? Enums.Icon.SHOW.createGraphic() : Enums.Icon.HIDE.createGraphic()));
    // The listener only runs when the value changes, so content assigned while already expanded is
    // not shown until the panel is collapsed and expanded again.
    this.expanded.addListener((ob,ov,nv)-> this.setCenter(isExpanded() ? this.content : null) );
    this.toolBar = createToolBar();
    // Called from the constructor, so an override runs before the subclass's own field
    // initializers.
    List tools = createToolItems();
    tools.add(btn);
    this.toolBar.getItems().setAll(tools);
    this.toolBar.setPadding(createInsets(0, 0, 1, 6));
    this.header = new HBox(this.titleLabel, UIUtil.createSpacer(), this.toolBar);
    this.header.getStyleClass().add("title-area");
    this.header.setAlignment(Pos.CENTER);
    this.setTop(this.header);

    // A primary click anywhere else in the header toggles the panel as well.
    this.header.addEventHandler(MouseEvent.MOUSE_CLICKED, me -> {
      if (UIUtil.isPrimaryClick(me)) this.expanded.setValue( !this.expanded.get() );
    });
  }
  @Override
  public void destroy() {}

  public String getTitle() {
    return this.titleLabel.getText();
  }

  public void setTitle(String title) {
    this.titleLabel.setText(title);
  }
  /**
   * Must return a mutable list, because the constructor appends the show/hide button to it.
   */
  protected List createToolItems() {
    return new ArrayList();
  }

  public final void setExpanded(boolean expanded) {
    this.expanded.set(expanded);
  }

  public final boolean isExpanded() {
    return this.expanded.get();
  }

  public final BooleanProperty expandedProperty() {
    return this.expanded;
  }

  private BooleanProperty expanded = new FxBooleanProperty(false, "open", this);
  private Label titleLabel;
  private HBox header;
  protected Node content;
  protected ToolBar toolBar;
}
