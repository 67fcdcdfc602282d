/*
 * Read-only accessors for the login info response, implemented by the message class, which holds a
 * template id, two repeated string lists, four optional strings and a user type.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface ResponseLoginInfoOuterClass$ResponseLoginInfoOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * The message keeps a presence bit per optional field, so hasX separates an unset field from
     * one set to its default value.
     */
    boolean hasTemplateId();
    int getTemplateId();

    java.util.List<String>
        getUserMsgList();
    int getUserMsgCount();
    String getUserMsg(int index);
    com.google.protobuf.ByteString
        getUserMsgBytes(int index);

    java.util.List<String>
        getRpCodeList();
    int getRpCodeCount();
    String getRpCode(int index);
    com.google.protobuf.ByteString
        getRpCodeBytes(int index);

    boolean hasFcmId();
    String getFcmId();
    com.google.protobuf.ByteString
        getFcmIdBytes();

    boolean hasIbId();
    String getIbId();
    com.google.protobuf.ByteString
        getIbIdBytes();

    boolean hasFirstName();
    String getFirstName();
    com.google.protobuf.ByteString
        getFirstNameBytes();

    boolean hasLastName();
    String getLastName();
    com.google.protobuf.ByteString
        getLastNameBytes();

    boolean hasUserType();
    /**
     * In the message, an unrecognized stored number is returned as USER_TYPE_ADMIN.
     */
    ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType getUserType();
}
