package com.melsanex.platform.service;

import app.bars.TickFactory;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one column of a tick record from a tick file into the tick being built: the file's column
 * layout gives one reader per column, run in order for every record.
 */
interface ColumnReader {
  void read(TickFactory tick, DataInputStream in) throws IOException;
}
