/*
 * Reports whether an integer names a known PresenceBits constant, true exactly when forNumber
 * finds one; the private constructor leaves INSTANCE as the only object.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class BestBidOfferPresenceBitsVerifier implements com.google.protobuf.Internal.EnumVerifier {
  private BestBidOfferPresenceBitsVerifier() {}
static final com.google.protobuf.Internal.EnumVerifier 
          INSTANCE = new BestBidOfferPresenceBitsVerifier();
  @Override
  public boolean isInRange(int number) {
    return BestBidOfferOuterClass$BestBidOffer$PresenceBits.forNumber(number) != null;
  }
}
