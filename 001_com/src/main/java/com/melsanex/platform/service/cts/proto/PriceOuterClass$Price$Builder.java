/*
 * Builds Price messages holding one string, value, by passing each getter and setter to a wrapped
 * Price instance. Setters return this, so calls can be chained.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

public final class PriceOuterClass$Price$Builder extends GeneratedMessageLite$Builder implements PriceOuterClass$PriceOrBuilder {
   PriceOuterClass$Price$Builder() {
      super(PriceOuterClass$Price.DEFAULT_INSTANCE);
   }

   @Override
   public String getValue() {
      return ((PriceOuterClass$Price)this.instance).getValue();
   }

   @Override
   public ByteString getValueBytes() {
      return ((PriceOuterClass$Price)this.instance).getValueBytes();
   }

   public PriceOuterClass$Price$Builder setValue(String value) {
      // copyOnWrite first gives the builder its own copy, so messages already built stay
      // unchanged; a null value throws NullPointerException.
      this.copyOnWrite();
      ((PriceOuterClass$Price)this.instance).setValue(value);
      return this;
   }

   public PriceOuterClass$Price$Builder clearValue() {
      // Resets value to the default instance's value, the empty string.
      this.copyOnWrite();
      ((PriceOuterClass$Price)this.instance).clearValue();
      return this;
   }

   public PriceOuterClass$Price$Builder setValueBytes(ByteString bytes) {
      this.copyOnWrite();
      ((PriceOuterClass$Price)this.instance).setValueBytes(bytes);
      return this;
   }
}
