package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

/**
 * An empty JSONSerializable type that declares no state of its own.
 */
class SettingsMarkerExtra implements JSONSerializable {}
