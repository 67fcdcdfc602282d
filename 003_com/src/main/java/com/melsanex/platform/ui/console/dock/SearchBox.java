/*
 * A compact search field tied to a watch-list dock's searchText. It starts from that value and
 * writes every edit back, but later changes to searchText made elsewhere are not shown in the
 * field. The single button shows a disabled search icon while the text is empty. With text present
 * it shows an enabled delete icon, and clicking it clears the field.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

class SearchBox extends HBox implements Refreshable {

  public SearchBox(DockableWatchList wlDock) {

    setStyle("-fx-background-radius: 2; -fx-background-color: " + UIUtil.toCssColor(getTheme().getCtrlBg()));
    setAlignment(Pos.CENTER);

    TextField tf = new TextField();
    tf.setMaxWidth(70);
    tf.setStyle(" -fx-padding-top: 3; -fx-padding-bottom: 3; -fx-background-color: transparent;");
    tf.setPromptText(localize("LBL_SEARCH"));
    tf.setEditable(true);
    tf.setText(wlDock.searchText.get());

    Button goBtn = new Button("");
    goBtn.setDisable(true);
    goBtn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    goBtn.setFocusTraversable(false);

    goBtn.setOnAction(e -> {
      // Clearing the field fires the text listener, which empties searchText and resets the button
      // to the disabled search icon.
      tf.clear();
    });

    tf.textProperty().addListener((obs, oldVal, newVal) -> {
      // disable button if nothing to show
      updateSearchIcon(goBtn, newVal);
      wlDock.searchText.set(newVal);
    });

    // Sets the icon for the starting text, because the listener only fires on later changes.
    updateSearchIcon(goBtn, wlDock.searchText.get());
    getChildren().setAll(tf, goBtn);
  }

  private void updateSearchIcon(Button clearBtn, String searchText) {
    if (CommonUtil.isEmpty(searchText)) {
      clearBtn.setDisable(true);
      clearBtn.setGraphic(Icon.SEARCH.createGraphic(UIUtil.withAlpha(UIUtil.getTextColor(), 120)));
    }
    else {
      clearBtn.setDisable(false);
      clearBtn.setGraphic(Icon.DELETE.createGraphic(UIUtil.withAlpha(UIUtil.getTextColor(), 120)));
    }
  }
}
