/*
 * Holds a per-ordinal table that gives each MethodToInvoke constant a fixed number from 1 to 7,
 * built once when the class loads.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

class MethodToInvokeSwitchMap34 {
		  /**
		   * The length follows the run-time number of constants, so any ordinal indexes safely; a
		   * constant not assigned below reads 0.
		   */
		  static final int[] ordinalMap = new int[GeneratedMessageLite.MethodToInvoke.values().length];
		  static {
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 2; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()] = 3; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 4; } catch (java.lang.NoSuchFieldError e) {}
		    // Example: the slot at GET_PARSER's ordinal gets 5; if that constant were missing, the
		    // caught error would leave the slot 0.
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 5; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7; } catch (java.lang.NoSuchFieldError e) {}
		  }
	}
