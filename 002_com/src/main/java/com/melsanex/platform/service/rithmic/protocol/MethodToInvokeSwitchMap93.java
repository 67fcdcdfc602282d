/*
 * Gives each MethodToInvoke constant a fixed number from 1 to 7 through an ordinal-indexed table
 * built once in a static initializer.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

class MethodToInvokeSwitchMap93 {
		  /**
		   * Has one slot per run-time constant, so lookups by ordinal never go out of bounds;
		   * unwritten slots read 0.
		   */
		  static final int[] ordinalMap = new int[GeneratedMessageLite.MethodToInvoke.values().length];
		  static {
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 2; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()] = 3; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 4; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 5; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6; } catch (java.lang.NoSuchFieldError e) {}
		    // Example: SET_MEMOIZED_IS_INITIALIZED's slot gets 7; had the constant been absent,
		    // the caught error would leave it 0.
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7; } catch (java.lang.NoSuchFieldError e) {}
		  }
	}
