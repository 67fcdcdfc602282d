package com.melsanex.platform.service;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one bar's fields from the stream into the builder.
 */
interface BarReader
{
  public void read(BarBuilder builder, DataInputStream in) throws IOException;
}
