/*
 * Holds the outer class for the best-bid/offer types; registerAllExtensions adds nothing.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class BestBidOfferOuterClass {
  private BestBidOfferOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
