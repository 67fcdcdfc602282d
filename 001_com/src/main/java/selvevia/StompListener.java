/*
 * Listens on one socket opened by SelveViaDelegate.connect and shares that call's result holder
 * and latches. Text is buffered and cut at each NUL, so frames split across several messages, or
 * packed into one message, are handled alike. Before the host reports CONNECTED, a failure or
 * close stores its reason and releases both latches so connect stops waiting; after that, it posts
 * a disconnect status action instead. A CONNECTED frame releases the handshake latch, C28 messages
 * are sent back on the stream, and other messages go to the delegate's consumer.
 */
package selvevia;

import app.action.BaseAction;
import app.action.StatusCodeAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.CompositeDataRequest;
import com.melsanex.platform.service.connection.ConnectionState;

import java.util.concurrent.CountDownLatch;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

/**
 * Reassembles STOMP frames, which end with a NUL character, and reports handshake progress through
 * the shared latches and result.
 */
class StompListener extends WebSocketListener {
  StompListener(SelveViaDelegate delegate, CompositeDataRequest result, CountDownLatch hsDone, CountDownLatch authDone) {
    this.result = result;
    this.hsDone = hsDone;
    this.authDone = authDone;
    this.delegate = delegate;
  }
  /**
   * Keeps any partial frame between onMessage calls until its NUL arrives.
   */
  final StringBuilder buf = new StringBuilder();
  final CompositeDataRequest result;
  final CountDownLatch hsDone, authDone;
  final SelveViaDelegate delegate;

  @Override
  public void onFailure(WebSocket ws, Throwable ex, Response r) {
    // The host state separates a dropped live stream from a failed handshake.
    if (((SelveViaDelegate)delegate).host.getState() == ConnectionState.CONNECTED) {
      CommonUtils.LOG.warning("QMDelegate::onFailure() websocket disconnected:  " + ex.getMessage());
      delegate.subscribeEvents(new BaseAction[]{new StatusCodeAction("WebSocket disconnected")});
    } else {
      // Falling back to toString keeps the stored result non-blank, so connect cannot take a null
      // message as success.
      result.setResult(ex.getMessage() != null ? ex.getMessage() : ex.toString());
      hsDone.countDown();
      authDone.countDown();
    }
  }

  @Override
  public void onMessage(WebSocket ws, String text) {
    try {
      buf.append(text);

      int ind;
      while ((ind = buf.indexOf("\0")) >= 0) {
        // pull out a message
        var msg = buf.substring(0, ind);
        buf.delete(0, ind + 1);

        // strip out any leading new lines
        int i = 0;
        while (i < msg.length() && (msg.charAt(i) == '\n' || msg.charAt(i) == '\r')) i++;
        if (i < msg.length())
          handleFrame(msg.substring(i));
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onClosed(WebSocket ws, int i, String s) {
    if (((SelveViaDelegate)delegate).host.getState() == ConnectionState.CONNECTED) {
      CommonUtils.LOG.warning("QMDelegate::onDisconnected() websocket disconnected:  " + s);
      delegate.subscribeEvents(new BaseAction[]{new StatusCodeAction("WebSocket disconnected")});
    } else {
      result.setResult(s);
      hsDone.countDown();
      authDone.countDown();
    }
  }

  /**
   * The command is the first header line. CONNECTED returns before JSON parsing because its body
   * is empty; any other body that fails to parse is printed and dropped.
   */
  void handleFrame(String buf) {
    var msg = splitFrame(buf);
    var cmd = msg[0].split("\n", 2)[0];
    if (CommonUtils.isEqual(cmd, "CONNECTED")) {
      hsDone.countDown(); // connected
      return;
    }

    try {
      var json = new JSONObject(msg[1]);
      var t = json.str("@T");
      switch (t) {
        // C5 is the auth reply: a non-200 code stores the reason, and the auth latch is counted down
        // in either case.
        case "C5" -> {
          if (json.getInt("code") != 200) {
            result.setResult(json.str("reason"));
          }
          authDone.countDown();
        }
        case "C28" -> {
          ((SelveViaDelegate)delegate).webSocket.send("SEND\ndestination:/stream/message\n\n"+json+"\0");
        }
        default -> delegate.messageConsumer.post2(json);
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }



  /**
   * Headers end at the first blank line, e.g. "CONNECTED\nversion:1.1\n\n" gives
   * ["CONNECTED\nversion:1.1", ""]. Without a blank line two empty strings are returned, and
   * handleFrame's JSON parse of the empty body then fails.
   */
  String[] splitFrame(String str) {
    int i = str.indexOf("\n\n");
    if (i < 0) {
      System.out.println("Failed to split message into headers and body");
      return new String[]{"", ""};
    }
    return new String[]{str.substring(0, i), str.substring(i+2)};
  }
}
