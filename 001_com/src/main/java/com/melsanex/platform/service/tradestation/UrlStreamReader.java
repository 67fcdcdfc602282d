/*
 * Keeps an HTTP GET streaming connection open on its own reader thread, parses each line (or a run
 * of joined lines) as JSON and queues every non-heartbeat object on the delegate's quoteQueue.
 * restart() or a reconnect sends the delegate's headers and starts a new reader thread only on a
 * 200 reply. When reading fails the reader thread pauses and reconnects, counting errors; at five
 * errors it stops quote, L2 and wallet streams and, for other streams, rebuilds the delegate's
 * connection and restarts the host. stop() nulls the connection, which lets an old reader thread
 * tell it has been replaced or shut down.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.Util;
import com.melsanex.platform.service.tradestation.TSV3Delegate.StreamActionType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Reads json messages from a streaming url and queues them on the delegate
class UrlStreamReader {
  /**
   * Read by the reader loop and set by stop(); the volatile fields are shared between the caller's
   * thread and the reader thread.
   */
  volatile boolean stopped;
  volatile Thread readerThread;
  volatile int errorCount;
  volatile HttpURLConnection connection;
  volatile long lastConnectedTime;
  String accountId, url;
  StreamActionType actionType;
  final TSV3Delegate delegate;

  UrlStreamReader(TSV3Delegate delegate, String url, StreamActionType actionType) {
    this.delegate = delegate;
    stopped = false;
    errorCount = 0;
    lastConnectedTime = 0;
    this.url = url;
    this.actionType = actionType;
  }

  void restart() throws IOException, URISyntaxException {
    stop();
    // stop() leaves stopped true, so it is cleared before connect() or the new reader loop would
    // exit at once.
    stopped = false;
    errorCount = 0;
    connect();
  }

  private void connect() throws IOException, URISyntaxException {
    URLConnection c = Util.toURL(url).openConnection();
    HttpURLConnection hc = (HttpURLConnection)c;
    hc.setReadTimeout(30000);
    hc.setRequestMethod("GET");
    hc.setConnectTimeout(30000);
    Map<String, String> headers = delegate.getHeaders();
    for (String key : headers.keySet())
      hc.setRequestProperty(key, headers.get(key));
    // On a non-200 reply no connection or thread is kept; a reconnecting reader sees this and
    // tries again.
    int responseCode = hc.getResponseCode();
    if (responseCode != 200) {
      Util.LOG.warning("URLReader::doStart() unable to start streamer.  Response code: "+responseCode+" url: "+url);
      return;
    }
    Util.LOG.warning("URLReader::doStart() started connection successfully. "+url);
    BufferedReader rd = new BufferedReader(new InputStreamReader((InputStream)hc.getContent()));
    connection = hc;
    lastConnectedTime = System.currentTimeMillis();
    readerThread = new Thread(() -> read2(rd, hc));
    readerThread.start();
  }

  void stop() {
    if (connection == null) return;
    try {
      stopped = true;
      connection.disconnect();
      readerThread.interrupt();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    connection = null;
    readerThread = null;
  }

  void read2(BufferedReader rd, HttpURLConnection c) {
    boolean isFirstError = false;
    try {
      String archive = "";
      int retries = 0;
      while (!stopped) {
        String msg = rd.readLine();
        if (msg == null) throw new IOException("stream closed by the server");
        // Once per reader, the first line read more than 60 seconds after the last connect resets
        // errorCount, so earlier errors no longer count toward the limit of five.
        if (!isFirstError && System.currentTimeMillis() - lastConnectedTime > 60000) {
          isFirstError = true;
          errorCount = 0;
        }
        if (Util.isEmpty(msg)) continue;
        if (msg.length() <= 4)
          continue;

        // Lines are joined until they form a complete json object, giving up after five tries
        String data = archive + msg;

        try {
          JSONObject json = new JSONObject(data);
          if (!json.has("Heartbeat")) // Ignore Heartbeats
            delegate.quoteQueue.offer(new StreamMessage(actionType, json, accountId));
        }
        catch (JSONException e) {
          // Failures with retries 0 to 4 keep the text and read on, so up to five failed parses
          // are joined; the sixth failure drops the text.
          if (retries <= 4) {
            archive = data;
            retries++;
            continue;
          }
        }
        if (retries > 0 && !Util.isEmpty(data))
          System.err.println("URLReader::read() bad json: " + data);
        archive = "";
        retries = 0;
      }
    }
    catch (Exception e) {
      // ignore, this happens when we force disconnect
      if (connection != c) return;
      // A failed reconnect counts as one more error, so after five the stream is rebuilt or stopped.
      while (true) {
      // With five errors the limit is reached: quote, L2 and wallet streams are stopped, while
      // other streams rebuild the delegate connection only if the host is still connected.
      if (stopped || errorCount >= 5) {
        if (stopped || !(actionType == StreamActionType.QUOTE || actionType == StreamActionType.L2 || actionType == StreamActionType.WALLET)) {
          if (stopped || !delegate.host.isConnectedState()) return;
          Util.LOG.warning("URLReader::read() exception reading line (error count: " + errorCount + ") message: " + e.getMessage() + " disconnecting " + url);
          delegate.createConnection();
          delegate.host.start();
        }
        else {
          Util.LOG.warning("URLReader::read() " + actionType + " stream keeps failing (error count: " + errorCount + ") message: " + e.getMessage() + ", stopping it: " + url);
          stop();
        }
        return;
      }
      errorCount++;
      Util.LOG.warning("URLReader::read() exception reading line (error count: " + errorCount + ") message: " + e.getMessage() + " " + url);
      try {
          // Pause grows 2 s per error up to 10 s: errorCount 1 waits 2000 ms, 3 waits 6000 ms, 5
          // waits 10000 ms.
          Util.sleep(Math.min(errorCount*2000, 10000)); // Pause before reconnect
          if (connection != c || stopped) return;
          connect();
          if (connection == c) throw new IOException("URLReader::read() reconnect did not start a reader " + url);
        // A reconnected orders stream triggers host.enable then disable, a positions stream
        // triggers host.refresh; other streams just continue on the new reader thread.
        if (url.indexOf("/orders") > 0) {
          Util.LOG.warning("URLReader::read() reconnected refreshing orders and trade history");
          delegate.host.enable();
          delegate.host.disable();
        }
        else if (url.indexOf("/positions") > 0) {
          Util.LOG.warning("URLReader::read() reconnected refreshing positions");
          delegate.host.refresh();
        }
        return;
      }
      catch (Exception e2) {
        e2.printStackTrace();
        Util.LOG.warning("URLReader::read() reconnect failed, retrying: " + e2.getMessage() + " " + url);
      }
      }
    }
  }
}
