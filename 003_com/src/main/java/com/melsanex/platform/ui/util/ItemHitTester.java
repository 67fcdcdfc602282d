/*
 * Checks whether the pointer position mx, my meets a test against a tool item.
 */
package com.melsanex.platform.ui.util;

interface ItemHitTester {
    boolean doCheck(ToolItem item, double mx, double my);
}
