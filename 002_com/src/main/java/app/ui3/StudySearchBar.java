/*
 * A horizontal bar that filters the study chooser. It holds a search field tied to the chooser's
 * search property, a clear button, a settings button, and category and type combos. Changing any
 * filter refilters the chooser's studies. Keys in the field move the chooser's selectedId up or
 * down, apply the selection on Enter, and hide the chooser on Escape. The chooser reads the
 * current filters through the accessor methods.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.StudyType;
import com.melsanex.platform.databean.StudyInfo;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import ui.panels.SettingsDialog;
import app.study.StudyFactory;

/**
 * Search bar with text field, clear/gear buttons, category combo, and type combo.
 */
@SuppressWarnings("unchecked")
class StudySearchBar extends HBox implements Refreshable {
	TextField searchField = new TextField();
	ComboBox categoryCombo;
	ComboBox typeCombo;

	public StudySearchBar(StudyChooser chooser) {
		searchField.setStyle(" -fx-padding-top: 5; -fx-padding-bottom: 5; -fx-background-color: transparent;");
		searchField.setPromptText(translate("LBL_SEARCH"));
		searchField.setEditable(true);
		HBox.setHgrow(searchField, Priority.ALWAYS);
		searchField.setOnKeyPressed(event -> {
			// Consuming UP, DOWN and ENTER stops further dispatch of these keys once handled here.
			if (Util.in(event.getCode(), KeyCode.UP, KeyCode.DOWN, KeyCode.ENTER))
				event.consume();

			if (event.getCode() == KeyCode.ENTER) {
				// Falls back to the first filtered study when the selected id matches nothing, and
				// does nothing when the list is empty.
				StudyInfo info = StudyFactory.findStudyInfo(chooser.getStrategyTable().selectedId);
				if (info == null) {
					if (Util.isEmpty(chooser.studiesProperty.get())) return;
					info = chooser.studiesProperty.get().get(0);
				}
				chooser.applySelection(info.getUniqueId());
			} else if (event.getCode() == KeyCode.ESCAPE) {
				chooser.hide();
			} else if (event.getCode() == KeyCode.DOWN) {
				List<StudyInfo> studies = chooser.studiesProperty.get();
				if (Util.isEmpty(studies)) return;
				// indexOf gives -1 when the selection is not listed, so DOWN then selects the
				// first study. With three studies and the last selected, 3 is clamped to 2.
				int idx = studies.indexOf(StudyFactory.findStudyInfo(chooser.getStrategyTable().selectedId)) + 1;
				if (idx >= studies.size())
					idx = studies.size() - 1;
				chooser.getStrategyTable().selectedId = studies.get(idx).getUniqueId();
				chooser.getStrategyTable().repaint();
			} else if (event.getCode() == KeyCode.UP) {
				List<StudyInfo> studies = chooser.studiesProperty.get();
				if (Util.isEmpty(studies)) return;
				// An unlisted selection gives -2, which is clamped to 0.
				int idx = studies.indexOf(StudyFactory.findStudyInfo(chooser.getStrategyTable().selectedId)) - 1;
				if (idx < 0)
					idx = 0;
				chooser.getStrategyTable().selectedId = studies.get(idx).getUniqueId();
				chooser.getStrategyTable().repaint();
			}
		});
		Button clearBtn = new Button("");
		clearBtn.getStyleClass().add("flat-button");
		// Starts hidden and disabled. Typing shows and enables it, and clearing the text hides it
		// again.
		clearBtn.setDisable(true);
		clearBtn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		clearBtn.setFocusTraversable(false);
		clearBtn.setGraphic(Enums.Icon.DELETE.createGraphic(18, UIUtil.withAlpha(UIUtil.getForegroundColor(), 120)));
		clearBtn.setOnAction(event -> searchField.clear());


		Button settingsBtn = new Button("");
		settingsBtn.getStyleClass().add("flat-button");
		settingsBtn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		settingsBtn.setFocusTraversable(false);
		settingsBtn.setGraphic(Enums.Icon.GEAR.createGraphic(18, UIUtil.withAlpha(UIUtil.getForegroundColor(), 120)));
		settingsBtn.setOnAction(event -> new SettingsDialog(AppConfig.getStudyChooserBtnSettings(), "TITLE_STUDY_CHOOSER_PREF", "", 450, -1).showAndWait());


		clearBtn.setVisible(false);
		searchField.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			// The chooser gets trimmed text, while button visibility follows the untrimmed value.
			chooser.searchProperty.set(Util.trim(newValue));
			if (Util.isEmpty(newValue)) {
				clearBtn.setVisible(false);
			} else {
				clearBtn.setVisible(true);
				clearBtn.setDisable(false);
			}
		});

		HBox fieldBox = createBox(3, searchField, clearBtn, settingsBtn);
		fieldBox.setStyle("-fx-background-radius: 2; -fx-background-color: " + UIUtil.toCssColor(UIUtil.withOpacity(getTheme().getMenuBg(), 0.35)));
		fieldBox.setAlignment(Pos.CENTER);
		fieldBox.setMaxWidth(450);
		fieldBox.setMinHeight(34);

		// Study menus followed by any strategy menus not already present.
		List<String> menus = new ArrayList<>(StudyFactory.getMenus());
		for (String menu : StudyFactory.getStrategyMenus())
			if (!menus.contains(menu))
				menus.add(menu);
		categoryCombo = createComboBox(menus, translate("LBL_ALL"));
		categoryCombo.setMinHeight(34);
		categoryCombo.setMaxWidth(200);
		categoryCombo.valueProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			chooser.studiesProperty.set(chooser.filterStudies());
			// The table is refreshed only when switching to or away from the All entry.
			if (Util.compare(newValue, translate("LBL_ALL")) || Util.compare(oldValue, translate("LBL_ALL")))
				chooser.refreshTable();
		});

		typeCombo = createComboBox(StudyType.values());
		typeCombo.setMinHeight(34);
		typeCombo.valueProperty().addListener((ChangeListener<StudyType>) (observable, oldValue, newValue) -> {
			chooser.studiesProperty.set(chooser.filterStudies());
		});

		setAlignment(Pos.CENTER_LEFT);
		getChildren().setAll(fieldBox,
				createSpacer(5),
				categoryCombo,
				createSpacer(5),
				typeCombo,
				createSpacer(5));
	}

	String getSelectedCategory() {
		String category = (String) categoryCombo.getValue();
		// The All entry maps to null, meaning no category filter.
		return Util.compare(category, translate("LBL_ALL")) ? null : category;
	}

	StudyType getSelectedType() {
		return (StudyType) typeCombo.getValue();
	}

	boolean isFiltered() {
		// True when any of the type, search text or category narrows the list.
		return getSelectedType() != StudyType.ALL
				|| !Util.isEmpty(searchField.getText())
				|| !Util.isEmpty(getSelectedCategory());
	}

	void clearFilters() {
		// Each reset fires the matching listener, so the studies are refiltered.
		searchField.clear();
		categoryCombo.setValue(translate("LBL_ALL"));
		typeCombo.setValue(StudyType.ALL);
	}
}
