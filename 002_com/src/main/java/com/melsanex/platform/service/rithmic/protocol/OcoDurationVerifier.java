/*
 * Answers protobuf's parse-time question of whether an integer names a known Duration constant, by
 * checking that forNumber resolves it.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class OcoDurationVerifier implements Internal.EnumVerifier {
  private OcoDurationVerifier() {}

  /**
   * Stateless, so one shared instance serves every caller, and the private constructor keeps it
   * the only one.
   */
  static final Internal.EnumVerifier INSTANCE = new OcoDurationVerifier();

  @Override
  public boolean isInRange(int number) {
    return RequestOcoOrder$RequestOCOOrder$Duration.forNumber(number) != null;
  }
}
