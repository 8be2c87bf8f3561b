/*
 * Sorts area titles so that those named in a given list come first, in list order and ignoring
 * case, and all others follow in natural String order; if either title is null the pair compares
 * equal.
 */
package com.ls.skiresort.comparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import junit.framework.Assert;

public class AreaTitlesComparator implements Comparator<String>
{
	private List<String> definedAreasSortingOrder = new ArrayList<String>(); 
	
	
	public AreaTitlesComparator( List<String> theDefinedAreasSortingOrder )
	{
		// A null list fails here with a JUnit assertion error rather than later inside compare.
		Assert.assertNotNull( "theDefinedAreasSortingOrder can not be null.", theDefinedAreasSortingOrder );
		definedAreasSortingOrder = theDefinedAreasSortingOrder;
	}
	
	
	@Override
	public int compare( String lhs, String rhs )
	{
		if( lhs != null && rhs != null )
		{
			boolean isLhsAreaWeAreLookingFor = false;
			boolean isRhsAreaWeAreLookingFor = false;
			
			// The earliest list entry matched by either side decides. Titles that both match
			// the same entry keep natural String order.
			for( int i = 0; i < definedAreasSortingOrder.size(); i++ )
			{
				String areaWeAreLooingFor = definedAreasSortingOrder.get( i );
				
				// Example with order [Summit, Base]: Base against Lodge matches only on entry 1,
				// so Base sorts first.
				isLhsAreaWeAreLookingFor = lhs.equalsIgnoreCase( areaWeAreLooingFor );
				isRhsAreaWeAreLookingFor = rhs.equalsIgnoreCase( areaWeAreLooingFor );

				if( isLhsAreaWeAreLookingFor == true && isRhsAreaWeAreLookingFor == true )
				{
					return lhs.compareTo( rhs );
				}
				else if( isLhsAreaWeAreLookingFor == true )
				{
					return -1;
				}
				else if( isRhsAreaWeAreLookingFor == true )
				{
					return 1;
				}
			}
			
			return lhs.compareTo( rhs );
		}
		else
		{
			return 0;
		}
	}
}
