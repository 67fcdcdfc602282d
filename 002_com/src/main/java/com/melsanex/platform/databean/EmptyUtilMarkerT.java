package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

/**
 * Empty marker type with no fields or behaviour of its own.
 */
class EmptyUtilMarkerT implements JSONSerializable
{
}
