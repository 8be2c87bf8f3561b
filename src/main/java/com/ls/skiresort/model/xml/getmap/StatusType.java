/*
 * Implements a fixed set of status values using the type-safe enumeration pattern. Each instance
 * pairs an int code from Constants with a display name. valueOf turns a code back into its shared
 * instance, falling back to OPEN for unknown codes. equals compares only the codes. isCustomStatus
 * tests a name string against four standard names, ignoring case.
 */
package com.ls.skiresort.model.xml.getmap;

public class StatusType {


	public static final StatusType OPEN = new StatusType(Constants.OPEN, "open");
	public static final StatusType ON_HOLD = new StatusType(Constants.ON_HOLD, "on hold");
	public static final StatusType CLOSED = new StatusType(Constants.CLOSED, "closed");
	public static final StatusType HIDDEN = new StatusType(Constants.HIDDEN, "hidden");
	public static final StatusType EVENT = new StatusType(Constants.EVENT, "event");
	public static final StatusType PART_OPEN = new StatusType(Constants.PART_OPEN, "part open");
	public static final StatusType STANDBY = new StatusType(Constants.STANDBY, "standby");
	public static final StatusType AVAILABLE = new StatusType(Constants.AVAILABLE, "available");
	public static final StatusType UNAVAILABLE = new StatusType(Constants.UNAVAILABLE, "unavailable");
	public static final StatusType EXPECTED = new StatusType(Constants.EXPECTED, "expected");
	public static final StatusType EMPTY = new StatusType(Constants.EMPTY, "");	
	public static final StatusType GROOMED = new StatusType(Constants.GROOMED, "groomed");
	public static final StatusType N_A = new StatusType(Constants.N_A, "n/a");
	
	private final int value;
	private final String name;
	
	/**
	 * The private constructor restricts instances to the constants declared above.
	 */
	private StatusType(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int intValue() {
		return this.value;
	}

	public String toString() {
		return this.name;
	}
	
	/**
	 * Equality depends only on the int code; the display name plays no part.
	 */
	public boolean equals(Object obj) {
		if (! (obj instanceof StatusType) )
			return false;
		return ((StatusType)obj).intValue() == this.value;
	}
	
	/**
	 * The Integer argument is unboxed by the switch, so it must not be null. For example, 3 gives
	 * CLOSED, while 99 matches no case and gives OPEN.
	 */
	public static StatusType valueOf(Integer status) {
		switch (status) {
		case Constants.OPEN:
			return OPEN;
		case Constants.ON_HOLD:
			return ON_HOLD;
		case Constants.CLOSED:
			return CLOSED;
		case Constants.HIDDEN:
			return HIDDEN;
		case Constants.EVENT:
			return EVENT;
		case Constants.PART_OPEN:
			return PART_OPEN;
		case Constants.STANDBY:
			return STANDBY;
		case Constants.AVAILABLE:
			return AVAILABLE;
		case Constants.UNAVAILABLE:
			return UNAVAILABLE;
		case Constants.EXPECTED:
			return EXPECTED;	
		case Constants.EMPTY:
			return EMPTY;	
			
		case Constants.GROOMED:
			return GROOMED;
			
		case Constants.N_A:
			return N_A;	
		default:
			break;
		}
		
		return OPEN;
	}
	
	/**
	 * Returns true when the status equals none of "groomed", "open", "closed" or "n/a", ignoring
	 * case. For example, "On Hold" gives true and "OPEN" gives false. The argument must be
	 * non-null.
	 */
	public static boolean isCustomStatus(String status){
		if(!status.equalsIgnoreCase(StatusType.GROOMED.toString())
				&& !status.equalsIgnoreCase(StatusType.OPEN.toString())
				&& !status.equalsIgnoreCase(StatusType.CLOSED.toString())
				&& !status.equalsIgnoreCase(StatusType.N_A.toString())
				){
			
			return true;
		}
		return false;
	}
	
	/**
	 * These codes serve as switch case labels in valueOf, so they must stay compile-time constants
	 * and must all be distinct; they currently run from 1 to 13.
	 */
	public interface Constants {

		final static public int OPEN = 1;
		final static public int ON_HOLD = 2;

		final static public int CLOSED = 3;
		final static public int HIDDEN = 4;

		final static public int EVENT = 5;

		final static public int PART_OPEN = 6;

		final static public int STANDBY = 7;
		final static public int AVAILABLE = 8;
		final static public int UNAVAILABLE = 9;
		final static public int EXPECTED = 10;
		final static public int EMPTY = 11;	
		
		final static public int GROOMED = 12;
		final static public int N_A = 13;
		
	}
	
}
