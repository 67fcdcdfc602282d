/*
 * Declares an empty class implementing JsonUtils; it adds no members.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.util.JsonUtils;

class UtilStubC implements JsonUtils
{
}
