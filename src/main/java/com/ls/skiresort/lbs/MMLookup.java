/*
 * Maps a point whose coordinates lie in [0,1] through a grid of 16-bit coordinate pairs using
 * bilinear interpolation. lookupPoint scales the point into cell space and clamps it to the last
 * full cell. It fetches the four corner entries through getKeyValue, which reads one row from the
 * shared MapDataProxy per call, and scales each entry back into [0,1] with pointFromVtoS. It then
 * blends the corners with lerpNormalPoints. getPointCell repeats the same cell selection without
 * reading the table.
 */
package com.ls.skiresort.lbs;

import android.graphics.Point;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.database.model.MapTransformTableRowVO;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import java.nio.ByteBuffer;

/**
 * Contains util methods for map transform table lookup
 */
public class MMLookup {
    /**
     * isInvPoint compares only the low 16 bits of each coordinate against this marker.
     */
    public static final int INVALID_SHORT = 0xFFFF;
    /**
     * Divisor used by pointFromVtoS, so a stored 65534 becomes exactly 1.0, while 65535 becomes
     * slightly above 1.0 and fails isNormal.
     */
    public static final int MAX_VALID_SHORT = 0xFFFF - 1;
    /**
     * (-1, -1) fails isNormal on both axes; methods here return new PointD(INVALID_POINTD) instead
     * of handing out this shared instance.
     */
    public static final PointD INVALID_POINTD = new PointD(-1, -1);

    /**
     * True only when both coordinates lie in [0,1] inclusive.
     */
    public static boolean isNormalPoint(PointD p)
    {
        return isNormal(p.x) && isNormal(p.y);
    }
    public static boolean isInvPoint(Point p)
    {
        return (p.x & 0xFFFF) == INVALID_SHORT || (p.y & 0xFFFF) == INVALID_SHORT;
    }

    /**
     * Example: a stored pair (32767, 65534) becomes (0.5, 1.0).
     */
    public static PointD pointFromVtoS(PointD a)
    {
        return new PointD(a.x / MAX_VALID_SHORT, a.y / MAX_VALID_SHORT);
    }

    /**
     * If only one endpoint is valid, its coordinates are returned unchanged whatever t is; if
     * neither is valid, the result stays (-1, -1). Example: t=0.25, a=(0,0), b=(1,0.4) gives
     * (0.25, 0.1).
     */
    public static PointD lerpNormalPoints( double t, PointD a, PointD b )
    {
        PointD linearPoint = new PointD( INVALID_POINTD );

        if( isNormalPoint( a ) ){
            if( isNormalPoint( b ) ){
                linearPoint.x = lerp( t, a.x, b.x );
                linearPoint.y = lerp( t, a.y, b.y );
            }
            else{
                linearPoint.x = a.x;
                linearPoint.y = a.y;
            }
        }
        else if( isNormalPoint( b ) ){
            linearPoint.x = b.x;
            linearPoint.y = b.y;
        }

        return linearPoint;
    }

    /**
     * Looks up point in provided transform table.
     * Note: returns a copy of INVALID_POINTD if the point
     *       lies outside of valid regions of the table
     *
     * @param pt A point with normalized coordinates
     * @param table A table parsed from plist file. You should use {@link SkiResortMapTablePlistParser}
     * @return Transformed point or a copy of INVALID_POINTD
     */
    public static PointD lookupPoint(PointD pt, MapTransformTableInfoVO table)
    {
        // Out-of-range input returns early, before the table is scaled or read.
        if(!isNormal(pt.x)) {
            return new PointD(INVALID_POINTD);
        }
        if(!isNormal(pt.y)) {
            return new PointD(INVALID_POINTD);
        }
        // Example: width 10 and pt.x 0.37 give x 3.7, which splits below into cell 3 and fraction
        // 0.7.
        double x = pt.x * table.getTableWidth();
        double y = pt.y * table.getTableHeight();

        double kx = Math.floor(x);
        x -= kx;
        // Keeps kx+1 inside the table: with width 10, pt.x 0.95 gives kx 9, which becomes kx 8
        // with fraction 1.0, so the result lands on column 9 exactly.
        if(kx > table.getTableWidth() - 2) {
            kx = table.getTableWidth() - 2;
            x = 1.0d;
        }
        double ky = Math.floor(y);
        y -= ky;
        if(ky > table.getTableHeight() - 2) {
            ky = table.getTableHeight() - 2;
            y = 1.0d;
        }
        // Four adjacent transform matrix values.
        PointD m00 = pointFromVtoS(getKeyValue(table.getMapId(), (int) kx, (int) ky));
        PointD m10 = pointFromVtoS(getKeyValue(table.getMapId(), (int) kx + 1, (int) ky));
        PointD m01 = pointFromVtoS(getKeyValue(table.getMapId(), (int) kx, (int) ky + 1));
        PointD m11 = pointFromVtoS(getKeyValue(table.getMapId(), (int) kx + 1, (int) ky + 1));
        // Interpolates along x on rows ky and ky+1 first, then between those two results along y;
        // an invalid corner lets its neighbour stand in.
        PointD p = lerpNormalPoints( y,
                lerpNormalPoints( x, m00, m10 ),
                lerpNormalPoints( x, m01, m11 ) );

        if(isNormalPoint(p)) {
            // Only valid results reach here; the table's y axis runs opposite to the returned one.
            p.y = 1.0 - p.y;
            return p;
        }

        return new PointD(INVALID_POINTD);
    }

