package com.melsanex.platform.service;

import java.io.Closeable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Open archive handle plus a precomputed name index keyed by {@link TickFileStore#baseName}.
 * Closing it closes the underlying {@link ZipFile}.
 */
final class ZipArchive implements Closeable {
  final ZipFile zip;
  final Map<String, ZipEntry> entries = new HashMap<>();

  /**
   * Directories are skipped and the first entry for a base name wins, so duplicates under other
   * folders are never returned by getEntry.
   */
  ZipArchive(ZipFile zip) {
    this.zip = zip;
    Enumeration<? extends ZipEntry> e = zip.entries();
    // Index entries by their base name; the first entry for a name wins.
    while (e.hasMoreElements()) {
      ZipEntry entry = e.nextElement();
      if (entry.isDirectory()) continue;
      entries.putIfAbsent(TickFileStore.baseName(entry.getName()), entry);
    }
  }

  /**
   * Lookup is by base name only; null when the archive has no such file.
   */
  ZipEntry getEntry(String name) { return entries.get(name); }

  @Override
  public void close() { com.melsanex.common.CommonUtils.closeQuietly(zip); }
}
