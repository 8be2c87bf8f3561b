/*
 * Orders areas by name in case-sensitive String order; both names must be non-null.
 */
package com.ls.skiresort.comparator;

import com.ls.skiresort.domain.map.DefinedAreaVO;

import java.util.Comparator;

public class AreaComparator implements Comparator<DefinedAreaVO>
{
	@Override
	public int compare( DefinedAreaVO lhs, DefinedAreaVO rhs )
	{
		lhs.getName();
		return lhs.getName().compareTo( rhs.getName() );
	}
}
