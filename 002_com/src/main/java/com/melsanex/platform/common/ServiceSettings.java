package com.melsanex.platform.common;

/**
 * The JSON helpers of {@link ChartContext2} for static code that has no object of its own to call
 * them on.
 */
class ServiceSettings implements ChartContext2 {
}
