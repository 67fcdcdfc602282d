/*
 * Describes a setting whose value is an EnumValue, chosen from a given array of constants and
 * edited through EnumSettingEditor. Every constructor ends up storing a converter that turns text
 * into a constant through fromString3. fromJson uses that converter through EnumValue.parse.
 * ComboFilterDependency uses it to build display text for combo items. Callers can replace it
 * through setConverter.
 */
package settings;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.ItemMeta;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.settings.ui.EnumSettingEditor;

import java.util.List;

import javafx.scene.Node;

public class EnumSettingDescriptor extends SettingDescriptor {

  /**
   * The constants offered by the editor; this may be a subset of the enum.
   */
  private Enum[] constants;
  private EnumStringConverter converter;

  // Matches a constant by its short code first, then falls back to the constant name
  public static Enum fromString3(Class cls, String str) {
    try {
      try {
        Enum[] consts = (Enum[]) cls.getEnumConstants();
        for (Enum en : consts) {
          // Constants implementing ItemMeta give their short code directly; others are read
          // through the reflective "shortCode" property.
          if ((en instanceof ItemMeta)) {
            ItemMeta im = (ItemMeta) en;
            if (Util.compare(str, im.getShortCode())) {
              return en;
            }
          } else if (Util.compare(str, Util.getPropertyValue(en, "shortCode"))) {
            return en;
          }
        }
      } catch (Exception ex) {}
      return Enum.valueOf(cls, str);
    } catch (Exception e) {
      // Unknown or null text ends here and the method returns null.
      Util.log.warning("EnumDesc::fromString() error decoding enum: " + str + " type: " + cls + " error: " + e.getMessage());
    }
    return null;
  }

  public EnumSettingDescriptor(String key, String label, Enum defaultValue) {
    this(key, label, defaultValue, false);
  }

  public EnumSettingDescriptor(String key, String label, Enum defaultValue, boolean supportsDisable) {
    // defaultValue must be non-null here, since its class supplies the constants.
    this(key, label, defaultValue, (Enum[]) defaultValue.getDeclaringClass().getEnumConstants(), supportsDisable);
  }

  public EnumSettingDescriptor(String key, String label, Enum defaultValue, Enum[] constants) {
    this(key, label, defaultValue, constants, false);
  }

  public EnumSettingDescriptor(String key, String label, Enum defaultValue, List<? extends Enum> constants) {
    // The list is copied into an array.
    this(key, label, defaultValue, constants.toArray(new Enum[0]), false);
  }

  public EnumSettingDescriptor(String key, String label, Enum defaultValue, Enum[] constants, boolean supportsDisable) {
    super(key, label, new EnumValue(defaultValue));
    // The enum class is taken from constants[0] on each conversion, not from the default. The
    // default may therefore be null, as createEnum does, but conversion needs a non-empty array.
    this.converter = (s -> fromString3(constants[0].getDeclaringClass(), s));
    this.constants = constants;
    setSupportsDisable(supportsDisable);
  }

  public EnumSettingDescriptor(String key, String label, EnumValue defaultValue, boolean supportsDisable) {
    // The default EnumValue must hold a non-null constant, because its class is read both here and
    // on each conversion.
    this(key, label, defaultValue, (s -> fromString3(defaultValue.getValue().getDeclaringClass(), s)), (Enum[]) defaultValue.getValue().getDeclaringClass().getEnumConstants(), supportsDisable);
  }

  public EnumSettingDescriptor(String key, String label, EnumValue defaultValue, Enum[] constants, boolean supportsDisable) {
    this(key, label, defaultValue, (s -> fromString3(defaultValue.getValue().getDeclaringClass(), s)), constants, supportsDisable);
  }

  public EnumSettingDescriptor(String key, String label, EnumValue defaultValue, List<? extends Enum> constants, boolean supportsDisable) {
    this(key, label, defaultValue, constants.toArray(new Enum[0]), supportsDisable);
  }

  /**
   * Shared end point for the EnumValue constructors; it stores the given converter as it is.
   */
  private EnumSettingDescriptor(String key, String label, EnumValue defaultEnum, EnumStringConverter converter, Enum[] constants, boolean supportsDisable) {
    super(key, label, defaultEnum);
    setSupportsDisable(supportsDisable);
    this.converter = converter;
    this.constants = constants;
  }

  public EnumStringConverter getConverter() {
    return converter;
  }

  /**
   * A new converter changes both JSON parsing and the display text built by ComboFilterDependency.
   */
  public void setConverter(EnumStringConverter converter) {
    this.converter = converter;
  }

  public Enum[] getConstants() {
    return constants;
  }

  @Override
  public Node createControl(SettingsBase settings, boolean readOnly) {
    return new EnumSettingEditor(this, settings, readOnly || isReadOnly());
  }

  @Override
  public Object fromJson(Object json) {
    return EnumValue.parse(json, (EnumValue) getDefaultValue(), this.converter);
  }
}
