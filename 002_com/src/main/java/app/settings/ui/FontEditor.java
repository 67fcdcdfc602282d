/*
 * Shows a font setting as a sample label plus two colour swatches, and lets the user change it
 * through a font chooser dialog and an enabled check box. The current value lives in
 * valueProperty; the pencil button and the check box each replace it with a new FontSetting and
 * then refresh the preview or the enable state. Editors built from a SettingsBase also copy every
 * later value into that settings object under the descriptor id. isChanged compares the current
 * value with the one passed at construction.
 */
package app.settings.ui;

import app.ui3.FontChooserDialog;
import settings.FontSetting;
import settings.PairDescriptor;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.awt.Font;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

/**
 * A UI control used to display a font/color selector
 */
public class FontEditor extends SettingControl
{
  private FontSetting originalValue;
  private Label sampleLabel, backgroundSwatch, textSwatch;
  private Button editButton;
  private CheckBox enabledBox;
  private boolean readOnly;
  /**
   * Holds the edited value; each edit replaces the FontSetting with a new instance instead of
   * changing the one already held.
   */
  private ObjectProperty<FontSetting> valueProperty = new SimpleObjectProperty<>();
  private String sampleText;
  
  public FontEditor(PairDescriptor d, SettingsBase settings, boolean useTransparentBackgrounds)
  {
    this(d, settings, useTransparentBackgrounds, false);
  }
  public FontEditor(PairDescriptor d, SettingsBase settings, boolean useTransparentBackgrounds, boolean smallSampleText)
  {
    this(d, (FontSetting)settings.get(d.getId()), useTransparentBackgrounds, smallSampleText);
    // Registered after the chained constructor has set the initial value, so only later edits are
    // written back to the settings under the descriptor id.
    valueProperty.addListener((obs, oval, nval) -> settings.set(d.getId(), nval));
  }

  public FontEditor(PairDescriptor d, FontSetting setting, boolean useTransparentBackgrounds, boolean smallSampleText)
  {
    // A null setting falls back to the descriptor's default; the sample text, swatch visibility
    // and disable support also come from the descriptor.
    this(setting == null ? (FontSetting)d.getDefaultValue() : setting, d.getText(), d.isPrimary(), d.isSecondary(), d.isSupportsDisable(), useTransparentBackgrounds, smallSampleText);
  }
  
  public FontEditor(FontSetting fs, boolean showPrimary, boolean showSecondary, boolean showDisabled)
  {
    this(fs, null, showPrimary, showSecondary, showDisabled, false, false);
  }
  
