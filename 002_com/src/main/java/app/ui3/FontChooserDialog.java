/*
 * Shows a dialog for picking a font family, size, bold, italic and underline, plus an optional
 * text color and fill color, with a sample label that previews the result. Every control's
 * listener calls updatePreview, which rebuilds the font field through applyFontControls and then
 * repaints the preview's text and background. The showTextColor and showFillColor flags decide
 * which rows buildLayout adds and what the color getters return. Callers read getFont, getOwner2
 * and getFillColor after the dialog closes. The OK handler applies the controls once more before
 * closing.
 */
package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.awt.Font;

import javafx.geometry.Pos;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * Dialog for choosing a type of font for display in the application
 * 
 */
public class FontChooserDialog extends ValidatedDialog
{
  private Font font;

  private ComboBox fontFamilyBox;
  private Spinner sizeSpinner;
  private ToggleButton boldButton;
  private ToggleButton underlineButton;
  private ToggleButton italicButton;
  private ColorMenuButton textColorPicker;
  private ColorMenuButton fillColorPicker;
  private boolean showTextColor;
  private boolean showFillColor;
  private Label preview;
  private CheckBox blackBackgroundBox;
  private CheckBox useDefaultBox;

  /**
   * Constructor
   */
  public FontChooserDialog(Stage settingsDialog, Font font, Color textColor, boolean showTextColor, Color fillColor, boolean showFillColor)
  {
    super(settingsDialog, false); 

    setTitle(localize("TITLE_CHOOSE_FONT"));
    setIcon(Icon.FONT);

    // Bottom button panel
    setBottomButtons(new ButtonBase[]{createOkButtonHandled(evt -> { 
      // The font field only changes inside applyFontControls, so calling it here makes getFont
      // match the controls that are shown when OK is pressed.
      applyFontControls();
      closeDialog(false);
    }), createDefaultCancelButton()});

    this.showTextColor = showTextColor;
    this.showFillColor = showFillColor;

    this.font = font;
    
    this.fontFamilyBox = UIUtil.createFontFamilyComboBox();
    this.sizeSpinner = createSpinner(10, 1, 999, 0.5);
    this.boldButton = new ToggleButton("", Icon.BOLD.toFxIcon());
    this.italicButton = new ToggleButton("", Icon.ITALIC.toFxIcon());
    this.underlineButton = new ToggleButton("", Icon.UNDERLINE.toFxIcon());
    this.textColorPicker = createColorPicker(textColor == null ? Color.BLACK : textColor);
    // With no fill color given, the picker starts at the color Util.getTextColor derives from the
    // text color, and the use-default box below starts checked.
    this.fillColorPicker = createColorPicker(fillColor == null ? Util.getTextColor(textColor) : fillColor);
    // A fill change only repaints the background; the font does not need to be rebuilt for it.
    this.fillColorPicker.colorProperty().addListener((a,o,n)-> updatePreviewBackground());
    this.useDefaultBox = createCheckBox("LBL_USE_DEFAULT", fillColor == null);
    // The picker stays disabled while the default fill is in use; the use-default listener below
    // keeps the two in step.
    this.fillColorPicker.setDisable(this.useDefaultBox.isSelected());
    this.preview = new Label("AaBbYyZz");
    this.preview.setAlignment(Pos.CENTER);
    this.preview.setTextFill(getOwner2() == null ? Color.BLACK : getOwner2());
    this.preview.setBackground(createBackground(Color.WHITE));
    this.preview.setMinWidth(200);
    this.preview.setPrefWidth(200);;
    this.preview.setMinHeight(50);
    this.preview.setFont(UIUtil.toFxFont(this.font));

    Color c = getOwner2();
    preview.setTextFill(c == null ? Color.BLACK : c);
    blackBackgroundBox = createCheckBox("LBL_BLACK_BACKGROUND", false);
    // Checking the box sets the fill picker to black, and unchecking sets it to white. That color
    // change fires the picker's listener, which repaints the preview background.
    blackBackgroundBox.selectedProperty().addListener((a,o,n) -> {
      if (blackBackgroundBox.isSelected()) fillColorPicker.setColor(Color.BLACK);
      else fillColorPicker.setColor(Color.WHITE);
    });
    // Preselect a black background only when text color is shown without a fill row and the text
    // color is light, so it stays readable in the preview.
    if (showTextColor && !showFillColor && c != null && !Util.isDarkBg(c)) blackBackgroundBox.setSelected(true);
    // Unchecking use-default enables the picker again. The preview is redrawn because getFillColor
    // switches between null and the picker color.
    useDefaultBox.selectedProperty().addListener((a,o,n) -> {
      fillColorPicker.setDisable(n);
      updatePreview();
    });

    // The controls are set from the incoming font before any of the listeners below exist, so
    // these calls do not trigger updatePreview or rebuild the font early.
    this.fontFamilyBox.getSelectionModel().select(this.font.getName());
    this.sizeSpinner.getValueFactory().setValue(Util.roundDouble(this.font.getSize2D(), 2));
    this.preview.setFont(UIUtil.toFxFont(font));
    this.boldButton.setSelected(this.font.isBold());
    this.italicButton.setSelected(this.font.isItalic());
    this.underlineButton.setSelected(UIUtil.isUnderline(font));

    // Add listeners
    this.fontFamilyBox.valueProperty().addListener((a,o,n) -> updatePreview());
    // Toggle buttons use setOnAction, so only user clicks reach here; the setSelected calls above
    // do not.
    this.boldButton.setOnAction(e -> updatePreview());
    this.italicButton.setOnAction(e -> updatePreview());
    this.underlineButton.setOnAction(e -> updatePreview());
    this.sizeSpinner.valueProperty().addListener((a,o,n) -> updatePreview());
    this.textColorPicker.colorProperty().addListener((a,o,n) -> updatePreview());

    // Draws the first preview, because none of the initial control values above went through a
    // listener.
    updatePreview();

    buildLayout();
  }

