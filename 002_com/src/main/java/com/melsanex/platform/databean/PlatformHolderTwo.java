/*
 * Declares an empty class that implements MWJsonUtil and adds no members.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.MWJsonUtil;

class PlatformHolderTwo
implements MWJsonUtil {
}
