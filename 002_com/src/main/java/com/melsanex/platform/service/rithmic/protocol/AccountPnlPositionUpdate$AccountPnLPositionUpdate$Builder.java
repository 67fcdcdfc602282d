/*
 * Builds AccountPnLPositionUpdate protobuf-lite messages one field at a time. It keeps a single
 * message object, the inherited instance, and forwards every read and write to it. The readers
 * (has, get and, for text fields, getBytes) implement the OrBuilder interface and report what the
 * instance holds at that moment, so partly built state can be read before build. Each writer (set,
 * setBytes, clear) calls copyOnWrite first, then changes the instance and returns the builder so
 * calls can chain. Most fields are text; the quantity-named fields, templateId, ssboe and usecs
 * are ints and isSnapshot is a boolean.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for {@link AccountPnlPositionUpdate$AccountPnLPositionUpdate}.
 * Streaming account P&L and position updates.
 */
public final class AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder extends GeneratedMessageLite.Builder<AccountPnlPositionUpdate$AccountPnLPositionUpdate, AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder> implements AccountPnlPositionUpdate$AccountPnLPositionUpdateOrBuilder {
  /**
   * Package-private, so only code in this package can create a builder directly. DEFAULT_INSTANCE
   * gives the superclass the empty message whose values every unset field reports, and the
   * instance this builder edits starts out empty like it.
   */
  AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder() {
    super(AccountPnlPositionUpdate$AccountPnLPositionUpdate.DEFAULT_INSTANCE);
  }

