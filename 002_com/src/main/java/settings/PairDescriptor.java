/*
 * The primary and secondary flags tell the editor which parts of the FontSetting to offer, and
 * text is extra text passed to it. Shorter constructors derive those flags from which parts of the
 * default are non-null, and they pass empty text.
 */
package settings;

import app.settings.ui.FontEditor;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.scene.Node;

/**
 * Descriptor for a FontSetting with primary and secondary parts, edited through FontEditor.
 */
public class PairDescriptor extends SettingDescriptor {
  /**
   * Set from the constructor argument, or, in the shorter constructors, from whether the default
   * has a primary part.
   */
  private boolean primary;
  private boolean secondary;
  private String text;

  public PairDescriptor(String name, String label, FontSetting defaultValues) {
    // Example: a default with only a primary part gives primary true and secondary false.
    this(name, label, defaultValues, (defaultValues.getPrimary() != null), (defaultValues.getSecondary() != null), "", false);
  }

  public PairDescriptor(String name, String label, FontSetting defaultValues, boolean supportsDisable) {
    this(name, label, defaultValues, (defaultValues.getPrimary() != null), (defaultValues.getSecondary() != null), "", supportsDisable);
  }

  public PairDescriptor(String name, String label, FontSetting defaultValues, boolean primary, boolean supportsDisable) {
    // Here primary is given explicitly, while secondary still follows the default.
    this(name, label, defaultValues, primary, (defaultValues.getSecondary() != null), "", supportsDisable);
  }

  public PairDescriptor(String name, String label, FontSetting defaultValues, boolean primary, boolean secondary, String text, boolean supportsDisable) {
    super(name, label, defaultValues);
    setSupportsDisable(supportsDisable);
    this.primary = primary;
    this.secondary = secondary;
    // The text goes through Util.toString before it is stored.
    this.text = Util.toString(text);
  }

  public boolean isPrimary() {
    return primary;
  }

  public boolean isSecondary() {
    return secondary;
  }

  public String getText() {
    return text;
  }
  
  @Override
  public Node createControl(SettingsBase settings, boolean readOnly) {
    return new FontEditor(this, settings, readOnly || isReadOnly());
  }

  @Override
  public Object fromJson(Object json) {
    // Missing or unreadable JSON falls back to the default FontSetting.
    return FontSetting.parse(json, (FontSetting) getDefaultValue());
  }
}
