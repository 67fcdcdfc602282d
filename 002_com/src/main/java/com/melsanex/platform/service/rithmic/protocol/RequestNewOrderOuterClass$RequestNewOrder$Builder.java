/*
 * Collects the fields of a new-order request one call at a time and passes every read and write
 * straight to a single message object held in the inherited instance field. The has, get, count
 * and bytes readers cast that instance and return its answer as is. Every mutator first calls
 * copyOnWrite and only then changes the instance, so no change lands on an object that may be
 * shared. Each mutator returns the builder itself, so calls chain in any order. The class declares
 * no fields of its own and adds no checks that link one field to another, so any validation is
 * left to the message's own setters.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Builder for {@code RequestNewOrder} messages; every setter copies the
 * message on write and then updates the copy.
 */
public final class RequestNewOrderOuterClass$RequestNewOrder$Builder extends
    GeneratedMessageLite.Builder<RequestNewOrderOuterClass$RequestNewOrder, RequestNewOrderOuterClass$RequestNewOrder$Builder> implements
    RequestNewOrderOuterClass$RequestNewOrderOrBuilder {
  /**
   * The constructor is package-private, so code outside this package cannot call it directly. It
   * hands the shared default message to the inherited builder, and that shared start is why every
   * mutator below must run copyOnWrite before it writes.
   */
  RequestNewOrderOuterClass$RequestNewOrder$Builder() {
    // Reads on a builder that no setter has touched yet are answered from the default message. A
    // setter called right after construction is the first point where copyOnWrite matters.
    super(RequestNewOrderOuterClass$RequestNewOrder.DEFAULT_INSTANCE);
  }


  /**
   * None of the readers call copyOnWrite, because they only look at the current instance. Calling
   * them any number of times leaves the builder unchanged and triggers no copy.
   */
  @Override
  public boolean hasTemplateId() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getTemplateId();
  }
  /**
   * Every scalar setter has this shape: copyOnWrite, then the cast-and-set on the instance, then
   * return this. Swapping the first two steps would write into the instance before the builder is
   * sure it holds its own copy. Returning this lets calls chain, e.g.
   * setTemplateId(1).setQuantity(5).setPrice(2.5), where each call sees the instance the previous
   * one left.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setTemplateId(int value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setTemplateId(value);
    return this;
  }
  /**
   * Clearing is a write just like setting, so it also goes through copyOnWrite first. Without that
   * step the reset could reach an instance that other holders still read.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearTemplateId() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearTemplateId();
    return this;
  }

  @Override
  public List
      getUserMsgList() {
    // The unmodifiableList wrapper lets callers read and iterate the entries, but an add, set or
    // remove through the returned list throws UnsupportedOperationException. Changes must go
    // through setUserMsg, addUserMsg, addAllUserMsg, addUserMsgBytes or clearUserMsg so that
    // copyOnWrite runs first.
    return Collections.unmodifiableList(((RequestNewOrderOuterClass$RequestNewOrder) instance).getUserMsgList());
  }
  @Override
  public int getUserMsgCount() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getUserMsgCount();
  }
  @Override
  public String getUserMsg(int index) {
    // The index is forwarded unchanged, so the bounds rules are those of the message's own
    // getUserMsg.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getUserMsg(index);
  }
  @Override
  public ByteString
      getUserMsgBytes(int index) {
    // Reads the same positional entry as getUserMsg, but as a ByteString for callers that work
    // with bytes rather than String.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getUserMsgBytes(index);
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setUserMsg(
      int index, String value) {
    // setUserMsg takes a position as well as a value, while addUserMsg, addUserMsgBytes and
    // addAllUserMsg take values only. Like every mutator here, it forwards to the message method
    // of the same name only after copyOnWrite.
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setUserMsg(index, value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder addUserMsg(
      String value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).addUserMsg(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder addAllUserMsg(
      Iterable values) {
    // The whole Iterable is handed to the message in one call after a single copyOnWrite. How null
    // or empty input is treated is decided by the message's addAllUserMsg.
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).addAllUserMsg(values);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearUserMsg() {
    // Resets the list through the message, so later count and list reads on this builder answer
    // from the updated instance.
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearUserMsg();
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder addUserMsgBytes(
      ByteString value) {
    // This builder offers a bytes form for adding an entry but none for replacing one. To
    // overwrite an existing position, the caller must pass a String to setUserMsg.
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).addUserMsgBytes(value);
    return this;
  }

  /**
   * Ten string fields share one six-method pattern: has, get and getBytes for reading, and set,
   * clear and setBytes for writing. They are user tag, window name, FcmId, IbId, account id,
   * symbol, exchange, trade route, if-touched symbol and if-touched exchange.
   */
  @Override
  public boolean hasUserTag() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasUserTag();
  }
  @Override
  public String getUserTag() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getUserTag();
  }
  @Override
  public ByteString
      getUserTagBytes() {
    // Gives the user tag as a ByteString, the counterpart of getUserTag for callers that handle
    // raw bytes.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getUserTagBytes();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setUserTag(
      String value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setUserTag(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearUserTag() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearUserTag();
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setUserTagBytes(
      ByteString value) {
    // An alternative to setUserTag for a value already held as a ByteString. Both go through
    // copyOnWrite before delegating.
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setUserTagBytes(value);
    return this;
  }

  @Override
  public boolean hasWindowName() {
    // The window name follows the same six-method string pattern, each method forwarding to the
    // message method of the same name.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasWindowName();
  }
  @Override
  public String getWindowName() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getWindowName();
  }
  @Override
  public ByteString
      getWindowNameBytes() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getWindowNameBytes();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setWindowName(
      String value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setWindowName(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearWindowName() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearWindowName();
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setWindowNameBytes(
      ByteString value) {
    // The ByteString setter for the window name, taken after copyOnWrite just as the String form
    // is.
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setWindowNameBytes(value);
    return this;
  }

  @Override
  public boolean hasFcmId() {
    // FcmId is used as named throughout; the builder only forwards it between caller and message.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasFcmId();
  }
  @Override
  public String getFcmId() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getFcmId();
  }
  @Override
  public ByteString
      getFcmIdBytes() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getFcmIdBytes();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setFcmId(
      String value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setFcmId(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearFcmId() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearFcmId();
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setFcmIdBytes(
      ByteString value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setFcmIdBytes(value);
    return this;
  }

  @Override
  public boolean hasIbId() {
    // IbId is used as named throughout and follows the same string pattern as FcmId.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasIbId();
  }
  @Override
  public String getIbId() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getIbId();
  }
  @Override
  public ByteString
      getIbIdBytes() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getIbIdBytes();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setIbId(
      String value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setIbId(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearIbId() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearIbId();
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setIbIdBytes(
      ByteString value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setIbIdBytes(value);
    return this;
  }

  @Override
  public boolean hasAccountId() {
    // The account id is set, cleared and read on its own, with no link to any other field in this
    // builder.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasAccountId();
  }
  @Override
  public String getAccountId() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getAccountId();
  }
  @Override
  public ByteString
      getAccountIdBytes() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getAccountIdBytes();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setAccountId(
      String value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setAccountId(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearAccountId() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearAccountId();
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setAccountIdBytes(
      ByteString value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setAccountIdBytes(value);
    return this;
  }

  @Override
  public boolean hasSymbol() {
    // Symbol and exchange are separate fields with separate setters. The builder never fills one
    // from the other, so a caller that needs both must set each one.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasSymbol();
  }
  @Override
  public String getSymbol() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getSymbol();
  }
  @Override
  public ByteString
      getSymbolBytes() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getSymbolBytes();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setSymbol(
      String value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setSymbol(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearSymbol() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearSymbol();
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setSymbolBytes(
      ByteString value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setSymbolBytes(value);
    return this;
  }

  @Override
  public boolean hasExchange() {
    // The exchange readers answer from the same instance as the symbol readers, so a chained
    // setSymbol(...).setExchange(...) is visible to both.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasExchange();
  }
  @Override
  public String getExchange() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getExchange();
  }
  @Override
  public ByteString
      getExchangeBytes() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getExchangeBytes();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setExchange(
      String value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setExchange(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearExchange() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearExchange();
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setExchangeBytes(
      ByteString value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setExchangeBytes(value);
    return this;
  }

  @Override
  public boolean hasQuantity() {
    // Each numeric and boolean field uses a four-method pattern: has, get, set and clear, with no
    // bytes form.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasQuantity();
  }
  @Override
  public int getQuantity() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getQuantity();
  }
  /**
   * The int is passed on unchanged, so zero or a negative quantity reaches the message as is. Any
   * range check belongs to the message's setQuantity.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setQuantity(int value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setQuantity(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearQuantity() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearQuantity();
    return this;
  }

  @Override
  public boolean hasPrice() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasPrice();
  }
  @Override
  public double getPrice() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getPrice();
  }
  /**
   * The double is forwarded unchanged, including NaN, infinities and negative values. The builder
   * does no rounding to any price step.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setPrice(double value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setPrice(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearPrice() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearPrice();
    return this;
  }

  @Override
  public boolean hasTriggerPrice() {
    // The trigger price is a field of its own beside price. Setting either one leaves the other as
    // it was, and the builder does not require both.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasTriggerPrice();
  }
  @Override
  public double getTriggerPrice() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getTriggerPrice();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setTriggerPrice(double value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setTriggerPrice(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearTriggerPrice() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearTriggerPrice();
    return this;
  }

  @Override
  public boolean hasTransactionType() {
    // Six fields take enum constants rather than strings or numbers: transaction type, duration,
    // price type, manualOrAuto, if-touched condition and if-touched price field. Their setters
    // accept the enum type itself.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasTransactionType();
  }
  @Override
  public RequestNewOrderOuterClass$RequestNewOrder$TransactionType getTransactionType() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getTransactionType();
  }
  /**
   * The enum constant is passed to the message unchanged, so how a null value is handled is up to
   * the message's setTransactionType.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setTransactionType(RequestNewOrderOuterClass$RequestNewOrder$TransactionType value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setTransactionType(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearTransactionType() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearTransactionType();
    return this;
  }

  @Override
  public boolean hasDuration() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasDuration();
  }
  @Override
  public RequestNewOrderOuterClass$RequestNewOrder$Duration getDuration() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getDuration();
  }
  /**
   * The duration setter follows the enum pattern, with copyOnWrite before the instance is changed.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setDuration(RequestNewOrderOuterClass$RequestNewOrder$Duration value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setDuration(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearDuration() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearDuration();
    return this;
  }

  @Override
  public boolean hasPriceType() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasPriceType();
  }
  @Override
  public RequestNewOrderOuterClass$RequestNewOrder$PriceType getPriceType() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getPriceType();
  }
  /**
   * The price type is stored independently of price and trigger price. The builder adds no check
   * that the numeric prices suit the chosen type.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setPriceType(RequestNewOrderOuterClass$RequestNewOrder$PriceType value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setPriceType(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearPriceType() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearPriceType();
    return this;
  }

  @Override
  public boolean hasTradeRoute() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasTradeRoute();
  }
  /**
   * The trade route uses the six-method string pattern, including the ByteString getter and
   * setter.
   */
  @Override
  public String getTradeRoute() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getTradeRoute();
  }
  @Override
  public ByteString
      getTradeRouteBytes() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getTradeRouteBytes();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setTradeRoute(
      String value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setTradeRoute(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearTradeRoute() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearTradeRoute();
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setTradeRouteBytes(
      ByteString value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setTradeRouteBytes(value);
    return this;
  }

  @Override
  public boolean hasManualOrAuto() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasManualOrAuto();
  }
  @Override
  public RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement getManualOrAuto() {
    // The member is named manualOrAuto but its type is OrderPlacement. Callers must pass a
    // constant of that enum, not a string or boolean.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getManualOrAuto();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setManualOrAuto(RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setManualOrAuto(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearManualOrAuto() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearManualOrAuto();
    return this;
  }

  @Override
  public boolean hasTrailingStop() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasTrailingStop();
  }
  /**
   * The trailing-stop flag is a boolean and has its own has method, so an explicit false set here
   * can be told apart from a field that was never set through hasTrailingStop.
   */
  @Override
  public boolean getTrailingStop() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getTrailingStop();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setTrailingStop(boolean value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setTrailingStop(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearTrailingStop() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearTrailingStop();
    return this;
  }

  @Override
  public boolean hasTrailByTicks() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasTrailByTicks();
  }
  @Override
  public int getTrailByTicks() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getTrailByTicks();
  }
  /**
   * Trail by ticks and trail by price id are separate int fields. The builder lets either or both
   * be set whether or not setTrailingStop was called.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setTrailByTicks(int value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setTrailByTicks(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearTrailByTicks() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearTrailByTicks();
    return this;
  }

  @Override
  public boolean hasTrailByPriceId() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasTrailByPriceId();
  }
  @Override
  public int getTrailByPriceId() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getTrailByPriceId();
  }
  /**
   * The value is forwarded unchanged after copyOnWrite. The builder does not check it against the
   * tick field or the trailing-stop flag.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setTrailByPriceId(int value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setTrailByPriceId(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearTrailByPriceId() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearTrailByPriceId();
    return this;
  }

  @Override
  public boolean hasReleaseAtSsboe() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasReleaseAtSsboe();
  }
  @Override
  public int getReleaseAtSsboe() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getReleaseAtSsboe();
  }
  /**
   * The release time is split over two int fields, Ssboe and Usecs, that are written by separate
   * calls. The builder does not tie them together, so a caller needing both must make both calls,
   * in any order.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setReleaseAtSsboe(int value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setReleaseAtSsboe(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearReleaseAtSsboe() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearReleaseAtSsboe();
    return this;
  }

  @Override
  public boolean hasReleaseAtUsecs() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasReleaseAtUsecs();
  }
  @Override
  public int getReleaseAtUsecs() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getReleaseAtUsecs();
  }
  /**
   * The Usecs part of the release time is forwarded unchanged after copyOnWrite, so any range rule
   * belongs to the message.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setReleaseAtUsecs(int value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setReleaseAtUsecs(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearReleaseAtUsecs() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearReleaseAtUsecs();
    return this;
  }

  @Override
  public boolean hasCancelAtSsboe() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasCancelAtSsboe();
  }
  @Override
  public int getCancelAtSsboe() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getCancelAtSsboe();
  }
  /**
   * The cancel time uses the same two-field split as the release time, again with no check that
   * both halves are present.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setCancelAtSsboe(int value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setCancelAtSsboe(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearCancelAtSsboe() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearCancelAtSsboe();
    return this;
  }

  @Override
  public boolean hasCancelAtUsecs() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasCancelAtUsecs();
  }
  @Override
  public int getCancelAtUsecs() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getCancelAtUsecs();
  }
  /**
   * The Usecs part of the cancel time is forwarded unchanged, and setting or clearing it leaves
   * the Ssboe half alone.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setCancelAtUsecs(int value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setCancelAtUsecs(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearCancelAtUsecs() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearCancelAtUsecs();
    return this;
  }

  @Override
  public boolean hasCancelAfterSecs() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasCancelAfterSecs();
  }
  @Override
  public int getCancelAfterSecs() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getCancelAfterSecs();
  }
  /**
   * Cancel-after-seconds is a field of its own, separate from the cancel-at pair. The builder lets
   * all three be set together, and which one applies is not decided here.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setCancelAfterSecs(int value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setCancelAfterSecs(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearCancelAfterSecs() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearCancelAfterSecs();
    return this;
  }

  @Override
  public boolean hasIfTouchedSymbol() {
    // The if-touched symbol and exchange are distinct from the plain symbol and exchange. Setting
    // one pair never fills in the other.
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasIfTouchedSymbol();
  }
  @Override
  public String getIfTouchedSymbol() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getIfTouchedSymbol();
  }
  @Override
  public ByteString
      getIfTouchedSymbolBytes() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getIfTouchedSymbolBytes();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setIfTouchedSymbol(
      String value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setIfTouchedSymbol(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearIfTouchedSymbol() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearIfTouchedSymbol();
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setIfTouchedSymbolBytes(
      ByteString value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setIfTouchedSymbolBytes(value);
    return this;
  }

  @Override
  public boolean hasIfTouchedExchange() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasIfTouchedExchange();
  }
  @Override
  public String getIfTouchedExchange() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getIfTouchedExchange();
  }
  @Override
  public ByteString
      getIfTouchedExchangeBytes() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getIfTouchedExchangeBytes();
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setIfTouchedExchange(
      String value) {
    // The exchange for the if-touched check is forwarded unchanged after copyOnWrite.
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setIfTouchedExchange(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearIfTouchedExchange() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearIfTouchedExchange();
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setIfTouchedExchangeBytes(
      ByteString value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setIfTouchedExchangeBytes(value);
    return this;
  }

  @Override
  public boolean hasIfTouchedCondition() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasIfTouchedCondition();
  }
  @Override
  public RequestNewOrderOuterClass$RequestNewOrder$Condition getIfTouchedCondition() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getIfTouchedCondition();
  }
  /**
   * The if-touched condition is an enum field, set separately from the if-touched price field and
   * price. A caller that sets only some of these gets only those in the message.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setIfTouchedCondition(RequestNewOrderOuterClass$RequestNewOrder$Condition value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setIfTouchedCondition(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearIfTouchedCondition() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearIfTouchedCondition();
    return this;
  }

  @Override
  public boolean hasIfTouchedPriceField() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasIfTouchedPriceField();
  }
  @Override
  public RequestNewOrderOuterClass$RequestNewOrder$PriceField getIfTouchedPriceField() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getIfTouchedPriceField();
  }
  /**
   * The if-touched price field is an enum choice and is forwarded unchanged after copyOnWrite.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setIfTouchedPriceField(RequestNewOrderOuterClass$RequestNewOrder$PriceField value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setIfTouchedPriceField(value);
    return this;
  }
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearIfTouchedPriceField() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearIfTouchedPriceField();
    return this;
  }

  @Override
  public boolean hasIfTouchedPrice() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).hasIfTouchedPrice();
  }
  @Override
  public double getIfTouchedPrice() {
    return ((RequestNewOrderOuterClass$RequestNewOrder) instance).getIfTouchedPrice();
  }
  /**
   * The if-touched price is a third double, independent of price and trigger price, and is
   * forwarded unchanged.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder setIfTouchedPrice(double value) {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).setIfTouchedPrice(value);
    return this;
  }
  /**
   * Clearing runs copyOnWrite first, like every other clear in this builder, and leaves the other
   * if-touched fields as they were.
   */
  public RequestNewOrderOuterClass$RequestNewOrder$Builder clearIfTouchedPrice() {
    copyOnWrite();
    ((RequestNewOrderOuterClass$RequestNewOrder) instance).clearIfTouchedPrice();
    return this;
  }
}
