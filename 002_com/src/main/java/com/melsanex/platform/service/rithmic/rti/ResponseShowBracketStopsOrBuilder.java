/*
 * Read-only accessors shared by the ResponseShowBracketStops message and its Builder, so code can
 * read fields from either one. Single fields pair a has-check with a getter; the three repeated
 * string fields offer a list, a count and an index getter.
 */
package com.melsanex.platform.service.rithmic.rti;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseShowBracketStopsOrBuilder
extends MessageLiteOrBuilder {
    /**
     * getTemplateId yields 0 when the field is unset, so only hasTemplateId separates an absent id
     * from an explicit 0.
     */
    public boolean hasTemplateId();

    public int getTemplateId();

    public List<String> getUserMsgList();

    public int getUserMsgCount();

    /**
     * The index must lie in 0 to getUserMsgCount() minus 1.
     */
    public String getUserMsg(int index);

    /**
     * The bytes getters re-encode the stored string as UTF-8 on each call.
     */
    public ByteString getUserMsgBytes(int index);

    public List<String> getRqHandlerRpCodeList();

    public int getRqHandlerRpCodeCount();

    public String getRqHandlerRpCode(int index);

    public ByteString getRqHandlerRpCodeBytes(int index);

    public List<String> getRpCodeList();

    public int getRpCodeCount();

    public String getRpCode(int index);

    public ByteString getRpCodeBytes(int index);

    /**
     * The string getters return an empty string when unset; check the matching has method first.
     */
    public boolean hasBasketId();

    public String getBasketId();

    public ByteString getBasketIdBytes();

    public boolean hasStopQuantity();

    public String getStopQuantity();

    public ByteString getStopQuantityBytes();

    public boolean hasStopQuantityReleased();

    public String getStopQuantityReleased();

    public ByteString getStopQuantityReleasedBytes();

    public boolean hasStopTicks();

    public String getStopTicks();

    public ByteString getStopTicksBytes();

    public boolean hasBracketTrailingFieldId();

    public String getBracketTrailingFieldId();

    public ByteString getBracketTrailingFieldIdBytes();

    public boolean hasTrailingStopTriggerTicks();

    public String getTrailingStopTriggerTicks();

    public ByteString getTrailingStopTriggerTicksBytes();
}
