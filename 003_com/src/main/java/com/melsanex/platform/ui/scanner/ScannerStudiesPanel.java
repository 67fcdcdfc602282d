/*
 * Edits the studies a scan evaluates and the minimum number of bars, starting from ScanInfo.
 * Studies are added through a StudyChooserButton: each choice yields a default model, which the
 * user confirms in a settings dialog before a StudySettingsHolder is listed. Listed entries can be
 * edited, removed and reordered. Edits stay in the list and spinner until onSetup copies them into
 * ScanInfo, and isReady reports whether they differ from it.
 */
package com.melsanex.platform.ui.scanner;

import app.study.StudyFactory;
import app.study.StudyModel;
import app.study.StudySettingsDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListViewDecorator;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.StudyChooserButton;
import com.melsanex.platform.ui.util.StudySettingsHolder;
import app.ui3.ValidatedPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;

public class ScannerStudiesPanel extends ValidatedPane
{
  private ListView studyList;
  private StudyChooserButton addStudyButton;
  private Button editStudyButton, removeButton, moveUpButton, moveDownButton;
  private Spinner minBarsSpinner;

  private ScanInfo scanInfo;

  public ScannerStudiesPanel(Refreshable refresher, ScanInfo scanInfo)
  {
    super(refresher);
    this.scanInfo = scanInfo;
    
    // Top toolbar with options for the list
    addStudyButton = new StudyChooserButton();
    addStudyButton.setGraphic(Icon.APPLY_TEMPLATE.getGraphic());
    addStudyButton.setTooltip(new Tooltip(TimeFormat.getString("TIP_ADD_STUDY")));
    addStudyButton.setShowOptions(false);
    // For the chosen category, a default model is built and a study is created from its study
    // info. Nothing is added if no model exists or if the dialog is cancelled.
    addStudyButton.setSelectionHandler((String cat) -> {
      StudyModel model = StudyFactory.createDefaultConfig(cat);
      if (model == null) return;
      Study study = StudyFactory.createStudy2(model.getStudyInfo());
      // The true flag is passed here for a newly created model; the edit button passes false for
      // an existing one.
      StudySettingsDialog dlg = new StudySettingsDialog(model, null, true);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      studyList.getItems().add(new StudySettingsHolder(study, model));
    });

    editStudyButton = createButton(Icon.PENCIL, "TIP_EDIT_STUDY", event -> {
      StudySettingsHolder selected = (StudySettingsHolder)studyList.getSelectionModel().getSelectedItem();
      if (selected == null) return;
      StudySettingsDialog dlg = new StudySettingsDialog(selected.getSettings(), null, false);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      List<StudySettingsHolder> selectedItems = new ArrayList<>(studyList.getSelectionModel().getSelectedItems());
      // Resetting the items to a copy of themselves makes the list redraw the edited entry. It
      // also drops the selection, so the first previously selected item is selected again.
      studyList.getItems().setAll(new ArrayList<>(studyList.getItems()));
      if (!CommonUtil.isEmpty((Collection<?>)selectedItems))
      {
        studyList.getSelectionModel().select(selectedItems.get(0));
      }
    });
    
    removeButton = createButton(Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", event -> removeSelected());
    
    moveUpButton = createButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", event -> UIUtil.moveSelectedUp(studyList));
    moveDownButton = createButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", event -> UIUtil.moveSelectedDown(studyList));
    
    ToolBar toolBar = new ToolBar(addStudyButton, editStudyButton, removeButton, moveUpButton, moveDownButton);
    
    // The spinner starts from ScanInfo's current minimum bar count.
    minBarsSpinner = createSpinner(scanInfo.getMinBars(), 50, 99999, 1);
    
    // List of studies to scan
    studyList = createListView(400, -1, true);
    new ListViewDecorator().install(studyList);
    studyList.getItems().setAll(scanInfo.getStudies());
    // A double click fires the edit button, so it goes through the same check for a selected item.
    studyList.setOnMouseClicked(event->{ if (UIUtil.isDoubleClick((MouseEvent) event)) editStudyButton.fire(); });

    // Put it all together
    setCenter(createContentBox(createRow(createLabel("LBL_MIN_BARS"), minBarsSpinner), toolBar, studyList));
    
    updateDisabledState();
  }

  @Override
  public void onPrepare()
  {
    // With no studies yet, the study chooser is opened automatically through UIUtil.runLater
    // rather than during onPrepare.
    if (CommonUtil.isEmpty((Collection<?>) studyList.getItems()))
    {
      // Start adding a study by firing the add button
      UIUtil.runLater(() -> addStudyButton.fire());
    }
  }

  @Override
  public void onSetup()
  {
    if (scanInfo == null) return;
    // The items are copied into a new list before they are stored, and the spinner value is
    // converted with CommonUtil.toInt.
    scanInfo.setStudies(new ArrayList(studyList.getItems()));
    scanInfo.setMinBars(CommonUtil.toInt(minBarsSpinner.getValue()));
  }

  private void removeSelected()
  {
    // The selection is copied first because the selected-items list changes as items are removed.
    ArrayList<StudySettingsHolder> items = new ArrayList(studyList.getSelectionModel().getSelectedItems());
    if (CommonUtil.isEmpty((Collection<?>) items)) return;
    studyList.getItems().removeAll(items);
  }
  
  @Override
  public boolean isReady()
  {
    // True when the study list or the minimum bar count differs from what ScanInfo holds.
    return !CommonUtil.isListEqual(studyList.getItems(), scanInfo.getStudies()) || scanInfo.getMinBars() != CommonUtil.toInt(minBarsSpinner.getValue());
  }

  @Override
  public void updateDisabledState()
  {
    addStudyButton.setDisable(isDisable());
    boolean hasSelected = !CommonUtil.isEmpty((Collection<?>) studyList.getSelectionModel().getSelectedItems()) && !isDisable();
    // Editing needs exactly one selected study. Moving also needs at least two studies, since a
    // single item has nowhere to go.
    editStudyButton.setDisable(isDisable() || studyList.getSelectionModel().getSelectedItems().size() != 1);
    removeButton.setDisable(!hasSelected);
    moveUpButton.setDisable(!hasSelected || studyList.getItems().size() <= 1);
    moveDownButton.setDisable(!hasSelected || studyList.getItems().size() <= 1);
  }

  /**
   * Returns a copy, so callers cannot change the list shown.
   */
  public List getStudyItems()
  {
    return new ArrayList(studyList.getItems());
  }
  
  @Override
  public boolean isEmpty()
  {
    return CommonUtil.isEmpty( (Collection<?>) studyList.getItems());
  }
}
