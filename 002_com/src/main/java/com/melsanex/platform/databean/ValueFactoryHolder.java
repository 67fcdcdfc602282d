package com.melsanex.platform.databean;

import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.Settings.ValueFactory;

import java.util.Objects;

/**
 * Rejects a null factory at construction.
 */
class ValueFactoryHolder implements MWJsonUtil
{
  ValueFactoryHolder(final ValueFactory factory) {
    Objects.requireNonNull(factory);
  }

  /** The "name":value pair of a value the factory reads back. */
  String serialize(String name, Object value) {
    return nameValuePair(name, value);
  }
}
