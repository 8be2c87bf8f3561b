/*
 * Bound Android service that gives same-process clients direct access to itself through
 * LocalBinder. translateLocation looks up the currently selected map's transform info from the
 * shared MapDataProxy on every call and passes it, along with latitude and longitude, to
 * CheckInFacade for conversion to a map point. isDatabaseValid reports whether transform info
 * exists for a given map id. The lifecycle callbacks only log and defer to Service.
 */
package com.ls.skiresort.lbs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

public class MapLocationService extends Service
{
    // Constants
    private static final String TAG = MapLocationService.class.getSimpleName();

    // Keys
    public static final String DATA_RESORT_CONFIG_VO = "resort.config.vo";

    // Members
    private final IBinder mBinder = new LocalBinder();
    /**
     * Taken from Model.INSTANCE at construction and used by isDatabaseValid; translateLocation
     * fetches the proxy again on each call.
     */
    private final MapDataProxy proxy;

    public MapLocationService()
    {
        proxy = Model.INSTANCE.getMapDataProxy();
    }

    /**
     * Every bind receives the same binder instance.
     */
    @Override
    public IBinder onBind( Intent intent )
    {
        return mBinder;
    }

    /**
     * Class for clients to access. Because we know this service always runs in the same process as its
     * clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder
    {
        public MapLocationService getService()
        {
            return MapLocationService.this;
        }
    }

    /**
     * The result depends on whichever map is selected at call time; a null transform info is
     * passed to CheckInFacade unchecked.
     */
    public PointD translateLocation( double latitude, double longitude )
    {
        MapDataProxy mapDataProxy = Model.INSTANCE.getMapDataProxy();
        MapTransformTableInfoVO mapTransformInfo = mapDataProxy.getMapTransformInfoForMap( mapDataProxy.getSelectedMapId() );

        CheckInFacade checkin = CheckInFacade.INSTANCE;
        PointD pdOnMap = checkin.translateLocation( latitude, longitude, mapTransformInfo );

        return pdOnMap;
    }

    @Override
    public void onStart( Intent intent, int startId )
    {
        super.onStart( intent, startId );
        Log.i( TAG, "onStart(): Intent: " + intent + ", startId: " + startId );
    }

    @Override
    public void onCreate()
    {
        Log.i( TAG, "onCreate()" );
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        Log.i( TAG, "onDestroy()" );
        super.onDestroy();
    }

    /**
     * True exactly when the proxy returns non-null transform info for mapId.
     */
    public boolean isDatabaseValid( String mapId )
    {
        if( proxy.getMapTransformInfoForMap( mapId ) == null ){
            return false;
        }

        return true;
    }
}
