// Stand-in for the Interactive Brokers TWS API, which no registry serves: only the members this
// program calls.
package com.ib.client;

public class Order {

	private int orderId;
	private int clientId;
	private int permId;
	private int parentId;
	private String account;
	private String action;
	private Decimal totalQuantity;
	private String orderType;
	private double lmtPrice;
	private double auxPrice;
	private double adjustedTrailingAmount;
	private String tif;
	private String goodTillDate;
	private String ocaGroup;
	private int ocaType;
	private String faGroup;
	private String faProfile;
	private String faMethod;
	private boolean outsideRth;
	private boolean transmit = true;

	public void account(String account) {
		this.account = account;
	}

	public void action(String action) {
		this.action = action;
	}

	public void totalQuantity(Decimal totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public void orderType(String orderType) {
		this.orderType = orderType;
	}

	public void tif(String tif) {
		this.tif = tif;
	}

	public void faGroup(String faGroup) {
		this.faGroup = faGroup;
	}

	public void faProfile(String faProfile) {
		this.faProfile = faProfile;
	}

	public void ocaType(int ocaType) {
		this.ocaType = ocaType;
	}

	public boolean outsideRth() {
		return outsideRth;
	}

	public void transmit(boolean transmit) {
		this.transmit = transmit;
	}

	public void orderId(int orderId) {
		this.orderId = orderId;
	}

	public void clientId(int clientId) {
		this.clientId = clientId;
	}

	public void permId(int permId) {
		this.permId = permId;
	}

	public void parentId(int parentId) {
		this.parentId = parentId;
	}

	public void lmtPrice(double lmtPrice) {
		this.lmtPrice = lmtPrice;
	}

	public void auxPrice(double auxPrice) {
		this.auxPrice = auxPrice;
	}

	public void adjustedTrailingAmount(double adjustedTrailingAmount) {
		this.adjustedTrailingAmount = adjustedTrailingAmount;
	}

	public void goodTillDate(String goodTillDate) {
		this.goodTillDate = goodTillDate;
	}

	public void ocaGroup(String ocaGroup) {
		this.ocaGroup = ocaGroup;
	}

	public void faMethod(String faMethod) {
		this.faMethod = faMethod;
	}

	public void outsideRth(boolean outsideRth) {
		this.outsideRth = outsideRth;
	}
}
