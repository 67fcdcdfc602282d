package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

/**
 * Marker type with no members of its own.
 */
class BasicSerializable implements JSONSerializable
{
}
