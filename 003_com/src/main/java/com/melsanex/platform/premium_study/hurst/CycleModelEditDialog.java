/*
 * Builds a form that edits a cycle model's name and its cycles, with one CycleEditor per cycle in
 * a scrolling column. Each editor is kept in cycleEditors in display order, and save walks that
 * list to rebuild the model. The nominal model is handled differently: its name field is disabled,
 * its rows have no delete button and there is no add button. For it, save neither renames the
 * model nor replaces its cycle list, and only calls onSetup on each editor.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class CycleModelEditDialog extends FormDialog {
  private TextField nameField;
  /**
   * Editors in the order shown; deleting a row removes its editor here too, so save leaves that
   * cycle out.
   */
  private List<CycleEditor> cycleEditors = new ArrayList<>();
  private CycleModel cycleModel;

  public CycleModelEditDialog(CycleModel cycleModel, boolean create) {
    setTitle(localize(create ? "TITLE_NEW_CYCLE_MODEL" : "TITLE_EDIT_CYCLE_MODEL", cycleModel.getName()));
    setIcon(Icon.PENCIL);
    setTop("MSG_EDIT_CYCLE_MODEL", 750);
    this.cycleModel = cycleModel;

    nameField = createTextField(cycleModel.getName(), true);
    // names of all other models, the new name must not match one of them
    List<String> list = new ArrayList<>();
    list.add(CycleModel.nominalModel.getName());
    for (CycleModel m : CycleModel.getModels()) {
      list.add(m.getName());
    }
    // Removing the edited model's own name lets an unchanged name pass; e.g. with models A and B,
    // editing A checks against the nominal name and B only.
    list.remove(cycleModel.getName());
    validateUnique(nameField, list, "E_CYCLE_MODEL_EXISTS");
    addValidatedField(nameField);
    if (cycleModel.isNominal()) nameField.setDisable(true);

    VBox center = createColumn(
        createRow(
            label("LBL_NAME"),
            nameField
        )
    );
    VBox innerColumn = createColumn();
    ScrollPane scrollPane = createScrollPane(innerColumn);
    scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
    scrollPane.setPrefHeight(400);
    center.getChildren().add(scrollPane);
    setCenter(center);
    for (Cycle c : CommonUtil.iterableOf(new ArrayList<>(cycleModel.getCycles()))) {
      addCycleEditor(c, innerColumn);
    }
    if (cycleModel.isNominal()) {
      setBottomButtons(
          createDefaultButton("BTN_UPDATE", ev -> {
            save();
          }),
          createCancelButton()
      );
    } else {
      setBottomButtons(
          createDefaultButton(create ? "BTN_CREATE" : "BTN_UPDATE", ev -> {
            save();
          }),
          createButton("BTN_ADD_CYCLE", ev -> {
            // The new cycle lives only in its editor until save puts it into the model's list; the
            // scroll to the bottom is delayed so it runs after the added row is in the column.
            Cycle nc = new Cycle(cycleModel, "New Cycle", 1, TimeUnit.DAYS, 2, Colors.CYAN, 1f, null);
            addCycleEditor(nc, innerColumn).focusName();
            UIUtil.runLater(() -> scrollPane.setVvalue(1), 100L);
          }),
          createCancelButton()
      );
    }
  }

  private CycleEditor addCycleEditor(Cycle cycle, VBox col) {
    CycleEditor ce = new CycleEditor(cycle, this);
    cycleEditors.add(ce);
    if (cycleModel.isNominal()) {
      col.getChildren().add(ce);
      return ce;
    } else {
      HBox row = createRow(ce);
      row.getChildren().add(createIconButton(Icon.DELETE, ev -> {
        if (!askConfirm(localize("TITLE_DELETE_CYCLE", ce.getName()),
            localize("MSG_DELETE_CYCLE", ce.getName()))) return;
        cycleEditors.remove(ce);
        col.getChildren().remove(row);
      }));
      col.getChildren().add(row);
      return ce;
    }
  }

  private void save() {
    if (!cycleModel.isNominal()) cycleModel.setName(CommonUtil.normalize(nameField.getText()));
    List<Cycle> list = new ArrayList<>();
    // onSetup runs on each editor before its cycle is read, and the cycles are collected in editor
    // order.
    for (CycleEditor ce : cycleEditors) {
      ce.onSetup();
      list.add(ce.getCycle());
    }
    if (!cycleModel.isNominal()) cycleModel.setCycles(list);
    closeAndSetClosable(false);
  }
}
