package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

/**
 * An empty JSONSerializable type with no fields or methods of its own.
 */
class SettingsMarker implements JSONSerializable {}
