/*
 * Lets the user edit which actions appear on six toolbar locations and whether each location is
 * enabled. buildContent loads the allowed actions for each location from AppConfig into its own
 * working list. The location combo then picks which list is shown: loadLocationItems copies that
 * list into the right-hand list view and fills the left one with every available action not
 * already on it. Edits to the right-hand list are copied back into the chosen location's field by
 * saveToolbarItems, which a list listener and the drag handler call. save writes every list and
 * enabled flag to AppConfig, and checkModified compares the same pairs.
 */
package app.settings;

import app.icons.ComponentRegistry;
import app.icons.ComponentTool2;
import app.icons.ToolAction;
import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.databean.ToolGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Settings page for editing the action lists of each toolbar location; edits are held in the
 * per-location fields and written to AppConfig only by save.
 */
public class ToolbarSettingsPanel extends BasePage
{
  /**
   * Working copy of the top toolbar's actions; each of these six lists is replaced, not mutated,
   * by reset, reset all and saveToolbarItems, and is written to AppConfig only in save.
   */
  private List					topActions;
  private List					top2Actions;
  private List					leftActions;
  private List					rightActions;
  private List					bottomActions;
  private List					selectorActions;
  /**
   * Left-hand list: actions that could be added to the chosen location, always sorted by name and
   * never holding separators or spacers when filled by loadLocationItems or refreshAvailableList.
   */
  private ListView availableList;
  /**
   * Right-hand list: the chosen location's actions in toolbar order; any change to its items is
   * copied into the matching working list.
   */
  private ListView toolbarList;
  /**
   * Its first entry, TB_CHOOSE, means no location is chosen; every other entry is matched against
   * the localized texts, so the combo value is compared by text rather than by index.
   */
  private ComboBox locationCombo;
  /**
   * Enabled flags per location; only the one for the chosen location is placed in the grid, but
   * all six are read by save and checkModified.
   */
  private CheckBox				topCheck;
  private CheckBox				top2Check;
  private CheckBox				bottomCheck;
  private CheckBox				leftCheck;
  private CheckBox				rightCheck;
  private CheckBox				selectorCheck;
  private Button addButton;
  private Button removeButton;
  private Button moveUpButton;
  private Button moveDownButton;
  private Button separatorButton;
  private Button spacerButton;
  private Button resetButton;
  private Button resetAllButton;


  public ToolbarSettingsPanel(PageContext ctx) {
    // Passes the keys for the page title and message to BasePage.
    super(ctx, "TITLE_TOOLBAR", "MSG_TOOLBAR");
  }


