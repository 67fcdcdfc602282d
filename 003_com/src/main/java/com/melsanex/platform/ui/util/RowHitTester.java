/*
 * Tests one symbol row against a point and reports whether the row reacted to it.
 */
package com.melsanex.platform.ui.util;

interface RowHitTester
{
  boolean doCheck(SymbolRow row, double x, double y);
}