  /**
   * Rows are numbered in the order they are added, so hidden color rows leave no gaps. The preview
   * spans 4 columns. The black-background box only appears when text color is shown without a fill
   * row, and it goes in column 1 on the row under the preview.
   */
  private void buildLayout()
  {
    int row = 0;
    GridPane center = createGridPane();
    setCenterNode(center);

    // Add font selection controls
    center.addRow(row++, createLabel("LBL_FONT"), fontFamilyBox);
    center.addRow(row++, createLabel("LBL_FONT_SIZE"), createHBox(sizeSpinner, boldButton, italicButton, underlineButton));
    if (showTextColor) center.addRow(row++, createLabel("LBL_TEXT_COLOR"), textColorPicker);
    if (showFillColor) center.addRow(row++, createLabel("LBL_FILL_COLOR"), createHBox(fillColorPicker, useDefaultBox));

    GridPane.setColumnSpan(preview, 4);
    center.addRow(row++, createLabel("LBL_FONT_PREVIEW"), preview);

    if (showTextColor && !showFillColor) center.add(blackBackgroundBox, 1, row++);
  }

  /**
   * The text fill only follows the picker when the text color row is shown; otherwise getOwner2
   * returns null and the fill set in the constructor is kept.
   */
  private void updatePreview()
  {
    applyFontControls();
    preview.setFont(UIUtil.toFxFont(font));
    if (showTextColor) preview.setTextFill(getOwner2());
    updatePreviewBackground();
  }
  
  /**
   * When neither color row is shown, neither branch runs and the white background from the
   * constructor stays.
   */
  private void updatePreviewBackground()
  {
    if (showFillColor) {
      Color c = getFillColor();
      // A null fill means use-default is checked, so the preview shows the color derived from the
      // text color, matching how the picker was seeded.
      if (c == null) c = Util.getTextColor(getOwner2());
      preview.setBackground(createBackground(c));
    }
    else if (showTextColor) preview.setBackground(createBackground(blackBackgroundBox.isSelected() ? Color.BLACK : Color.WHITE));
  }

  /**
   * Style bits are OR-ed together, so bold plus italic gives 1 | 2 = 3. The Font constructor takes
   * an integer size, so a size of 10.5 is first built from Util.toInt's integer and then set to
   * 10.5 by deriveFont, which keeps the underline attribute added just before.
   */
  private void applyFontControls()
  {
    int style = 0;
    if (boldButton.isSelected()) style |= Font.BOLD;
    if (italicButton.isSelected()) style |= Font.ITALIC;
    font = new Font((String)fontFamilyBox.getValue(), style, Util.toInt(sizeSpinner.getValue()));
    if (underlineButton.isSelected()) font = UIUtil.withUnderline(font, true);
    font = font.deriveFont((float)Util.roundDouble((Double)sizeSpinner.getValue(), 2));
  }

  /**
   * Get the selected font
   * @return The font
   */
  public Font getFont() { return font; }

  /**
   * Returns null whenever the text color row is hidden, whatever the picker holds.
   */
  public Color getOwner2() { return showTextColor ? textColorPicker.getColor2() : null; }
  
  /**
   * Null means either that no fill row is shown or that the default fill is chosen.
   */
  public Color getFillColor() { return showFillColor ? (useDefaultBox.isSelected() ? null : fillColorPicker.getColor2()) : null; }
}
