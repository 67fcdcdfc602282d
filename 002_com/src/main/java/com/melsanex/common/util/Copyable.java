package com.melsanex.common.util;

/**
 * The name some callers use for Destroyable: a Copyable is released with destroy() when its owner
 * is closed.
 */
public interface Copyable extends Destroyable, Cloneable {
}
