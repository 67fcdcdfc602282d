/*
 * Holds a short start and end code together with a CodeTable reference.
 */
package com.melsanex.platform.service;

class ShortValueEntry {
  short startCode, endCode;
  CodeTable codes;

  ShortValueEntry(short startCode, short endCode, CodeTable codes) { this.startCode = startCode;this.endCode = endCode;this.codes = codes; }
}
