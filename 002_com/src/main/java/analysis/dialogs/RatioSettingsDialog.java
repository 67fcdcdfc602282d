/*
 * A modal editor for how one LabelSettings ratio is displayed: its percentage, a use-defaults
 * flag, the outline style, the line and the font. Most controls are created straight from the
 * settings object with a property name. The ratio is converted by hand: it is shown as a
 * percentage and written back as a fraction only when OK is pressed. While use-defaults is
 * checked, the update action disables the line, font and outline controls.
 */
package analysis.dialogs;

import app.ui3.FontSelector2;
import app.ui3.ValidatedDialog;

import app.analysis.LabelSettings;
import app.ui2.LineSettingRow;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OutlineStyle;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class RatioSettingsDialog extends ValidatedDialog {
    public RatioSettingsDialog(LabelSettings settings) {
        super(false);
        setIcon(Icon.PENCIL);
        setTitle(localize("TITLE_RATIO_SETTINGS"));
        setTopMessage("MSG_RATIO_SETTINGS", 400);

        CheckBox defaultsBox = createSettingCheckBox(settings, "useDefaults", "LBL_USE_DEFAULTS");
        LineSettingRow lineRow = lineRow(settings, "line", true);
        FontSelector2 fontSelector = fontPicker(settings, "fi");
        fontSelector.setShowTextColorSwatch(true);
        fontSelector.setShowBgColorSwatch(true);
        ComboBox outlineBox = createSettingComboBox(settings, "outline", OutlineStyle.values());
        // The fraction is shown as a percentage, for example 0.3 appears as 30.
        TextField ratioField = createTextField(""+ Util.roundDouble(settings.getRatio()*100, 5), true);

        setBottomButtons(createOkButtonHandled(e -> {
                    setContentDisabled(getSelectedItems2());
                    // For example, "30" is stored as 0.3, and text that is not a number is stored
                    // as 0.
                    settings.setRatio(Util.roundDouble(Util.toDouble(ratioField.getText(), 0)/100, 5));
                    close(false);
                }), createDefaultCancelButton());
        GridPane panel = createGridPane();
        setCenterNode(panel);
        int row=0;
        panel.addRow(row++, createKeyLabel("LBL_RATIO"), createHBox(ratioField, createLabel("%"), defaultsBox));
        panel.addRow(row++, createKeyLabel("LBL_OUTLINE"), outlineBox);
        panel.addRow(row++, createKeyLabel("LBL_LINE"), lineRow);
        panel.addRow(row++, createKeyLabel("LBL_FONT"), fontSelector);

        // Reset the OK button to always be enabled
        okButton.setDisable(false);
        // Only the style controls follow the use-defaults box; the ratio field stays editable
        // either way.
        setUpdateAction(() -> {
            lineRow.setDisable(defaultsBox.isSelected());
            fontSelector.setDisable(defaultsBox.isSelected());
            outlineBox.setDisable(defaultsBox.isSelected());
        });

        // The whole value is selected so that typing replaces it instead of adding to it.
        ratioField.selectAll();
        setInitialFocus(ratioField);
    }
}
