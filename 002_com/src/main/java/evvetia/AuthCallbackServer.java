/*
 * Listens on a loopback port for one browser redirect and pulls the code= parameter from its
 * request line. The constructor binds the socket, run() accepts one connection, stores the code,
 * answers with a success page and closes both sockets. Any thread waiting on the shared lock
 * object is notified from the finally block whatever the outcome, and can then read getCode().
 * close() lets another thread abort the accept, and the closed flag keeps that expected failure
 * quiet.
 */
package evvetia;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Messages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class AuthCallbackServer
  implements Runnable
{
  public AuthCallbackServer(Object lock, int port)
    throws IOException
  {
    // Binding to the loopback address means only this machine can connect, and a port of 0 lets
    // the system choose one, which getPort() reports.
    this.server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
    this.lock = lock;
  }

  public int getPort() {
    return this.server.getLocalPort();
  }

  public String getCode() {
    return this.code;
  }

  public void close() {
    this.closed = true;
    try {
      this.server.close();
    }
    catch (IOException ignored) {
    }
  }

  public void run() {
    try {
      Socket socket = this.server.accept();

      PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

      String inputLine = null;
      this.code = null;
      while (true) {
        inputLine = in.readLine();
        if (inputLine != null) {
          if (inputLine.startsWith("GET")) {
            // For example, 'GET /cb?code=abc&state=x HTTP/1.1' gives 'code=abc&state=x', and the
            // loop below keeps only 'abc'.
            String query = inputLine.substring(inputLine.indexOf("code="), inputLine.indexOf(" HTTP/"));
            for (String s : Util.tokenize(query, '&')) {
              if (s.startsWith("code=")) {
                this.code = s.substring(5);
                break;
              }
            }
          }

          // keep reading until the end of the request headers
          if (!(inputLine.trim().equals("")) && !(inputLine.startsWith("Connection"))) {
            continue;
          }
        }

        // This point is reached on the blank line that ends the headers, on a Connection header,
        // or at end of stream, where readLine returned null. The reply is written once and the
        // loop ends.
        out.print("HTTP/1.0 200 OK\r\n");
        out.print("Content-type: text/html\r\n");
        out.print("\r\n");
        out.println(Messages.format("MSG_EVVETIA_LOGIN_SUCCESS"));
        out.flush();
        socket.close();
        this.server.close();
        break;
      }
    }
    catch (Exception e) {
      if (!this.closed)
        e.printStackTrace();
    }
    finally
    {
      if (!this.closed) {
        try {
          this.server.close();
        } catch (Exception ignored) {
        }
      }
      // Waiters on the lock are woken whether a code arrived, the accept failed, or close() ended
      // the wait.
      synchronized (this.lock) {
        this.lock.notifyAll();
      }
    }
  }

  private ServerSocket server;
  private boolean closed = false;
  private Object lock;
  private String code;
}
