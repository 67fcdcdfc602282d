/*
 * Shows a modal form for editing one custom order and writes the edits back to it only when the
 * default button is pressed. Most fields are bound to the order's properties by name and copied
 * over in one step with applyValues. The time in force, exit strategy and keyboard shortcut sit
 * outside those bindings, so the OK handler copies each of them by hand. All controls are built
 * once in the constructor. refreshLayout then places the same controls into a fresh grid each time
 * the order type changes. The shortcut list passed in is only read, to warn when the chosen
 * shortcut is already used elsewhere.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderInput;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.CustomOrder;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.Formatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.Node;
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

import app.order.ui.TifComboBox;

/**
 * Editor for a custom order object.
 */
public class CustomOrderEditor extends FormDialog
{
  private TextField nameField;
  private ComboBox actionBox;
  private ComboBox orderTypeBox;
  private ComboBox inputBox;
  private ComboBox exitStrategyBox;
  private TifComboBox tifSelector;
  private Spinner offsetSpinner;
  private Spinner qtySpinner;
  private CheckBox inheritQtyCheck;
  private CheckBox inheritTifCheck;
  private CheckBox inheritExitCheck;
  private KeyCombination shortcut;
  private HBox shortcutBox;
  private Label shortcutLabel;

  public CustomOrderEditor(CustomOrder co, List shortcuts)
  {
    // A blank name means a new order, so the title shows no name; otherwise the current name goes
    // into the edit title.
    this.setTitle(CommonUtil.isBlank(co.getName()) ? getString("TITLE_NEW_CUSTOM_ORDER") : getString("TITLE_EDIT_CUSTOM_ORDER", co.getName()));
    this.setTop("MSG_CUSTOM_ORDER", 500);
    this.nameField = createTextField(co, "name", 200, true);
    this.actionBox = createComboBox(co, "orderAction", OrderAction.OPTIONS);
    // Only these four order types are offered, even if the enum has more.
    this.orderTypeBox = createComboBox(co, "orderType", new OrderType[] { OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.MIT });
    this.inputBox = createComboBox(co, "input", OrderInput.values());
    // The offset may be negative and goes from -999999 to 999999 in steps of 1, while the quantity
    // starts at 1.
    this.offsetSpinner = createSpinner(co, "offset", -999999, 999999, 1);
    this.qtySpinner = createSpinner(co, "qty", 1, 999999, 1);
    this.tifSelector = new TifComboBox();
    // The stored time in force is applied only when one exists; otherwise the selector keeps its
    // own default.
    if (co.get("tif") != null) this.tifSelector.setValue(co.get("tif"));
    this.inheritTifCheck = createCheckBox(co, "inheritTif", "LBL_INHERIT");
    this.inheritQtyCheck = createCheckBox(co, "inheritQty", "LBL_INHERIT");
    this.inheritExitCheck = createCheckBox(co, "inheritExitStrategy", "LBL_INHERIT");
    // The first entry is a plain string placeholder, so the box can show "no exit strategy" next
    // to the real ExitStrategy objects.
    List exitStrategies = new ArrayList();
    exitStrategies.add(getString("SELECT_EXIT_STRATEGY"));
    for (Iterator it = ExitStrategy.getAll().iterator(); it.hasNext(); exitStrategies.add((ExitStrategy)it.next()));
    
    // The stored id is looked up to preselect a strategy; the lookup result for a missing id
    // decides what shows at first.
    this.exitStrategyBox = createSelectionBox(exitStrategies, ExitStrategy.getById((String)co.get("exitStrategy")));
    // Strategies are shown by name, and the placeholder string is shown as its own text.
    setFormatter(this.exitStrategyBox, (Formatter)(o) -> {
      return o instanceof ExitStrategy ? ((ExitStrategy)o).getName() : CommonUtil.asString(o);
    });
    // The shortcut is a working copy held in the field. It reaches the order only in the OK
    // handler, so Cancel leaves the order's shortcut as it was.
    this.shortcut = co.getShortcut();
    this.shortcutLabel = this.createLabel("");
    this.shortcutLabel.setPrefWidth(120.0D);
    this.shortcutLabel.setPrefHeight(28.0D);
    this.shortcutLabel.setPadding(this.createInsets(0, 5, 0, 5));
    UIUtil.setBackground(this.shortcutLabel, UIUtil.darkMode ? UIUtil.rgb(70, 70, 70) : UIUtil.rgb(200, 200, 200));
    this.updateShortcutLabel();
    // On accept, the new shortcut is kept and shown even when it clashes; the scan below only
    // warns, and only about the first clash it finds.
    Button button = this.createIconButton(Enums.Icon.PENCIL, (ev) -> {
    	ShortcutDialog dlg = new ShortcutDialog(this.getString("LBL_KEY_SHORTCUT"), Enums.Icon.NO_ICON.getIcon(), this.shortcut, null);
    	dlg.showAndWait();
    	if (!dlg.isCancelled()) {
    		this.shortcut = dlg.getShortcut();
    		this.updateShortcutLabel();
    		// warn if another order or action already uses this shortcut
    		for (Iterator it = shortcuts.iterator(); it.hasNext();) {
    			Object obj = it.next();
    			// The list may contain the order being edited, so it is skipped by identity to
    			// avoid warning about its own shortcut.
    			if (obj == co) continue;
    			String name = null;
    			if (obj instanceof CustomOrder) {
    				if (CommonUtil.isEqual(((CustomOrder) obj).getShortcut(), this.shortcut))
    					name = ((CustomOrder) obj).getName();
    			} else if (obj instanceof ShortcutEntry) {
    				if (CommonUtil.isEqual(((ShortcutEntry) obj).getShortcut(), this.shortcut))
    					name = ((ShortcutEntry) obj).getAction().getLongName();
    			}
    			// A blank name counts as no clash, so an entry with a matching shortcut but no
    			// name raises no warning.
    			if (!CommonUtil.isBlank(name)) {
    				showMessage("TITLE_SHORTCUT_ASSIGNED", this.getString("MSG_SHORTCUT_ASSIGNED", name));
    				break;
    			}
    		}
    	}
    });
    // Clicking the shortcut label does the same as pressing the pencil button.
    this.shortcutLabel.setOnMouseClicked((ev) -> { button.fire(); });
    this.shortcutBox = this.createHBox(this.shortcutLabel, new ToolBar(button));
    // Bound fields are applied first, then the unbound values, then the dialog closes. Any value
    // other than an ExitStrategy, such as the placeholder, is stored as a null id.
    this.setBottomButtons(this.createDefaultButton((ev) -> { 
      this.applyValues(this.getBindings(), co); 
      co.set("tif", this.tifSelector.getValue()); 
      co.set("modified", System.currentTimeMillis());
      co.setShortcut(this.shortcut);
      Object o = this.exitStrategyBox.getValue();
      String id = null;
      if (o instanceof ExitStrategy)
      	id = ((ExitStrategy)o).getId();
      co.set("exitStrategy", id);
      this.closeDialog(false); 
    }), this.createCancelButton());
    // Each inherit box disables its matching control, so a value that is inherited cannot be
    // edited.
    this.setUpdateHandler(() -> {
      this.qtySpinner.setDisable(this.inheritQtyCheck.isSelected());
      this.tifSelector.setDisable(this.inheritTifCheck.isSelected());
      this.exitStrategyBox.setDisable(this.inheritExitCheck.isSelected());
    });
    // A change of order type rebuilds the grid, so the input and offset rows appear or disappear.
    this.orderTypeBox.valueProperty().addListener((value, ov, nv) -> {
      this.refreshLayout();
    });
    this.refreshLayout();
    this.setInitialFocus((Node)this.nameField);
  }

