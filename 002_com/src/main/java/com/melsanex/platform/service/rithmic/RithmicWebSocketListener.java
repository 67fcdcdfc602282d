/*
 * Adapts OkHttp WebSocket callbacks to a ResponseListener. Binary frames lose a 4-byte length
 * prefix and are forwarded with their template id, failures go to onError, and a close is passed
 * on through onText.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.service.rithmic.protocol.MessageTypeOuterClass.MessageType;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

class RithmicWebSocketListener extends WebSocketListener {
    final ResponseListener handler;

    RithmicWebSocketListener(ResponseListener handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        handler.onError(t);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Only the MessageType header is parsed here, to get the template id; the handler receives
        // the unprefixed bytes and parses them itself. A frame shorter than 4 bytes gives a
        // negative array size, which is caught and printed, and the frame is dropped.
        try {
            // skip the 4 byte length prefix
            byte[] b = new byte[bytes.size() - 4];
            for(int i = 4; i < bytes.size(); i++) b[i-4] = bytes.getByte(i);
            var msg = MessageType.parseFrom(b);
            handler.onData(msg.getTemplateId(), b);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        handler.onText(code, reason);
    }
}