    /**
     * Returns the clamped (kx, ky) that lookupPoint uses for its m00 corner, or null, rather than
     * INVALID_POINTD, for out-of-range input.
     */
    public static PointD getPointCell( PointD pt, MapTransformTableInfoVO table )
    {
        if(!isNormal(pt.x)) {
            return null;
        }
        if(!isNormal(pt.y)) {
            return null;
        }
        double x = pt.x * table.getTableWidth();
        double y = pt.y * table.getTableHeight();

        double kx = Math.floor(x);

        if(kx > table.getTableWidth() - 2) {
            kx = table.getTableWidth() - 2;
        }
        double ky = Math.floor(y);

        if(ky > table.getTableHeight() - 2) {
            ky = table.getTableHeight() - 2;
        }

        PointD pointCell = new PointD( kx, ky );

        return pointCell;
    }

    /**
     * Returns the raw, unscaled pair (0..65535 each) for one cell, or (-1, -1) when the proxy has
     * no row or the row has no data.
     */
    public static PointD getKeyValue( String mapId, int cell_x, int cell_y )
    {
        MapDataProxy proxy = Model.INSTANCE.getMapDataProxy();
        MapTransformTableRowVO rowTable = proxy.getRowForMap( cell_y, mapId );

        if( rowTable != null ){
            byte[] src_X = new byte[2];
            byte[] src_Y = new byte[2];

            byte[] data = rowTable.getData();

            if( data != null ){
                // Each cell takes four bytes, x then y; cell_x 3 reads bytes 12-13 and 14-15.
                System.arraycopy( data, 4 * cell_x, src_X, 0, 2 );
                System.arraycopy( data, 4 * cell_x+2, src_Y, 0, 2);

                // Stored pairs are little-endian; reversing them suits ByteBuffer's default
                // big-endian getShort.
                src_X = swapBytes( src_X );
                src_Y = swapBytes( src_Y );

                ByteBuffer wrapped_X = ByteBuffer.wrap( src_X );
                ByteBuffer wrapped_Y = ByteBuffer.wrap( src_Y );

                // The mask removes sign extension: bytes 0x34,0x12 swap to 0x12,0x34 and yield
                // 4660, and large values stay positive.
                int element_X = (int)wrapped_X.getShort( 0 ) & 0xffff;
                int element_Y = (int)wrapped_Y.getShort( 0 ) & 0xffff;

                return new PointD( element_X, element_Y );
            }
        }

        return new PointD( INVALID_POINTD );
    }

    /**
     * Builds a new array in reverse order; source is left unchanged.
     */
    public static byte[] swapBytes( byte[] source )
    {
        int len = source.length;
        byte[] dest = new byte[len];

        for( int i=len-1, j=0; i >= 0; i--, j++ ){
            dest[j] = source[i];
        }

        return dest;
    }

    /**
     * Inclusive on both ends; NaN fails both tests.
     */
    public static boolean isNormal(double v)
    {
        return v >= 0 && v <= 1;
    }
    /**
     * t=0 yields a and t=1 yields b; t outside [0,1] extrapolates.
     */
    public static double lerp(double t, double a, double b)
    {
        return a + t * (b - a);
    }
}
