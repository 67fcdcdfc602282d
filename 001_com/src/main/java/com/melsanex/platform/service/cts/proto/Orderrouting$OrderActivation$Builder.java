/*
 * Mutable, chainable builder for an order activation message, built on protobuf-lite's builder
 * base class. Every getter reads straight from the inherited instance. Every mutator first calls
 * copyOnWrite, then hands the change to the message's own setter, merger or clearer, and returns
 * the builder. The only state is that inherited instance, which starts as the message's default
 * instance. copyOnWrite is what stops a mutation from touching that shared default or any message
 * an earlier build() returned.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite$Builder;
import com.google.protobuf.Timestamp;
import com.google.protobuf.Timestamp$Builder;

public final  class Orderrouting$OrderActivation$Builder extends
    GeneratedMessageLite$Builder implements
    Orderrouting$OrderActivationOrBuilder {
  /**
   * Starts from the shared default instance rather than a fresh object, so a builder that is never
   * mutated costs no copy; the first mutator's copyOnWrite makes the private copy.
   */
  Orderrouting$OrderActivation$Builder() {
    super(Orderrouting$OrderActivation.DEFAULT_INSTANCE);
  }


  @Override
  public boolean hasSubmitTime() {
    // Reads go to the current instance without copyOnWrite, because reading never needs a private
    // copy.
    return ((Orderrouting$OrderActivation) instance).hasSubmitTime();
  }
  @Override
  public Timestamp getSubmitTime() {
    return ((Orderrouting$OrderActivation) instance).getSubmitTime();
  }
  /**
   * Calls on the same builder chain, for example
   * builder.setSubmitTime(t).setSubmitDelayMs(250).build(), because each mutator returns this.
   */
  public Orderrouting$OrderActivation$Builder setSubmitTime(Timestamp value) {
    // Must run before the delegated setter; without it the change would land on the default
    // instance or on an already-built message that other code still holds.
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setSubmitTime(value);
    return this;
  }
  /**
   * Builds the passed builder once, here, and stores that result, so later changes to
   * builderForValue do not reach this field.
   */
  public Orderrouting$OrderActivation$Builder setSubmitTime(
      Timestamp$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setSubmitTime((Timestamp) builderForValue.build());
    return this;
  }
  /**
   * Unlike setSubmitTime, which replaces the field, this hands the value to the message's merge
   * method, which combines it with whatever timestamp is already held.
   */
  public Orderrouting$OrderActivation$Builder mergeSubmitTime(Timestamp value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).mergeSubmitTime(value);
    return this;
  }
  /**
   * Clears only this field; every other field keeps its value.
   */
  public Orderrouting$OrderActivation$Builder clearSubmitTime() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearSubmitTime();
    return this;
  }

  /**
   * A has-method exists even for this plain long, so callers can tell a delay that was never set
   * or was cleared from a delay stored as some number.
   */
  @Override
  public boolean hasSubmitDelayMs() {
    return ((Orderrouting$OrderActivation) instance).hasSubmitDelayMs();
  }
  @Override
  public long getSubmitDelayMs() {
    return ((Orderrouting$OrderActivation) instance).getSubmitDelayMs();
  }
  /**
   * Any long is passed through unchanged; this builder applies no range or sign check to the
   * delay.
   */
  public Orderrouting$OrderActivation$Builder setSubmitDelayMs(long value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setSubmitDelayMs(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder clearSubmitDelayMs() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearSubmitDelayMs();
    return this;
  }

  @Override
  public boolean hasCancelTime() {
    return ((Orderrouting$OrderActivation) instance).hasCancelTime();
  }
  @Override
  public Timestamp getCancelTime() {
    return ((Orderrouting$OrderActivation) instance).getCancelTime();
  }
  /**
   * Follows the same set, set-from-builder, merge and clear pattern as the submit time, each step
   * going through copyOnWrite.
   */
  public Orderrouting$OrderActivation$Builder setCancelTime(Timestamp value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setCancelTime(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder setCancelTime(
      Timestamp$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setCancelTime((Timestamp) builderForValue.build());
    return this;
  }
  public Orderrouting$OrderActivation$Builder mergeCancelTime(Timestamp value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).mergeCancelTime(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder clearCancelTime() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearCancelTime();
    return this;
  }

  @Override
  public boolean hasCancelDelayMs() {
    return ((Orderrouting$OrderActivation) instance).hasCancelDelayMs();
  }
  @Override
  public long getCancelDelayMs() {
    return ((Orderrouting$OrderActivation) instance).getCancelDelayMs();
  }
  /**
   * The long is stored as given; no check ties it to the cancel time field above.
   */
  public Orderrouting$OrderActivation$Builder setCancelDelayMs(long value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setCancelDelayMs(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder clearCancelDelayMs() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearCancelDelayMs();
    return this;
  }

  @Override
  public boolean hasActivationCancelTime() {
    return ((Orderrouting$OrderActivation) instance).hasActivationCancelTime();
  }
  @Override
  public Timestamp getActivationCancelTime() {
    return ((Orderrouting$OrderActivation) instance).getActivationCancelTime();
  }
  /**
   * Kept as its own field, separate from the plain cancel time, with the same mutator pattern.
   */
  public Orderrouting$OrderActivation$Builder setActivationCancelTime(Timestamp value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setActivationCancelTime(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder setActivationCancelTime(
      Timestamp$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setActivationCancelTime((Timestamp) builderForValue.build());
    return this;
  }
  public Orderrouting$OrderActivation$Builder mergeActivationCancelTime(Timestamp value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).mergeActivationCancelTime(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder clearActivationCancelTime() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearActivationCancelTime();
    return this;
  }

  @Override
  public boolean hasActivationCancelDelayMs() {
    return ((Orderrouting$OrderActivation) instance).hasActivationCancelDelayMs();
  }
  @Override
  public long getActivationCancelDelayMs() {
    return ((Orderrouting$OrderActivation) instance).getActivationCancelDelayMs();
  }
  public Orderrouting$OrderActivation$Builder setActivationCancelDelayMs(long value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setActivationCancelDelayMs(value);
    return this;
  }
  /**
   * Clearing the delay leaves activationCancelTime untouched; the two are cleared independently.
   */
  public Orderrouting$OrderActivation$Builder clearActivationCancelDelayMs() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearActivationCancelDelayMs();
    return this;
  }

  @Override
  public boolean hasMode() {
    return ((Orderrouting$OrderActivation) instance).hasMode();
  }
  @Override
  public int getModeValue() {
    // Returns the raw number behind the mode, which callers can read or write without going
    // through the enum type.
    return ((Orderrouting$OrderActivation) instance).getModeValue();
  }
  /**
   * Takes the raw number instead of an enum constant; what the message does with a number that has
   * no constant is up to the message's own setter.
   */
  public Orderrouting$OrderActivation$Builder setModeValue(int value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setModeValue(value);
    return this;
  }
  @Override
  public Enums$MarketMode getMode() {
    return ((Orderrouting$OrderActivation) instance).getMode();
  }
  /**
   * The typed form of setModeValue; both write the same field, so the later call wins.
   */
  public Orderrouting$OrderActivation$Builder setMode(Enums$MarketMode value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setMode(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder clearMode() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearMode();
    return this;
  }

  @Override
  public boolean hasPrice() {
    return ((Orderrouting$OrderActivation) instance).hasPrice();
  }
  @Override
  public PriceOuterClass$Price getPrice() {
    return ((Orderrouting$OrderActivation) instance).getPrice();
  }
  /**
   * Takes a finished price message; the overload below accepts a price builder and builds it on
   * the spot.
   */
  public Orderrouting$OrderActivation$Builder setPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setPrice(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder setPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setPrice((PriceOuterClass$Price) builderForValue.build());
    return this;
  }
  /**
   * Passes the price to the message's merge method instead of replacing the stored price outright.
   */
  public Orderrouting$OrderActivation$Builder mergePrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).mergePrice(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder clearPrice() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearPrice();
    return this;
  }

  @Override
  public boolean hasVolume() {
    return ((Orderrouting$OrderActivation) instance).hasVolume();
  }
  @Override
  public int getVolume() {
    return ((Orderrouting$OrderActivation) instance).getVolume();
  }
  /**
   * Passed through as an int; the builder itself rejects no value, negative or zero.
   */
  public Orderrouting$OrderActivation$Builder setVolume(int value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setVolume(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder clearVolume() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearVolume();
    return this;
  }

  @Override public boolean hasBidOffer() {
    return ((Orderrouting$OrderActivation) instance).hasBidOffer();
  }
  @Override
  public int getBidOfferValue() {
    return ((Orderrouting$OrderActivation) instance).getBidOfferValue();
  }
  /**
   * Raw-number twin of setBidOffer; both target one field, so whichever runs last decides the
   * side.
   */
  public Orderrouting$OrderActivation$Builder setBidOfferValue(int value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setBidOfferValue(value);
    return this;
  }
  @Override
  public Enums$BidOffer getBidOffer() {
    return ((Orderrouting$OrderActivation) instance).getBidOffer();
  }
  public Orderrouting$OrderActivation$Builder setBidOffer(Enums$BidOffer value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setBidOffer(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder clearBidOffer() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearBidOffer();
    return this;
  }

  @Override public boolean hasImplied() {
    return ((Orderrouting$OrderActivation) instance).hasImplied();
  }
  @Override
  public boolean getImplied() {
    return ((Orderrouting$OrderActivation) instance).getImplied();
  }
  /**
   * Because hasImplied exists, storing false here and calling clearImplied are separate operations
   * that callers may be able to tell apart.
   */
  public Orderrouting$OrderActivation$Builder setImplied(boolean value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setImplied(value);
    return this;
  }
  public Orderrouting$OrderActivation$Builder clearImplied() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearImplied();
    return this;
  }

  @Override public boolean hasQueueSubmit() {
    return ((Orderrouting$OrderActivation) instance).hasQueueSubmit();
  }
  @Override
  public boolean getQueueSubmit() {
    return ((Orderrouting$OrderActivation) instance).getQueueSubmit();
  }
  /**
   * Like every mutator, copyOnWrite runs first, so a message already produced by build() keeps its
   * old flag.
   */
  public Orderrouting$OrderActivation$Builder setQueueSubmit(boolean value) {
    copyOnWrite();
    ((Orderrouting$OrderActivation) instance).setQueueSubmit(value);
    return this;
  }
  /**
   * The last mutator; like the others it returns this so a clear can sit anywhere in a chain.
   */
  public Orderrouting$OrderActivation$Builder clearQueueSubmit() {  copyOnWrite();
    ((Orderrouting$OrderActivation) instance).clearQueueSubmit();
    return this;
  }
}
