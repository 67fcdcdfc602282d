package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.LineInfo;

import settings.EnumSettingDescriptor;
import settings.EnumValue;
import settings.LineSetting;

/** The setting descriptors VolumeImprint declares beyond the standard SDK ones. */
class ImprintDescriptors
{
  /** A drop-down of an enum's constants, optionally with an enable box beside it. */
  static class AlignDescriptor extends EnumSettingDescriptor
  {
    AlignDescriptor(String key, String label, Enum defaultValue)
    {
      super(key, label, defaultValue);
    }

    AlignDescriptor(String key, String label, EnumValueSetting defaultValue, boolean supportsDisable)
    {
      super(key, label, defaultValue, supportsDisable);
    }
  }

  /** An enum constant with an enabled flag, stored as the value of an AlignDescriptor. */
  static class EnumValueSetting extends EnumValue
  {
    EnumValueSetting(Enum value, boolean enabled)
    {
      super(value, enabled);
    }
  }

  /** A line (colour, width, dash) that can be switched off; its label key is localized. */
  static class LineDescriptor extends LineSetting
  {
    LineDescriptor(String key, String label, LineInfo defaultValue, boolean supportsDisable)
    {
      super(key, label, defaultValue, true, false, supportsDisable);
    }
  }
}
