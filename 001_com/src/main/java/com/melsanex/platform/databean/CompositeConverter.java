/*
 * Chains two converters. Convert feeds the inner converter's result into the outer one, and
 * destroy calls outer and then inner. The chain counts as expired one minute after it is built.
 */
package com.melsanex.platform.databean;

/**
 * Composite converter (multiple hops)
 * 
 */
class CompositeConverter extends BaseConverter {
	private long createdTime = System.currentTimeMillis();
	private BaseConverter outer;
	private BaseConverter inner;
	
	CompositeConverter(String name, BaseConverter inner, BaseConverter outer) {
		super(name);
		this.outer = outer;
		this.inner = inner;
	}
	
	@Override
	public void destroy() {
		outer.destroy();
		inner.destroy();
	}
	
	@Override
	double convert(double value) {
		return outer.convert(inner.convert(value));
	}
	
	@Override
	double convertBack(double value) {
		// Uses the reverse of the convert order: outer first, then inner.
		return inner.convertBack(outer.convertBack(value));
	}
	
	@Override
	boolean isExpired() {
		// The limit is 60000 ms, so a composite built at t=0 reports expired from t=60001 ms
		// onward.
		return (System.currentTimeMillis() - createdTime) > 60000L;
	}
	
	public String toString() { return "Composite Converter: " + name + " " + outer + " " +inner; }
}
