/*
 * A message pane that can place a hide-warning check box under its message; callers then read
 * whether the box was ticked and whether Yes was pressed.
 */
package com.melsanex.platform.ui.component;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public class HideWarningPane extends MessagePane {
    /**
     * Created for every pane but put into the layout only when includeHideWarning is true;
     * otherwise it is never shown, stays unticked, and isHideWarningSelected returns false.
     */
    private CheckBox hideWarningCheckBox = new CheckBox(getString("LBL_HIDE_WARNING"));

    public HideWarningPane(String title, String message) {
        this(title, message, 450);
    }

    /**
     * Sets the type to CONFIRM_WARNING. This constructor passes its own flag on, while the other
     * short constructors include the check box.
     */
    public HideWarningPane(String title, String message, boolean includeHideWarning) {
        this(MessagePane.Type.CONFIRM_WARNING, title, message, 450, includeHideWarning);
    }

    public HideWarningPane(MessagePane.Type type, String title, String message) {
        this(type, title, message, 450);
    }

    public HideWarningPane(String title, String message, int width) {
        this(MessagePane.Type.CONFIRM_WARNING, title, message, 450);
    }

    public HideWarningPane(MessagePane.Type type, String title, String message, int width) {
        this(type, title, message, width, true);
    }

    public HideWarningPane(MessagePane.Type type, String title, String message, int width, boolean includeHideWarning) {
        // The margin is a VBox constraint: it indents the check box 60 from the left and 10 from
        // the top inside the pane's vertical layout.
        VBox.setMargin(hideWarningCheckBox, new Insets(10, 0, 0, 60));
        buildLayout(type, title, message, includeHideWarning ? hideWarningCheckBox : null, 450);
    }

    public boolean isHideWarningSelected() {
        return hideWarningCheckBox.isSelected();
    }

    /** Whether the user answered Yes. */
    public boolean isConfirmed() {
        return isYesPressed();
    }
}