  public FontEditor(FontSetting fs, String sampleText, boolean showPrimary, boolean showSecondary, boolean showDisabled, boolean useTransparentBackgrounds, boolean smallSampleText)
  {
    originalValue = fs;
    valueProperty.set(fs);
    
    this.sampleText = sampleText;
    this.readOnly = useTransparentBackgrounds;
    
    // Sample width is 100 pixels for small sample text and 150 otherwise; the minimum height of 26
    // applies to both.
    int width = smallSampleText ? 100 : 150;
    sampleLabel = new Label("");
    sampleLabel.setAlignment(Pos.CENTER);
    sampleLabel.setTextFill(Color.BLACK);
    sampleLabel.setTextAlignment(TextAlignment.CENTER);
    sampleLabel.setMinWidth(width);
    sampleLabel.setMinHeight(26);
    sampleLabel.setPrefWidth(width);
    UIUtil.setBackground(sampleLabel, Color.WHITE); 
    
    backgroundSwatch = new Label("");
    backgroundSwatch.setMinSize(22, 22);
    backgroundSwatch.setPrefSize(22, 22);
    textSwatch = new Label("");
    textSwatch.setMinSize(22, 22);
    textSwatch.setPrefSize(22, 22);
    
    // Runs before the buttons and check box exist, which is possible because it only touches the
    // labels built above.
    updatePreview();
    
    editButton = createIconButton(Icon.PENCIL, (ActionEvent e) -> 
    {
      FontSetting fs2 = valueProperty.get();
      // Opens on the current font, or on the 12-point label font when none is set.
      FontChooserDialog fd = new FontChooserDialog(UIUtil.getMainWindow(), fs2.getFont() == null ? AppFonts.getLabelFont12() : fs2.getFont(), 
        UIUtil.toFxColor(fs2.getBackgroundColor()), showPrimary, UIUtil.toFxColor(fs2.getTextColor()), showSecondary);
      fd.showAndWait();
      
      // A cancelled dialog leaves the value untouched.
      if (fd.isCancelled()) return;
      FontSetting nfs = new FontSetting(fd.getFont(), UIUtil.toAwtColor(fd.getOwner2()), UIUtil.toAwtColor(fd.getFillColor()), true);
      // If the result compares equal to the current value, neither the property nor the preview
      // changes, so a settings-backed editor writes nothing.
      if (Util.compare(fs2, nfs)) return;
      valueProperty.set(nfs);
      updatePreview();
    });
    
    enabledBox = createCheckBox("LBL_ENABLED", fs.isEnabled());
    enabledBox.selectedProperty().addListener((obs, oval, nval) -> 
    {
      FontSetting fs2 = valueProperty.get();
      // Keeps font and colours and swaps only the enabled flag, then re-evaluates whether the edit
      // button may be used.
      valueProperty.set(new FontSetting(fs2.getFont(), fs2.getTextColor(), fs2.getBackgroundColor(), nval));
      updateDisabled();
    });
    
    HBox.setMargin(backgroundSwatch, createInsets(0, 0, 0, 5));
    // Children in order: sample, background swatch, text swatch, then the edit button, then the
    // check box; the swatches and check box appear only when requested.
    getChildren().setAll(sampleLabel);
    if (showPrimary) getChildren().add(backgroundSwatch);
    if (showSecondary) getChildren().add(textSwatch);
    
    // With useTransparentBackgrounds the edit button is left out and the check box is disabled
    // here; readOnly holds the same flag, so updateDisabled keeps the box disabled later on.
    if (!useTransparentBackgrounds)
      getChildren().add(editButton);
    else 
      enabledBox.setDisable(true);
    if (showDisabled) getChildren().add(enabledBox);
    
    // Keeps both controls in step when the whole editor is disabled or re-enabled.
    disableProperty().addListener((obs, oval, nval) -> updateDisabled());
    updateDisabled();
  }
  
  private void updatePreview()
  {
    FontSetting fs2 = getValue();
    String text = sampleText;
    // Falls back to the font name and size when no sample text was given.
    if (Util.isEmpty(text)) text = fontSampleText();
    Font font = fs2.getFont();
    if (font != null) sampleLabel.setFont(UIUtil.toFxFont(font));
    sampleLabel.setText(text);
    if (font != null) sampleLabel.setStyle(UIUtil.isUnderline(font) ? "-fx-underline:true;" : "-fx-underline:false;");
    // A null background colour shows white under the light theme and black otherwise; a null text
    // colour is derived from that background through Util.getTextColor.
    Color bc = UIUtil.toFxColor(fs2.getBackgroundColor() == null ? UIUtil.lightTheme ? Colors.white : Colors.black : fs2.getBackgroundColor());
    Color fc = UIUtil.toFxColor(fs2.getTextColor() == null ? Util.getTextColor(UIUtil.toAwtColor(bc)) : fs2.getTextColor());
    backgroundSwatch.setBackground(createBackground(bc));
    textSwatch.setBackground(createBackground(fc));
    sampleLabel.setTextFill(Color.BLACK);
  }
  
  private String fontSampleText()
  {
    if (getValue() == null) return "ABCD";
    Font font = getValue().getFont();
    if (font == null) return "ABCD";
    String name = font.getName();
    // Names longer than 15 characters are cut to their first 15 before a semicolon and the size,
    // formatted to one decimal, are appended.
    if (name.length() > 15) name = name.substring(0, 15);
    return name + ";" + Util.formatDouble(font.getSize2D(), 1);
  }
  
  public FontSetting getValue()
  {
    return valueProperty.get();
  }
  
  public void setValue(FontSetting v)
  {
    valueProperty.set(v);
  }
  
  public ObjectProperty valueProperty() 
  {
    return valueProperty;
  }
  
  public boolean isChanged()
  {
    // Compares against the value passed at construction, not the last saved one, so setting an
    // edit back by hand to an equal value makes this false again.
    return !Util.compare(originalValue, getValue());
  }
  
  @Override
  public void updateDisabled()
  {
    enabledBox.setDisable(readOnly || isDisable());
    // The edit button needs the enabled box ticked and the editor enabled; readOnly affects only
    // the check box.
    editButton.setDisable(!enabledBox.isSelected() || isDisable());
  }
}
