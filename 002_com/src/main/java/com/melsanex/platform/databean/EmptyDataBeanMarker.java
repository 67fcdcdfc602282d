package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

/**
 * An implementation with no fields, so it serializes with no content.
 */
class EmptyDataBeanMarker implements JSONSerializable {
}
