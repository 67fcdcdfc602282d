/*
 * Captures one key combination for an action. Each non-modifier key press on the scene becomes a
 * KeyCodeCombination with the held modifiers and is stored in shortcutProperty. A listener mirrors
 * that property into a label, the delete icon clears it, and getShortcut returns whatever it holds
 * when OK closes the dialog. Each capture also asks ShortcutRegistry whether another action
 * already uses the combination and shows a warning if so.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.util.FormDialog;

import app.action.ActionItem;
import app.action.ShortcutRegistry;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class ShortcutDialog extends FormDialog {
  /**
   * Holds the current KeyCombination, or null once cleared.
   */
  private ObjectProperty shortcutProperty = new SimpleObjectProperty();
  
  public ShortcutDialog(String item, Node icon, KeyCombination kc, String actionId) {
    super(false);
    
    setTitle(localize("TITLE_EDIT_SHORTCUT"));
    setHeaderMessage("MSG_EDIT_SHORTCUT", 400);

    Label label = createLabel(item);
    label.setGraphic(icon);
    Label sc = createTextLabel("");
    sc.setPrefWidth(120);
    sc.setPrefHeight(28);
    sc.setPadding(insets(0, 5, 0, 5));
    UIUtil.setBackground((Region) sc, UIUtil.darkMode?UIUtil.color(70, 70, 70):UIUtil.color(200, 200, 200));
    sc.setFocusTraversable(true);
    
    Label msg = createTextLabel("");
    msg.getStyleClass().setAll("label-error");
    
    VBox box = createVBox(createHBox(label, sc, new ToolBar(createIconButton(Icon.DELETE, ev -> shortcutProperty.set(null)))), msg);
    box.setPadding(insets(5, 0, 0, 10));
    setMainContent(box);
    
    setButtons(new ButtonBase[] {createOkButton((EventHandler) ev -> closeDialog(false)), createCancelButton()});
    setFitToContent(true);
    
    // Modifier-only presses and Delete or Backspace are ignored, so those two keys cannot be
    // captured. The combination is built from whichever of Alt, Shift, Control and Meta are held.
    getScene().addEventHandler(KeyEvent.KEY_PRESSED, ev -> {
      KeyEvent ke = (KeyEvent)ev;
      if (ke.getCode() == null || ke.getCode().isModifierKey()) return;
      if (CommonUtil.isOneOf(ke.getCode(), KeyCode.DELETE, KeyCode.BACK_SPACE)) return;
      List<KeyCombination.Modifier> modifiers = new ArrayList<>();
      if (ke.isAltDown()) modifiers.add(KeyCombination.ALT_DOWN);
      if (ke.isShiftDown()) modifiers.add(KeyCombination.SHIFT_DOWN);
      if (ke.isControlDown()) modifiers.add(KeyCombination.CONTROL_DOWN);
      if (ke.isMetaDown()) modifiers.add(KeyCombination.META_DOWN);
      KeyCodeCombination kcc = new KeyCodeCombination(ke.getCode(), modifiers.toArray(new KeyCombination.Modifier[0]));
      shortcutProperty.set(kcc);
      List<ActionItem> items = ShortcutRegistry.findActions(kcc);
      msg.setText("");
      if (!CommonUtil.isEmpty(items)) {
        // filter out our action
        for (ActionItem ai: new ArrayList<>(items)) {
          if (CommonUtil.isEqual(ai.getId(), actionId)) {
            items.remove(ai);
          }
        }
        if (!CommonUtil.isEmpty(items))
          msg.setText(localize("LBL_SHORTCUT_ASSIGNED", items.get(0).getLongName()));
      }
    });
    shortcutProperty.addListener((ChangeListener)(ob, oldValue, newValue) -> {
      sc.setText(newValue == null ? "":((KeyCombination)newValue).getDisplayText());
    });
    // Set after the listener is attached so the label shows the starting shortcut; a null kc
    // leaves the label empty.
    shortcutProperty.set(kc);
  }
  
  /**
   * Returns null when the delete icon cleared the shortcut.
   */
  public KeyCombination getShortcut() {
    return (KeyCombination) shortcutProperty.get();
  }
  
}
