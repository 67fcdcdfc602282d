package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * This is the read side shared by the message and its builder, so code that only reads can accept
 * either. Unset optional fields read as 0 or the empty string. Only the has methods tell an unset
 * field from one holding that default.
 */
public interface RequestAcceptAgreementOuterClass$RequestAcceptAgreementOrBuilder extends MessageLiteOrBuilder {
    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    boolean hasTemplateId();

    /**
     * <pre>
     * 154467
     * </pre>
     *
     * <code>optional int32 template_id = 154467;</code>
     */
    int getTemplateId();

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    List getUserMsgList();

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    int getUserMsgCount();

    /**
     * <code>repeated string user_msg = 132760;</code>
     *
     * @param index
     */
    String getUserMsg(final int index);

    /**
     * <code>repeated string user_msg = 132760;</code>
     *
     * @param index
     */
    ByteString getUserMsgBytes(final int index);

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    boolean hasAgreementId();

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    String getAgreementId();

    /**
     * <pre>
     * 153407
     * </pre>
     *
     * <code>optional string agreement_id = 153407;</code>
     */
    ByteString getAgreementIdBytes();

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    boolean hasMarketDataUsageCapacity();

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    String getMarketDataUsageCapacity();

    /**
     * <pre>
     * 153431
     * </pre>
     *
     * <code>optional string market_data_usage_capacity = 153431;</code>
     */
    ByteString getMarketDataUsageCapacityBytes();
}
