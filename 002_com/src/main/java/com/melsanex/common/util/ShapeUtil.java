package com.melsanex.common.util;

/**
 * The name some callers use for GeometryUtil, reached as ShapeUtil.pointAtX(...) and so on.
 */
public class ShapeUtil extends GeometryUtil {
}
