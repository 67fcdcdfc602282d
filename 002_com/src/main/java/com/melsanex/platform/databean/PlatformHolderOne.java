package com.melsanex.platform.databean;

import com.melsanex.platform.common.MWJsonUtil;

/**
 * Reads the instruments of a stored watch list.
 */
class PlatformHolderOne
implements MWJsonUtil {
  /** The instrument a stored ticker key names, or null when none is known. */
  MWInstrument resolveTicker(String key) { return parseInstrument(key); }
}
