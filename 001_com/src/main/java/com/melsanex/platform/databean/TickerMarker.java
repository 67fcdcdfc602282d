/*
 * An empty class whose only role in the code here is to implement JsonUtils.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.util.JsonUtils;

class TickerMarker implements JsonUtils {}
