// Stand-in for the CQG Web API class Order2$OrderRequest$Builder, which no registry serves:
// only the members this program calls. Its field numbers are its own, not the vendor's.
package com.cqg.webapi2;

public final class Order2$OrderRequest$Builder extends WireBuilder {

	Order2$OrderRequest$Builder() {
	}

	public Order2$OrderRequest build() {
		return new Order2$OrderRequest(copy());
	}

	public Order2$OrderRequest$Builder setRequestId(int value) {
		set(1, value);
		return this;
	}

	public Order2$OrderRequest$Builder setIsAutomated(boolean value) {
		set(2, value);
		return this;
	}

	public Order2$OrderRequest$Builder setNewOrder(Order2$NewOrder value) {
		set(3, value);
		return this;
	}

	public Order2$OrderRequest$Builder setNewCompoundOrder(Order2$NewCompoundOrder value) {
		set(4, value);
		return this;
	}

	public Order2$OrderRequest$Builder setModifyOrder(Order2$ModifyOrder value) {
		set(5, value);
		return this;
	}

	public Order2$OrderRequest$Builder setCancelOrder(Order2$CancelOrder value) {
		set(6, value);
		return this;
	}

	public Order2$OrderRequest$Builder setLiquidateAll(Order2$LiquidateAll value) {
		set(7, value);
		return this;
	}
}
