/*
 * Lets the user choose and order which chart labels are shown, by moving items between an
 * available list and a selected list. The constructor builds both drag-reorderable lists, the
 * move, reorder and edit buttons, and the layout, then fills the lists later on the UI thread. The
 * selected list starts from the settings' current label items, and the available list gets every
 * other label the active instrument supports. Refresh enables controls from the use-defaults box
 * and the current selections, and apply writes the box and the selected list back into the chart
 * settings.
 */
package com.melsanex.platform.ui.draw.settings;

import ui.panels.SettingsDialog;

import app.chart.bars.ChartLabelItem;

import app.ui3.SettingsPanel;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListReorderDragHandler;
import com.melsanex.platform.common.Enums.ChartLabel;

import java.util.ArrayList;
import java.util.Collections;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

class ChartLabelsTab extends SettingsPanel {
	public ChartLabelsTab(ChartPreferencesDialog parent) {
		super("TAB_LABELS", "MSG_CHART_LABELS");
		CGSettings cgs = (CGSettings)parent.settings;
		ListView<ChartLabelItem> availList = createListView(true);
		new ListReorderDragHandler().install(availList);
		ListView<ChartLabelItem> selectedList = createListView(true);
		new ListReorderDragHandler().install(selectedList);

		// Keeps the available list in alphabetical order of each label's string form, so labels
		// moved back land in their sorted place instead of piling up at the end.
		Runnable abc = () -> Collections.sort(availList.getItems(), (a,b) -> a.getLabel().toString().compareTo(b.getLabel().toString()));

		CheckBox useDefaultsBtn = addCheckBox("LBL_USE_DEFAULTS", cgs.isUseDefaultLabels());

		Button add = createButton(">", event -> {
			ArrayList<ChartLabelItem> selected = new ArrayList(availList.getSelectionModel().getSelectedItems());
			availList.getItems().removeAll(selected);
			availList.getSelectionModel().clearSelection();
			int index = UIUtil.getSelectedIndex(selectedList);
			// The moved labels go before the selected row of the right-hand list only when the
			// selected index is greater than 0; otherwise they are appended at the end.
			if (index > 0) selectedList.getItems().addAll(index, selected);
			else selectedList.getItems().addAll(selected);
			// The moved labels become the new selection and are scrolled into view, so the user
			// sees where they landed.
			selectedList.getSelectionModel().clearSelection();
			for(ChartLabelItem item : selected) {
				selectedList.getSelectionModel().select(item);
			}
			UIUtil.scrollTo(selectedList, selected.get(0));
		});

		Button removeAll = createButton("<<", event -> {
			// Items are copied across before the selected list is cleared; clearing first would
			// leave nothing to move.
			availList.getItems().addAll(selectedList.getItems());
			abc.run();
			selectedList.getItems().clear();
		});

		Button remove = createButton("<", event -> {
			// Copied into a new list because removing items changes the live selection list being
			// read.
			ArrayList<ChartLabelItem> selected = new ArrayList(selectedList.getSelectionModel().getSelectedItems());
			selectedList.getItems().removeAll(selected);
			selectedList.getSelectionModel().clearSelection();
			availList.getItems().addAll(selected);
			abc.run();
			availList.getSelectionModel().clearSelection();
			for(ChartLabelItem item : selected) {
				availList.getSelectionModel().select(item);
			}
			UIUtil.scrollTo(availList, selected.get(0));
		});

		Button up = createIconButton(Icon.ARROW_UP, event -> UIUtil.moveUp(selectedList));
		Button down = createIconButton(Icon.ARROW_DOWN, event -> UIUtil.moveDown(selectedList));
		Button gear = createIconButton(Icon.PENCIL, event -> {
			ChartLabelItem selected = selectedList.getSelectionModel().getSelectedItem();
			if(selected == null) return;
			// Loads what the label settings dialog needs before it opens; the dialog is given the
			// selected item itself and showAndWait blocks until it closes.
			ChartLabelItem.ensureLoaded();
			new SettingsDialog(selected, getString("TITLE_CHART_LABEL_SETTINGS", selected.getLabel()), "MSG_CHART_LABEL_SETTINGS", -1, -1).showAndWait();
		});

		VBox.setVgrow(availList, Priority.ALWAYS);
		VBox.setVgrow(selectedList, Priority.ALWAYS);
		VBox availBox = new VBox(5, createLabel("LBL_AVAILABLE_LABELS"), availList);
		HBox.setHgrow(availBox, Priority.ALWAYS);
		VBox buttonBox = new VBox(5, add, remove, removeAll);
		buttonBox.setAlignment(Pos.CENTER);
		VBox selectedBox = new VBox(5, createLabel("LBL_LABELS"), selectedList);
		HBox.setHgrow(selectedBox, Priority.ALWAYS);
		VBox upDownBox = new VBox(5, up, down, gear);
		upDownBox.setAlignment(Pos.CENTER);
		HBox bb = createHBox(8, availBox, buttonBox, selectedBox, upDownBox);
		VBox gbb = createBorderLayout(8, useDefaultsBtn, bb);
		setCenter(gbb);

		ArrayList<ChartLabelItem> availItems = new ArrayList();
		// A copy, so moving items around in the panel does not change the settings' own list
		// before apply.
		ArrayList<ChartLabelItem> orig = new ArrayList(cgs.getLabelItems());
		// Label enum entries already among the current items are skipped by identity, and the rest
		// are offered only when the active instrument supports them; e.g. with five labels where
		// two are selected and one is unsupported, two items go to the available list.
		UIUtil.runLater(() -> {
			for(ChartLabel item : ChartLabel.values()) {
				boolean found=false;
				for(ChartLabelItem existing : orig) {
					if (existing.getLabel() == item) {
						found=true;
						break;
					}
				}
				if (!found && item.supports(parent.chart.getGraphContext().getActiveInstrument())) availItems.add(new ChartLabelItem(item));
			}
			availList.getItems().addAll(availItems);
			selectedList.getItems().addAll(orig);
		});

		// Double-clicking an available label moves it across, and double-clicking a selected label
		// opens its settings.
		availList.setOnMouseClicked(event -> { if (UIUtil.isDoubleClick(event)) add.fire(); });
		selectedList.setOnMouseClicked(event -> { if (UIUtil.isDoubleClick(event)) gear.fire(); });

		setOnApply(() -> {
			cgs.setUseDefaultLabels(useDefaultsBtn.isSelected());
			// A fresh list is stored so later moves in the panel do not change the saved settings.
			cgs.setLabelItems(new ArrayList(selectedList.getItems()));
		});

		setOnRefresh(() -> {
			boolean useDefaults = useDefaultsBtn.isSelected();
			availList.setDisable(useDefaults);
			selectedList.setDisable(useDefaults);
			add.setDisable(useDefaults || Util.isEmpty(availList.getSelectionModel().getSelectedItems()));
			boolean sel = selectedList.getSelectionModel().getSelectedItems().size() > 0;
			remove.setDisable(useDefaults || !sel);
			up.setDisable(useDefaults || !sel);
			down.setDisable(useDefaults || !sel);
			// Editing needs exactly one selected label, while remove and reordering accept any
			// non-empty selection.
			gear.setDisable(useDefaults || selectedList.getSelectionModel().getSelectedItems().size() != 1);
			removeAll.setDisable(useDefaults);
		});

		abc.run();
	}
}
