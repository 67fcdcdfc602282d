/*
 * Empty package-private class that only declares it implements ChartContext2.
 */
package com.melsanex.platform.common;

class DefaultAction implements ChartContext2 {
}
