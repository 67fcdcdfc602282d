package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the message and its builder. Repeated string fields never return null:
 * an unset list is empty, so a count of zero means nothing was sent. For the optional strings, the
 * get methods return an empty string when unset, so only the matching has method can tell an
 * absent field from one sent empty. Index accessors throw when the index is out of range rather
 * than returning a default. The Bytes variants encode the stored string as UTF-8 on every call, so
 * callers reading a value often should keep the String form.
 */
public interface ResponseShowBracketsOuterClass$ResponseShowBracketsOrBuilder extends MessageLiteOrBuilder {

    /**
     * @return Whether the templateId field is set.
     */
    boolean hasTemplateId();

    /**
     * @return The templateId.
     */
    int getTemplateId();

    /**
     * @return A list containing the userMsg.
     */
    List<String> getUserMsgList();

    /**
     * @return The count of userMsg.
     */
    int getUserMsgCount();

    /**
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    String getUserMsg(int index);

    /**
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    ByteString getUserMsgBytes(int index);

    /**
     * @return A list containing the rqHandlerRpCode.
     */
    List<String> getRqHandlerRpCodeList();

    /**
     * @return The count of rqHandlerRpCode.
     */
    int getRqHandlerRpCodeCount();

    /**
     * @param index The index of the element to return.
     * @return The rqHandlerRpCode at the given index.
     */
    String getRqHandlerRpCode(int index);

    /**
     * @param index The index of the value to return.
     * @return The bytes of the rqHandlerRpCode at the given index.
     */
    ByteString getRqHandlerRpCodeBytes(int index);

    /**
     * @return A list containing the rpCode.
     */
    List<String> getRpCodeList();

    /**
     * @return The count of rpCode.
     */
    int getRpCodeCount();

    /**
     * @param index The index of the element to return.
     * @return The rpCode at the given index.
     */
    String getRpCode(int index);

    /**
     * @param index The index of the value to return.
     * @return The bytes of the rpCode at the given index.
     */
    ByteString getRpCodeBytes(int index);

    /**
     * @return Whether the basketId field is set.
     */
    boolean hasBasketId();

    /**
     * @return The basketId.
     */
    String getBasketId();

    /**
     * @return The bytes for basketId.
     */
    ByteString getBasketIdBytes();

    /**
     * @return Whether the targetQuantity field is set.
     */
    boolean hasTargetQuantity();

    /**
     * @return The targetQuantity.
     */
    String getTargetQuantity();

    /**
     * @return The bytes for targetQuantity.
     */
    ByteString getTargetQuantityBytes();

    /**
     * @return Whether the targetQuantityReleased field is set.
     */
    boolean hasTargetQuantityReleased();

    /**
     * @return The targetQuantityReleased.
     */
    String getTargetQuantityReleased();

    /**
     * @return The bytes for targetQuantityReleased.
     */
    ByteString getTargetQuantityReleasedBytes();

    /**
     * @return Whether the targetTicks field is set.
     */
    boolean hasTargetTicks();

    /**
     * @return The targetTicks.
     */
    String getTargetTicks();

    /**
     * @return The bytes for targetTicks.
     */
    ByteString getTargetTicksBytes();
}
