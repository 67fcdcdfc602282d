package com.melsanex.platform.common;

/**
 * Interface that listeners to the Config options must implement.
 */
public interface ConfigListener {
	/**
	 * Called after the given config option has changed.
	 */
	void updated(Enums.ConfigOption opt);
}
