/*
 * Builds and edits a lite protocol-buffer message that holds an optional int32 template id and two
 * repeated string lists, user_msg and rp_code. The builder wraps one message in the inherited
 * instance field, and every getter reads straight from it. Every mutator first calls copyOnWrite
 * so the builder works on its own mutable copy, then calls the message's package-private method
 * and returns this for chaining. The list getters return read-only views, so list changes go
 * through the add, set and clear methods.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

    public final class ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder
            extends GeneratedMessageLite.Builder<
                    ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig, ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder>
            implements ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfigOrBuilder {
        // Construct using ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig.newBuilder()
        ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder() {
            // Starts from the shared default message, so a new builder reports no template id, a
            // template id of 0 and two empty lists.
            super(ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig.DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * 154467
         * </pre>
         *
         * <code>optional int32 template_id = 154467;</code>
         */
        @Override

        public boolean hasTemplateId() {
            // Reads bit 0 of the message's bitField0_, so an explicit zero differs from unset:
            // after setTemplateId(0) this is true and getTemplateId() is 0, while after
            // clearTemplateId() it is false and the value is still 0.
            return ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).hasTemplateId();
        }
        /**
         * <pre>
         * 154467
         * </pre>
         *
         * <code>optional int32 template_id = 154467;</code>
         */
        @Override

        public int getTemplateId() {
            return ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).getTemplateId();
        }
        /**
         * <pre>
         * 154467
         * </pre>
         *
         * <code>optional int32 template_id = 154467;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder setTemplateId(int value) {
            // copyOnWrite must run before the write so that a message returned earlier by build()
            // and the default instance are left unchanged; the message then sets bit 0 and stores
            // the value.
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).setTemplateId(value);
            return this;
        }
        /**
         * <pre>
         * 154467
         * </pre>
         *
         * <code>optional int32 template_id = 154467;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder clearTemplateId() {
            // Clears bit 0 and zeroes the value, so hasTemplateId() turns false; on an unset field
            // nothing visible changes.
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).clearTemplateId();
            return this;
        }

        /**
         * <code>repeated string user_msg = 132760;</code>
         */
        @Override

        public java.util.List<String>
        getUserMsgList() {
            // The message hands out its live list; wrapping it read-only keeps callers from
            // editing it without copyOnWrite.
            return java.util.Collections.unmodifiableList(
                    ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).getUserMsgList());
        }
        /**
         * <code>repeated string user_msg = 132760;</code>
         */
        @Override

        public int getUserMsgCount() {
            return ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).getUserMsgCount();
        }/**
         * <code>repeated string user_msg = 132760;</code>
         */
        @Override

        public String getUserMsg(int index) {
            // Index must lie in 0 to getUserMsgCount() - 1; with two entries, index 2 throws
            // IndexOutOfBoundsException.
            return ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).getUserMsg(index);
        }
        /**
         * <code>repeated string user_msg = 132760;</code>
         */
        @Override

        public com.google.protobuf.ByteString
        getUserMsgBytes(int index) {
            return ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).getUserMsgBytes(index);
        }
        /**
         * <code>repeated string user_msg = 132760;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder setUserMsg(
                int index, String value) {
            // The message rejects null with NullPointerException and replaces only an existing
            // index, so the list cannot grow here; use addUserMsg to append.
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).setUserMsg(index, value);
            return this;
        }
        /**
         * <code>repeated string user_msg = 132760;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder addUserMsg(
                String value) {
            // Appends at the end; the message first copies its list if it is still the shared
            // empty list left by the constructor or clearUserMsg.
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).addUserMsg(value);
            return this;
        }
        /**
         * <code>repeated string user_msg = 132760;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder addAllUserMsg(
                Iterable<String> values) {
            // Appends the values in iteration order after the existing entries: ["a"] plus
            // ["b","c"] gives ["a","b","c"].
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).addAllUserMsg(values);
            return this;
        }
        /**
         * <code>repeated string user_msg = 132760;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder clearUserMsg() {
            // Swaps in the shared empty list instead of emptying the current one, so the next add
            // copies it into a fresh mutable list.
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).clearUserMsg();
            return this;
        }
        /**
         * <code>repeated string user_msg = 132760;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder addUserMsgBytes(
                com.google.protobuf.ByteString value) {
            // The bytes are decoded as UTF-8 and stored as a String, so getUserMsgBytes later
            // re-encodes that String rather than returning this ByteString.
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).addUserMsgBytes(value);
            return this;
        }

        /**
         * <code>repeated string rp_code = 132766;</code>
         */
        @Override

        public java.util.List<String>
        getRpCodeList() {
            // Same read-only view as getUserMsgList, but over rp_code; nothing ties the two lists
            // together, so their lengths can differ.
            return java.util.Collections.unmodifiableList(
                    ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).getRpCodeList());
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         */
        @Override

        public int getRpCodeCount() {
            return ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).getRpCodeCount();
        }/**
         * <code>repeated string rp_code = 132766;</code>
         */
        @Override

        public String getRpCode(int index) {
            // An empty list rejects every index with IndexOutOfBoundsException.
            return ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).getRpCode(index);
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         */
        @Override

        public com.google.protobuf.ByteString
        getRpCodeBytes(int index) {
            return ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).getRpCodeBytes(index);
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder setRpCode(
                int index, String value) {
            // Null is rejected before the list is made writable, so a failed call leaves the
            // entries unchanged.
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).setRpCode(index, value);
            return this;
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder addRpCode(
                String value) {
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).addRpCode(value);
            return this;
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder addAllRpCode(
                Iterable<String> values) {
            // Adds to the current entries and never replaces them; call clearRpCode first to
            // replace them.
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).addAllRpCode(values);
            return this;
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder clearRpCode() {
            // Leaves template_id and user_msg untouched and resets only rp_code.
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).clearRpCode();
            return this;
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         */
        public ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig$Builder addRpCodeBytes(
                com.google.protobuf.ByteString value) {
            // Like addUserMsgBytes, this stores the decoded UTF-8 String.
            copyOnWrite();
            ((ResponseOrderSessionConfigOuterClass$ResponseOrderSessionConfig) instance).addRpCodeBytes(value);
            return this;
        }
    }
