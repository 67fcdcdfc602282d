/*
 * Edits a FontSetting, which holds a font, an optional text colour, an optional background colour
 * and an enabled flag. The current value lives in valueProperty, and every edit replaces it with a
 * new FontSetting rather than changing it in place. A preview label shows the font, and swatches
 * show the colours. The pencil button opens FontChooserDialog, and the checkbox flips only the
 * enabled flag. The convenience constructors all end in the seven-argument one; the
 * settings-backed constructor also copies each later value change into the settings object.
 * refresh keeps the button and checkbox enabled or disabled to match the read-only flag, the
 * node's own disable state and the checkbox.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Fonts;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.SettingsBase;
import app.ui3.FontChooserDialog;

import java.awt.Font;

import settings.FontSetting;
import app.info.OptionDescriptor;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

public class FontColorEditor extends ThemedBox {
  /**
   * Value captured at construction; isModified compares against it, not against the last value
   * written to settings.
   */
  private FontSetting originalValue;
  private Label fontLabel;
  private Label foregroundSwatch;
  private Label backgroundSwatch;

  private Button editButton;
  private CheckBox enabledBox;
  private boolean readOnly;

  private ObjectProperty valueProperty = new SimpleObjectProperty();
  private String text;

  public FontColorEditor(OptionDescriptor desc, SettingsBase settings, boolean disable) {
    this(desc, settings, disable, false);
  }

  public FontColorEditor(OptionDescriptor desc, SettingsBase settings, boolean disable, boolean compact) {
    this(desc, (FontSetting)settings.get(desc.getId()), disable, compact);
    // The listener is added after the chained constructor has set the initial value, so only later
    // changes are written back to settings, under the descriptor's id.
    valueProperty.addListener((ChangeListener<FontSetting>) (ob, o, n) -> settings.set(desc.getId(), n));
  }

  public FontColorEditor(OptionDescriptor desc, FontSetting value, boolean disable, boolean compact) {
    // A null stored value falls back to the descriptor's default, so the editor always starts from
    // some FontSetting.
    this(value == null ? (FontSetting)desc.getDefaultValue() : value, desc.getText(), desc.isHasOptions(), desc.isHasValues(), desc.isSupportsDisable(), disable, compact);
  }

  public FontColorEditor(FontSetting value, boolean hasForeground, boolean hasBackground, boolean allowDisable) {
    this(value, null, hasForeground, hasBackground, allowDisable, false, false);
  }

  public FontColorEditor(FontSetting value, String text, boolean hasForeground, boolean hasBackground,
      boolean allowDisable, boolean disable, boolean compact) {
    originalValue = value;
    valueProperty.set(value);
    this.text = text;
    this.readOnly = disable;

    // Compact mode narrows the preview label from 150 to 100 pixels.
    int width = compact ? 100 : 150;

    fontLabel = new Label("");
    fontLabel.setAlignment(Pos.CENTER);
    fontLabel.setTextFill(Color.BLACK);
    fontLabel.setTextAlignment(TextAlignment.CENTER);
    fontLabel.setMinWidth(width);
    fontLabel.setMinHeight(26);
    fontLabel.setPrefWidth(width);
    UIUtil.setRegionBackground(fontLabel, Color.WHITE);

    foregroundSwatch = new Label("");
    foregroundSwatch.setMinSize(22, 22);
    foregroundSwatch.setPrefSize(22, 22);
    backgroundSwatch = new Label("");
    backgroundSwatch.setMinSize(22, 22);
    backgroundSwatch.setPrefSize(22, 22);

    refreshPreview();

    // With no font set, the dialog opens on the platform default font. The result is built with a
    // colour only for the channels this editor shows, and it is always marked enabled. An
    // unchanged result returns early, so listeners and settings see no change.
    editButton = createIconButton(Icon.PENCIL, e -> {
      FontSetting v = getValue();
      FontChooserDialog dlg = new FontChooserDialog(UIUtil.getOwnerWindow(), v.getFont() == null ? Fonts.getDefaultFont() : v.getFont(),
          UIUtil.toFxColor(v.getTextColor()), hasForeground, UIUtil.toFxColor(v.getBackgroundColor()), hasBackground);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;

      FontSetting fcv = new FontSetting(dlg.getFont(),
          hasForeground ? UIUtil.toAwtColor(dlg.getTextColor()) : null,
          hasBackground ? UIUtil.toAwtColor(dlg.getFillColor()) : null, true);
      if (CommonUtil.equal(v, fcv)) return;
      valueProperty.set(fcv);
      refreshPreview();
    });

    // Toggling the box keeps the font and colours and swaps only the enabled flag, then calls
    // refresh so the edit button follows the box.
    enabledBox = createCheckBox("LBL_ENABLED", value.isEnabled());
    enabledBox.selectedProperty().addListener((ChangeListener<Boolean>) (ob, o, n) -> {
      FontSetting v = getValue();
      valueProperty.set(new FontSetting(v.getFont(), v.getTextColor(), v.getBackgroundColor(), n));
      refresh();
    });

    HBox.setMargin(foregroundSwatch, insets(0, 0, 0, 5));

    // The child order is fixed: preview, foreground swatch, background swatch, edit button,
    // checkbox. A read-only editor never gets the edit button, and its checkbox is disabled.
    getChildren().setAll(fontLabel);
    if (hasForeground) getChildren().add(foregroundSwatch);
    if (hasBackground) getChildren().add(backgroundSwatch);

    if (!disable) getChildren().add(editButton);
    else enabledBox.setDisable(true);

    if (allowDisable) getChildren().add(enabledBox);

    // Disabling the whole editor must also update the button and checkbox, which refresh computes
    // from isDisable().
    disableProperty().addListener((ChangeListener<Boolean>) (ob, o, n) -> refresh());
    refresh();
  }

  /**
   * The label shows the caller's fixed text when one is given, and otherwise a name;size summary
   * of the font. A null font keeps the label's current font. A missing text colour is shown as
   * white on a dark theme and black otherwise, and a missing background as the contrast of that
   * text colour.
   */
  private void refreshPreview() {
    FontSetting v = getValue();

    String fontText = this.text;
    if (CommonUtil.isEmpty(fontText)) fontText = getFontLabelText();

    Font font = v.getFont();
    if (font != null) {
      fontLabel.setFont(UIUtil.toFxFont(font));
    }
    fontLabel.setText(fontText);
    if (font != null) {
      fontLabel.setStyle(UIUtil.isUnderline(font) ? "-fx-underline:true;" : "-fx-underline:false;");
    }

    Color textColor = UIUtil.toFxColor(v.getTextColor() == null ? (UIUtil.darkTheme ? Colors.white : Colors.black) : v.getTextColor());
    Color fillColor = UIUtil.toFxColor(v.getBackgroundColor() == null ? CommonUtil.contrastColor(UIUtil.toAwtColor(textColor)) : v.getBackgroundColor());

    foregroundSwatch.setBackground(UIUtil.createBackground(textColor));
    backgroundSwatch.setBackground(UIUtil.createBackground(fillColor));

    // The preview sits on the white background set in the constructor, so its text is drawn in
    // black whatever the setting's text colour.
    fontLabel.setTextFill(Color.BLACK);
  }

  /**
   * Returns the "ABCD" placeholder when there is no value or no font. Otherwise it cuts the name
   * to 15 characters and appends the size; for example, "Sans Serif Condensed" becomes "Sans Serif
   * Cond", followed by ";" and the value of CommonUtil.format(size, 1).
   */
  private String getFontLabelText() {
    if (getValue() == null) return "ABCD";
    Font font = getValue().getFont();
    if (font == null) return "ABCD";

    String fontName = font.getName();
    if (fontName.length() > 15) fontName = fontName.substring(0, 15);

    return fontName + ";" + CommonUtil.format(font.getSize2D(), 1);
  }

  public FontSetting getValue() {
    return (FontSetting)valueProperty.get();
  }

  public void setValue(FontSetting value) {
    valueProperty.set(value);
  }

  public ObjectProperty valueProperty() {
    return valueProperty;
  }

  /**
   * True when the current value differs from the one this editor was built with.
   */
  public boolean isModified() {
    return !CommonUtil.equal(originalValue, getValue());
  }

  /**
   * The edit button also follows the checkbox when the checkbox is not shown: a value that starts
   * disabled with allowDisable false leaves editing off.
   */
  @Override
  public void refresh() {
    enabledBox.setDisable(readOnly || isDisable());
    editButton.setDisable(!enabledBox.isSelected() || isDisable());
  }
}
