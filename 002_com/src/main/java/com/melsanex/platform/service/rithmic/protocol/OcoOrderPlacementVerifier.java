/*
 * Reports whether an integer maps to an OrderPlacement constant, so protobuf can tell a recognized
 * value from an unrecognized one while parsing.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class OcoOrderPlacementVerifier implements Internal.EnumVerifier {
  private OcoOrderPlacementVerifier() {}

  /**
   * The only instance, reused everywhere since the verifier holds no state.
   */
  static final Internal.EnumVerifier INSTANCE = new OcoOrderPlacementVerifier();

  @Override
  public boolean isInRange(int number) {
    return RequestOcoOrder$RequestOCOOrder$OrderPlacement.forNumber(number) != null;
  }
}
