/*
 * Dialog that creates or edits one bottom-panel item, which may be a button, a spacer or a pane
 * that holds child items. The form is rebuilt from the selected widget type each time the type
 * changes. Choosing a type resets colspan, offset and label, and for buttons also font and input,
 * to that type's defaults. Flow and grid panes show a child list whose add and edit buttons open
 * nested instances of this dialog. OK writes the form back into the passed item in place.
 */
package app.order.ui;

import app.ui3.ValidatedDialog;

import app.settings.ui.FontEditor;
import order.settings.BottomPanelItem;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;

public class WidgetEditor extends ValidatedDialog {
  private ComboBox<Enums.TPWidget> widgetType;
  private ComboBox<Enums.OrderInput> orderInput;
  private Spinner<Integer> gridColumns;
  private Spinner<Integer>  spacerSize;
  private Spinner<Integer> offset;
  private Spinner<Integer> colspan;
  private TextField label;
  private CheckBox showLabel, cancelExisting;
  private ListView<BottomPanelItem> widgetList;
  private FontEditor fontColorPicker;
  private Button addButton, editButton, deleteButton, moveUpButton, moveDownButton;
  private ToolBar toolBar;
  private boolean supportsColspan;

  /**
   * supportsColspan decides whether the colspan row is shown; widgets is the set of types offered,
   * passed on unchanged to nested dialogs.
   */
  WidgetEditor(BottomPanelItem item, boolean supportsColspan, Enums.TPWidget[] widgets) {
    this.supportsColspan = supportsColspan;
    setTitle(Util.isEmpty(item.getWidget()) ? localize("TITLE_NEW_WIDGET") : localize("TITLE_EDIT_WIDGET", item.getWidget()));
    setTopMessage("MSG_ADD_EDIT_WIDGET", 400);

    var widget = item.getWidget();
    // A missing widget falls back to ACCOUNT_CHOOSER for the type combo and the defaults below
    // (input, colspan, offset, label).
    if(widget == null) widget = Enums.TPWidget.ACCOUNT_CHOOSER;
    widgetType = createComboBox(widgets, widget);
    spacerSize = createIntSpinner(item.getSpacerSize(), 0, 999, 1);
    showLabel = createCheckBox("LBL_SHOW_LABEL", item.isShowLabel());
    gridColumns = createIntSpinner(item.getGridColumns(), 1, 99, 1);

    var orderInput = item.getInput();
    // An item with no input of its own starts with the widget type's default input.
    if(orderInput == null) orderInput = widget.getInput();
    this.orderInput = createComboBox(Enums.OrderInput.values(), orderInput);
    colspan = createIntSpinner(item.getColspan(), 1, 99, 1);
    offset = createIntSpinner(item.getOffset(), -999999, 999999, 1);

    cancelExisting = createCheckBox("LBL_CANCEL_EXISTING_ORDERS", item.isCancelExisting());
    String lbl = (String)item.get("label");
    // Without a stored label the field starts with the widget's name, which OK then stores as no
    // label.
    if(lbl == null) lbl = widget.toString();
    label = createTextField(lbl, false);
    fontColorPicker = new FontEditor(item.getFont(), true, true, true);

    addButton = createIconButton(Icon.PLUS, e -> {
      var item2 = new BottomPanelItem();
      // A child may use colspan only when this item is a grid pane; the new child is added only if
      // its dialog was not cancelled.
      var dlg = new WidgetEditor(item2, isGridPaneSelected(), widgets);
      dlg.showAndWait();
      if(!dlg.isCancelled())
        widgetList.getItems().add(item2);
    });

    editButton = createIconButton(Icon.PENCIL, e -> {
      // Edits the selected child object in place; refresh enables this only when exactly one child
      // is selected.
      var dlg = new WidgetEditor(widgetList.getSelectionModel().getSelectedItem(), isGridPaneSelected(), widgets);
      dlg.showAndWait();
    });

    deleteButton = createIconButton(Icon.DELETE, e -> { UIUtil.removeSelected(widgetList); scheduleRefresh(); });

    moveUpButton = createIconButton(Icon.ARROW_UP, e -> { UIUtil.moveSelectedUp(widgetList); scheduleRefresh(); });

    moveDownButton = createIconButton(Icon.ARROW_DOWN, e -> { UIUtil.moveSelectedDown(widgetList); scheduleRefresh(); });

    // Created after the button lambdas that use it; they read the field only when clicked, by
    // which time it is set.
    widgetList = createListView(500, 300, true, BottomPanelItem::getDescription);
    widgetList.setMaxWidth(Double.MAX_VALUE);
    widgetList.getItems().setAll(item.getChildren());
    onDoubleClick(widgetList, e -> editButton.fire());

    toolBar = new ToolBar(addButton, editButton, deleteButton, moveUpButton, moveDownButton);

    setBottomButtons(createOkButtonHandled(e -> {
      // addAction writes only the fields whose controls are in the current layout, so values left
      // in controls hidden by a type change are not saved.
      addAction(getActionContext(), item);
      item.setChildren(new ArrayList<>(widgetList.getItems()));

      item.setWidget(widgetType.getValue());
      item.setFont(fontColorPicker.getValue());
      var lbl2 = Util.trim(label.getText());
      // A label equal to the widget's default name is not stored
      item.setLabel(Util.isEmpty(lbl2) || Util.compare(lbl2, item.getWidget().toString()) ? null : lbl2);
      item.setOffset(Util.toInt(offset.getValue()));
      item.setColspan(Util.toInt(colspan.getValue()));
      // Spacer size is written only for the two spacer types; other types keep the item's stored
      // size.
      if(item.getWidget() == Enums.TPWidget.VSPACER || item.getWidget() == Enums.TPWidget.HSPACER)
        item.setSpacerSize(Util.toInt(spacerSize.getValue()));
      item.setInput(this.orderInput.getValue());
      forceClose(false);
    }), createDefaultCancelButton());

    // A type change overwrites any edits to colspan, offset and label with the new type's
    // defaults, then rebuilds the form.
    widgetType.valueProperty().addListener((ob, old, val) -> {
      var w = val;
      if(w != null) {
        colspan.getValueFactory().setValue(w.getColspan());
        offset.getValueFactory().setValue(w.getOffset());
        label.setText(w.toString());
        if(w.isButton()) {
          fontColorPicker.setValue(w.getFont());
          this.orderInput.setValue(w.getInput());
        }
      }
      rebuildLayout();
    });

    // Builds the first layout for the starting type, since the listener above reacts only to later
    // changes.
    rebuildLayout();
  }