  /**
   * Each call creates a new grid and adds the existing controls to it, then calls pack so the
   * dialog resizes to the new row count. For example, MKT gives 7 rows, and any other type, or no
   * selection at all, gives 9.
   */
  private void refreshLayout() {
    OrderType orderType = (OrderType)this.orderTypeBox.getValue();
    GridPane p = this.createGridPane();
    BorderPane.setMargin(p, this.createInsets(8, 0, 0, 0));
    int r = 0;
    p.addRow(r++, new Node[]{ this.createFieldLabel("LBL_NAME"), this.nameField });
    p.addRow(r++, new Node[]{ this.createFieldLabel("LBL_KEY_SHORTCUT"), this.shortcutBox });
    p.addRow(r++, new Node[]{ this.createFieldLabel("LBL_ACTION"), this.actionBox });
    p.addRow(r++, new Node[]{ this.createFieldLabel("LBL_TIF"), this.createHBox(new Node[]{ this.tifSelector, this.inheritTifCheck }) });
    p.addRow(r++, new Node[]{ this.createFieldLabel("LBL_QUANTITY"), this.createHBox(new Node[]{ this.qtySpinner, this.inheritQtyCheck }) });
    p.addRow(r++, new Node[]{ this.createFieldLabel("LBL_EXIT_STRATEGY"), this.createHBox(new Node[]{ this.exitStrategyBox, this.inheritExitCheck }) });
    p.addRow(r++, new Node[]{ this.createFieldLabel("LBL_ORDER_TYPE"), this.orderTypeBox });
    if (orderType != OrderType.MKT) {
      p.addRow(r++, new Node[]{ this.createFieldLabel("LBL_INPUT"), this.inputBox });
      p.addRow(r++, new Node[]{ this.createFieldLabel("LBL_OFFSET"), this.createHBox(new Node[]{ this.offsetSpinner, this.createLabel("LBL_OFFSET_TICKS") }) });
    }

    this.setCenter2(p);
    this.pack();
  }
  
  /**
   * With no shortcut the label is emptied rather than showing placeholder text.
   */
  private void updateShortcutLabel() {
    this.shortcutLabel.setText(this.shortcut == null ? "" : this.shortcut.getDisplayText());
  }
}
