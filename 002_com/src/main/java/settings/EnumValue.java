package settings;

import app.info.EnumInfo;

/**
 * A wrapper for an enum constant used in settings, with an enabled flag. It is the settings
 * library's EnumInfo (so SettingsBase.getEnum unwraps it) read back through an
 * EnumStringConverter.
 */
public class EnumValue extends EnumInfo {

  public EnumValue(Enum value) {
    // A value built without a flag is enabled.
    super(value);
  }

  public EnumValue(Enum value, boolean enabled) {
    super(value, enabled);
  }

  public Enum getValue() {
    return getEnumValue();
  }

  /**
   * Reads a value written by toJson (the constant's short code or name, "null" for none, with
   * "N," in front when disabled); the converter turns the text back into the constant. An empty
   * value gives the default.
   */
  public static EnumValue parse(Object obj, EnumValue def, EnumStringConverter converter) {
    String str = obj == null ? "" : obj.toString();
    if (str.isEmpty()) return def;
    boolean enabled = !str.startsWith("N,");
    if (!enabled) str = str.substring(2);
    if (str.equalsIgnoreCase("null")) return new EnumValue(null, enabled);
    return new EnumValue(converter.from(str), enabled);
  }
}
