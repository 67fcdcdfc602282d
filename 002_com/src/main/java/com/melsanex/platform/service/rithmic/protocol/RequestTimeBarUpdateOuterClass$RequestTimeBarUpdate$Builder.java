package com.melsanex.platform.service.rithmic.protocol;

/**
 * <pre>
 * +----------------------------------------+-------------------------------------------+
 * |              Field Name                |                Description                |
 * +----------------------------------------+-------------------------------------------+
 * | Template ID                            | Rithmic Template ID                       |
 * |                                        |                                           |
 * |                                        | The template ID is a unique message ID    |
 * |                                        | assigned by protocol buffer               |
 * |                                        | implementations to identify message       |
 * |                                        | types. When developing with protocol      |
 * |                                        | buffers, template ID does not need to be  |
 * |                                        | set. For message types received by a      |
 * |                                        | Rithmic client, the template ID must be   |
 * |                                        | used to identify the message type.        |
 * |                                        |                                           |
 * |                                        | Identifier: template_id                   |
 * |                                        | Data Type: int32                          |
 * |------------------------------------------------------------------------------------|
 * | User Msg                               | This field can be used to add custom      |
 * |                                        | user-defined information to be sent to a  |
 * |                                        | server and returned via the RESPONSE.     |
 * |                                        |                                           |
 * |                                        | Identifier: user_msg                      |
 * |                                        | Data Type: string                         |
 * |------------------------------------------------------------------------------------|
 * | Symbol                                 | Rithmic symbol                            |
 * |                                        |                                           |
 * |                                        | Identifier: symbol                        |
 * |                                        | Data Type: string                         |
 * |------------------------------------------------------------------------------------|
 * | Exchange                               | Exchange (see Rithmic Metadata            |
 * |                                        | Interface)                                |
 * |                                        |                                           |
 * |                                        | Identifier: exchange                      |
 * |                                        | Data Type: string                         |
 * |------------------------------------------------------------------------------------|
 * | Request                                | Possible values are:                      |
 * |                                        | 1 - SUBSCRIBE                             |
 * |                                        | 2 - UNSUBSCRIBE                           |
 * |                                        |                                           |
 * |                                        | Identifier: request                       |
 * |                                        | Data Type:                                |
 * |                                        | RequestTimeBarUpdate.Request              |
 * |------------------------------------------------------------------------------------|
 * | Bar Type                               | Identifier: bar_type                      |
 * |                                        | Data Type:                                |
 * |                                        | RequestTimeBarUpdate.BarType              |
 * |------------------------------------------------------------------------------------|
 * | Bar Type Period                        | Indicates the period to apply when the bar|
 * |                                        | type is SECOND_BAR or MINUTE_BAR.         |
 * |                                        |                                           |
 * |                                        | For example, if you wanted a 3-minute bar |
 * |                                        | type, you would specify bar_type =        |
 * |                                        | MINUTE_BAR and bar_type_period is 3.      |
 * |                                        |                                           |
 * |                                        | Identifier: bar_type_period               |
 * |                                        | Data Type: int32                          |
 * +----------------------------------------+-------------------------------------------+
 * </pre>
 *
 * Protobuf type {@code rti.RequestTimeBarUpdate}
 */
