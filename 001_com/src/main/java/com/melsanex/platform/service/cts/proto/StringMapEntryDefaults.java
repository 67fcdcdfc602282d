/*
 * Holds one shared MapEntryLite default for map fields whose keys and values both use the STRING
 * wire type; instances are blocked.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.MapEntryLite;

final class StringMapEntryDefaults {
  private StringMapEntryDefaults() {}

  static final MapEntryLite<
          String, String>
      DEFAULT_ENTRY =
          MapEntryLite.newDefaultInstance(
              com.google.protobuf.WireFormat.FieldType.STRING,
              "",
              com.google.protobuf.WireFormat.FieldType.STRING,
              "");
}
