/*
 * The result of one level update: the level and its earlier source quantity.
 */
package com.melsanex.platform.service;

public class BookLevel {
    public float previousSize;
    public DomLevel level;
    BookLevel(float previousSize, DomLevel level) {
        this.previousSize=previousSize;
        this.level=level;
    }
}
