package com.melsanex.platform.common;

import com.melsanex.common.util.Destroyable;

/**
 * Empty class; it has no members of its own.
 */
class MarkerImpl implements Destroyable {
}
