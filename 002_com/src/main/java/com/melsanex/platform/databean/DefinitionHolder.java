package com.melsanex.platform.databean;

import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.Settings.Definition;

import java.util.Objects;

/**
 * Rejects a null definition at construction.
 */
class DefinitionHolder implements MWJsonUtil
{
  DefinitionHolder(final Definition definition) {
    Objects.requireNonNull(definition);
  }
}
