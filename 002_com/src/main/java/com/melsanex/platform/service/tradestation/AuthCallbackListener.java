/*
 * Serves one HTTP request on a local port to capture the code and state query values of an
 * authorization redirect. The constructor binds the socket so the port is known before run starts.
 * run, on its own thread, accepts one connection, parses the GET line, answers with a short HTML
 * page and closes both sockets. It then wakes every thread waiting on the shared lock, which can
 * read getSessionCode and getState; stop closes the socket early to end a blocked accept.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class AuthCallbackListener implements Runnable {
  public AuthCallbackListener(Object lock) throws IOException {
    // Port 0 lets the system pick any free port, which getPort then reports.
    serverSocket = new ServerSocket(0);
    this.lock = lock;
  }

  public int getPort() {
    return serverSocket.getLocalPort();
  }

  public String getSessionCode() {
    return sessionCode;
  }

  public String getState() {
    return state;
  }

  public void stop() {
    stopped = true;
    try {
      serverSocket.close();
    }
    catch (IOException e) { }
  }

  /** Wait for the initial callback from the auth server. */
  @Override
  public void run() {
    try {
      Socket clientSocket = serverSocket.accept();
      PrintWriter out = new PrintWriter(clientSocket.getOutputStream(), true);
      BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
      // Cleared first so that a request without a code leaves both values null and the failure
      // page is sent.
      sessionCode = null;
      state = null;
      String line = null;
      while ((line = in.readLine())!=null) {
        if (line.startsWith("GET")) {
          int idx = line.indexOf("code=");
          if (idx < 0) idx = line.indexOf("CODE=");
          if (idx < 0) {
            Util.log.warning("HttpListener::run() unexpected GET line <"+line+">");
            continue;
          }
          else idx += 5;
          // A value ends at the next '&' or, for the last parameter, at " HTTP/"; for "GET
          // /?code=abc&state=xyz HTTP/1.1" this gives code "abc" and state "xyz".
          int eidx = line.indexOf('&', idx);
          if (eidx < 0) eidx = line.indexOf(" HTTP/");
          sessionCode = line.substring(idx, eidx);

          idx = line.indexOf("state=");
          if (idx < 0) idx = line.indexOf("STATE=");
          if (idx > 0) {
            idx += 6;
            eidx = line.indexOf('&', idx);
            if (eidx < 0) eidx = line.indexOf(" HTTP/");
            state = line.substring(idx, eidx);
          }
        }
        // Reading stops at the blank line that ends the headers, or at a Connection header, so the
        // reply is sent without waiting for more input.
        if (line.trim().equals("") || line.startsWith("Connection")) break;
      }
      out.print("HTTP/1.0 200 OK\r\n");
      out.print("Content-type: text/html\r\n");
      out.print("\r\n");
      String msg;
      if (Util.isEmpty(sessionCode)) {
        msg = "<html><body>"
            + "<h2>TradeStation Login Failed</h2>"
            + "<p>Unable to obtain session code.  Please try to login again.</p>"
            + "<p>Please close this browser window."
            + "</body></html>";
      }
      else {
        msg = "<html><body>"
            + "<h2>TradeStation Login Successful</h2>"
            + "<p>You have successfully logged into TradeStation&#0153; from MelsaNex&#0153;.</p>"
            + "<p>Please close this browser window."
            + "</body></html>";
      }
      out.println(msg);
      out.flush();
      clientSocket.close();
      serverSocket.close();
    }
    catch (Exception e) {
      // After stop, the failure caused by closing the socket under accept is expected and is not
      // printed.
      if (!stopped) e.printStackTrace();
    }
    finally {
      if (!stopped) {
        try { serverSocket.close(); } catch (Exception e) { }
      }
      // Runs on every exit path, so a waiter is released on success, failure or stop.
      synchronized(lock) {
        lock.notifyAll();
      }
    }
  }

  private ServerSocket serverSocket;
  private boolean stopped = false;
  private Object lock;
  private String sessionCode;
  private String state;
}
