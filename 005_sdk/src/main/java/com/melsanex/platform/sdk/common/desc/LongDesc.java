package com.melsanex.platform.sdk.common.desc;

import app.info.LongInfo;

/** Descriptor of a long setting; its default value is a LongInfo, which SettingsBase.getLong unwraps. */
public class LongDesc extends SettingDescriptor
{
  public LongDesc(String id, String label, LongInfo defaultValue)
  {
    super(id, label, defaultValue);
  }
}
