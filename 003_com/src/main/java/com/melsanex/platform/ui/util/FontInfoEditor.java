/*
 * Shows a font as a one-line preview with optional text and background color swatches, an edit
 * button that opens FontChooserDialog, and an optional enabled check box. The font and colors live
 * in fields; each setter updates them, updatePreview repaints, and rebuildChildren chooses the
 * shown children. A swatch appears only when its show flag is set and its color is not null, since
 * null means unset. When defaults are given, missing values are filled from them on the way in,
 * and values equal to them are dropped again in getFontInfo. Changes from the dialog or the check
 * box notify the registered listeners.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.FontInfo;

import events.ChangeListener2;
import events.ChangeNotifier;

import java.awt.Font;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import app.ui3.FontChooserDialog;

/** Control for editing FontInfo resources. */
public class FontInfoEditor extends HBox implements Refreshable {

  /**
   * getFontInfo uses this to turn values equal to the defaults back into null; it is null when no
   * defaults were given.
   */
  private FontInfo defaultInfo;
  private Font font;
  private Color color;
  private Color bgColor;
  private boolean showFontColor = true;
  private boolean showBgColor = false;
  private boolean showEnabled = false;
  private Label previewLabel;
  private Label colorSwatch;
  private Label bgSwatch;
  private Button editButton;
  private CheckBox enabledBox;
  /**
   * Fired after a dialog edit that changed something and after each enabled toggle; the plain
   * setters do not fire it directly.
   */
  private ChangeNotifier listeners = new ChangeNotifier(this);

  public FontInfoEditor(FontInfo info, FontInfo defaults) {
    this.defaultInfo = defaults;
    // With no info the defaults are used as they are, including their enabled flag; each fill step
    // below builds a new FontInfo and keeps the enabled flag.
    if (info == null) info = defaults;
    else if (defaults != null) {
      // fill in any missing values from the defaults
      if (info.getFont() == null) info = new FontInfo(defaults.getFont(), info.getColor(), info.getBgColor(), info.isEnabled());
      if (info.getColor() == null) info = new FontInfo(info.getFont(), defaults.getColor(), info.getBgColor(), info.isEnabled());
      if (info.getBgColor() == null) info = new FontInfo(info.getFont(), info.getColor(), defaults.getBgColor(), info.isEnabled());
    }
    initialize(info.getFont(), UIUtil.toFxColor(info.getColor()), UIUtil.toFxColor(info.getBgColor()), info.isEnabled());
  }

  public FontInfoEditor(FontInfo info) {
    this(info.getFont(), UIUtil.toFxColor(info.getColor()), UIUtil.toFxColor(info.getBgColor()), info.isEnabled());
  }

  public FontInfoEditor(Font font, java.awt.Color color) {
    this(font, UIUtil.toFxColor(color));
  }

  public FontInfoEditor(Font font) {
    this(font, (Color)null);
  }

  public FontInfoEditor(Font font, Color color) {
    this(font, color, true);
  }

  public FontInfoEditor(Font font, Color color, boolean enabled) {
    this(font, color, null, enabled);
  }

  public FontInfoEditor(Font font, Color color, Color bgColor, boolean enabled) {
    initialize(font, color, bgColor, enabled);
  }

  private void initialize(Font resultFont, Color resultColor, Color resultBgColor, boolean enabled) {
    setAlignment(Pos.CENTER_LEFT);
    setSpacing(5);
    this.font = resultFont;
    this.color = resultColor;
    this.bgColor = resultBgColor;

    // getPreviewText reads the font field, so the fields must be set before the label is created.
    previewLabel = new Label(getPreviewText());
    previewLabel.setAlignment(Pos.CENTER);
    previewLabel.setTextFill(Color.BLACK);
    previewLabel.setTextAlignment(TextAlignment.CENTER);
    previewLabel.setMinWidth(150);
    previewLabel.setMinHeight(26);
    previewLabel.setPrefWidth(150);
    UIUtil.setBackground(previewLabel, Color.WHITE);

    colorSwatch = new Label("");
    colorSwatch.setBackground(createBackground(color));
    colorSwatch.setMinSize(22, 22);
    colorSwatch.setPrefSize(22, 22);

    bgSwatch = new Label("");
    // An unset background swatch starts with the default background for the text color.
    bgSwatch.setBackground(createBackground(bgColor == null ? CommonUtil.defaultBackground(resultColor) : bgColor));
    bgSwatch.setMinSize(22, 22);
    bgSwatch.setPrefSize(22, 22);

    // Returns without changes or events when the dialog is cancelled or when all three values
    // equal the old ones.
    editButton = createIconButton(Enums.Icon.PENCIL, e-> {
      Font oldFont = font;
      Color oldColor = color;
      Color oldBgColor = bgColor;

      FontChooserDialog dialog = new FontChooserDialog(UIUtil.getPrimaryStage(), oldFont, oldColor, showFontColor, oldBgColor, showBgColor);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      Font newFont = dialog.getFont();
      Color newColor = dialog.getTextColor();
      Color newBgColor = dialog.getFillColor();
      if (CommonUtil.equal(oldFont, newFont) && CommonUtil.equal(oldColor, newColor) && CommonUtil.equal(oldBgColor, newBgColor))
        return;
      // keep unset colors unset if the new choice is the default black or white
      boolean setColor = color == null;
      boolean setBgColor = bgColor == null;
      font = newFont;
      color = newColor;
      // For example, a font with no color whose dialog returns black keeps color null, while a
      // picked red is stored.
      if (setColor && CommonUtil.equal(color, Color.BLACK)) color = null;
      bgColor = newBgColor;
      if (setBgColor && CommonUtil.equal(bgColor, Color.WHITE)) bgColor = null;

      // Children are rebuilt only when a color switched between set and unset, since that adds or
      // removes its swatch.
      if (setColor != (color == null) || setBgColor != (bgColor == null))
        rebuildChildren();
      updatePreview();
      listeners.fire();
    });

    enabledBox = createCheckBox("LBL_ENABLED", enabled);
    // Toggling enabled updates the edit button's state and notifies listeners.
    enabledBox.selectedProperty().addListener((o,v,val) -> {
      updateControlStates();
      listeners.fire();
    });

    HBox.setMargin(colorSwatch, createInsets(0, 0, 0, 5));

    rebuildChildren();
    // Disabling the whole editor also disables the check box and edit button through
    // updateControlStates.
    disableProperty().addListener((o,v,val) -> updateControlStates());
  }

