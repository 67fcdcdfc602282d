/*
 * Describes a setting whose value is an EnumValue holding an Enums.BarType constant. createControl
 * hands the descriptor, the settings and the combined read-only flag to BarTypeSettingRow.
 * fromJson parses stored JSON through EnumValue.parse, with the descriptor's default and a
 * converter that resolves text through fromString2.
 */
package settings;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.settings.ui.BarTypeSettingRow;

import javafx.scene.Node;

public class BarTypeDescriptor extends SettingDescriptor {
  private EnumStringConverter converter;
  
  // Matches a constant by its "shortCode" property first, then falls back to the constant name
  static Enum fromString2(Class cls, String str) {
    try {
      // Any exception in the short-code scan is swallowed, so the lookup still falls through to
      // the name match below.
      try {
        Enum[] consts = (Enum[]) cls.getEnumConstants();
        for (Enum en : consts) {
          if (Util.compare(str, Util.getPropertyValue(en, "shortCode"))) {
            return en;
          }
        }
      }
      catch (Exception ex) {}
      // Enum.valueOf throws for an unknown name or for null text; the outer catch logs a warning
      // and the method returns null.
      return Enum.valueOf(cls, str);
    }
    catch (Exception e) {
      Util.log.warning("EnumDesc::fromString() error decoding enum: " + str + " type: " + cls + " error: " + e.getMessage());
    }
    return null;
  }


  
  public BarTypeDescriptor(String key, String label, EnumValue defaultEnum) {
    this(key, label, defaultEnum, false);
  }

  public BarTypeDescriptor(String key, String label, EnumValue defaultEnum, boolean supportsDisable) {
    super(key, label, defaultEnum);
    setSupportsDisable(supportsDisable);
    // The converter is always bound to Enums.BarType, whatever enum class the default value holds.
    converter = s -> fromString2(Enums.BarType.class, s);
  }

  @Override
  public Node createControl(SettingsBase settings, boolean readOnly) {
    return new BarTypeSettingRow(this, settings, readOnly || isReadOnly());
  }

  @Override
  public Object fromJson(Object json) {
    return EnumValue.parse(json, (EnumValue) getDefaultValue(), converter);
  }


}
