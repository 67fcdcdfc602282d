package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for a login request. It edits a message instance it holds, and every setter, clearer and
 * adder calls copyOnWrite first. That way a message already returned from build is never changed
 * by later calls on this builder.
 */
public final class RequestLoginOuterClass$RequestLogin$Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<RequestLoginOuterClass$RequestLogin, RequestLoginOuterClass$RequestLogin$Builder> implements
      RequestLoginOuterClass$RequestLoginOrBuilder {
    RequestLoginOuterClass$RequestLogin$Builder() {
      // Starts from the shared default instance. The first copyOnWrite swaps in a private copy
      // before any field is written, so the shared default stays unchanged.
      super(RequestLoginOuterClass$RequestLogin.DEFAULT_INSTANCE);
    }


    /**
     * @return Whether the templateId field is set.
     */
    @java.lang.Override
    public boolean hasTemplateId() {
      // Reads straight from the instance being built. Getters skip copyOnWrite because they change
      // nothing.
      return ((RequestLoginOuterClass$RequestLogin) instance).hasTemplateId();
    }
    /**
     * @return The templateId.
     */
    @java.lang.Override
    public int getTemplateId() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getTemplateId();
    }
    /**
     * @param value The templateId to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setTemplateId(int value) {
      // Must come before the write. If it is dropped, the set would land on the default instance
      // or on a message that was already built.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setTemplateId(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearTemplateId() {
      // Clearing is also a write, so it needs its own copy first, the same as a setter.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearTemplateId();
      return this;
    }

    /**
     * @return Whether the templateVersion field is set.
     */
    @java.lang.Override
    public boolean hasTemplateVersion() {
      return ((RequestLoginOuterClass$RequestLogin) instance).hasTemplateVersion();
    }
    /**
     * @return The templateVersion.
     */
    @java.lang.Override
    public java.lang.String getTemplateVersion() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getTemplateVersion();
    }
    /**
     * @return The bytes for templateVersion.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTemplateVersionBytes() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getTemplateVersionBytes();
    }
    /**
     * @param value The templateVersion to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setTemplateVersion(
        java.lang.String value) {
      // The string goes to the instance unchanged. Any null check or encoding is left to the
      // message class.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setTemplateVersion(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearTemplateVersion() {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearTemplateVersion();
      return this;
    }
    /**
     * @param value The bytes for templateVersion to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setTemplateVersionBytes(
        com.google.protobuf.ByteString value) {
      // Bytes variant of the setter. It stores the raw ByteString in place of a Java string, and
      // it still needs copyOnWrite first.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setTemplateVersionBytes(value);
      return this;
    }


    @java.lang.Override
    public java.util.List
        getUserMsgList() {
      // The wrapper stops callers from editing the repeated field through this view, which would
      // skip copyOnWrite. Writes to the builder made after this call may not show in a list that
      // was already returned.
      return java.util.Collections.unmodifiableList(
          ((RequestLoginOuterClass$RequestLogin) instance).getUserMsgList());
    }
    /**
     * @return The count of userMsg.
     */
    @java.lang.Override
    public int getUserMsgCount() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getUserMsgCount();
    }
    /**
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    @java.lang.Override
    public java.lang.String getUserMsg(int index) {
      // Index must be between 0 and getUserMsgCount() minus 1. Bounds handling is left to the
      // message's list.
      return ((RequestLoginOuterClass$RequestLogin) instance).getUserMsg(index);
    }
    /**
     * @param index The index of the element to return.
     * @return The bytes of the userMsg at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getUserMsgBytes(int index) {
      return ((RequestLoginOuterClass$RequestLogin) instance).getUserMsgBytes(index);
    }
    /**
     * @param index The index to set the value at.
     * @param value The userMsg to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setUserMsg(
        int index, java.lang.String value) {
      // Replaces an existing entry only. It does not grow the list, so the index must already
      // exist.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setUserMsg(index, value);
      return this;
    }
    /**
     * @param value The userMsg to add.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder addUserMsg(
        java.lang.String value) {
      // Appends one entry at the end of the repeated field. Adding the same value twice keeps both
      // copies.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).addUserMsg(value);
      return this;
    }
    /**
     * @param values The userMsg to add.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder addAllUserMsg(
        java.lang.Iterable values) {
      // Appends every element in iteration order. The Iterable is raw, so element types are not
      // checked here.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).addAllUserMsg(values);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearUserMsg() {
      // Empties the repeated field. A later add starts again from index 0.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearUserMsg();
      return this;
    }
    /**
     * @param value The bytes of the userMsg to add.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).addUserMsgBytes(value);
      return this;
    }


    /**
     * @return Whether the user field is set.
     */
    @java.lang.Override
    public boolean hasUser() {
      return ((RequestLoginOuterClass$RequestLogin) instance).hasUser();
    }
    /**
     * @return The user.
     */
    @java.lang.Override
    public java.lang.String getUser() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getUser();
    }
    /**
     * @return The bytes for user.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUserBytes() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getUserBytes();
    }
    /**
     * @param value The user to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setUser(
        java.lang.String value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setUser(value);
      // Returning this lets calls chain, for example setUser(a).setPassword(b).
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearUser() {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearUser();
      return this;
    }
    /**
     * @param value The bytes for user to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setUserBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setUserBytes(value);
      return this;
    }


    /**
     * @return Whether the password field is set.
     */
    @java.lang.Override
    public boolean hasPassword() {
      return ((RequestLoginOuterClass$RequestLogin) instance).hasPassword();
    }
    /**
     * @return The password.
     */
    @java.lang.Override
    public java.lang.String getPassword() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getPassword();
    }
    /**
     * @return The bytes for password.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPasswordBytes() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getPasswordBytes();
    }
    /**
     * @param value The password to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setPassword(
        java.lang.String value) {
      // The password goes into the message as plain field data; this builder does nothing else to
      // it.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setPassword(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearPassword() {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearPassword();
      return this;
    }
    /**
     * @param value The bytes for password to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setPasswordBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setPasswordBytes(value);
      return this;
    }


    /**
     * @return Whether the appName field is set.
     */
    @java.lang.Override
    public boolean hasAppName() {
      return ((RequestLoginOuterClass$RequestLogin) instance).hasAppName();
    }
    /**
     * @return The appName.
     */
    @java.lang.Override
    public java.lang.String getAppName() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getAppName();
    }
    /**
     * @return The bytes for appName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppNameBytes() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getAppNameBytes();
    }
    /**
     * @param value The appName to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setAppName(
        java.lang.String value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setAppName(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearAppName() {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearAppName();
      return this;
    }
    /**
     * @param value The bytes for appName to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setAppNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setAppNameBytes(value);
      return this;
    }


    /**
     * @return Whether the appVersion field is set.
     */
    @java.lang.Override
    public boolean hasAppVersion() {
      return ((RequestLoginOuterClass$RequestLogin) instance).hasAppVersion();
    }
    /**
     * @return The appVersion.
     */
    @java.lang.Override
    public java.lang.String getAppVersion() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getAppVersion();
    }
    /**
     * @return The bytes for appVersion.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppVersionBytes() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getAppVersionBytes();
    }
    /**
     * @param value The appVersion to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setAppVersion(
        java.lang.String value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setAppVersion(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearAppVersion() {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearAppVersion();
      return this;
    }
    /**
     * @param value The bytes for appVersion to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setAppVersionBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setAppVersionBytes(value);
      return this;
    }


    /**
     * @return Whether the systemName field is set.
     */
    @java.lang.Override
    public boolean hasSystemName() {
      return ((RequestLoginOuterClass$RequestLogin) instance).hasSystemName();
    }
    /**
     * @return The systemName.
     */
    @java.lang.Override
    public java.lang.String getSystemName() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getSystemName();
    }
    /**
     * @return The bytes for systemName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSystemNameBytes() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getSystemNameBytes();
    }
    /**
     * @param value The systemName to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setSystemName(
        java.lang.String value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setSystemName(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearSystemName() {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearSystemName();
      return this;
    }
    /**
     * @param value The bytes for systemName to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setSystemNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setSystemNameBytes(value);
      return this;
    }


    /**
     * @return Whether the infraType field is set.
     */
    @java.lang.Override
    public boolean hasInfraType() {
      return ((RequestLoginOuterClass$RequestLogin) instance).hasInfraType();
    }
    /**
     * @return The infraType.
     */
    @java.lang.Override
    public RequestLoginOuterClass$RequestLogin$SysInfraType getInfraType() {
      // Returns the enum mapped by the message. How a stored number with no constant is handled
      // depends on the message class.
      return ((RequestLoginOuterClass$RequestLogin) instance).getInfraType();
    }
    /**
     * @param value The infraType to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setInfraType(RequestLoginOuterClass$RequestLogin$SysInfraType value) {
      // Takes an enum constant rather than a raw number, so only the five defined kinds can be set
      // through this method.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setInfraType(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearInfraType() {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearInfraType();
      return this;
    }


    @java.lang.Override
    public java.util.List
        getMacAddrList() {
      // Same read-only view as getUserMsgList. Changes must go through the add, set and clear
      // methods so they get copyOnWrite.
      return java.util.Collections.unmodifiableList(
          ((RequestLoginOuterClass$RequestLogin) instance).getMacAddrList());
    }
    /**
     * @return The count of macAddr.
     */
    @java.lang.Override
    public int getMacAddrCount() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getMacAddrCount();
    }
    /**
     * @param index The index of the element to return.
     * @return The macAddr at the given index.
     */
    @java.lang.Override
    public java.lang.String getMacAddr(int index) {
      return ((RequestLoginOuterClass$RequestLogin) instance).getMacAddr(index);
    }
    /**
     * @param index The index of the element to return.
     * @return The bytes of the macAddr at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getMacAddrBytes(int index) {
      return ((RequestLoginOuterClass$RequestLogin) instance).getMacAddrBytes(index);
    }
    /**
     * @param index The index to set the value at.
     * @param value The macAddr to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setMacAddr(
        int index, java.lang.String value) {
      // Overwrites the entry at an index that already exists. Use addMacAddr to append a new one.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setMacAddr(index, value);
      return this;
    }
    /**
     * @param value The macAddr to add.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder addMacAddr(
        java.lang.String value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).addMacAddr(value);
      return this;
    }
    /**
     * @param values The macAddr to add.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder addAllMacAddr(
        java.lang.Iterable values) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).addAllMacAddr(values);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearMacAddr() {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearMacAddr();
      return this;
    }
    /**
     * @param value The bytes of the macAddr to add.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder addMacAddrBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).addMacAddrBytes(value);
      return this;
    }


    /**
     * @return Whether the osVersion field is set.
     */
    @java.lang.Override
    public boolean hasOsVersion() {
      return ((RequestLoginOuterClass$RequestLogin) instance).hasOsVersion();
    }
    /**
     * @return The osVersion.
     */
    @java.lang.Override
    public java.lang.String getOsVersion() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getOsVersion();
    }
    /**
     * @return The bytes for osVersion.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getOsVersionBytes() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getOsVersionBytes();
    }
    /**
     * @param value The osVersion to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setOsVersion(
        java.lang.String value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setOsVersion(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearOsVersion() {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearOsVersion();
      return this;
    }
    /**
     * @param value The bytes for osVersion to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setOsVersionBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setOsVersionBytes(value);
      return this;
    }


    /**
     * @return Whether the osPlatform field is set.
     */
    @java.lang.Override
    public boolean hasOsPlatform() {
      return ((RequestLoginOuterClass$RequestLogin) instance).hasOsPlatform();
    }
    /**
     * @return The osPlatform.
     */
    @java.lang.Override
    public java.lang.String getOsPlatform() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getOsPlatform();
    }
    /**
     * @return The bytes for osPlatform.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getOsPlatformBytes() {
      return ((RequestLoginOuterClass$RequestLogin) instance).getOsPlatformBytes();
    }
    /**
     * @param value The osPlatform to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setOsPlatform(
        java.lang.String value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setOsPlatform(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearOsPlatform() {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearOsPlatform();
      return this;
    }
    /**
     * @param value The bytes for osPlatform to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setOsPlatformBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setOsPlatformBytes(value);
      return this;
    }


    /**
     * @return Whether the aggregatedQuotes field is set.
     */
    @java.lang.Override
    public boolean hasAggregatedQuotes() {
      return ((RequestLoginOuterClass$RequestLogin) instance).hasAggregatedQuotes();
    }
    /**
     * @return The aggregatedQuotes.
     */
    @java.lang.Override
    public boolean getAggregatedQuotes() {
      // With the has-method false, this getter returns the message's default value, not a stored
      // one. Check hasAggregatedQuotes to tell the two cases apart.
      return ((RequestLoginOuterClass$RequestLogin) instance).getAggregatedQuotes();
    }
    /**
     * @param value The aggregatedQuotes to set.
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder setAggregatedQuotes(boolean value) {
      // copyOnWrite applies to scalar fields too, so changing a boolean after build leaves the
      // built message alone.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).setAggregatedQuotes(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestLoginOuterClass$RequestLogin$Builder clearAggregatedQuotes() {
      // Clears the presence bit as well as the value, so hasAggregatedQuotes becomes false
      // afterwards.
      copyOnWrite();
      ((RequestLoginOuterClass$RequestLogin) instance).clearAggregatedQuotes();
      return this;
    }
  }
