/*
 * Forwards connection progress messages to the console's status line, ignoring the progress
 * fraction.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.ui.component.ProgressListener;

import java.util.Objects;

class ConsoleProgressListener implements ProgressListener {
	final Console console;

	ConsoleProgressListener(Console console) {
		this.console = Objects.requireNonNull(console);
	}

	@Override
	public void setMessageProgress(String msg, double progress) {
		console.setStatus(msg);
	}
}
