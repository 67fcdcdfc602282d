/*
 * A one-line font editor: a label shows the font name and size, optional swatches show the text
 * and background colors, a pencil button opens FontChooserDialog, and an optional checkbox holds
 * an enabled flag. The font, textColor and bgColor fields are the state; a null color means the
 * default is used, and a swatch is only shown when its color is non-null. Edits made through the
 * dialog or the checkbox are reported to listeners through changeNotifier. When default FontInfo
 * is given, getFontInfo returns null for each value that equals the default, so only overrides are
 * stored.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.FontInfo;

import java.awt.Font;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

import app.observable.ChangeListener2;
import app.observable.ListenerSupport;

/**
 * Panel for selecting a font and a font color.
 * 
 */
public class FontSelector2 extends HBox implements Refreshable
{
  /**
   * Null unless the FontInfo-with-defaults constructor is used. It fills missing values at
   * construction and strips default-equal values in getFontInfo.
   */
  private FontInfo defaultInfo;
  private Font font;
  private Color textColor;
  private Color bgColor;
  private boolean showTextColorSwatch = true;
  private boolean showBgColorSwatch = false;
  private boolean showEnabledBox = false;
  private Label fontLabel;
  private Label textColorSwatch;
  private Label bgColorSwatch;
  private Button editButton;
  private CheckBox enabledBox;
  
  private ListenerSupport changeNotifier = new ListenerSupport(this);

  /**
   * A null fi takes the defaults whole. Otherwise each null part is filled from the defaults one
   * at a time; for example, a fi with a font but no colors gets both colors from the defaults and
   * keeps its enabled flag.
   */
  public FontSelector2(FontInfo fi, FontInfo defaults)
  {
    this.defaultInfo = defaults;
    if (fi == null) fi = defaults;
    else if (defaults != null) {
      if (fi.getFont() == null) fi = new FontInfo(defaults.getFont(), fi.getColor(), fi.getBgColor(), fi.isEnabled());
      if (fi.getColor() == null) fi = new FontInfo(fi.getFont(), defaults.getColor(), fi.getBgColor(), fi.isEnabled());
      if (fi.getBgColor() == null) fi = new FontInfo(fi.getFont(), fi.getColor(), defaults.getBgColor(), fi.isEnabled());
    }
    initialize(fi.getFont(), UIUtil.toFxColor(fi.getColor()), UIUtil.toFxColor(fi.getBgColor()), fi.isEnabled());
  }
  
  /**
   * No defaults are kept here, so getFontInfo returns every value as it is.
   */
  public FontSelector2(FontInfo fi)
  {
    this(fi.getFont(), UIUtil.toFxColor(fi.getColor()), UIUtil.toFxColor(fi.getBgColor()), fi.isEnabled());
  }
  
  public FontSelector2(Font font, java.awt.Color color) { this(font, UIUtil.toFxColor(color)); }

  /**
   * The cast selects the JavaFX Color overload over the java.awt.Color one.
   */
  public FontSelector2(Font font) { this(font, (Color)null); }
  
  public FontSelector2(Font font, Color color) { this(font, color, true); }
  
  public FontSelector2(Font font, Color color, boolean enabled) { this(font, color, null, enabled); }

