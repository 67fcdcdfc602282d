/*
 * Holds a short start and end index together with a SymbolTable reference.
 */
package com.melsanex.platform.service;

class ShortKeyEntry {
  short startIndex, endIndex;
  SymbolTable table;

  ShortKeyEntry(short startIndex, short endIndex, SymbolTable table) { this.startIndex = startIndex;this.endIndex = endIndex;this.table = table; }
}
