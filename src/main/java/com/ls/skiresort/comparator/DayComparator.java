/*
 * Orders events by comparing their getDateB() values; if either event is null the pair compares
 * equal, returning 0.
 */
package com.ls.skiresort.comparator;

import com.ls.requests.vo.EventDisplayVO;

import java.util.Comparator;

/**
 * Sorts events by date.
 * 
 *
 */
public class DayComparator
implements 
Comparator<EventDisplayVO>
{
	// ----> METHODS <----
	@Override
	public int compare( EventDisplayVO lhs, EventDisplayVO rhs )
	{
	    if( lhs != null && rhs != null )
	    {
        return lhs.getDateB().compareTo( rhs.getDateB() );
	    }
	    else
	    {
	        return 0;
	    }
	}
}
