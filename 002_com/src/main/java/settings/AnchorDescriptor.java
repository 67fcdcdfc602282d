package settings;

import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

/**
 * Descriptor of an AnchorValue: a figure's anchor or label offset, set by dragging the figure
 * rather than from a control, so it is added as an invisible setting.
 */
public class AnchorDescriptor extends SettingDescriptor {

  public AnchorDescriptor(String key, String label, AnchorValue defaultValue) {
    super(key, label, defaultValue);
  }

  @Override
  public Object fromJson(Object json) {
    return AnchorValue.parse(json, (AnchorValue) getDefaultValue());
  }
}
