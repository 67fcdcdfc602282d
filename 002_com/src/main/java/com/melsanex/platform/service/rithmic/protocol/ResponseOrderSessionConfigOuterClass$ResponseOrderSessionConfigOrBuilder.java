package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read view shared by the message and its builder, so callers can read either one the same way.
 */
public interface ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfigOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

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
     * <code>repeated string rp_code = 132766;</code>
     */
    java.util.List<String>
    getRpCodeList();
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    int getRpCodeCount();
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    String getRpCode(int index);
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    com.google.protobuf.ByteString
    getRpCodeBytes(int index);
}
