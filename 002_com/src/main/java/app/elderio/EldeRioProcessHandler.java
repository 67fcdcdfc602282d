/*
 * Runs the connector executable as a child process and talks to it over its standard streams.
 * start() launches it and waits for READY on the error stream, which readInput() reads, while
 * readOutput() posts every standard-output line to an EldeRioConsumer that interprets the replies.
 * connect() and stop() write commands through send() and block on their own monitors until a
 * reader thread or the consumer notifies them. start() must succeed first, because it creates the
 * writer and both readers.
 */
package app.elderio;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.AsyncConsumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

/**
 * Manages the EldeRio connector process
 */
public class EldeRioProcessHandler {
	public EldeRioProcessHandler(EldeRioDataProvider service) {
		this.service = service;
	}

	/**
	 * Starts the connector process
	 * 1. Locate and execute the EldeRio.exe connection program
	 * 2. Wait for the READY message from the connector.
	 */
	@SneakyThrows
	public void start() {
		stopping = false;
		started = false;
		failed = false;
		File installDir = Workspace.getInstallDir();
		File connector = new File(installDir, "EldeRio.exe");

		try {
			String exe = connector.getCanonicalPath();
			if (!connector.exists()) {
				Util.log.warning("MSProcessHandler::start() connector not found: " + exe);
				throw new MWException(ErrorCodes.E_MS_CONNECTOR_NOT_FOUND);
			}

			Util.log.warning("MSProcessHandler::start() launching cmd line: " + exe);

			File logDir = new File(Workspace.getLogDir(), "EldeRio");
			if (!logDir.exists())
				logDir.mkdirs();

			// The executable path and the log directory are each wrapped in quotes, so paths with
			// spaces stay single arguments to cmd.exe; the log directory is the connector's only
			// argument.
			ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/C ", "\"" + exe + "\"", "\"" + logDir.getCanonicalPath() + "\"");
			pb.directory(Workspace.getWorkingDir());
			pb.redirectErrorStream();
			process = pb.start();
			errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			writer = new PrintWriter(new OutputStreamWriter(process.getOutputStream()));

			// Both streams are drained on separate background threads, so neither pipe fills up
			// and blocks the child.
			Globals.execute(() -> this.readInput());
			Globals.execute(() -> this.readOutput());

			consumer.start();
			// If READY was already seen, the wait is skipped; otherwise it waits up to waitTimeout
			// (15 s) for readInput() to notify startSync.
			if (started) {
				Util.log.info("MSProcessHandler::start() started successfully");
				return;
			} else {
				synchronized (startSync) {
					startSync.wait(waitTimeout);
				}
			}
		} catch (MWException mwe) {
			throw mwe;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (started) {
			Util.log.info("MSProcessHandler::start() started successfully");
			return;
		} else if (failed) {
			throw new MWException(ErrorCodes.E_MS_START);
		} else {
			// No READY arrived within the timeout, so the streams, process and consumer are torn
			// down before throwing.
			Util.log.warning("MSProcessHandler::start() did not start successfully");
			IOUtils.closeQuietly(errorReader);
			IOUtils.closeQuietly(outputReader);
			IOUtils.closeQuietly(writer);
			process.destroy();
			consumer.stop();
			throw new MWException(ErrorCodes.E_MS_START);
		}
	}

	public void stop() {
		// Setting stopping first makes readOutput() stop posting lines. The method then waits up
		// to 15 s for EXITING, and 500 ms more, before killing the process.
		stopping = true;
		send("QUIT");
		try {
			synchronized (stopSync) {
				stopSync.wait(waitTimeout);
			}
			Thread.sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		process.destroy();
		consumer.stop();
	}

	public void connect() throws MWException {
		// minimize multi-threading syncronization problems with the connect
		// routine by resetting these variables here before going async and
		// waiting
		// for the connected message.
		errorCode = -1;
		errorMessage = null;
		long startTime = System.currentTimeMillis();
		synchronized (connectSync) {
			// Sent under the lock, so a reply's notify cannot come before this wait.
			send("CONNECT");
			try {
				connectSync.wait(connectTimeout);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Success is inferred: there is no error message and the wait ended with more than the 1 s
		// grace left. With the 120000 ms timeout, a reply after 3000 ms gives 3000 + 1000 <
		// 120000, so the method returns; a wait that ran 119500 ms gives 120500 and counts as a
		// timeout.
		if (!Util.isEmpty(errorMessage)) {
			throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Error Code: " + errorCode + " " + errorMessage);
		} else if (System.currentTimeMillis() - startTime + 1000 >= connectTimeout) { // 1 second grace
			throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
		}
	}

	public void send(String command) {
		writer.println(command);
		writer.flush();
	}

	@SneakyThrows
	private void readInput() {
		Util.log.info("MSProcessHandler::readInput() reading input");
		// Only READY and EXITING lines on the error stream matter; every other line is read and
		// dropped.
		String msg = errorReader.readLine();
		while (msg != null) {
			if (Util.compareIgnoreCase(msg, "READY")) {
				started = true;
				synchronized (startSync) {
					startSync.notifyAll();
				}
			} else if (Util.compareIgnoreCase(msg, "EXITING")) {
				synchronized (stopSync) {
					stopSync.notifyAll();
				}
			}
			msg = errorReader.readLine();
		}
	}

	/** Read using InputStreamReader */
	@SneakyThrows
	private void readOutput() {
		String msg = outputReader.readLine();
		while (msg != null) {
			if (stopping) return;
			consumer.post2(msg);
			msg = outputReader.readLine();
		}
	}

	private boolean stopping = false;

	private boolean started = false;
	private boolean failed = false;
	EldeRioDataProvider service;

	/** Set from a CONNECT ERROR message if we have an error logging in */
	int errorCode = 0;

	/** Set from a CONNECT ERROR message if we have an error logging in */
	String errorMessage = null;

	private static long connectTimeout = 120000;
	private static long waitTimeout = 15000;

	/**
	 * Each monitor is a new String object, not a literal, so it is a separate lock for each
	 * handler and is never shared through the string pool.
	 */
	private String startSync = new String("START_SYNC:" + System.currentTimeMillis());
	private String stopSync = new String("STOP_SYNC:" + System.currentTimeMillis());
	String connectSync = new String("CONN_SYNC:" + System.currentTimeMillis()); // interthreadsync

	private AsyncConsumer consumer = new EldeRioConsumer(this, "MS Consumer");

	private Process process;
	private BufferedReader errorReader;
	private BufferedReader outputReader;
	private PrintWriter writer;
}
