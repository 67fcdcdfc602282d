/*
 * Declares the read accessors shared by the ResponseLogout message and its builder, so callers can
 * read either one through a single type.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseLogoutOuterClass$ResponseLogoutOrBuilder extends MessageLiteOrBuilder {
    boolean hasTemplateId();
    int getTemplateId();
    List getUserMsgList();
    int getUserMsgCount();
    String getUserMsg(int index);
    ByteString getUserMsgBytes(int index);
    List getRpCodeList();
    int getRpCodeCount();
    String getRpCode(int index);
    ByteString getRpCodeBytes(int index);
}
