package com.melsanex.common.util;

/**
 * The name some callers use for GeometryUtil, reached as LineUtil.pointAtX(...) and so on.
 */
public class LineUtil extends GeometryUtil {
}
