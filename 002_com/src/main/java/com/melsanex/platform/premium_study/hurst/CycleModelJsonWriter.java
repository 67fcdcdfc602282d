package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.JSONSerializable;

/**
 * Used by CycleModel.save only to build the "hurst_model" and "models" fields and the final JSON
 * text.
 */
class CycleModelJsonWriter implements JSONSerializable {

  /** The model as a JSON object field; "" when it writes nothing. */
  String writeField(String key, CycleModel model) { return jsonableNameValue(key, model); }

  /** The models held in the list as a JSON array field; "" when there are none. */
  String writeField(String key, FileCacheLock models) { return jsonableCollectionNameValue(key, models.getAll()); }
}
