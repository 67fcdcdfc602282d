/*
 * Keeps an ordinal-indexed table, set up once when the class loads, that turns each MethodToInvoke
 * constant into a fixed number from 1 to 7.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

class MethodToInvokeSwitchMap63 {
		  /**
		   * Allocated from values().length at run time so every ordinal fits; slots that get no
		   * assignment keep Java's default of 0.
		   */
		  static final int[] ordinalMap = new int[GeneratedMessageLite.MethodToInvoke.values().length];
		  static {
		    // The try per line keeps a constant absent at run time from stopping class
		    // initialization; that constant's slot simply stays 0.
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 2; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()] = 3; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 4; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 5; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6; } catch (java.lang.NoSuchFieldError e) {}
		    try { ordinalMap[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7; } catch (java.lang.NoSuchFieldError e) {}
		  }
	}
