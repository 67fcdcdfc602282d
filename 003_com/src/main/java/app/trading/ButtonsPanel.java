/*
 * Lets the user choose which order buttons to show and in what order, using two lists: available
 * ids on the left and selected ids on the right. Arrow buttons and double-clicks move ids between
 * the lists or reorder the right-hand list. An update action enables each control only when it can
 * act. Nothing is written to the settings until the apply action copies the selected list and the
 * show flag back into the defaults.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.util.TabPanel;

import config.DirtyCheck;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ButtonsPanel extends TabPanel {

  public ButtonsPanel(SettingsBase defaults) {
    super("TAB_BUTTONS");
    var showButtons = createCheckBox(defaults, "showButtons", "LBL_SHOW_BUTTONS");

    // Fixed order of every id the panel knows; removing the already chosen ids leaves each id in
    // exactly one of the two lists.
    List<String> availButtons = CommonUtil.toList("buyMkt", "sellMkt", "buyBid", "sellAsk", "flatten", "flattenAll", "cancelAll", "reverse", "breakEven");
    // "buttons" holds the stored order of chosen ids, which becomes the right-hand list.
    var buttons = (List<String>)defaults.get("buttons");
    availButtons.removeAll(buttons);

    var availList = buildListView();
    var selList = buildListView();
    final Button addBtn = createIconButton(Icon.ARROW_RIGHT);
    final Button delBtn = createIconButton(Icon.ARROW_LEFT);
    final Button upBtn = createIconButton(Icon.ARROW_UP);
    final Button downBtn = createIconButton(Icon.ARROW_DOWN);
    addBtn.setOnAction(e->{
      // A copy is taken because removing the items below changes the live selection.
      List<String> vals = CommonUtil.copy(availList.getSelectionModel().getSelectedItems());
      availList.getItems().removeAll(vals);
      availList.getSelectionModel().clearSelection();
      int idx = UIUtil.getSelectedIndex(selList);
      // A selected index above 0 inserts the moved ids before that row, so adding one id while row
      // 2 is selected places it at index 2; otherwise the ids go to the end.
      if (idx > 0) selList.getItems().addAll(idx, vals);
      else selList.getItems().addAll(vals);
      selList.getSelectionModel().clearSelection();
      // The moved ids stay selected in their new list so the user sees where they landed.
      for(String val: vals) selList.getSelectionModel().select(val);
      UIUtil.scrollTo(selList, vals.get(0));
      update();
    });
    delBtn.setOnAction(e->{
      List<String> vals = CommonUtil.copy(selList.getSelectionModel().getSelectedItems());
      selList.getItems().removeAll(vals);
      selList.getSelectionModel().clearSelection();
      // Ids sent back are appended after the current available ones rather than returned to their
      // fixed starting position.
      List<String> avals = CommonUtil.copy(availList.getItems());
      avals.addAll(vals);
      availList.getItems().setAll(avals);
      availList.getSelectionModel().clearSelection();
      for(String val: vals) availList.getSelectionModel().select(val);
      UIUtil.scrollTo(availList, vals.get(0));
      update();
    });
    upBtn.setOnAction(e->{
      UIUtil.moveSelectedUp(selList);
      update();
    });
    downBtn.setOnAction(e->{
      UIUtil.moveSelectedDown(selList);
      update();
    });
    onDoubleClick(availList, e->addBtn.fire());
    onDoubleClick(selList, e->delBtn.fire());

    availList.getItems().setAll(availButtons);
    selList.getItems().setAll(buttons);

    var btnPane = createVBox(addBtn, delBtn);
    btnPane.setAlignment(Pos.CENTER);
    var upDownBtnPane = createVBox(upBtn, downBtn);
    upDownBtnPane.setAlignment(Pos.CENTER);

    VBox.setVgrow(availList, Priority.ALWAYS);
    VBox.setVgrow(selList, Priority.ALWAYS);
    VBox availPane = createVBox(createLabel("LBL_AVAILABLE_BUTTONS"), availList);
    VBox selPane = createVBox(createLabel("LBL_SELECTED_BUTTONS"), selList);
    HBox.setHgrow(availPane, Priority.ALWAYS);
    HBox.setHgrow(selPane, Priority.ALWAYS);
    HBox listsPane = createHBox(availPane, btnPane, selPane, upDownBtnPane);
    listsPane.setAlignment(Pos.CENTER);
    listsPane.setMaxWidth(Double.MAX_VALUE);
    VBox.setVgrow(listsPane, Priority.ALWAYS);
    var vbox = createVBox(showButtons, listsPane);
    vbox.setAlignment(Pos.CENTER_LEFT);
    GridPane.setHgrow(vbox, Priority.ALWAYS);
    GridPane.setVgrow(vbox, Priority.ALWAYS);

    // Everything is disabled while the panel is disabled or the show box is cleared; add needs a
    // selection on the left, while remove, up and down need one on the right.
    setUpdateAction(()->{
      boolean disabled = isDisabled() || !showButtons.isSelected();
      boolean availSel = !CommonUtil.isEmpty(availList.getSelectionModel().getSelectedItems());
      boolean selSel = !CommonUtil.isEmpty(selList.getSelectionModel().getSelectedItems());
      availList.setDisable(disabled);
      selList.setDisable(disabled);
      addBtn.setDisable(disabled || !availSel);
      delBtn.setDisable(disabled || !selSel);
      upBtn.setDisable(disabled || !selSel);
      downBtn.setDisable(disabled || !selSel);
    });
    // This dirty check always answers true.
    setDirtyCheck((DirtyCheck)()->true);
    setApplyAction(()->{
      // A new ArrayList stores a snapshot of the right-hand order, not the live list items.
      defaults.set("buttons", new ArrayList<String>(selList.getItems()));
      defaults.set("showButtons", showButtons.isSelected());
    });
    this.setCenter(vbox);
  }

  private ListView buildListView() {
    var list = createListView(300, 400, true, e->getButtonLabel((String)e));
    list.setMaxWidth(Double.MAX_VALUE);
    return list;
  }

  /**
   * Maps each id to its localized label; an id outside the nine known ones shows as an empty
   * string.
   */
  private String getButtonLabel(String id) {
    switch(id) {
      case "buyMkt": return getString("BTN_BUY_MKT");
      case "sellMkt": return getString("BTN_SELL_MKT");
      case "buyBid": return getString("BTN_BUY_BID");
      case "sellAsk": return getString("BTN_SELL_ASK");
      case "flatten": return getString("BTN_FLATTEN");
      case "flattenAll": return getString("BTN_FLATTEN_ALL");
      case "cancelAll": return getString("BTN_CANCEL_ALL");
      case "reverse": return getString("BTN_REVERSE");
      case "breakEven": return getString("BTN_BREAK_EVEN");
      default: return "";
    }
  }
}
