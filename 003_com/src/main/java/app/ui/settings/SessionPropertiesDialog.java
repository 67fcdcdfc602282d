/*
 * Edits how a TimeFrame's session is drawn: color, width, dash and visibility for the start and
 * end lines, plus color and visibility for the fill. The constructor seeds each control from the
 * time frame and falls back to the Defaults colors where the time frame holds none. It then lays
 * the controls out in three labelled rows. The default button calls applyChanges, which writes
 * every control back into the same TimeFrame object; any color equal to its default is stored as
 * null. refreshEnabled disables each group's controls while its Display box is clear.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.LineDashButton;
import com.melsanex.platform.ui.util.LineWidthButton;

import java.awt.Color;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

public class SessionPropertiesDialog extends FormDialog {
  private ColorPickerButton startColorPicker;
  private ColorPickerButton endColorPicker;
  private ColorPickerButton fillColorPicker;
  private LineWidthButton startWidthField;
  private LineWidthButton endWidthField;
  private LineDashButton startDashField;
  private LineDashButton endDashField;
  private CheckBox showStartBox;
  private CheckBox showEndBox;
  private CheckBox showFillBox;
  /**
   * Edited in place; SessionTimeEditor passes its working clone, so the changes reach its original
   * only through that editor's applyChanges.
   */
  private TimeFrame timeFrame;
  private Defaults defaults;

  public SessionPropertiesDialog(SessionTimeEditor editor, TimeFrame tf, Defaults def) {
    super(false);
    this.timeFrame = tf;
    this.defaults = def;
    setTitle(getString("TITLE_SESSION_PROPERTIES"));
    setTop("MSG_SESSION_PROPERTIES", 400);

    // Setup buttons
    setButtons(new ButtonBase[] {createDefaultButton(evt -> {
      // Changes are written before the dialog closes; Cancel leaves the time frame untouched.
      applyChanges();
      closeDialog(false);
    }), createCancelButton()});

    //
    //  Line Start
    //
    startColorPicker = createColorPicker(timeFrame.getStartColor() == null ? defaults.getLineColor(): timeFrame.getStartColor());
    // Width and dash come straight from the time frame, with no fallback to the defaults.
    startWidthField = new LineWidthButton(timeFrame.getStartWidth());
    startDashField = new LineDashButton(timeFrame.getStartDash());
    showStartBox = createCheckBox("LBL_DISPLAY", timeFrame.isShowStart());

    //
    //  Line End
    //
    endColorPicker = createColorPicker(timeFrame.getEndColor()==null ? defaults.getLineColor(): timeFrame.getEndColor());
    endWidthField = new LineWidthButton(timeFrame.getEndWidth());
    endDashField = new LineDashButton(timeFrame.getEndDash());
    showEndBox = createCheckBox("LBL_DISPLAY", timeFrame.isShowEnd());

    //
    //  Fill
    //
    fillColorPicker = createColorPicker(timeFrame.getFillColor()==null? defaults.getFillColor(): timeFrame.getFillColor());
    showFillBox = createCheckBox("LBL_DISPLAY", timeFrame.isShowFill());

    // Setup the center
    GridPane grid = createGridPane();
    setCenter2(grid);
    int row = 0;
    grid.addRow(row++, createLabel("LBL_START_LINE"), createRow(startColorPicker, startWidthField, startDashField, showStartBox));
    grid.addRow(row++, createLabel("LBL_END_LINE"), createRow(endColorPicker, endWidthField, endDashField, showEndBox));
    grid.addRow(row++, createLabel("LBL_FILL_COLOR"), createRow(fillColorPicker, showFillBox));
  }

  public void applyChanges() {
    Color c = startColorPicker.getAwtColor();
    // A color equal to the default is stored as null, so the time frame keeps following the
    // default. For example, leaving the picker on the default line color writes null rather than
    // that color.
    timeFrame.setStartColor(CommonUtil.isEqual(c, defaults.getLineColor()) ? null: c);
    timeFrame.setStartDash(startDashField.getDash2());
    timeFrame.setStartWidth(startWidthField.getWidth3());
    timeFrame.setShowStart(showStartBox.isSelected());

    c = endColorPicker.getAwtColor();
    timeFrame.setEndColor(CommonUtil.isEqual(c, defaults.getLineColor()) ? null: c);
    timeFrame.setEndDash(endDashField.getDash2());
    timeFrame.setEndWidth(endWidthField.getWidth3());
    timeFrame.setShowEnd(showEndBox.isSelected());

    // The fill color gets the same treatment, compared against the default fill color.
    c = fillColorPicker.getAwtColor();
    timeFrame.setFillColor(CommonUtil.isEqual(c, defaults.getFillColor()) ? null: c);
    timeFrame.setShowFill(showFillBox.isSelected());
  }

  @Override
  public void refreshEnabled() {
    // Each group follows only its own Display box: clearing the start box disables the start
    // color, width and dash but leaves the end and fill groups alone.
    startColorPicker.setDisable(!showStartBox.isSelected());
    startWidthField.setDisable(!showStartBox.isSelected());
    startDashField.setDisable(!showStartBox.isSelected());
    endColorPicker.setDisable(!showEndBox.isSelected());
    endWidthField.setDisable(!showEndBox.isSelected());
    endDashField.setDisable(!showEndBox.isSelected());
    fillColorPicker.setDisable(!showFillBox.isSelected());
  }
}
