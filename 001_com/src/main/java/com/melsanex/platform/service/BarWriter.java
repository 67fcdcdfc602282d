package com.melsanex.platform.service;

import java.io.DataOutputStream;
import java.io.IOException;
import gfx.tick.BarData;

/**
 * Writes one bar to the output stream.
 */
interface BarWriter
{
  public void write(BarData bar, DataOutputStream out) throws IOException;
}
