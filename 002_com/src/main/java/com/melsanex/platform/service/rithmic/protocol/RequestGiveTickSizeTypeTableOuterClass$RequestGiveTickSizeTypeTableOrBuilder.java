package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by the message and its builder, so code can take either one.
 */
public
interface RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTableOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    boolean hasTemplateId();
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    int getTemplateId();

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    java.util.List<String>
    getUserMsgList();
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    int getUserMsgCount();
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    String getUserMsg(int index);
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    com.google.protobuf.ByteString
    getUserMsgBytes(int index);

    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    boolean hasTickSizeType();
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    String getTickSizeType();
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    com.google.protobuf.ByteString
    getTickSizeTypeBytes();
}
