/*
 * BalanceDirectory.java is a static, process-wide registry of Balance objects, matched by exact
 * account id and by currency ignoring case. register replaces any entry with the same key and
 * tells listeners deleted, then created. update replaces the whole set for one account: it
 * detaches dropped balances from BalanceTotal and destroys them, attaches the new ones, and then
 * sends one updated notice. remove and removeByAccount take entries out without notifying
 * listeners or BalanceTotal.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;

import java.util.ArrayList;
import java.util.List;

public class BalanceDirectory {

	public static List getByAccount(String accountId) {
		List list=new ArrayList();
		// Scans every registered balance. The result is empty when nothing matches, and a null
		// accountId is compared through Util.compare.
		for(Balance bal : (List<Balance>)getAll()) {
			if(Util.compare(bal.getAccountId(), accountId)) list.add(bal);
		}
		return list;
	}
	
	/**
	 * Returns the first match or null. Currency matching ignores case, so "usd" finds a USD
	 * balance.
	 */
	public static Balance get(String accountId, String currency) {
		for(Balance bal : (List<Balance>)getAll()) {
			if(Util.compare(bal.getAccountId(), accountId) && Util.compareIgnoreCase(bal.getCurrency(), currency)) return bal;
		}
		return null;
	}
	
	public static void register(Balance bal) {
		if(bal==null) return;
		Balance old=get(bal.getAccountId(),bal.getCurrency());
		// Registering the same instance again is a no-op and fires no events.
		if(old==bal) return;
		if(old!=null) {
		    all.remove(old);
		    for(DirectoryListener l : (List<DirectoryListener>)listeners.toList()) {
		        // Each listener call is wrapped on its own, so one listener that throws is printed
		        // and skipped while the rest are still told.
		        try {
		            l.deleted(old);
		        } catch(Exception e) {
		            e.printStackTrace();
		        }
		    }
		}
        all.add(bal);
        for(DirectoryListener l : (List<DirectoryListener>)listeners.toList()) {
            try {
                l.created(bal);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
	}
	
    public static void remove(String accountId, String currency) {
        for(Balance bal : (List<Balance>)getAll()) {
            if(Util.compare(bal.getAccountId(), accountId) && Util.compareIgnoreCase(bal.getCurrency(), currency)) {
                all.remove(bal);
            }
        }
    }
    
    public static void removeByAccount(String accountId) {
        for(Balance bal : (List<Balance>)getAll()) {
            if(Util.compare(bal.getAccountId(), accountId)) {
                all.remove(bal);
            }
        }
    }
    
    public static List getAll() { return all.toList(); }
    
    public static void update(List balances, String accountId) {
        // remove old
        for(Balance bal : (List<Balance>)getByAccount(accountId)) {
            // Only balances missing from the new list are destroyed, after they are removed from
            // the directory and detached from BalanceTotal, so no aggregate listener is left on a
            // destroyed bean.
            if(!balances.contains(bal)) {
                all.remove(bal);
                BalanceTotal.getInstance().remove(bal);
                bal.destroy();
            }
        }
        // add new
        for(Balance bal : (List<Balance>)balances) {
            // BalanceTotal.add subscribes to each balance and recomputes right away, so the totals
            // are recomputed once per incoming balance.
            BalanceTotal.getInstance().add(bal);
        }
        all.addAll(balances);
        notifyUpdated();
    }
    
    /**
     * Sends listeners a bulk "updated" notice rather than per-item created or deleted events.
     * Exceptions are caught per listener as in register.
     */
    public static void notifyUpdated() { 
        for(DirectoryListener l : (List<DirectoryListener>)listeners.toList()) { 
            try { 
                l.updated(); 
            } catch(Exception e) { 
                e.printStackTrace(); 
            } 
        } 
    }
	
    public static void addListener(DirectoryListener listener) { listeners.add(listener); }
    
    public static void removeListener(DirectoryListener listener) { listeners.remove(listener); }
    
    private static FileCacheLock all=new FileCacheLock();
    private static FileCacheLock listeners=new FileCacheLock();
}
