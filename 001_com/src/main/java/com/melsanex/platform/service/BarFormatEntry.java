package com.melsanex.platform.service;

/**
 * Links a bar type id and format version to the writer used for that type.
 */
class BarFormatEntry
{
  short typeId;
  short version;
  BarWriter writer;

  BarFormatEntry(short typeId, short version, BarWriter writer)
  {
    this.typeId = typeId;
    this.version = version;
    this.writer = writer;
  }

}