  @Override
  protected void buildContent()
  {
    // Only actions whose isAllowed returns true are kept, so the lists start as filtered copies of
    // the stored ones.
    topActions = filterAllowed(AppConfig.getTopActions());
    top2Actions = filterAllowed(AppConfig.getTop2Tools());
    leftActions = filterAllowed(AppConfig.getLeftTools());
    rightActions = filterAllowed(AppConfig.getRightTools());
    bottomActions = filterAllowed(AppConfig.getBottomActions());
    selectorActions = filterAllowed(AppConfig.getBsSelectorActions());
    topCheck = checkBox("LBL_ENABLED", AppConfig.isTopToolbarEnabled());
    top2Check = checkBox("LBL_ENABLED", AppConfig.isTop2ToolbarEnabled());
    bottomCheck = checkBox("LBL_ENABLED", AppConfig.isBottomToolbarEnabled());
    leftCheck = checkBox("LBL_ENABLED", AppConfig.isLeftToolbarEnabled());
    rightCheck = checkBox("LBL_ENABLED", AppConfig.isRightToolbarEnabled());
    selectorCheck = checkBox("LBL_ENABLED", AppConfig.isBsSelectorEnabled());
    // TB_CHOOSE is also the initial value, so the page opens with the lists and most buttons
    // disabled by updateButtonStates.
    locationCombo = createCombo(new String[] { text("TB_CHOOSE"), text("TB_TOP"), text("TB_TOP2"),
        text("TB_BOTTOM"), text("TB_LEFT"), text("TB_RIGHT"), text("TB_BS_SELECTOR") }, text("TB_CHOOSE"));
    availableList = createActionList();
    toolbarList = createActionList();

    // A reorder by drag also stores the new order through saveToolbarItems, the same path the item
    // listener uses.
    new com.melsanex.common.ui.fx.ListReorderDragHandler((from, to) -> saveToolbarItems(), toolbarList.getCellFactory()).install(toolbarList);

    // A double click on either list triggers the matching arrow button, so it moves the selection the
    // same way the buttons do.
    onDoubleClick(availableList, ev -> addButton.fire());
    // The lambdas read the button fields only when a double click happens, so the buttons can be
    // created after these lines.
    onDoubleClick(toolbarList, ev -> removeButton.fire());

    addButton = iconButton(Enums.Icon.ARROW_RIGHT);
    removeButton = iconButton(Enums.Icon.ARROW_LEFT);
    moveUpButton = iconButton(Enums.Icon.ARROW_UP);
    moveDownButton = iconButton(Enums.Icon.ARROW_DOWN);
    separatorButton = iconButton(Enums.Icon.SEPARATOR);
    spacerButton = iconButton(Enums.Icon.SPACER);
    // Resets only the toolbar currently chosen in the location combo
    resetButton = button("BTN_RESET", ev -> {
      // Each test is independent, so only the branch whose text equals the combo value replaces
      // its list; TB_CHOOSE matches none and just reloads.
      Object value = locationCombo.getValue();
      if (Util.compare(value, text("TB_TOP"))) {
        topActions = filterAllowed(AppConfig.getDefaultToolbarActions());
      }
      if (Util.in(value, text("TB_TOP2"))) {
        top2Actions = filterAllowed(AppConfig.getDefaultToolbarTools());
      }
      if (Util.compare(value, text("TB_LEFT"))) {
        leftActions = filterAllowed(AppConfig.getDefaultToolbarTools());
      }
      if (Util.compare(value, text("TB_RIGHT"))) {
        rightActions = filterAllowed(AppConfig.getDefaultToolbarTools());
      }
      if (Util.compare(value, text("TB_BOTTOM"))) {
        bottomActions = filterAllowed(AppConfig.getDefaultToolbarActions());
      }
      if (Util.compare(value, text("TB_BS_SELECTOR"))) {
        selectorActions = filterAllowed(AppConfig.getSelectorActions());
      }
      // Reloading pushes the new list into toolbarList, whose item listener then stores a copy
      // back into the same field.
      loadLocationItems();
      markChanged();
    });
    // Resets all six locations at once, whichever one is chosen, and leaves the enabled flags as
    // they are.
    resetAllButton = button("BTN_RESET_ALL", ev -> {
      selectorActions = filterAllowed(AppConfig.getSelectorActions());
      topActions = filterAllowed(AppConfig.getDefaultToolbarActions());
      bottomActions = filterAllowed(AppConfig.getDefaultToolbarActions());
      top2Actions = filterAllowed(AppConfig.getDefaultToolbarTools());
      leftActions = filterAllowed(AppConfig.getDefaultToolbarTools());
      rightActions = filterAllowed(AppConfig.getDefaultToolbarTools());
      loadLocationItems();
      markChanged();
    });

    locationCombo.setOnAction(ev -> {
      // The grid is rebuilt first so that the enabled box of the newly chosen location is shown
      // before the lists are filled and the buttons updated.
      refreshLayout();
      loadLocationItems();
      updateButtonStates();
      availableList.requestFocus();
    });
    addButton.setOnAction(ev -> {
      // The selection is copied before removal, since removing items changes the selection model
      // the live list comes from.
      ArrayList list = new ArrayList(availableList.getSelectionModel().getSelectedItems());
      availableList.getItems().removeAll(list);
      availableList.getSelectionModel().clearSelection();
      // An insert index above zero puts the items at that position; zero or below appends them at
      // the end.
      int index = UIUtil.getInsertIndex(toolbarList);
      if (index > 0) {
        toolbarList.getItems().addAll(index, list);
      } else {
        toolbarList.getItems().addAll(list);
      }
      toolbarList.getSelectionModel().clearSelection();
      // The moved items stay selected in the toolbar list, so a following move up or move down
      // acts on them.
      for (app.action.Action item : (ArrayList<app.action.Action>) list) {
        toolbarList.getSelectionModel().select(item);
      }
      UIUtil.scrollTo(toolbarList, list.get(0));
      markChanged();
    });
    removeButton.setOnAction(ev -> {
      ArrayList list = new ArrayList(toolbarList.getSelectionModel().getSelectedItems());
      // Indices are sorted ascending so that the shift correction below holds; for selected
      // indices 1, 3 and 4 the removals are at 1, 3-1=2 and 4-2=2.
      ArrayList items = new ArrayList(toolbarList.getSelectionModel().getSelectedIndices());
      Collections.sort(items);
      // Each removal shifts the following indices down by one
      int i = 0;
      for (Integer index : (ArrayList<Integer>) items) {
        int num = index - i;
        toolbarList.getItems().remove(num);
        i++;
      }
      toolbarList.getSelectionModel().clearSelection();
      // Separators and spacers are not returned to the available list
      while (list.remove(Action.TB_SEPARATOR)) {
      }
      while (list.remove(Action.TB_SPACER)) {
      }
      // When only separators or spacers were removed, nothing goes back to the available list and
      // the change is not marked here, though the item listener has still stored the shorter list.
      if (list.isEmpty())
        return;
      availableList.getItems().addAll(list);
      availableList.getSelectionModel().clearSelection();
      for (app.action.Action item : (ArrayList<app.action.Action>) list) {
        availableList.getSelectionModel().select(item);
      }
      UIUtil.scrollTo(availableList, list.get(0));
      markChanged();
    });
    moveUpButton.setOnAction(ev -> {
      // Each move changes toolbarList's items, so the item listener also records the new order.
      UIUtil.moveSelectedUp(toolbarList);
      markChanged();
    });
    moveDownButton.setOnAction(ev -> {
      UIUtil.moveSelectedDown(toolbarList);
      markChanged();
    });
    separatorButton.setOnAction(ev -> {
      // The separator goes in front of the first selected item, or at the end when nothing is
      // selected; the available list is left as it is.
      int selectedIndex = toolbarList.getSelectionModel().getSelectedIndex();
      if (selectedIndex < 0) {
        toolbarList.getItems().add(Action.TB_SEPARATOR);
      } else {
        toolbarList.getItems().add(selectedIndex, Action.TB_SEPARATOR);
      }
      markChanged();
    });
    spacerButton.setOnAction(ev -> {
      // Same placement rule as the separator button.
      int selectedIndex = toolbarList.getSelectionModel().getSelectedIndex();
      if (selectedIndex < 0) {
        toolbarList.getItems().add(Action.TB_SPACER);
      } else {
        toolbarList.getItems().add(selectedIndex, Action.TB_SPACER);
      }
      markChanged();
    });

    // Builds the initial layout, which also wires the item and checkbox listeners once through
    // setupLocation.
    refreshLayout();
  }


