/*
 * Builds a modal form that edits a Band in place. It prefills label, price, colors, tick offset
 * and flags from the band, and lays them out one row per setting. The OK handler copies each
 * control back into the same Band object and closes the dialog, so cancelling leaves the band
 * untouched.
 */
package melletra;

import app.ui3.ColorMenuButton;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.Ticker;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

class BandDialog extends ValidatedDialog {
  BandDialog(MelleTra owner, Band band, boolean create) {
    setTitle(translate(create ? "TITLE_ADD_BAND" : "TITLE_EDIT_BAND"));
    setIcon(create ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
    TextField labelText = createTextField(band.label, 300, true);
    Spinner price = createSpinner((Ticker)owner.instrument, band.price);
    // A band with ticks 0 starts at 2; the spinner allows 1 to 999 in steps of 1.
    Spinner ticks = createIntSpinner(band.ticks == 0 ? 2 : band.ticks, 1, 999, 1);

    ColorMenuButton textColor = createColorButton(band.textColor);
    ColorMenuButton lineColor = createColorButton(band.lineColor);
    ColorMenuButton bandColor = createColorButton(band.bandColor);

    CheckBox enabled = createCheckBox(translate("LBL_ENABLED"), band.enabled);
    // Pre-checked when Util.compare reports the band and line colors as matching.
    CheckBox sameAsLine = createCheckBox(translate("LBL_SAME_AS_LINE_COLOR"), Util.compare(band.bandColor, band.lineColor));
    CheckBox showPrice = createCheckBox(translate("LBL_SHOW_PRICE"), band.showPrice);
    CheckBox showLabel = createCheckBox(translate("LBL_SHOW_LABEL"), band.showLabel);

    GridPane grid = createGridPane();
    setCenterNode(grid);

    int row = 0;
    grid.addRow(row++, createLabel(translate("LBL_LABEL")), labelText);
    grid.addRow(row++, createLabel(translate("LBL_PRICE")), price);
    grid.addRow(row++, createLabel(translate("LBL_TEXT_COLOR")), textColor);
    grid.addRow(row++, createLabel(translate("LBL_LINE_COLOR")), lineColor);
    grid.addRow(row++, createLabel(translate("LBL_BAND_OFFSET")), createHBox(ticks, enabled));
    grid.addRow(row++, createLabel(translate("LBL_BAND_COLOR")), createHBox(bandColor, sameAsLine));
    grid.addRow(row++, createBlankLabel(""), createHBox(showPrice, showLabel));

    // With the band disabled, its offset and colour controls are greyed out. The band colour is
    // also greyed out while it follows the line colour.
    setUpdateAction(() -> {
      ticks.setDisable(!enabled.isSelected());
      bandColor.setDisable(!enabled.isSelected() || sameAsLine.isSelected());
      sameAsLine.setDisable(!enabled.isSelected());
    });

    Button okButton = createOkButtonHandled(e -> {
      band.label = labelText.getText();
      // Price must be written before setTicks, because setTicks computes the edges from
      // band.price.
      band.price = Util.toFloat(price.getValue());
      band.setTicks(Util.toInt(ticks.getValue()));
      band.enabled = enabled.isSelected();
      band.textColor = textColor.getAwtColor();
      band.lineColor = lineColor.getAwtColor();
      band.bandColor = bandColor.getAwtColor();
      // A checked same-as-line box overrides whatever band color was picked.
      if (sameAsLine.isSelected()) band.bandColor = band.lineColor;
      band.showPrice = showPrice.isSelected();
      band.showLabel = showLabel.isSelected();
      close(false);
     });

    setBottomButtons(okButton, createDefaultCancelButton());
  }
}
