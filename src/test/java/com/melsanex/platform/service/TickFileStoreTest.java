package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TickFileStoreTest {

  private static final long HOUR = 3_600_000L;
  private static final long DAY = 24 * HOUR;
  /** 2024-03-04 00:00 UTC */
  private static final long MONDAY = 1_709_510_400_000L;

  @TempDir
  Path dir;

  private static String read(InputStream in) throws Exception {
    try (in) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private void archive(long day, long... hours) throws Exception {
    File zip = TickFileStore.archiveFile(dir.toFile(), day);
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      for (long hour : hours) {
        out.putNextEntry(new ZipEntry(TickFileStore.hourFileName(hour)));
        out.write(("archived " + hour).getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
      }
    }
  }

  @Test
  void hoursComeFromLooseFilesAndDayArchives() throws Exception {
    long nine = MONDAY + 9 * HOUR, ten = MONDAY + 10 * HOUR, nextDay = MONDAY + DAY + HOUR;
    archive(MONDAY, nine, ten);
    Files.writeString(dir.resolve(TickFileStore.hourFileName(ten)), "loose");
    Files.writeString(dir.resolve(TickFileStore.hourFileName(nextDay)), "next");
    Files.writeString(dir.resolve("notes.txt"), "not a tick file");

    try (TickFileStore store = new TickFileStore(dir.toFile())) {
      assertEquals(List.of(nine, ten, nextDay), store.listAllHours());
      assertEquals(List.of(nine, ten), store.listHours(MONDAY + 5 * HOUR));
      // A loose file wins over the archived entry of the same hour.
      assertEquals("loose", read(store.open2(ten)));
      assertEquals("archived " + ten, read(store.openArchived2(ten)));
      assertTrue(store.isArchivedOnly(nine));
      assertFalse(store.isArchivedOnly(ten));
      assertFalse(store.hasHour(MONDAY + 11 * HOUR));
      assertNull(store.open2(MONDAY + 11 * HOUR));
      assertFalse(store.hasArchive(nextDay));
    }
  }

  @Test
  void namesThatAreNotTickFilesAreRejected() {
    assertEquals(-1, TickFileStore.parseHour(".tick_data"));
    assertEquals(-1, TickFileStore.parseHour("abc.tick_data"));
    assertEquals(-1, TickFileStore.parseHour("12345"));
    assertEquals(12345, TickFileStore.parseHour("12345.tick_data.zip"));
  }
}
