/*
 * Builds a compact search box for a watch list dock. The text field starts from dock.searchText,
 * and each edit is pushed back into it. A trailing button shows a disabled search icon while the
 * text is empty, and an enabled delete icon that clears the field once there is text. Clearing
 * fires the same text listener, so the dock's search text and the icon change together.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

class WatchListSearchBar extends HBox implements Refreshable
{

  public WatchListSearchBar(DockableWatchList dock) {
    setStyle("-fx-background-radius: 2; -fx-background-color: " + UIUtil.toCss(getTheme().getCtrlBg()));
    setAlignment(Pos.CENTER);
    TextField inputField = new TextField();
    inputField.setMaxWidth(70);
    inputField.setStyle(" -fx-padding-top: 3; -fx-padding-bottom: 3; -fx-background-color: transparent;");
    inputField.setPromptText(localize("LBL_SEARCH"));
    inputField.setEditable(true);
    // Seeded before the listener is added, so restoring the saved search pushes nothing back to
    // the dock.
    inputField.setText(dock.searchText.get());

    Button clear = new Button("");
    clear.setDisable(true);
    clear.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    clear.setFocusTraversable(false);
    clear.setOnAction(_ ->	inputField.clear());
    inputField.textProperty().addListener((obs,old,v) -> {
      updateButton(clear, v);
      dock.searchText.set(v);
    });
    // Sets the initial icon, since the listener only fires on later changes.
    updateButton(clear, dock.searchText.get());
    getChildren().setAll(inputField, clear);
  }

  private void updateButton(Button clear, String text)	{
    if (Util.isEmpty(text))	{
      clear.setDisable(true);
      clear.setGraphic(Icon.SEARCH.createGraphic(UIUtil.withAlpha(UIUtil.getForeground(), 120)));
    }
    else	{
      clear.setDisable(false);
      clear.setGraphic(Icon.DELETE.createGraphic(UIUtil.withAlpha(UIUtil.getForeground(), 120)));
    }

  }

}
