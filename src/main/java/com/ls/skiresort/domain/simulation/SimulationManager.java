/*
 * Replays recorded locations from the simulation database as if they arrived live. start launches
 * a thread that walks the rows in tracking_time order and posts each one as a delayed message to a
 * handler on the main looper, which turns it into a Location for the consumer. Gaps between
 * deliveries are the recorded gaps scaled by TIME_FACTOR and capped at MAX_SLEEP_TIME. The
 * volatile state field carries stop requests from the caller to the worker loop.
 */
package com.ls.skiresort.domain.simulation;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ls.database.AbstractEntityDAO;
import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.database.SimulationLocationDao;
import com.ls.skiresort.domain.tracerecord.database.ExtendedLocationVO;

public class SimulationManager {

    private static final int POST_LOCATION_MESSAGE = 101;
    private static final int EMULATION_FINISHED = 102;
    private static final int MAX_SLEEP_TIME = 20000;
    private static final float TIME_FACTOR = 0.01f;


    public interface LocationConsumer {
        void consumeLocation(Location location);
    }

    /**
     * NEW or STOPPED moves to RUNNING on start, RUNNING moves to STOPPING on stop, and the worker
     * sets STOPPED when it finishes.
     */
    private enum State {
        NEW,
        RUNNING,
        STOPPING,
        STOPPED
    }

    private SimulationLocationDao dao;
    private volatile State state;
    private LocationUpdateMessageHandler handler;

    public SimulationManager() {
        dao = new SimulationLocationDao();
        state = State.NEW;
        handler = new LocationUpdateMessageHandler(Looper.getMainLooper());
    }

    public void setConsumer(final LocationConsumer consumer) {
        handler.setConsumer(consumer);
    }

    /**
     * Only a NEW or STOPPED manager starts. While a previous worker is still winding down, the
     * call returns false and nothing is launched.
     */
    public synchronized boolean start() {
        if (state == State.NEW || state == State.STOPPED) {
            state = State.RUNNING;

            Thread simulationThread = new Thread() {
                @Override
                public void run() {
                    runEmulation();
                }
            };

            simulationThread.start();
            L.d("Simulation started");
            return true;
        } else {
            return false;
        }
    }

    public synchronized void stop() {
        // Queued but undelivered locations are dropped, while the finish message sent by the
        // worker is still delivered.
        handler.removeMessages(POST_LOCATION_MESSAGE);
        if (state == State.RUNNING) {
            state = State.STOPPING;
        }
        L.d("Simulation stopped");
    }

    protected final void runEmulation() {
        AbstractEntityDAO<ExtendedLocationVO, Long>.EntityCursor locationCursor = dao.getLocationsSafe();

        ExtendedLocationVO currentLocation = locationCursor.getNext();
        long lastServertimestamp;

        L.d("Loaction list size:" + locationCursor.getCount());

        if(currentLocation != null) {
            lastServertimestamp = currentLocation.getTime();

            while (currentLocation != null && state == State.RUNNING) {
                L.d("simulation location:" + currentLocation.toString());

                Message msg = new Message();
                msg.what = POST_LOCATION_MESSAGE;
                msg.obj = currentLocation;

                // The recorded gap is multiplied by TIME_FACTOR and capped. Rows 30000 ms apart
                // give 300 ms, the first row gives 0, and rows 5000000 ms apart give 20000.
                long sleepTime = Math.min(MAX_SLEEP_TIME, (long)(TIME_FACTOR * (currentLocation.getTime() - lastServertimestamp)));
                handler.sendMessageDelayed(msg, sleepTime);

                lastServertimestamp = currentLocation.getTime();

                long currentlocalTime = System.currentTimeMillis();
                currentLocation = locationCursor.getNext();

                // Time spent fetching the next row is taken off the sleep, so the worker posts the
                // next message at about the moment this one is delivered.
                sleepTime =  sleepTime - (System.currentTimeMillis() - currentlocalTime);

                try {
                    sleepTime = Math.min(MAX_SLEEP_TIME, Math.max(0, sleepTime));
                    L.d("Speeping for:" + sleepTime);

                    Thread.sleep(sleepTime);

                } catch (InterruptedException e) {
                    // An interrupt only cuts the current sleep short; the loop ends only on a
                    // state change or when the rows run out.
                    e.printStackTrace();
                }
            }
        }

        // Also reached for an empty table. State becomes STOPPED only after the cursor is closed,
        // and then start can run again.
        handler.sendEmptyMessage(EMULATION_FINISHED);
        locationCursor.closeCursor();
        state = State.STOPPED;
    }

    public boolean isRunning() {
        return state == State.RUNNING || state == State.STOPPING;
    }


    protected static Location getLocation(final ExtendedLocationVO locationVO) {
        Location location = new Location("TrailTapSimulationManager");

        location.setAccuracy(locationVO.getAccuracy());
        location.setAltitude(locationVO.getAltitude());
        location.setLatitude(locationVO.getLatitude());
        location.setLongitude(locationVO.getLongitude());
        location.setSpeed(locationVO.getSpeed());
        // The location time comes from CentralTimer rather than from the recorded time, so a
        // shifted or scaled clock is honored.
        location.setTime(CentralTimer.currentTimeMillis());

        return location;
    }


    private static class LocationUpdateMessageHandler extends Handler {
        private LocationConsumer consumer;
        long lastTimestamp;

        public LocationUpdateMessageHandler(final Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(final Message msg) {
           if (msg.what == POST_LOCATION_MESSAGE) {
                final ExtendedLocationVO locationVO = (ExtendedLocationVO) msg.obj;
                lastTimestamp = locationVO.getTime();
               // The consumer must be set before the first location is delivered.
               consumer.consumeLocation(getLocation(locationVO));
            }

           if (msg.what == EMULATION_FINISHED) {
               L.d("Emulatioon is completed");
               lastTimestamp = 0;
           }
        }

        public void setConsumer(final LocationConsumer consumer) {
            this.consumer = consumer;
        }
    }

}
