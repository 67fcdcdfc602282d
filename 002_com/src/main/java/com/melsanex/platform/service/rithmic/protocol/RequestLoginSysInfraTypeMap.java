/*
 * Maps wire numbers to SysInfraType constants through the enum's own forNumber, for protobuf code
 * that looks up enums by number.
 */
package com.melsanex.platform.service.rithmic.protocol;

class RequestLoginSysInfraTypeMap implements com.google.protobuf.Internal.EnumLiteMap {
      public RequestLoginOuterClass$RequestLogin$SysInfraType findSysInfraTypeByNumber(int number) {
        return RequestLoginOuterClass$RequestLogin$SysInfraType.forNumber(number);
      }

      /**
       * Returns the typed lookup as EnumLite, so a number with no matching constant comes back as
       * null.
       */
      @Override
      public com.google.protobuf.Internal.EnumLite findValueByNumber(int number) {
        return findSysInfraTypeByNumber(number);
      }
    }
