/*
 * Declares no members of its own; it only implements MWJsonUtil.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.MWJsonUtil;

class JsonUtilImpl implements MWJsonUtil
{
}
