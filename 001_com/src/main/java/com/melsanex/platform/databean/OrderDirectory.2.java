package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.util.ActiveRequestList;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.connection.DataService;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static registry of orders keyed by order id. Code that reads or changes the directory map holds
 * its lock; the other maps are guarded by their own locks or not at all.
 */
public class OrderDirectory {
	private static boolean refreshInProgress;
	private static Map directory = new HashMap();
	private static ActiveRequestList activeLimitOrders = new ActiveRequestList();
	private static Map oldDirectory = Collections.synchronizedMap(new HashMap());
	private static Set<String> filledOrderIds = new LinkedHashSet<>();
	private static Set<String> restoredFilledIds = new HashSet<>();
	private static Map clientOCOOrderMap = new HashMap();
	private static Map clientAttachedOrderMap = new HashMap();
	private static long lastOrderId;
	private static Map exitTriggerOrders = new HashMap();
	private static Map permIdMap = new HashMap();
	private static Map lead2FollowerIds = new HashMap();
	private static Map instr2LastClear = new HashMap();

	/**
	 * Builds the JSON saved by read(). Broker-held orders are left out; only client orders that
	 * are kept and worked locally are written.
	 */
	private static String write() {
		JsonBuilder s = new JsonBuilder();
		List<String> objects = com.melsanex.common.CommonUtils.createList( new String[0] );
		List<MWOrder> openOrders = com.melsanex.common.CommonUtils.createList( new MWOrder[0] );
		for( MWOrder o : (List<MWOrder>)getAllOrders() ) {
			// A client order is written only while it is still live and the platform is working it
			// itself: a simulated order, an MIT order the broker cannot take, or an unsubmitted
			// child where the broker has no attached orders.
			if( o.isClientOrder() && !o.isFilled() && !o.isNew() && !o.isReplay() && !o.isCancelled() && !o.isExitStep() ) {
				if( o.isSimulatedOrder() )
					openOrders.add( o );
				else if( o.getType() == OrderType.MIT && !o.supportsMITOrders() )
					openOrders.add( o );
				else if( o.getStatus() != OrderStatus.SUBMITTED && o.hasParent() && !o.supportsAttachedOrders() )
					openOrders.add( o );
			}
		}
		objects.add( s.entry( "clientOrders", openOrders ) );

		boolean validateOrders = AccountService.isValidationEnabled();
		List<String> ocoObjects = com.melsanex.common.CommonUtils.createList( new String[0] );
		Map<String, List<String>> copy = new LinkedHashMap<>();

		// The lists are copied under the lock so the findOrder() checks below run outside it and
		// never trim the stored lists.
		synchronized( clientOCOOrderMap ) {
			for( Map.Entry<String,List<String>> e : ((Set<Map.Entry<String, List<String>>>)clientOCOOrderMap.entrySet()) ) {
				copy.put( e.getKey(), new ArrayList<>( e.getValue() ) );
			}
		}

		for( Map.Entry<String, List<String>> e : copy.entrySet() ) {
			List<String> ids = e.getValue();
			if( validateOrders ) {
				ids.removeIf( s1 -> findOrder( s1 ) == null );
			}
			if( !com.melsanex.common.CommonUtils.isEmpty( ids ) )
				ocoObjects.add( s.object( new String[] { s.field( "id", e.getKey() ), s.field( "orders", com.melsanex.common.CommonUtils.join( ids, "," ) ) } ) );
		}
		objects.add( s.entry( "ocoOrders", ocoObjects ) );
		synchronized (directory) {
			List<String> attachedObjects = com.melsanex.common.CommonUtils.createList( new String[0] );
			for( String key : (Set<String>)clientAttachedOrderMap.keySet() ) {
				// Copied so that removeIf() leaves the stored attached list intact.
				List<String> ids = new ArrayList<String>((List<String>)clientAttachedOrderMap.get( key ));
				if( validateOrders ) {
					ids.removeIf( s1 -> findOrder( s1 ) == null );
				}
				if( !com.melsanex.common.CommonUtils.isEmpty( ids ) )
					attachedObjects.add( s.object( new String[] { s.entry( "id", key ), s.entry( "orders", com.melsanex.common.CommonUtils.join( ids, "," ) ) } ) );
			}
			objects.add( s.entry( "attachedOrders", attachedObjects ) );
			List triggers = com.melsanex.common.CommonUtils.createList( new JsonUtils[0] );
			for( ExitTrigger exitTrigger : (Collection<ExitTrigger>)exitTriggerOrders.values() ) {
				try {
					// With validation off, every trigger is kept. With it on, a trigger is kept
					// only if at least one entry order is still in the directory.
					boolean valid = !validateOrders;
					for( String id : (List<String>)exitTrigger.getEntryOrderIds() ) {
						if( directory.containsKey( id ) ) {
							valid = true;
							break;
						}
					}
					// A stale trigger is only left out of the output; exitTriggerOrders itself
					// keeps it.
					if( !valid ) 
						CommonUtils.logger.info( "OrderDirectory::writeSettings() trigger is no longer valid: " + exitTrigger.toJSON() );
					else
						triggers.add( exitTrigger );
				}
				catch( Exception ex ) {
					ex.printStackTrace();
				}
			}
			objects.add( s.entry( "triggers", triggers ) );
			
			// Unlike the trims above, this one removes inactive or unknown lead orders from the
			// live map. Keys are copied so entries can be removed while looping.
			if( AccountService.isValidationEnabled() ) {
				synchronized( lead2FollowerIds ) {
					for( String id : new ArrayList<String>( lead2FollowerIds.keySet() ) ) {
						MWOrder prevOrder = findOrder( id );
						if( prevOrder == null || !prevOrder.isActive() ) {
							CommonUtils.logger.info( "OrderDirectory::refreshOrder() removing lead order: " + id );
							lead2FollowerIds.remove( id );
						}
					}
				}
			}

			objects.add( s.entry( "leadOrders", lead2FollowerIds ) );
			objects.add( s.entry( "lastOrderId", lastOrderId ) );

			List<String> filledOrders = new ArrayList<>();
			synchronized( filledOrderIds ) {
				for( String id : filledOrderIds )
					if( !id.startsWith( "simulated:" ) && !id.startsWith( "REPLAY-" ) )
						filledOrders.add( id );
			}
			// Keeps the newest 5000 in insertion order, e.g. 5200 ids keep positions 200 to 5199.
			if( filledOrders.size() > 5000 )
				filledOrders = filledOrders.subList( filledOrders.size()-5000, filledOrders.size() );
			objects.add( s.entry( "filledIds", filledOrders ) );

			Map permMap = permIdMap;
			// The 1000 kept entries follow HashMap iteration order, not age. permIdMap itself is
			// not trimmed.
			if( permIdMap.size() > 1000 ) {
				CommonUtils.logger.warning( "OrderDirectory::write() permIdMap.size() > 1000 trimming" );
				permMap = new HashMap();
				for( Iterator iter = permIdMap.entrySet().iterator(); iter.hasNext(); ) {
					Map.Entry m = (Map.Entry)iter.next();
					permMap.put( m.getKey(), m.getValue() );
					if( permMap.size() >= 1000 )
						break;
				}
			}
			objects.add( s.entry( "permIds", permMap ) );

			// Written only when non-empty. read() leaves the current map alone if the key is
			// absent.
			if( !instr2LastClear.isEmpty() )
				objects.add( s.entry( "instr2LastClear", instr2LastClear ) );
		}
		return s.build( objects );
	}

