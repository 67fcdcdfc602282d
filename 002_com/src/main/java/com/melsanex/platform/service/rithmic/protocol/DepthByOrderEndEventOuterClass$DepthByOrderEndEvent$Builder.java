/*
 * Mutable builder for the depth-by-order end event message. Every read is passed to the message
 * held in this.instance. Every write first calls copyOnWrite, then the message's package-private
 * setter, and returns this so calls can be chained. Template id, sequence number, ssboe and usecs
 * each carry a has-bit in the message's bitField0_, so has* can tell a stored zero from an absent
 * field. Symbol and exchange are repeated string lists. The finished message comes from the build
 * methods inherited from the base builder.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder extends GeneratedMessageLite.Builder<DepthByOrderEndEventOuterClass$DepthByOrderEndEvent, DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder> implements DepthByOrderEndEventOuterClass$DepthByOrderEndEventOrBuilder
{
   /**
    * Package-private, so instances come from newBuilder or the NEW_BUILDER case of the message. It
    * starts from the shared default instance, and the base builder makes its own mutable instance
    * from that default, so later setters never alter the default.
    */
   DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder()
   {
      super(DepthByOrderEndEventOuterClass$DepthByOrderEndEvent.DEFAULT_INSTANCE);
   }

   @Override
   public boolean hasTemplateId()
   {
      // True only after setTemplateId, or after parsed bytes carried the field, with no later
      // clear. getTemplateId returns 0 when unset, so check this to tell 0 from absent.
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).hasTemplateId();
   }

   @Override
   public int getTemplateId()
   {
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getTemplateId();
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder setTemplateId(int value)
   {
      // copyOnWrite must come before the mutation. After build(), the instance is shared with the
      // returned message, and this call swaps in a fresh copy so that message stays unchanged.
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).setTemplateId(value);
      return this;
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder clearTemplateId()
   {
      // Drops has-bit 1 and resets the value to 0, so afterwards hasTemplateId is false.
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).clearTemplateId();
      return this;
   }

   @Override
   public List getSymbolList()
   {
      // The read-only wrapper stops callers from editing the list without copyOnWrite. The view
      // points at the current list, so it may not reflect later writes that replace that list.
      return Collections.unmodifiableList(((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getSymbolList());
   }

   @Override
   public int getSymbolCount()
   {
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getSymbolCount();
   }

   @Override
   public String getSymbol(int index)
   {
      // Throws IndexOutOfBoundsException for an index outside 0 to getSymbolCount()-1.
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getSymbol(index);
   }

   @Override
   public ByteString getSymbolBytes(int index)
   {
      // Encodes the stored String to UTF-8 on each call and returns a new ByteString every time.
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getSymbolBytes(index);
   }

   /**
    * Replaces an existing entry only, so the index must already exist. A null value throws
    * NullPointerException through the message's value.getClass() check.
    */
   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder setSymbol(int index, String value)
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).setSymbol(index, value);
      return this;
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder addSymbol(String value)
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).addSymbol(value);
      return this;
   }

   /**
    * Appends every element of values after the current entries, in iteration order.
    */
   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder addAllSymbol(Iterable values)
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).addAllSymbol(values);
      return this;
   }

   /**
    * Swaps in the shared empty list instead of emptying in place. A later add goes through
    * ensureSymbolIsMutable and gets a fresh modifiable copy.
    */
   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder clearSymbol()
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).clearSymbol();
      return this;
   }

   /**
    * Decodes the bytes as UTF-8 and appends the resulting String. getSymbol later returns text,
    * and getSymbolBytes encodes it again.
    */
   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder addSymbolBytes(ByteString value)
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).addSymbolBytes(value);
      return this;
   }

   /**
    * The exchange accessors mirror the symbol ones but use a separate list, so the two lists can
    * differ in length. Nothing here pairs them by index.
    */
   @Override
   public List getExchangeList()
   {
      return Collections.unmodifiableList(((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getExchangeList());
   }

   @Override
   public int getExchangeCount()
   {
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getExchangeCount();
   }

   @Override
   public String getExchange(int index)
   {
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getExchange(index);
   }

   @Override
   public ByteString getExchangeBytes(int index)
   {
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getExchangeBytes(index);
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder setExchange(int index, String value)
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).setExchange(index, value);
      return this;
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder addExchange(String value)
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).addExchange(value);
      return this;
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder addAllExchange(Iterable values)
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).addAllExchange(values);
      return this;
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder clearExchange()
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).clearExchange();
      return this;
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder addExchangeBytes(ByteString value)
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).addExchangeBytes(value);
      return this;
   }

   /**
    * The sequence number uses has-bit 2 and is a 64-bit long. Once cleared, it reads 0L and
    * hasSequenceNumber is false.
    */
   @Override
   public boolean hasSequenceNumber()
   {
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).hasSequenceNumber();
   }

   @Override
   public long getSequenceNumber()
   {
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getSequenceNumber();
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder setSequenceNumber(long value)
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).setSequenceNumber(value);
      return this;
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder clearSequenceNumber()
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).clearSequenceNumber();
      return this;
   }

   /**
    * ssboe uses has-bit 4. It is tracked apart from usecs, so either can be present without the
    * other.
    */
   @Override
   public boolean hasSsboe()
   {
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).hasSsboe();
   }

   @Override
   public int getSsboe()
   {
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getSsboe();
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder setSsboe(int value)
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).setSsboe(value);
      return this;
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder clearSsboe()
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).clearSsboe();
      return this;
   }

   /**
    * usecs uses has-bit 8. Setting 0 still marks it present, because the setter always sets the
    * bit.
    */
   @Override
   public boolean hasUsecs()
   {
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).hasUsecs();
   }

   @Override
   public int getUsecs()
   {
      return ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).getUsecs();
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder setUsecs(int value)
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).setUsecs(value);
      return this;
   }

   public DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder clearUsecs()
   {
      this.copyOnWrite();
      ((DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)this.instance).clearUsecs();
      return this;
   }
}