  public FontSelector2(Font font, Color color, Color bgColor, boolean enabled) 
  {
    initialize(font, color, bgColor, enabled);
  }
  
  
  /**
   * Initialize this font selector
   */
  private void initialize(Font font, Color textColor, Color bgColor, boolean enabled)
  { 
    setAlignment(Pos.CENTER_LEFT);
    setSpacing(5);
    
    this.font = font;
    this.textColor = textColor; // can be null
    this.bgColor = bgColor; // can be null
    // The font must be assigned before this line, because fontLabelText reads it.
    this.fontLabel = new Label(fontLabelText());
    this.fontLabel.setAlignment(Pos.CENTER);
    this.fontLabel.setTextFill(Color.BLACK);
    this.fontLabel.setTextAlignment(TextAlignment.CENTER);
    this.fontLabel.setMinWidth(150);
    this.fontLabel.setMinHeight(26);
    this.fontLabel.setPrefWidth(150);
    UIUtil.setBackgroundColor(fontLabel, Color.WHITE);

    this.textColorSwatch = new Label("");
    this.textColorSwatch.setBackground(createBackground(this.textColor));
    this.textColorSwatch.setMinSize(22, 22);
    this.textColorSwatch.setPrefSize(22, 22);
    
    this.bgColorSwatch = new Label("");
    // A null background swatch uses the color derived from the text color, but refreshChildren
    // hides it while bgColor is null.
    this.bgColorSwatch.setBackground(createBackground(bgColor == null ? Util.getTextColor(textColor) : bgColor));
    this.bgColorSwatch.setMinSize(22, 22);
    this.bgColorSwatch.setPrefSize(22, 22);

    this.editButton = createIconButton(Icon.PENCIL, e-> {
      // Launch the font chooser
      var dialog = new FontChooserDialog(UIUtil.getActiveStage(), this.font, this.textColor, showTextColorSwatch, this.bgColor, showBgColorSwatch);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      // Returns without updating or notifying when the font and both colors match what the dialog
      // returns.
      if (Util.compare(this.font, dialog.getFont()) && Util.compare(this.textColor, dialog.getOwner2()) && Util.compare(this.bgColor, dialog.getFillColor())) return; // Nothing changed

      // A color that was null (the default) stays null when the dialog returns the starting value
      // it offers. For example, a null text color opens the picker at black, and an unchanged
      // black result keeps it null; likewise for a white fill.
      boolean defaultTextColor = (this.textColor == null); // If text colors deleted, keep it as the default
      boolean defaultBgColor = (this.bgColor == null); // If bg colors deleted, keep it as the default
      
      this.font = dialog.getFont();
      this.textColor = dialog.getOwner2();
      if (defaultTextColor && Util.compare(this.textColor, Color.BLACK)) this.textColor = null; 
      this.bgColor = dialog.getFillColor();
      if (defaultBgColor && Util.compare(this.bgColor, Color.WHITE)) this.bgColor = null; 

      // Swatch visibility depends on whether a color is null, so the children are only rebuilt
      // when a color moves between default and set.
      if (defaultTextColor != (this.textColor == null) || defaultBgColor != (this.bgColor == null)) refreshChildren();
      updateLabels();
      changeNotifier.fireChanged();
    });
    
    this.enabledBox = createCheckBox("LBL_ENABLED", enabled);
    // Toggling the box enables or disables the edit button and is reported as a change, including
    // when setEnabled or setFontInfo flips it.
    this.enabledBox.selectedProperty().addListener((a,o,n)-> {
      refreshEnabledState();
      changeNotifier.fireChanged();
    });
     
    // Adds a 5-pixel left gap between the font label and the text swatch.
    setMargin(textColorSwatch, createInsets(0, 0, 0, 5));
    refreshChildren();

    // Disabling the whole panel must also disable the checkbox and the edit button.
    disableProperty().addListener((a,o,n)-> refreshEnabledState());
  }
  
  /**
   * Rebuilds the child list in a fixed order: label, text swatch, background swatch, edit button,
   * then the enabled box. Each optional child appears only when its flag is set and, for swatches,
   * its color is non-null.
   */
  private void refreshChildren()
  {
    getChildren().setAll(fontLabel);
    if (showTextColorSwatch && textColor != null) getChildren().add(textColorSwatch);
    if (showBgColorSwatch && bgColor != null) getChildren().add(bgColorSwatch);
    getChildren().add(editButton);
    if (showEnabledBox) getChildren().add(enabledBox);
    updateLabels();
  }
  
  public void setShowTextColorSwatch(boolean show) { showTextColorSwatch = show; refreshChildren(); }
  public boolean isShowTextColorSwatch() { return showTextColorSwatch; }
  public void setShowBgColorSwatch(boolean show) { showBgColorSwatch = show; refreshChildren(); }
  public boolean isShowBgColorSwatch() { return showBgColorSwatch; }
  /**
   * The enabled state is refreshed as well, because the edit button's disable state depends on the
   * checkbox.
   */
  public void setShowEnabledBox(boolean show) { showEnabledBox = show; refreshChildren(); refreshEnabledState();}
  public boolean isShowEnabledBox() { return showEnabledBox; }
  public void setEnabledText(String label) { enabledBox.setText(label); }

