/*
 * Builds a settings page for the bottom panel: a checkbox that turns the panel on or off, and a
 * widget list that can be added to, edited, removed from and reordered. The list works on a copy
 * of the stored bottom-panel settings. Nothing stored changes until the apply action writes the
 * list back into that copy and stores the copy under the same key. The update action recalculates
 * button states from the checkbox and the selection, and the remove and reorder buttons call
 * fireUpdate so those states follow each change.
 */
package app.trading;

import app.panel.BottomSettings;
import app.panel.BottomWidget;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.TPWidget;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.util.SettingsPage;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;

public class BottomPanelPage extends SettingsPage
{
  public BottomPanelPage(SettingsBase settings)
  {
    super("TAB_BOTTOM_PANEL", "MSG_BOTTOM_PANEL");
    // Working on a copy means edits that are never applied leave the stored object untouched; the
    // copy s is stored only by the apply action.
    BottomSettings s = ((BottomSettings)settings.get("bottomPanel")).copy();
    
    ListView<BottomWidget> list = createListView(500, 300, true, i -> ((BottomWidget)i).getLabel());
    list.setMaxWidth(Double.MAX_VALUE);
    list.getItems().setAll(s.getWidgets());

    CheckBox enabled = createSettingCheckBox(settings, "bottomPanelEnabled", "LBL_SHOW_BOTTOM_PANEL");

    // Add a widget
    Button addBtn = createIconButton(Enums.Icon.PLUS, e -> 
    {
      BottomWidget widget = new BottomWidget();
      WidgetEditDialog dlg = new WidgetEditDialog(widget, false, TPWidget.getDOMOptions());
      dlg.showAndWait();
      // A cancelled dialog drops the new widget, so only a confirmed one joins the list.
      if (!dlg.isCancelled())
        list.getItems().add(widget);
    });

    // Edit the selected widget
    Button editBtn = createIconButton(Enums.Icon.PENCIL, e -> 
    {
      // The selected item itself is passed to the dialog, and nothing is put back into the list
      // afterwards.
      WidgetEditDialog dlg = new WidgetEditDialog(list.getSelectionModel().getSelectedItem(), false, TPWidget.getDOMOptions());
      dlg.showAndWait();
      // The list is redrawn in place so items added, removed or reordered since the page opened are kept.
      list.refresh();
    });

    // Remove the selected widgets
    Button removeBtn = createIconButton(Enums.Icon.DELETE, e -> 
    {
      UIUtil.removeSelected(list);
      fireUpdate();
    });

    Button upBtn = createIconButton(Enums.Icon.ARROW_UP, e -> {
      UIUtil.moveSelectedUp(list);
      fireUpdate();
    });

    Button downBtn = createIconButton(Enums.Icon.ARROW_DOWN, e -> {
      UIUtil.moveSelectedDown(list);
      fireUpdate();
    });

    // Pressing delete on the list fires the remove button, so the same removal and update path
    // runs.
    setDeleteAction((Control) list, () -> removeBtn.fire());
    
    setDoubleClickHandler(list, e -> editBtn.fire());
    
    setCenter(createVerticalLayout(enabled, new ToolBar(addBtn, editBtn, removeBtn, upBtn, downBtn), list));

    setUpdateAction(() -> 
    {
      // Example with three items: if two are selected, edit is disabled because it needs exactly
      // one, while remove, up and down stay enabled; if all three are selected, up and down are
      // disabled too.
      int selected = list.getSelectionModel().getSelectedItems().size();

      boolean disable = !enabled.isSelected();
      list.setDisable(disable);
      addBtn.setDisable(disable);
      removeBtn.setDisable(selected == 0 || disable);
      editBtn.setDisable(selected != 1 || disable);
      upBtn.setDisable(selected == 0 || selected == list.getItems().size() || disable);
      downBtn.setDisable(selected == 0 || selected == list.getItems().size() || disable);
    });

    // The check returns true unconditionally, so the page counts as changed whenever it is asked.
    setDirtyCheck(() -> true);

    setApplyAction(() -> 
    {
      // Checkbox-backed settings are saved first, then the edited list replaces the copy's widgets
      // and the copy is stored under bottomPanel.
      saveSettings(getSettingControls(), settings);
      s.setWidgets(new ArrayList<BottomWidget>(list.getItems()));
      settings.set("bottomPanel", s);
    });    
  }
}
