/*
 * Builds the search row of a tool menu. The row has a text field whose normalised text feeds the
 * owner's filterProperty, a clear button, a settings button, a category combo box, and two toggle
 * tabs that set the owner's showAll flag. Up and Down move the owner's search table selection
 * through the owner's current matches, and Escape hides the owner. The clear button is the shared
 * reset path: both tabs fire it, and the showDel check keeps its visibility in line with the text
 * and category. The query methods report the category choice and whether any filter is active.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.PlatformSettings;
import dialogs.BaseDialog;

import java.util.ArrayList;
import java.util.List;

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

class ToolSearchBar extends HBox implements Refreshable {
   TextField searchField;
   ComboBox categoryBox;
   /**
    * Both placeholder items hold a null value, so getSelectedCategory returns null for each, and
    * isCustomSelected tells them apart by identity.
    */
   ChoiceItem allCategoryItem = new ChoiceItem(getLabel("LBL_ALL"), null);
   ChoiceItem customCategoryItem = new ChoiceItem(getLabel("LBL_CUSTOM"), null);

   public ToolSearchBar(ToolMenuButton owner) {
      super();

      searchField = new TextField();
      searchField.setStyle(" -fx-padding-top: 5; -fx-padding-bottom: 5; -fx-background-color: transparent;");
      searchField.setPromptText(getLabel("LBL_SEARCH"));
      searchField.setEditable(true);
      HBox.setHgrow(searchField, Priority.ALWAYS);

      searchField.setOnKeyPressed(e -> {
         // Up, Down and Enter are consumed so that they go no further than this handler.
         if (CommonUtil.isAnyOf(e.getCode(), KeyCode.UP, KeyCode.DOWN, KeyCode.ENTER))
            e.consume();
         if (e.getCode() == KeyCode.ENTER) {
            if (owner.getSearchTable().selectedId == null) {
               String first = owner.matchesProperty.get().get(0);
            }
         }
         else if (e.getCode() == KeyCode.ESCAPE) {
            owner.hide();
         }
         else if (e.getCode() == KeyCode.DOWN) {
            List<String> matches = owner.matchesProperty.get();
            if (CommonUtil.isEmpty(matches)) return;
            // indexOf gives -1 when nothing is selected, so Down selects the first match. The
            // index is clamped at the end: with 3 matches and the selection at index 2, the new
            // index 3 is clamped back to 2.
            int idx = matches.indexOf(owner.getSearchTable().selectedId)+1;
            if (idx >= matches.size()) idx = matches.size()-1;
            owner.getSearchTable().selectedId = matches.get(idx);
            owner.getSearchTable().refreshSelection();
         }
         else if (e.getCode() == KeyCode.UP) {
            List<String> matches = owner.matchesProperty.get();
            if (CommonUtil.isEmpty(matches)) return;
            // With no selection, -1-1 is clamped to 0, so Up also selects the first match.
            int idx = matches.indexOf(owner.getSearchTable().selectedId)-1;
            if (idx < 0) idx = 0;
            owner.getSearchTable().selectedId = matches.get(idx);
            owner.getSearchTable().refreshSelection();
         }
      });

      Button del = new Button("");
      del.getStyleClass().add("flat-button");
      del.setDisable(true);
      del.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      del.setFocusTraversable(false);
      del.setGraphic(Icon.DELETE.createColoredGraphic(18, UIUtil.withAlpha(UIUtil.getForeground(), 120)));
      // Setting the category to the all item fires the combo box listener only if the value
      // actually changes; the text clear and the refresh below run either way.
      del.setOnAction(e -> {
         categoryBox.setValue(allCategoryItem);
         searchField.clear();
         owner.refreshTable();
      });

      Button btnSettings = new Button("");
      btnSettings.getStyleClass().add("flat-button");
      btnSettings.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      btnSettings.setFocusTraversable(false);
      btnSettings.setGraphic(Icon.GEAR.createColoredGraphic(18, UIUtil.withAlpha(UIUtil.getForeground(), 120)));
      btnSettings.setOnAction(e -> {
         BaseDialog dialog = new BaseDialog(PlatformSettings.getFxToolButtonSettings(), "TITLE_TOOL_GROUP_PREF", "", 450, -1);
         dialog.showAndWait();
      });
      // The clear button starts hidden and disabled. showDel enables it once a filter exists, but
      // hiding it again does not disable it.
      del.setVisible(false);

      // Shows the clear button while a filter text or a category is set.
      java.lang.Runnable showDel = () -> {
         // Hidden only when the filter text is blank and neither a real category nor the custom
         // item is chosen; the all item counts as no category.
         if (CommonUtil.isBlank(owner.filterProperty.get()) &&
               getSelectedCategory() == null && !isCustomSelected())
            del.setVisible(false);
         else {
            del.setVisible(true);
            del.setDisable(false);
         }
      };
      searchField.textProperty().addListener((o, old, val) -> {
         // The filter is stored normalised, while hasActiveFilter checks the raw field text.
         owner.filterProperty.set(CommonUtil.normalize(val));
         showDel.run();
      });

      HBox searchBox = createHBox(3, searchField, del, btnSettings);
      searchBox.setStyle("-fx-background-radius: 2; -fx-background-color: " +
            UIUtil.toCss(UIUtil.derive(getTheme().getMenuBg(), 0.35)));
      searchBox.setAlignment(Pos.CENTER);
      searchBox.setMaxWidth(450);
      searchBox.setMinHeight(34);

      List<Object> vals = new ArrayList<>();
      vals.add(allCategoryItem);
      vals.add(customCategoryItem);
      // After the all and custom entries, only categories whose feature is enabled in this build
      // edition are listed.
      for (ComponentCategory category : ComponentCategory.values()) {
         if (BuildEdition.isFeatureEnabled(category.getFeature()))
            vals.add(new ChoiceItem(category.toString(), category));
      }
      categoryBox = createComboBox(vals, allCategoryItem);
      categoryBox.setMinHeight(34);
      categoryBox.setMaxWidth(150);
      categoryBox.valueProperty().addListener((o, old, val) -> {
         // A category change clears the text and recomputes the matches. The table is refreshed
         // only when moving to or from the all item, so a switch between two specific categories
         // relies on the new matches alone.
         searchField.clear();
         owner.matchesProperty.set(owner.computeMatches());
         showDel.run();
         if (val == allCategoryItem || old == allCategoryItem)
            owner.refreshTable();
      });

      setAlignment(Pos.CENTER_LEFT);

      ToggleButton allBtn = new ToggleButton(getLabel("LBL_ALL_TAB"));
      ToggleButton favBtn = new ToggleButton(getLabel("LBL_FAV_TAB"));
      allBtn.setStyle("-fx-padding: 7 12 7 12;");
      favBtn.setStyle("-fx-padding: 7 12 7 12;");
      // The favourites tab starts selected. Each tab's handler selects its own button again, so
      // clicking the active tab cannot leave the toggle group empty.
      favBtn.setSelected(true);
      allBtn.setSelected(false);
      ToggleGroup group = new ToggleGroup();
      allBtn.setToggleGroup(group);
      favBtn.setToggleGroup(group);
      allBtn.setOnAction(e -> {
         allBtn.setSelected(true);
         // The all tab clears showAll and the favourites tab sets it; each tab then fires the
         // clear button to drop any filter before refreshing the table.
         owner.showAll = false;
         del.fire();
         owner.refreshTable();
      });
      favBtn.setOnAction(e -> {
         favBtn.setSelected(true);
         owner.showAll = true;
         del.fire();
         owner.refreshTable();
      });
      getChildren().setAll(searchBox, createSpacer(5), categoryBox, createSpacer(5), favBtn, createSpacer(3), allBtn);
   }

   ComponentCategory getSelectedCategory() {
      ChoiceItem item = (ChoiceItem)categoryBox.getValue();
      return item == null ? null : (ComponentCategory)item.getValue();
   }

   boolean isCustomSelected() {
      return categoryBox.getValue() == customCategoryItem;
   }

   boolean hasActiveFilter() {
      // True for non-blank text, a real category or the custom item; the all item alone does not
      // count.
      return !CommonUtil.isBlank(searchField.getText()) || !CommonUtil.isNull(getSelectedCategory()) || isCustomSelected();
   }
}
