/*
 * Lets the user pick a font family, fractional size, bold, italic and underline, plus optional
 * text and fill colors, with a live sample label. The constructor builds every control, seeds it
 * from the given font and colors, and then hooks each control to updatePreview. updatePreview
 * rebuilds the font field from the controls through applyControlsToFont and repaints the sample,
 * so the field follows the controls after every change. getTextColor and getFillColor read the
 * pickers directly. The two show flags decide which rows buildLayout adds and what those getters
 * return.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.Colors;

import java.awt.Font;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;

/** Dialog used to select a Font (and optionally text and fill colors) */
public class FontChooserDialog extends com.melsanex.platform.ui.util.FormDialog {

  /**
   * Latest font built from the controls; it starts as the constructor's font and
   * applyControlsToFont replaces it with a new Font on each change.
   */
  private Font font;
  private ComboBox fontCombo;
  private Spinner sizeSpinner;
  private ToggleButton boldButton;
  private ToggleButton underlineButton;
  private ToggleButton italicButton;
  private ColorPickerButton textColorPicker;
  private ColorPickerButton fillColorPicker;
  private boolean showTextColor;
  private boolean showFillColor;
  private Label preview;
  private CheckBox blackBackgroundBox;
  private CheckBox useDefaultBox;

  public FontChooserDialog(javafx.stage.Stage owner, Font font, Color textColor, boolean showTextColor, Color fillColor, boolean showFillColor) {
    super(owner, false);
    setTitle(translate("TITLE_CHOOSE_FONT"));
    setIcon(Enums.Icon.FONT);
    // The default button rebuilds the font from the controls once more before closing, so getFont
    // matches the final state of the controls.
    setBottomButtons(createDefaultButton(e -> { applyControlsToFont(); closeAndSetClosable(false); }), createCancelButton());

    this.showTextColor = showTextColor;
    this.showFillColor = showFillColor;
    this.font = font;
    fontCombo = UIUtil.createFontComboBox();
    sizeSpinner = createSpinner(10, 1, 999, .5);
    boldButton = new ToggleButton("", Enums.Icon.BOLD.getGraphic());
    italicButton = new ToggleButton("", Enums.Icon.ITALIC.getGraphic());
    underlineButton = new ToggleButton("", Enums.Icon.UNDERLINE.getGraphic());

    // A null text color starts the picker at black; a null fill color starts it at the default
    // background for the given text color.
    textColorPicker = createColorPicker(textColor == null ? Color.BLACK : textColor);
    fillColorPicker = createColorPicker(fillColor == null ? CommonUtil.defaultBackground(textColor) : fillColor);
    fillColorPicker.colorProperty().addListener((o,old,e) -> updatePreviewBackground());
    // Use default starts checked exactly when no fill color was passed, and the fill picker stays
    // disabled while it is checked, so getFillColor can report null for the default.
    useDefaultBox = createCheckBox("LBL_USE_DEFAULT", fillColor == null);
    fillColorPicker.setDisable(useDefaultBox.isSelected());

    preview = new Label("AaBbYyZz");
    preview.setAlignment(Pos.CENTER);
    // getTextColor is null when the text color row is hidden, so the sample falls back to black.
    preview.setTextFill(getTextColor() == null ? Color.BLACK : getTextColor());
    preview.setBackground(createBackground(Color.WHITE));
    preview.setMinWidth(200);
    preview.setPrefWidth(200);
    preview.setMinHeight(50);
    preview.setFont(UIUtil.toFxFont(font));
    Color c = getTextColor();
    preview.setTextFill(c == null ? Color.BLACK : c);

    blackBackgroundBox = createCheckBox("LBL_BLACK_BACKGROUND", false);
    // Toggling the box recolors the fill picker to black or white. With the fill row hidden,
    // getFillColor reads the box itself, and updatePreviewBackground repaints the sample.
    blackBackgroundBox.selectedProperty().addListener((o,old,val) -> {
      if (blackBackgroundBox.isSelected()) fillColorPicker.setColor2(Color.BLACK);
      else fillColorPicker.setColor2(Color.WHITE);
      updatePreviewBackground();
    });
    // With a text color and no fill row, a light text color starts on a black background, so the
    // preview stays readable.
    if (showTextColor && !showFillColor && !CommonUtil.isDarkBg(c))
      blackBackgroundBox.setSelected(true);

    // Unchecking Use default enables the fill picker again, and the sample switches from the
    // default background to the picked fill.
    useDefaultBox.selectedProperty().addListener((o,old,val) -> {
      fillColorPicker.setDisable(val);
      updatePreview();
    });

    // Controls are seeded from the font before the change listeners below are attached, so seeding
    // does not trigger updatePreview.
    fontCombo.getSelectionModel().select(font.getName());
    // getSize2D keeps a fractional point size in the spinner instead of the integer size.
    sizeSpinner.getValueFactory().setValue(CommonUtil.roundTo((double)font.getSize2D(), 2));
    preview.setFont(UIUtil.toFxFont(font));
    boldButton.setSelected(font.isBold());
    italicButton.setSelected(font.isItalic());
    underlineButton.setSelected(UIUtil.isUnderline(font));

    fontCombo.valueProperty().addListener((o,s,s1) -> updatePreview());
    boldButton.setOnAction(e -> updatePreview());
    italicButton.setOnAction(e -> updatePreview());
    underlineButton.setOnAction(e -> updatePreview());
    sizeSpinner.valueProperty().addListener((o,s,s1) -> updatePreview());
    textColorPicker.colorProperty().addListener((o,s,s1) -> updatePreview());

    // One explicit refresh makes the font field and the sample agree with the seeded controls
    // before the dialog is shown.
    updatePreview();
    buildLayout();
  }

