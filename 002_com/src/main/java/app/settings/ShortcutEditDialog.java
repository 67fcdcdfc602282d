/*
 * Lets the user record a keyboard shortcut for one action, showing the current combination and
 * warning when another action already uses it. A scene-level key handler turns each non-modifier
 * key press into a KeyCodeCombination and stores it in shortcutProperty, whose listener keeps the
 * key label in sync; the delete button sets it to null. OK closes the dialog, and getShortcut
 * returns whatever combination is stored.
 */
package app.settings;

import app.action.Action;
import app.action.ShortcutRegistry;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

public class ShortcutEditDialog extends ValidatedDialog
{
    /**
     * Holds the KeyCombination being edited, or null once cleared.
     */
    private ObjectProperty shortcutProperty = new SimpleObjectProperty();

    public ShortcutEditDialog(String actionName, Node icon, KeyCombination shortcut, String actionId)
    {
        super(false);
        setTitle(localize("TITLE_EDIT_SHORTCUT"));
        setTopMessage("MSG_EDIT_SHORTCUT", 400);
        Label label = createLabel(actionName);
        label.setGraphic(icon);

        final Label keyLabel = createTextLabel("");
        keyLabel.setPrefWidth(120);
        keyLabel.setPrefHeight(28);
        keyLabel.setPadding(createInsets(0, 5, 0, 5));
        UIUtil.setBackground(keyLabel, UIUtil.darkTheme ? UIUtil.color(70, 70, 70) : UIUtil.color(200, 200, 200));
        keyLabel.setFocusTraversable(true);

        Label msgLabel = createTextLabel("");
        msgLabel.getStyleClass().setAll("label-error");
        ToolBar tb = new ToolBar();
        tb.getItems().add(createIconButton(Enums.Icon.DELETE, event -> shortcutProperty.set(null)));
        VBox vb = createVBox(createHBox(label, keyLabel, tb), msgLabel);
        vb.setPadding(createInsets(5, 0, 0, 10));

        setCenterNode(vb);
        setBottomButtons(createOkButtonHandled((EventHandler) (e) -> forceClose(false)), createDefaultCancelButton());

        setInputBlocked(true);
        getScene().addEventHandler(KeyEvent.KEY_PRESSED, (e) -> {
            KeyCode code = e.getCode();
            // Presses of a modifier alone, Delete and Backspace are not recorded, so holding Ctrl
            // shows nothing until another key comes. For example, Ctrl+Shift+K gives code K with
            // modifiers SHIFT_DOWN and CONTROL_DOWN.
            if (code != null && !code.isModifierKey() && !Util.in(code, KeyCode.DELETE, KeyCode.BACK_SPACE))
            {
                List<KeyCombination.Modifier> mods = new ArrayList();
                if (e.isAltDown()) mods.add(KeyCombination.ALT_DOWN);
                if (e.isShiftDown()) mods.add(KeyCombination.SHIFT_DOWN);
                if (e.isControlDown()) mods.add(KeyCombination.CONTROL_DOWN);
                if (e.isMetaDown()) mods.add(KeyCombination.META_DOWN);
                KeyCodeCombination kc = new KeyCodeCombination(code, mods.toArray(new KeyCombination.Modifier[0]));
                shortcutProperty.set(kc);
                List<Action> actions = ShortcutRegistry.getActions(kc);
                // The warning is cleared on each recorded key, so it reflects only the latest
                // combination.
                msgLabel.setText("");
                if (!Util.isEmpty(actions))
                {
                    // A copy is iterated so that entries can be removed while looping. Entries
                    // with the edited action's id are dropped so the action is not reported as
                    // clashing with itself, and only the first remaining action is named.
                    for (Action action : new ArrayList<Action>(actions))
                    {
                        if (Util.compare(action.getId(), actionId)) actions.remove(action);
                    }

                    if (!Util.isEmpty(actions))
                    {
                        Action action = actions.get(0);
                        msgLabel.setText(localize("LBL_SHORTCUT_ASSIGNED", action.getLongName()));
                    }
                }
            }
        });

        // The listener is added before the initial value is set, so the starting shortcut appears
        // in the label.
        shortcutProperty.addListener((listener, oldval, newval) -> {
            keyLabel.setText(newval == null ? "" : ((KeyCombination) newval).getDisplayText());
        });

        shortcutProperty.set(shortcut);
    }

    /**
     * Returns null when the shortcut was cleared with the delete button or none was given.
     */
    public KeyCombination getShortcut()
    {
        return (KeyCombination) shortcutProperty.get();
    }
}
