/*
 * Builds the settings tab for the bottom panel: a check box turns the panel on, and a toolbar
 * adds, edits, removes and reorders the panel items in a list. List changes stay only in the list
 * view until the apply action writes them into bpSettings and stores it back under "bottomPanel".
 * The check box value is saved with the other setting nodes. The refresh action enables or
 * disables the list and buttons from the check box state and the selection count.
 */
package app.order.ui;

import app.ui3.SettingsPanel;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.VBox;

import order.settings.BottomPanelItem;
import order.settings.BottomPanelSettings;

public class BottomPanelTab extends SettingsPanel {

  public BottomPanelTab(SettingsBase settings) {
    super("TAB_BOTTOM_PANEL", "MSG_BOTTOM_PANEL");

    BottomPanelSettings origSettings = (BottomPanelSettings) settings.get("bottomPanel");
    BottomPanelSettings bpSettings = origSettings.getSettings();

    ListView lv = createListView(500, 300, true, (item) -> ((order.settings.BottomPanelItem)item).getDisplayName());
    lv.setMaxWidth(Double.MAX_VALUE);
    lv.getItems().setAll(bpSettings.getItems());

    CheckBox adChk = createSettingCheckBox(settings, "bottomPanelEnabled", "LBL_SHOW_BOTTOM_PANEL");

    // A new item joins the list only when the editor closes without being cancelled, so a
    // cancelled add leaves the list unchanged.
    Button addBtn = createIconButton(Icon.PLUS, (evt) -> {
      BottomPanelItem item = new BottomPanelItem();
      WidgetEditor ed = new WidgetEditor(item, false, Enums.TPWidget.getDOMOptions());
      ed.showAndWait();
      if (!ed.isCancelled()) lv.getItems().add(item);
    });
    Button delBtn = createIconButton(Icon.DELETE, (evt) -> {
      UIUtil.removeSelected(lv);
      refreshButtons();
    });
    Button upBtn = createIconButton(Icon.ARROW_UP, (evt) -> {
      UIUtil.moveSelectedUp(lv);
      refreshButtons();
    });
    Button dnBtn = createIconButton(Icon.ARROW_DOWN, (evt) -> {
      UIUtil.moveSelectedDown(lv);
      refreshButtons();

    });
    Button editBtn = createIconButton(Icon.PENCIL, (evt) -> {
      WidgetEditor ed = new WidgetEditor((BottomPanelItem)lv.getSelectionModel().getSelectedItem(), false, Enums.TPWidget.getDOMOptions());
      ed.showAndWait();
      // The view's own items are set again after an edit so the edited name is shown, keeping
      // additions, removals and reorders not yet applied.
      lv.getItems().setAll(new ArrayList(lv.getItems()));
    });

    setDeleteAction(lv, () -> delBtn.fire());
    setOnDoubleClick(lv, (evt) -> editBtn.fire());


    ToolBar tb = new ToolBar(addBtn, editBtn, delBtn, upBtn, dnBtn);
    VBox vb = createCenterLayout(adChk, tb, lv);
    setCenter(vb);

    // Edit needs exactly one selected item. Up and down are off when nothing or everything is
    // selected: with three items all selected there is no room to move, so both stay disabled.
    setOnRefresh(() -> {
      int cnt = lv.getSelectionModel().getSelectedItems().size();
      boolean disable = !adChk.isSelected();
      lv.setDisable(disable);
      addBtn.setDisable(disable);
      delBtn.setDisable(cnt == 0 || disable);
      editBtn.setDisable(cnt != 1 || disable);
      upBtn.setDisable(cnt == 0 || cnt == lv.getItems().size() || disable);
      dnBtn.setDisable(cnt == 0 || cnt == lv.getItems().size() || disable);
    });

    setValidator(() -> {
      return true;
    });

    setOnApply(() -> {
      saveNodes(getSettingNodes(), settings);
      // The items are copied into a new list, so bpSettings does not hold the view's live item
      // list.
      bpSettings.setItems(new ArrayList(lv.getItems()));
      settings.set("bottomPanel", bpSettings);
    });
  }

}