  /**
   * setAll on the preview clears the row first. Children are then added in a fixed order: preview,
   * text swatch, background swatch, edit button and enabled box.
   */
  private void rebuildChildren() {
    getChildren().setAll(previewLabel);
    if (showFontColor && color != null)
      getChildren().add(colorSwatch);
    if (showBgColor && bgColor != null)
      getChildren().add(bgSwatch);
    getChildren().add(editButton);
    if (showEnabled)
      getChildren().add(enabledBox);
    updatePreview();
  }

  public void setShowFontColor(boolean val) { this.showFontColor = val; rebuildChildren(); }
  public boolean isShowFontColor() { return showFontColor; }

  public void setShowBgColor(boolean val) { this.showBgColor = val; rebuildChildren(); }
  public boolean isShowBgColor() { return showBgColor; }

  /**
   * updateControlStates also runs here, so the edit button follows the check box once the box is
   * shown.
   */
  public void setShowEnabled(boolean val) { this.showEnabled = val; rebuildChildren(); updateControlStates(); }
  public boolean isShowEnabled() { return showEnabled; }
  public void setEnabledText(String text) { this.enabledBox.setText(text); }

  private void updatePreview() {
    previewLabel.setFont(UIUtil.toFxFont(font));
    previewLabel.setText(getPreviewText());
    // Underline is not part of the JavaFX font, so it is applied through the label's CSS.
    previewLabel.setStyle(UIUtil.isUnderline(font) ? "-fx-underline:true;" : "-fx-underline:false;");
    // A swatch keeps its last background while its color is null, but rebuildChildren hides it
    // then.
    if (color != null) colorSwatch.setBackground(createBackground(color));
    if (bgColor != null) bgSwatch.setBackground(createBackground(bgColor));
  }

  /**
   * Names over 15 characters are cut, so Segoe UI Semibold becomes Segoe UI Semibo. A semicolon
   * and the size formatted with one decimal follow.
   */
  private String getPreviewText() {
    String txt = font.getName();
    if (txt.length() > 15)
      txt = txt.substring(0,15);
    txt += ";"+CommonUtil.format(font.getSize2D(), 1);
    return txt;
  }

  public Font getFont() { return font; }

  public void setFont(Font font) {
    this.font = font;
    updatePreview();
    rebuildChildren();
  }

  /**
   * Replaces the font and both colors, nulls included. Selecting the box fires its listener, and
   * so the change listeners, only if its state actually changes.
   */
  public void setFontInfo(FontInfo info) {
    this.font = info.getFont();
    this.bgColor = UIUtil.toFxColor(info.getBgColor());
    this.color = UIUtil.toFxColor(info.getColor());
    this.enabledBox.setSelected(info.isEnabled());
    updatePreview();
    rebuildChildren();
  }

  /**
   * Each value equal to its default is returned as null, so a black text color with a black
   * default comes back as null. The enabled flag always comes from the check box.
   */
  public FontInfo getFontInfo() {
    Font font = this.font;
    java.awt.Color color = getAwtColor();
    java.awt.Color bgColor = getAwtBgColor();

    // leave settings unspecified if they match the defaults
    if (defaultInfo != null) {
      if (CommonUtil.equal(defaultInfo.getFont(), font)) font = null;
      if (CommonUtil.equal(defaultInfo.getColor(), color)) color = null;
      if (CommonUtil.equal(defaultInfo.getBgColor(), bgColor)) bgColor = null;
    }
    return new FontInfo(font, color, bgColor, isEnabledChecked());
  }

  public Color getColor() { return color; }

  public java.awt.Color getAwtColor() { return UIUtil.toAwtColor(color); }

  public void setColor2(Color val) {
    this.color = val;
    updatePreview();
    rebuildChildren();
  }

  public void setColor(java.awt.Color val) { setColor2(UIUtil.toFxColor(val)); }

  public Color getBgColor() { return bgColor; }

  public java.awt.Color getAwtBgColor() { return UIUtil.toAwtColor(bgColor); }

  public void setBgColor(Color val) {
    this.bgColor = val;
    updatePreview();
    rebuildChildren();
  }

  public void setBgColor(java.awt.Color val) { setBgColor(UIUtil.toFxColor(val)); }

  /**
   * setSelected runs the box listener only on a change, so updateControlStates runs here as well
   * for the unchanged case.
   */
  public void setEnabledChecked(boolean val) {
    enabledBox.setSelected(val);
    updateControlStates();
  }
  public boolean isEnabledChecked() { return enabledBox.isSelected(); }

  public void addChangeListener(ChangeListener2 listener) { listeners.add(listener); }
  public void removeChangeListener(ChangeListener2 listener) { listeners.remove(listener); }

  @Override
  public void updateControlStates() {
    enabledBox.setDisable(isDisable());
    editButton.setDisable(!enabledBox.isSelected() || isDisable());
  }
}
