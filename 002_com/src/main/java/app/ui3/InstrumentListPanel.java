/*
 * Edits an ordered list that mixes single instruments and watch lists. A toolbar adds items by
 * choosing, by picking a watch list or by importing, and removes or reorders the selected rows.
 * Every add path skips items already present. One listener on the items refreshes the total and
 * reports the change, so additions, removals and setItems all update the count. A watch list adds
 * its symbol count to the total.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListReorderDragHandler;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.service.ServiceManager;

import app.dialogs.InstrumentImportDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class InstrumentListPanel extends VBox implements Refreshable {
  private ListView list;
  private ToolBar toolBar;
  private Label totalLabel;
  private String labelText = getString("LBL_TOTAL_INSTRUMENTS1");
  private boolean showTotal = true;

  private InstrumentChooser instrumentSelector;
  private Button importButton;
  private Button removeButton, moveUpButton, moveDownButton;
  private WatchListMenuButton watchListSelector;

  public InstrumentListPanel() {
    setSpacing(5);

    ObjectProperty<MWInstrument> instrProp = new SimpleObjectProperty<>();
    instrumentSelector = new InstrumentChooser(instrProp, false);
    // After adding, the property is reset to null so that choosing the same instrument again still
    // changes its value and fires this listener. The null check skips the event caused by that
    // reset.
    instrProp.addListener((v, o, n) -> {
      if (n == null) return;
      var ticker = n;
      if (!list.getItems().contains(ticker))
        list.getItems().add(ticker);
      instrProp.set(null);
    });

    watchListSelector = new WatchListMenuButton(wl -> {
      if (!list.getItems().contains(wl))
        list.getItems().add(wl);
    });

    importButton = createToolButton(Enums.Icon.DATABASE_PLUS, "TIP_IMPORT_INSTRUMENTS", e -> {
      var dialog = new InstrumentImportDialog();
      dialog.showAndWait();
      var tickers = dialog.getInstruments();
      // Entries already in the list are taken out of the dialog's list, and the rest are appended
      // in one addAll. The membership test uses a copy made by MWInstrument.create, and the loop
      // runs over a snapshot so removing during it is allowed.
      if (dialog.isCancelled() || Util.isEmpty(tickers)) return;
      for (var t : new ArrayList<>(tickers)) {
        var instr = MWInstrument.create((MWInstrument) t);
        if (list.getItems().contains(instr))
          tickers.remove(instr);
      }
      if (!Util.isEmpty(tickers))
        list.getItems().addAll(tickers);
    });

    removeButton = createToolButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> removeSelected());
    moveUpButton = createToolButton(Enums.Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UIUtil.moveSelectedUp(list));
    moveDownButton = createToolButton(Enums.Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UIUtil.moveSelectedDown(list));

    // The import button is always built, but it joins the toolbar only when import is enabled and
    // the data-import feature is granted.
    List<Node> items = Util.list(instrumentSelector);
    if (ServiceManager.isImportEnabled() && FeatureAccess.hasFeature(com.melsanex.platform.common.Enums.Feature.DATA_IMPORT))
      items.add(importButton);
    Util.add(items, watchListSelector, removeButton, moveUpButton, moveDownButton);
    toolBar = new ToolBar(items.toArray(new Node[0]));

    // The toolbar lambdas above read the list field when they run, not when they are created, so
    // assigning it here after them works.
    list = createListView(true);
    new ListReorderDragHandler(null, lv -> new InstrumentListCell(this)).install(list);

    list.setOnKeyPressed(e -> {
      if (UIUtil.isDeleteKey(e))
        removeSelected();
    });
    // Each change of the items (added, removed, set) updates the total, as the live ticker list does,
    // and is a change of what this edits (a wizard's Next follows it).
    list.getItems().addListener((javafx.collections.ListChangeListener) c -> { onUpdate(); contentChanged(); });
    totalLabel = createLabel(labelText+": 0");

    VBox.setVgrow(list, Priority.ALWAYS);
    updateLayout();

    disableProperty().addListener((v, o, n) -> updateEnabled());
    updateEnabled();
  }

  public void reset() {
  }

  /**
   * For example, two instruments plus a watch list of five symbols gives 7; any other item type
   * adds nothing.
   */
  private void updateCount() {
    int count = 0;
    for (var item : list.getItems()) {
      if (item instanceof MWInstrument)
        count++;
      else if (item instanceof WatchList)
        count += ((WatchList) item).getSymbolCount();
    }
    totalLabel.setText(labelText + ": " + count);
  }

  public void setLabelText(String text) {
    labelText = text;
    updateCount();
  }

  public void setShowTotal(boolean b) {
    showTotal = b;
    updateLayout();
  }

  /**
   * Replaces all items in one change, so the listener updates the total once.
   */
  public void setItems(List items) {
    list.getItems().setAll(items);
  }

  /**
   * Returns a copy, so callers changing it do not touch the shown list.
   */
  public List getItems() {
    return new ArrayList<>(list.getItems());
  }

  @Override
  public void onUpdate() {
    updateCount();
  }

  private void removeSelected() {
    // Copies the selection first, since removing items changes the live selected-items list.
    var sel = new ArrayList<>(list.getSelectionModel().getSelectedItems());
    if (Util.isEmpty(sel)) return;
    list.getItems().removeAll(sel);
  }

  private void updateLayout() {
    if (showTotal)
      getChildren().setAll(toolBar, list, totalLabel);
    else
      getChildren().setAll(toolBar, list);
  }

  @Override
  public void updateEnabled() {
    instrumentSelector.setDisable(isDisable());
    watchListSelector.setDisable(isDisable());
    importButton.setDisable(isDisable());
    // The non-short-circuit or keeps remove and move disabled while the panel is disabled or
    // nothing is selected.
    var en = isDisable() | Util.isEmpty(list.getSelectionModel().getSelectedItems());
    removeButton.setDisable(en);
    moveUpButton.setDisable(en);
    moveDownButton.setDisable(en);
  }
}
