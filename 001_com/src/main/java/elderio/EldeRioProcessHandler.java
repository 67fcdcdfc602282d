/*
 * Runs the connector as a child process and talks to it in text lines. Commands go to its stdin,
 * data lines from stdout go to an EldeRioMessageConsumer, and status words on stderr signal its
 * lifecycle. start2 launches the program through cmd.exe with a data folder under the log
 * directory, starts both readers and the consumer, then waits for READY. connect sends CONNECT and
 * waits on connectSync for the consumer's notify. stop sends QUIT and waits for EXITING before
 * destroying the process.
 */
package elderio;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.Consumer2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

public class EldeRioProcessHandler {
  /**
   * 120,000 ms for connect.
   */
  private static long connectTimeout = 2 * 60 * 1000;
  /**
   * 15,000 ms, used by both start2 and stop.
   */
  private static long waitTimeout = 15 * 1000;

  private Process process;
  private BufferedReader errorReader;
  private BufferedReader outputReader;
  private PrintWriter commandWriter;
  EldeRioService eldeRioService;

  public EldeRioProcessHandler(EldeRioService service) {
    eldeRioService = service;
  }

  @SneakyThrows
  public void start2() {
    stopping = false;
    started = false;
    failed = false;
    File installDir = Workspace.getInstallDir();
    File ibFile = new File(installDir, "EldeRio.exe");
    String ibPath = null;

    try {
      ibPath = ibFile.getCanonicalPath();
      if(!ibFile.exists() ) {
        CommonUtils.logger.warning("MSProcessHandler::start() connector not found: " + ibPath);
        throw new MWException(ErrorMessages.E_MS_CONNECTOR_NOT_FOUND);
      }
      CommonUtils.logger.warning("MSProcessHandler::start() launching cmd line: " + ibPath);

      File dataDir = new File(Workspace.getLogDir(), "EldeRio");
      if (!dataDir.exists()) dataDir.mkdirs();

      ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/C ", "\"" + ibPath + "\"", "\"" + dataDir.getCanonicalPath() + "\"");
      pb.directory(Workspace.getWorkingDir());
      pb.redirectErrorStream();
      process = pb.start();
      errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
      outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      commandWriter = new PrintWriter(new OutputStreamWriter(process.getOutputStream()));

      LocaleSupport.runAsync((Task)this::readInput2);
      LocaleSupport.runAsync((Task)this::readOutput);
      messageConsumer.start();

      // Wait for started message
      if (started) {
        CommonUtils.logger.info("MSProcessHandler::start() started successfully");
        return;
      }
      synchronized (startSync) {
        startSync.wait(waitTimeout);
      }
    }
    catch (MWException e) { throw e; } catch (Exception e) { e.printStackTrace(); }

    if(started) {
      CommonUtils.logger.info("MSProcessHandler::start() started successfully");
    }
    else {
      if (failed) throw new MWException(ErrorMessages.E_MS_START);
      CommonUtils.logger.warning("MSProcessHandler::start() did not start successfully");
      // On failure, the streams, process and consumer from this launch are all shut down before
      // throwing.
      IOUtils.closeQuietly(errorReader);
      IOUtils.closeQuietly(outputReader);
      IOUtils.closeQuietly(commandWriter);
      process.destroy();
      messageConsumer.stop();
      throw new MWException(ErrorMessages.E_MS_START);
    }
  }

  public void stop() {
    // Set before QUIT so that readOutput stops posting lines produced during shutdown.
    stopping = true;
    send("QUIT");

    try  {
      synchronized (stopSync) {
        stopSync.wait(waitTimeout);
      }
      // The process gets a short pause after EXITING, or after the timeout, before it is
      // destroyed.
      Thread.sleep(500);
    } catch (Exception e) { e.printStackTrace(); }

    process.destroy();
    messageConsumer.stop();
  }

  public void connect() throws MWException {
    // Cleared before sending so that an error left from an earlier attempt is not reported.
    errorCode = -1;
    errorMessage = null;
    long start = System.currentTimeMillis();
    synchronized (connectSync) {
      // Sent under the lock, so a reply's notify cannot come before this wait.
      send("CONNECT");
      try {
        connectSync.wait(connectTimeout);
      } catch (Exception e) { e.printStackTrace(); }
    }

    // Checked before the timeout so that an ERROR reply reports its code and text.
    if(!CommonUtils.isNullOrEmpty(errorMessage))
      throw new MWException(ErrorMessages.E_CONNECTION_FAILED, "Error Code: " + errorCode + " " + errorMessage);

    // wait returns silently on timeout, so elapsed time decides, with a 1 s margin. A return at
    // 119,200 ms gives 119,200 + 1,000 ≥ 120,000, which is a timeout, while a reply at 30,000 ms
    // passes.
    if ((System.currentTimeMillis() - start + 1000) >= connectTimeout)
      throw new MWException(ErrorMessages.E_CONNECTION_TIMEOUT);
  }

  public void send(String msg) {
    commandWriter.println(msg);
    // This writer was built without auto-flush, so without this call the command could stay
    // buffered.
    commandWriter.flush();
  }

  private void readInput2() throws IOException {
    CommonUtils.logger.info("MSProcessHandler::readInput() reading input");
    String line;
    // The loop ends at end of stream. Lines other than READY and EXITING are ignored.
    while((line = errorReader.readLine()) != null) {
      if (CommonUtils.matches(line, "READY")) {
        started = true;
        synchronized (startSync) {
          startSync.notifyAll();
        }
      }
      else if (CommonUtils.matches(line, "EXITING")) {
        synchronized (stopSync) {
          stopSync.notifyAll();
        }
      }
    }
  }

  private void readOutput() throws IOException {
    String line;
    while((line = outputReader.readLine()) != null) {
      // Once stopping is set, this thread returns and any remaining output is left unread.
      if (stopping) return;
      messageConsumer.post2(line);
    }
  }

  // Flags
  private boolean stopping = false;
  private boolean started = false;
  private boolean failed = false;

  /**
   * Written by the consumer thread and read by connect after its wait.
   */
  int errorCode = 0;
  String errorMessage = null;

  /**
   * Each lock is a separate String instance, used only for wait and notify between these threads.
   */
  private String startSync = new String("START_SYNC:" + System.currentTimeMillis());
  private String stopSync = new String("STOP_SYNC:" + System.currentTimeMillis());
  String connectSync = new String("CONN_SYNC:" + System.currentTimeMillis());
  private Consumer2 messageConsumer = new EldeRioMessageConsumer(this, "MS Consumer");

}