	/** 
	 * Reads the saved orders, preferring the orders file over the workspace settings.
	 */
	public static void read() {
		File f = Workspace.findFile( "orders" );
		read( f );
	}

	/**
	 * Does nothing when account features are off. Uses the JSON orders file when present;
	 * otherwise it falls back to the XML and lastOrderId stored in the workspace settings.
	 */
	private static void read( File f ) {
		if( !AccountFeatures.isEnabled() ) return;
		if( f != null && f.exists() ) {
			try {
				JSONObject json = new JSONObject( com.melsanex.common.CommonUtils.readFile( f ) );
				long lastId = json.getLong( "lastOrderId" );
				// lastOrderId is only ever raised here, never lowered by an older file.
				if( lastId > lastOrderId ) {
					lastOrderId = lastId;
				}

				if( json.has( "filledIds" ) ) {
					synchronized( filledOrderIds ) {
						for( String s : (List<String>)json.getStringList( "filledIds" ) ) {
							// Simulated and replay ids are dropped on read as on write, so they
							// never persist.
							if( !s.startsWith( "simulated:" ) && !s.startsWith( "REPLAY-" ) ) {
								filledOrderIds.add( s );
								// restoredFilledIds marks the fills that came from the file rather
								// than from this session.
								restoredFilledIds.add( s );
							}
						}
					}
				}
				if( json.has( "permIds" ) ) {
					Map map = new HashMap();
					JSONObject orders = json.obj( "permIds" );
					for( String s : (Set<String>)orders.keySet() ) {
						map.put( s, orders.str( s ) );
					}
					// Replaces the whole map rather than merging.
					permIdMap = map;
				}

				List<MWOrder> list = new ArrayList<>();
				for( JSONObject o : (List<JSONObject>)json.getObjList( "clientOrders" ) ) {
					MWOrder order = new MWOrder( o );
					if( order.isCancelled() ) continue;
					// Submitted client MIT orders get their MIT handler only at the end, after the
					// OCO, attached, trigger and lead maps are restored.
					if( order.isClientMITOrder() && order.getStatus() == OrderStatus.SUBMITTED )
						list.add( order );
					// Submitted orders that are neither simulated nor client MIT are not recreated
					// here.
					if( order.isSimulatedOrder() || order.getStatus() != OrderStatus.SUBMITTED || order.isClientMITOrder() ) {
						createOrder( order );
						order.createHandler();
					}
				}
				clientOCOOrderMap.clear();
				for( JSONObject o : (List<JSONObject>)json.getObjList( "ocoOrders" ) ) {
					clientOCOOrderMap.put( o.str( "id" ), com.melsanex.common.CommonUtils.split( o.str( "orders" ), ',' ) );
				}
				// OCO ids can only be resolved once both the orders and the OCO map are loaded.
				for( MWOrder order : (List<MWOrder>)getValues() ) {
					resolveClientOCOId( order );
				}

				clientAttachedOrderMap.clear();
				for( JSONObject o : (List<JSONObject>)json.getObjList( "attachedOrders" ) ) {
					clientAttachedOrderMap.put( o.str( "id" ), com.melsanex.common.CommonUtils.split( o.str( "orders" ), ',' ) );
				}
				exitTriggerOrders.clear();
				for( JSONObject o : (List<JSONObject>)json.getObjList( "triggers" ) ) {
					ExitTrigger exitTrigger = new ExitTrigger( o );
					if( exitTrigger.isValid() ) {
						createExitTrigger( exitTrigger );
					}
				}
				lead2FollowerIds.clear();
				if( json.has( "leadOrders" ) ) {
					JSONObject leadOrders = json.obj( "leadOrders" );
					for( String s : (Set<String>)leadOrders.keySet() ) {
						List<String> orders = ColumnSpec.parse( leadOrders.str( s ) );
						lead2FollowerIds.put( s, orders );
					}
				}
				for( MWOrder order : list )
					order.createMITHandler();
				if( json.has( "instr2LastClear" ) ) {
					instr2LastClear.clear();
					JSONObject lastClear = json.obj( "instr2LastClear" );
					for( String s : (Set<String>)lastClear.keySet() ) {
						instr2LastClear.put( s, lastClear.getLong( s ) );
					}
				}
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
		else {
			try {
				String lastOrderIdStr = Workspace.get( "lastOrderId" );
				if( !com.melsanex.common.CommonUtils.isNullOrEmpty( lastOrderIdStr ) )
					lastOrderId = com.melsanex.common.CommonUtils.parseLong( lastOrderIdStr );
				String ordersStr = Workspace.get( "clientOrders" );
				// With no saved client orders, only lastOrderId is restored.
				if( com.melsanex.common.CommonUtils.isNullOrEmpty( ordersStr ) ) return;
				Document doc = XmlUtil.parseString( ordersStr );
				Element root = doc.getDocumentElement();
				if( root == null ) return;

				Element order_el = XmlUtil.getChildElement( "child_orders", root );
				if( order_el != null ) {
					for( Element el : (List<Element>)XmlUtil.getChildElementsByName( "order", order_el ) ) {
						createOrder( MWOrder.read( el ) );
					}
				}

				Element oco_el = XmlUtil.getChildElement( "oco_orders", root );
				if( oco_el != null ) {
					for( Element el : (List<Element>)XmlUtil.getChildElementsByName( "oco", oco_el ) )
						clientOCOOrderMap.put( el.getAttribute( "id" ), com.melsanex.common.CommonUtils.split( el.getAttribute( "orders" ), ',' ) );

					for( MWOrder order : (List<MWOrder>)getValues() ) {
						resolveClientOCOId( order );
					}
				}

				Element attach_el = XmlUtil.getChildElement( "attached_orders", root );
				if( attach_el != null ) {
					for( Element el : (List<Element>)XmlUtil.getChildElementsByName( "parent_order", attach_el ) )
						clientAttachedOrderMap.put( el.getAttribute( "id" ), com.melsanex.common.CommonUtils.split( el.getAttribute( "orders" ), ',' ) );
				}
			}
			catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	public static void refreshOrders() {
		// The flag is reset in the finally block, so an early return still clears it.
		if( refreshInProgress ) return; // Avoid nested refreshes
		try {
			refreshInProgress = true;
			List<DataService> ds = com.melsanex.common.CommonUtils.createList( new DataService[0] );
			for( ServiceConnection sc : (List<ServiceConnection>)AccountService.getConnections() ) {
				if( sc.getDataService() != null )
					ds.add( sc.getDataService() );
			}
			// With no data services, nothing is cleared.
			if( com.melsanex.common.CommonUtils.isEmpty( ds ) ) return;

			List<MWOrder> orderList = com.melsanex.common.CommonUtils.createList( new MWOrder[0] );
			for( MWOrder order : (List<MWOrder>)getValues() ) {
				// Exit steps that have a parent are not carried over. Filled and non-client orders
				// are dropped by the clear below.
				if( (!order.isExitStep() || !order.hasParent()) ) {
					if( order.isClientOrder() && !order.isFilled() )
						orderList.add( order );
				}
			}

			// After this only the client orders collected above come back. Every other order must
			// be reported again to reappear.
			synchronized( directory ) {
				directory.clear();
				activeLimitOrders.clear();
			}
			notifyRemoveAll();

			for( DataService d : ds ) {
				// Only connected services are stopped. A failure on one service does not stop the
				// others.
				if( !d.isConnected2() ) continue;
				try {
					d.stopStreaming();
				}
				catch( MWException e ) {
					e.printStackTrace();
				}
			}

			List<MWOrder> allOrders = getAllOrders();
			for( MWOrder o : orderList ) {
				// Marked as not existing before being registered again.
				o.setExists( false );
				register( o );
			}

			// Resolve closing orders before re-creating the parents
			for( MWOrder o : orderList ) {
				o.resolveClosingOrders();
				resolveClientOCOId( o );
			}

			for( MWOrder o : orderList ) {
				// When createOrder() returns false, listeners are still told the order is back.
				if( !createOrder( o ) )
					notifyCreated( o );
			}

			for( MWOrder o : allOrders )
				o.resolveClosingOrders();
		}
		finally {
			refreshInProgress = false;
		}
	}

	public static void clearOrders( DataService ds ) {
		clearOrders( ds, null );
	}
	
	/**
	 * Removes unfilled non-client orders of the given service from both the current and old
	 * directories. Ids in skipIds are spared; a null skipIds spares none.
	 */
	public static void clearOrders( DataService ds, Set skipIds ) {
		List orderList = new ArrayList();
		synchronized( directory ) {
			// Loops over a copy so entries can be removed from the map during the loop.
			Collection entryList = new ArrayList( directory.values() );
			for( Iterator iter = entryList.iterator(); iter.hasNext(); ) {
				MWOrder order = (MWOrder)iter.next();
				if( order != null && !order.isFilled() && !order.isClientOrder() && (skipIds == null || !skipIds.contains( order.getOrderId() )) && order.getPrimaryService() == ds ) {
					MWOrder order2 = (MWOrder)directory.remove( order.getOrderId() );
					oldDirectory.remove( order.getOrderId() );
					if( order.isLimit() ) activeLimitOrders.remove( order2 );
					orderList.add( order );
				}
			}

			entryList = new ArrayList( oldDirectory.values() );
			for( Iterator iter = entryList.iterator(); iter.hasNext(); ) {
				MWOrder order = (MWOrder)iter.next();
				if( order != null && !order.isFilled() && !order.isClientOrder() && (skipIds == null || !skipIds.contains( order.getOrderId() )) && order.getPrimaryService() == ds ) {
					oldDirectory.remove( order.getOrderId() );
					orderList.add( order );
				}
			}
		}
		// Listeners and destroy() run after the directory lock is released.
		for( Iterator iter = orderList.iterator(); iter.hasNext(); ) {
			MWOrder order = (MWOrder)iter.next();
			notifyRemoved( order );
			order.destroy();
		}
	}

	/** Removes the account's open orders that have no position attached (net close, simulated and replay orders are kept). */
	public static void removeNonPositionOrders( Account acct ) {
		if( acct == null ) return;
		for( MWOrder order : (List<MWOrder>)getOpenOrders() ) {
			if( acct.isAccount( order.getAccountId() ) && order.getPosition() == null && !order.isNetClose() && !order.isSimulatedOrder() && !order.isReplay() )
				removeOrder( order );
		}
	}
	
	/**
	 * Listeners are told whenever the order exists, even if it was not in the directory. destroy()
	 * runs only if the directory actually held it.
	 */
	public static void removeOrder( MWOrder o ) {
		if( o == null ) return;
		MWOrder order2 = null;
		boolean removed = false;
		synchronized( directory ) {
			order2 = (MWOrder)directory.remove( o.getOrderId() );
			removed = order2 != null;
			// The old directory is only cleaned up in clearOrders()
			if( order2 != null && order2.isLimit() )
				activeLimitOrders.remove( order2 );
		}
		if( o.exists() )
			notifyRemoved( o );
		o.removed = true;
		if( removed )
			o.destroy();
	}

	public static void removeFilledOrders( MWInstrument instr, String accountId ) {
		for( MWOrder order : (List<MWOrder>)getValues() ) {
			// A null instr removes filled orders for every instrument. Orders are not filtered by
			// accountId.
			if( order != null && order.getAcctInstrument() != null && order.isFilled() && (instr == null || order.isInstrument( instr )) ) {
				removeOrder( order );
			}
		}
		if( instr != null ) {
			// Key is instrument key plus ":" plus accountId. It is recorded even when no order was
			// removed.
			instr2LastClear.put( instr.getKey() + ":" + accountId, AccountService.getCurrentTime() );
		}
	}

	public static void removeByAccount( String accountId ) {
		for( MWOrder o : (List<MWOrder>)getValues() ) {
			if( CommonUtils.isEqual( o.getAccountId(), accountId ) )
				removeOrder( o );
		}
		synchronized( filledOrderIds ) {
			// The ":" keeps account "A1" from matching "A10:123" while it still matches "A1:123".
			String prefix = accountId + ":";
			for( String orderId : new ArrayList<>( filledOrderIds ) ) {
				if( orderId.startsWith( prefix ) )
					filledOrderIds.remove( orderId );
			}
		}
	}
	
	public static List getOpenOrders( MWInstrument i ) {
		List done = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				// Rejected orders are left out here, unlike getCancellableOrders().
				if( order != null && order.isInstrument( i ) && !isDone( order ) && !order.isRejected() )
					done.add( order );
			}
		}
		return done;
	}

	public static List getCancellableOrders( MWInstrument i ) {
		List done = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				if( order != null && order.isInstrument( i ) && !isDone( order ) )
					done.add( order );
			}
		}
		return done;
	}

