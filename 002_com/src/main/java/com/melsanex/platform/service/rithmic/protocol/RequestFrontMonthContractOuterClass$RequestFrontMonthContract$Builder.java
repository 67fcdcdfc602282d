package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Mutable front for one message: every setter copies the shared instance before writing, so
 * messages already built never change.
 */
public final class RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder extends
        GeneratedMessageLite.Builder<RequestFrontMonthContractOuterClass$RequestFrontMonthContract, RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder> implements
        RequestFrontMonthContractOuterClass$RequestFrontMonthContractOrBuilder {
    /**
     * Starts from the default instance, so every field reads as unset until a setter runs.
     */
    RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder() {
      // Until the first write, the builder only points at the shared default instance.
      super(RequestFrontMonthContractOuterClass$RequestFrontMonthContract.DEFAULT_INSTANCE);
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    @Override
    public boolean hasTemplateId() {
      // Reads go straight to the wrapped instance and do not copy it.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).hasTemplateId();
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return The templateId.
     */
    @Override
    public int getTemplateId() {
      // Returns 0 when the field is unset, so use hasTemplateId to tell unset apart from an
      // explicit 0.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).getTemplateId();
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @param value The templateId to set.
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder setTemplateId(int value) {
      // Must come before the write, or the change would land in an instance that a built message
      // or the default may still share.
      this.copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).setTemplateId(value);
      return this;
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder clearTemplateId() {
      // Clearing drops the presence bit as well as zeroing the value, so hasTemplateId turns
      // false.
      this.copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).clearTemplateId();
      return this;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return A list containing the userMsg.
     */
    @Override
    public List<String>
        getUserMsgList() {
      // Wrapped read-only so callers cannot change the list without going through copyOnWrite.
      return Collections.unmodifiableList(
          ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).getUserMsgList());
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return The count of userMsg.
     */
    @Override
    public int getUserMsgCount() {
      // Gives 0 for an empty list; a repeated field has no has-method.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).getUserMsgCount();
    }/**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    @Override
    public String getUserMsg(int index) {
      // An index outside 0 to count minus 1 throws from the list.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).getUserMsg(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    @Override
    public ByteString
        getUserMsgBytes(int index) {
      // Encodes the stored string as UTF-8 on each call.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).getUserMsgBytes(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index to set the value at.
     * @param value The userMsg to set.
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder setUserMsg(
        int index, String value) {
      // The message setter rejects a null value, and the index must already exist, since set never
      // grows the list.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).setUserMsg(index, value);
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The userMsg to add.
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder addUserMsg(
        String value) {
      // A null value throws before the list is touched, so nothing is half added.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).addUserMsg(value);
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param values The userMsg to add.
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder addAllUserMsg(
        Iterable<String> values) {
      // Elements are appended in the order the iterable gives them, after any existing ones.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).addAllUserMsg(values);
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder clearUserMsg() {
      // Swaps in the shared empty list; the next add makes a fresh mutable copy.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).clearUserMsg();
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The bytes of the userMsg to add.
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder addUserMsgBytes(
        ByteString value) {
      // The bytes are decoded as UTF-8 on entry; no null check runs before the decode.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).addUserMsgBytes(value);
      return this;
    }

    /**
     * <code>optional string symbol = 110100;</code>
     * @return Whether the symbol field is set.
     */
    @Override
    public boolean hasSymbol() {
      // Presence is tracked apart from the value, so an empty symbol that was set explicitly still
      // reports true.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).hasSymbol();
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The symbol.
     */
    @Override
    public String getSymbol() {
      // Gives the empty string when the field is unset.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).getSymbol();
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The bytes for symbol.
     */
    @Override
    public ByteString
        getSymbolBytes() {
      // UTF-8 form of the symbol; an unset symbol gives empty bytes.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).getSymbolBytes();
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The symbol to set.
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder setSymbol(
        String value) {
      // A null value throws, and the presence bit is left unchanged.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).setSymbol(value);
      // Returns this builder so calls can be chained.
      return this;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder clearSymbol() {
      // Resets the value to the default instance's value and clears the presence bit.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).clearSymbol();
      // Returns this builder so calls can be chained.
      return this;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The bytes for symbol to set.
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder setSymbolBytes(
        ByteString value) {
      // The bytes are decoded as UTF-8, then the presence bit is set.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).setSymbolBytes(value);
      // Returns this builder so calls can be chained.
      return this;
    }

    /**
     * <code>optional string exchange = 110101;</code>
     * @return Whether the exchange field is set.
     */
    @Override
    public boolean hasExchange() {
      // Exchange presence uses its own bit, separate from the symbol's bit.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).hasExchange();
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The exchange.
     */
    @Override
    public String getExchange() {
      // Gives the empty string when the field is unset.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).getExchange();
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The bytes for exchange.
     */
    @Override
    public ByteString
        getExchangeBytes() {
      // UTF-8 form of the exchange; an unset exchange gives empty bytes.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).getExchangeBytes();
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The exchange to set.
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder setExchange(
        String value) {
      // A null value throws, and the presence bit is left unchanged.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).setExchange(value);
      // Returns this builder so calls can be chained.
      return this;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder clearExchange() {
      // Resets the value to the default instance's value and clears the presence bit.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).clearExchange();
      // Returns this builder so calls can be chained.
      return this;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The bytes for exchange to set.
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder setExchangeBytes(
        ByteString value) {
      // The bytes are decoded as UTF-8, then the presence bit is set.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).setExchangeBytes(value);
      // Returns this builder so calls can be chained.
      return this;
    }

    /**
     * <code>optional bool need_updates = 154352;</code>
     * @return Whether the needUpdates field is set.
     */
    @Override
    public boolean hasNeedUpdates() {
      // Setting false explicitly still counts as present, unlike the unset default of false.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).hasNeedUpdates();
    }
    /**
     * <code>optional bool need_updates = 154352;</code>
     * @return The needUpdates.
     */
    @Override
    public boolean getNeedUpdates() {
      // Returns false both when the field is unset and when it was set to false.
      return ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).getNeedUpdates();
    }
    /**
     * <code>optional bool need_updates = 154352;</code>
     * @param value The needUpdates to set.
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder setNeedUpdates(boolean value) {
      // Marks the field present whatever value is given.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) this.instance).setNeedUpdates(value);
      // Returns this builder so calls can be chained.
      return this;
    }
    /**
     * <code>optional bool need_updates = 154352;</code>
     * @return This builder for chaining.
     */
    public RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder clearNeedUpdates() {
      // Afterwards hasNeedUpdates is false and the value reads false.
      copyOnWrite();
      ((RequestFrontMonthContractOuterClass$RequestFrontMonthContract) instance).clearNeedUpdates();
      // Returns this builder so calls can be chained.
      return this;
    }
  }
