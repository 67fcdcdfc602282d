/*
 * A holder that cannot be instantiated, whose registerAllExtensions hook adds nothing to the
 * registry.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ExtensionRegistryLite;

public final class RequestModifyOrderOuterClass {
  private RequestModifyOrderOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  
  
}
