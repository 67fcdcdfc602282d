/*
 * Forwards authentication token responses from the connection's message stream into a blocking
 * queue, where a waiting thread can take them. Every other message type is ignored, and the broker
 * argument is accepted but not stored.
 */
package ab;

import com.melsanex.common.Util;
import com.t4login.connection.IMessageHandler;
import com.t4login.messages.Message;
import com.t4login.messages.MessageType;
import com.t4login.messages.MsgAuthenticationTokenResponse;

import java.util.concurrent.BlockingQueue;

class AuthTokenMessageHandler implements IMessageHandler
{
  AuthTokenMessageHandler(T4HostBroker session, BlockingQueue responseQueue)
  {
    this.responseQueue = responseQueue;
  }
  
  @Override
  public void onMessage(Message message)
  {
    if (message.getMessageType().equals(MessageType.AuthenticationTokenResponse))
    {
      try
      {
        // put blocks while a bounded queue is full; if the thread is interrupted, the failure is
        // only logged and this response is lost.
        responseQueue.put((MsgAuthenticationTokenResponse) message);
      }
      catch (InterruptedException e)
      {
        Util.log.severe("refreshAPITokenViaHost(), Failed to publish authentication response to the channel " + e.getMessage());
      }
    }
  }
  
  final BlockingQueue responseQueue;
}
