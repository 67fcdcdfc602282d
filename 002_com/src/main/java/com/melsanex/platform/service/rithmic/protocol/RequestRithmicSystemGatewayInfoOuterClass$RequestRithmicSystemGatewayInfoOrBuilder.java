package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read side shared by the message and its builder, so callers can read either one.
 */
public interface RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfoOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * Tells an explicit zero template id apart from one that was never set; getTemplateId returns
     * 0 in both cases.
     */
    boolean hasTemplateId();

    int getTemplateId();

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    List<String>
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
    ByteString
    getUserMsgBytes(int index);

    /**
     * <code>optional string system_name = 153628;</code>
     */
    boolean hasSystemName();

    /**
     * <code>optional string system_name = 153628;</code>
     */
    String getSystemName();

    /**
     * <code>optional string system_name = 153628;</code>
     */
    ByteString
    getSystemNameBytes();
}
