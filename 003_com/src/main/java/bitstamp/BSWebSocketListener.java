/*
 * Joins partial text frames from the JDK websocket client into whole messages, parses each one as
 * JSON and enqueues it on the service's message consumer. Close and error callbacks start
 * reconnect handling unless the service is stopping, inactive or already reconnecting.
 */
package bitstamp;

import com.melsanex.common.CommonUtil;

import java.net.http.WebSocket;
import java.util.Objects;
import java.util.concurrent.CompletionStage;

import org.json.JSONObject;

class BSWebSocketListener implements WebSocket.Listener
{
  StringBuffer buffer;
  final BitstampService service;

  BSWebSocketListener(BitstampService service)
  {
    this.service = Objects.requireNonNull(service);
    buffer = new StringBuffer();
  }

  @Override
  public CompletionStage onText(WebSocket webSocket, CharSequence data, boolean last)
  {
    // Fragments build up in buffer. The final fragment completes it, the whole text is dispatched
    // and buffer is set to null, so a later single-frame message is dispatched directly.
    if (!last)
    {
      if (buffer == null) buffer = new StringBuffer();
      buffer.append(data);
    }
    else
    {
      try
      {
        if (buffer != null)
        {
          buffer.append(data);
          String dataStr = buffer.toString();
          dispatch(dataStr);
          buffer = null;
        }
        else
          dispatch(data.toString());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Signals demand for one more message; without this call the client delivers no further
    // frames.
    webSocket.request(1);
    return null;
  }

  void dispatch(String msg)
  {
    try
    {
      JSONObject json = new JSONObject(msg);
      service.messageConsumer.enqueue(json);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public CompletionStage onClose(WebSocket webSocket, int statusCode, String reason)
  {
    if (!service.getStopping() && service.isActive() && !service.reconnecting)
    {
      CommonUtil.logger.warning("BSService::onClose() " + statusCode + "," + reason);

      service.notifyLocks();

      service.scheduleReconnect();
    }
    return null;
  }

  @Override
  public void onError(WebSocket webSocket, Throwable error)
  {
    CommonUtil.logger.warning("BSService::onError() " + error);

    if (!service.getStopping() && service.isActive() && !service.reconnecting)
      service.restart();
  }
}
