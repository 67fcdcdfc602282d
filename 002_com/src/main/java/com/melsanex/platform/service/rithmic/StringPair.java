/*
 * Holds a key and value string set by the constructor; both fields stay mutable.
 */
package com.melsanex.platform.service.rithmic;

class StringPair {
    StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
    
    String key;
    String value;
}
