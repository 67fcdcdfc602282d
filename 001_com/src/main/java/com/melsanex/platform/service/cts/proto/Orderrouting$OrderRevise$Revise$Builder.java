/*
 * Builds one Revise entry for an OrderRevise: a unique id, the volume fields volume, maxShow and
 * maxVolume, the limit, stop and trail prices, a tag and order activation data. As in the
 * OrderRevise builder, each method casts the inherited instance and forwards to the message.
 * Mutators call copyOnWrite first and return this so calls chain, and getters read the current
 * draft without copying. The finished entry is usually passed to OrderRevise's builder through
 * setRevisions or addRevisions, and those overloads that take this builder call build() on it at
 * that moment.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

/**
 * Protobuf type {@code OrderRevise.Revise}
 */
public final class Orderrouting$OrderRevise$Revise$Builder extends GeneratedMessageLite$Builder
    implements Orderrouting$OrderRevise$ReviseOrBuilder {
  /**
   * The builder starts from the shared DEFAULT_INSTANCE. Its first mutation copies that instance
   * before changing it, so the default itself is never touched.
   */
  Orderrouting$OrderRevise$Revise$Builder() {
    super(Orderrouting$OrderRevise$Revise.DEFAULT_INSTANCE);
  }

  /**
   * Unlike the tag, the unique id has no has-method, so callers cannot tell an unset id from an
   * empty one.
   */
  @Override
  public java.lang.String getUniqueId() { return ((Orderrouting$OrderRevise$Revise) instance).getUniqueId(); }

  @Override
  public ByteString getUniqueIdBytes() { return ((Orderrouting$OrderRevise$Revise) instance).getUniqueIdBytes(); }

  public Orderrouting$OrderRevise$Revise$Builder setUniqueId(java.lang.String value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setUniqueId(value);
    return this;
  }

  public Orderrouting$OrderRevise$Revise$Builder clearUniqueId() {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).clearUniqueId();
    return this;
  }

  /**
   * This stores the id as raw bytes, in place of the String form that setUniqueId takes.
   */
  public Orderrouting$OrderRevise$Revise$Builder setUniqueIdBytes(ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setUniqueIdBytes(value);
    return this;
  }

  /**
   * The volume fields each pair a has-method with a getter, so a caller can check for an explicit
   * value before relying on what getVolume returns, including zero.
   */
  @Override
  public boolean hasVolume() { return ((Orderrouting$OrderRevise$Revise) instance).hasVolume(); }

  @Override
  public int getVolume() { return ((Orderrouting$OrderRevise$Revise) instance).getVolume(); }

  public Orderrouting$OrderRevise$Revise$Builder setVolume(int value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setVolume(value);
    return this;
  }

  /**
   * clearVolume resets the field rather than setting it to a value, so afterwards the volume reads
   * as not present instead of present with some number.
   */
  public Orderrouting$OrderRevise$Revise$Builder clearVolume() {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).clearVolume();
    return this;
  }

  /**
   * maxShow follows the same has, get, set and clear pattern as volume.
   */
  @Override
  public boolean hasMaxShow() { return ((Orderrouting$OrderRevise$Revise) instance).hasMaxShow(); }

  @Override
  public int getMaxShow() { return ((Orderrouting$OrderRevise$Revise) instance).getMaxShow(); }

  public Orderrouting$OrderRevise$Revise$Builder setMaxShow(int value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setMaxShow(value);
    return this;
  }

  public Orderrouting$OrderRevise$Revise$Builder clearMaxShow() {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).clearMaxShow();
    return this;
  }

  /**
   * maxVolume follows the same pattern as the other two volume fields.
   */
  @Override
  public boolean hasMaxVolume() { return ((Orderrouting$OrderRevise$Revise) instance).hasMaxVolume(); }

  @Override
  public int getMaxVolume() { return ((Orderrouting$OrderRevise$Revise) instance).getMaxVolume(); }

  public Orderrouting$OrderRevise$Revise$Builder setMaxVolume(int value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setMaxVolume(value);
    return this;
  }

  public Orderrouting$OrderRevise$Revise$Builder clearMaxVolume() {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).clearMaxVolume();
    return this;
  }

  /**
   * Each price field is a nested Price message with a has-method, so a caller can tell a missing
   * price from one that is present.
   */
  @Override
  public boolean hasLimitPrice() { return ((Orderrouting$OrderRevise$Revise) instance).hasLimitPrice(); }

  @Override
  public PriceOuterClass$Price getLimitPrice() { return ((Orderrouting$OrderRevise$Revise) instance).getLimitPrice(); }

  public Orderrouting$OrderRevise$Revise$Builder setLimitPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setLimitPrice(value);
    return this;
  }

  /**
   * This overload calls build() on the passed Price builder at the time of the call. Changes made
   * to that builder later do not reach the price stored here.
   */
  public Orderrouting$OrderRevise$Revise$Builder setLimitPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setLimitPrice((PriceOuterClass$Price) builderForValue.build());
    return this;
  }

  /**
   * mergeLimitPrice combines the given Price with any price already stored, following protobuf
   * merge rules: fields set in the argument overwrite the stored ones, and the rest stay.
   * setLimitPrice instead replaces the whole price.
   */
  public Orderrouting$OrderRevise$Revise$Builder mergeLimitPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).mergeLimitPrice(value);
    return this;
  }

  /**
   * Clearing drops the nested price, so hasLimitPrice then reports it as not present.
   */
  public Orderrouting$OrderRevise$Revise$Builder clearLimitPrice() {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).clearLimitPrice();
    return this;
  }

  @Override
  public boolean hasStopPrice() { return ((Orderrouting$OrderRevise$Revise) instance).hasStopPrice(); }

  @Override
  public PriceOuterClass$Price getStopPrice() { return ((Orderrouting$OrderRevise$Revise) instance).getStopPrice(); }

  /**
   * The stop price offers the same choice between setting and merging as the limit price.
   */
  public Orderrouting$OrderRevise$Revise$Builder setStopPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setStopPrice(value);
    return this;
  }

  public Orderrouting$OrderRevise$Revise$Builder setStopPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setStopPrice((PriceOuterClass$Price) builderForValue.build());
    return this;
  }

  public Orderrouting$OrderRevise$Revise$Builder mergeStopPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).mergeStopPrice(value);
    return this;
  }

  public Orderrouting$OrderRevise$Revise$Builder clearStopPrice() {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).clearStopPrice();
    return this;
  }

  @Override
  public boolean hasTrailPrice() { return ((Orderrouting$OrderRevise$Revise) instance).hasTrailPrice(); }

  @Override
  public PriceOuterClass$Price getTrailPrice() { return ((Orderrouting$OrderRevise$Revise) instance).getTrailPrice(); }

  /**
   * The trail price is handled the same way as the other two prices.
   */
  public Orderrouting$OrderRevise$Revise$Builder setTrailPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setTrailPrice(value);
    return this;
  }

  public Orderrouting$OrderRevise$Revise$Builder setTrailPrice(
      PriceOuterClass$Price$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setTrailPrice((PriceOuterClass$Price) builderForValue.build());
    return this;
  }

  public Orderrouting$OrderRevise$Revise$Builder mergeTrailPrice(PriceOuterClass$Price value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).mergeTrailPrice(value);
    return this;
  }

  public Orderrouting$OrderRevise$Revise$Builder clearTrailPrice() {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).clearTrailPrice();
    return this;
  }

  /**
   * Unlike the unique id, the tag has a has-method, so an empty tag that was set can be told apart
   * from no tag at all.
   */
  @Override
  public boolean hasTag() { return ((Orderrouting$OrderRevise$Revise) instance).hasTag(); }

  @Override
  public java.lang.String getTag() { return ((Orderrouting$OrderRevise$Revise) instance).getTag(); }

  @Override
  public ByteString getTagBytes() { return ((Orderrouting$OrderRevise$Revise) instance).getTagBytes(); }

  public Orderrouting$OrderRevise$Revise$Builder setTag(java.lang.String value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setTag(value);
    return this;
  }

  public Orderrouting$OrderRevise$Revise$Builder clearTag() {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).clearTag();
    return this;
  }

  /**
   * This is the raw-bytes form of setTag.
   */
  public Orderrouting$OrderRevise$Revise$Builder setTagBytes(ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setTagBytes(value);
    return this;
  }

  /**
   * Activation data is a nested OrderActivation message with presence tracking, the same as the
   * prices.
   */
  @Override
  public boolean hasActivationData() { return ((Orderrouting$OrderRevise$Revise) instance).hasActivationData(); }

  @Override
  public Orderrouting$OrderActivation getActivationData() { return ((Orderrouting$OrderRevise$Revise) instance).getActivationData(); }

  public Orderrouting$OrderRevise$Revise$Builder setActivationData(Orderrouting$OrderActivation value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setActivationData(value);
    return this;
  }

  /**
   * The OrderActivation builder is built at the moment of the call, and the resulting message is
   * the one stored.
   */
  public Orderrouting$OrderRevise$Revise$Builder setActivationData(
      Orderrouting$OrderActivation$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).setActivationData((Orderrouting$OrderActivation) builderForValue.build());
    return this;
  }

  /**
   * mergeActivationData folds the argument's set fields into any activation data already stored,
   * while setActivationData replaces it whole.
   */
  public Orderrouting$OrderRevise$Revise$Builder mergeActivationData(Orderrouting$OrderActivation value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).mergeActivationData(value);
    return this;
  }

  /**
   * Clearing removes the nested activation data, after which hasActivationData reports it as not
   * present.
   */
  public Orderrouting$OrderRevise$Revise$Builder clearActivationData() {
    copyOnWrite();
    ((Orderrouting$OrderRevise$Revise) instance).clearActivationData();
    return this;
  }
}
