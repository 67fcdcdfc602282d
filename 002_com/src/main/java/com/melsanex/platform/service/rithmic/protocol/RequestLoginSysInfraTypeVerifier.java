/*
 * Tells protobuf whether an int is a defined SysInfraType number; callers share INSTANCE, since
 * the constructor is private.
 */
package com.melsanex.platform.service.rithmic.protocol;

final class RequestLoginSysInfraTypeVerifier implements com.google.protobuf.Internal.EnumVerifier { 
      private RequestLoginSysInfraTypeVerifier() {}

      static final com.google.protobuf.Internal.EnumVerifier 
          INSTANCE = new RequestLoginSysInfraTypeVerifier();
      /**
       * True only when forNumber finds a constant; any number it maps to null reports false.
       */
      public boolean isInRange(int number) {
        return RequestLoginOuterClass$RequestLogin$SysInfraType.forNumber(number) != null;
      }
    }
