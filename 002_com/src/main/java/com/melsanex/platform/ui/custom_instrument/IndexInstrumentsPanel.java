/*
 * Wizard page for an index custom instrument: an ordered list of dependencies plus an operation, a
 * multiplier and an inverted flag for the whole instrument. The add and edit buttons fill the list
 * through DependencyDialog, remove prunes it and the move buttons reorder it. The constructor
 * seeds the list with clones of the edited instrument's dependencies, and edits stay inside this
 * page until updateInstrument writes the list and settings into an instrument. The page can
 * finish, but it reports an error while the list is empty.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.databean.MWInstrument;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import wizard.WizardPage;

class IndexInstrumentsPanel extends WizardPage {
  private ComboBox<CustomOperation> operationBox;
  private ListView<MWInstrument.Dependency> dependenciesList;
  private Button addButton, editButton, removeButton, moveUpButton, moveDownButton;
  private CheckBox invertedCheckBox;
  private TextField multiplierField;
  private final CustomInstrumentWizard customWizard;

  IndexInstrumentsPanel(CustomInstrumentWizard wizard, MWInstrument instrument) {
    super(CustomInstrumentWizard.Panel.CHOOSE_INDEX_INSTRUMENTS, CustomInstrumentWizard.Panel.INTRO, null);
    customWizard = wizard;

    setHeader("MSG_CHOOSE_INDEX_INSTRUMENTS", 800);
    setFinish(true);

    addButton = createIconButton(Enums.Icon.SEARCH_ADD, "TIP_SEARCH_INSTRUMENT");
    editButton = createIconButton(Enums.Icon.PENCIL, "TIP_EDIT_INSTRUMENT");
    removeButton = createIconButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS");
    moveUpButton = createIconButton(Enums.Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP");
    moveDownButton = createIconButton(Enums.Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN");

    operationBox = createComboBox(Util.list(CustomOperation.values()));

    dependenciesList = createListView(400, -1, true);
    // A double click takes the same path as the edit button.
    dependenciesList.setOnMouseClicked(e -> {
      if (UIUtil.isDoubleClick(e))
        editSelectedDependency();
    });

    // A new dependency starts from the dialog defaults and is appended at the end of the list. A
    // cancelled dialog leaves the list as it was.
    addButton.setOnAction(e -> {
      DependencyDialog dlg = new DependencyDialog(wizard, null);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      dependenciesList.getItems().add(dlg.getDependency());
      refreshPanel();
    });
    editButton.setOnAction(e -> editSelectedDependency());
    removeButton.setOnAction(e -> {
      // Every selected item is dropped in one call, so a multiple selection goes together.
      dependenciesList.getItems().removeAll(getSelectedDependencies());
      refreshPanel();
    });
    moveUpButton.setOnAction(e -> UIUtil.moveSelectedUp(dependenciesList));
    moveDownButton.setOnAction(e -> UIUtil.moveSelectedDown(dependenciesList));

    invertedCheckBox = createCheckBox("LBL_INVERTED", false);

    multiplierField = createTextField("1.0", true);

    // Nothing is selected yet, so edit, remove and move start disabled. The add button is not
    // touched here.
    updateButtonStates();

    // For a new instrument the list starts empty and the settings keep their defaults.
    if (instrument == null) return;
    invertedCheckBox.setSelected(instrument.isCustomInverted());
    multiplierField.setText(Util.formatDouble(instrument.getCustomMultiplier()));
    operationBox.setValue(instrument.getCustomOperation());

    // Work on copies so that edits are only applied when the wizard finishes
    List<MWInstrument.Dependency> list = new ArrayList<>();
    if (!Util.isEmpty(instrument.getDependencies())) {
      for (MWInstrument.Dependency dep : instrument.getDependencies()) {
        list.add(dep.clone());
      }
    }
    dependenciesList.getItems().setAll(list);
  }

  @Override
  protected Pane createBody() {
    ToolBar toolBar = createToolBar();
    toolBar.getItems().addAll(addButton, editButton, removeButton, moveUpButton, moveDownButton);

    GridPane panel = createGrid();
    int r = 0;
    panel.addRow(r++, createLabel("LBL_OPERATION"), operationBox);
    panel.addRow(r++, createLabel("LBL_MULTIPLIER"), multiplierField);
    panel.add(invertedCheckBox, 1, r++);
    panel.setPadding(UIUtil.createInsets(10));
    return combinePanes(createToolBarPane(toolBar, dependenciesList), panel);
  }

  /** The tool bar above the list; the list takes the rest of the height. */
  private Pane createToolBarPane(ToolBar toolBar, ListView list) {
    VBox.setVgrow(list, Priority.ALWAYS);
    return new VBox(toolBar, list);
  }

  /** The list pane above the settings grid; the list pane takes the rest of the height. */
  private Pane combinePanes(Pane top, Pane bottom) {
    VBox.setVgrow(top, Priority.ALWAYS);
    return new VBox(5, top, bottom);
  }

  /**
   * Replaces the instrument's dependencies with the list's own objects in list order, so the order
   * set with the move buttons is the stored order. The multiplier text is trimmed, parsed and
   * passed to Util.roundDouble with 8 as its second argument.
   */
  public void updateInstrument(MWInstrument instrument) {
    instrument.clearDependentInstruments();
    for (MWInstrument.Dependency d : dependenciesList.getItems()) {
      instrument.addDependency(d);
    }
    instrument.setCustomMultiplier(Util.roundDouble(Util.toDouble(multiplierField.getText().trim()), 8));
    instrument.setCustomInverted(invertedCheckBox.isSelected());
    instrument.setCustomOperation(operationBox.getValue());
  }

  /**
   * Only the first selected item is edited, which matters when a double click arrives with several
   * rows selected. The result is copied field by field into the existing object, so the item keeps
   * its place and identity in the list. A cancelled or null result changes nothing, and any
   * exception is printed and swallowed.
   */
  private void editSelectedDependency() {
    List<MWInstrument.Dependency> list = getSelectedDependencies();
    if (Util.isEmpty(list)) return;
    MWInstrument.Dependency d = list.get(0);
    try {
      DependencyDialog dlg = new DependencyDialog(customWizard, d);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      MWInstrument.Dependency d2 = dlg.getDependency();
      if (d2 == null) return;
      d.instr = d2.instr;
      d.multiplier = d2.multiplier;
      d.exponent = d2.exponent;
      d.inverted = d2.inverted;
      refreshPanel();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns the selection model's own list of selected items, not a copy.
   */
  private List<MWInstrument.Dependency> getSelectedDependencies() {
    return dependenciesList.getSelectionModel().getSelectedItems();
  }

  /**
   * Edit needs exactly one selected item, while remove and both move buttons need at least one.
   * Selecting two rows, for example, enables remove and move but disables edit.
   */
  @Override
  public void updateButtonStates() {
    List<MWInstrument.Dependency> list = getSelectedDependencies();
    editButton.setDisable(list.size() != 1);
    removeButton.setDisable(list.size() == 0);
    moveUpButton.setDisable(list.size() == 0);
    moveDownButton.setDisable(list.size() == 0);
  }

  /**
   * An empty dependency list is always an error, whatever the base checks say.
   */
  @Override
  public boolean hasValidationErrors() {
    if (Util.isEmpty(dependenciesList.getItems()))
      return true;
    return super.hasValidationErrors();
  }
}
