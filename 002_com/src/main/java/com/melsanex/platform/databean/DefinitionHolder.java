package com.melsanex.platform.databean;

import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.Settings.Definition;

import java.util.Objects;
import com.melsanex.platform.sdk.common.ColorInfo;

import org.json.JSONObject;

/**
 * Rejects a null definition at construction.
 */
class DefinitionHolder implements MWJsonUtil
{
  DefinitionHolder(final Definition definition) {
    Objects.requireNonNull(definition);
  }

  /** The ColorInfo setting stored under the name, or null when the object has none. */
  ColorInfo read(JSONObject c, String name) {
    return colorInfoFromJson(c, name);
  }
}
