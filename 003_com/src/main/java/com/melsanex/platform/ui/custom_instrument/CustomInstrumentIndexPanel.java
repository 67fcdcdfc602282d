/*
 * Builds the wizard page where the user assembles an index-style custom instrument from component
 * instruments ("dependencies"), orders them, and sets an operation, a multiplier and an inverted
 * flag. Each dependency is added or edited through DependencyDialog. The list holds clones of the
 * instrument's dependencies, so edits change only these copies until applyToInstrument replaces
 * the instrument's dependencies with the list, keeping its order. refreshControls enables the
 * toolbar buttons according to how many items are selected.
 */
package com.melsanex.platform.ui.custom_instrument;

import wizard.WizardPage;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument.Dependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

@SuppressWarnings("unchecked")
class CustomInstrumentIndexPanel extends WizardPage {
	final CustomInstrumentWizard wizard;

	private ComboBox operationCombo;
	private ListView dependencyList;
	private Button addButton;
	private Button editButton;
	private Button removeButton;
	private Button moveUpButton;
	private Button moveDownButton;
	private CheckBox invertedCheck;
	private TextField multiplierField;

	CustomInstrumentIndexPanel(CustomInstrumentWizard wizard, MWInstrument instrument) {
		super(CustomInstrumentWizard.Panel.CHOOSE_INDEX_INSTRUMENTS, CustomInstrumentWizard.Panel.INTRO, null);
		this.wizard = wizard;

		setTop("MSG_CHOOSE_INDEX_INSTRUMENTS", 800);

		setExpandContent(true);

		addButton = createIconButton(Icon.SEARCH_ADD, "TIP_SEARCH_INSTRUMENT");
		editButton = createIconButton(Icon.PENCIL, "TIP_EDIT_INSTRUMENT");
		removeButton = createIconButton(Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS");
		moveUpButton = createIconButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP");
		moveDownButton = createIconButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN");

		operationCombo = createEnumComboBox(CustomOperation.values());
		dependencyList = createListView(400, -1, true);
		// A double-click edits the selected dependency, the same as the edit button.
		dependencyList.setOnMouseClicked( e -> {
			if (UIUtil.isDoubleClick(e))
				editSelected();
		});
		// A new dependency is appended to the end of the list; cancelling the dialog adds nothing.
		addButton.setOnAction( (e) -> {
			DependencyDialog dlg = new DependencyDialog(wizard, null);
			dlg.showAndWait();
			if (dlg.isCancelled()) return;
			dependencyList.getItems().add(dlg.getDependency());
			updateState();
		});
		editButton.setOnAction( (e) -> editSelected());
		removeButton.setOnAction( (e) -> {
			// Removes every selected item at once, not only the first.
			dependencyList.getItems().removeAll(getSelectedDependencies());
			updateState();
		});
		moveUpButton.setOnAction( (e) -> {
			UIUtil.moveSelectedUp(dependencyList);
		});
		moveDownButton.setOnAction( (e) -> {
			UIUtil.moveSelectedDown(dependencyList);
		});

		invertedCheck = createCheckBox("LBL_INVERTED", false);
		multiplierField = createNumberField("1.0", true);

		// Run before the items are loaded, so edit, remove and move start disabled.
		refreshControls();

		// A new instrument keeps the defaults: an empty list, multiplier 1.0, not inverted.
		if (instrument == null) return; // no instrument

		invertedCheck.setSelected(instrument.isCustomInverted());
		multiplierField.setText(CommonUtil.formatNumber(instrument.getCustomMultiplier()));
		operationCombo.setValue(instrument.getCustomOperation());
		List<Dependency> deps = new ArrayList<>();
		// Clones are listed so that editing or removing rows does not touch the instrument's own
		// dependencies before applyToInstrument.
		if (!CommonUtil.isEmpty((Collection)instrument.getDependencies())) {
			for (Dependency dep : (List<Dependency>)instrument.getDependencies())
				deps.add((Dependency)dep.clone());
		}
		dependencyList.getItems().setAll(deps);
	}

	@Override
	protected Pane buildContent() {
		ToolBar toolBar = createToolBar();
		toolBar.getItems().addAll(addButton, editButton, removeButton, moveUpButton, moveDownButton);
		GridPane grid = createGridPane();
		int idx = 0;
		grid.addRow(idx++, createLabel("LBL_OPERATION"), operationCombo);
		grid.addRow(idx++, createLabel("LBL_MULTIPLIER"), multiplierField);
		grid.add(invertedCheck, 1, idx++);
		grid.setPadding(UIUtil.insets(10));
		return createBox(createListPanel(toolBar, dependencyList), grid);
	}

	public void applyToInstrument(MWInstrument instrument) {
		// The dependencies are cleared first, so the result matches the list exactly, including
		// its order after moves.
		instrument.clearDependentInstruments();
		for (Dependency dep : (List<Dependency>)dependencyList.getItems())
			instrument.addDependency(dep);
		// The multiplier is rounded to 8 decimals, for example 0.123456789 becomes 0.12345679.
		instrument.setCustomMultiplier(CommonUtil.round(CommonUtil.parseDouble(multiplierField.getText().trim()), 8));
		instrument.setCustomInverted(invertedCheck.isSelected());
		instrument.setCustomOperation((CustomOperation)operationCombo.getValue());
	}
	
	private void editSelected() {
		List<Dependency> selected = getSelectedDependencies();
		if (CommonUtil.isEmpty((Collection)selected)) return;
		// With several items selected, only the first one is edited.
		Dependency dep = selected.get(0);
		try {
			DependencyDialog dlg = new DependencyDialog(wizard, dep);
			dlg.showAndWait();
			if (dlg.isCancelled()) return;
			Dependency tmp = dlg.getDependency();
			if (tmp == null) return;
			// Fields are copied into the listed object, so the same row stays in place and the
			// list does not need the item replaced.
			dep.instr = tmp.instr;
			dep.multiplier = tmp.multiplier;
			dep.exponent = tmp.exponent;
			dep.inverted = tmp.inverted;
			updateState();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private List<Dependency> getSelectedDependencies() {
		return (List<Dependency>)dependencyList.getSelectionModel().getSelectedItems();
	}

	@Override
	public void refreshControls() {
		List<Dependency> selected = getSelectedDependencies();
		// Edit works on exactly one item; remove and move work on one or more.
		editButton.setDisable(selected.size() != 1);
		removeButton.setDisable(selected.size() == 0);
		moveUpButton.setDisable(selected.size() == 0);
		moveDownButton.setDisable(selected.size() == 0);
	}

	@Override
	public boolean isSatisfied() {
		// An empty list counts as complete, so the base class checks run only when there are
		// dependencies.
		if (CommonUtil.isEmpty((Collection)dependencyList.getItems())) return true;
		return super.isSatisfied();
	}

}
