/*
 * Pass-through converter whose isExpired turns true once more than 5000 ms have passed since
 * construction.
 */
package com.melsanex.platform.databean;

class NotFoundConverter extends BaseConverter {
    long createdTime=System.currentTimeMillis();

    NotFoundConverter(String label) {
        super(label);
    }

    double convert(double value) {
        return value;
    }

    boolean isExpired() {
        return System.currentTimeMillis()-createdTime>5000;
    }

    public String toString() {
        return "Not Found Converter: "+label;
    }
}
