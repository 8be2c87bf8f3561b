package com.ls.skiresort.domain.tracerecord.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.MapLocationVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.SubtraceVO;
import com.ls.skiresort.utils.PointD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A run's replay on one map: the run's points are numbered along the run, and where it leaves the
 * map the replay goes on on the map that holds the next number (RunPlayer).
 */
@RunWith(RobolectricTestRunner.class)
public class SubtracesAnimatorTest {

    private static SubtraceVO subtrace(long first, long last) {
        SubtraceVO subtrace = new SubtraceVO();
        for (long position = first; position <= last; position++) {
            MapLocationVO location = new MapLocationVO(new LightLocationVO());
            location.setPosition(position);
            location.setTransformedLocation(new PointD(position, position));
            assertTrue(subtrace.addLocation(location));
        }
        return subtrace;
    }

    private static long playFrom(long start, SubtraceVO... subtraces) throws InterruptedException {
        SubtracesAnimator animator = new SubtracesAnimator(new ArrayList<>(Arrays.asList(subtraces)));
        final List<Long> finished = new ArrayList<>();
        animator.setListener(new SubtracesAnimator.RunsAnimatorListener() {
            @Override
            public void onPlaybackStarted(SubtracesAnimator animator) {
            }

            @Override
            public void onPointDisplaying(SubtracesAnimator animator, MapLocationVO newLocation) {
            }

            @Override
            public void onPlaybackFinished(SubtracesAnimator animator, Long lastTracePoint) {
                finished.add(lastTracePoint);
            }
        });
        assertTrue(animator.startFromPosition(start));
        for (int i = 0; i < 500 && finished.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return finished.get(0);
    }

    @Test
    public void eachPartOfARunOnAMapPlaysFromItsStartToWhereTheRunLeavesTheMap() throws Exception {
        // The run starts on another map and comes onto this one at its fourth point.
        assertEquals(5L, playFrom(3, subtrace(3, 5)));

        // It leaves this map after point 2 and comes back at point 6.
        assertEquals(2L, playFrom(0, subtrace(0, 2), subtrace(6, 7)));
        assertEquals(7L, playFrom(6, subtrace(0, 2), subtrace(6, 7)));
    }
}
