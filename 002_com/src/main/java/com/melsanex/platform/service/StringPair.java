/*
 * Holds a key string and a value string, both mutable and package-visible.
 */
package com.melsanex.platform.service;

class StringPair {
  String key, value;
  StringPair(String key, String value) {
    this.key = key;
    this.value = value;
  }
}
