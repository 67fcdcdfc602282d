package com.neovisionaries.ws.client;

import java.util.Map;

/**
 * An exception which is thrown when an opening handshake of
 * a WebSocket failed.
 */
public class HandshakeException extends WebSocketException
{
    private static final long serialVersionUID = 1L;


    /**
     * Response details are kept so callers can inspect why the handshake was refused.
     */
    private final StatusLine response;
    private final Map headers;
    private final byte[] body;


    HandshakeException(WebSocketError error, String message,
            StatusLine response, Map headers)
    {
        // No body is recorded when only the status line and headers are available.
        this(error, message, response, headers, null);
    }


    HandshakeException(WebSocketError error, String message,
            StatusLine response, Map headers, byte[] body)
    {
        super(error, message);

        this.response = response;
        this.headers  = headers;
        // The body is non-null only when built with the five-argument constructor.
        this.body     = body;
    }


    /**
     * Get the HTTP response from the server.
     *
     * @return
     *         The HTTP response of a WebSocket opening handshake.
     */
    public StatusLine getResponse()
    {
        return response;
    }


    /**
     * Get the headers of the HTTP response from the server.
     *
     * @return
     *         The headers of the HTTP response.
     */
    public Map getHeaders()
    {
        return headers;
    }


    /**
     * Get the body of the error response from the server.
     *
     * @return
     *         The body of the HTTP error response.
     */
    public byte[] getBody()
    {
        return body;
    }
}
