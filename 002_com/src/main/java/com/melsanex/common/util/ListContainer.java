package com.melsanex.common.util;

/**
 * The name some callers use for Identifiable: marks an object that has an identity of its own.
 */
public interface ListContainer extends Identifiable {
}
