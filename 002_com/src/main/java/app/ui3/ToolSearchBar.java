/*
 * Builds the search row above the component table: a text field with clear and settings buttons, a
 * category combo box and favourites/all tabs. Text edits push the trimmed text into
 * panel.searchTextProperty, and category changes clear the text and recompute
 * panel.resultsProperty. The Up, Down and Enter keys move and pick the selection in
 * panel.getComponentTable(). The tabs switch panel.enabled, which is true for favourites, reset
 * the filters and refresh the table.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.FeatureAccess;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import ui.panels.SettingsDialog;

class ToolSearchBar extends HBox implements Refreshable {

  public ToolSearchBar(ComponentMenuButton panel) {
    searchField = new TextField();
    searchField.setStyle(" -fx-padding-top: 5; -fx-padding-bottom: 5; -fx-background-color: transparent;");
    searchField.setPromptText(getString("LBL_SEARCH"));
    searchField.setEditable(true);
    HBox.setHgrow(searchField, Priority.ALWAYS);

    searchField.setOnKeyPressed(e -> {
      // Up, Down and Enter are consumed so they go no further than this handler.
      if (Util.in(e.getCode(), KeyCode.UP, KeyCode.DOWN, KeyCode.ENTER)) e.consume();
      if (e.getCode() == KeyCode.ENTER) {
        String highlite = panel.getComponentTable().selectedKey;
        // With nothing selected, Enter falls back to the first result; with no results either, the
        // bar stays open.
        if (highlite == null && !Util.isEmpty(panel.resultsProperty.get())) highlite = panel.resultsProperty.get().get(0);
        if (highlite != null) { panel.idProperty.set(highlite); panel.hide(); }
      }
      else if (e.getCode() == KeyCode.ESCAPE) {
        panel.hide();
      }
      else if (e.getCode() == KeyCode.DOWN) {
        List<String> results = panel.resultsProperty.get();
        if (Util.isEmpty(results)) return;
        // indexOf gives -1 when nothing is selected, so Down picks index 0; at the last of three
        // results, index 3 is clamped back to 2.
        int idx = results.indexOf(panel.getComponentTable().selectedKey) + 1;
        if (idx >= results.size()) idx = results.size() - 1;
        panel.getComponentTable().selectedKey = results.get(idx);
        panel.getComponentTable().repaint();
      }
      else if (e.getCode() == KeyCode.UP) {
        List<String> results = panel.resultsProperty.get();
        if (Util.isEmpty(results)) return;
        // Up with no selection gives -2, which is clamped to 0 like the first row.
        int idx = results.indexOf(panel.getComponentTable().selectedKey) - 1;
        if (idx < 0) idx = 0;
        panel.getComponentTable().selectedKey = results.get(idx);
        panel.getComponentTable().repaint();
      }
    });

    Button clearButton = new Button("");
    clearButton.getStyleClass().add("flat-button");
    clearButton.setDisable(true);
    clearButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    clearButton.setFocusTraversable(false);
    clearButton.setGraphic(Icon.DELETE.createTintedGraphic(18, UIUtil.withAlpha(UIUtil.getForeground(), 120)));
    // Resetting the category also triggers the category listener when the value changes.
    clearButton.setOnAction(e -> {
      categoryBox.setValue(allCategory);
      searchField.clear();
      panel.updateTable();
    });

    Button settingsButton = new Button("");
    settingsButton.getStyleClass().add("flat-button");
    settingsButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    settingsButton.setFocusTraversable(false);
    settingsButton.setGraphic(Icon.GEAR.createTintedGraphic(18, UIUtil.withAlpha(UIUtil.getForeground(), 120)));
    settingsButton.setOnAction(e -> {
      SettingsDialog dlg = new SettingsDialog(AppConfig.getToolBtnSettings(), "TITLE_TOOL_GROUP_PREF", "", 450, -1);
      dlg.showAndWait();
    });

    clearButton.setVisible(false);

    // The clear button is shown only while a search text or category filter is active
    Runnable doInvalidate = () -> {
      if (Util.isEmpty(panel.searchTextProperty.get()) && selectedCategory() == null && !isCustomSelected()) {
        clearButton.setVisible(false);
      }
      else {
        clearButton.setVisible(true);
        clearButton.setDisable(false);
      }
    };

    searchField.textProperty().addListener((ChangeListener<String>) (prop, oldVal, newVal) -> {
      panel.searchTextProperty.set(Util.trim(newVal));
      doInvalidate.run();
    });

    HBox searchHBox = createHBox(3, searchField, clearButton, settingsButton);
    searchHBox.setStyle("-fx-background-radius: 2; -fx-background-color: " + UIUtil.toCss(UIUtil.shade(getTheme().getMenuBg(), 0.35)));
    searchHBox.setAlignment(Pos.CENTER);
    searchHBox.setMaxWidth(450);
    searchHBox.setMinHeight(34);

    // All and custom come first, followed by each category whose feature is available.
    List items = new ArrayList();
    items.add(allCategory);
    items.add(customCategory);
    for (ComponentCategory cat : ComponentCategory.values()) {
      if (FeatureAccess.hasFeature(cat.getFeature())) items.add(new NameValuePair(cat.toString(), cat));
    }
    categoryBox = createComboBox(items, allCategory);
    categoryBox.setMinHeight(34);
    categoryBox.setMaxWidth(150);
    categoryBox.valueProperty().addListener((ChangeListener<NameValuePair>) (prop, oldVal, newVal) -> {
      searchField.clear();
      panel.resultsProperty.set(panel.computeFilteredIds());
      doInvalidate.run();
      // The table is rebuilt only when switching to or from all; between two categories only the
      // results are recomputed.
      if (newVal == allCategory || oldVal == allCategory) panel.updateTable();
    });

    setAlignment(Pos.CENTER_LEFT);

      ToggleButton allTab = new ToggleButton(getString("LBL_ALL_TAB"));
      ToggleButton favouriteTab = new ToggleButton(getString("LBL_FAV_TAB"));
      allTab.setStyle("-fx-padding: 7 12 7 12;");
      favouriteTab.setStyle("-fx-padding: 7 12 7 12;");
      favouriteTab.setSelected(true);
      allTab.setSelected(false);
      ToggleGroup group3 = new ToggleGroup();
      allTab.setToggleGroup(group3);
      favouriteTab.setToggleGroup(group3);
      allTab.setOnAction(e -> {
        // Re-selected because clicking the selected toggle of a ToggleGroup deselects it.
        allTab.setSelected(true);
        panel.enabled = false;
        // Button.fire does nothing while the clear button is disabled, which holds until a filter
        // has first been set.
        clearButton.fire();
        panel.updateTable();
      });
      favouriteTab.setOnAction(e -> {
        favouriteTab.setSelected(true);
        panel.enabled = true;
        clearButton.fire();
        panel.updateTable();
      });
      getChildren().setAll(searchHBox, createSpacer(5), categoryBox, createSpacer(5), favouriteTab, createSpacer(3), allTab);
  }

  ComponentCategory selectedCategory() {
    NameValuePair pair = (NameValuePair) categoryBox.getValue();
    return pair == null ? null : (ComponentCategory) pair.getValue();
  }

  boolean isCustomSelected() {
    return categoryBox.getValue() == customCategory;
  }

  /**
   * True while the field holds text, a category is chosen or the custom entry is selected.
   */
  boolean hasFilter() {
    return !Util.isEmpty(searchField.getText()) || !Util.isEmpty(selectedCategory()) || isCustomSelected();
  }

  TextField searchField;
  ComboBox categoryBox;

  /**
   * Field initializers run before the constructor body, so these are ready when the combo box is
   * built; both carry a null value and are told apart by identity.
   */
  NameValuePair allCategory = new NameValuePair(getString("LBL_ALL"), null);
  NameValuePair customCategory = new NameValuePair(getString("LBL_CUSTOM"), null);
}