  /**
   * Reads presence from the live instance rather than from a built copy, so it turns true right
   * after setTemplateId and false again after clearTemplateId. Presence matters because the int
   * getter cannot tell an unset field from an explicit 0.
   */
  @Override
  public boolean hasTemplateId() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasTemplateId();
  }

  /**
   * Returns 0 when the field is unset. Example: after setTemplateId(0), hasTemplateId is true and
   * this returns 0; after clearTemplateId, hasTemplateId is false and this still returns 0.
   */
  @Override
  public int getTemplateId() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getTemplateId();
  }

  /**
   * Nothing in this builder limits the value, so negative numbers are stored unchanged.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setTemplateId(int value) {
    // copyOnWrite has to run before the write below. When the current instance is shared, such as
    // the default instance or a message already returned by build(), it is swapped for a private
    // mutable copy first. Without it, a setter could change a message that other code already
    // holds.
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setTemplateId(value);
    // Returning this lets calls chain, for example setTemplateId(7).setIsSnapshot(true), with both
    // writes landing in the same instance.
    return this;
  }

  /**
   * Clearing removes presence instead of writing a value. Afterwards hasTemplateId is false and
   * getTemplateId reports the default again.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearTemplateId() {
    // A clear is also a mutation and needs the same copy step as a setter, so clearing after
    // build() leaves the built message's value in place.
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearTemplateId();
    return this;
  }

  /**
   * Needed because an unset boolean reads as false, exactly like an explicit false.
   */
  @Override
  public boolean hasIsSnapshot() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasIsSnapshot();
  }

  /**
   * Returns false in two cases: after clearIsSnapshot and after setIsSnapshot(false). Only
   * hasIsSnapshot tells these two cases apart.
   */
  @Override
  public boolean getIsSnapshot() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getIsSnapshot();
  }

  /**
   * setIsSnapshot(false) still marks the field present, so it is not the same as clearIsSnapshot.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setIsSnapshot(boolean value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setIsSnapshot(value);
    return this;
  }

  /**
   * Puts the flag back into the unset state, so a reader that checks hasIsSnapshot sees no value
   * at all rather than false.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearIsSnapshot() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearIsSnapshot();
    return this;
  }

  /**
   * A text field set to the empty string still counts as present, so check this method rather than
   * testing getFcmId for emptiness.
   */
  @Override
  public boolean hasFcmId() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasFcmId();
  }

  /**
   * Returns the empty string when unset, the same result as an explicit setFcmId with empty text.
   */
  @Override
  public String getFcmId() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getFcmId();
  }

  /**
   * Returns the same field as its UTF-8 encoding. The size can exceed the String length: one
   * accented letter such as é is one char but two bytes.
   */
  @Override
  public com.google.protobuf.ByteString getFcmIdBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getFcmIdBytes();
  }

  /**
   * This method and setFcmIdBytes write the same field, so whichever of the two is called last
   * decides the value.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setFcmId(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setFcmId(value);
    return this;
  }

  /**
   * After this call, both getFcmId and getFcmIdBytes fall back to their empty defaults.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearFcmId() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearFcmId();
    return this;
  }

  /**
   * Takes the value as raw bytes. getFcmId later yields these bytes decoded as UTF-8 text.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setFcmIdBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setFcmIdBytes(value);
    return this;
  }

  /**
   * Presence for ibId works like fcmId: an explicit empty value counts as set.
   */
  @Override
  public boolean hasIbId() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasIbId();
  }

  /**
   * Reads the live instance, so it reflects the last setIbId or setIbIdBytes call even before
   * build.
   */
  @Override
  public String getIbId() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getIbId();
  }

  /**
   * The byte form of the same field. For pure ASCII text such as "AB12", the byte size equals the
   * String length, here 4.
   */
  @Override
  public com.google.protobuf.ByteString getIbIdBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getIbIdBytes();
  }

  /**
   * Replaces any earlier value outright; text fields are never appended to.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setIbId(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setIbId(value);
    return this;
  }

  /**
   * Takes ibId back to unset; the built message then carries no value for it.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearIbId() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearIbId();
    return this;
  }

  /**
   * The byte twin of setIbId; mixing the two is allowed, and the later call wins.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setIbIdBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setIbIdBytes(value);
    return this;
  }

  /**
   * Tells a field that was never sent apart from one sent empty; getAccountId alone gives "" for
   * both.
   */
  @Override
  public boolean hasAccountId() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasAccountId();
  }

  /**
   * Unset yields the empty string, so a caller that uses this value as a map key may collide with
   * other unset updates unless it checks hasAccountId first.
   */
  @Override
  public String getAccountId() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getAccountId();
  }

  /**
   * The same value as getAccountId, encoded as UTF-8 bytes.
   */
  @Override
  public com.google.protobuf.ByteString getAccountIdBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getAccountIdBytes();
  }

  /**
   * Goes through copyOnWrite like every writer, so a builder reused after build() does not change
   * the message it already returned.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setAccountId(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setAccountId(value);
    return this;
  }

  /**
   * Clears only accountId; every other field keeps its current value and presence.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearAccountId() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearAccountId();
    return this;
  }

  /**
   * Sets accountId from bytes; a later getAccountId decodes them as UTF-8.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setAccountIdBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setAccountIdBytes(value);
    return this;
  }

  /**
   * Presence check for an int count: a fill of 0 sent on purpose reads true here, while an omitted
   * one reads false.
   */
  @Override
  public boolean hasFillBuyQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasFillBuyQty();
  }

  /**
   * Returns 0 when unset, so summing this without a hasFillBuyQty check treats a missing value as
   * zero.
   */
  @Override
  public int getFillBuyQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getFillBuyQty();
  }

  /**
   * An int is 32 bits. Adding 2147483647 + 1 in int before calling this stores -2147483648, and
   * the builder does not catch it.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setFillBuyQty(int value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setFillBuyQty(value);
    return this;
  }

  /**
   * Clearing is how to drop the field. setFillBuyQty(0) would instead send an explicit zero.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearFillBuyQty() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearFillBuyQty();
    return this;
  }

  /**
   * Same presence rule as fillBuyQty, kept separately for the sell side.
   */
  @Override
  public boolean hasFillSellQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasFillSellQty();
  }

  /**
   * Unset reads as 0, so the buy and sell fills are independent: setting one never sets the other.
   */
  @Override
  public int getFillSellQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getFillSellQty();
  }

  /**
   * Overwrites any earlier sell fill count; no running total is kept here.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setFillSellQty(int value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setFillSellQty(value);
    return this;
  }

  /**
   * Leaves the buy-side fill untouched; each clear affects only its own field.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearFillSellQty() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearFillSellQty();
    return this;
  }

  /**
   * True only after setOrderBuyQty, with any value including 0.
   */
  @Override
  public boolean hasOrderBuyQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasOrderBuyQty();
  }

  /**
   * Read straight from the instance, with no copy or build step.
   */
  @Override
  public int getOrderBuyQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOrderBuyQty();
  }

  /**
   * Accepts any int, negative values included, since nothing here checks the range.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOrderBuyQty(int value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOrderBuyQty(value);
    return this;
  }

  /**
   * Copies first, then removes presence. A message built earlier keeps its order quantity.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearOrderBuyQty() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearOrderBuyQty();
    return this;
  }

  /**
   * Presence of the sell-side order quantity, tracked apart from the buy side.
   */
  @Override
  public boolean hasOrderSellQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasOrderSellQty();
  }

  /**
   * Returns 0 both when unset and when set to 0; hasOrderSellQty decides which.
   */
  @Override
  public int getOrderSellQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOrderSellQty();
  }

  /**
   * Chaining works as with every setter: setOrderBuyQty(5).setOrderSellQty(3) leaves 5 and 3 in
   * one instance.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOrderSellQty(int value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOrderSellQty(value);
    return this;
  }

  /**
   * After this call, hasOrderSellQty is false and getOrderSellQty returns 0.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearOrderSellQty() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearOrderSellQty();
    return this;
  }

  /**
   * Separate from fillBuyQty and orderBuyQty; each quantity field has its own presence.
   */
  @Override
  public boolean hasBuyQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasBuyQty();
  }

  /**
   * Returns the stored int, or 0 when unset.
   */
  @Override
  public int getBuyQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getBuyQty();
  }

  /**
   * Stored as given; this builder derives no other quantity from it.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setBuyQty(int value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setBuyQty(value);
    return this;
  }

  /**
   * Removes only buyQty; netQuantity and the other counts are left as they are.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearBuyQty() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearBuyQty();
    return this;
  }

  /**
   * Presence of sellQty, independent of buyQty.
   */
  @Override
  public boolean hasSellQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasSellQty();
  }

  /**
   * Unset gives 0, the same as an explicit zero.
   */
  @Override
  public int getSellQty() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getSellQty();
  }

  /**
   * A later call replaces the earlier value. For example, setSellQty(4) followed by setSellQty(6)
   * leaves 6.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setSellQty(int value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setSellQty(value);
    return this;
  }

  /**
   * Resets sellQty to unset without touching any other field.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearSellQty() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearSellQty();
    return this;
  }

  /**
   * Options values are text fields, so presence is the only way to tell a missing value from one
   * sent as empty text.
   */
  @Override
  public boolean hasOpenLongOptionsValue() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasOpenLongOptionsValue();
  }

  /**
   * Returns the value exactly as written. The builder does not parse it, so number formatting is
   * up to the caller.
   */
  @Override
  public String getOpenLongOptionsValue() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOpenLongOptionsValue();
  }

  /**
   * The UTF-8 bytes of the same text. For a value like "-12.50" that is 6 bytes.
   */
  @Override
  public com.google.protobuf.ByteString getOpenLongOptionsValueBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOpenLongOptionsValueBytes();
  }

  /**
   * Stores the text as given; no numeric check is made, so a value that is not a number is
   * accepted as well.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOpenLongOptionsValue(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOpenLongOptionsValue(value);
    return this;
  }

  /**
   * Removes the value, and getOpenLongOptionsValue returns to empty text.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearOpenLongOptionsValue() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearOpenLongOptionsValue();
    return this;
  }

  /**
   * Writes the same field from bytes; the later of this and setOpenLongOptionsValue wins.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOpenLongOptionsValueBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOpenLongOptionsValueBytes(value);
    return this;
  }

  /**
   * Presence for the short-side options value, kept apart from the long side.
   */
  @Override
  public boolean hasOpenShortOptionsValue() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasOpenShortOptionsValue();
  }

  /**
   * Text, like the long side; a caller doing arithmetic must parse it and should check presence
   * first.
   */
  @Override
  public String getOpenShortOptionsValue() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOpenShortOptionsValue();
  }

  /**
   * Byte form of the short-side value, read live from the instance.
   */
  @Override
  public com.google.protobuf.ByteString getOpenShortOptionsValueBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOpenShortOptionsValueBytes();
  }

  /**
   * Replaces the whole stored text.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOpenShortOptionsValue(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOpenShortOptionsValue(value);
    return this;
  }

  /**
   * Clears only this field; the long-side value stays.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearOpenShortOptionsValue() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearOpenShortOptionsValue();
    return this;
  }

  /**
   * Byte setter for the same field as setOpenShortOptionsValue.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOpenShortOptionsValueBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOpenShortOptionsValueBytes(value);
    return this;
  }

  /**
   * Distinguishes a closed options value that was never set from one set to empty text.
   */
  @Override
  public boolean hasClosedOptionsValue() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasClosedOptionsValue();
  }

  /**
   * Returns the empty string when unset, so parsing it with new BigDecimal("") would throw
   * NumberFormatException; check hasClosedOptionsValue first.
   */
  @Override
  public String getClosedOptionsValue() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getClosedOptionsValue();
  }

  /**
   * The same field as UTF-8 bytes.
   */
  @Override
  public com.google.protobuf.ByteString getClosedOptionsValueBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getClosedOptionsValueBytes();
  }

  /**
   * The value is kept as text, so "10" and "10.00" stay distinct strings.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setClosedOptionsValue(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setClosedOptionsValue(value);
    return this;
  }

  /**
   * Copies first, then drops the field.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearClosedOptionsValue() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearClosedOptionsValue();
    return this;
  }

  /**
   * Sets the field from bytes; later reads through getClosedOptionsValue decode them as UTF-8.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setClosedOptionsValueBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setClosedOptionsValueBytes(value);
    return this;
  }

  /**
   * True once set, even when set to empty text.
   */
  @Override
  public boolean hasOptionCashReserved() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasOptionCashReserved();
  }

  /**
   * Read directly from the live instance.
   */
  @Override
  public String getOptionCashReserved() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOptionCashReserved();
  }

  /**
   * Byte form; its size counts UTF-8 bytes, not chars.
   */
  @Override
  public com.google.protobuf.ByteString getOptionCashReservedBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOptionCashReservedBytes();
  }

  /**
   * Stores the text unchanged; no parsing or rounding happens here.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOptionCashReserved(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOptionCashReserved(value);
    return this;
  }

  /**
   * Returns the field to unset.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearOptionCashReserved() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearOptionCashReserved();
    return this;
  }

  /**
   * Byte-based twin of setOptionCashReserved.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOptionCashReservedBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOptionCashReservedBytes(value);
    return this;
  }

  /**
   * Presence of the commission value.
   */
  @Override
  public boolean hasRmsAccountCommission() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasRmsAccountCommission();
  }

  /**
   * Empty text when unset.
   */
  @Override
  public String getRmsAccountCommission() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getRmsAccountCommission();
  }

  /**
   * The UTF-8 bytes of the commission text.
   */
  @Override
  public com.google.protobuf.ByteString getRmsAccountCommissionBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getRmsAccountCommissionBytes();
  }

  /**
   * Overwrites any earlier commission value.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setRmsAccountCommission(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setRmsAccountCommission(value);
    return this;
  }

  /**
   * Only this field loses presence.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearRmsAccountCommission() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearRmsAccountCommission();
    return this;
  }

  /**
   * Writes the commission from bytes; the last writer of the pair wins.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setRmsAccountCommissionBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setRmsAccountCommissionBytes(value);
    return this;
  }

  /**
   * The P&L values are text as well; this is how to tell an absent value from an empty one.
   */
  @Override
  public boolean hasOpenPositionPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasOpenPositionPnl();
  }

  /**
   * Returns the stored text, for example "-250.75", without converting it to a number.
   */
  @Override
  public String getOpenPositionPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOpenPositionPnl();
  }

  /**
   * For "-250.75" this gives 7 bytes.
   */
  @Override
  public com.google.protobuf.ByteString getOpenPositionPnlBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOpenPositionPnlBytes();
  }

  /**
   * Stored as written; a sign or decimal point is not checked.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOpenPositionPnl(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOpenPositionPnl(value);
    return this;
  }

  /**
   * Returns the field to its empty default.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearOpenPositionPnl() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearOpenPositionPnl();
    return this;
  }

  /**
   * Same field, set from bytes.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOpenPositionPnlBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOpenPositionPnlBytes(value);
    return this;
  }

  /**
   * Quantity fields are ints, so presence separates an explicit 0 position from an omitted one.
   */
  @Override
  public boolean hasOpenPositionQuantity() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasOpenPositionQuantity();
  }

  /**
   * Returns 0 when unset.
   */
  @Override
  public int getOpenPositionQuantity() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOpenPositionQuantity();
  }

  /**
   * Stored as given; its relation to the other quantity fields is not checked here.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOpenPositionQuantity(int value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOpenPositionQuantity(value);
    return this;
  }

  /**
   * Clears the open quantity only.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearOpenPositionQuantity() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearOpenPositionQuantity();
    return this;
  }

  /**
   * Presence for the closed-position P&L text.
   */
  @Override
  public boolean hasClosedPositionPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasClosedPositionPnl();
  }

  /**
   * Unset returns empty text, not "0".
   */
  @Override
  public String getClosedPositionPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getClosedPositionPnl();
  }

  /**
   * The UTF-8 bytes of the closed P&L text.
   */
  @Override
  public com.google.protobuf.ByteString getClosedPositionPnlBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getClosedPositionPnlBytes();
  }

  /**
   * Replaces any earlier closed P&L text.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setClosedPositionPnl(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setClosedPositionPnl(value);
    return this;
  }

  /**
   * Drops the field from the message being built.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearClosedPositionPnl() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearClosedPositionPnl();
    return this;
  }

  /**
   * Byte twin of setClosedPositionPnl.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setClosedPositionPnlBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setClosedPositionPnlBytes(value);
    return this;
  }

  /**
   * Presence of the closed quantity, separate from the open one.
   */
  @Override
  public boolean hasClosedPositionQuantity() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasClosedPositionQuantity();
  }

  /**
   * Returns 0 when unset.
   */
  @Override
  public int getClosedPositionQuantity() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getClosedPositionQuantity();
  }

  /**
   * Nothing here checks that this matches any other count.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setClosedPositionQuantity(int value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setClosedPositionQuantity(value);
    return this;
  }

  /**
   * Makes hasClosedPositionQuantity false again.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearClosedPositionQuantity() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearClosedPositionQuantity();
    return this;
  }

  /**
   * Tells an explicit flat position of 0 apart from a missing netQuantity.
   */
  @Override
  public boolean hasNetQuantity() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasNetQuantity();
  }

  /**
   * Returns the stored int or 0. Negative values pass through as stored.
   */
  @Override
  public int getNetQuantity() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getNetQuantity();
  }

  /**
   * Stored as given; the builder does not compute it from buyQty and sellQty, so nothing makes
   * them agree.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setNetQuantity(int value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setNetQuantity(value);
    return this;
  }

  /**
   * Removes netQuantity without changing buyQty or sellQty.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearNetQuantity() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearNetQuantity();
    return this;
  }

  /**
   * Presence for the buy-side excess margin text.
   */
  @Override
  public boolean hasExcessBuyMargin() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasExcessBuyMargin();
  }

  /**
   * Empty text when unset.
   */
  @Override
  public String getExcessBuyMargin() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getExcessBuyMargin();
  }

  /**
   * Byte view of the same value.
   */
  @Override
  public com.google.protobuf.ByteString getExcessBuyMarginBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getExcessBuyMarginBytes();
  }

  /**
   * Kept as text exactly as supplied.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setExcessBuyMargin(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setExcessBuyMargin(value);
    return this;
  }

  /**
   * Clears the buy-side margin only; excessSellMargin is unaffected.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearExcessBuyMargin() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearExcessBuyMargin();
    return this;
  }

  /**
   * Sets it from bytes, as an alternative to setExcessBuyMargin.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setExcessBuyMarginBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setExcessBuyMarginBytes(value);
    return this;
  }

  /**
   * Presence of the margin balance.
   */
  @Override
  public boolean hasMarginBalance() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasMarginBalance();
  }

  /**
   * Returned as text; any parsing happens in the caller.
   */
  @Override
  public String getMarginBalance() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getMarginBalance();
  }

  /**
   * The UTF-8 encoding of the margin balance text.
   */
  @Override
  public com.google.protobuf.ByteString getMarginBalanceBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getMarginBalanceBytes();
  }

  /**
   * Overwrites the margin balance.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setMarginBalance(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setMarginBalance(value);
    return this;
  }

  /**
   * Back to unset.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearMarginBalance() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearMarginBalance();
    return this;
  }

  /**
   * Byte form setter for the same field.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setMarginBalanceBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setMarginBalanceBytes(value);
    return this;
  }

  /**
   * Presence for the minimum margin balance, separate from marginBalance.
   */
  @Override
  public boolean hasMinMarginBalance() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasMinMarginBalance();
  }

  /**
   * Empty text when unset; the builder does not compare it with marginBalance.
   */
  @Override
  public String getMinMarginBalance() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getMinMarginBalance();
  }

  /**
   * Bytes of the same text.
   */
  @Override
  public com.google.protobuf.ByteString getMinMarginBalanceBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getMinMarginBalanceBytes();
  }

  /**
   * Stored without any check against marginBalance.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setMinMarginBalance(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setMinMarginBalance(value);
    return this;
  }

  /**
   * Clears only the minimum.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearMinMarginBalance() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearMinMarginBalance();
    return this;
  }

  /**
   * Sets the minimum from bytes.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setMinMarginBalanceBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setMinMarginBalanceBytes(value);
    return this;
  }

  /**
   * Presence for the minimum account balance.
   */
  @Override
  public boolean hasMinAccountBalance() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasMinAccountBalance();
  }

  /**
   * Read live; unset gives empty text.
   */
  @Override
  public String getMinAccountBalance() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getMinAccountBalance();
  }

  /**
   * UTF-8 bytes of the value.
   */
  @Override
  public com.google.protobuf.ByteString getMinAccountBalanceBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getMinAccountBalanceBytes();
  }

  /**
   * Replaces the stored text.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setMinAccountBalance(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setMinAccountBalance(value);
    return this;
  }

  /**
   * Leaves accountBalance in place.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearMinAccountBalance() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearMinAccountBalance();
    return this;
  }

  /**
   * Byte setter for the same field.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setMinAccountBalanceBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setMinAccountBalanceBytes(value);
    return this;
  }

  /**
   * Presence of the account balance, checked apart from the minimum.
   */
  @Override
  public boolean hasAccountBalance() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasAccountBalance();
  }

  /**
   * Text value; "0" and an unset field differ here ("0" versus empty text).
   */
  @Override
  public String getAccountBalance() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getAccountBalance();
  }

  /**
   * The byte form, for example 4 bytes for "1000".
   */
  @Override
  public com.google.protobuf.ByteString getAccountBalanceBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getAccountBalanceBytes();
  }

  /**
   * Stored as supplied.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setAccountBalance(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setAccountBalance(value);
    return this;
  }

  /**
   * Removes the account balance.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearAccountBalance() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearAccountBalance();
    return this;
  }

  /**
   * Same field, from bytes.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setAccountBalanceBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setAccountBalanceBytes(value);
    return this;
  }

  /**
   * Presence for cash on hand.
   */
  @Override
  public boolean hasCashOnHand() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasCashOnHand();
  }

  /**
   * Empty text when unset.
   */
  @Override
  public String getCashOnHand() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getCashOnHand();
  }

  /**
   * UTF-8 bytes of the value.
   */
  @Override
  public com.google.protobuf.ByteString getCashOnHandBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getCashOnHandBytes();
  }

  /**
   * Overwrites any earlier value.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setCashOnHand(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setCashOnHand(value);
    return this;
  }

  /**
   * Clears cash on hand only.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearCashOnHand() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearCashOnHand();
    return this;
  }

  /**
   * Byte twin of setCashOnHand.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setCashOnHandBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setCashOnHandBytes(value);
    return this;
  }

  /**
   * Presence for the options closed P&L, distinct from closedPositionPnl.
   */
  @Override
  public boolean hasOptionClosedPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasOptionClosedPnl();
  }

  /**
   * Text as written, or empty when unset.
   */
  @Override
  public String getOptionClosedPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOptionClosedPnl();
  }

  /**
   * Byte view of the same field.
   */
  @Override
  public com.google.protobuf.ByteString getOptionClosedPnlBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOptionClosedPnlBytes();
  }

  /**
   * A separate field from setClosedPositionPnl; setting one leaves the other alone.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOptionClosedPnl(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOptionClosedPnl(value);
    return this;
  }

  /**
   * Drops only this P&L field.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearOptionClosedPnl() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearOptionClosedPnl();
    return this;
  }

  /**
   * Sets it from bytes.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOptionClosedPnlBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOptionClosedPnlBytes(value);
    return this;
  }

  /**
   * Presence of the percentage text.
   */
  @Override
  public boolean hasPercentMaximumAllowableLoss() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasPercentMaximumAllowableLoss();
  }

  /**
   * Returned unparsed, so its scale is whatever the sender wrote; the builder neither converts nor
   * range-checks it.
   */
  @Override
  public String getPercentMaximumAllowableLoss() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getPercentMaximumAllowableLoss();
  }

  /**
   * UTF-8 bytes of the percentage text.
   */
  @Override
  public com.google.protobuf.ByteString getPercentMaximumAllowableLossBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getPercentMaximumAllowableLossBytes();
  }

  /**
   * Stored unchanged; a value above 100 is not rejected here.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setPercentMaximumAllowableLoss(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setPercentMaximumAllowableLoss(value);
    return this;
  }

  /**
   * Back to unset.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearPercentMaximumAllowableLoss() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearPercentMaximumAllowableLoss();
    return this;
  }

  /**
   * Byte form setter.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setPercentMaximumAllowableLossBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setPercentMaximumAllowableLossBytes(value);
    return this;
  }

  /**
   * Presence for the options open P&L, separate from openPositionPnl.
   */
  @Override
  public boolean hasOptionOpenPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasOptionOpenPnl();
  }

  /**
   * Empty text when unset.
   */
  @Override
  public String getOptionOpenPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOptionOpenPnl();
  }

  /**
   * Same value as bytes.
   */
  @Override
  public com.google.protobuf.ByteString getOptionOpenPnlBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getOptionOpenPnlBytes();
  }

  /**
   * Replaces any earlier value.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOptionOpenPnl(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOptionOpenPnl(value);
    return this;
  }

  /**
   * Clears only this field.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearOptionOpenPnl() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearOptionOpenPnl();
    return this;
  }

  /**
   * Sets it from bytes.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setOptionOpenPnlBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setOptionOpenPnlBytes(value);
    return this;
  }

  /**
   * Presence of the mtmAccount text.
   */
  @Override
  public boolean hasMtmAccount() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasMtmAccount();
  }

  /**
   * Read live from the instance.
   */
  @Override
  public String getMtmAccount() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getMtmAccount();
  }

  /**
   * UTF-8 bytes of mtmAccount.
   */
  @Override
  public com.google.protobuf.ByteString getMtmAccountBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getMtmAccountBytes();
  }

  /**
   * Stored as given.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setMtmAccount(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setMtmAccount(value);
    return this;
  }

  /**
   * Back to unset.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearMtmAccount() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearMtmAccount();
    return this;
  }

  /**
   * Byte twin of setMtmAccount.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setMtmAccountBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setMtmAccountBytes(value);
    return this;
  }

  /**
   * Presence for available buying power.
   */
  @Override
  public boolean hasAvailableBuyingPower() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasAvailableBuyingPower();
  }

  /**
   * Text as written; the builder does not relate it to the used or reserved values.
   */
  @Override
  public String getAvailableBuyingPower() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getAvailableBuyingPower();
  }

  /**
   * Byte view of the value.
   */
  @Override
  public com.google.protobuf.ByteString getAvailableBuyingPowerBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getAvailableBuyingPowerBytes();
  }

  /**
   * Nothing here makes available, used and reserved add up; each is stored independently.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setAvailableBuyingPower(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setAvailableBuyingPower(value);
    return this;
  }

  /**
   * Clears only available buying power.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearAvailableBuyingPower() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearAvailableBuyingPower();
    return this;
  }

  /**
   * Sets it from bytes.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setAvailableBuyingPowerBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setAvailableBuyingPowerBytes(value);
    return this;
  }

  /**
   * Presence of used buying power.
   */
  @Override
  public boolean hasUsedBuyingPower() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasUsedBuyingPower();
  }

  /**
   * Empty text when unset.
   */
  @Override
  public String getUsedBuyingPower() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getUsedBuyingPower();
  }

  /**
   * UTF-8 bytes of the value.
   */
  @Override
  public com.google.protobuf.ByteString getUsedBuyingPowerBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getUsedBuyingPowerBytes();
  }

  /**
   * Overwrites the used value.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setUsedBuyingPower(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setUsedBuyingPower(value);
    return this;
  }

  /**
   * Leaves available and reserved untouched.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearUsedBuyingPower() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearUsedBuyingPower();
    return this;
  }

  /**
   * Byte setter for the same field.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setUsedBuyingPowerBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setUsedBuyingPowerBytes(value);
    return this;
  }

  /**
   * Presence of reserved buying power.
   */
  @Override
  public boolean hasReservedBuyingPower() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasReservedBuyingPower();
  }

  /**
   * Read live; unset gives empty text.
   */
  @Override
  public String getReservedBuyingPower() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getReservedBuyingPower();
  }

  /**
   * Byte form of the value.
   */
  @Override
  public com.google.protobuf.ByteString getReservedBuyingPowerBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getReservedBuyingPowerBytes();
  }

  /**
   * Stored as text unchanged.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setReservedBuyingPower(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setReservedBuyingPower(value);
    return this;
  }

  /**
   * Clears the reserved value only.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearReservedBuyingPower() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearReservedBuyingPower();
    return this;
  }

  /**
   * Sets it from bytes.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setReservedBuyingPowerBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setReservedBuyingPowerBytes(value);
    return this;
  }

  /**
   * Sell-side counterpart of hasExcessBuyMargin, with independent presence.
   */
  @Override
  public boolean hasExcessSellMargin() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasExcessSellMargin();
  }

  /**
   * Empty text when unset.
   */
  @Override
  public String getExcessSellMargin() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getExcessSellMargin();
  }

  /**
   * UTF-8 bytes of the sell-side margin.
   */
  @Override
  public com.google.protobuf.ByteString getExcessSellMarginBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getExcessSellMarginBytes();
  }

  /**
   * Setting this does not touch excessBuyMargin.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setExcessSellMargin(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setExcessSellMargin(value);
    return this;
  }

  /**
   * Back to unset.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearExcessSellMargin() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearExcessSellMargin();
    return this;
  }

  /**
   * Byte twin of setExcessSellMargin.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setExcessSellMarginBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setExcessSellMarginBytes(value);
    return this;
  }

  /**
   * Presence for the day open P&L.
   */
  @Override
  public boolean hasDayOpenPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasDayOpenPnl();
  }

  /**
   * Text as written.
   */
  @Override
  public String getDayOpenPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getDayOpenPnl();
  }

  /**
   * Byte view of the same field.
   */
  @Override
  public com.google.protobuf.ByteString getDayOpenPnlBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getDayOpenPnlBytes();
  }

  /**
   * Stored independently of dayPnl; the builder does not sum the day fields.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setDayOpenPnl(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setDayOpenPnl(value);
    return this;
  }

  /**
   * Clears only this day field.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearDayOpenPnl() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearDayOpenPnl();
    return this;
  }

  /**
   * Sets it from bytes.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setDayOpenPnlBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setDayOpenPnlBytes(value);
    return this;
  }

  /**
   * Presence for the day closed P&L.
   */
  @Override
  public boolean hasDayClosedPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasDayClosedPnl();
  }

  /**
   * Empty text when unset.
   */
  @Override
  public String getDayClosedPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getDayClosedPnl();
  }

  /**
   * UTF-8 bytes of the value.
   */
  @Override
  public com.google.protobuf.ByteString getDayClosedPnlBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getDayClosedPnlBytes();
  }

  /**
   * Replaces the earlier value.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setDayClosedPnl(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setDayClosedPnl(value);
    return this;
  }

  /**
   * Leaves dayOpenPnl and dayPnl in place.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearDayClosedPnl() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearDayClosedPnl();
    return this;
  }

  /**
   * Byte form setter.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setDayClosedPnlBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setDayClosedPnlBytes(value);
    return this;
  }

  /**
   * Presence for dayPnl.
   */
  @Override
  public boolean hasDayPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasDayPnl();
  }

  /**
   * Returned as stored, not derived from the open and closed day values.
   */
  @Override
  public String getDayPnl() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getDayPnl();
  }

  /**
   * Byte view, for example 5 bytes for "12.50".
   */
  @Override
  public com.google.protobuf.ByteString getDayPnlBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getDayPnlBytes();
  }

  /**
   * Stored unchanged; no cross-check against the other day fields.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setDayPnl(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setDayPnl(value);
    return this;
  }

  /**
   * Back to unset.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearDayPnl() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearDayPnl();
    return this;
  }

  /**
   * Byte twin of setDayPnl.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setDayPnlBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setDayPnlBytes(value);
    return this;
  }

  /**
   * Presence for the day open offset, separate from dayOpenPnl.
   */
  @Override
  public boolean hasDayOpenPnlOffset() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasDayOpenPnlOffset();
  }

  /**
   * Empty text when unset.
   */
  @Override
  public String getDayOpenPnlOffset() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getDayOpenPnlOffset();
  }

  /**
   * UTF-8 bytes of the offset.
   */
  @Override
  public com.google.protobuf.ByteString getDayOpenPnlOffsetBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getDayOpenPnlOffsetBytes();
  }

  /**
   * Writing the offset leaves dayOpenPnl unchanged.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setDayOpenPnlOffset(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setDayOpenPnlOffset(value);
    return this;
  }

  /**
   * Clears the offset only.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearDayOpenPnlOffset() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearDayOpenPnlOffset();
    return this;
  }

  /**
   * Sets it from bytes.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setDayOpenPnlOffsetBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setDayOpenPnlOffsetBytes(value);
    return this;
  }

  /**
   * Presence for the day closed offset.
   */
  @Override
  public boolean hasDayClosedPnlOffset() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasDayClosedPnlOffset();
  }

  /**
   * Read live from the instance.
   */
  @Override
  public String getDayClosedPnlOffset() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getDayClosedPnlOffset();
  }

  /**
   * Byte form of the offset.
   */
  @Override
  public com.google.protobuf.ByteString getDayClosedPnlOffsetBytes() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getDayClosedPnlOffsetBytes();
  }

  /**
   * Overwrites the offset.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setDayClosedPnlOffset(String value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setDayClosedPnlOffset(value);
    return this;
  }

  /**
   * Back to unset.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearDayClosedPnlOffset() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearDayClosedPnlOffset();
    return this;
  }

  /**
   * Byte setter for the same field.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setDayClosedPnlOffsetBytes(com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setDayClosedPnlOffsetBytes(value);
    return this;
  }

  /**
   * An int field with presence, so an explicit 0 reads true here while an omitted one reads false.
   */
  @Override
  public boolean hasSsboe() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasSsboe();
  }

  /**
   * Returns 0 when unset.
   */
  @Override
  public int getSsboe() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getSsboe();
  }

  /**
   * Any int is stored, including negative values.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setSsboe(int value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setSsboe(value);
    return this;
  }

  /**
   * Removes ssboe; usecs keeps its own presence and value.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearSsboe() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearSsboe();
    return this;
  }

  /**
   * Presence of usecs, independent of ssboe.
   */
  @Override
  public boolean hasUsecs() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).hasUsecs();
  }

  /**
   * Returns 0 when unset, the same as an explicit zero.
   */
  @Override
  public int getUsecs() {
    return ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).getUsecs();
  }

  /**
   * Stored as given; nothing here relates it to ssboe or bounds it.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder setUsecs(int value) {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).setUsecs(value);
    return this;
  }

  /**
   * Last writer in the builder; like the others, it copies first so an earlier built message keeps
   * its usecs.
   */
  public AccountPnlPositionUpdate$AccountPnLPositionUpdate$Builder clearUsecs() {
    copyOnWrite();
    ((AccountPnlPositionUpdate$AccountPnLPositionUpdate) instance).clearUsecs();
    return this;
  }
}
