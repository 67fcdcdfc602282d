/*
 * Tracks the read state of one data file, optionally over a stream that is already open.
 * applyState records which side flags each state has raised. The flags are never cleared there.
 */
package com.melsanex.platform.service;

import java.io.DataInputStream;
import java.io.File;

class DataFileReader {
  File file;
  int state, kind, count, index, mode = 0;
  long lastTime, baseTime, prevTime, nextTime;
  boolean hasLeft = false, hasRight = false, sawZero = false;
  boolean ready = true;
  DataInputStream input;

  DataFileReader(File file) { this.file = file; }
  DataFileReader(DataInputStream input, File file) {this.input = input; this.file = file;}

  void applyState(int newState) {
    state = newState;
    if ( newState == 0)
      sawZero = true;
    // For these two kinds only state 1 marks the right side; other kinds use 1 for left, 2 for
    // right and 3 for both.
    if ( kind == HistData.FORMAT_ID_A || kind == HistData.FORMAT_FLOAT_RECORDS) {
      if ( newState == 1)
        hasRight = true;
    } else {
      if ( newState == 1 || newState == 3)
        hasLeft = true;
      if (newState == 2 || newState == 3)
        hasRight = true;
    }
  }
}
