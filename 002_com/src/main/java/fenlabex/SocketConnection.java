/*
 * Wraps a socket in a buffered text reader and writer and sends a protocol line on open. On close
 * it releases the streams, the socket and one slot of the delegate's shared connection count.
 */
package fenlabex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Objects;

import org.apache.commons.io.IOUtils;

class SocketConnection
{
  Socket socket;
  BufferedReader reader;
  BufferedWriter writer;
  final FenlaBexDelegate pool;

  SocketConnection(FenlaBexDelegate pool, Socket socket) throws IOException
  {
    Objects.requireNonNull(pool);
    this.pool = pool;
    this.socket = socket;
    this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    this.writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
    // Sent and flushed during construction, so a write failure here throws out of the constructor.
    this.writer.write("S,SET PROTOCOL,6.2\r\n");
    this.writer.flush();
  }

  void close()
  {
    IOUtils.closeQuietly(this.writer);
    IOUtils.closeQuietly(this.reader);
    // Errors from closing the socket are ignored so that the slot below is still released.
    try
    {
      if (this.socket != null) {
        this.socket.close();
      }
    } catch (Exception e) {}

    // release this connection's slot and wake a waiter once below the limit
    synchronized (this.pool.connectionLock) {
      this.pool.connectionCount--;
      // Example: a count of 12 drops to 11 here, so one thread waiting on connectionLock is woken.
      if (this.pool.connectionCount < 12)
        this.pool.connectionLock.notify();
    }
  }
}
