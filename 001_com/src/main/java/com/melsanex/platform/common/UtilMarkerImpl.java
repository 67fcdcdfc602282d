/*
 * Declares an empty package-private class that implements JsonUtils.
 */
package com.melsanex.platform.common;

import com.melsanex.common.util.JsonUtils;

class UtilMarkerImpl implements JsonUtils {
}
