/*
 * Exposes MWJsonUtil methods through an instance; the constructor ignores its argument.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.MWJsonUtil;

class PageOwnerBinding implements MWJsonUtil {
  PageOwnerBinding(DataSettingsDefinition definition) {}
}
