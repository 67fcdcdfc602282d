package com.melsanex.platform.service.tradestation;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.UrlEncoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * <p>Listens on a local port for the TradeStation login callback.</p>
 */
public class LoginCallbackListener implements Runnable
{
  private ServerSocket serverSocket;
  private boolean stopped = false;

	private Object lock;
  private String sessionCode;
  private String state;
  private String errorCode;
  private String errorMessage;
  	
  /**
   * Should be called to create and start listening for the redirect event from login.
   * 
   * @param lock Notified when the listener has finished.
   * @param port The local port to listen on.
   * @throws IOException
   */
  public LoginCallbackListener(Object lock, int port) throws IOException {
    // Binding to the loopback address means only processes on this machine can reach the callback;
    // a backlog of 50 queues extra connections while the single accept is handled.
    serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    this.lock = lock;
  }
  
  /**
   * @return The port that we are listening on for the TradeStation login redirect.
   */
  public int getPort() {
    // Returns the actual bound port, which differs from the constructor argument when port 0 asks
    // the system to pick a free one.
    return serverSocket.getLocalPort();
  }
  
  /**
   * @return The session code returned after TradeStation login.  Will be <code>null</code> unless TradeStation
   *         login has been finished and successful.
   */
  public String getSessionCode() {
    return sessionCode;
  }
  
  public String getState() {
    return state;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * Sets the flag before closing so the accept that fails in run() is treated as a deliberate stop
   * and no stack trace is printed.
   */
  public void stop() {
    stopped = true;
    try {serverSocket.close();} catch (IOException e) {}
  }
	  
  /**
   * Handles exactly one connection and then closes the server socket, so a second redirect is
   * never read; waiters on the lock are always notified in finally, on success, error or stop.
   */
  public void run() { 	  
	  try {
              // Listen for a TCP connection request.
            Socket connectionSocket = serverSocket.accept();
            PrintWriter out = new PrintWriter(connectionSocket.getOutputStream(), true);
            BufferedReader br = new BufferedReader( new InputStreamReader( connectionSocket.getInputStream()));
             
            String requestLine = null;
            // Cleared so a caller never sees a code from an earlier run; errorCode and
            // errorMessage are not cleared here.
            sessionCode = null;
            state = null;
            while ((requestLine = br.readLine()) != null) 
            {
              if (requestLine.startsWith("GET")) { // Parse to make sure we have the right request
                    // Check for error
                    int idx = requestLine.indexOf("error=");
                    // Only all-lower or all-upper parameter names are matched, and the search
                    // covers the whole line, so a matching substring elsewhere in the path also
                    // counts.
                    if (idx < 0) idx = requestLine.indexOf("ERROR=");
                    if (idx >= 0) {
                      int start = requestLine.indexOf('=', idx);
                      int end = requestLine.indexOf('&', start);
                      // Without an '&' the value runs up to " HTTP/"; if that is absent as well,
                      // end is -1 and substring throws, which ends the run through the catch.
                      if (end < 0) end = requestLine.indexOf(" HTTP/");
                      errorCode = UrlEncoder.decode(requestLine.substring(start + 1, end));
                      
                      // Check for error message
                      idx = requestLine.indexOf("error_description=");
                      if (idx < 0) idx = requestLine.indexOf("ERROR_DESCRIPTION=");
                      if (idx >= 0) {
                        start = requestLine.indexOf('=', idx);
                        end = requestLine.indexOf('&', start);
                        if (end < 0) end = requestLine.indexOf(" HTTP/");
                        errorMessage = UrlEncoder.decode(requestLine.substring(start + 1, end));
                      }
                    }
                    // Check for session code
                    idx = requestLine.indexOf("code=");
                    if (idx < 0) idx = requestLine.indexOf("CODE=");
                    // A GET without a code is skipped and reading continues, so the response below
                    // then reports a failure.
                    if (idx < 0) {
                      CommonUtil.logger.warning("HttpListener::run() unexpected GET line <" + requestLine + ">");
                      continue;
                    }
                    // Skips the five characters of "code=", e.g. "GET /?code=abc&state=x HTTP/1.1"
                    // yields "abc". Unlike the error values, the code is not URL-decoded.
                    if (idx >= 0) idx += 5;
                    int end = requestLine.indexOf('&', idx);
                    if (end < 0) end = requestLine.indexOf(" HTTP/");
                    sessionCode = requestLine.substring(idx, end);
                    // Check for state
                    idx = requestLine.indexOf("state=");
                    if (idx < 0) idx = requestLine.indexOf("STATE=");
                    // Uses > 0 rather than >= 0; "state=" can never start a request line that
                    // begins with "GET".
                    if (idx > 0) {
                      idx += 6; // To account for state=
                      end = requestLine.indexOf('&', idx);
                      if (end < 0) end = requestLine.indexOf(" HTTP/");
                      state = requestLine.substring(idx, end);
                    }
              }
              
              // The blank line that ends the headers, or a Connection header, stops reading so the
              // response can be sent without waiting for the client to close.
              if (requestLine.trim().equals("") || requestLine.startsWith("Connection")) { 
                // Break on end of request
                break;
              }
            }            
            
            // Send an html response to let the user know their session has been initiated
            out.print("HTTP/1.0 200 OK\r\n");
            out.print("Content-type: text/html\r\n");
            out.print("\r\n");
            // Error text comes from the request and is escaped before being placed in the page.
            if (CommonUtil.isEmpty(sessionCode)) {
              String html = "<html><body><h2>TradeStation Login Failed</h2>";
              if (!CommonUtil.isEmpty(errorCode)) {
                html += "<p><b>Error Code:</b> " + escapeHtml(errorCode) + "</p>";
                if (!CommonUtil.isEmpty(errorMessage)) {
                  html += "<p><b>Error Message:</b> " + escapeHtml(errorMessage) + "</p>";
                }
              }
              html += "<p>Unable to obtain session code.  Please try to login again.</p>" +
                      "<p>Please close this browser window.</body></html>";
              out.println(html);
            }
            else out.println("<html><body><h2>TradeStation Login Successful</h2>" +
                             "<p>You have successfully logged into TradeStation&#0153; from MelsaNex&#0153;.</p>" +
                             "<p>Please close this browser window.</body></html>");
            out.flush();
            
            connectionSocket.close();
            serverSocket.close();
        } catch (Exception e) {
          if (!stopped) e.printStackTrace();
        } finally {
          if (!stopped) {
            try {
              serverSocket.close();
            } catch (Exception e) {}
          }
          synchronized (lock) {
            lock.notifyAll();
          }
        }
  }

  // Escapes text taken from the request before it is written into the html response
  private static String escapeHtml(String text) {
    StringBuilder sb = new StringBuilder(text.length());
    for (char ch : text.toCharArray()) {
      switch (ch) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }
  
}
