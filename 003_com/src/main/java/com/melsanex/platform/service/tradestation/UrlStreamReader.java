package com.melsanex.platform.service.tradestation;

import com.melsanex.common.CommonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

class UrlStreamReader {
  final TSV3Delegate delegate;
  TSV3Delegate.StreamActionType actionType;
  volatile HttpURLConnection connection;
  Thread readerThread;
  String url;
  boolean stopped;
  int errorCount;
  String acctId;

  UrlStreamReader(TSV3Delegate delegate, String url, TSV3Delegate.StreamActionType actionType) {
    this.delegate = Objects.requireNonNull(delegate);
    stopped = false;
    errorCount = 0;
    this.url = url;
    this.actionType = actionType;
  }

  /**
   * Resets the stop flag and error budget so a manual restart gets a fresh five retries.
   */
  void restart() throws IOException, URISyntaxException {
    disconnect();
    stopped = false;
    errorCount = 0;
    connect();
  }

  private void connect() throws IOException, URISyntaxException {
    HttpURLConnection con = (HttpURLConnection) CommonUtil.toUrl(url).openConnection();

    con.setReadTimeout(30000);
    con.setRequestMethod("GET");
    con.setConnectTimeout(30000);
    Map<String, String> headers = delegate.getHeaders();
    for (String h : headers.keySet())
      con.setRequestProperty(h, headers.get(h));
    int responseCode = con.getResponseCode();
    // On a non-200 response no reader thread starts and connection stays as it was, so nothing is
    // streamed; a reconnecting reader sees this and tries again.
    if (responseCode != 200) {
      CommonUtil.logger.warning("URLReader::doStart() unable to start streamer.  Response code: " + responseCode + " url: " + url);
      return;
    }
    CommonUtil.logger.warning("URLReader::doStart() started connection successfully. " + url);
    BufferedReader in = new BufferedReader(new InputStreamReader((InputStream) con.getContent()));
    this.connection = con;
    readerThread = new Thread(() -> readStream(in));
    readerThread.start();
  }

  void disconnect() {
    if (connection == null) return;
    try {
      // Set first so the reader loop and its exception handler see the stop and do not reconnect.
      stopped = true;
      connection.disconnect();
      readerThread.interrupt();
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.connection = null;
    readerThread = null;
  }

  void readStream(BufferedReader in) {
    HttpURLConnection con = connection;
    try {
      String tmpStr = "";
      int tmpCounter = 0;
      while (!stopped) {
        String str = in.readLine();
        // Lines of four characters or fewer are dropped as keep-alive filler. The end of stream
        // is treated as a read error.
        if (str == null) throw new IOException("URLReader::read() end of stream " + url);
        if (CommonUtil.isEmpty(str) || str.length() <= 4) continue;
        tmpStr += str; // Collects json that is split over several lines
        try {
          JSONObject json = new JSONObject(tmpStr);
          if (!json.has("Heartbeat")) {
            delegate.streamQueue.offer(new StreamEvent(actionType, json, acctId));
          }
        } catch (JSONException e) {
          // Try again with the next line appended
          if (tmpCounter <= 4) {
            tmpCounter++;
            continue;
          }
        }
        if (tmpCounter > 0 && !CommonUtil.isEmpty(tmpStr))
          System.err.println("URLReader::read() bad json: " + tmpStr);
        tmpStr = "";
        tmpCounter = 0;
      }
    } catch (Exception e) {
      // A reader replaced by a newer connection stops without reconnecting.
      if (connection != con) return;
      // Up to five reconnects per reader, a failed one counting as one; restart() resets the
      // count. After that, an exception while the service is connected disconnects the whole
      // delegate.
      while (!stopped && errorCount < 5) {
        errorCount++;
        CommonUtil.logger.warning("URLReader::read() exception reading line (error count: " + errorCount + ") message: " + e.getMessage() + " " + url);
        try {
          connect();
          if (connection == con) throw new IOException("URLReader::read() reconnect did not start a reader " + url);
          // A reconnect may have missed updates, so orders, trade history and positions are
          // reloaded to resync.
          if (url.indexOf("/orders") > 0) { // Refresh the order status and trade history after reconnecting
            CommonUtil.logger.warning("URLReader::read() reconnected refreshing orders and trade history");
            delegate.service.refreshOrders();
            delegate.service.refreshTradeHistory();
          }
          else if (url.indexOf("/positions") > 0) { // Refresh the positions after reconnecting
            CommonUtil.logger.warning("URLReader::read() reconnected refreshing positions");
            delegate.service.refreshPositions();
          }
          return;
        } catch (Exception e1) {
          e1.printStackTrace();
          // Only a reconnect that failed is tried again, not a refresh after a new stream started.
          if (connection != con) return;
        }
      }
      if (!stopped && delegate.service.isConnected()) {
        CommonUtil.logger.warning("URLReader::read() exception reading line (error count: " + errorCount + ") message: " + e.getMessage() + " disconnecting " + url);
        delegate.disconnect();
        delegate.service.onDisconnected();
      }
    }
  }


}
