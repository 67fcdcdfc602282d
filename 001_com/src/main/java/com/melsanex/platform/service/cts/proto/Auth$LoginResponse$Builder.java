/*
 * Mutable front end for building a login response: every getter reads straight from the wrapped
 * message instance, and every mutator first calls copyOnWrite, then forwards to the message's own
 * setter and returns this so calls can be chained. Scalar and string fields get set and clear
 * forms. Repeated fields get add, index-based set, bulk add and clear. The authentication token
 * also gets presence, merge and clear. Nested values passed as builders are built at the moment of
 * the call, so what is stored is a snapshot.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

import java.util.Collections;
import java.util.List;

public final class Auth$LoginResponse$Builder
        extends GeneratedMessageLite$Builder
        implements Auth$LoginResponseOrBuilder {
    /**
     * Package-private, so only code in this package creates builders; passing the default instance
     * makes a fresh builder start with every field at its default value.
     */
    Auth$LoginResponse$Builder() {
        super(Auth$LoginResponse.DEFAULT_INSTANCE);
    }

    /**
     * Getters never call copyOnWrite, so reading does not copy the instance, even when it is
     * shared with a message already built from this builder.
     */
    @Override public int getResultValue() { return ((Auth$LoginResponse) instance).getResultValue(); }
    /**
     * Takes the raw enum number rather than an Enums$LoginResult constant, so any int can be
     * passed; setResult below takes the constant instead.
     */
    public Auth$LoginResponse$Builder setResultValue(int value) { copyOnWrite(); ((Auth$LoginResponse) instance).setResultValue(value); return this; }

    @Override public Enums$LoginResult getResult() { return ((Auth$LoginResponse) instance).getResult(); }
    public Auth$LoginResponse$Builder setResult(Enums$LoginResult value) { copyOnWrite(); ((Auth$LoginResponse) instance).setResult(value); return this; }
    public Auth$LoginResponse$Builder clearResult() { copyOnWrite(); ((Auth$LoginResponse) instance).clearResult(); return this; }

    @Override public String getSessionId() { return ((Auth$LoginResponse) instance).getSessionId(); }
    @Override public ByteString getSessionIdBytes() { return ((Auth$LoginResponse) instance).getSessionIdBytes(); }
    /**
     * copyOnWrite must come before the forwarded call: once build() has handed out the instance,
     * changing it in place would also change that already-built message.
     */
    public Auth$LoginResponse$Builder setSessionId(String value) { copyOnWrite(); ((Auth$LoginResponse) instance).setSessionId(value); return this; }
    public Auth$LoginResponse$Builder clearSessionId() { copyOnWrite(); ((Auth$LoginResponse) instance).clearSessionId(); return this; }
    /**
     * Byte form of the setter; the ByteString is passed on unchanged, and any UTF-8 handling is
     * left to the message.
     */
    public Auth$LoginResponse$Builder setSessionIdBytes(ByteString value) { copyOnWrite(); ((Auth$LoginResponse) instance).setSessionIdBytes(value); return this; }

    @Override public String getUserId() { return ((Auth$LoginResponse) instance).getUserId(); }
    @Override public ByteString getUserIdBytes() { return ((Auth$LoginResponse) instance).getUserIdBytes(); }
    public Auth$LoginResponse$Builder setUserId(String value) { copyOnWrite(); ((Auth$LoginResponse) instance).setUserId(value); return this; }
    public Auth$LoginResponse$Builder clearUserId() { copyOnWrite(); ((Auth$LoginResponse) instance).clearUserId(); return this; }
    public Auth$LoginResponse$Builder setUserIdBytes(ByteString value) { copyOnWrite(); ((Auth$LoginResponse) instance).setUserIdBytes(value); return this; }

    @Override public String getFirmId() { return ((Auth$LoginResponse) instance).getFirmId(); }
    @Override public ByteString getFirmIdBytes() { return ((Auth$LoginResponse) instance).getFirmIdBytes(); }
    public Auth$LoginResponse$Builder setFirmId(String value) { copyOnWrite(); ((Auth$LoginResponse) instance).setFirmId(value); return this; }
    public Auth$LoginResponse$Builder clearFirmId() { copyOnWrite(); ((Auth$LoginResponse) instance).clearFirmId(); return this; }
    public Auth$LoginResponse$Builder setFirmIdBytes(ByteString value) { copyOnWrite(); ((Auth$LoginResponse) instance).setFirmIdBytes(value); return this; }

    /**
     * The returned list cannot be modified through this reference; changes must go through the
     * add, set and clear methods below.
     */
    @Override public List getRolesList() { return Collections.unmodifiableList(((Auth$LoginResponse) instance).getRolesList()); }
    @Override public int getRolesCount() { return ((Auth$LoginResponse) instance).getRolesCount(); }
    /**
     * index is a zero-based position in the current roles list, whose size getRolesCount reports.
     */
    @Override public String getRoles(int index) { return ((Auth$LoginResponse) instance).getRoles(index); }
    @Override public ByteString getRolesBytes(int index) { return ((Auth$LoginResponse) instance).getRolesBytes(index); }
    public Auth$LoginResponse$Builder setRoles(int index, String value) { copyOnWrite(); ((Auth$LoginResponse) instance).setRoles(index, value); return this; }
    public Auth$LoginResponse$Builder addRoles(String value) { copyOnWrite(); ((Auth$LoginResponse) instance).addRoles(value); return this; }
    /**
     * Appends the elements of values in iteration order after the existing roles; the parameter is
     * a raw Iterable, so element types are not checked here.
     */
    public Auth$LoginResponse$Builder addAllRoles(Iterable values) { copyOnWrite(); ((Auth$LoginResponse) instance).addAllRoles(values); return this; }
    public Auth$LoginResponse$Builder clearRoles() { copyOnWrite(); ((Auth$LoginResponse) instance).clearRoles(); return this; }
    /**
     * Adds one role given as bytes; there is no indexed bytes setter, so replacing a role at a
     * position needs the String form setRoles.
     */
    public Auth$LoginResponse$Builder addRolesBytes(ByteString value) { copyOnWrite(); ((Auth$LoginResponse) instance).addRolesBytes(value); return this; }

    @Override public String getErrorMessage() { return ((Auth$LoginResponse) instance).getErrorMessage(); }
    @Override public ByteString getErrorMessageBytes() { return ((Auth$LoginResponse) instance).getErrorMessageBytes(); }
    public Auth$LoginResponse$Builder setErrorMessage(String value) { copyOnWrite(); ((Auth$LoginResponse) instance).setErrorMessage(value); return this; }
    public Auth$LoginResponse$Builder clearErrorMessage() { copyOnWrite(); ((Auth$LoginResponse) instance).clearErrorMessage(); return this; }
    public Auth$LoginResponse$Builder setErrorMessageBytes(ByteString value) { copyOnWrite(); ((Auth$LoginResponse) instance).setErrorMessageBytes(value); return this; }

    @Override public List getExchangesList() { return Collections.unmodifiableList(((Auth$LoginResponse) instance).getExchangesList()); }
    @Override public int getExchangesCount() { return ((Auth$LoginResponse) instance).getExchangesCount(); }
    /**
     * Returns the stored Auth$LoginResponse$Exchange itself, not a builder, so editing an entry
     * means building a new one and passing it to setExchanges.
     */
    @Override public Auth$LoginResponse$Exchange getExchanges(int index) { return ((Auth$LoginResponse) instance).getExchanges(index); }
    public Auth$LoginResponse$Builder setExchanges(int index, Auth$LoginResponse$Exchange value) { copyOnWrite(); ((Auth$LoginResponse) instance).setExchanges(index, value); return this; }
    /**
     * Builder overloads call build() on builderForValue immediately, so later changes to that
     * builder do not reach this response.
     */
    public Auth$LoginResponse$Builder setExchanges(int index, Auth$LoginResponse$Exchange$Builder builderForValue) { copyOnWrite(); ((Auth$LoginResponse) instance).setExchanges(index, (Auth$LoginResponse$Exchange) builderForValue.build()); return this; }
    public Auth$LoginResponse$Builder addExchanges(Auth$LoginResponse$Exchange value) { copyOnWrite(); ((Auth$LoginResponse) instance).addExchanges(value); return this; }
    public Auth$LoginResponse$Builder addExchanges(int index, Auth$LoginResponse$Exchange value) { copyOnWrite(); ((Auth$LoginResponse) instance).addExchanges(index, value); return this; }
    public Auth$LoginResponse$Builder addExchanges(Auth$LoginResponse$Exchange$Builder builderForValue) { copyOnWrite(); ((Auth$LoginResponse) instance).addExchanges((Auth$LoginResponse$Exchange) builderForValue.build()); return this; }
    public Auth$LoginResponse$Builder addExchanges(int index, Auth$LoginResponse$Exchange$Builder builderForValue) { copyOnWrite(); ((Auth$LoginResponse) instance).addExchanges(index, (Auth$LoginResponse$Exchange) builderForValue.build()); return this; }
    public Auth$LoginResponse$Builder addAllExchanges(Iterable values) { copyOnWrite(); ((Auth$LoginResponse) instance).addAllExchanges(values); return this; }
    public Auth$LoginResponse$Builder clearExchanges() { copyOnWrite(); ((Auth$LoginResponse) instance).clearExchanges(); return this; }
    /**
     * removeExchanges and removeAccounts take an index, while roles offer only clear, so a single
     * role cannot be dropped by position.
     */
    public Auth$LoginResponse$Builder removeExchanges(int index) { copyOnWrite(); ((Auth$LoginResponse) instance).removeExchanges(index); return this; }

    /**
     * Accounts mirror exchanges method for method, with Auth$LoginResponse$Account elements whose
     * five fields are listed in Auth$LoginResponse$AccountOrBuilder.
     */
    @Override public List getAccountsList() { return Collections.unmodifiableList(((Auth$LoginResponse) instance).getAccountsList()); }
    @Override public int getAccountsCount() { return ((Auth$LoginResponse) instance).getAccountsCount(); }
    @Override public Auth$LoginResponse$Account getAccounts(int index) { return ((Auth$LoginResponse) instance).getAccounts(index); }
    public Auth$LoginResponse$Builder setAccounts(int index, Auth$LoginResponse$Account value) { copyOnWrite(); ((Auth$LoginResponse) instance).setAccounts(index, value); return this; }
    public Auth$LoginResponse$Builder setAccounts(int index, Auth$LoginResponse$Account$Builder builderForValue) { copyOnWrite(); ((Auth$LoginResponse) instance).setAccounts(index, (Auth$LoginResponse$Account) builderForValue.build()); return this; }
    public Auth$LoginResponse$Builder addAccounts(Auth$LoginResponse$Account value) { copyOnWrite(); ((Auth$LoginResponse) instance).addAccounts(value); return this; }
    public Auth$LoginResponse$Builder addAccounts(int index, Auth$LoginResponse$Account value) { copyOnWrite(); ((Auth$LoginResponse) instance).addAccounts(index, value); return this; }
    /**
     * Example: addAccounts(b) followed by b.setDisplayName(...) leaves the stored account
     * unchanged, because b was built when addAccounts ran.
     */
    public Auth$LoginResponse$Builder addAccounts(Auth$LoginResponse$Account$Builder builderForValue) { copyOnWrite(); ((Auth$LoginResponse) instance).addAccounts((Auth$LoginResponse$Account) builderForValue.build()); return this; }
    public Auth$LoginResponse$Builder addAccounts(int index, Auth$LoginResponse$Account$Builder builderForValue) { copyOnWrite(); ((Auth$LoginResponse) instance).addAccounts(index, (Auth$LoginResponse$Account) builderForValue.build()); return this; }
    public Auth$LoginResponse$Builder addAllAccounts(Iterable values) { copyOnWrite(); ((Auth$LoginResponse) instance).addAllAccounts(values); return this; }
    /**
     * Empties the whole accounts list; use removeAccounts to drop a single entry.
     */
    public Auth$LoginResponse$Builder clearAccounts() { copyOnWrite(); ((Auth$LoginResponse) instance).clearAccounts(); return this; }
    public Auth$LoginResponse$Builder removeAccounts(int index) { copyOnWrite(); ((Auth$LoginResponse) instance).removeAccounts(index); return this; }

    /**
     * The token is the only field in this builder with a has-method; strings and enums report
     * their defaults rather than absence.
     */
    @Override public boolean hasAuthenticationToken() { return ((Auth$LoginResponse) instance).hasAuthenticationToken(); }
    @Override public Auth$AuthenticationToken getAuthenticationToken() { return ((Auth$LoginResponse) instance).getAuthenticationToken(); }
    public Auth$LoginResponse$Builder setAuthenticationToken(Auth$AuthenticationToken value) { copyOnWrite(); ((Auth$LoginResponse) instance).setAuthenticationToken(value); return this; }
    public Auth$LoginResponse$Builder setAuthenticationToken(Auth$AuthenticationToken$Builder builderForValue) { copyOnWrite(); ((Auth$LoginResponse) instance).setAuthenticationToken((Auth$AuthenticationToken) builderForValue.build()); return this; }
    /**
     * Unlike setAuthenticationToken, hands the value to the message's merge routine rather than
     * its setter.
     */
    public Auth$LoginResponse$Builder mergeAuthenticationToken(Auth$AuthenticationToken value) { copyOnWrite(); ((Auth$LoginResponse) instance).mergeAuthenticationToken(value); return this; }
    public Auth$LoginResponse$Builder clearAuthenticationToken() { copyOnWrite(); ((Auth$LoginResponse) instance).clearAuthenticationToken(); return this; }

}
