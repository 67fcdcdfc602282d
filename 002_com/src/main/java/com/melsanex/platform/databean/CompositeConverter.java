package com.melsanex.platform.databean;

/**
 * Chains two converters: inner is applied first, then outer; the inverse runs in reverse.
 */
class CompositeConverter extends BaseConverter {
    private long createdTime=System.currentTimeMillis();
    private BaseConverter outer, inner;

    CompositeConverter(String label, BaseConverter inner, BaseConverter outer) {
        super(label);
        this.outer=outer;
        this.inner=inner;
    }

    public void destroy() {
        outer.destroy();
        inner.destroy();
    }

    double convert(double value) {
        value=inner.convert(value);
        value=outer.convert(value);
        return value;
    }

    /**
     * The inverse runs outer before inner, the reverse of convert.
     */
    double convertInverse(double value) {
        value=outer.convertInverse(value);
        value=inner.convertInverse(value);
        return value;
    }

    /**
     * Composites expire after 60 seconds so they are rebuilt from fresh parts.
     */
    boolean isExpired() {
        return System.currentTimeMillis()-createdTime>60000;
    }

    public String toString() {
        return "Composite Converter: "+label+" "+outer+" "+inner;
    }
}