  private ListView createActionList() {
    // Each cell shows the action's name and graphic; the items are cast to app.action.Action, so
    // every item added must be of that type.
    ListView view = createListView(300, -1, true, item -> ((app.action.Action)item).getName(), item -> ((app.action.Action)item).getGraphic());
    view.setMaxWidth(Double.MAX_VALUE);
    // Any selection change in either list enables or disables the arrow buttons.
    view.getSelectionModel().selectedItemProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> updateButtonStates());
    return view;
  }


  private void refreshLayout() {
    // The whole grid is emptied and rebuilt on each call, and the row counter inherited from
    // BasePage is reset to match.
    grid.getChildren().clear();
    row = 0;
    grid.add(label("LBL_TOOLBAR"), 0, 0);
    grid.add(locationCombo, 1, 0);

    // At most one enabled box goes into column 2 of the first row, the one matching the chosen
    // location; TB_CHOOSE shows none.
    Object value = locationCombo.getValue();
    if (Util.compare(value, text("TB_TOP"))) {
      grid.add(topCheck, 2, 0);
    }
    if (Util.compare(value, text("TB_TOP2"))) {
      grid.add(top2Check, 2, 0);
    }
    if (Util.compare(value, text("TB_BOTTOM"))) {
      grid.add(bottomCheck, 2, 0);
    }
    if (Util.compare(value, text("TB_LEFT"))) {
      grid.add(leftCheck, 2, 0);
    }
    if (Util.compare(value, text("TB_RIGHT"))) {
      grid.add(rightCheck, 2, 0);
    }
    if (Util.compare(value, text("TB_BS_SELECTOR"))) {
      grid.add(selectorCheck, 2, 0);
    }
    row++;

    VBox buttonsBox = vbox(addButton, removeButton);
    buttonsBox.setAlignment(Pos.CENTER);
    VBox vBox2 = vbox(moveUpButton, moveDownButton, separatorButton, spacerButton);
    vBox2.setAlignment(Pos.CENTER);
    VBox.setVgrow(availableList, Priority.ALWAYS);
    VBox.setVgrow(toolbarList, Priority.ALWAYS);
    VBox availableBox = vbox(label("LBL_AVAILABLE_ACTIONS"), availableList);
    VBox toolbarBox = vbox(label("LBL_TOOLBAR_ACTIONS"), toolbarList);
    HBox.setHgrow(availableBox, Priority.ALWAYS);
    HBox.setHgrow(toolbarBox, Priority.ALWAYS);
    HBox listsBox = hbox(availableBox, buttonsBox, toolbarBox, vBox2);
    listsBox.setAlignment(Pos.CENTER);
    listsBox.setMaxWidth(Double.MAX_VALUE);
    HBox resetBox = hbox(resetButton, resetAllButton);
    resetBox.setAlignment(Pos.CENTER);
    resetBox.setMaxWidth(Double.MAX_VALUE);
    VBox.setVgrow(listsBox, Priority.ALWAYS);
    VBox mainBox = vbox(listsBox, resetBox);
    mainBox.setAlignment(Pos.CENTER);
    GridPane.setHgrow(mainBox, Priority.ALWAYS);
    GridPane.setVgrow(mainBox, Priority.ALWAYS);
    // The lists and reset buttons span four columns in the second row and take all spare space.
    grid.add(mainBox, 0, row, 4, 1);

    setupLocation(locationCombo);
  }


  /**
   * Ties the controls to the location chosen in the combo: every edit of the toolbar list (the
   * buttons as well as a drop) is written back into the actions of that location, and ticking a
   * location's enabled box brings the buttons up to date. Each layout calls this; the controls are
   * wired once.
   */
  private void setupLocation(ComboBox combo) {
    // refreshLayout runs on every combo change, so this marker in the combo's properties keeps the
    // listeners from being added a second time.
    if (combo.getProperties().containsKey("toolbarLocation")) {
      return;
    }
    combo.getProperties().put("toolbarLocation", Boolean.TRUE);
    // Every change to toolbarList's items, including the setAll calls in loadLocationItems, is
    // copied into the chosen location's field.
    toolbarList.getItems().addListener((javafx.collections.ListChangeListener) c -> saveToolbarItems());
    for (CheckBox box : new CheckBox[] { topCheck, top2Check, bottomCheck, leftCheck, rightCheck, selectorCheck }) {
      box.selectedProperty().addListener((v, o, n) -> updateButtonStates());
    }
  }


  private List filterAllowed(List actions) {
    ArrayList list = new ArrayList();
    // Every element is cast to app.action.Action; the result is always a new ArrayList, so the
    // source list is never changed.
    for (app.action.Action action : (List<app.action.Action>)actions) {
      if (action.isAllowed()) {
        list.add(action);
      }
    }
    return list;
  }


  @Override
  public void updateButtonStates()
  {
    // Any combo value that matches none of the texts leaves enabled true.
    Object value = locationCombo.getValue();
    boolean enabled = true;
    if (Util.compare(value, text("TB_CHOOSE"))) {
      enabled = false;
    }
    else if (Util.compare(value, text("TB_TOP"))) {
      enabled = topCheck.isSelected();
    }
    else if (Util.compare(value, text("TB_TOP2"))) {
      enabled = top2Check.isSelected();
    }
    else if (Util.compare(value, text("TB_BOTTOM"))) {
      enabled = bottomCheck.isSelected();
    }
    else if (Util.compare(value, text("TB_LEFT"))) {
      enabled = leftCheck.isSelected();
    }
    else if (Util.compare(value, text("TB_RIGHT"))) {
      enabled = rightCheck.isSelected();
    }
    else if (Util.compare(value, text("TB_BS_SELECTOR"))) {
      enabled = selectorCheck.isSelected();
    }
    // With no location chosen or its toolbar unticked, both lists and all edit buttons are
    // disabled, including reset; reset all is never touched here.
    if (!enabled) {
      availableList.setDisable(true);
      toolbarList.setDisable(true);
      addButton.setDisable(true);
      removeButton.setDisable(true);
      moveUpButton.setDisable(true);
      moveDownButton.setDisable(true);
      separatorButton.setDisable(true);
      spacerButton.setDisable(true);
      resetButton.setDisable(true);
      return;
    }
    availableList.setDisable(false);
    toolbarList.setDisable(false);
    // The arrow and move buttons need a selection in the list they act on.
    addButton.setDisable(Util.isEmpty(availableList.getSelectionModel().getSelectedItems()));
    removeButton.setDisable(Util.isEmpty(toolbarList.getSelectionModel().getSelectedItems()));
    moveUpButton.setDisable(Util.isEmpty(toolbarList.getSelectionModel().getSelectedItems()));
    moveDownButton.setDisable(Util.isEmpty(toolbarList.getSelectionModel().getSelectedItems()));
    separatorButton.setDisable(false);
    resetButton.setDisable(false);
    // Spacers cannot be added to the selector location, while separators can go in any location.
    if (Util.compare(value, text("TB_BS_SELECTOR"))) {
      spacerButton.setDisable(true);
    } else {
      spacerButton.setDisable(false);
    }
  }


  private void loadLocationItems() {
    Object value = locationCombo.getValue();
    // For TB_CHOOSE the toolbar list is emptied and every available action is offered; clearing
    // the items triggers saveToolbarItems, which returns at once for TB_CHOOSE.
    List list = null;
    if (Util.compare(value, text("TB_CHOOSE"))) {
      toolbarList.getItems().clear();
      availableList.getItems().setAll(buildAvailableActions());
      return;
    }
    if (Util.compare(value, text("TB_TOP"))) {
      list = topActions;
    }
    else if (Util.compare(value, text("TB_TOP2"))) {
      list = top2Actions;
    }
    else if (Util.compare(value, text("TB_BOTTOM"))) {
      list = bottomActions;
    }
    else if (Util.compare(value, text("TB_LEFT"))) {
      list = leftActions;
    }
    else if (Util.compare(value, text("TB_RIGHT"))) {
      list = rightActions;
    }
    else if (Util.compare(value, text("TB_BS_SELECTOR"))) {
      list = selectorActions;
    }
    // A combo value that matches no location leaves both lists as they are.
    if (list == null)
      return;
    List list2 = buildAvailableActions();
    // Removing the toolbar's actions from the full list keeps each action on only one side; for
    // example, if the full list is A, B, C and the top toolbar holds B, the left list shows A and
    // C.
    list2.removeAll(list);
    availableList.getItems().setAll(list2);
    // setAll copies the field's elements, so later edits in the view do not change the field until
    // saveToolbarItems replaces it.
    toolbarList.getItems().setAll(list);
  }


  /**
   * Does nothing before buildContent has created the lists; keeps the current toolbar items out of
   * the available list.
   */
  void refreshAvailableList() {
    // May be called from outside this page before its content is built.
    if (availableList == null) {
      return;
    }
    List list = buildAvailableActions();
    list.removeAll(toolbarList.getItems());
    availableList.getItems().setAll(list);
  }


  private void saveToolbarItems()
  {
    Object value = locationCombo.getValue();
    // A fresh copy is stored so the field never shares storage with the view's observable list.
    ArrayList list = new ArrayList(toolbarList.getItems());
    if (Util.compare(value, text("TB_CHOOSE"))) {
      return;
    }
    if (Util.compare(value, text("TB_TOP"))) {
      topActions = list;
    }
    else if (Util.compare(value, text("TB_TOP2"))) {
      top2Actions = list;
    }
    else if (Util.compare(value, text("TB_BOTTOM"))) {
      bottomActions = list;
    }
    else if (Util.compare(value, text("TB_LEFT"))) {
      leftActions = list;
    }
    else if (Util.compare(value, text("TB_RIGHT"))) {
      rightActions = list;
    }
    else if (Util.compare(value, text("TB_BS_SELECTOR"))) {
      selectorActions = list;
    }
  }


  private List buildAvailableActions() {
    ArrayList list = new ArrayList();
    // Built from three sources plus tool groups: the TOOLBAR actions, custom tools from the custom
    // tools page, registered tool items and the groups page, each skipped when not allowed or
    // already present.
    for (Action action : Action.TOOLBAR) {
      if (action != Action.TB_SEPARATOR &&
          action != Action.TB_SPACER &&
          action.isAllowed() &&
          !list.contains(action)) {
        list.add(action);
      }
    }
    // The custom tools and tool groups pages are looked up by title key and are optional; when one
    // is absent its items are just left out.
    CustomToolsPage customPage = (CustomToolsPage)context.findPanel("TITLE_CUSTOM_TOOLS");
    // Ids of custom tools already added, so that a registered tool item with the same id is
    // skipped.
    ArrayList ids = new ArrayList();
    if (customPage != null) {
      for (ComponentTool2 tool : (List<ComponentTool2>)customPage.getTools()) {
        if (tool != null && tool.isAllowed() && !list.contains(tool) && !ids.contains(tool.getId())) {
          list.add(tool);
          ids.add(tool.getId());
        }
      }
    }
    for (ToolAction action : (List<ToolAction>)ComponentRegistry.getToolItems()) {
      if (action != null && action.isAllowed() && !list.contains(action) && !ids.contains(action.getId())) {
        // Prefer the linked tool over the action itself when one exists
        ComponentTool2 tool = action.lookupGraphTool();
        if (tool != null) {
          if (!list.contains(tool)) {
            list.add(tool);
          }
        } else {
          list.add(action);
        }
      }
    }
    ToolGroupsPage groupsPage = (ToolGroupsPage)context.findPanel("TITLE_TOOL_GROUPS");
    if (groupsPage != null) {
      for (ToolGroup group : (List<ToolGroup>)groupsPage.getToolGroups()) {
        if (group != null && group.isAllowed() && !list.contains(group)) {
          list.add(group);
        }
      }
    }
    // Sorted by name so the list has the same order each time it is rebuilt; the null checks put a
    // null element before the other one.
    Collections.sort(list, (Comparator<app.action.Action>)(left, right) -> {
      if (left == null) {
        return -1;
      }
      if (right == null) {
        return 1;
      }
      return left.getName().compareTo(right.getName());
    });
    return list;
  }


  @Override
  protected void save()
  {
    // Each list is copied before handing it to AppConfig so later edits to the fields do not alter
    // the stored value.
    AppConfig.setTopActions(new ArrayList(topActions));
    AppConfig.setTopToolbarEnabled(topCheck.isSelected());
    AppConfig.setBsSelectorActions(new ArrayList(selectorActions));
    AppConfig.setBsSelectorEnabled(selectorCheck.isSelected());
    AppConfig.setTop2Tools(new ArrayList(top2Actions));
    AppConfig.setTop2ToolbarEnabled(top2Check.isSelected());
    AppConfig.setBottomActions(new ArrayList(bottomActions));
    AppConfig.setBottomToolbarEnabled(bottomCheck.isSelected());
    AppConfig.setLeftTools(new ArrayList(leftActions));
    AppConfig.setLeftToolbarEnabled(leftCheck.isSelected());
    AppConfig.setRightTools(new ArrayList(rightActions));
    AppConfig.setRightToolbarEnabled(rightCheck.isSelected());
    // Listeners registered for the TOOLBAR option are told once, after all six locations and flags
    // have been written.
    AppConfig.notifyConfigChanged(ConfigOption.TOOLBAR);
  }


  @Override
  protected boolean checkModified() {
    // Stored lists are compared with equals, which for lists counts order, so a reorder alone
    // marks the page as modified; each enabled box is compared with its stored flag.
    return (!AppConfig.getTopActions().equals(topActions) ||
        AppConfig.isTopToolbarEnabled() != topCheck.isSelected() ||
        !AppConfig.getBsSelectorActions().equals(selectorActions) ||
        AppConfig.isBsSelectorEnabled() != selectorCheck.isSelected() ||
        !AppConfig.getTop2Tools().equals(top2Actions) ||
        AppConfig.isTop2ToolbarEnabled() != top2Check.isSelected() ||
        !AppConfig.getBottomActions().equals(bottomActions) ||
        AppConfig.isBottomToolbarEnabled() != bottomCheck.isSelected() ||
        !AppConfig.getLeftTools().equals(leftActions) ||
        AppConfig.isLeftToolbarEnabled() != leftCheck.isSelected() ||
        !AppConfig.getRightTools().equals(rightActions) ||
        AppConfig.isRightToolbarEnabled() != rightCheck.isSelected());
  }
}
