/*
 * Lets the user choose and order table columns with two list views: unused columns on the left,
 * chosen columns in display order on the right. Buttons and double-clicks move items between the
 * lists, and the arrow buttons and drag handlers reorder them. Each of these changes fires the
 * shared listener support. setColumns fills both lists, applyTo pushes the chosen list into a
 * WatchListOld, and destroy undoes the CustomColumn registration made in buildUi.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListReorderDragHandler;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.WatchListOld;
import com.melsanex.platform.service.ServiceManager;

import app.observable.ChangeListener2;
import app.observable.ListenerSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ColumnSelector extends HBox implements Refreshable, DirectoryListener
{
  private ListenerSupport support = new ListenerSupport(this);

  private ListView availableList;
  private ListView selectedList;
  private Button addButton;
  private Button removeButton;
  private Button addAllButton;
  private Button removeAllButton;
  private Button moveUpButton;
  private Button moveDownButton;

  public ColumnSelector()
  {
    buildUi();
    setColumns(AppConfig.getWLColumnsCopy(), ServiceManager.getInstrumentColumns());
  }

  public ColumnSelector(List selected, List all)
  {
    buildUi();
    setColumns(selected, all);
  }

  @Override
  public void destroy()
  {
    // Undoes the registration made at the end of buildUi, so the lists are no longer rebuilt when
    // custom columns change.
    CustomColumn.removeListener(this);
  }

  protected void buildUi()
  {
    setSpacing(8);

    availableList = createListView(true);
    // A drag reorder inside either list counts as a change, so listeners are told about it.
    new ListReorderDragHandler((x, y) -> support.fireChanged()).install(availableList);
    selectedList = createListView(true);
    new ListReorderDragHandler((x, y) -> support.fireChanged()).install(selectedList);

    // The handlers read addButton and removeButton only when a click arrives, and both are
    // assigned later in this method, so a double-click acts like pressing the button.
    availableList.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick(e)) addButton.fire(); });
    selectedList.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick(e)) removeButton.fire(); });

    addButton = createButton(">", e -> {
      // The selection is copied first because removing items changes the live selection model.
      List selected = new ArrayList(availableList.getSelectionModel().getSelectedItems());
      availableList.getItems().removeAll(selected);
      availableList.getSelectionModel().clearSelection();
      // insert at the selected position of the target list, otherwise append
      int idx = UIUtil.getSelectedIndex(selectedList);
      // Example: with [A, B, C] on the right and C selected (index 2), adding X gives [A, B, X,
      // C].
      if (idx > 0)
        selectedList.getItems().addAll(idx, selected);
      else
        selectedList.getItems().addAll(selected);
      selectedList.getSelectionModel().clearSelection();
      // Reselects the moved columns and scrolls to the first one so the user sees where they went.
      for (TableColumnInfo item : (List<TableColumnInfo>) selected)
        selectedList.getSelectionModel().select(item);
      UIUtil.scrollTo(selectedList, selected.get(0));
      support.fireChanged();
    });
    addAllButton = createButton(">>", e -> {
      // Moves every available column, in its current order, to the end of the chosen list.
      selectedList.getItems().addAll(availableList.getItems());
      availableList.getItems().clear();
      support.fireChanged();
    });
    removeAllButton = createButton("<<", e -> {
      availableList.getItems().addAll(selectedList.getItems());
      sortAvailable();
      selectedList.getItems().clear();
      support.fireChanged();
    });
    removeButton = createButton("<", e -> {
      List selected = new ArrayList(selectedList.getSelectionModel().getSelectedItems());
      selectedList.getItems().removeAll(selected);
      selectedList.getSelectionModel().clearSelection();
      availableList.getItems().addAll(selected);
      sortAvailable();
      availableList.getSelectionModel().clearSelection();
      for (TableColumnInfo item : (List<TableColumnInfo>) selected)
        availableList.getSelectionModel().select(item);
      UIUtil.scrollTo(availableList, selected.get(0));
      support.fireChanged();
    });
    moveUpButton = createIconButton(Enums.Icon.ARROW_UP, e -> {
      UIUtil.moveUp(selectedList);
      support.fireChanged();
    });
    moveDownButton = createIconButton(Enums.Icon.ARROW_DOWN, e -> {
      UIUtil.moveDown(selectedList);
      support.fireChanged();
    });

    VBox.setVgrow(availableList, Priority.ALWAYS);
    VBox.setVgrow(selectedList, Priority.ALWAYS);

    // Four columns from left to right: available list, move buttons, chosen list and reorder
    // buttons; the two list boxes take any extra width.
    VBox box = new VBox(5, createLabel("LBL_AVAILABLE_COLUMNS"), availableList);
    HBox.setHgrow(box, Priority.ALWAYS);
    VBox box2 = new VBox(addButton, removeButton, addAllButton, removeAllButton);
    box2.setAlignment(Pos.CENTER);
    VBox box3 = new VBox(5, createLabel("LBL_COLUMNS"), selectedList);
    HBox.setHgrow(box3, Priority.ALWAYS);
    VBox box4 = new VBox(moveUpButton, moveDownButton);
    box4.setAlignment(Pos.CENTER);
    getChildren().addAll(box, box2, box3, box4);
    updateEnabledState();
    CustomColumn.addListener(this);
  }

  private void sortAvailable()
  {
    // Sorts in place by each column's property, so every item must be a TableColumnInfo.
    Collections.sort(availableList.getItems(), (x, y) -> ((TableColumnInfo)x).getProperty().compareTo(((TableColumnInfo)y).getProperty()));
  }

  public List getSelectedColumns()
  {
    // Returns the list view's own item list, so changes made through it show in the view at once.
    return selectedList.getItems();
  }

  public List getAvailableColumns()
  {
    return availableList.getItems();
  }

  public void setColumns(List selected, List available)
  {
    // Works on a copy so the caller's list is untouched, removing one equal occurrence per
    // selected column. Example: available [A, B, C, D] and selected [C, A] leave [B, D] on the
    // left and [C, A] on the right, in the caller's order.
    List avail = new ArrayList(available);
    for (TableColumnInfo item : (List<TableColumnInfo>) selected)
    {
      avail.remove(item);
    }
    availableList.getItems().setAll(avail);
    selectedList.getItems().setAll(selected);
    sortAvailable();
  }

  public void addChangeListener(ChangeListener2 listener)
  {
    support.addListener(listener);
  }

  public void removeChangeListener(ChangeListener2 listener)
  {
    support.removeListener(listener);
  }

  public void applyTo(WatchListOld list)
  {
    if (list == null) return;
    list.updateColumns(getSelectedColumns());
  }

  @Override
  public void updateEnabledState()
  {
    // Add needs a selection on the left, while remove and both move buttons need one on the right.
    addButton.setDisable(Util.isEmpty(availableList.getSelectionModel().getSelectedItems()));
    boolean selected = selectedList.getSelectionModel().getSelectedItems().size() > 0;
    removeButton.setDisable(!selected);
    moveUpButton.setDisable(!selected);
    moveDownButton.setDisable(!selected);
  }

  @Override
  public void updated()
  {
    // The chosen columns are copied first because setColumns replaces this same list's contents;
    // their order is kept and the available side is rebuilt from fresh instrument columns.
    setColumns(new ArrayList(selectedList.getItems()), ServiceManager.getInstrumentColumns());
  }
}
