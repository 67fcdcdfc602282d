/*
 * Edits a ScanInfo's ordered studies and minimum bar count. Each study is added through a chooser
 * plus a settings dialog, stored as a StudyEntry pairing the Study with its model, and can be
 * edited, removed, moved or drag-reordered. Changes go back to ScanInfo only in onInit, and an
 * empty list is an error.
 */
package com.melsanex.platform.ui.scanner;

import app.study.StudyFactory;
import app.study.StudyModel;
import app.study.StudySettingsDialog;
import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.StudyChooser;
import app.ui3.StudyEntry;
import app.ui3.ValidatedPane;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListReorderDragHandler;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.sdk.study.Study;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;

public class StudiesEditorPanel extends ValidatedPane
{
  private ListView studiesList;
  private StudyChooser addStudyButton;
  private Button editStudyButton;
  private Button removeButton;
  private Button moveUpButton;
  private Button moveDownButton;
  private Spinner minBarsSpinner;
  private ScanInfo scanInfo;

  public StudiesEditorPanel(Refreshable parent, ScanInfo scanInfo)
  {
    super(parent);
    this.scanInfo = scanInfo;

    addStudyButton = new StudyChooser();
    addStudyButton.setGraphic(Enums.Icon.APPLY_TEMPLATE.getGraphic());
    addStudyButton.setTooltip(new Tooltip(ChartUtil.getString("TIP_ADD_STUDY", new Object[0])));
    addStudyButton.setSortable(false);
    // Builds a config model for the chosen id and stops if none exists. It then creates the Study
    // and opens the settings dialog for a new study. Cancelling discards both; otherwise the entry
    // is appended and contentChanged is signalled.
    addStudyButton.setSelectionHandler(sid -> {
      StudyModel model = StudyFactory.createStudyConfig(sid);
      if (model == null) return;
      Study study = StudyFactory.createStudy2(model.getStudyInfo());
      StudySettingsDialog dlg = new StudySettingsDialog(model, null, true);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;

      studiesList.getItems().add(new StudyEntry(study, model));
      contentChanged();
    });

    // Edits only the single selected entry's settings. After OK, the items are re-set from a copy
    // of themselves so the list redraws them. The selection is captured beforehand, and its first
    // entry is reselected afterwards.
    editStudyButton = createButton(Enums.Icon.PENCIL, "TIP_EDIT_STUDY", e -> {
      StudyEntry study = (StudyEntry)studiesList.getSelectionModel().getSelectedItem();
      if (study == null) return;
      StudySettingsDialog dlg = new StudySettingsDialog(study.getSettings(), null, false);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      List sel = new ArrayList(studiesList.getSelectionModel().getSelectedItems());
      studiesList.getItems().setAll(new ArrayList(studiesList.getItems()));
      if (!Util.isEmpty(sel))
        studiesList.getSelectionModel().select((StudyEntry)sel.get(0));
    });

    removeButton = createButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> removeSelectedItems());
    moveUpButton = createButton(Enums.Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UIUtil.moveSelectedUp(studiesList));
    moveDownButton = createButton(Enums.Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UIUtil.moveSelectedDown(studiesList));
    ToolBar tb = new ToolBar(new Node[] { addStudyButton, editStudyButton, removeButton, moveUpButton, moveDownButton });

    // Seeded with the scan's current minimum bar count.
    minBarsSpinner = createSpinner(scanInfo.getMinBars(), 50, 99999, 1);
    studiesList = createListView(400, -1, true);
    (new ListReorderDragHandler()).install(studiesList);

    studiesList.getItems().setAll(scanInfo.getStudies());
    // A double-click fires the edit button, which does nothing while that button is disabled.
    studiesList.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick(e)) editStudyButton.fire(); });
    setCenter(createVBox(createRow(new Node[] { createLabel("LBL_MIN_BARS"), minBarsSpinner }), tb, studiesList));
    refresh();
  }

  @Override
  public void onLoad() {
    // An empty list fires the study chooser through UIUtil.runLater, so a new scan starts with it
    // open.
    if (Util.isEmpty(studiesList.getItems()))
      UIUtil.runLater(() -> addStudyButton.fire());
  }

  @Override
  public void onInit() {
    if (scanInfo == null)
      return;
    // Passes a copy of the items, so later list edits do not reach scanInfo until onInit runs
    // again.
    scanInfo.setStudies(new ArrayList(studiesList.getItems()));
    scanInfo.setMinBars(Util.toInt(minBarsSpinner.getValue()));
  }

  private void removeSelectedItems() {
    // The selection is copied before removal because the selected-items list is live. An empty
    // selection returns without signalling a change.
    var items = new ArrayList(studiesList.getSelectionModel().getSelectedItems());
    if (Util.isEmpty(items))
      return;
    studiesList.getItems().removeAll(items);
    contentChanged();
  }

  @Override
  public boolean isValidationEnabled() {
    // True when the studies or the spinner's minimum bar count differ from scanInfo.
    return !Util.compare(studiesList.getItems(), scanInfo.getStudies()) || (scanInfo.getMinBars() != Util.toInt(minBarsSpinner.getValue()));
  }

  @Override
  public void refresh()
  {
    addStudyButton.setDisable(isDisable());
    boolean sel = !Util.isEmpty(studiesList.getSelectionModel().getSelectedItems()) && !isDisable();
    // Editing needs exactly one selected entry; moving also needs at least two items. For example,
    // a list of one selected study allows remove but not move.
    editStudyButton.setDisable(isDisable() || studiesList.getSelectionModel().getSelectedItems().size() != 1);
    removeButton.setDisable(!sel);
    moveUpButton.setDisable(!sel || studiesList.getItems().size() <= 1);
    moveDownButton.setDisable(!sel || studiesList.getItems().size() <= 1);
  }

  /**
   * Returns a new list, so changing it does not affect the editor.
   */
  public List getStudies() {
    return new ArrayList(studiesList.getItems());
  }

  @Override
  public boolean hasErrors()
  {
    return Util.isEmpty(studiesList.getItems());
  }
}
