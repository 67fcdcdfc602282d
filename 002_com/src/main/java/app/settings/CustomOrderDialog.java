/*
 * Edits a CustomOrder in a validated dialog. Most fields are created from the order and a key. The
 * OK handler itself writes only the time-in-force, a modified time, the shortcut and the exit
 * strategy, then closes. The key shortcut is held in a field until OK, and editing it warns when
 * another entry already uses the same combination. Changing the order type rebuilds the grid, and
 * the input and offset rows appear only for non-market types.
 */
package app.settings;

import app.order.ui.TifComboBox;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderInput;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.ExitStrategy;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public class CustomOrderDialog extends ValidatedDialog
{
  private TextField nameField;
  private ComboBox actionCombo, orderTypeCombo, exitStrategyCombo, inputCombo;
  private TifComboBox tifField;
  private Spinner offsetSpinner, quantitySpinner;
  private CheckBox inheritQtyCheck, inheritTifCheck, inheritExitCheck;

  /**
   * The working shortcut; it replaces the order's shortcut only when OK is pressed.
   */
  private KeyCombination shortcut;
  private HBox shortcutBox;
  private Label shortcutLabel;

  public CustomOrderDialog(CustomOrder order, List existingShortcuts)
  {
    setTitle(Util.isEmpty(order.getName()) ? format("TITLE_NEW_CUSTOM_ORDER") :
        format("TITLE_EDIT_CUSTOM_ORDER", order.getName()));
    setTopMessage("MSG_CUSTOM_ORDER", 500);

    nameField = createSettingTextField(order, "name", 200, true);
    actionCombo = createSettingCombo(order, "orderAction", OrderAction.OPTIONS);
    // Only market, limit, stop and market-if-touched are offered as order types.
    orderTypeCombo = createSettingCombo(order, "orderType",
        new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT});
    inputCombo = createSettingCombo(order, "input", OrderInput.values());
    // The offset may be negative and runs from -999999 to 999999; quantity runs from 1 to 999999;
    // both step by 1.
    offsetSpinner = createSpinner(order, "offset", -999999, 999999, 1);
    quantitySpinner = createSpinner(order, "qty", 1, 999999, 1);
    tifField = new TifComboBox();
    Object tif = order.get("tif");
    // A null time-in-force leaves the combo at its own initial value.
    if (tif != null) ((ComboBox)tifField).setValue(tif);
    inheritTifCheck = createCheckBox(order, "inheritTif", "LBL_INHERIT");
    inheritQtyCheck = createCheckBox(order, "inheritQty", "LBL_INHERIT");
    inheritExitCheck = createCheckBox(order, "inheritExitStrategy", "LBL_INHERIT");

    // The first entry is a localized prompt string, not an ExitStrategy; choosing it stores no
    // exit strategy.
    List opts = new ArrayList();
    opts.add(format("SELECT_EXIT_STRATEGY"));
    for(ExitStrategy st : (List<ExitStrategy>)ExitStrategy.getAll())
      opts.add(st);
    // The initial value is the strategy whose id is stored on the order; the converter shows
    // strategy names and plain text for the prompt.
    exitStrategyCombo = createComboBox(opts, ExitStrategy.getById((String)order.get("exitStrategy")));
    createComboBox(exitStrategyCombo, o -> o instanceof ExitStrategy ? ((ExitStrategy)o).getName() : Util.toString(o));

    shortcut = order.getShortcut();
    shortcutLabel = createPlainLabel("");
    shortcutLabel.setPrefWidth(120);
    shortcutLabel.setPrefHeight(28);
    shortcutLabel.setPadding(insets(0, 5, 0, 5));
    // The label's gray background is darker in dark mode so the shortcut text stays readable.
    UIUtil.setBackground(shortcutLabel, UIUtil.darkMode ? UIUtil.color(70, 70, 70) : UIUtil.color(200, 200, 200));
    updateShortcutLabel();

    // A cancelled edit keeps the old shortcut. Otherwise the new one is stored and shown before
    // any conflict check, so a conflict only warns and does not undo the choice.
    Button editShortcutButton = createIconButton(Icon.PENCIL, e->
    {
      ShortcutEditDialog dlg = new ShortcutEditDialog(format("LBL_KEY_SHORTCUT"),
          Icon.NO_ICON.getImage(), shortcut, null);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      shortcut = dlg.getShortcut();
      updateShortcutLabel();

      // Warn when the new shortcut is already used by another order or action
      for(Object o : existingShortcuts)
      {
        // Skips this order by identity, so its own earlier shortcut never counts as a conflict.
        if (o == order) continue;

        String name = null;
        if (o instanceof CustomOrder && Util.compare(((CustomOrder)o).getShortcut(), shortcut))
          name = ((CustomOrder)o).getName();
        else if (o instanceof ShortcutItem && Util.compare(((ShortcutItem)o).getCombo(), shortcut))
          name = ((ShortcutItem)o).getAction().getLongName();

        if (!Util.isEmpty(name))
        {
          showAlert("TITLE_SHORTCUT_ASSIGNED", format("MSG_SHORTCUT_ASSIGNED", name));
          return;
        }
      }
    });
    // Clicking the label works the same as the edit button.
    shortcutLabel.setOnMouseClicked(e-> editShortcutButton.fire());

    shortcutBox = createHBox(shortcutLabel, new ToolBar(editShortcutButton));

    // Stores the exit strategy id, or null when the prompt entry is selected. The modified time is
    // the current time in milliseconds.
    setBottomButtons(createOkButtonHandled(e->
    {
      setContentDisabled(getSelectedItems2());
      order.set("tif", tifField.getValue());
      order.set("modified", System.currentTimeMillis());
      order.setShortcut(shortcut);
      Object o = exitStrategyCombo.getValue();
      String id = null;
      if (o instanceof ExitStrategy) id = ((ExitStrategy)o).getId();
      order.set("exitStrategy", id);
      forceClose(false);
    }), createDefaultCancelButton());

    // Each "inherit" checkbox disables the field it inherits, so quantity, time-in-force and exit
    // strategy cannot be set while inherited.
    setUpdateAction(()->
    {
      quantitySpinner.setDisable(inheritQtyCheck.isSelected());
      tifField.setDisable(inheritTifCheck.isSelected());
      exitStrategyCombo.setDisable(inheritExitCheck.isSelected());
    });

    // Each change of order type rebuilds the form so that rows can appear or disappear.
    orderTypeCombo.valueProperty().addListener((ChangeListener)(o, ov, nv) ->
    {
      buildForm();
    });

    buildForm();

    setInitialFocus(nameField);
  }

  /**
   * Builds a new grid each time but reuses the same field instances; JavaFX moves each node out of
   * its old parent when it is added to the new grid, so the values entered are kept.
   */
  private void buildForm()
  {
    OrderType type = (OrderType)orderTypeCombo.getValue();

    GridPane form = createGrid();
    BorderPane.setMargin(form, insets(8, 0, 0, 0));

    int rows = 0;
    form.addRow(rows++, createLabel("LBL_NAME"), nameField);
    form.addRow(rows++, createLabel("LBL_KEY_SHORTCUT"), shortcutBox);
    form.addRow(rows++, createLabel("LBL_ACTION"), actionCombo);
    form.addRow(rows++, createLabel("LBL_TIF"), createHBox(tifField, inheritTifCheck));
    form.addRow(rows++, createLabel("LBL_QUANTITY"), createHBox(quantitySpinner, inheritQtyCheck));
    form.addRow(rows++, createLabel("LBL_EXIT_STRATEGY"), createHBox(exitStrategyCombo, inheritExitCheck));
    form.addRow(rows++, createLabel("LBL_ORDER_TYPE"), orderTypeCombo);
    // Market orders take no input or offset, so those two rows are left out.
    if (type != OrderType.MKT)
    {
      form.addRow(rows++, createLabel("LBL_INPUT"), inputCombo);
      form.addRow(rows++, createLabel("LBL_OFFSET"), createHBox(offsetSpinner, createPlainLabel("LBL_OFFSET_TICKS")));
    }
    setCenterNode(form);
    // Resizes the window to fit the form now shown, which gains or loses two rows as the order
    // type changes.
    sizeToScene();
  }

  private void updateShortcutLabel()
  {
    shortcutLabel.setText(shortcut == null ? "" : shortcut.getDisplayText());
  }

}
