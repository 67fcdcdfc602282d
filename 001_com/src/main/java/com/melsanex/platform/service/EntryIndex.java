/*
 * Scans a ZipFile's entries once at construction, skipping directories and mapping each
 * TickFileStore.baseName to its entry, so later lookups by base name are map reads. close closes
 * the zip quietly.
 */
package com.melsanex.platform.service;

import java.io.Closeable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Index of a zip archive's entries keyed by their base name. */
final class EntryIndex implements Closeable {
  final ZipFile zipFile;
  final Map<String, ZipEntry> entries = new HashMap<>();

  EntryIndex(ZipFile zipFile) {
    this.zipFile = zipFile;
    Enumeration<? extends ZipEntry> e = zipFile.entries();
    while (e.hasMoreElements()) {
      ZipEntry entry = e.nextElement();
      if (entry.isDirectory()) continue;
      // putIfAbsent keeps the first entry found when several paths share a base name.
      entries.putIfAbsent(TickFileStore.baseName(entry.getName()), entry);
    }
  }

  ZipEntry getEntry(String name) { return entries.get(name); }

  @Override
  public void close() { com.melsanex.common.CommonUtils.closeQuietly(zipFile); }
}
