/*
 * Formats each log record as one line ending in "\r\n": the time from Util.formatHHSSZZZ, the
 * level name, then the record's message as stored, with no parameter substitution.
 */
package com.melsanex.common;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class LogFormatter extends Formatter {
	@Override
	public String format(LogRecord rec) {
			return Util.formatHHSSZZZ(rec.getMillis()) + " " + rec.getLevel().getName() + " " + rec.getMessage() + "\r\n";
	}
}
