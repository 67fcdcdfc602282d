package com.melsanex.platform.sdk.common.desc;

/** A descriptor that writes its own setting's value to JSON; SettingsBase.toJson hands such values to it. */
public interface GenericDesc
{
  Object toJson(Object value);
}