public final class RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
                RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate, RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder>
        implements
        // @@protoc_insertion_point(builder_implements:rti.RequestTimeBarUpdate)
        RequestTimeBarUpdateOuterClass$RequestTimeBarUpdateOrBuilder {
    /**
     * Starts from the shared default instance; copyOnWrite in each setter keeps that default
     * unchanged.
     */
    RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder() {
        super(RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate.DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * Rithmic Template ID
     * The template ID is a unique message ID assigned by protocol buffer
     * implementations to identify message types. When developing with protocol
     * buffers, template ID does not need to be set. For message types received by a
     * Rithmic client, the template ID must be used to identify the message type.
     * </pre>
     */
    public boolean hasTemplateId() {
        return instance.hasTemplateId();
    }
    /**
     * <pre>
     * Rithmic Template ID
     * The template ID is a unique message ID assigned by protocol buffer
     * implementations to identify message types. When developing with protocol
     * buffers, template ID does not need to be set. For message types received by a
     * Rithmic client, the template ID must be used to identify the message type.
     * </pre>
     */
    public int getTemplateId() {
        return instance.getTemplateId();
    }
    /**
     * <pre>
     * Rithmic Template ID
     * The template ID is a unique message ID assigned by protocol buffer
     * implementations to identify message types. When developing with protocol
     * buffers, template ID does not need to be set. For message types received by a
     * Rithmic client, the template ID must be used to identify the message type.
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder setTemplateId(int value) {
        // Copies the message before the first change so messages built earlier from this builder
        // stay unaffected.
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
    }
    /**
     * <pre>
     * Rithmic Template ID
     * The template ID is a unique message ID assigned by protocol buffer
     * implementations to identify message types. When developing with protocol
     * buffers, template ID does not need to be set. For message types received by a
     * Rithmic client, the template ID must be used to identify the message type.
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
    }

    /**
     * <pre>
     * This field can be used to add custom user-defined information to be sent to a
     * server and returned via the RESPONSE.
     * </pre>
     */
    public java.util.List<String> getUserMsgList() {
        // Wraps the list so callers cannot change the builder's user messages except through its
        // setters.
        return java.util.Collections.unmodifiableList(
                instance.getUserMsgList());
    }
    /**
     * <pre>
     * This field can be used to add custom user-defined information to be sent to a
     * server and returned via the RESPONSE.
     * </pre>
     */
    public int getUserMsgCount() {
        return instance.getUserMsgCount();
    }
    /**
     * <pre>
     * This field can be used to add custom user-defined information to be sent to a
     * server and returned via the RESPONSE.
     * </pre>
     */
    public String getUserMsg(int index) {
        // Index must be from zero to getUserMsgCount() minus one.
        return instance.getUserMsg(index);
    }
    /**
     * <pre>
     * This field can be used to add custom user-defined information to be sent to a
     * server and returned via the RESPONSE.
     * </pre>
     */
    public com.google.protobuf.ByteString
    getUserMsgBytes(int index) {
        return instance.getUserMsgBytes(index);
    }
    /**
     * <pre>
     * This field can be used to add custom user-defined information to be sent to a
     * server and returned via the RESPONSE.
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder setUserMsg(
            int index, String value) {
        // Replaces an existing entry, so index must already exist; use addUserMsg to append.
        copyOnWrite();
        instance.setUserMsg(index, value);
        return this;
    }
    /**
     * <pre>
     * This field can be used to add custom user-defined information to be sent to a
     * server and returned via the RESPONSE.
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder addUserMsg(
            String value) {
        // Appends at the end; repeated values are kept, so the same text twice gives two entries.
        copyOnWrite();
        instance.addUserMsg(value);
        return this;
    }
    /**
     * <pre>
     * This field can be used to add custom user-defined information to be sent to a
     * server and returned via the RESPONSE.
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder addAllUserMsg(
            Iterable<String> values) {
        // Appends every element in iteration order after any existing entries rather than
        // replacing them.
        copyOnWrite();
        instance.addAllUserMsg(values);
        return this;
    }
    /**
     * <pre>
     * This field can be used to add custom user-defined information to be sent to a
     * server and returned via the RESPONSE.
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder clearUserMsg() {
        // Empties the whole list, so a later getUserMsgCount() returns zero.
        copyOnWrite();
        instance.clearUserMsg();
        return this;
    }
    /**
     * <pre>
     * This field can be used to add custom user-defined information to be sent to a
     * server and returned via the RESPONSE.
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder addUserMsgBytes(
            com.google.protobuf.ByteString value) {
        // Adds the raw bytes as one entry, the byte form of addUserMsg.
        copyOnWrite();
        instance.addUserMsgBytes(value);
        return this;
    }

    /**
     * <pre>
     * Rithmic symbol
     * </pre>
     */
    public boolean hasSymbol() {
        // Reports whether a symbol was set, which getSymbol alone cannot show when the value is
        // empty.
        return instance.hasSymbol();
    }
    /**
     * <pre>
     * Rithmic symbol
     * </pre>
     */
    public String getSymbol() {
        return instance.getSymbol();
    }
    /**
     * <pre>
     * Rithmic symbol
     * </pre>
     */
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return instance.getSymbolBytes();
    }
    /**
     * <pre>
     * Rithmic symbol
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder setSymbol(
            String value) {
        // Every setter copies first, so a built message is never changed by later builder calls.
        copyOnWrite();
        instance.setSymbol(value);
        return this;
    }
    /**
     * <pre>
     * Rithmic symbol
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder clearSymbol() {
        copyOnWrite();
        instance.clearSymbol();
        return this;
    }
    /**
     * <pre>
     * Rithmic symbol
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder setSymbolBytes(
            com.google.protobuf.ByteString value) {
        // Takes the symbol as bytes instead of a Java string.
        copyOnWrite();
        instance.setSymbolBytes(value);
        return this;
    }

    /**
     * <pre>
     * Exchange
     * </pre>
     */
    public boolean hasExchange() {
        // Tells an exchange that was never set apart from one set to an empty string.
        return instance.hasExchange();
    }
    /**
     * <pre>
     * Exchange
     * </pre>
     */
    public String getExchange() {
        return instance.getExchange();
    }
    /**
     * <pre>
     * Exchange
     * </pre>
     */
    public com.google.protobuf.ByteString
    getExchangeBytes() {
        return instance.getExchangeBytes();
    }
    /**
     * <pre>
     * Exchange
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder setExchange(
            String value) {
        copyOnWrite();
        instance.setExchange(value);
        return this;
    }
    /**
     * <pre>
     * Exchange
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder clearExchange() {
        copyOnWrite();
        instance.clearExchange();
        return this;
    }
    /**
     * <pre>
     * Exchange
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder setExchangeBytes(
            com.google.protobuf.ByteString value) {
        // Byte form of setExchange.
        copyOnWrite();
        instance.setExchangeBytes(value);
        return this;
    }

    /**
     * <pre>
     * possible values are:
     * 1 - SUBSCRIBE
     * 2 - UNSUBSCRIBE
     * </pre>
     */
    public boolean hasRequest() {
        // Says whether a request type was set; getRequest alone does not show this.
        return instance.hasRequest();
    }
    /**
     * <pre>
     * possible values are:
     * 1 - SUBSCRIBE
     * 2 - UNSUBSCRIBE
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request getRequest() {
        return instance.getRequest();
    }
    /**
     * <pre>
     * possible values are:
     * 1 - SUBSCRIBE
     * 2 - UNSUBSCRIBE
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder setRequest(RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Request value) {
        copyOnWrite();
        // Takes one of the two constants, SUBSCRIBE or UNSUBSCRIBE.
        instance.setRequest(value);
        return this;
    }
    /**
     * <pre>
     * possible values are:
     * 1 - SUBSCRIBE
     * 2 - UNSUBSCRIBE
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder clearRequest() {
        copyOnWrite();
        instance.clearRequest();
        return this;
    }

    /**
     * Reports whether a bar type was set; getBarType alone does not show this.
     */
    public boolean hasBarType() {
        return instance.hasBarType();
    }

    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType getBarType() {
        return instance.getBarType();
    }

    /**
     * Period is kept as a separate field, so a 3 minute bar needs both MINUTE_BAR here and 3 in
     * setBarTypePeriod.
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder setBarType(RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$BarType value) {
        copyOnWrite();
        instance.setBarType(value);
        return this;
    }

    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder clearBarType() {
        copyOnWrite();
        instance.clearBarType();
        return this;
    }

    /**
     * <pre>
     * Indicates the period to apply when the bar type is SECOND_BAR or MINUTE_BAR.
     * For example, if you wanted a 3-minute bar type, you would specify bar_type =
     * MINUTE_BAR and bar_type_period is 3.
     * </pre>
     */
    public boolean hasBarTypePeriod() {
        // The period applies only when the bar type is SECOND_BAR or MINUTE_BAR, so check
        // hasBarType as well.
        return instance.hasBarTypePeriod();
    }
    /**
     * <pre>
     * Indicates the period to apply when the bar type is SECOND_BAR or MINUTE_BAR.
     * For example, if you wanted a 3-minute bar type, you would specify bar_type =
     * MINUTE_BAR and bar_type_period is 3.
     * </pre>
     */
    public int getBarTypePeriod() {
        return instance.getBarTypePeriod();
    }
    /**
     * <pre>
     * Indicates the period to apply when the bar type is SECOND_BAR or MINUTE_BAR.
     * For example, if you wanted a 3-minute bar type, you would specify bar_type =
     * MINUTE_BAR and bar_type_period is 3.
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder setBarTypePeriod(int value) {
        // Period counts units of the bar type, for example MINUTE_BAR with 3 asks for 3 minute
        // bars.
        copyOnWrite();
        instance.setBarTypePeriod(value);
        return this;
    }
    /**
     * <pre>
     * Indicates the period to apply when the bar type is SECOND_BAR or MINUTE_BAR.
     * For example, if you wanted a 3-minute bar type, you would specify bar_type =
     * MINUTE_BAR and bar_type_period is 3.
     * </pre>
     */
    public RequestTimeBarUpdateOuterClass$RequestTimeBarUpdate$Builder clearBarTypePeriod() {
        // Removes the period so hasBarTypePeriod becomes false again.
        copyOnWrite();
        instance.clearBarTypePeriod();
        return this;
    }

    // @@protoc_insertion_point(builder_scope:rti.RequestTimeBarUpdate)
}
