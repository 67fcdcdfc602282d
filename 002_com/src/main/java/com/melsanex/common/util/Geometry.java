package com.melsanex.common.util;

/**
 * The name some callers use for GeometryUtil, reached as Geometry.pointAtX(...) and so on.
 */
public class Geometry extends GeometryUtil {
}
