package app.ib;

import com.ib.client.EClientSocket;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ErrorCodes;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The TWS connection of one IBService: its client socket, the error of its connect and the errors
 * TWS reported on it, which the service reads after its requests (by request id, by order id, or
 * the next one in the queue).
 */
class IbConnection {
   /** Waited on by IBService.syncOrders while TWS sends the open orders. */
   final Object openOrdersLock = new Object();
   /** Errors for single orders, by IB order id. */
   final Map orderErrors = Collections.synchronizedMap(new HashMap());
   private final Map requestErrors = Collections.synchronizedMap(new HashMap());
   private final LinkedList errors = new LinkedList();
   private final IBService service;
   private final EClientSocket socket = new EClientSocket();
   private MWException connectError;
   private boolean testMode = false;

   IbConnection(IBService service) {
      this.service = service;
   }

   /** A test connection only probes whether TWS answers (see IBService.canReconnect). */
   void setTestMode(boolean testMode) {
      this.testMode = testMode;
   }

   /**
    * Opens the socket to TWS. A failure is kept as the connect error, which the service reads
    * after giving the socket time to connect.
    */
   void connect(String host, int port, int clientId) {
      connectError = null;
      try {
         socket.eConnect(host, port, clientId);
      } catch (Exception exc) {
         Util.log.warning("IbConnection::connect() " + host + ":" + port + " client: " + clientId + (testMode ? " (test)" : "") + " service: " + service.getServiceType() + " " + exc.getMessage());
         connectError = new MWException(exc, ErrorCodes.E_IB_NOT_CONNECTED);
      }
   }

   MWException getConnectError() {
      return connectError;
   }

   EClientSocket getClientSocket() {
      return socket;
   }

   /** The error TWS reported for the request id, removed so that it is reported once. */
   MWException getRequestError(int reqId) {
      return (MWException) requestErrors.remove(reqId);
   }

   /** Takes the next queued error, or null when there is none. */
   MWException pollError() {
      synchronized (errors) {
         return (MWException) errors.poll();
      }
   }

   /** The next queued error, left in the queue. */
   MWException peekError() {
      synchronized (errors) {
         return (MWException) errors.peek();
      }
   }

   /**
    * Drops the errors queued before the open orders are asked for again, so that the check after
    * the request reports only errors of that request.
    */
   void prepareOpenOrdersRequest() {
      synchronized (errors) {
         errors.clear();
      }
      orderErrors.clear();
   }

   /** Closes the socket and releases a service thread still waiting for the open orders. */
   void destroy() {
      if (socket.isConnected()) socket.eDisconnect();
      synchronized (openOrdersLock) {
         openOrdersLock.notifyAll();
      }
   }
}
