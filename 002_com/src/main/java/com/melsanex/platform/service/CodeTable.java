package com.melsanex.platform.service;

import app.bars.TickData;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes one column of a tick to a tick file: the value a ShortValueEntry of the file's column
 * table stands for, in the width its entry gives.
 */
interface CodeTable {
  void write(TickData item, DataOutputStream out) throws IOException;
}