  /** Update the label to display the correct Font, Size and deal with overflow */
  private void updateLabels()
  {
    fontLabel.setFont(UIUtil.toFxFont(font));
    fontLabel.setText(fontLabelText());
    fontLabel.setStyle(UIUtil.isUnderline(font) ? "-fx-underline:true;" : "-fx-underline:false;");
    // Swatches with a null color are hidden, so their old background is left as it is.
    if (textColor != null) textColorSwatch.setBackground(createBackground(textColor));
    if (bgColor != null) bgColorSwatch.setBackground(createBackground(bgColor));
  }

  /** @return the text label for the current font */
  private String fontLabelText()
  {
    // Names longer than 15 characters are cut, so "Courier New Bold Italic" shows as "Courier New
    // Bol", followed by ";" and the size formatted to 1 decimal place.
    String name = font.getName();
    if (name.length() > 15) name = name.substring(0, 15);
    return name + ";" + Util.formatDouble(font.getSize2D(), 1);
  }

  /** @return The currently selected font */
  public Font getFont() { return font; }

  /** 
   * Sets the currently selected font.
   * @param font The font to select
   */
  public void setFont(Font font) 
  { 
    this.font = font; 
    updateLabels(); 
    refreshChildren();
  }
  
  /**
   * Values are taken as given, without filling from defaultInfo. Changing the enabled box here
   * fires a change notification through its listener.
   */
  public void setFontInfo(FontInfo fi)
  {
    this.font = fi.getFont();
    bgColor =  UIUtil.toFxColor(fi.getBgColor());
    textColor =  UIUtil.toFxColor(fi.getColor());
    enabledBox.setSelected(fi.isEnabled());
    updateLabels();
    refreshChildren();  
  }
  
  /**
   * With defaults present, any value equal to its default becomes null. For example, a text color
   * equal to the default color is returned as null, so stored info falls back to the default.
   */
  public FontInfo getFontInfo()
  {
    Font font = this.font;
    java.awt.Color color = getTextColorAwt();
    java.awt.Color bgColor = getBgColorAwt();
    if (defaultInfo != null) {
      if (Util.compare(defaultInfo.getFont(), font)) font = null;
      if (Util.compare(defaultInfo.getColor(), color)) color = null;
      if (Util.compare(defaultInfo.getBgColor(), bgColor)) bgColor = null;
    }
    return new FontInfo(font, color, bgColor, isEnabled());
  }

  /** @return The currently selected color */
  public Color getTextColor() { return textColor; }
  public java.awt.Color getTextColorAwt() { return UIUtil.toAwtColor(textColor); }

  public void setTextColor2(Color color) 
  { 
    this.textColor = color; 
    updateLabels();
    refreshChildren();
  }
  public void setTextColor(java.awt.Color color) { setTextColor2(UIUtil.toFxColor(color)); }
  
  /** @return The currently selected bg color */
  public Color getBgColor() { return bgColor; }  
  public java.awt.Color getBgColorAwt() { return UIUtil.toAwtColor(bgColor); }

  public void setBgColor(Color color) 
  { 
    this.bgColor = color; 
    updateLabels(); 
    refreshChildren();
  }
  public void setBgColor(java.awt.Color color) { setBgColor(UIUtil.toFxColor(color)); }
  
  public void setEnabled(boolean enabled) { enabledBox.setSelected(enabled); refreshEnabledState(); }
  public boolean isEnabled() { return enabledBox.isSelected(); }


  /**
   * Add a {@link ChangeListener2} to be notified when the selected font or color changed
   * @param listener The change listener to add
   */
  public void addChangeListener(ChangeListener2 listener)
  {
    changeNotifier.addListener(listener);
  }

  /**
   * Remove a {@link ChangeListener2} being notified of font or color change
   * @param listener The change listener to remove
   */
  public void removeChangeListener(ChangeListener2 listener)
  {
    changeNotifier.removeListener(listener);
  }
  
  /** refresh enabled state */
  @Override
  public void refreshEnabledState()
  { 
    // The edit button is disabled whenever the box is unchecked, even while the box itself is
    // hidden.
    enabledBox.setDisable(isDisable());
    editButton.setDisable(!enabledBox.isSelected() || isDisable());
  }
}
