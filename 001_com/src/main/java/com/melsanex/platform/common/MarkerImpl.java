package com.melsanex.platform.common;

/**
 * Empty class; it has no members of its own.
 */
class MarkerImpl implements Destroyable {
}
