package com.melsanex.platform.databean;

import com.melsanex.common.util.JSONSerializable;

/**
 * Declares the JSON serializable contract but adds no members.
 */
class JsonContentMatcher implements JSONSerializable
{
}
