package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

/**
 * Empty marker type; it carries no fields, so it serialises with no content.
 */
class EmptyUtilMarkerM implements JSONSerializable
{
}
