/*
 * A settings tab that chooses which quick settings appear in a study's toolbar editor and in what
 * order. The list shows the saved names first, then any other quick setting ids from the
 * descriptor. The selected entries are what gets saved. The checkbox selects or clears every
 * entry, and the arrow buttons move the selection. notifyApply writes the selection into the
 * dialog's study context.
 */
package app.study;

import app.ui3.SettingsPanel;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;

public class ToolBarEditorPane extends SettingsPanel {
  private Button moveUpButton, moveDownButton;
  private CheckBox showEditorCheckBox;
  private ListView editorList; 
  private StudySettingsDialog owner;

  public ToolBarEditorPane(StudySettingsDialog owner) {
    super("TAB_TB_EDITOR");
    this.owner = owner;
    List allNames = this.owner.getStudyContext().getSettings2().getTbEditorNames();
    // Starts checked when the saved name list has entries.
    showEditorCheckBox = createCheckBox("LBL_SHOW_TOOLBAR_EDITOR", !Util.isEmpty(allNames));
    SettingsDescriptor quickSD = this.owner.getOwner2().getSettingsDescriptor();
    List l = new ArrayList();
    l.addAll(allNames);
    final Map<String, String> idLabelMap = new HashMap();
    for(SettingDescriptor sd : quickSD.getQuickSettings()) {
      idLabelMap.put(sd.getId(), sd.getLabel());
      // An id already among the saved names is not added twice, so it keeps its saved position.
      if(!l.contains(sd.getId()))
        l.add(sd.getId());
    }
    moveUpButton = createIconButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UIUtil.moveSelectedUp(editorList));
    moveDownButton = createIconButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UIUtil.moveSelectedDown(editorList));
    editorList = this.createListView(250, true);
    // Items are ids and are shown by their quick setting labels. A saved name with no matching
    // quick setting has no label in the map.
    setItemFormatter(editorList, k -> idLabelMap.get(k));
    editorList.getItems().setAll(l);
    // Restores the saved selection.
    UIUtil.selectItems(editorList, allNames);
    showEditorCheckBox.selectedProperty().addListener((v, old, sel) -> {
      // Toggling the checkbox replaces any hand-picked selection with all entries or none.
      if(sel)
        editorList.getSelectionModel().selectAll();
      else
        editorList.getSelectionModel().clearSelection();
    });
    this.setCenter(layoutNodes(showEditorCheckBox, new ToolBar(moveUpButton, moveDownButton), editorList));
    this.updateDisabledState();
  }

  private List getSelectedNames() {
    return new ArrayList(editorList.getSelectionModel().getSelectedItems());
  }

  @Override
  public void updateDisabledState() {
    ObservableList l = editorList.getSelectionModel().getSelectedItems();
    editorList.setDisable(!showEditorCheckBox.isSelected());
    // The move buttons need at least one selected entry and the checkbox checked.
    moveUpButton.setDisable(l.size() == 0 || !showEditorCheckBox.isSelected());
    moveDownButton.setDisable(l.size() == 0 || !showEditorCheckBox.isSelected());
  }

  @Override
  public boolean isChanged() {
    if(owner.getStudyContext().getSettings2() == null) return false;
    // With no settings object there is nothing to compare, so the tab reports no change.
    return !Util.compare(getSelectedNames(), owner.getStudyContext().getSettings2().getTbEditorNames());
  }

  @Override
  public void reset() {
    // Only signals a change and does not restore the selection itself.
    fireChanged();
  }

  @Override
  public void notifyApply() {
    saveTo(owner.getStudyContext());
  }

  public void saveTo(StudyModel model) {
    model.getSettings2().setTbEditorNames(getSelectedNames());
  }
}
