/*
 * Tells protobuf whether an integer is a defined Request number for PnL position updates, by
 * checking that forNumber finds a constant.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class PnlPositionUpdatesRequestVerifier implements Internal.EnumVerifier {
  private PnlPositionUpdatesRequestVerifier() {}

  /**
   * Shared instance; the private constructor prevents any other from being made.
   */
  static final Internal.EnumVerifier INSTANCE = new PnlPositionUpdatesRequestVerifier();

  @Override
  public boolean isInRange(int number) {
    return RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request.forNumber(number) != null;
  }
}
