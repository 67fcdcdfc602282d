/*
 * Sets up a fixed MethodToInvoke-ordinal-to-number table from 1 to 7 in a static initializer, so
 * it is ready before first use.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

class MethodToInvokeSwitchMap73 {
		  /**
		   * Covers every run-time constant of MethodToInvoke; a slot whose constant is not named
		   * below, or is missing, holds 0.
		   */
		  static final int[] ordinalMap = new int[GeneratedMessageLite.MethodToInvoke.values().length];
		  static {
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 2; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()] = 3; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 4; } catch (java.lang.NoSuchFieldError e) {}
		    // Example: the slot at GET_MEMOIZED_IS_INITIALIZED's ordinal holds 6; each line
		    // catches NoSuchFieldError so the other lines still run.
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 5; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7; } catch (java.lang.NoSuchFieldError e) {}
		  }
	}
