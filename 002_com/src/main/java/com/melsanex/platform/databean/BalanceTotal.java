/*
 * BalanceTotal.java is a singleton that keeps portfolio-wide totals in BTC, USD, EUR, GBP, CAD and
 * AUD by summing every balance in BalanceDirectory. BalanceDirectory.update calls add and remove
 * to subscribe or unsubscribe a shared listener on individual balances. Any property change on a
 * subscribed balance triggers a full recomputation, and each recomputed sum is published through
 * its setter as a change event that the format keys mirror.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.ChartUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * Keeps track of total account balance in various currencies.
 */
public class BalanceTotal extends ObservableBean {

	/**
	 * Private, so getInstance() is the only way to reach the single instance.
	 */
	private BalanceTotal() {
	}
	
	@Override
	public String format(String key) {
		switch(key) {
			case "totalUSD": return ChartUtil.formatCurrency(getTotalUSD(), "USD");
			case "totalBTC": return ChartUtil.formatCurrency(getTotalBTC(), "BTC");
			case "totalEUR": return ChartUtil.formatCurrency(getTotalEUR(), "EUR");
			case "totalGBP": return ChartUtil.formatCurrency(getTotalGBP(), "GBP");
			case "totalCAD": return ChartUtil.formatCurrency(getTotalCAD(), "CAD");
			case "totalAUD": return ChartUtil.formatCurrency(getTotalAUD(), "AUD");
		}
		// Unknown keys format as an empty string and are not handed to the parent bean.
		return "";
	}
	
	public double getTotalUSD() { return totalUSD; }
    public void setTotalUSD(double totalUSD) {
        double old=this.totalUSD;
        this.totalUSD=totalUSD;
        notify("totalUSD", old, this.totalUSD);
    }
    
    public double getTotalBTC() { return totalBTC; }
    public void setTotalBTC(double totalBTC) {
        double old=this.totalBTC;
        this.totalBTC=totalBTC;
        notify("totalBTC", old, this.totalBTC);
    }
    
    public double getTotalEUR() { return totalEUR; }
    public void setTotalEUR(double totalEUR) {
        double old=this.totalEUR;
        this.totalEUR=totalEUR;
        notify("totalEUR", old, this.totalEUR);
    }
    
    public double getTotalGBP() { return totalGBP; }
    public void setTotalGBP(double totalGBP) {
        double old=this.totalGBP;
        this.totalGBP=totalGBP;
        notify("totalGBP", old, this.totalGBP);
    }
    
    public double getTotalCAD() { return totalCAD; }
    public void setTotalCAD(double totalCAD) {
        double old=this.totalCAD;
        this.totalCAD=totalCAD;
        notify("totalCAD", old, this.totalCAD);
    }
    
    public double getTotalAUD() { return totalAUD; }
    public void setTotalAUD(double totalAUD) {
        double old=this.totalAUD;
        this.totalAUD=totalAUD;
        notify("totalAUD", old, this.totalAUD);
    }
	
	
	/**
	 * Package-private, so it is driven only from within this package, such as by
	 * BalanceDirectory.update. Recomputes at once so the totals reflect the current directory
	 * contents.
	 */
	void add(Balance bal) {
	    bal.addPropertyChangeListener(updater);
	    update();
	}
	
    void remove(Balance bal) {
        bal.removePropertyChangeListener(updater);
        update();
    }

    /**
     * Unsubscribes every balance currently in the directory but does not empty it, so the
     * recompute that follows still sums those balances.
     */
    void removeAll() {
        for(Balance bal : (List<Balance>)BalanceDirectory.getAll()) {
            bal.removePropertyChangeListener(updater);
        }
        update();
    }
    
    /**
     * Recomputes from scratch rather than applying deltas, so repeated events cannot drift the
     * sums. For example, two balances worth 100 and 250 in USD give totalUSD 350. BTC uses
     * getTotalBTC(), and the others use Balance.getTotal(ccy).
     */
    void update() {
	    double newTotalBTC=0, newTotalUSD=0, newTotalEUR=0, newTotalGBP=0, newTotalCAD=0, newTotalAUD=0;
	    for(Balance bal : (List<Balance>)BalanceDirectory.getAll()) {
	        newTotalBTC+=bal.getTotalBTC();
	        newTotalUSD+=bal.getTotal("USD");
	        newTotalEUR+=bal.getTotal("EUR");
	        newTotalGBP+=bal.getTotal("GBP");
	        newTotalCAD+=bal.getTotal("CAD");
	        newTotalAUD+=bal.getTotal("AUD");
	    }
	    // The six setters fire in this order, each with its old and new value, so observers of one
	    // key may see others not yet refreshed.
	    setTotalBTC(newTotalBTC);
	    setTotalUSD(newTotalUSD);
	    setTotalEUR(newTotalEUR);
	    setTotalGBP(newTotalGBP);
	    setTotalCAD(newTotalCAD);
	    setTotalAUD(newTotalAUD);
	}
    
	public static BalanceTotal getInstance() { return instance; } 
	private static BalanceTotal instance=new BalanceTotal();
	
	private double totalUSD;
	private double totalBTC;
	private double totalEUR;
	private double totalGBP;
	private double totalCAD;
	private double totalAUD;
	
	/**
	 * One listener shared by all balances, so remove can detach exactly what add attached.
	 */
	private PropertyChangeListener updater=new PropertyChangeListener() {
        @Override public void propertyChange(PropertyChangeEvent evt) {
            update();
        }
	};
}
