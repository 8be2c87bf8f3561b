/*
 * Provides a process-wide clock that can run in real time, in real time shifted back to a chosen
 * start, or scaled faster or slower from a chosen start. The setup methods replace the static
 * currentTimer and currentTimeMillis reads it, so every caller sees the switch at once.
 */
package com.ls.skiresort.domain.simulation;

public class CentralTimer {

    private interface ITimer {
        long getCurrentTimeMilis();
    }

    private static class OffsetTimer implements ITimer {
        private final long offset;

        public OffsetTimer(final long offset) {
            this.offset = offset;
        }

        @Override
        public long getCurrentTimeMilis() {
            return System.currentTimeMillis() - offset;
        }
    }

    private static class OffsetSpeedTimer implements ITimer {
        private final float speedFactor;
        private final long baseTime;
        private final long realStartTime;

        public OffsetSpeedTimer(final long baseTime, final float speedFactor) {
            this.baseTime = baseTime;
            this.realStartTime = System.currentTimeMillis();
            this.speedFactor = speedFactor;
        }

        @Override
        public long getCurrentTimeMilis() {
            long currenetTime = System.currentTimeMillis();

            // Real time elapsed since setup is scaled and added to baseTime: baseTime 1000, 2000 ms
            // elapsed, factor 2 gives 1000 + 2000*2 = 5000.
            currenetTime = baseTime + (long)((currenetTime - realStartTime) * speedFactor);
            return currenetTime;
        }
    }


    private static class DefaultTimer implements ITimer {

        @Override
        public long getCurrentTimeMilis() {
            return System.currentTimeMillis();
        }
    }

    private static ITimer currentTimer = new DefaultTimer();

    public static final long currentTimeMillis() {
        return currentTimer.getCurrentTimeMilis();
    }

    public static void setupCurrentTimeMillis(final long firstTime) {
        // Example: a real time of 10000 and a firstTime of 4000 give an offset of 6000, so reads
        // start near 4000 and advance at real speed.
        final long offset = System.currentTimeMillis() - firstTime;

        // An offset of 2 ms or less, including a firstTime in the future, leaves the clock at real
        // time.
        if (offset > 2) {
            currentTimer = new OffsetTimer(offset);
        } else {
            currentTimer = new DefaultTimer();
        }
    }

    public static void setupCurrentTimeMillisWithFactor(final long firstTime, final float speedFactor) {
        // A factor of exactly 1 reuses the offset path; any other factor starts the scaled clock
        // at firstTime from this moment.
        if (speedFactor == 1) {
            setupCurrentTimeMillis(firstTime);
        } else {
            currentTimer =  new OffsetSpeedTimer(firstTime, speedFactor);
        }
    }


    public static void setDefaultTimer() {
        currentTimer = new DefaultTimer();
    }

}
