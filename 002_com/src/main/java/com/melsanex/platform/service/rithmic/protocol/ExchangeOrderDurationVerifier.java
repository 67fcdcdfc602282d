/*
 * Lets protobuf check whether a number names a known exchange order notification duration, through
 * one shared instance built by the private constructor.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.Internal;

final class ExchangeOrderDurationVerifier implements Internal.EnumVerifier {
  private ExchangeOrderDurationVerifier() {}

  static final Internal.EnumVerifier INSTANCE = new ExchangeOrderDurationVerifier();

  @java.lang.Override
  public boolean isInRange(int number) {
    return ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration.forNumber(number) != null;
  }
}
