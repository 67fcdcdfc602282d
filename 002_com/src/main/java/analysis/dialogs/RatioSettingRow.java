/*
 * A horizontal row that edits the ratio part of one LabelSettings. It holds an enable checkbox, a
 * text field with the ratio shown as a percentage, a "%" label and a pencil button that opens
 * RatioSettingsDialog on the same settings object. The ratio is stored as a fraction and shown
 * multiplied by 100. saveValues writes the checkbox and the field back into the setting, and
 * updateDisableState greys out the field and the button while the box is unchecked.
 */
package analysis.dialogs;

import com.melsanex.platform.ui.util.Refreshable;

import app.analysis.LabelSettings;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

/**
 * A CheckBox for ratio enable flag, plus a Text field for showing the current ratio, plus a button for editing.
 */
public class RatioSettingRow extends HBox implements Refreshable {


    private TextField ratioField;
    private CheckBox enabledBox;
    private Button editButton;
    private LabelSettings setting; // Setting being edited

    public RatioSettingRow(LabelSettings setting) {
        setSpacing(0);
        setAlignment(Pos.CENTER_LEFT);
        this.setting = setting;

        enabledBox = createCheckBox("", this.setting.isEnabled3());

        ratioField =createTextField(formatPercent(this.setting.getRatio()), false);

        // The dialog edits the same LabelSettings instance, so once it closes the field is
        // reloaded from the setting to show any ratio the dialog wrote.
        editButton = createButton(Icon.PENCIL, e -> {
            RatioSettingsDialog dlg = new RatioSettingsDialog(this.setting);
            dlg.showAndWait();
            ratioField.setText(formatPercent(this.setting.getRatio()));
        });

        // Build the final row
        getChildren().addAll(enabledBox, createSpacer(3), ratioField, createSpacer(2),
             createLabel("%"), createSpacer(5), editButton);
    }

    @Override
    public void saveValues() {
        setting.setEnabled(enabledBox.isSelected());
        setting.setRatio(parsePercent(ratioField.getText()));
    }

    @Override
    public void updateDisableState() {
        // Disabling the whole row locks all three controls. When the row is enabled, only the
        // checkbox decides whether the ratio can be edited.
        ratioField.setDisable(isDisable() || !enabledBox.isSelected());
        editButton.setDisable(isDisable() || !enabledBox.isSelected());
        enabledBox.setDisable(isDisable());
    }

    public void setRatioEnabled(boolean val) {
        enabledBox.setSelected(val);
    }

    public boolean isRatioEnabled() {
        return enabledBox.isSelected();
    }

    public LabelSettings getSetting() {
        return setting;
    }

    /**
     * This reloads the checkbox and the field from the new setting without saving the current
     * control values into the old one, so call saveValues first to keep them.
     */
    public void setSetting(LabelSettings setting) {
        this.setting = setting;
        setRatioEnabled(setting.isEnabled3());
        ratioField.setText(formatPercent(setting.getRatio()));
    }

    private String formatPercent(double value) {
        // For example, a stored ratio of 0.125 is multiplied to 12.5 and rounded with
        // Util.roundDouble at 5.
        return "" + Util.roundDouble(value*100, 5);
    }

    private double parsePercent(String text) {
        // This reverses formatPercent: "12.5" becomes 0.125.
        return Util.roundDouble(Util.toDouble(text, 0) / 100, 5);
    }
}
