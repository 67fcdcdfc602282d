/*
 * Builds, at class load, an ordinal-indexed table that gives each MethodToInvoke constant a fixed
 * case number between 1 and 7.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

class MethodToInvokeSwitchMap44 {
		  /**
		   * One slot per MethodToInvoke constant present at run time; any slot the static block
		   * does not fill reads 0.
		   */
		  static final int[] ordinalMap = new int[GeneratedMessageLite.MethodToInvoke.values().length];
		  static {
		    // Each assignment is guarded on its own, so a NoSuchFieldError for one constant still
		    // lets the remaining six load.
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 2; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()] = 3; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 4; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 5; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7; } catch (java.lang.NoSuchFieldError e) {}
		  }
	}
