package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

import java.util.List;

/**
 * Writes the defaults entries (their JSON texts) as one JSON array.
 */
class JsonContentMatcher implements JSONSerializable
{
  String toJSONArray(List items) { return collectionToJsonArray(items); }
}
