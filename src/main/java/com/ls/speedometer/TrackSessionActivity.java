package com.ls.speedometer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.tracerecord.TraceActivity;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.ui.ParentActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The recorded days, newest first. A day with runs opens its trail trace when the feature is on.
 */
public class TrackSessionActivity extends ParentActivity implements AdapterView.OnItemClickListener {

    private static final int TRACE_REQUEST = 1;

    private TrackSessionAdapter adapter;

    /**
     * A season starts on October 1, so September 30, 2014 lies in 2013-2014 and October 1, 2014
     * in 2014-2015.
     */
    public static TrackSeason getSeasonForDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        return new TrackSeason(calendar.get(Calendar.MONTH) >= Calendar.OCTOBER ? year : year - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_track_sessions);
        initToolbar();

        ListView listView = findViewById(R.id.list_sessions);
        adapter = new TrackSessionAdapter(this, new ArrayList<TrackVO>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadTracks();
    }

    private void initToolbar() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(profileProxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle(getString(R.string.Sessions));
    }

    private void loadTracks() {
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        List<TrackVO> tracks = Model.INSTANCE.getTrackProxy().getTracks();
        for (TrackVO track : tracks) {
            track.setHasLocations(!traceProxy.getRunsForTrack(track).isEmpty());
        }
        Collections.sort(tracks);
        adapter.setData(tracks);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TrackVO track = adapter.getItem(position);
        if (!Model.INSTANCE.getProfileProxy().getFeatures().getTrailTrace().isEnabled() || !track.hasLocations()) {
            return;
        }
        // The track id is the day's start, which TraceActivity reads as the day of the runs.
        List<RunVO> runs = Model.INSTANCE.getTraceProxy().getRunsForTrack(track);
        startActivityForResult(TraceActivity.initExecutionIntent(this, track.getId(), runs), TRACE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A run was deleted, so the day's totals changed.
        if (requestCode == TRACE_REQUEST && resultCode == TraceActivity.RESULT_EDITED) {
            loadTracks();
        }
    }
}
