/*
 * Builds the display-settings tab of the ratio preset dialog. The constructor copies each value
 * from the dialog's preset into a check box, combo box, spinner or menu button and lays them out
 * in a grid. applyToPreset writes the current control values back into that same preset object.
 * Nothing reaches the preset until applyToPreset runs, so the controls act as a working copy.
 * updateEnabledState greys out controls that depend on other controls and is run once at the end
 * of construction.
 */
package app.settings;

import app.ui3.LineDashMenuButton;
import app.ui3.LineWidthMenuButton;
import app.ui3.ColorMenuButton;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.OutlineStyle;
import com.melsanex.platform.common.Enums.RatioOrigin;

import java.util.Objects;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

class RatioDisplayPane extends BorderPane implements Refreshable {
  /**
   * Each check box mirrors one boolean preset flag, except labelEnabled, which stands for whether
   * the preset has a label color at all.
   */
  private CheckBox showLabels, showSrcLines, extendLeft, extendRight, fill, showPrice, labelEnabled, altColors;

  /**
   * These are raw combo boxes, and applyToPreset casts their values to Align, RatioOrigin and
   * OutlineStyle. Each box must therefore be filled only with that enum's values, as the
   * constructor does.
   */
  @SuppressWarnings("rawtypes")
  private ComboBox labelAlign, origin, outlineStyle;
  private Spinner fillAlpha;
  private LineWidthMenuButton lineWidth;
  private LineDashMenuButton lineDash;
  private ColorMenuButton lineColor, labelColor;

  /**
   * This is the owning dialog, required to be non-null. Its preset field supplies the initial
   * values and receives them again in applyToPreset.
   */
  final RatioPresetDialog dialog;
  
  @SuppressWarnings("unchecked")
  RatioDisplayPane(RatioPresetDialog dialog) {
    super();
    this.dialog = Objects.requireNonNull(dialog);
    
    showLabels = createCheckBox("LBL_SHOW_RATIO_LABELS", this.dialog.preset.isShowLabels());
    showSrcLines = createCheckBox("LBL_SHOW_SRC_LINES", this.dialog.preset.isShowSrcLines());
    extendLeft = createCheckBox("LBL_EXTEND_RATIO_LEFT", this.dialog.preset.isExtendLeft());
    extendRight = createCheckBox("LBL_EXTEND_RATIO_RIGHT", this.dialog.preset.isExtendRight());
    labelAlign = createComboBox(Align.leftMidRight(), this.dialog.preset.getLabelAlign());
    fill = createCheckBox("LBL_FILL_RATIOS", this.dialog.preset.isFill());
    showPrice = createCheckBox("LBL_SHOW_RATIO_PRICE", this.dialog.preset.isShowPrice());
    origin = createComboBox(RatioOrigin.values(), this.dialog.preset.getOrigin());
    fillAlpha = createSpinner(this.dialog.preset.getFillAlpha(), 1, 255, 1);
    outlineStyle = createComboBox(OutlineStyle.values(), this.dialog.preset.getOutlineStyle());
    labelColor = createColorButton(this.dialog.preset.getLabelColor());
    // The label color is optional. This box starts ticked only when the preset's label color is
    // non-null, and applyToPreset stores null while it is unticked.
    labelEnabled = createCheckBox("LBL_ENABLED", this.dialog.preset.getLabelColor()!=null);
    lineWidth = new LineWidthMenuButton(this.dialog.preset.getLineWidth());
    lineDash = new LineDashMenuButton(this.dialog.preset.getLineDash());
    lineColor = createColorButton(this.dialog.preset.getLineColor());
    altColors = createCheckBox("LBL_ALTERNATING_COLORS", this.dialog.preset.isAltColors());
    
    GridPane grid = createGrid();
    int row = 0;
    grid.addRow(row++, createLabel("LBL_RATIO_ORIGIN"), origin);
    grid.addRow(row++, createLabel("LBL_LABEL_ALIGN"), labelAlign);
    grid.addRow(row++, createLabel("LBL_RATIO_OUTLINE"), outlineStyle);
    grid.addRow(row++, createLabel("LBL_LABEL_COLOR"), buildHBox(labelColor, labelEnabled));
    grid.addRow(row++, createLabel("LBL_LINE"), buildHBox(lineWidth, lineDash, lineColor, altColors));
    grid.addRow(row++, createLabel("LBL_FILL_ALPHA"), buildHBox(fillAlpha, fill));
    
    // This inner grid holds the remaining flag check boxes. It sits in the outer grid's second
    // column beside an empty label, so it lines up under the other controls.
    GridPane panel = createGrid(15, 5);
    grid.addRow(row++, createTextLabel(""), panel);
    // The row counter is reused for the inner panel. The outer grid has already received its last
    // row.
    row = 0;
    panel.addRow(row++, showLabels, showPrice, showSrcLines);
    panel.addRow(row++, extendLeft, extendRight);
    GridPane.setMargin(panel, createInsets(10, 0, 0, 0));

    setCenter(grid);
    // This makes the initial enabled state match the preset; for example, a preset with fill off
    // opens with the alpha spinner disabled.
    updateEnabledState();
  }
  /**
   * The fill alpha can be edited only while fill is ticked. The line color is disabled while
   * alternating colors is ticked. The label color can be edited only while labelEnabled is ticked.
   */
  @Override
  public void updateEnabledState() {
    fillAlpha.setDisable(!fill.isSelected());
    lineColor.setDisable(altColors.isSelected());
    labelColor.setDisable(!labelEnabled.isSelected());
  }

  void applyToPreset() {
    dialog.preset.setExtendLeft(extendLeft.isSelected());
    dialog.preset.setExtendRight(extendRight.isSelected());
    dialog.preset.setFill(fill.isSelected());
    // The raw spinner returns an untyped value, which Util.toInt converts before storing.
    dialog.preset.setFillAlpha(Util.toInt(fillAlpha.getValue()));
    dialog.preset.setShowLabels(showLabels.isSelected());
    dialog.preset.setShowPrice(showPrice.isSelected());
    dialog.preset.setShowSrcLines(showSrcLines.isSelected());
    dialog.preset.setLabelAlign((Align)labelAlign.getValue());
    dialog.preset.setOrigin((RatioOrigin)origin.getValue());
    dialog.preset.setLabelColor(labelEnabled.isSelected() ? labelColor.getAwtColor() : null);
    // The line color is stored even when alternating colors has disabled its button, so the preset
    // keeps the last chosen color.
    dialog.preset.setLineColor(lineColor.getAwtColor());
    dialog.preset.setLineWidth(lineWidth.getLineWidth());
    dialog.preset.setLineDash(lineDash.getDash2());
    dialog.preset.setAltColors(altColors.isSelected());
    dialog.preset.setOutlineStyle((OutlineStyle)outlineStyle.getValue());
  }
}
