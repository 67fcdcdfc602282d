package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import org.junit.jupiter.api.Test;

import settings.ConvertedDescriptor;

class HistDataSettings2Test {

  private static HistDataSettings2 settings() {
    SettingsDescriptor desc = new SettingsDescriptor();
    desc.addInvisible(new ConvertedDescriptor("rollSettings", "", new RollSettings()),
        new ConvertedDescriptor("barBuildSettings", "", new BarBuildSettings()));
    HistDataSettings2 s = new HistDataSettings2();
    s.setDescriptor(desc);
    return s;
  }

  @Test
  void exportGroupsSurviveASaveAndReload() {
    ExportGroup eg = new ExportGroup();
    eg.set("name", "Daily");
    eg.set("directory", new File("/tmp/exports"));
    eg.set("format", Enums.DataFormat.CSV2);
    HistDataSettings2 saved = settings();
    List groups = new ArrayList();
    groups.add(eg);
    saved.setExportGroups(groups);
    Map json = saved.toJson();

    HistDataSettings2 loaded = settings();
    loaded.fromJson(json);
    assertEquals(1, loaded.getExportGroups().size());
    ExportGroup back = (ExportGroup)loaded.getExportGroups().get(0);
    assertEquals("Daily", back.getName());
    assertEquals(new File("/tmp/exports").getAbsoluteFile(), back.getDirectory().getAbsoluteFile());
    assertEquals(Enums.DataFormat.CSV2, back.getFormat());
  }
}
