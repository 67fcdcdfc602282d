package com.melsanex.common.util;

/**
 * The name some callers use for GeometryUtil, reached as GeomUtil.pointAtX(...) and so on.
 */
public class GeomUtil extends GeometryUtil {
}
