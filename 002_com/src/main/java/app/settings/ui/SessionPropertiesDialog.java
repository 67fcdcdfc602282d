/*
 * Edits how a session's start line, end line and fill are drawn, working directly on the given
 * TimeFrame. Each line has a color, width, dash and display check box, and the fill has a color
 * and a display check box. A color button shows the time frame's color, or the Defaults line or
 * fill color when that color is null. OK runs applyToTimeFrame, which writes every control back
 * into the same TimeFrame object, and then closes the dialog. updateEnabledState greys out each
 * element's controls while its display box is unticked.
 */
package app.settings.ui;

import app.ui3.ColorMenuButton;
import app.ui3.LineDashMenuButton;
import app.ui3.LineWidthMenuButton;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.TimeFrame;

import java.awt.Color;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;

/**
 * dialog for editing the session start and end lines and the fill
 */
public class SessionPropertiesDialog extends ValidatedDialog {

  private ColorMenuButton startColorButton;
  private ColorMenuButton endColorButton;
  private ColorMenuButton fillColorButton;
  private LineWidthMenuButton startWidth;
  private LineWidthMenuButton endWidth;
  private LineDashMenuButton startDash;
  private LineDashMenuButton endDash;
  private CheckBox showStart;
  private CheckBox showEnd;
  private CheckBox showFill;
  /**
   * This is the caller's object, not a copy, so applyToTimeFrame changes it in place.
   */
  private TimeFrame timeFrame;
  private Defaults defaults;

  /** new dialog for given TimeFrame */
  public SessionPropertiesDialog(TimeFrameEditor editor, TimeFrame timeFrame, Defaults defaults) {
    super(false);
    this.timeFrame = timeFrame;
    this.defaults = defaults;

    setTitle(getString("TITLE_SESSION_PROPERTIES"));
    setTopMessage("MSG_SESSION_PROPERTIES", 400);
    setBottomButtons(createOkButtonHandled(e -> { applyToTimeFrame(); closeDialog(false); }), createDefaultCancelButton());

    // create form controls
    startColorButton = createColorButton(this.timeFrame.getStartColor() == null ? defaults.getLineColor() : this.timeFrame.getStartColor());
    startWidth = new LineWidthMenuButton(this.timeFrame.getStartWidth());
    startDash = new LineDashMenuButton(this.timeFrame.getStartDash());
    showStart = createCheckBox("LBL_DISPLAY", this.timeFrame.isShowStart());

    endColorButton = createColorButton(this.timeFrame.getEndColor() == null ? defaults.getLineColor() : this.timeFrame.getEndColor());
    endWidth = new LineWidthMenuButton(this.timeFrame.getEndWidth());
    endDash = new LineDashMenuButton(this.timeFrame.getEndDash());
    showEnd = createCheckBox("LBL_DISPLAY", this.timeFrame.isShowEnd());

    fillColorButton = createColorButton(this.timeFrame.getFillColor() == null ? defaults.getFillColor() : this.timeFrame.getFillColor());
    showFill = createCheckBox("LBL_DISPLAY", this.timeFrame.isShowFill());

    // create form
    final GridPane grid = createGridPane();
    setCenterNode(grid);
    int row=0;
    grid.addRow(row++, createLabel("LBL_START_LINE"), createHBox(startColorButton, startWidth, startDash, showStart));
    grid.addRow(row++, createLabel("LBL_END_LINE"), createHBox(endColorButton, endWidth, endDash, showEnd));
    grid.addRow(row++, createLabel("LBL_FILL_COLOR"), createHBox(fillColorButton, showFill));

  }

  /** apply selected settings to the time frame */
  public void applyToTimeFrame() {
    Color c = startColorButton.getAwtColor();
    // A color equal to the default is stored back as null, the reverse of the constructor's
    // fallback. Reopening the dialog then maps it to the default again.
    timeFrame.setStartColor(Util.compare(c, defaults.getLineColor()) ? null : c);
    timeFrame.setStartDash(startDash.getDash2());
    timeFrame.setStartWidth(startWidth.getLineWidth());
    timeFrame.setShowStart(showStart.isSelected());

    c = endColorButton.getAwtColor();
    // Same default-to-null rule as the start color, also compared against the line color.
    timeFrame.setEndColor(Util.compare(c, defaults.getLineColor()) ? null : c);
    timeFrame.setEndDash(endDash.getDash2());
    timeFrame.setEndWidth(endWidth.getLineWidth());
    timeFrame.setShowEnd(showEnd.isSelected());

    c = fillColorButton.getAwtColor();
    // The fill is compared against the default fill color, not the line color.
    timeFrame.setFillColor(Util.compare(c, defaults.getFillColor()) ? null : c);
    timeFrame.setShowFill(showFill.isSelected());
  }

  @Override
  public void updateEnabledState() {
    startColorButton.setDisable(!showStart.isSelected());
    startWidth.setDisable(!showStart.isSelected());
    startDash.setDisable(!showStart.isSelected());

    endColorButton.setDisable(!showEnd.isSelected());
    endWidth.setDisable(!showEnd.isSelected());
    endDash.setDisable(!showEnd.isSelected());

    fillColorButton.setDisable(!showFill.isSelected());

  }


}