  /**
   * Rows are added top to bottom with a running index, so a hidden text or fill row moves the
   * later rows up instead of leaving a gap.
   */
  private void buildLayout() {
    int row = 0;
    GridPane pane = createGridPane();
    setCenter(pane);

    pane.addRow(row++, createLabel("LBL_FONT"), fontCombo);
    pane.addRow(row++, createLabel("LBL_FONT_SIZE"), createRow(sizeSpinner, boldButton, italicButton, underlineButton));
    if (showTextColor) {
      pane.addRow(row++, createLabel("LBL_TEXT_COLOR"), textColorPicker);
    }
    if (showFillColor) {
      pane.addRow(row++, createLabel("LBL_FILL_COLOR"), createRow(fillColorPicker, useDefaultBox));
    }
    // The sample spans four grid columns, starting in the value column.
    GridPane.setColumnSpan(preview, 4);
    pane.addRow(row++, createLabel("LBL_FONT_PREVIEW"), preview);
    // The black background option sits under the sample in the value column, only in the same
    // text-without-fill mode where the constructor may preselect it.
    if (showTextColor && !showFillColor)
      pane.add(blackBackgroundBox, 1, row++);
  }

  /**
   * Every control listener calls this. The text fill is set only when the text row is shown,
   * because getTextColor is null otherwise.
   */
  private void updatePreview() {
    applyControlsToFont();
    preview.setFont(UIUtil.toFxFont(font));
    if (showTextColor) preview.setTextFill(getTextColor());
    updatePreviewBackground();
  }

  /**
   * With Use default checked getFillColor is null, so the sample shows the default background for
   * the current text color.
   */
  private void updatePreviewBackground() {
    Color c = getFillColor();
    if (c == null) c = CommonUtil.defaultBackground(getTextColor());
    preview.setBackground(createBackground(c));
  }

  /**
   * Style flags are ORed from the AWT constants, so bold plus italic gives PLAIN|BOLD|ITALIC =
   * 0|1|2 = 3. The Font constructor takes only an integer size, so after underline is added,
   * deriveFont applies the spinner's fractional value; a spinner value of 10.5 ends as a 10.5
   * point font.
   */
  private void applyControlsToFont() {
    int style = Font.PLAIN;
    if (boldButton.isSelected()) style |= Font.BOLD;
    if (italicButton.isSelected()) style |= Font.ITALIC;
    font = new Font((String)fontCombo.getValue(), style, CommonUtil.toInt(sizeSpinner.getValue()));
    if (underlineButton.isSelected()) {
      font = UIUtil.withUnderline(font, true);
    }
    font = font.deriveFont((float)CommonUtil.roundTo(((Double)sizeSpinner.getValue()).doubleValue(), 2));
  }

  public Font getFont() {
    return font;
  }

  /** Returns the selected text color, or null if the showTextColor option is false */
  public Color getTextColor() {
    return showTextColor ? textColorPicker.getColor2() : null;
  }

  /** Returns the selected fill color. Will return null if showFillColor is true and the default background color should be used.
   *  If showFillColor is false, returns black or white depending on the black background option */
  public Color getFillColor() {
    return showFillColor ? (useDefaultBox.isSelected() ? null : fillColorPicker.getColor2()) :
        UIUtil.toFxColor(blackBackgroundBox.isSelected() ? Colors.black : Colors.white);
  }
}
