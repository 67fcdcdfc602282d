/*
 * Provides a dialog for creating or editing a tool group: a name plus an ordered list of actions.
 * The constructor splits the registered tool actions into an "available" list and a "group" list.
 * Arrow buttons and double-clicks move the selected actions between the two lists, and further
 * buttons reorder the group list and insert separators. Pressing OK writes the name and the group
 * list's action ids into the ToolGroup, which callers read back through getToolGroup() once the
 * dialog closes.
 */
package app.settings;

import app.action.Action;
import app.icons.ComponentRegistry;
import app.icons.ToolAction;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.ToolGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * A null ToolGroup opens the dialog in add mode, and OK then creates a new group. A non-null group
 * is edited in place, so the caller's instance receives the new name and ids.
 */
public class ToolGroupDialog extends ValidatedDialog {
  private TextField nameField;
  private ListView availableList, groupList;
  private Button addButton, removeButton, moveUpButton, moveDownButton, separatorButton;
  private ToolGroup toolGroup;

  public ToolGroupDialog(List customTools, ToolGroup toolGroup) {
    super(false);
    setTitle(translate(toolGroup == null ? "TITLE_ADD_TOOL_GROUP" : "TITLE_EDIT_TOOL_GROUP"));
    setIcon(toolGroup == null ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
    setTopMessage("MSG_TOOL_GROUP_DIALOG", 700);

    setBottomButtons(createOkButton(), createDefaultCancelButton());

    this.toolGroup = toolGroup;

    nameField = createTextField(toolGroup == null ? "" : toolGroup.getName(), 250, true);

    availableList = createListView();
    groupList = createListView();

    List availableActions = new ArrayList(ComponentRegistry.getToolItems());
    // Null entries sort before every named action, and the rest are ordered by name.
    availableActions.sort((Comparator<ToolAction>)(a1, a2) -> {
      if (a1 == null) return -1;
      if (a2 == null) return 1;
      return a1.getName().compareTo(a2.getName());
    });

    List groupActions = new ArrayList();
    if (toolGroup != null) {
      // Stored ids are resolved back to actions, and ids that resolve to nothing or to an action
      // that is not allowed are skipped. Because OK rebuilds the ids only from the group list,
      // such ids are dropped from the group when it is saved.
      for (String id : (List<String>)toolGroup.getActionIds()) {
        Action action = ChartUtil.getActionById(id);
        if (action != null && action.isAllowed()) {
          groupActions.add(action);
        }
      }
    }
    // Actions already in the group are removed from the available side (by equals), so no action
    // is offered in both lists.
    availableActions.removeAll(groupActions);
    availableList.getItems().setAll(availableActions);
    groupList.getItems().setAll(groupActions);

    addButton = createIconButton(Enums.Icon.ARROW_RIGHT);
    removeButton = createIconButton(Enums.Icon.ARROW_LEFT);
    moveUpButton = createIconButton(Enums.Icon.ARROW_UP);
    moveDownButton = createIconButton(Enums.Icon.ARROW_DOWN);
    separatorButton = createIconButton(Enums.Icon.SEPARATOR);


    addButton.setOnAction(e -> {
      List items = new ArrayList(availableList.getSelectionModel().getSelectedItems());
      if (items.isEmpty()) return;
      availableList.getItems().removeAll(items);
      availableList.getSelectionModel().clearSelection();
      // Insert at the position given by the group list's selection, otherwise append
      int pos = UIUtil.getInsertIndex(groupList);
      if (pos > 0) groupList.getItems().addAll(pos, items);
      else groupList.getItems().addAll(items);
      groupList.getSelectionModel().clearSelection();
      for (Object o : items) groupList.getSelectionModel().select(o);
      // At least one item was selected, as an empty selection returned above.
      UIUtil.scrollTo(groupList, items.get(0));
      updateState();
    });

    removeButton.setOnAction(e -> {
      List items = new ArrayList(groupList.getSelectionModel().getSelectedItems());
      if (items.isEmpty()) return;
      groupList.getItems().removeAll(items);
      groupList.getSelectionModel().clearSelection();
      // Removed actions are appended to the end of the available list rather than put back in
      // their sorted position.
      availableList.getItems().addAll(items);
      availableList.getSelectionModel().clearSelection();
      for (Object o : items) availableList.getSelectionModel().select(o);
      // Same as adding: an empty selection returned above, so get(0) is safe.
      UIUtil.scrollTo(availableList, items.get(0));
      updateState();
    });

    moveUpButton.setOnAction(e -> {UIUtil.moveUp(groupList); updateState();});
    moveDownButton.setOnAction(e -> {UIUtil.moveDown(groupList); updateState();});
    // The separator goes in front of the selected group item, or at the end when nothing is
    // selected. Separators can be added any number of times.
    separatorButton.setOnAction(e -> {
      int index = groupList.getSelectionModel().getSelectedIndex();
      if (index < 0) groupList.getItems().add(com.melsanex.platform.common.Enums.Action.TB_SEPARATOR);
      else groupList.getItems().add(index, com.melsanex.platform.common.Enums.Action.TB_SEPARATOR);
      updateState();
    });

    onDoubleClick(availableList, e -> addButton.fire());
    onDoubleClick(groupList, e -> removeButton.fire());

    GridPane grid = createGridPane();
    grid.addRow(0, label("LBL_NAME"), nameField);

    VBox buttonBox = vbox(addButton, removeButton);
    buttonBox.setAlignment(Pos.CENTER);
    VBox orderBox = vbox(moveUpButton, moveDownButton, separatorButton);
    orderBox.setAlignment(Pos.CENTER);

    VBox.setVgrow(availableList, Priority.ALWAYS);
    VBox.setVgrow(groupList, Priority.ALWAYS);
    VBox availableBox = vbox(label("LBL_AVAILABLE_ACTIONS"), availableList);
    VBox groupBox = vbox(label("LBL_TOOL_GROUP_ACTIONS"), groupList);
    HBox.setHgrow(availableBox, Priority.ALWAYS);
    HBox.setHgrow(groupBox, Priority.ALWAYS);

    HBox lists = hbox(availableBox, buttonBox, groupBox, orderBox);
    lists.setAlignment(Pos.CENTER);
    lists.setMaxWidth(Double.MAX_VALUE);
    VBox.setVgrow(lists, Priority.ALWAYS);
    VBox listPanel = vbox(lists);

    listPanel.setAlignment(Pos.CENTER);
    GridPane.setHgrow(listPanel, Priority.ALWAYS);
    GridPane.setVgrow(listPanel, Priority.ALWAYS);
    grid.add(listPanel, 0, 1, 4, 1);

    setCenterNode(grid);

    okButton.setOnAction(e -> {
      // Only a new group gets an id, formed from the "tool_group;" prefix and a fresh GUID. An
      // edited group keeps its existing id.
      if (this.toolGroup == null) this.toolGroup = new ToolGroup("tool_group;" + Util.newGUID());
      this.toolGroup.setName(Util.trim(nameField.getText()));
      List ids = new ArrayList();
      // The saved id order is the group list's current display order, so moves and separators made
      // in the dialog carry over.
      for (Iterator it = groupList.getItems().iterator(); it.hasNext();) {
        Action a = (Action)it.next();
        ids.add(a.getId());
      }
      this.toolGroup.setActionIds(ids);
      forceClose(false);
    });
    focus(nameField);
  }

  /**
   * In add mode this stays null unless OK was pressed. In edit mode it is the same object that was
   * passed in.
   */
  public ToolGroup getToolGroup() {
    return toolGroup;
  }

  /**
   * Builds a 300 by 400 list that shows each Action's name and graphic and may widen with the
   * layout.
   */
  private ListView createListView() {
    ListView view = createListView(300, 400, true, itm -> ((Action)itm).getName(), itm -> ((Action)itm).getGraphic());
    view.setMaxWidth(Double.MAX_VALUE);
    return view;
  }
}
