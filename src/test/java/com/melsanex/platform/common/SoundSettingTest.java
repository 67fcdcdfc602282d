package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SoundSettingTest {

  @TempDir
  Path dir;

  @Test
  void savedSettingReadsBackTheSameSound() throws Exception {
    File wav = Files.writeString(dir.resolve("ding.wav"), "RIFF").toFile();
    SoundSetting sound = new SoundSetting();
    assertNull(sound.getFile());
    assertEquals("disabled", sound.getSetting());

    sound.setFile(wav);
    SoundSetting loaded = new SoundSetting();
    loaded.setPath(sound.getSetting());
    assertEquals(wav.getAbsolutePath(), sound.getSetting());
    assertEquals(wav, loaded.getFile());

    // A saved path that no longer exists is dropped and the sound stays off.
    SoundSetting missing = new SoundSetting();
    missing.setPath(dir.resolve("gone.wav").toString());
    assertNull(missing.getFile());
    assertEquals("disabled", missing.getSetting());

    loaded.setPath("disabled");
    assertNull(loaded.getFile());
    assertEquals("disabled", loaded.getSetting());

    // Once the custom file is deleted the setting falls back to the default ("" when saved).
    Files.delete(wav.toPath());
    assertNull(sound.getFile());
    assertEquals("", sound.getSetting());
  }
}
