package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the message and its builder, so code can read either one without
 * knowing which it has.
 */
public interface RequestFrontMonthContractOuterClass$RequestFrontMonthContractOrBuilder
      extends
      MessageLiteOrBuilder {

    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    boolean hasTemplateId();
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return The templateId.
     */
    int getTemplateId();

    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return A list containing the userMsg.
     */
    List<String>
        getUserMsgList();
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return The count of userMsg.
     */
    int getUserMsgCount();
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    String getUserMsg(int index);
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    ByteString
        getUserMsgBytes(int index);

    /**
     * <code>optional string symbol = 110100;</code>
     * @return Whether the symbol field is set.
     */
    boolean hasSymbol();
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The symbol.
     */
    String getSymbol();
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The bytes for symbol.
     */
    ByteString
        getSymbolBytes();

    /**
     * <code>optional string exchange = 110101;</code>
     * @return Whether the exchange field is set.
     */
    boolean hasExchange();
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The exchange.
     */
    String getExchange();
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The bytes for exchange.
     */
    ByteString
        getExchangeBytes();

    /**
     * <code>optional bool need_updates = 154352;</code>
     * @return Whether the needUpdates field is set.
     */
    boolean hasNeedUpdates();
    /**
     * <code>optional bool need_updates = 154352;</code>
     * @return The needUpdates.
     */
    boolean getNeedUpdates();
  }
