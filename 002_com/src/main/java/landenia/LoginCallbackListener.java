/*
 * Waits for one browser redirect on a local port and extracts the code and state query parameters
 * from it. The constructor binds the server socket. run, normally on its own thread, accepts a
 * single connection, reads request lines up to the end of the headers, answers with a short HTML
 * page and closes both sockets. In every outcome it calls notifyAll on the shared lock, so a
 * caller waiting on that lock can then read getSessionCode and getState. stop closes the socket to
 * break a pending accept.
 */
package landenia;

import com.melsanex.common.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class LoginCallbackListener implements Runnable {
   private ServerSocket serverSocket;
   private boolean stopped=false;
   /**
    * Shared monitor that run notifies in its finally block, including after a failure or a stop.
    */
   private Object lock;
   private String sessionCode;
   private String state;

   public LoginCallbackListener(Object lock, int port) throws IOException {
      serverSocket = new ServerSocket(port);
      this.lock = lock;
   }

   public int getLocalPort() {
      return serverSocket.getLocalPort();
   }

   public String getSessionCode() {
      return sessionCode;
   }

   public String getState() {
      return state;
   }

   /**
    * Set before closing, so the exception thrown out of accept is recognised as a requested stop
    * and not printed.
    */
   public void stop() {
      stopped = true;
      try { serverSocket.close(); } catch(IOException e) {};
   }

   public void run() {
      try {
         // Only one connection is ever accepted, after which the listener is done.
         Socket s = serverSocket.accept();
         PrintWriter out = new PrintWriter(s.getOutputStream(), true);
         BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
         String in2;
         // Reset so that a request without a code leaves both values null.
         sessionCode = null;
         state = null;
         // Read the redirect request and take the code and state parameters from its GET line
         while((in2 = in.readLine()) != null) {
            if(in2.startsWith("GET")) {
               // For "GET /cb?code=abc&state=xyz HTTP/1.1", "code=" is at 8, so the value starts
               // at 13 and ends at the '&' at 16, giving "abc".
               int pos = in2.indexOf("code=");
               if(pos < 0)
                  pos = in2.indexOf("CODE=");

               if(pos < 0) {
                  Util.log.warning("HttpListener::run() unexpected GET line <"+in2+">");
                  continue;
               }

               if(pos >= 0)
                  pos += 5;
               int pos2 = in2.indexOf('&', pos);
               // With no '&', the parameter is the last one and ends before " HTTP/". If that is
               // missing too, substring throws and the catch block handles it.
               if(pos2 < 0)
                  pos2 = in2.indexOf(" HTTP/");
               sessionCode = in2.substring(pos, pos2);
               pos = in2.indexOf("state=");
               if(pos < 0)
                  pos = in2.indexOf("STATE=");

               // The state is read like the code. In the example it starts at 23 and runs to "
               // HTTP/" at 26, giving "xyz".
               if(pos > 0) {
                  pos += 6;
                  pos2 = in2.indexOf('&', pos);
                  if(pos2 < 0)
                     pos2 = in2.indexOf(" HTTP/");
                  state = in2.substring(pos, pos2);
               }
            }
            // A blank line ends the request headers. Stopping here avoids blocking on a connection
            // the browser keeps open.
            if(in2.trim().equals("") || in2.startsWith("Connection"))
               break;
         }
         out.print("HTTP/1.0 200 OK\r\n");
         out.print("Content-type: text/html\r\n");
         out.print("\r\n");
         // The reply page depends only on whether a code was extracted.
         if(Util.isEmpty(sessionCode))
            out.println("<html><body><h2>Tasty Trade Login Failed</h2><p>Unable to obtain session code.  Please try to login again.</p><p>Please close this browser window.</body></html>");
         else
            out.println("<html><body><h2>Tasty Trade Login Successful</h2><p>You have successfully logged into Tasty Trade; from ChartStation&#0153;.</p><p>Please close this browser window.</body></html>");
         out.flush();
         s.close();
         serverSocket.close();
      }
      catch (Exception e) {
         if(!stopped) e.printStackTrace();
      }
      finally {
         // After stop the socket is already closed, so it is closed here only on other exits.
         if(!stopped) {
            try { serverSocket.close(); } catch(Exception e) {}
         }
         synchronized(lock) {
            lock.notifyAll();
         }
      }
   }

}
