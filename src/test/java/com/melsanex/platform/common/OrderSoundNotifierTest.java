package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sound settings as AppConfig saves them under "sounds" and reads them back. */
class OrderSoundNotifierTest {

  @TempDir
  Path dir;

  private String appDir;

  /** The install dir (as the Linux launcher gives it in appDir) holds the default sounds. */
  @BeforeEach
  void installDirInTemp() throws Exception {
    appDir = System.getProperty("appDir");
    System.setProperty("appDir", dir.toString());
    Files.writeString(Files.createDirectories(dir.resolve("sounds")).resolve("filled.wav"), "RIFF");
  }

  @AfterEach
  void restoreInstallDir() {
    if (appDir == null) System.clearProperty("appDir");
    else System.setProperty("appDir", appDir);
  }

  @Test
  void soundChoicesSurviveSaveAndLoad() throws Exception {
    File bell = Files.writeString(dir.resolve("bell.wav"), "RIFF").toFile();
    OrderSoundNotifier sounds = new OrderSoundNotifier();
    sounds.setFilledSound(bell);
    sounds.setCreatedSound(bell);
    sounds.setRejectedSound(null);
    sounds.setDisabled(true);

    OrderSoundNotifier back = new OrderSoundNotifier();
    back.fromJSON(new JSONObject(sounds.toJSON()));
    assertTrue(back.isDisabled());
    assertEquals(bell.getAbsoluteFile(), back.getFilledSound());
    // The created sound has no default and is off until a file is chosen.
    assertEquals(bell.getAbsoluteFile(), back.getCreatedSound());
    assertNull(back.getRejectedSound());
  }

  @Test
  void missingFilesFallBackOrAreIgnored() throws Exception {
    File bell = Files.writeString(dir.resolve("bell.wav"), "RIFF").toFile();
    OrderSoundNotifier sounds = new OrderSoundNotifier();
    sounds.setCreatedSound(bell);
    sounds.setFilledSound(bell);
    Files.delete(bell.toPath());
    // The chosen file is gone: the filled sound falls back to its default, the created sound (no default) is silent.
    assertNull(sounds.getCreatedSound());
    assertEquals(dir.resolve("sounds/filled.wav").toFile(), sounds.getFilledSound());

    OrderSoundNotifier back = new OrderSoundNotifier();
    back.fromJSON(new JSONObject("{\"orderCreated\":\"" + dir.resolve("gone.wav").toString().replace("\\", "\\\\")
        + "\",\"orderCancelled\":\"disabled\"}"));
    assertFalse(back.isDisabled());
    assertNull(back.getCreatedSound());
    assertNull(back.getCancelledSound());
    assertTrue(back.toJSON().contains("\"orderCancelled\":\"disabled\""));
  }
}
