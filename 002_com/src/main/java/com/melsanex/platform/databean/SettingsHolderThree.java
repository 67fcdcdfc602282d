package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

/**
 * Empty class; it declares JSONSerializable but adds no members.
 */
class SettingsHolderThree
implements JSONSerializable {
}
