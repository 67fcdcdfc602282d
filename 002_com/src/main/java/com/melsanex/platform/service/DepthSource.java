/*
 * Holds one quote source's id and its changeable quantity at a depth level; DomLevel keeps a list
 * of these and sums their quantities.
 */
package com.melsanex.platform.service;

public class DepthSource {
    private String id;
    private float quantity;

    public DepthSource(String id, float quantity) {
        this.id = id;
        this.quantity = quantity;
    }

    public String getId() {
        return id;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }
}
