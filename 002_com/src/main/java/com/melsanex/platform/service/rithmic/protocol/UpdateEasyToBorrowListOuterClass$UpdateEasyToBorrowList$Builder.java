/*
 * Gathers the seven optional fields of an easy-to-borrow update before a message is built, by
 * writing through to the message instance held by the protobuf lite builder base. Each getter and
 * has-check reads that instance directly, while each setter or clear first calls copyOnWrite, so a
 * message already returned from build is not changed afterwards. Setters return the builder itself
 * so calls can be chained.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;

public final class UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList, UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder> implements
    UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowListOrBuilder {
  /**
   * The base class starts from the shared default instance; the message class reaches this
   * constructor through its NEW_BUILDER case.
   */
  UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder() {
    super(UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList.DEFAULT_INSTANCE);
  }


   @Override
  public boolean hasTemplateId() {
    // Presence comes from a bit in the message's bitField0_, so a template id explicitly set to 0
    // reports true here while an unset one reports false, though getTemplateId returns 0 in both
    // cases.
    return instance.hasTemplateId();
  }
   @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder setTemplateId(int value) {
    // copyOnWrite must come before the write; without it the change would land in an instance an
    // earlier build call may already have handed out.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder clearTemplateId() {
    copyOnWrite();
    // Drops the presence bit and restores the value to 0, so hasTemplateId turns false again.
    instance.clearTemplateId();
    return this;
  }

   @Override
  public boolean hasBrokerDealer() {
    return instance.hasBrokerDealer();
  }
   @Override
  public String getBrokerDealer() {
    return instance.getBrokerDealer();
  }
   @Override
  public ByteString
      getBrokerDealerBytes() {
    return instance.getBrokerDealerBytes();
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder setBrokerDealer(
      String value) {
    // A null value throws a NullPointerException in the message's setter before the presence bit
    // is set.
    copyOnWrite();
    instance.setBrokerDealer(value);
    return this;
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder clearBrokerDealer() {
    copyOnWrite();
    // Restores the default instance's empty string and clears the presence bit.
    instance.clearBrokerDealer();
    return this;
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder setBrokerDealerBytes(
      ByteString value) {
    copyOnWrite();
    // The bytes are decoded as UTF-8 into the stored String, and getBrokerDealerBytes re-encodes
    // that String on each call.
    instance.setBrokerDealerBytes(value);
    return this;
  }

   @Override
  public boolean hasSymbol() {
    return instance.hasSymbol();
  }
   @Override
  public String getSymbol() {
    return instance.getSymbol();
  }
   @Override
  public ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder setSymbol(
      String value) {
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder setSymbolBytes(
      ByteString value) {
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

   @Override
  public boolean hasSymbolName() {
    return instance.hasSymbolName();
  }
   @Override
  public String getSymbolName() {
    return instance.getSymbolName();
  }
   @Override
  public ByteString
      getSymbolNameBytes() {
    return instance.getSymbolNameBytes();
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder setSymbolName(
      String value) {
    copyOnWrite();
    instance.setSymbolName(value);
    return this;
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder clearSymbolName() {
    copyOnWrite();
    instance.clearSymbolName();
    return this;
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder setSymbolNameBytes(
      ByteString value) {
    copyOnWrite();
    instance.setSymbolNameBytes(value);
    return this;
  }

   @Override
  public boolean hasQtyAvailable() {
    return instance.hasQtyAvailable();
  }
   @Override
  public int getQtyAvailable() {
    return instance.getQtyAvailable();
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder setQtyAvailable(int value) {
    copyOnWrite();
    // Any int is stored as given, negatives included, with no range check on this path.
    instance.setQtyAvailable(value);
    return this;
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder clearQtyAvailable() {
    copyOnWrite();
    instance.clearQtyAvailable();
    return this;
  }

   @Override
  public boolean hasQtyNeeded() {
    return instance.hasQtyNeeded();
  }
   @Override
  public int getQtyNeeded() {
    return instance.getQtyNeeded();
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder setQtyNeeded(int value) {
    copyOnWrite();
    instance.setQtyNeeded(value);
    return this;
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder clearQtyNeeded() {
    copyOnWrite();
    instance.clearQtyNeeded();
    return this;
  }

   @Override
  public boolean hasBorrowable() {
    return instance.hasBorrowable();
  }
   @Override
  public boolean getBorrowable() {
    return instance.getBorrowable();
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder setBorrowable(boolean value) {
    copyOnWrite();
    // Setting false still marks the field present, so hasBorrowable tells an explicit false apart
    // from an absent flag.
    instance.setBorrowable(value);
    return this;
  }
  public UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowList$Builder clearBorrowable() {
    copyOnWrite();
    instance.clearBorrowable();
    return this;
  }
}
