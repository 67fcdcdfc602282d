/*
 * Builds Decimal messages holding one string, value, by passing each getter and setter to a
 * wrapped Decimal instance. Setters return this, so calls can be chained.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

public final class PriceOuterClass$Decimal$Builder extends GeneratedMessageLite$Builder implements PriceOuterClass$DecimalOrBuilder {
   PriceOuterClass$Decimal$Builder() {
      super(PriceOuterClass$Decimal.DEFAULT_INSTANCE);
   }

   @Override
   public String getValue() {
      return ((PriceOuterClass$Decimal)this.instance).getValue();
   }

   @Override
   public ByteString getValueBytes() {
      return ((PriceOuterClass$Decimal)this.instance).getValueBytes();
   }

   public PriceOuterClass$Decimal$Builder setValue(String value) {
      // copyOnWrite first gives the builder its own copy, so messages already built stay
      // unchanged; a null value throws NullPointerException.
      this.copyOnWrite();
      ((PriceOuterClass$Decimal)this.instance).setValue(value);
      return this;
   }

   public PriceOuterClass$Decimal$Builder clearValue() {
      this.copyOnWrite();
      ((PriceOuterClass$Decimal)this.instance).clearValue();
      return this;
   }

   public PriceOuterClass$Decimal$Builder setValueBytes(ByteString bytes) {
      // Bytes that are not valid UTF-8 are rejected before the string is stored.
      this.copyOnWrite();
      ((PriceOuterClass$Decimal)this.instance).setValueBytes(bytes);
      return this;
   }
}
