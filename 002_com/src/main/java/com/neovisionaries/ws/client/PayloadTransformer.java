package com.neovisionaries.ws.client;

/**
 * Base for extensions that rewrite frame payloads. Subclasses must implement encode and decode.
 */
abstract class PayloadTransformer extends WebSocketExtension
{
    public PayloadTransformer(String name)
    {
        super(name);
    }
    public PayloadTransformer(WebSocketExtension base)
    {
        super(base);
    }
    /**
     * Encodes data.
     * @param data the data to encode
     * @return encoded data
     * @throws WebSocketException
     */
    protected abstract byte[] encode(byte[] data) throws WebSocketException;

    /**
     * Decodes data.
     * @param data the data to decode
     * @return decoded data
     * @throws WebSocketException
     */
    protected abstract byte[] decode(byte[] data) throws WebSocketException;
}
