package com.melsanex.platform.service;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one field of a bar record from a bar file into the bar being built: the file's field
 * directory gives one reader per field, run in order for every record.
 */
interface HistRecordReader {
  void read(BarAdjuster bar, DataInputStream in) throws IOException;
}
