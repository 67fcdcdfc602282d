package com.neovisionaries.ws.client;

/**
 * Supplies bytes on demand.
 */
public interface ByteSource
{
    /**
     * Get a byte array.
     */
    public byte[] getBytes();
}
