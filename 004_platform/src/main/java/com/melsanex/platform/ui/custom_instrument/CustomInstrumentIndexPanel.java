/*
 * Builds the wizard page that edits how a custom index combines other instruments: an ordered list
 * of dependencies, an operation, a multiplier and an inverted flag. Toolbar buttons add, edit,
 * remove and reorder list entries, and each edit goes through InstrumentDependencyDialog. saveTo
 * replaces the instrument's dependencies with the list in its displayed order and stores the other
 * settings. The page reports an error while the list is empty.
 */
package com.melsanex.platform.ui.custom_instrument;

import wizard.WizardPanel;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument.Dependency;
import com.melsanex.platform.ui.custom_instrument.CustomInstrumentWizard.Panel;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

class CustomInstrumentIndexPanel extends WizardPanel
{
  private ComboBox operationCombo;
  private ListView dependencyList;
  private Button addButton, editButton, removeButton, moveUpButton, moveDownButton;
  private CheckBox invertedCheck;
  private TextField multiplierField;
  final CustomInstrumentWizard wizard;

  /**
   * A new instrument keeps the defaults: multiplier 1.0, not inverted and no dependencies.
   */
  CustomInstrumentIndexPanel(CustomInstrumentWizard wizard, MWInstrument instrument)
  {
    super(Panel.CHOOSE_INDEX_INSTRUMENTS, Panel.INTRO, null);
    this.wizard = wizard;

    setMessage("MSG_CHOOSE_INDEX_INSTRUMENTS", 800);

    setGrow(true);
    addButton = createButton(Icon.SEARCH_ADD, "TIP_SEARCH_INSTRUMENT");
    editButton = createButton(Icon.PENCIL, "TIP_EDIT_INSTRUMENT");
    removeButton = createButton(Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS");
    moveUpButton = createButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP");
    moveDownButton = createButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN");
    operationCombo = createEnumComboBox(CustomOperation.values());

    dependencyList = createListView(400, -1, true);
    dependencyList.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick(e)) editSelectedDependency(); });

    addButton.setOnAction(e-> {
      InstrumentDependencyDialog d = new InstrumentDependencyDialog(wizard, null);
      d.showAndWait();
      // A cancelled dialog adds nothing.
      if (d.isCancelled()) return;
      dependencyList.getItems().add(d.getDependency());
      fireChanged();
    });
    editButton.setOnAction(e-> { editSelectedDependency(); });
    removeButton.setOnAction(e -> { dependencyList.getItems().removeAll(getSelectedDependencies()); fireChanged(); });
    moveUpButton.setOnAction(e -> { UIUtil.moveSelectedUp(dependencyList); });
    moveDownButton.setOnAction(e -> { UIUtil.moveSelectedDown(dependencyList); });

    invertedCheck = createCheckBox("LBL_INVERTED", false);
    multiplierField = createNumberField("1.0", true);

    updateControls();

    if (instrument == null) return;

    invertedCheck.setSelected(instrument.isCustomInverted());
    multiplierField.setText(Util.format(instrument.getCustomMultiplier()));
    operationCombo.setValue(instrument.getCustomOperation());

    // The list is built from clones because editSelectedDependency changes list entries in place.
    // This keeps the instrument itself untouched until saveTo.
    List<Dependency> dlist = new ArrayList<>();
    if (!Util.isEmpty(instrument.getDependencies()))
    {
      for(Dependency d : instrument.getDependencies())
        dlist.add(d.clone());
    }
    dependencyList.getItems().setAll(dlist);
  }

  @Override protected Pane createContent()
  {
    ToolBar toolbar = createToolBar();
    toolbar.getItems().addAll(addButton, editButton, removeButton, moveUpButton, moveDownButton);

    GridPane panel = createGridPane();
    int row = 0;
    panel.addRow(row++, createLabel("LBL_OPERATION"), operationCombo);
    panel.addRow(row++, createLabel("LBL_MULTIPLIER"), multiplierField);
    panel.add(invertedCheck, 1, row++);
    panel.setPadding(UIUtil.insets(10));

    Node p = createListPane(toolbar, dependencyList);
    return createPane(p, panel);
  }

  public void saveTo(MWInstrument ins)
  {
    // The instrument's dependencies are cleared before the list is added, so the stored order is
    // the order shown.
    ins.clearDependentInstruments();
    for(Object o : dependencyList.getItems())
    {
      Dependency d = (Dependency)o;
      ins.addDependency(d);
    }
    // The multiplier is rounded to 8 decimals, so 0.123456789 becomes 0.12345679.
    ins.setCustomMultiplier(Util.round(Util.parseDouble(multiplierField.getText().trim()), 8));
    ins.setCustomInverted(invertedCheck.isSelected());
    ins.setCustomOperation((CustomOperation)operationCombo.getValue());
  }

  /**
   * Only the first selected entry is edited. The dialog's values are copied into that existing
   * object, so it keeps its place in the list. Any exception is printed and then swallowed.
   */
  private void editSelectedDependency()
  {
    List<Dependency> l = getSelectedDependencies();
    if (Util.isEmpty(l))
      return;
    Dependency d = l.get(0);
    try
    {
      InstrumentDependencyDialog dialog = new InstrumentDependencyDialog(wizard, d);
      dialog.showAndWait();
      if (dialog.isCancelled())
        return;
      Dependency dn = dialog.getDependency();
      if (dn == null)
        return;
      d.instr = dn.instr;
      d.multiplier = dn.multiplier;
      d.exponent = dn.exponent;
      d.inverted = dn.inverted;
      fireChanged();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private List<Dependency> getSelectedDependencies()
  {
    return (List)dependencyList.getSelectionModel().getSelectedItems();
  }

  /**
   * Edit needs exactly one selected entry, while remove and the two move buttons need at least
   * one.
   */
  @Override public void updateControls()
  {
    List<Dependency> l = getSelectedDependencies();
    editButton.setDisable(l.size() != 1);
    removeButton.setDisable(l.size() == 0);
    moveUpButton.setDisable(l.size() == 0);
    moveDownButton.setDisable(l.size() == 0);
  }

  @Override public boolean hasErrors()
  {
    // An empty dependency list is an error no matter what the other fields hold.
    if (Util.isEmpty(dependencyList.getItems()))
      return true;
    return super.hasErrors();
  }
}
