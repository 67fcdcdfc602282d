/*
 * Lets the user edit the contents and enabled state of six toolbar positions (top, second top,
 * bottom, left, right and the bs selector), one position at a time. Each position's items live in
 * its own list field, loaded from PlatformSettings and filtered down to allowed items. The
 * position combo picks which list is shown in toolbarList, and availableList shows every collected
 * action not already on it. Each edit copies toolbarList back into the matching field through
 * saveToolbarItems. save() writes all six lists and checkbox states back to PlatformSettings, and
 * isDirty() compares the same pairs. createContent must run first, because it builds every control
 * the other methods use.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.ToolGroup;
import app.ui3.GraphicProvider;

import config.ConfigPage;
import ui.panels.PageContext;

import prefs.ActionUtil.ActionItem;

import ratio.ActionRegistry;
import ratio.CustomTool;
import app.icons.ToolAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import app.settings.ToolGroupsPage;

public class ToolbarPage extends ConfigPage
{
  /**
   * Working copies of each position's items; they are only ever replaced with new lists (by
   * saveToolbarItems, the reset buttons or createContent), never shared with toolbarList, whose
   * setAll copies the elements into its own observable list.
   */
  private List topItems;
  private List top2Items;
  private List leftItems;
  private List rightItems;
  private List bottomItems;
  private List bsSelectorItems;

  private ListView availableList;
  private ListView toolbarList;
  private ComboBox positionCombo;
  /**
   * Each checkbox is placed beside the combo only while its position is selected, gates editing in
   * updateButtonStates, and is written out as that position's enabled flag in save().
   */
  private CheckBox topCheck, top2Check, bottomCheck, leftCheck, rightCheck, bsSelectorCheck;

  private Button addButton, removeButton, moveUpButton, moveDownButton;
  private Button separatorButton, spacerButton, resetButton, resetAllButton;

  public ToolbarPage(PageContext context)
  {
    super(context, "TITLE_TOOLBAR", "MSG_TOOLBAR");
  }

  @Override
  protected void createContent()
  {
    // filterAllowed returns fresh lists holding only items whose isAllowed() is true, so items
    // stored in settings but no longer permitted are not shown or edited.
    topItems = filterAllowed(PlatformSettings.getTopItems());
    top2Items = filterAllowed(PlatformSettings.getTop2Items());
    leftItems = filterAllowed(PlatformSettings.getLeftItems());
    rightItems = filterAllowed(PlatformSettings.getRightItems());
    bottomItems = filterAllowed(PlatformSettings.getBottomItems());
    bsSelectorItems = filterAllowed(PlatformSettings.getBsSelectorItems());

    topCheck = createCheckBox("LBL_ENABLED", PlatformSettings.isTopEnabled());
    top2Check = createCheckBox("LBL_ENABLED", PlatformSettings.isTop2Enabled());
    bottomCheck    = createCheckBox("LBL_ENABLED", PlatformSettings.isBottomEnabled());
    leftCheck      = createCheckBox("LBL_ENABLED", PlatformSettings.isLeftEnabled());
    rightCheck     = createCheckBox("LBL_ENABLED", PlatformSettings.isRightEnabled());
    bsSelectorCheck = createCheckBox("LBL_ENABLED", PlatformSettings.isBsSelectorEnabled());

    // The first entry, TB_CHOOSE, is the initial value; while it is selected, updateButtonStates
    // disables editing and loadItemsForPosition shows all actions with an empty toolbar. Every
    // position check elsewhere compares the combo value against these same translate() results, so
    // the texts must match exactly.
    positionCombo = createComboBox(new String[] { translate("TB_CHOOSE"), translate("TB_TOP"), translate("TB_TOP2"), translate("TB_BOTTOM"), translate("TB_LEFT"),
        translate("TB_RIGHT"), translate("TB_BS_SELECTOR") }, translate("TB_CHOOSE"));

    availableList = createActionListView();
    toolbarList = createActionListView();

    // A drag-and-drop reorder rewrites the list field for the current position, as do the buttons
    // below.
    setDropAction(toolbarList, () -> saveToolbarItems());

    // The lambdas read addButton and removeButton when the event happens, so it does not matter
    // that the buttons are assigned only below; a double-click on either list runs the same
    // handler as the arrow button.
    setDoubleClickHandler(availableList, event -> addButton.fire());
    setDoubleClickHandler(toolbarList, event -> removeButton.fire());

    addButton = createIconButton(Icon.ARROW_RIGHT);
    removeButton = createIconButton(Icon.ARROW_LEFT);
    moveUpButton = createIconButton(Icon.ARROW_UP);
    moveDownButton = createIconButton(Icon.ARROW_DOWN);
    separatorButton = createIconButton(Icon.SEPARATOR);
    spacerButton = createIconButton(Icon.SPACER);

    // Only the shown position is reset: top and bs selector have their own default lists, while
    // the other four share getDefaultItems(). With TB_CHOOSE selected, no branch matches and only
    // the lists are reloaded.
    resetButton = createButton("BTN_RESET", event -> {
      Object position = positionCombo.getValue();
      if (CommonUtil.isEqual(position, translate("TB_TOP")))
        topItems = filterAllowed(PlatformSettings.getDefaultTopItems());
      if (CommonUtil.isAnyOf(position, new Object[] { translate("TB_TOP2") }))
        top2Items = filterAllowed(PlatformSettings.getDefaultItems());
      if (CommonUtil.isEqual(position, translate("TB_LEFT")))
        leftItems = filterAllowed(PlatformSettings.getDefaultItems());
      if (CommonUtil.isEqual(position, translate("TB_RIGHT")))
        rightItems = filterAllowed(PlatformSettings.getDefaultItems());
      if (CommonUtil.isEqual(position, translate("TB_BOTTOM")))
        bottomItems = filterAllowed(PlatformSettings.getDefaultItems());
      if (CommonUtil.isEqual(position, translate("TB_BS_SELECTOR")))
        bsSelectorItems = filterAllowed(PlatformSettings.getDefaultBsSelectorItems());
      loadItemsForPosition();
      notifyChanged();
    });
    // Resets all six item lists at once whatever the combo shows; the enabled checkboxes keep
    // their current state.
    resetAllButton = createButton("BTN_RESET_ALL", event -> {
      bsSelectorItems = filterAllowed(PlatformSettings.getDefaultBsSelectorItems());
      topItems = filterAllowed(PlatformSettings.getDefaultTopItems());
      bottomItems = filterAllowed(PlatformSettings.getDefaultItems());
      top2Items = filterAllowed(PlatformSettings.getDefaultItems());
      leftItems = filterAllowed(PlatformSettings.getDefaultItems());
      rightItems = filterAllowed(PlatformSettings.getDefaultItems());
      loadItemsForPosition();
      notifyChanged();
    });

    // Order matters: the layout is rebuilt first so the checkbox of the new position is in place,
    // then the lists are loaded, and only then are button states computed from that checkbox.
    positionCombo.setOnAction(event -> {
      rebuildLayout();
      loadItemsForPosition();
      updateButtonStates();
      availableList.requestFocus();
    });

    addButton.setOnAction(event -> {
      // The selection is copied because removing the items from availableList changes the
      // selection model's live list.
      ArrayList<ActionUtil.ActionItem> sel = new ArrayList<>(availableList.getSelectionModel().getSelectedItems());
      availableList.getItems().removeAll(sel);
      availableList.getSelectionModel().clearSelection();

      // Items go in before the first selected toolbar entry when its index is above 0; with no
      // selection (-1) or the first row selected (0), they are appended to the end.
      int index = UIUtil.getFirstSelectedIndex(toolbarList);
      if (index > 0) 
        toolbarList.getItems().addAll(index, sel);
      else 
        toolbarList.getItems().addAll(sel);

      toolbarList.getSelectionModel().clearSelection();
      for (ActionUtil.ActionItem item : sel)
        toolbarList.getSelectionModel().select(item);

      // Assumes a non-empty selection: updateButtonStates disables this button when nothing is
      // selected, and Button.fire() does nothing on a disabled button, which covers the
      // double-click path too.
      UIUtil.ensureVisible(toolbarList, sel.get(0));
      saveToolbarItems();
      notifyChanged();
    });

    removeButton.setOnAction(event -> {
      ArrayList<ActionUtil.ActionItem> sel = new ArrayList<>(toolbarList.getSelectionModel().getSelectedItems());
      // Removal works by index rather than by value, so when a separator or spacer appears several
      // times only the selected occurrences are removed.
      ArrayList<Integer> sel2 = new ArrayList<>(toolbarList.getSelectionModel().getSelectedIndices());

      // each removal shifts the later indices down by one
      Collections.sort(sel2);
      // Sorted ascending, each removal shifts later rows up; for selected indices 2 and 5, index 2
      // is removed first, then 5 - 1 = 4, which is the original row 5.
      int ii = 0;
      for (Integer i : sel2) {
        i = i.intValue() - ii;
        toolbarList.getItems().remove(i.intValue());
        ii++;
      }

      toolbarList.getSelectionModel().clearSelection();
      // The toolbar list is saved before separators and spacers are stripped from sel; both are
      // dropped, every occurrence, because collectAvailableActions never offers them, so they just
      // disappear.
      saveToolbarItems();
      while (sel.remove(Action.TB_SEPARATOR));
      while (sel.remove(Action.TB_SPACER));
      if (sel.isEmpty())
        return;

      // Returned items are appended at the end of availableList, not at their sorted position; the
      // sorted order comes back the next time loadItemsForPosition or refreshAvailableItems
      // rebuilds the list.
      availableList.getItems().addAll(sel);
      availableList.getSelectionModel().clearSelection();
      for (ActionUtil.ActionItem item : sel)
        availableList.getSelectionModel().select(item);
      UIUtil.ensureVisible(availableList, sel.get(0));
      notifyChanged();
    });

    moveUpButton.setOnAction(event -> {
      // UIUtil moves the selected rows within toolbarList; the new order is then copied into the
      // current position's field.
      UIUtil.moveUp(toolbarList);
      saveToolbarItems();
      notifyChanged();
    });
    moveDownButton.setOnAction(event -> {
      UIUtil.moveDown(toolbarList);
      saveToolbarItems();
      notifyChanged();
    });
    separatorButton.setOnAction(event -> {
      // A separator goes before the selected row, or at the end when nothing is selected; any
      // number of separators can be added, since they are never taken from availableList.
      int index = toolbarList.getSelectionModel().getSelectedIndex();
      if (index < 0)
        toolbarList.getItems().add(Action.TB_SEPARATOR);
      else
        toolbarList.getItems().add(index, Action.TB_SEPARATOR);
      saveToolbarItems();
      notifyChanged();
    });
    spacerButton.setOnAction(event -> {
      int index = toolbarList.getSelectionModel().getSelectedIndex();
      if (index < 0)
        toolbarList.getItems().add(Action.TB_SPACER);
      else
        toolbarList.getItems().add(index, Action.TB_SPACER);
      saveToolbarItems();
      notifyChanged();
    });

    rebuildLayout();
  }

  /**
   * Both lists are built here the same way, showing each ActionItem's name and graphic, and any
   * selection change re-runs updateButtonStates so the arrow and move buttons follow the
   * selection.
   */
  private ListView createActionListView() {
    ListView listView = createListView(300, -1, true, (item) -> item.getName(), (GraphicProvider<ActionUtil.ActionItem>) (item) -> item.getGraphic());
    listView.setMaxWidth(Double.MAX_VALUE);

    listView.getSelectionModel().selectedItemProperty().addListener(
        (obs, old, val) -> updateButtonStates());

    return listView;
  }

  /**
   * Clears the grid and adds everything again, so that after a position change only that
   * position's checkbox sits in column 2; rowIndex is reset to keep the rows aligned.
   */
  private void rebuildLayout()
  {
    content.getChildren().clear();
    rowIndex = 0;

    content.add(createLabel("LBL_TOOLBAR"), 0, 0);
    content.add(positionCombo, 1, 0);
    Object position = positionCombo.getValue();
    if (CommonUtil.isEqual(position, translate("TB_TOP"))) 
      content.add(topCheck, 2, 0);
    if (CommonUtil.isEqual(position, translate("TB_TOP2"))) 
      content.add(top2Check, 2, 0);
    if (CommonUtil.isEqual(position, translate("TB_BOTTOM"))) 
      content.add(bottomCheck, 2, 0);
    if (CommonUtil.isEqual(position, translate("TB_LEFT"))) 
      content.add(leftCheck, 2, 0);
    if (CommonUtil.isEqual(position, translate("TB_RIGHT"))) 
      content.add(rightCheck, 2, 0);
    if (CommonUtil.isEqual(position, translate("TB_BS_SELECTOR"))) 
      content.add(bsSelectorCheck, 2, 0);
    rowIndex++;

    VBox arrows = createVBox(addButton, removeButton);
    arrows.setAlignment(Pos.CENTER);

    VBox upDn = createVBox(moveUpButton, moveDownButton, separatorButton, spacerButton);
    upDn.setAlignment(Pos.CENTER);

    VBox.setVgrow(availableList, Priority.ALWAYS);
    VBox.setVgrow(toolbarList, Priority.ALWAYS);

    VBox left = createVBox(createLabel("LBL_AVAILABLE_ACTIONS"), availableList);
    VBox right = createVBox(createLabel("LBL_TOOLBAR_ACTIONS"), toolbarList);

    HBox.setHgrow(left, Priority.ALWAYS);
    HBox.setHgrow(right, Priority.ALWAYS);

    HBox lists = createHBox(left, arrows, right, upDn);
    lists.setAlignment(Pos.CENTER);
    lists.setMaxWidth(Double.MAX_VALUE);

    HBox buttons = createHBox(resetButton, resetAllButton);
    buttons.setAlignment(Pos.CENTER);
    buttons.setMaxWidth(Double.MAX_VALUE);

    VBox.setVgrow(lists, Priority.ALWAYS);
    VBox box = createVBox(lists, buttons);
    box.setAlignment(Pos.CENTER);
    GridPane.setHgrow(box, Priority.ALWAYS);
    GridPane.setVgrow(box, Priority.ALWAYS);

    // The box with both lists and the reset buttons spans four columns in the row below the combo.
    content.add(box, 0, rowIndex, 4, 1);

    attachPositionCombo(positionCombo);
  }

  /**
   * Builds a new list rather than filtering in place, so the list passed in is never changed; the
   * unchecked cast means a non-ActionItem element would throw ClassCastException during the loop.
   */
  private List filterAllowed(List items)
  {
    ArrayList<ActionItem> newList = new ArrayList<>();
    for (ActionItem item : (List<ActionItem>) items)
    {
      if (item.isAllowed())
        newList.add(item);
    }
    return newList;
  }

  @Override
  public void updateButtonStates()
  {
    Object position = positionCombo.getValue();

    // TB_CHOOSE disables editing; any known position defers to its checkbox, and a value matching
    // no branch leaves editing enabled.
    boolean enabled = true;
    if (CommonUtil.isEqual(position, translate("TB_CHOOSE")))
      enabled = false;
    else if (CommonUtil.isEqual(position, translate("TB_TOP")))
      enabled = topCheck.isSelected();
    else if (CommonUtil.isEqual(position, translate("TB_TOP2")))
      enabled = top2Check.isSelected();
    else if (CommonUtil.isEqual(position, translate("TB_BOTTOM")))
      enabled = bottomCheck.isSelected();
    else if (CommonUtil.isEqual(position, translate("TB_LEFT")))
      enabled = leftCheck.isSelected();
    else if (CommonUtil.isEqual(position, translate("TB_RIGHT")))
      enabled = rightCheck.isSelected();
    else if (CommonUtil.isEqual(position, translate("TB_BS_SELECTOR")))
      enabled = bsSelectorCheck.isSelected();

    if (!enabled)
    {
      availableList.setDisable(true);
      toolbarList.setDisable(true);
      addButton.setDisable(true);
      removeButton.setDisable(true);
      moveUpButton.setDisable(true);
      moveDownButton.setDisable(true);
      separatorButton.setDisable(true);
      spacerButton.setDisable(true);
      resetButton.setDisable(true);
    }
    else
    {
      availableList.setDisable(false);
      toolbarList.setDisable(false);
      // Add needs a selection in availableList; remove and move need one in toolbarList.
      // resetAllButton is never disabled here.
      addButton.setDisable(CommonUtil.isEmpty(availableList.getSelectionModel().getSelectedItems()));
      removeButton.setDisable(CommonUtil.isEmpty(toolbarList.getSelectionModel().getSelectedItems()));
      moveUpButton.setDisable(CommonUtil.isEmpty(toolbarList.getSelectionModel().getSelectedItems()));
      moveDownButton.setDisable(CommonUtil.isEmpty(toolbarList.getSelectionModel().getSelectedItems()));
      separatorButton.setDisable(false);
      resetButton.setDisable(false);
      // Spacers are not offered for the bs selector position; the separator stays available for
      // every enabled position.
      if (CommonUtil.isEqual(position, translate("TB_BS_SELECTOR")))
      {
        spacerButton.setDisable(true);
      }
      else
      {
        spacerButton.setDisable(false);
      }
    }

  }

  /**
   * For a real position, availableList gets every collected action minus those already on that
   * toolbar, and removeAll drops every occurrence of each. A value matching no branch leaves both
   * lists untouched.
   */
  private void loadItemsForPosition()
  {
    Object position = positionCombo.getValue();
    List items = null;
    if (CommonUtil.isEqual(position, translate("TB_CHOOSE")))
    {
      toolbarList.getItems().clear();
      availableList.getItems().setAll(collectAvailableActions());
      return;
    }
    else if (CommonUtil.isEqual(position, translate("TB_TOP"))) 
      items = topItems;
    else if (CommonUtil.isEqual(position, translate("TB_TOP2"))) 
      items = top2Items;
    else if (CommonUtil.isEqual(position, translate("TB_BOTTOM"))) 
      items = bottomItems;
    else if (CommonUtil.isEqual(position, translate("TB_LEFT"))) 
      items = leftItems;
    else if (CommonUtil.isEqual(position, translate("TB_RIGHT"))) 
      items = rightItems;
    else if (CommonUtil.isEqual(position, translate("TB_BS_SELECTOR"))) 
      items = bsSelectorItems;

    if (items == null)
      return;

    List avail = collectAvailableActions();
    avail.removeAll(items);
    availableList.getItems().setAll(avail);
    toolbarList.getItems().setAll(items);
  }

  /**
   * Recomputes availableList against whatever toolbarList holds right now, without reloading the
   * toolbar; it returns early if createContent has not run yet.
   */
  void refreshAvailableItems()
  {
    if (availableList == null) return;

    List avail = collectAvailableActions();
    avail.removeAll(toolbarList.getItems());
    availableList.getItems().setAll(avail);
  }

  private void saveToolbarItems()
  {
    Object position = positionCombo.getValue();

    // With TB_CHOOSE selected, no field is touched, so the empty toolbarList shown then is never
    // saved over a real position.
    ArrayList<ActionItem> list = new ArrayList<>(toolbarList.getItems());
    if (CommonUtil.isEqual(position, translate("TB_CHOOSE")))
      return; 
    else if (CommonUtil.isEqual(position, translate("TB_TOP"))) 
      topItems = list;
    else if (CommonUtil.isEqual(position, translate("TB_TOP2"))) 
      top2Items = list;
    else if (CommonUtil.isEqual(position, translate("TB_BOTTOM"))) 
      bottomItems = list;
    else if (CommonUtil.isEqual(position, translate("TB_LEFT"))) 
      leftItems = list;
    else if (CommonUtil.isEqual(position, translate("TB_RIGHT"))) 
      rightItems = list;
    else if (CommonUtil.isEqual(position, translate("TB_BS_SELECTOR"))) 
      bsSelectorItems = list;
  }

  /**
   * Collects candidates in four passes: built-in toolbar actions without separator and spacer,
   * custom tools from the custom tools page, registry actions, and tool groups, each skipping
   * disallowed or already present entries. The result is a new mutable list, which callers then
   * shrink with removeAll.
   */
  private List collectAvailableActions()
  {
    ArrayList<ActionItem> list = new ArrayList<>();
    for (Action act : Action.TOOLBAR)
    {
      if (act != Action.TB_SEPARATOR && 
          act != Action.TB_SPACER && 
          act.isAllowed() && 
          !list.contains(act))
        list.add(act);
    }
    CustomToolsPanel customPage = (CustomToolsPanel) context.getPage("TITLE_CUSTOM_TOOLS");
    // Ids of the custom tools already added, so a registry action with the same id is skipped
    // instead of listed twice.
    ArrayList<Object> ids = new ArrayList<>();
    if (customPage != null)
    {
      for (CustomTool tool : (List<CustomTool>) customPage.getTools())
      {
        if (tool == null || 
            !tool.isAllowed() || 
            list.contains(tool) || 
            ids.contains(tool.getId()))
          continue;
        list.add(tool);
        ids.add(tool.getId());
      }
    }
    for (ToolAction act : (List<ToolAction>) ActionRegistry.getActions())
    {
      if (act == null || 
          !act.isAllowed() || 
          list.contains(act) || 
          ids.contains(act.getId()))
        continue;
      // A registry action backed by a custom tool contributes that tool rather than itself, and
      // only once even when several actions share it.
      CustomTool tool = act.getCustomTool();
      if (tool != null)
      {
        if (!list.contains(tool))
          list.add(tool);
        continue;
      }
      list.add(act);
    }
    // Both page lookups may return null, in which case custom tools and groups are simply left
    // out.
    ToolGroupsPage groupsPage = (ToolGroupsPage) context.getPage("TITLE_TOOL_GROUPS");
    if (groupsPage != null)
    {
      for (ToolGroup group : (List<ToolGroup>) groupsPage.getGroups())
      {
        if (group == null || 
            !group.isAllowed() || 
            list.contains(group))
          continue;
        list.add(group);
      }
    }
    // Sorted by name so the available list is alphabetical; a null item is ordered before the
    // other entry.
    list.sort((item, other) -> {
      if (item == null) return -1;
      if (other == null) return 1;
      return item.getName().compareTo(other.getName());
    });
    return list;
  }

  @Override
  protected void save()
  {
    // Each list is copied before being handed over, so later edits on this page do not reach the
    // lists stored in PlatformSettings until the next save.
    PlatformSettings.setTopItems(new ArrayList<>(topItems));
    PlatformSettings.setTopEnabled(topCheck.isSelected());

    PlatformSettings.setBsSelectorItems(new ArrayList<>(bsSelectorItems));
    PlatformSettings.setBsSelectorEnabled(bsSelectorCheck.isSelected());

    PlatformSettings.setTop2Items(new ArrayList<>(top2Items));
    PlatformSettings.setTop2Enabled(top2Check.isSelected());

    PlatformSettings.setBottomItems(new ArrayList<>(bottomItems));
    PlatformSettings.setBottomEnabled(bottomCheck.isSelected());

    PlatformSettings.setLeftItems(new ArrayList<>(leftItems));
    PlatformSettings.setLeftEnabled(leftCheck.isSelected());

    PlatformSettings.setRightItems(new ArrayList<>(rightItems));
    PlatformSettings.setRightEnabled(rightCheck.isSelected());

    // Setting the six lists and flags is followed by a single saveOption call for the toolbar
    // option.
    PlatformSettings.saveOption(ConfigOption.TOOLBAR);
  }

  @Override
  protected boolean isDirty()
  {
    // Dirty when any position's list or enabled flag differs from PlatformSettings; List.equals is
    // order-sensitive, so reordering a toolbar without changing its items also counts as a change.
    return !PlatformSettings.getTopItems().equals(topItems) ||
      PlatformSettings.isTopEnabled() != topCheck.isSelected() ||
      !PlatformSettings.getBsSelectorItems().equals(bsSelectorItems) ||
      PlatformSettings.isBsSelectorEnabled() != bsSelectorCheck.isSelected() ||
      !PlatformSettings.getTop2Items().equals(top2Items) ||
      PlatformSettings.isTop2Enabled() != top2Check.isSelected() ||
      !PlatformSettings.getBottomItems().equals(bottomItems) ||
      PlatformSettings.isBottomEnabled() != bottomCheck.isSelected() ||
      !PlatformSettings.getLeftItems().equals(leftItems) ||
      PlatformSettings.isLeftEnabled() != leftCheck.isSelected() ||
      !PlatformSettings.getRightItems().equals(rightItems) ||
      PlatformSettings.isRightEnabled() != rightCheck.isSelected();
  }
}
