// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

	public enum LogLevel {
		Debug(Level.FINE), Info(Level.INFO), Warning(Level.WARNING), Error(Level.SEVERE);

		final Level level;

		LogLevel(Level level) {
			this.level = level;
		}
	}

	static final Logger LOGGER = Logger.getLogger("com.t4login");

	public static void setLogLevel(LogLevel level) {
		LOGGER.setLevel(level.level);
	}
}
