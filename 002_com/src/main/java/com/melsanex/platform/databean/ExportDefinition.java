/*
 * Supplies map with export keys: name, format, directory, auto-export with an interval of 60, time
 * zone and rth. Each files entry is built as an ExportFile from o, ignoring k.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

import java.io.File;
import java.util.ArrayList;
import java.util.TimeZone;

class ExportDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    // General settings
    map("name", (String)null);
    map("files", new ArrayList<>(), (o, k) -> new ExportFile(o));
    map("format", Enums.DataFormat.CSV1);
    map("directory", (File)null);

    map("autoExport", false);
    map("exportInterval", 60);
    map("timeZone", (TimeZone)null);
    map("rth", false);
  }
}
