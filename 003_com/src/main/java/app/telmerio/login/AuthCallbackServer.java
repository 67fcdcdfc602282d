/*
 * Waits on a loopback socket for one browser redirect and pulls the accesscode query value out of
 * its GET line. It then answers with a success page and wakes every thread waiting on the shared
 * lock. A caller reads getPort() to build the redirect address, runs run() on a thread and waits
 * on the lock before reading getAccessCode(). close() shuts the socket early and keeps the
 * resulting error from being printed.
 */
package app.telmerio.login;

import com.melsanex.platform.common.Messages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class AuthCallbackServer implements Runnable {

  public AuthCallbackServer(Object lock) throws IOException {
    // Port 0 lets the system pick a free port, and binding to loopback keeps the listener off
    // other interfaces. A backlog of 0 selects the default backlog.
    serverSocket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
    this.lock = lock;
  }

  public AuthCallbackServer(Object lock, int port) throws IOException {
    serverSocket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
    this.lock = lock;
  }

  public int getPort() {
    return serverSocket.getLocalPort();
  }

  public String getAccessCode() {
    return accessCode;
  }

  /**
   * Setting closed first keeps run() from printing the exception that accept() throws once the
   * socket is closed.
   */
  public void close() {
    closed = true;
    try {serverSocket.close();} catch(IOException e) {}
  }

  @Override
  public void run() {
    try {
      // Only one connection is handled, and the server socket is closed after it.
      Socket socket = serverSocket.accept();

      OutputStream raw = socket.getOutputStream();
      PrintWriter out = new PrintWriter(raw, true);
      InputStream in = socket.getInputStream();
      BufferedReader br = new BufferedReader(new InputStreamReader(in));

      String line = null;
      accessCode = null;
      while (true) {
        line = br.readLine();
        if (line != null && line.startsWith("GET")) {
          int ind = line.indexOf("accesscode=");
          // Move past the whole "accesscode=" key. If the key is absent, no code is taken from this line.
          if (ind >= 0) {
            ind+="accesscode=".length();

            // Takes the text up to the protocol part of the request line. For example, "GET
            // /?accesscode=ab12 HTTP/1.1" yields "ab12".
            int lastInd = line.indexOf(" HTTP/");
            accessCode = line.substring(ind, lastInd);
          }
        }

        // Respond once the request headers end or the stream closes
        if (line == null || line.trim().equals("") || line.startsWith("Connection")) {

          out.print("HTTP/1.0 200 OK\r\n");
          out.print("Content-type: text/html\r\n");
          out.print("\r\n");
          out.println(Messages.getString("MSG_TELMERIO_LOGIN_SUCCESS"));
          out.flush();
          socket.close();
          serverSocket.close();
          break;
        }
      }

    } catch(Exception e) {
      if (!closed) e.printStackTrace();
    } finally {
      if (!closed) try {serverSocket.close();} catch(Exception e) {}
      // Notifies in finally so that waiters wake even when accept or reading fails. In that case
      // getAccessCode() returns null.
      synchronized(lock) {
        lock.notifyAll();
      }
    }
  }

  private boolean closed = false;
  private ServerSocket serverSocket;
  private Object lock;
  private String accessCode;

}
