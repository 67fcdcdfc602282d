/*
 * Settings tab for choosing which order buttons are shown and in what order. The available list
 * starts as a fixed set of nine button ids minus those already in the 'buttons' setting. The
 * selected list holds that setting in its saved order. Arrow buttons and double-clicks move ids
 * between the lists or reorder the selected one, and each move schedules a refresh that enables
 * the controls from the show-buttons check and the current selections. Apply writes the selected
 * list and the check back into the settings.
 */
package app.order.ui;

import app.ui3.SettingsPanel;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ButtonsSettingsTab extends SettingsPanel {

  public ButtonsSettingsTab(SettingsBase settings) {
    super("TAB_BUTTONS");
    var showButtons = createSettingCheckBox(settings, "showButtons", "LBL_SHOW_BUTTONS");
    var available = Util.list("buyMkt", "sellMkt", "buyBid", "sellAsk", "flatten", "flattenAll", "cancelAll", "reverse", "breakEven");
    // Unchecked cast: the 'buttons' setting must hold a list of strings, and any id in it outside
    // the fixed set still lands in the selected list.
    var selected = (List<String>)settings.get("buttons");
    available.removeAll(selected);

    var availableList = createButtonList();
    var selectedList = createButtonList();

    var addButton = createToolButton(Icon.ARROW_RIGHT);
    var removeButton = createToolButton(Icon.ARROW_LEFT);
    var upButton = createToolButton(Icon.ARROW_UP);
    var downButton = createToolButton(Icon.ARROW_DOWN);
    addButton.setOnAction(e -> {
      List<String> sel = Util.list(availableList.getSelectionModel().getSelectedItems());
      availableList.getItems().removeAll(sel);
      availableList.getSelectionModel().clearSelection();
      // The added ids are inserted before the first selected entry when its index is above 0; at
      // index 0 or below they are appended to the end instead.
      var idx = UIUtil.getFirstSelectedIndex(selectedList);
      if(idx > 0) selectedList.getItems().addAll(idx, sel);
      else selectedList.getItems().addAll(sel);
      selectedList.getSelectionModel().clearSelection();
      for(var s : sel) selectedList.getSelectionModel().select(s);
      // sel.get(0) needs a non-empty selection; refresh disables this button when nothing is
      // selected, and fire does nothing on a disabled button.
      UIUtil.scrollTo(selectedList, sel.get(0));
      scheduleRefresh();
    });

    removeButton.setOnAction(e -> {
      List<String> sel = Util.list(selectedList.getSelectionModel().getSelectedItems());
      selectedList.getItems().removeAll(sel);
      selectedList.getSelectionModel().clearSelection();
      // Returned ids are appended to the end of the available list, not put back in their original
      // place.
      List<String> lst = Util.list(availableList.getItems());
      lst.addAll(sel);
      availableList.getItems().setAll(lst);
      availableList.getSelectionModel().clearSelection();
      for(var s : sel) availableList.getSelectionModel().select(s);
      UIUtil.scrollTo(availableList, sel.get(0));
      scheduleRefresh();
    });

    upButton.setOnAction(e -> { UIUtil.moveSelectedUp(selectedList); scheduleRefresh(); });
    downButton.setOnAction(e -> { UIUtil.moveSelectedDown(selectedList); scheduleRefresh(); });
    onDoubleClick(availableList, e -> addButton.fire());
    onDoubleClick(selectedList, e -> removeButton.fire());
    availableList.getItems().setAll(available);
    selectedList.getItems().setAll(selected);

    var box = createVBox(addButton, removeButton);
    box.setAlignment(Pos.CENTER);
    var moveBox = createVBox(upButton, downButton);
    moveBox.setAlignment(Pos.CENTER);

    VBox.setVgrow(availableList, Priority.ALWAYS);
    VBox.setVgrow(selectedList, Priority.ALWAYS);
    var leftVBox = createVBox(createLabel("LBL_AVAILABLE_BUTTONS"), availableList);
    var rightVBox = createVBox(createLabel("LBL_SELECTED_BUTTONS"), selectedList);
    HBox.setHgrow(leftVBox, Priority.ALWAYS);
    HBox.setHgrow(rightVBox, Priority.ALWAYS);
    var hBox = createHBox(leftVBox, box, rightVBox, moveBox);
    hBox.setAlignment(Pos.CENTER);
    hBox.setMaxWidth(Double.MAX_VALUE);
    VBox.setVgrow(hBox, Priority.ALWAYS);
    var vBox = createVBox(showButtons, hBox);
    vBox.setAlignment(Pos.CENTER_LEFT);
    GridPane.setHgrow(vBox, Priority.ALWAYS);
    GridPane.setVgrow(vBox, Priority.ALWAYS);

    onRefresh(() -> {
      // Both lists and all four arrows are off when the tab is disabled or buttons are hidden;
      // otherwise add needs a selection on the left and the other three need one on the right.
      var disable = isDisabled() || !showButtons.isSelected();
      var availSel = !Util.isEmpty(availableList.getSelectionModel().getSelectedItems());
      var selSel = !Util.isEmpty(selectedList.getSelectionModel().getSelectedItems());
      availableList.setDisable(disable);
      selectedList.setDisable(disable);
      addButton.setDisable(disable || !availSel);
      removeButton.setDisable(disable || !selSel);
      upButton.setDisable(disable || !selSel);
      downButton.setDisable(disable || !selSel);
    });

    // This tab always passes validation.
    addValidator(() -> true);

    onApply(() -> {
      // Copied into a new ArrayList so the stored setting is a separate list from the one backing
      // the view.
      settings.set("buttons", new ArrayList<>(selectedList.getItems()));
      settings.set("showButtons", showButtons.isSelected());
    });
    setCenter(vBox);
  }

  private ListView<String> createButtonList() {
    var list = createListView(300, 400, true, this::getButtonLabel);
    list.setMaxWidth(Double.MAX_VALUE);
    return list;
  }

  /**
   * Maps each id to its localized button text; an id outside the nine known ones gets an empty
   * label.
   */
  private String getButtonLabel(String id) {
    switch(id) {
      case "buyMkt" -> { return localize("BTN_BUY_MKT");}
      case "sellMkt" -> { return localize("BTN_SELL_MKT");}
      case "buyBid" -> { return localize("BTN_BUY_BID");}
      case "sellAsk" -> { return localize("BTN_SELL_ASK");}
      case "flatten" -> { return localize("BTN_FLATTEN");}
      case "flattenAll" -> { return localize("BTN_FLATTEN_ALL");}
      case "cancelAll" -> { return localize("BTN_CANCEL_ALL");}
      case "reverse" -> { return localize("BTN_REVERSE");}
      case "breakEven" -> { return localize("BTN_BREAK_EVEN");}
    }
    return "";
  }
}
