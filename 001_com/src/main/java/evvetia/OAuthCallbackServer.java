/*
 * Runs a one-shot HTTP listener on the loopback address that catches the OAuth redirect and keeps
 * the code query value. It answers with a fixed HTML success message, then wakes every thread
 * waiting on the shared lock. The caller runs it on its own thread, waits on the lock, then reads
 * getCode; stop closes the socket so a blocked accept ends quietly.
 */
package evvetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

public class OAuthCallbackServer implements Runnable {
	private boolean stopped = false;
	private ServerSocket serverSocket;
	private Object lock;
	private String code;
	
	public OAuthCallbackServer(Object lock, int port) throws IOException {
		serverSocket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		this.lock = lock;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}
	
	public String getCode() {
		return code;
	}
	
	public void stop() {
		stopped = true;
		try {
			serverSocket.close();
		}
		catch (IOException ex) { /* ignore */ }
	}
	
	@Override
	public void run() {
		try {
			Socket socket = serverSocket.accept();
			PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String header = null;
			code = null;
			while ((header = reader.readLine()) != null) {
				if (header.startsWith("GET")) {
					// For GET /cb?state=x&code=abc HTTP/1.1 the slice is code=abc, which split on
					// & yields the entry code=abc and so the code abc.
					List<String> query = CommonUtils.split(header.substring(header.indexOf("code="), header.indexOf(" HTTP/")), '&');
					for (String q : query) {
						if (q.startsWith("code=")) {
							code = q.substring(5);
							break;
						}
					}
				}
				if (header.trim().equals("") || header.startsWith("Connection")) break;
			}
			writer.print("HTTP/1.0 200 OK\r\n");
			writer.print("Content-type: text/html\r\n");
			writer.print("\r\n");
			
			writer.println(Messages.get("MSG_EVVETIA_LOGIN_SUCCESS"));
			writer.flush();				

			socket.close();
			serverSocket.close();
		}
		catch (Exception e) {
			if (!stopped) e.printStackTrace();
		}
		finally {
			try {
				if (!stopped) serverSocket.close();
			}
			catch (Exception ex) { /* ignore */ }
			// This runs in finally, so the waiter is woken after success, failure or stop alike,
			// and getCode may then return null.
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}
}
