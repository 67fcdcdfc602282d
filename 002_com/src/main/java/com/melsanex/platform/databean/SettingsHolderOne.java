package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Writes the templates as one JSON array.
 */
class SettingsHolderOne
implements JSONSerializable {
  String writeAll(List items) { return collectionToJsonArray(items); }
}
