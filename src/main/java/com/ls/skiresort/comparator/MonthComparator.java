/*
 * Orders millisecond timestamps by wrapping each in a Date; if either value is null the pair
 * compares equal.
 */
package com.ls.skiresort.comparator;

import java.util.Comparator;
import java.util.Date;

public class MonthComparator implements Comparator<Long>
{

    @Override
    public int compare( Long lhs, Long rhs )
    {
        if( lhs != null && rhs != null )
        {
            return new Date( lhs ).compareTo( new Date( rhs ) );
        }
        else
        {
            return 0;
        }
    }

}
