/*
 * Lets protobuf check whether a number names a known exchange order notification bracket type,
 * through one shared instance built by the private constructor.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class ExchangeOrderBracketTypeVerifier implements Internal.EnumVerifier {
  private ExchangeOrderBracketTypeVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new ExchangeOrderBracketTypeVerifier();

  @java.lang.Override
  public boolean isInRange(int number) {
    return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$BracketType.forNumber(number) != null;
  }
}