	public static List getCancellableOrders() {
		List done = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				if( order != null && !isDone( order ) )
					done.add( order );
			}
		}
		return done;
	}
	
	public static List getOpenOrders() {
		ArrayList open = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				if( order == null || isDone( order ) ) continue;
				open.add( order );
			}
		}
		return open;
	}

	public static List getFilled() {
		ArrayList filled = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				if( order == null || !order.isFilled() ) continue;
				filled.add( order );
			}
		}
		return filled;
	}
	
	public static List getOpenOrders( String accountId ) {
		List open = new ArrayList();
		synchronized( directory ) {
			for( MWOrder order : (Collection<MWOrder>)directory.values() ) {
				if( order == null || !CommonUtils.isEqual( order.getAccountId(), accountId ) ) continue;
				if( isDone( order ) ) continue;
				open.add( order );
			}
		}
		return open;
	}

	public static List getAllOrders() {
		return getValues();
	}
	
	public static MWOrder findOrder( String orderId ) {
		return (MWOrder)directory.get( orderId );
	}
	
	public static MWOrder findOldOrder( String orderId ) {
		return (MWOrder)oldDirectory.get( orderId );
	}
	
	public static MWOrder findOrder( String accountId, String orderId ) {
		// An empty accountId falls back to the plain id lookup.
		if( CommonUtils.isNullOrEmpty( accountId ) ) return findOrder( orderId );
		MWOrder o = (MWOrder)directory.get( orderId );
		if( o == null ) return null;
		// If the order under this id belongs to another account, the loop searches for a match on
		// both account and id.
		if( CommonUtils.isEqual( accountId, o.getAccountId() ) ) return o;
		synchronized( directory ) {
			for( Iterator iter = directory.values().iterator(); iter.hasNext(); ) {
				o = (MWOrder)iter.next();
				if( CommonUtils.isEqual( accountId, o.getAccountId() ) && CommonUtils.isEqual( o.getOrderId(), orderId ) )
					return o;
			}
		}
		return null;
	}

	/** Returns the first order with the given tag. */
	public static MWOrder findByTag( String tag ) {
		// A null or empty tag matches nothing.
		if( CommonUtils.isNullOrEmpty( tag ) ) return null;
		synchronized( directory ) {
			for( Iterator iter = directory.values().iterator(); iter.hasNext(); ) {
				MWOrder o = (MWOrder)iter.next();
				if( CommonUtils.isEqual( o.getTag(), tag ) )
					return o;
			}
		}
		return null;
	}
	
	/** Finds the orders of the given OCA group for the instrument. */
	public static List findOCOOrders( String OCAId, MWInstrument instr ) {
		List list = new ArrayList();
		// An empty group id yields an empty list.
		if( CommonUtils.isNullOrEmpty( OCAId ) ) return list;
		for( Iterator iter = getValues().iterator(); iter.hasNext(); ) {
			MWOrder order = (MWOrder)iter.next();
			if( CommonUtils.isEqual( order.getOCAId(), OCAId ) && order.isInstrument( instr ) )
				list.add( order );
		}
		return list;
	}
}
