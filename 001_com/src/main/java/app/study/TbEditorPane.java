/*
 * Settings tab for choosing and ordering which quick settings appear in the toolbar editor. The
 * list is filled from saved names first, then any quick setting ids not yet saved, and the saved
 * ones are preselected. The show checkbox selects all or clears the selection, and apply stores
 * the current selection as the new toolbar name list.
 */
package app.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.util.SettingsTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;

public class TbEditorPane extends SettingsTab
{
  private PropertiesDialog context;
  private ListView editorList;
  private CheckBox showCheckBox;
  private Button moveUpButton, moveDownButton;

  public TbEditorPane(PropertiesDialog context)
  {
    super("TAB_TB_EDITOR");
    this.context = context;

    List<String> names = this.context.getStudyConfig().getSettings().getTbEditorNames();
    // The checkbox starts ticked only if some names were saved before.
    showCheckBox = checkBox("LBL_SHOW_TOOLBAR_EDITOR", !CommonUtils.isEmpty(names));

    SettingsDescriptor sd = this.context.getStudy().getSettingsDescriptor();
    // Saved names come first in saved order, so the user's earlier ordering is kept; quick
    // settings are appended without duplicates.
    List<String> vals = new ArrayList<String>();
    vals.addAll(names);
    Map<String, String> labels = new HashMap<String, String>();
    // Labels exist only for quick setting ids.
    for (SettingDescriptor desc : sd.getQuickSettings())
    {
      labels.put(desc.getId(), desc.getLabel());
      if (!vals.contains(desc.getId()))
        vals.add(desc.getId());
    }

    moveUpButton = iconButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", (e) -> { UIUtil.moveSelectedUp(editorList); });
    moveDownButton = iconButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", (e) -> { UIUtil.moveSelectedDown(editorList); });
    editorList = listView(250, true);
    setCellLabels(editorList, (k) -> { return labels.get(k); });
    editorList.getItems().setAll(vals);
    // Restores the saved choice as the selection.
    UIUtil.selectItems(editorList, names);
    // Unticking clears the selection, so applying then saves an empty list.
    showCheckBox.selectedProperty().addListener((c, o, n) ->
    {
      if (n)
        editorList.getSelectionModel().selectAll();
      else
        editorList.getSelectionModel().clearSelection();
    });

    setCenter(vbox(showCheckBox, new ToolBar(moveUpButton, moveDownButton), editorList));
    updateControls();
  }

  /**
   * Copies the selection so later UI changes do not alter a list handed to the config.
   */
  private List selectedNames()
  {
    return new ArrayList(editorList.getSelectionModel().getSelectedItems());
  }

  @Override
  public void updateControls()
  {
    ObservableList selected = editorList.getSelectionModel().getSelectedItems();
    editorList.setDisable(!showCheckBox.isSelected());
    moveUpButton.setDisable(selected.size() == 0 || !showCheckBox.isSelected());
    moveDownButton.setDisable(selected.size() == 0 || !showCheckBox.isSelected());
  }

  @Override
  public boolean isModified()
  {
    // With no settings object, nothing can have changed.
    if (context.getStudyConfig().getSettings() == null)
      return false;
    // Compares contents and order, so reordering alone counts as a modification.
    return !selectedNames().equals(context.getStudyConfig().getSettings().getTbEditorNames());
  }

  @Override
  public void revert()
  {
    // Delegates to the inherited reload.
    reload();
  }

  @Override
  public void apply()
  {
    saveToolbarNames(context.getStudyConfig());
  }

  public void saveToolbarNames(StudyConfig studyConfig)
  {
    // The selection becomes the stored list, including an empty one.
    studyConfig.getSettings().setTbEditorNames(selectedNames());
  }

}
