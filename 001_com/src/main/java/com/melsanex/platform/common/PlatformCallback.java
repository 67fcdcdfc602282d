/*
 * Package-private class that implements JsonUtils and adds no members.
 */
package com.melsanex.platform.common;

import com.melsanex.common.util.JsonUtils;

class PlatformCallback implements JsonUtils {
}
