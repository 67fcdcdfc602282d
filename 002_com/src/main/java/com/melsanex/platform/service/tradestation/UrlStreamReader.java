/*
 * Reads a long-lived HTTP GET stream of JSON messages for one action type and queues each object
 * that is not a heartbeat on the delegate's quoteQueue. restart drops any current connection and
 * opens a new one, and a successful open starts a reader thread that runs readLoop until closed is
 * set. When reading fails, the reader reconnects itself up to five times. After a reconnect it
 * requests a fresh sync of orders and trade history, or of positions, when the URL targets those
 * streams. Past that limit it disconnects the delegate and notifies the service.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.Util;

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
  String url;
  volatile HttpURLConnection connection;
  String accountId;
  Thread readerThread;
  volatile boolean closed;
  /**
   * Counts reconnect attempts since the last restart; at five the reader gives up.
   */
  int errorCount;
  TSV3Delegate.StreamActionType actionType;
  final TSV3Delegate delegate;
  
  UrlStreamReader(TSV3Delegate delegate, String url, TSV3Delegate.StreamActionType actionType) {
    Objects.requireNonNull(delegate);
    this.delegate=delegate;
    closed=false; 
    errorCount=0; 
    this.url=url;
    this.actionType=actionType;
  }
  
  /** drops the current connection (if any) and opens a new one **/
  void restart() throws IOException, URISyntaxException {
    disconnect();
    closed=false; errorCount=0;
    connect();
  }

  private void connect() throws IOException, URISyntaxException {
    HttpURLConnection c=(HttpURLConnection)Util.url(url).openConnection();
    c.setReadTimeout(30000);
    c.setRequestMethod("GET");
    c.setConnectTimeout(30000);
    Map<String,String> headers=delegate.defaultHeaders();
    for(String header: headers.keySet()) c.setRequestProperty(header, headers.get(header));
    int responseCode=c.getResponseCode();
    // On a non-200 response no reader thread starts and the previous connection fields stay as
    // they were; a reconnecting reader sees this and tries again.
    if(responseCode!=HttpURLConnection.HTTP_OK) {
      Util.log.warning("URLReader::doStart() unable to start streamer.  Response code: "+responseCode+" url: "+url);
      return;
    }
    Util.log.warning("URLReader::doStart() started connection successfully. "+url);
    BufferedReader reader=new BufferedReader(new InputStreamReader((InputStream)c.getContent()));
    connection=c;
    readerThread=new Thread(()->readLoop(reader));
    readerThread.start();
  }

  void disconnect() {
    if(connection==null) return;
    try {
      // closed is set before the connection drops, so a reader failing on the closed stream stops
      // instead of reconnecting; once connection is null, the catch in readLoop also returns
      // early.
      closed=true;
      connection.disconnect();
      readerThread.interrupt();
    } catch(Exception ex) { ex.printStackTrace(); }
    connection=null;
    readerThread=null;
  }

  void readLoop(BufferedReader reader) {
    String line, b2="";
    int errors=0;
    // Remembers the connection this reader belongs to, so later code can tell whether a newer
    // connect has replaced it.
    HttpURLConnection c=connection;
    try {
      while(!closed) {
        line=reader.readLine();
        if(line==null) throw new IOException("stream closed by the server");
        // Lines of four characters or fewer are skipped and never joined to the buffer.
        if(Util.isEmpty(line) || line.length()<=4) continue;
        // Text from consecutive lines accumulates until it parses; for an object split over three
        // lines, the first two parses fail and raise errors to 2, then the third succeeds and is
        // queued.
        b2+=line;
        try {
          JSONObject jo=new JSONObject(b2);
          if(!jo.has("Heartbeat")) delegate.quoteQueue.offer(new StreamMessage(actionType, jo, accountId));
        } catch(JSONException ex) {
          // incomplete json: keep the text and append the next line
          if(errors<5) {errors++;continue;} 
        }
        if(errors>0 && !Util.isEmpty(b2)) System.err.println("URLReader::read() bad json: "+b2);
        b2="";
        errors=0;
      }
    } catch(Exception ex) {
      // A reader replaced by a newer connection stops without reconnecting.
      if(connection!=c) return;
      // After five reconnect attempts, or once closed, the reader stops; the whole service is
      // disconnected only if it was still connected. A failed reconnect counts as one attempt.
      while(true) {
      if(closed || errorCount>=5) {
        if(!closed && delegate.service.isConnected()) {
          Util.log.warning("URLReader::read() exception reading line (error count: "+errorCount+") message: "+ex.getMessage()+" disconnecting "+url);
          delegate.disconnect();
          delegate.service.notifyDisconnect();
        }
        return;
      }
      // Starting from zero, five attempts raise errorCount to 5; if the fifth also fails, the next
      // pass stops the reader.
      errorCount++;
      Util.log.warning("URLReader::read() exception reading line (error count: "+errorCount+") message: "+ex.getMessage()+" "+url);
      try {
        connect();
        if(connection==c) throw new IOException("URLReader::read() reconnect did not start a reader "+url);
        if(url.indexOf("/orders")>0) {
          Util.log.warning("URLReader::read() reconnected refreshing orders and trade history");
          delegate.service.requestTradeSync();
          delegate.service.requestTradeHistorySync();
        } else if(url.indexOf("/positions")>0) {
          Util.log.warning("URLReader::read() reconnected refreshing positions");
          delegate.service.requestPositionSync();
        }
        // Returning ends this thread; the new connection has its own reader thread.
        return;
      } catch(Exception ex2) {
        ex2.printStackTrace();
      }
      }
    }
  }
  
}
