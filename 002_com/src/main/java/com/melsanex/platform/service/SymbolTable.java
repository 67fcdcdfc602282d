package com.melsanex.platform.service;

import app.bars.Bar2;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes one column of a bar to a bar file: the value a ShortKeyEntry of the file's column
 * directory stands for, in the width its entry gives.
 */
interface SymbolTable {
  void write(Bar2 item, DataOutputStream out) throws IOException;
}
