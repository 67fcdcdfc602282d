package com.melsanex.platform.databean;

import java.util.Objects;

import com.melsanex.common.util.JSONSerializable;

class ColorMapHolder implements JSONSerializable
{
  /**
   * Rejects a null map with NullPointerException; the map itself is not stored.
   */
  ColorMapHolder(ColorMap _obj) {  Objects.requireNonNull(_obj);  }
}
