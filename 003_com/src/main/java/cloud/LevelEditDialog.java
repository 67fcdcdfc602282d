/*
 * Builds a form dialog that edits one CloudLevel in place. The form is filled from the level's
 * current fields, and the update handler keeps the band controls in step with the enabled and
 * same-colour boxes. Only the OK button writes the form values back into the level. Cancel leaves
 * the level untouched.
 */
package cloud;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.ui.util.FormDialog;

class LevelEditDialog extends FormDialog {

    LevelEditDialog(MelleTraStudy settings, CloudLevel level, boolean addMode) {
        super();
        setTitle(message(addMode ? "TITLE_ADD_BAND" : "TITLE_EDIT_BAND"));
        setIcon(addMode ? Enums.Icon.PLUS : Enums.Icon.PENCIL);

        var text = createTextField(level.label, 300, true);
        var price = createPriceSpinner((Ticker) settings.instrument, level.price);
        // A level whose tick offset is still zero starts the spinner at 2, so a new band opens
        // with a non-empty width.
        var offset = createIntSpinner(level.tickOffset == 0 ? 2 : level.tickOffset, 1, 999, 1);
        var textColor = createColorPicker(level.textColor);
        var lineColor = createColorPicker(level.lineColor);
        var bandColor = createColorPicker(level.bandColor);
        var enabled = createCheckBox(message("LBL_ENABLED"), level.enabled);
        // Starts checked when the band colour already equals the line colour, for example when
        // both are null.
        var sameAsPriceColor = createCheckBox(message("LBL_SAME_AS_LINE_COLOR"), CommonUtil.isEqual(level.bandColor, level.lineColor));
        var showPrice = createCheckBox(message("LBL_SHOW_PRICE"), level.showPrice);
        var showLabel = createCheckBox(message("LBL_SHOW_LABEL"), level.showLabel);

        var gp = createGridPane();
        setCenter2(gp);
        int row = 0;
        gp.addRow(row++, createLabel(message("LBL_LABEL")), text);
        gp.addRow(row++, createLabel(message("LBL_PRICE")), price);
        gp.addRow(row++, createLabel(message("LBL_TEXT_COLOR")), textColor);
        gp.addRow(row++, createLabel(message("LBL_LINE_COLOR")), lineColor);
        gp.addRow(row++, createLabel(message("LBL_BAND_OFFSET")), createHBox(offset, enabled));
        gp.addRow(row++, createLabel(message("LBL_BAND_COLOR")), createHBox(bandColor, sameAsPriceColor));
        gp.addRow(row++, createPlainLabel(""), createHBox(showPrice, showLabel));

        // Offset, band colour and the same-colour box are only usable while the band is enabled.
        // Band colour is also locked while it mirrors the line colour.
        setUpdateHandler(() -> {
            offset.setDisable(!enabled.isSelected());
            bandColor.setDisable(!enabled.isSelected() || sameAsPriceColor.isSelected());
            sameAsPriceColor.setDisable(!enabled.isSelected());
        });


        // Values are copied in this order because setOffset derives upper and lower from the
        // price. The price must be stored first: with price 100, offset 2 and tick size 0.25, the
        // band becomes 100.5 to 99.5.
        setBottomButtons(createDefaultButton((e) -> {
            level.label = text.getText();
            level.price = CommonUtil.toFloat(price.getValue());
            level.setOffset(CommonUtil.toInt(offset.getValue()));
            level.enabled = enabled.isSelected();
            level.textColor = textColor.getAwtColor();
            level.lineColor = lineColor.getAwtColor();
            level.bandColor = bandColor.getAwtColor();
            // This replaces the picker's value, so the band colour ends up the same as the line
            // colour whenever the box is ticked.
            if (sameAsPriceColor.isSelected()) level.bandColor = level.lineColor;
            level.showPrice = showPrice.isSelected();
            level.showLabel = showLabel.isSelected();
            close(false);
        }), createCancelButton());
    }
}
