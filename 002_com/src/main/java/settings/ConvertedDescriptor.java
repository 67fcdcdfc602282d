package settings;

import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

/**
 * Descriptor whose JSON decoding and encoding are supplied from outside.
 */
public class ConvertedDescriptor extends SettingDescriptor {
  private BarCollector jsonReader;
  private ExchangeSelector jsonWriter;

  public ConvertedDescriptor(String key, String label, Object defaultValue) {
    // Default reader returns the JSON unchanged.
    this(key, label, defaultValue, (s -> s));
  }

  public ConvertedDescriptor(String key, String label, Object defaultValue, BarCollector reader) {
    super(key, label, defaultValue);
    this.jsonReader = reader;
    // The conversion is chosen by the type of the default value
    this.jsonWriter = ((v, extra) -> {
      // v is cast to the default's type, so it must share that type.
      if ((defaultValue instanceof Settings)) return ((Settings) v).toJson();
      if ((defaultValue instanceof SettingsBase)) {
        return ((SettingsBase) v).toJson();
      }
      return v;
    });
  }

  public ConvertedDescriptor(String key, String label, Object defaultValue, BarCollector reader, ExchangeSelector writer) {
    super(key, label, defaultValue);
    this.jsonReader = reader;
    this.jsonWriter = writer;
  }

  public Object toJsonValue(Object obj) {
    // The writer receives the default value as its second argument.
    return this.jsonWriter.toJson(obj, getDefaultValue());
  }

  @Override
  public Object fromJson(Object json) {
    return this.jsonReader.fromJson(json);
  }

  /** Turns the JSON value read back into the setting's value. */
  public interface BarCollector {
    Object fromJson(Object json);
  }

  /** Turns the setting's value into its JSON value; extra is the descriptor's default value. */
  public interface ExchangeSelector {
    Object toJson(Object value, Object extra);
  }
}
