/*
 * Signals that no further WebSocket frame comes from the server, tagged with
 * WebSocketError.NO_MORE_FRAME.
 */
package com.neovisionaries.ws.client;

class NoMoreFrameException extends WebSocketException
{
    private static final long serialVersionUID = 1L;


    public NoMoreFrameException()
    {
        super(WebSocketError.NO_MORE_FRAME, "No more WebSocket frame from the server.");
    }
}
