/*
 * Holds the state for reading one tick file: the source stream, a byte buffer window, a sink for
 * prefetched ticks, and decoding state such as base and last time, volume, sequence and the bid
 * and ask flags. setFlags reads typeCode, so the type must be set before flags are applied.
 */
package com.melsanex.platform.service;

import java.io.DataInputStream;
import java.io.File;

class TickFileReader
{
  File file;
  DataInputStream input;
  byte[] buffer;
  int bufferOffset, bufferLength;
  TickPrefetcher sink;

  void setBuffer(byte[] buffer, int offset, int length)
  {
    // length acts as an end position: it must lie between offset and the buffer size; e.g. size
    // 10, offset 4, length 3 is rejected.
    if (buffer == null || offset < 0 || length < offset || length > buffer.length)
      throw new IllegalArgumentException("bad tick buffer: off=" + offset + " len=" + length + " size=" + (buffer == null ? -1 : buffer.length));
    this.buffer = buffer;
    this.bufferOffset = offset;
    this.bufferLength = length;
  }

  boolean pending = true;
  boolean reset = false;
  boolean hasBid = false;
  boolean hasAsk = false;
  long baseTime, lastTime, volume, sequence;
  int flags, priceCode, typeCode, count = 0, index;

  TickFileReader(File file)
  {
    this.file = file;
  }

  TickFileReader(DataInputStream input, File file)
  {
    this.input = input;
    this.file = file;
  }

  /**
   * Flag 0 marks a reset. For TYPE_A and TYPE_B only flag 1 sets hasAsk; other types read 1 as
   * bid, 2 as ask and 3 as both. Flags only ever set these bits, never clear them.
   */
  void setFlags(int flags)
  {
    this.flags = flags;
    if (flags == 0)
      this.reset = true;
    if (typeCode == BarFileStore.TYPE_A || typeCode == BarFileStore.TYPE_B)
    {
      if (flags == 1)
        hasAsk = true;
    }
    else
    {
      if (flags == 1 || flags == 3)
        hasBid = true;
      if (flags == 2 || flags == 3)
        hasAsk = true;
    }
  }
}
