package com.melsanex.platform.common;

import com.melsanex.common.util.JSONSerializable;

/**
 * Declares JSONSerializable but adds no fields or methods of its own.
 */
class CommonUtilBridge implements JSONSerializable
{
}
