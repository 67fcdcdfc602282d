package com.melsanex.common.util;

/**
 * The name some callers use for FutureGroup: the replies to a request, collected until the last
 * one arrives.
 */
public class PendingResponses<T> extends FutureGroup<T> {
}
