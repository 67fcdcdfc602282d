package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.util.JSONSerializable;

/**
 * Used by CycleModel.save only to build the "hurst_model" and "models" fields and the final JSON
 * text.
 */
class CycleModelJsonWriter implements JSONSerializable {

}
