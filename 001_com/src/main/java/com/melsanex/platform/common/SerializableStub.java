/*
 * A package-private class that implements JsonUtils and declares no members of its own.
 */
package com.melsanex.platform.common;

import com.melsanex.common.util.JsonUtils;

class SerializableStub implements JsonUtils {

	
}