  @Override
  public void refresh() {
    super.refresh();
    // Returns early for any call made before the constructor has created the buttons and the list.
    if(addButton == null || widgetList == null) return;

    var sz = widgetList.getSelectionModel().getSelectedItems().size();
    addButton.setDisable(false);
    deleteButton.setDisable(sz == 0);
    editButton.setDisable(sz != 1);
    // Moving is off when nothing or every item is selected; with 3 of 3 selected, both move
    // buttons are disabled.
    moveUpButton.setDisable(sz == 0 || sz == widgetList.getItems().size());
    moveDownButton.setDisable(sz == 0 || sz == widgetList.getItems().size());
  }

  /** Refreshes the buttons on a later pulse, after the list change has settled. */
  private void scheduleRefresh() {
    UIUtil.runLater(() -> refresh());
  }

  private boolean isGridPaneSelected() {
    return widgetType.getValue() == Enums.TPWidget.GRID_PANE;
  }

  /**
   * Builds a fresh grid on each call; row grows only for rows that are added, so omitted options
   * leave no gaps.
   */
  private void rebuildLayout() {
    var w = widgetType.getValue();
    var pane = createGridPane();

    int row = 0;
    pane.addRow(row++, createLabel("LBL_TYPE"), widgetType);
    if(supportsColspan)
      pane.addRow(row++, createLabel("LBL_COLSPAN"), colspan);

    if(w.supportsShowLabel())
      pane.add(showLabel, 1, row++);
    if(w.isButton()) {
      pane.addRow(row++, createLabel("LBL_LABEL"), label);
      pane.addRow(row++, createLabel("LBL_FONT_COLOR"), fontColorPicker);
      if(w.supportsInput())
        pane.addRow(row++, createLabel("LBL_INPUT"), orderInput);

      if(w.supportsOffset()) {
        var box = createHBox(offset, createUnitLabel("LBL_OFFSET_TICKS"));
        pane.addRow(row++, createLabel("LBL_OFFSET"), box);
      }

      if(w.supportsCancelExisting())
        pane.add(cancelExisting, 1, row++);
    }

    // Flow and grid panes put the toolbar and child list under the grid, spacers add a size row,
    // and every other type shows the grid alone.
    switch(w) {
      case HSPACER -> {
        pane.addRow(row++, createLabel("LBL_WIDTH_PIXELS"), spacerSize);
        setCenterNode(pane);
      }
      case VSPACER -> {
        pane.addRow(row++, createLabel("LBL_HEIGHT_PIXELS"), spacerSize);
        setCenterNode(pane);
      }
      case FLOW_PANE -> setCenterNode(createVBox(pane, toolBar, widgetList));
      case GRID_PANE -> {
        pane.addRow(row++, createLabel("LBL_GRID_COLUMNS"), gridColumns);
        setCenterNode(createVBox(pane, toolBar, widgetList));
      }
      default -> setCenterNode(pane);
    }
    // Resizes on a later pulse so the window fits the new content.
    UIUtil.runLater(() -> fitSceneSize());
  }

  /** The controls the form shows for the current type: the nodes under its center. */
  private java.util.List<javafx.scene.Node> getActionContext() {
    // A center that is not a Parent gives an empty list, and addAction then writes none of its
    // three fields.
    return getCenterNode() instanceof javafx.scene.Parent p ? UIUtil.getAllNodes(p) : new ArrayList<>();
  }

  /** Writes the shown label check, grid columns and cancel check into the item; the OK action writes the other fields itself. */
  private void addAction(java.util.List<javafx.scene.Node> shown, BottomPanelItem item) {
    if (shown.contains(showLabel)) item.setShowLabel(showLabel.isSelected());
    if (shown.contains(gridColumns)) item.setColumns(Util.toInt(gridColumns.getValue()));
    if (shown.contains(cancelExisting)) item.setCancelExisting(cancelExisting.isSelected());
  }

}
