/*
 * Orders map details by status rank, then by name using a natural order in which runs of digits
 * compare as numbers. compare maps a null state to N/A, and when two states differ it ranks them
 * OPEN, STANDBY, custom statuses, CLOSED, N/A, while two custom statuses stay in alphabetical
 * order. compareNaturalOrder walks both names a character at a time and hands each pair of digit
 * runs to compareRight; charAt returns NUL past the end, which both methods treat as the
 * terminator.
 */
package com.ls.skiresort.comparator;

import com.ls.requests.vo.DetailVO;
import com.ls.skiresort.model.xml.getmap.StatusType;

import java.util.Comparator;

/**
 * Sorting map details by status, then by name.
 * 
 *
 */
public class DetailComparator implements Comparator< DetailVO >
{
    // ----> METHODS <----
    @Override
    public int compare( DetailVO lhs, DetailVO rhs )
    {
        String leftState = ( lhs.getState() == null ? "N/A" : lhs.getState() );
        String rightState = ( rhs.getState() == null ? "N/A" : rhs.getState() );
        
        // States are compared case-insensitively, so open and OPEN tie and fall through to the
        // name comparison.
        int result = leftState.compareToIgnoreCase( rightState );
        
        if( result != 0 )
        {
            //when both statuses are custom then sort them alphabetically by status.
            if( StatusType.isCustomStatus( leftState ) == true && StatusType.isCustomStatus( rightState ) == true )
            {
                return result;
            }
            if( leftState.equalsIgnoreCase( StatusType.OPEN.toString() ) )
            {
                return -1;
            }
            else if( rightState.equalsIgnoreCase( StatusType.OPEN.toString() ) )
            {
                return 1;
            }
            if( leftState.equalsIgnoreCase( StatusType.STANDBY.toString() ) )
            {
                return -1;
            }
            else if( rightState.equalsIgnoreCase( StatusType.STANDBY.toString() ) )
            {
                return 1;
            }
            if( StatusType.isCustomStatus( leftState ) == true )
            {
                return -1;
            }
            else if( StatusType.isCustomStatus( rightState ) == true )
            {
                return 1;
            }
            // A pair that matches none of these checks keeps the case-insensitive order computed
            // above.
            if( leftState.equalsIgnoreCase( StatusType.CLOSED.toString() ) )
            {
                return -1;
            }
            else if( rightState.equalsIgnoreCase( StatusType.CLOSED.toString() ) )
            {
                return 1;
            }
            if( leftState.equalsIgnoreCase( StatusType.N_A.toString() ) )
            {
                return -1;
            }
            else if( rightState.equalsIgnoreCase( StatusType.N_A.toString() ) )
            {
                return 1;
            }
        }
        
        String nameLeft = ( lhs.getName() == null ? "" : lhs.getName() );
        String nameRight = ( rhs.getName() == null ? "" : rhs.getName() );
        
        // Names are compared only when the states tie; a null name counts as empty.
        if( result == 0 )
        {
            result = compareNaturalOrder( nameLeft, nameRight );
        }

        return result;
    }
    
    
    private int compareNaturalOrder(String s1, String s2)
    {
        int ia = 0, ib = 0;
        int nza = 0, nzb = 0;
        char ca, cb;
        int result;

        while (true)
        { 
            // Spaces and zeros are skipped wherever a new character is read, and the zero counts
            // are reset each step, so only the zeros skipped in the last step can break a final
            // tie.
            nza = nzb = 0;

            ca = charAt(s1, ia);
            cb = charAt(s2, ib);

            // skip over leading spaces or zeros
            while ( Character.isSpaceChar( ca ) || ca == '0' )
            {
                if (ca == '0')
                {
                    nza++;
                }
                else
                {
                    nza = 0;
                }

                ca = charAt(s1, ++ia);
            }

            while ( Character.isSpaceChar( cb ) || cb == '0')
            {
                if (cb == '0')
                {
                    nzb++;
                }
                else
                {
                    nzb = 0;
                }

                cb = charAt(s2, ++ib);
            }

            // Process run of digits
            if (Character.isDigit(ca) && Character.isDigit(cb))
            {
                if ((result = compareRight(s1.substring(ia), s2.substring(ib))) != 0)
                {
                    return result;
                }
            }

            if (ca == 0 && cb == 0)
            {
                // The strings compare the same; fall back to the difference in leading zeros.
                return nza - nzb;
            }

            // Other characters compare by char code, so the order is case-sensitive and B sorts
            // before a.
            if (ca < cb)
            {
                return -1;
            }
            else if (ca > cb)
            {
                return +1;
            }

            ++ia;
            ++ib;
        }
    }

    /**
     * Returns the result for two digit runs starting at index 0: a run that ends first is smaller,
     * and equal-length runs are decided by their first differing digit, kept in bias.
     */
    int compareRight(String a, String b)
    {
        int bias = 0;
        int ia = 0;
        int ib = 0;

        // The longest run of digits wins. That aside, the greatest
        // value wins, but we can't know that it will until we've scanned
        // both numbers to know that they have the same magnitude, so we
        // remember it in BIAS.
        for (;; ia++, ib++)
        {
            char ca = charAt(a, ia);
            char cb = charAt(b, ib);

            if (!Character.isDigit(ca) && !Character.isDigit(cb))
            {
                return bias;
            }
            else if (!Character.isDigit(ca))
            {
                return -1;
            }
            else if (!Character.isDigit(cb))
            {
                return +1;
            }
            else if (ca < cb)
            {
                if (bias == 0)
                {
                    bias = -1;
                }
            }
            else if (ca > cb)
            {
                if (bias == 0)
                {
                    bias = +1;
                }
            }
            else if (ca == 0 && cb == 0)
            {
                return bias;
            }
        }
    }
    
    /* * Get character at index from String.
            * If past end of String, return a NUL, since NUL will not occur
    * in String. */
    private char charAt(String s, int i)
    {
        // Past the end returns NUL, which is neither a space nor a digit, so the skip loops and
        // digit checks stop there.
        if (i >= s.length())
        {
            return (char) 0;
        }
        else
        {
            return s.charAt(i);
        }
    }
}
