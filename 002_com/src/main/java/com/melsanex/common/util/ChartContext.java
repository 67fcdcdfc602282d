/*
 * Empty implementor that gives mapToJsonString an instance for calling CoordinateArea's default
 * methods.
 */
package com.melsanex.common.util;

class ChartContext implements CoordinateArea {

}
