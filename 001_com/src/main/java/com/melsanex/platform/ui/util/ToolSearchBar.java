/*
 * Builds the search and filter bar of the quick access popup: a text field, reset and settings
 * buttons, a category combo box and favourites/all tabs. Typing writes normalized text into the
 * popup's searchText, and choosing a category clears the text and recomputes the popup's
 * filteredIds. Up and Down move the popup list's selectedId through filteredIds. The tabs switch
 * the popup's showFavourites mode before resetting the filters.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ComponentCategory;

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

class ToolSearchBar extends HBox implements UIHelper {
	TextField searchField;
	ComboBox categoryBox;
	/**
	 * Both sentinel entries carry a null value, so getSelectedCategory returns null for each, and
	 * the custom entry is told apart only by identity in isCustomSelected.
	 */
	NameValue allItem = new NameValue(getString("LBL_ALL"), null);
	NameValue customItem = new NameValue(getString("LBL_CUSTOM"), null);


	public ToolSearchBar(QuickAccessPopup cp) {
		searchField = new TextField();
		searchField.setStyle(" -fx-padding-top: 5; -fx-padding-bottom: 5; -fx-background-color: transparent;");
		searchField.setPromptText(getString("LBL_SEARCH"));
		searchField.setEditable(true);
		HBox.setHgrow(searchField, Priority.ALWAYS);
		searchField.setOnKeyPressed(e -> {
			// Up, Down and Enter are consumed so the text field does not also act on them.
			if (CommonUtils.isOneOf(e.getCode(), KeyCode.UP, KeyCode.DOWN, KeyCode.ENTER)) {
				e.consume();
			}

			if (e.getCode() == KeyCode.ENTER) {
				if (cp.getList().selectedId == null) {
					List<String> list = cp.filteredIds.get();
					if (CommonUtils.isEmpty(list)) {
						return;
					}
					String tool = list.get(0);
				}
			} else if (e.getCode() == KeyCode.ESCAPE) {
				cp.hide();
			} else if (e.getCode() == KeyCode.DOWN) {
				if (CommonUtils.isEmpty(cp.filteredIds.get())) {
					return;
				}

				// With no selection, indexOf returns -1, so Down selects the first id. At the last
				// id the index is clamped, so the selection stays put.
				int index = cp.filteredIds.get().indexOf(cp.getList().selectedId) + 1;
				if (index >= cp.filteredIds.get().size()) {
					index = cp.filteredIds.get().size() - 1;
				}
				cp.getList().selectedId = cp.filteredIds.get().get(index);
				cp.getList().refresh();
			} else if (e.getCode() == KeyCode.UP) {
				if (CommonUtils.isEmpty(cp.filteredIds.get())) {
					return;
				}

				// Up from no selection gives -2, which is clamped to 0, so the first id is
				// selected.
				int index = cp.filteredIds.get().indexOf(cp.getList().selectedId) - 1;
				if (index < 0) {
					index = 0;
				}
				cp.getList().selectedId = cp.filteredIds.get().get(index);
				cp.getList().refresh();
			}
		});

		Button btnReset = new Button("");
		btnReset.getStyleClass().add("flat-button");
		btnReset.setDisable(true);
		btnReset.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		btnReset.setFocusTraversable(false);
		btnReset.setGraphic(Icon.DELETE.getTintedGraphic(18, UIUtil.withAlpha(UIUtil.getIconColor(), 120)));
		// Resetting puts the combo back on All, and its listener then clears the text and
		// recomputes filteredIds before the list refresh.
		btnReset.setOnAction(e -> {
			categoryBox.setValue(allItem);
			searchField.clear();
			cp.refreshList();
		});


		Button btnSettings = new Button("");
		btnSettings.getStyleClass().add("flat-button");
		btnSettings.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		btnSettings.setFocusTraversable(false);
		btnSettings.setGraphic(Icon.GEAR.getTintedGraphic(18, UIUtil.withAlpha(UIUtil.getIconColor(), 120)));
		btnSettings.setOnAction(e -> {
			settings.SettingsDialog dlg = new settings.SettingsDialog(AppConfig.getToolBtnSettings(), "TITLE_TOOL_GROUP_PREF", "", 450, -1);
			dlg.showAndWait();
		});

		// The button starts hidden and disabled. updateResetButton enables it when showing it and
		// afterwards only hides it.
		btnReset.setVisible(false);
		// shows the reset button while a search text or category filter is set
		final Runnable updateResetButton = () -> {
			// Both the null-category test and the custom test are needed because All and Custom
			// both map to a null category.
			if (CommonUtils.isBlank(cp.searchText.get()) && getSelectedCategory() == null && !isCustomSelected()) {
				btnReset.setVisible(false);
			} else {
				btnReset.setVisible(true);
				btnReset.setDisable(false);
			}
		};

		searchField.textProperty().addListener((observable, oldValue, newValue) -> {
			cp.searchText.set(CommonUtils.normalize(newValue));
			updateResetButton.run();
		});

		HBox field = hbox(3, searchField, btnReset, btnSettings);
		field.setStyle("-fx-background-radius: 2; -fx-background-color: " + UIUtil.toCss(UIUtil.withOpacity(getTheme().getMenuBg(), .35)));
		field.setAlignment(Pos.CENTER);
		field.setMaxWidth(450);
		field.setMinHeight(34);

		List<NameValue> items = new ArrayList<>();
		items.add(allItem);
		items.add(customItem);
		// Only categories whose account feature is enabled are offered, and they follow the All
		// and Custom entries.
		for (ComponentCategory category : ComponentCategory.values()) {
			if (AccountFeatures.isEnabled(category.getFeature())) {
				items.add(new NameValue(category.toString(), category));
			}
		}

		categoryBox = comboBox(items, allItem);
		categoryBox.setMinHeight(34);
		categoryBox.setMaxWidth(150);
		categoryBox.valueProperty().addListener((observable, oldValue, newValue) -> {
			searchField.clear();
			cp.filteredIds.set(cp.filterIds());
			updateResetButton.run();
			// The list is rebuilt only when switching to or from All. Moving between other
			// categories relies on the recomputed filteredIds alone.
			if (newValue == allItem || oldValue == allItem) {
				cp.refreshList();
			}
		});

		setAlignment(Pos.CENTER_LEFT);

		ToggleButton allTab = new ToggleButton(getString("LBL_ALL_TAB"));
		ToggleButton favTab = new ToggleButton(getString("LBL_FAV_TAB"));
		allTab.setStyle("-fx-padding: 7 12 7 12;");
		favTab.setStyle("-fx-padding: 7 12 7 12;");
		// Favourites is the starting tab.
		favTab.setSelected(true);
		allTab.setSelected(false);

		ToggleGroup tabGroup = new ToggleGroup();
		allTab.setToggleGroup(tabGroup);
		favTab.setToggleGroup(tabGroup);
		// Reselecting the clicked tab keeps a tab selected even when the selected tab is clicked
		// again, since a toggle group allows deselection.
		allTab.setOnAction(e -> {
			allTab.setSelected(true);
			cp.showFavourites = false;
			btnReset.fire();
			cp.refreshList();
		});
		favTab.setOnAction(e -> {
			favTab.setSelected(true);
			cp.showFavourites = true;
			btnReset.fire();
			cp.refreshList();
		});

		getChildren().setAll(field, spacer(5), categoryBox, spacer(5), favTab, spacer(3), allTab);
	}

	/**
	 * Returns null when nothing is selected and for the All and Custom entries.
	 */
	ComponentCategory getSelectedCategory() {
		NameValue item = (NameValue) categoryBox.getValue();
		if (item == null) {
			return null;
		}
		return (ComponentCategory) item.getValue();
	}

	boolean isCustomSelected() {
		return categoryBox.getValue() == customItem;
	}

	/**
	 * Returns true if a search filter or category filter is currently active.
	 */
	boolean hasActiveFilter() {
		return !CommonUtils.isBlank(searchField.getText())
				|| !CommonUtils.isNull(getSelectedCategory())
				|| isCustomSelected();
	}
}
