/*
 * Shows the recorded ski runs of one track on the trace maps, plays each run back, and lets the
 * user delete a run, open its altitude chart, or share a screenshot or a KML file. Run ids and the
 * track id arrive as intent extras built by initExecutionIntent. InitManagerTask builds one
 * TraceRecordImageDatasetManager per run off the main thread and drops runs that report empty.
 * applyTraceManagersData then hands the managers to the TraceViewGallery, and a RunPlayer for the
 * selected run drives the gallery through the delegate callbacks. The manager map survives
 * configuration changes as the retained non-configuration instance, while ids, position and the
 * initialized flag go through the saved-state bundle.
 */
package com.ls.skiresort.domain.tracerecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ls.checkin.AppPref;
import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.RunsDAO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordMapLocationsTranslator2;
import com.ls.skiresort.domain.tracerecord.kml.KMLFactory;
import com.ls.skiresort.domain.tracerecord.kml.KMLPostUtiles;
import com.ls.skiresort.domain.tracerecord.widgets.RunPlayer;
import com.ls.skiresort.domain.tracerecord.widgets.TraceView;
import com.ls.skiresort.domain.tracerecord.widgets.TraceViewGallery;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.ParentActivity;
import com.ls.skiresort.ui.ShareActivity;
import com.ls.skiresort.ui.dialogs.EmailDefaultSocialDialog;
import com.ls.skiresort.ui.dialogs.EmailInstagramSocialDialog;
import com.ls.skiresort.ui.dialogs.ShareTraceDialog;
import com.ls.skiresort.ui.dialogs.SocialDialog;
import com.ls.utils.ConvertUtils;
import com.ls.utils.DialogHelper;
import com.ls.utils.ImageHelper;
import com.ls.utils.IntentUtils;
import com.ls.utils.PopUpHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import junit.framework.Assert;

/**
 * Serves as the RunPlayer delegate, supplying the view for each map id and refreshing the play
 * button when playback ends. It is also the gallery's map-switch listener, so a map the user picks
 * moves playback there.
 */
public class TraceActivity extends ParentActivity implements RunPlayer.RunPlayerDelegate,
		TraceViewGallery.OnMapSwitchListener {

	/**
	 * Bundle keys read back in onCreate; RUN_IDS holds the filtered id list, which can be shorter
	 * than the intent extra once empty runs are dropped.
	 */
	private static final String LAST_RUN_ID = "lastRunId";
	private static final String LAST_POSITION = "lastPosition";
	private static final String IS_INITIALIZED = "initialized";
	private static final String RUN_IDS = "runIds";

	/**
	 * Intent extra keys written by initExecutionIntent and read both on first load and on
	 * recreation.
	 */
	private static final String RUN_ID_EXTRA = "run_id_extra";
	private static final String TRACK_ID_EXTRA = "track_id_extra";
	/**
	 * Result code set once a run has been deleted; -2 differs from both Activity.RESULT_OK (-1)
	 * and RESULT_CANCELED (0).
	 */
	public static final int RESULT_EDITED = -2;

	/**
	 * One manager per run id, built by initTraceManagers and retained across configuration
	 * changes.
	 */
	private Map<Long, TraceRecordImageDatasetManager> traceManagers;
	/**
	 * Player for the selected run; it stays null until a run is selected, and getCurrentRunId
	 * derives the current run from it.
	 */
	private RunPlayer runPlayer;
	/**
	 * Run ids in display order; the run at position i is labelled with number i + 1.
	 */
	private long[] runIds;
	/**
	 * Run whose chart fragment was last opened or which was last played; its id string is the
	 * fragment tag used to reattach a manager after recreation.
	 */
	private Long lastRunId;
	private ShareTraceDialog mShareTraceDialog;
	private SocialDialog mSocialDialog = null;
	/**
	 * Stays null unless a delete has finished; finish only sets a result when it is non-null.
	 */
	private Integer mResult = null;
	private long mTrackId = -1L;
	/**
	 * Kept so the switch methods can reveal these items later; they are null until the menu is
	 * created, hence the null checks.
	 */
	private MenuItem mActionDeleteMenuItem;
	private MenuItem mActionViewChartItem;
	/**
	 * Becomes true when InitManagerTask completes; together with a retained manager map it lets
	 * onCreate skip reloading.
	 */
	private boolean isInitialized = false;
	/**
	 * -1 means no run is selected; switchToPosition ignores out-of-range values, so restoring -1
	 * selects nothing.
	 */
	private int lastPosition = -1;

	@Override
	public void finish(){
		if(mResult != null){
			setResult(mResult);
		}

		if (null != runPlayer) {
			runPlayer.stopPlayback();
		}

		AppPref.clearMapZoomLevel(this);

		super.finish();
	}

	/**
	 * Copies each run's id into a long array in list order, so a run's place in the list becomes
	 * its displayed number.
	 */
	public static final Intent initExecutionIntent(Context context, long trackId, List<RunVO> runs) {
		Intent intent = new Intent(context, TraceActivity.class);
		long[] longRunIds = new long[runs.size()];
		int i = 0;
		for (RunVO run : runs) {
			longRunIds[i++] = run.getId();
		}
		intent.putExtra(RUN_ID_EXTRA, longRunIds);
		intent.putExtra(TRACK_ID_EXTRA, trackId);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_trace_activity);

		makeActionOverflowMenuShown();

		initToolbar();

		if(savedInstanceState != null){
			isInitialized = savedInstanceState.getBoolean(IS_INITIALIZED);
			runIds = savedInstanceState.getLongArray(RUN_IDS);
			mTrackId = getIntent().getLongExtra(TRACK_ID_EXTRA, -1L);
			// getLong yields 0 when the key was never saved, which happens because lastRunId is
			// only written when non-null.
			lastRunId = savedInstanceState.getLong(LAST_RUN_ID);
			lastPosition = savedInstanceState.getInt(LAST_POSITION);
			traceManagers = (Map<Long, TraceRecordImageDatasetManager>) getLastCustomNonConfigurationInstance();
			restoreFragment(lastRunId);
		}

		// Both checks are needed: the flag can be restored as true while the retained map is null;
		// in that case the async load runs and InitManagerTask reattaches the fragment afterwards.
		if(isInitialized && traceManagers != null){
			applyTraceManagersData(traceManagers, runIds);
			switchToPosition(lastPosition);
		} else {
			initTraceManagerAsync();
		}
	}

	public void initToolbar() {
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		Toolbar toolbar = findViewById(R.id.toolBar);
		// The toolbar takes the profile's accent colour.
		toolbar.setBackgroundColor(profileProxy.getAscentColor());
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		actionBar.setTitle("Trail Trace");
	}

	/**
	 * Sets ViewConfiguration's private sHasPermanentMenuKey flag to false through reflection, so
	 * the overflow menu icon is shown even on devices with a hardware menu key. Any reflection
	 * failure is swallowed and the default behaviour stays.
	 */
	private void makeActionOverflowMenuShown() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.getLocalizedMessage();
		}
	}

	/**
	 * Finds a chart fragment that the fragment manager recreated, using the run-id tag set in
	 * onViewAltitudeChartClicked, and gives it the retained manager. Without managers it does
	 * nothing; InitManagerTask calls it again after loading.
	 */
	private void restoreFragment(Long lastRunId) {
		FragmentManager manager = getSupportFragmentManager();
		RunFragment fragment = (RunFragment) manager.findFragmentByTag(lastRunId.toString());

		if(fragment != null && traceManagers != null){
			fragment.setManager(traceManagers.get(lastRunId));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		if (null != runPlayer) {
			runPlayer.stopPlayback();
		}

		// The current map's zoom is stored so the recreated map can reuse it; finish clears it
		// again.
		TraceViewGallery traceViewGallery = ((TraceViewGallery) findViewById(R.id.trace_view_layout));
		TraceView traceView = traceViewGallery.getCurrentMap();
		if (null != traceView) {
			AppPref.setMapZoomLevel(this, traceView.getZoomLevel());
		}

		outState.putBoolean(IS_INITIALIZED, isInitialized);

		outState.putLongArray(RUN_IDS, runIds);

		// putLong takes a primitive, so a null lastRunId is simply not stored.
		if(lastRunId != null){
			outState.putLong(LAST_RUN_ID, lastRunId);
		}

		outState.putInt(LAST_POSITION, lastPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Passes the manager map to the next instance across a configuration change, so onCreate
		// can avoid rebuilding it.
		return traceManagers;
	}

	private void initTraceManagerAsync() {

		// Always reads the unfiltered ids from the intent; assertNotNull throws if the extra is
		// missing.
		runIds = getIntent().getLongArrayExtra(RUN_ID_EXTRA);
		mTrackId = getIntent().getLongExtra(TRACK_ID_EXTRA, -1L);

		Assert.assertNotNull("Run id array can't be null", runIds);
		Assert.assertNotSame("Runs list can't be empty", runIds.length, 0);

		// create run data provider manager
		if(runIds != null) {
			InitManagerTask task = new InitManagerTask();
			task.execute(runIds);
		}else{
			L.e("runId = null");
		}
	}

	/**
	 * Runs on InitManagerTask's background thread. The first pass loads each run's locations and
	 * also concatenates them, so the single translator is built from the points of all runs
	 * together. The second pass creates each run's manager with its own locations, the shared
	 * translator and its index in runIds. A duplicated id loads twice, and the later manager
	 * replaces the earlier one in the map.
	 */
	protected final Map<Long, TraceRecordImageDatasetManager> initTraceManagers(long[] runIds) {
		Map<Long, List<LightLocationVO>> allRunLocations = new HashMap<Long, List<LightLocationVO>>();

		List<LightLocationVO> allRunsLocations = new LinkedList<LightLocationVO>();
		TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
		for (Long runId : runIds) {
			List<LightLocationVO> locations = traceProxy.getLightLocationsForRunId(runId);
			allRunsLocations.addAll(locations);
			allRunLocations.put(runId, locations);
		}

		List<String> traceImageIds = getProfileMapIds();
		TraceRecordMapLocationsTranslator2 traceRecordMapLocationsTranslator = new TraceRecordMapLocationsTranslator2(allRunsLocations,
				TraceRecordImageDatasetManager.getMapInfos(traceImageIds));

		Map<Long, TraceRecordImageDatasetManager> resultTraceManagers = new HashMap<Long, TraceRecordImageDatasetManager>();
		int index=0;
		for (Long runId : runIds) {
			List<LightLocationVO> allLocations = allRunLocations.get(runId);
			TraceRecordImageDatasetManager traceManager = new TraceRecordImageDatasetManager(allLocations, traceImageIds, this,traceRecordMapLocationsTranslator, runId, index);
			// Subtraces are prepared here, off the main thread, before the managers are handed to
			// the gallery.
			traceManager.initSubtraces();
			resultTraceManagers.put(runId, traceManager);
			index++;
		}
		return resultTraceManagers;
	}

	/**
	 * Map ids of every map in the current profile; the same list goes to the translator, each
	 * manager and the gallery.
	 */
	private List<String> getProfileMapIds() {
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		return profileProxy.getProfile().getAllMapIds();
	}

	/**
	 * Stops any ongoing playback, then installs the new managers and ids. An empty id list shows a
	 * toast, removes the track if a deletion left it without runs, and finishes. Otherwise the
	 * first run must yield a map for position 0, or the activity finishes with "No suitable maps
	 * found".
	 */
	protected final void applyTraceManagersData(Map<Long, TraceRecordImageDatasetManager> traceManagers, long[] runIds) {
		if ((runPlayer != null) && !runPlayer.isFinished()) {
			runPlayer.stopPlayback();
		}

		if(runIds.length == 0) {
			PopUpHelper.showToast(getBaseContext(), getString(R.string.Tracking_data_is_incorrect));

			if(mResult != null) {
				// mResult is only set by a completed delete, so the track is checked only when a
				// deletion emptied the list. For example, deleting the single remaining run
				// removes its track and finishes with RESULT_EDITED.
				checkTrack();
			}

			finish();
			return;
		}

		this.traceManagers = traceManagers;
		this.runIds = runIds;

		Object firstMap = null;
		if(runIds.length > 0) {
			TraceRecordImageDatasetManager curentManager = traceManagers.get(runIds[0]);
			firstMap = curentManager.getMapForPosition(0L, null);
		}

		if(firstMap != null) {
			List<String> traceImageIds = getProfileMapIds();

			TraceViewGallery traceViewGallery = ((TraceViewGallery) findViewById(R.id.trace_view_layout));

			traceViewGallery.setData(traceImageIds, this.traceManagers);
			traceViewGallery.setOnMapSwitchListener(this);
		} else {
			Toast.makeText(this, "No suitable maps found", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Removes the track only when the lookup by mTrackId finds it and it has no runs left.
	 */
	private void checkTrack() {
		TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
		TrackVO track = trackProxy.getTrackByDate(mTrackId);
		if(track != null) {
			if(track.countRuns() == 0){
				trackProxy.remove(mTrackId);
			}
		}
	}

	/**
	 * Replaces the player with a new one for runId and starts it on the gallery's current map. It
	 * returns startPlayback's result and needs traceManagers to be loaded.
	 */
	public boolean playRun(long runId) {
		if ((runPlayer != null) && !runPlayer.isFinished()) {
			runPlayer.stopPlayback();
		}

		TraceRecordImageDatasetManager traceManager = traceManagers.get(runId);
		runPlayer = new RunPlayer(traceManager, runId, this);

		TraceView traceView =((TraceViewGallery)findViewById(R.id.trace_view_layout)).getCurrentMap();
		boolean success = runPlayer.startPlayback(traceView.getMapId());
		updateToggleButtonState();

		return success;
	}

	/**
	 * Moves to a run and starts playing it; unlike switchToPosition it also records lastRunId.
	 * Out-of-range positions are ignored, so "next" from the last run does nothing.
	 */
	public void switchToRunAtPosition(int runPosition) {
		if (runPosition >= 0 && runPosition < runIds.length) {
			TextView runNameLabelView = (TextView) findViewById(R.id.run_name_label);
			// Position 0 is shown as run 1.
			runNameLabelView.setText(getString(R.string.run_number_label) + (runPosition + 1));
			runNameLabelView.setVisibility(View.VISIBLE);
			if (mActionDeleteMenuItem != null && mActionViewChartItem != null) {
				mActionDeleteMenuItem.setVisible(true);
				mActionViewChartItem.setVisible(true);
			}
			initNextPrevButtons(runPosition);
			long runId = runIds[runPosition];
			setCurrentRunIdToGallery(runId);
			lastPosition = runPosition;
			lastRunId = runId;
			playRun(runId);
		}
	}

	/**
	 * Selects a run and prepares its player without starting playback; it is used after a restore
	 * and after a deletion.
	 */
	public void switchToPosition(int runPosition) {
		if (runPosition >= 0 && runPosition < runIds.length) {
			TextView runNameLabelView = (TextView) findViewById(R.id.run_name_label);
			runNameLabelView.setText(getString(R.string.run_number_label) + (runPosition + 1));
			runNameLabelView.setVisibility(View.VISIBLE);
			if (mActionDeleteMenuItem != null && mActionViewChartItem != null) {
				mActionDeleteMenuItem.setVisible(true);
				mActionViewChartItem.setVisible(true);
			}
			initNextPrevButtons(runPosition);
			long runId = runIds[runPosition];
			TraceRecordImageDatasetManager traceManager = traceManagers.get(runId);
			runPlayer = new RunPlayer(traceManager, runId, this);
			setCurrentRunIdToGallery(runId);
			lastPosition = runPosition;
		}
	}

	/**
	 * Position 0 disables "previous" and the last position disables "next"; with a single run both
	 * are disabled.
	 */
	private void initNextPrevButtons(int runPosition){
		if(runPosition == 0){
			findViewById(R.id.previous_run_btn).setEnabled(false);
		}else{
			findViewById(R.id.previous_run_btn).setEnabled(true);
		}

		if(runPosition == runIds.length - 1){
			findViewById(R.id.next_run_btn).setEnabled(false);
		}else{
			findViewById(R.id.next_run_btn).setEnabled(true);
		}
	}

	/**
	 * Linear search that unboxes runId for each comparison; it returns -1 for null or an unknown
	 * id.
	 */
	public int getPositionForRun(Long runId) {
		if (runId == null) {
			return -1;
		}

		for (int i = 0; i < runIds.length; i++) {
			if (runIds[i] == runId) {
				return i;
			}
		}
		return -1;
	}

	public void switchToNext(View sender) {
		// With no current run the position is -1, so "next" selects position 0, the first run.
		int currentRunPosition = getPositionForRun(getCurrentRunId());
		switchToRunAtPosition(currentRunPosition + 1);
	}

	public void switchToPrevious(View sender) {
		// With no current run this asks for position -2, which switchToRunAtPosition ignores.
		int currentRunPosition = getPositionForRun(getCurrentRunId());
		switchToRunAtPosition(currentRunPosition - 1);
	}

	private Long getCurrentRunId() {
		return runPlayer != null ? runPlayer.getRunId() : null;
	}

	/**
	 * With no player it starts the first run; a finished player restarts on the current map; a
	 * paused one resumes; otherwise playback pauses. The button's selected state then mirrors
	 * isRunning.
	 */
	public void togglePlay(View sender) {
		if (runPlayer == null) {
			switchToNext(null);
		} else if (runPlayer.isFinished()) {
			TraceView traceView = ((TraceViewGallery) findViewById(R.id.trace_view_layout)).getCurrentMap();
			runPlayer.startPlayback(traceView.getMapId());

		} else if (runPlayer.isPaused()) {
			runPlayer.resumePlayback();

		} else {
			runPlayer.pausePlayback();
		}

		updateToggleButtonState();
	}

	// region RunPlayerDelegate implementation

	@Override
	public void onPlaybackFinished(RunPlayer runPlayer) {
		// Called by the player at the end of a run, so the button falls back to its play state.
		updateToggleButtonState();
	}

	@Override
	public TraceView viewForMapId(RunPlayer runPlayer, String mapId, boolean startAtEnd) {
		// The gallery chooses the view for mapId; startAtEnd is passed through unchanged.
		return ((TraceViewGallery)findViewById(R.id.trace_view_layout)).viewForMapId(mapId, startAtEnd);
	}

	// endregion

	private void updateToggleButtonState() {
		boolean isRunning = runPlayer != null ? runPlayer.isRunning() : false;
		View playPauseButton = findViewById(R.id.play_pause_btn);
		playPauseButton.setSelected(isRunning);
	}

	private void setCurrentRunIdToGallery(long runId){
		TraceViewGallery traceViewGallery = (TraceViewGallery) findViewById(R.id.trace_view_layout);
		traceViewGallery.setCurrentRunId(runId);
	}


	/**
	 * Called from PostRunKmlTask's background thread. With no current run it exports every run of
	 * the track, otherwise only the current run. It returns null when there are no runs, when
	 * there are no managers, or when the temporary file could not be created.
	 */
	private Intent prepareKMLIntent() {
		TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
		List<RunVO> runs = new ArrayList<RunVO>();

		Long currentRunId = getCurrentRunId();
		if(currentRunId == null) {
			List<RunVO> trackRuns = traceProxy.getRunsForTrack(mTrackId);
			runs.addAll(trackRuns);
		} else {
			RunVO currentRun = traceProxy.getRun(currentRunId);
			runs.add(currentRun);
		}

		if(!runs.isEmpty() && !traceManagers.isEmpty()){
			ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

			String fileContent = KMLFactory.getKMLFileStringForRun(this, profileProxy.getProfile().getAppName(), runs, traceManagers);
			File kmlFile = KMLPostUtiles.createTemporaryFile(fileContent);

			if (null != kmlFile) {
				// makeScreenshot is reached here off the main thread, so it blocks until the main
				// thread has captured the view.
				return KMLPostUtiles.getPostKmlIntent(getBaseContext(), kmlFile, makeScreenshot());
			}
		}

		return null;
	}

	/**
	 * Builds the KML share intent in the background behind a progress dialog; a null intent ends
	 * without starting anything.
	 */
	private class PostRunKmlTask extends AsyncTask<Void, Void, Intent> {

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.preparing_file));
		}

		@Override
		protected Intent doInBackground(Void... voids) {
			return prepareKMLIntent();
		}

		@Override
		protected void onPostExecute(Intent intent) {
			dismissProgressDialog();

			if(intent != null) {
				startActivity(intent);
			}
		}

	}

	/**
	 * Any dialog under the shared tag is dismissed first, so only one progress dialog shows at a
	 * time. State loss is allowed so this works even after the instance state was saved.
	 */
	protected void showProgressDialog(String message) {
		dismissProgressDialog();
		ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(message);
		DialogHelper.showAllowStateLoss(this, "progress_dialog", dialog);
	}

	protected void dismissProgressDialog() {
		ProgressDialogFragment dialog = (ProgressDialogFragment)getSupportFragmentManager().findFragmentByTag("progress_dialog");
		if (dialog != null) {
			DialogHelper.dismissAllowStateLoss(this, dialog);
		}
	}

	// region Menu Callbacks

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.share_menu, menu);
		inflater.inflate(R.menu.trace_settings_menu, menu);
		mActionDeleteMenuItem = menu.findItem(R.id.action_delete_run);
		mActionViewChartItem = menu.findItem(R.id.action_view_chart);

		Long currentRunId = getCurrentRunId();
		// The run-specific actions stay hidden until a run is selected; the switch methods reveal
		// them.
		if(currentRunId == null) {
			mActionDeleteMenuItem.setVisible(false);
			mActionViewChartItem.setVisible(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId() == android.R.id.home)	{
			onBackPressed();
			return true;
		}

		if (item.getItemId() == R.id.action_delete_run) {
			// Acts on the current run, or on the first run when none is selected.
			onDeleteRunClicked(getBestCurrentRunID());
			return true;
		}

		if (item.getItemId() == R.id.action_view_chart) {
			onViewAltitudeChartClicked();
			return true;
		}

		if (item.getItemId() == R.id.action_share) {
			showChooseTraceShareDialog();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the screenshot as a JPEG through ACTION_SEND; the screenshot is taken synchronously on
	 * the calling thread.
	 */
	private void showShareDialog(){

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM,  getFileURI());

		shareIntent.setType("image/jpeg");
		startActivity(shareIntent);
	}

	private Uri getFileURI(){
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(this, "com.appstem.mammoth.fileprovider", makeScreenshot());
		} else {
			return Uri.fromFile(makeScreenshot());
		}
	}

	private void shareKML(){
		PostRunKmlTask postRunKmlTask = new PostRunKmlTask();
		postRunKmlTask.execute();
	}

	/**
	 * Requires runIds to be non-empty whenever no player exists.
	 */
	private Long getBestCurrentRunID() {
		Long currentRunId = getCurrentRunId();
		if (currentRunId == null) {
			currentRunId = runIds[0];
		}

		return currentRunId;
	}

	public void onDeleteRunClicked(long runId) {
		DeleteRunTask deleteTask = new DeleteRunTask();
		deleteTask.execute(Long.valueOf(runId));
	}

	/**
	 * In the background it finds the run, asks the server to delete it, and removes it locally
	 * whatever the server answered. In onPostExecute it rebuilds the list on the main thread.
	 */
	private class DeleteRunTask extends AsyncTask<Long, Void, Long> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.fetching_data));
		}

		@Override
		protected Long doInBackground(Long... runIds) {
			Long runId = runIds[0];
			TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
			TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
			RunsDAO dao = new RunsDAO();
			RunVO run = dao.getRunForIdSafe(runId);


			// The server key is the GUID as a hex string when present, otherwise the server id in
			// decimal; the same key is stored as pending if the request fails.
			String runId2map;
			if(run.getGUID() != null) {
				runId2map = ConvertUtils.convertToHexString(run.getGUID());
			}else{
				runId2map = Long.toString(run.getServerId());
			}
			ServerResponse<String> response = TTApi.deleteRun(runId2map);

			// A pending id is stored when no response came back or it was unsuccessful. The local
			// run is removed either way.
			if (response == null || !response.isSuccessufl()) {
				AppPref.setPendingRunIdToRemove(TraceActivity.this, runId2map);
			}

			// remove the run;
			traceProxy.removeRunWithId(runId);
			List<RunVO> runsArray = new ArrayList<RunVO>();
			runsArray.add(run);
			trackProxy.modifyTracksValues(runsArray);
			return runId;
		}

		@Override
		protected void onPostExecute(Long runIdToDelete) {

			mResult = RESULT_EDITED;

			// A copy is edited, so the map given to the gallery earlier is not changed in place.
			Map<Long, TraceRecordImageDatasetManager> newTraceManager = new HashMap<Long, TraceRecordImageDatasetManager>(traceManagers);
			newTraceManager.remove(runIdToDelete);

			int index = 0;
			if (runIds.length > 0) {

				int selectedIndex = 0;
				long[] newRunIds = new long[runIds.length - 1];

				for (int i = 0; i < runIds.length; ++i) {
					if (runIds[i] != runIdToDelete.longValue()) {
						newRunIds[index++] = runIds[i];
					} else {
						selectedIndex = i;
					}
				}

				applyTraceManagersData(newTraceManager, newRunIds);

				if (selectedIndex != 0) {
					int runPosition = selectedIndex - 1;
					switchToPosition(runPosition);
				} else {
					switchToPosition(selectedIndex);
				}
			}

			dismissProgressDialog();
		}
	}

	/**
	 * Adds the chart fragment over the root view, using the run id as both tag and back-stack name
	 * so restoreFragment can find it after recreation. commitAllowingStateLoss lets the
	 * transaction run even after the state was saved.
	 */
	public void onViewAltitudeChartClicked() {
		final Long currentRunID = getBestCurrentRunID();
		lastRunId = currentRunID;
		final FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		transaction.add(R.id.root_view, RunFragment.newInstance(traceManagers.get(currentRunID)), currentRunID.toString());
		transaction.addToBackStack(currentRunID.toString());
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Builds the managers in the background, then on the main thread keeps only the runs whose
	 * manager is not empty, in their original order. For example, ids [5, 6, 7] with 6 empty
	 * become [5, 7], and run 7 is then labelled run 2.
	 */
	private class InitManagerTask extends AsyncTask<long[], Void, Map<Long, TraceRecordImageDatasetManager>> {
		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.fetching_data));
		}

		@Override
		protected Map<Long, TraceRecordImageDatasetManager> doInBackground(long[]... runIds) {
			long[] currentRunIds = runIds[0];
			return initTraceManagers(currentRunIds);
		}

		@Override
		protected void onPostExecute(Map<Long, TraceRecordImageDatasetManager> managers) {

			List<Long> notEmptyRunClear = new LinkedList<Long>();
			// Reads the field, which initTraceManagerAsync set to the same array passed to
			// execute.
			for (int i = 0; i < runIds.length; i++) {
				long id = runIds[i];
				TraceRecordImageDatasetManager traceRecordImageDatasetManager = managers.get(id);
				if (!traceRecordImageDatasetManager.isEmptyRun()) {
					notEmptyRunClear.add(id);
				}
			}
			long[] newIds = new long[notEmptyRunClear.size()];
			Iterator<Long> iter = notEmptyRunClear.iterator();
			int k = 0;
			while (iter.hasNext()) {
				newIds[k] = iter.next();
				k++;
			}


			applyTraceManagersData(managers, newIds);
			if (lastRunId != null) {
				restoreFragment(lastRunId);
			}
			dismissProgressDialog();
			// The buttons start at position 0 because no run is selected after loading.
			initNextPrevButtons(0);
			isInitialized = true;
		}
	}

	/**
	 * When the user switches maps in the gallery, the active player jumps to the part of its run
	 * on that map.
	 */
	@Override
	public void onMapSwitched(TraceViewGallery traceViewGallery, String mapId) {
		if (runPlayer != null) {
			runPlayer.forcePlaybackJumpToMapWithId(mapId);
		}
	}

	private void showChooseTraceShareDialog() {

		// The field guards against opening a second dialog; it is cleared when an item is chosen
		// or the dialog is cancelled.
		if(mShareTraceDialog != null) {
			return;
		}

		mShareTraceDialog = ShareTraceDialog.newInstance();
		mShareTraceDialog.setInterface(new ShareTraceDialog.Interface() {
			@Override
			public void onChooseItem(int item) {
				// Item 0 shares a screenshot; any other item shares KML.
				if(item == 0){
					showShareDialog();
				}else{
					shareKML();
				}
				mShareTraceDialog.dismiss();
				mShareTraceDialog = null;
			}

			@Override
			public void onHandleDialogCancel() {
				mShareTraceDialog.dismiss();
				mShareTraceDialog = null;
			}
		});
		mShareTraceDialog.show(getSupportFragmentManager(), "choose_social_dialog");
	}


	private void showChooseSocialDialog() {
		if (mSocialDialog != null) {
			return;
		}

		// The variant that offers an Instagram option is used only when Instagram is installed.
		if (IntentUtils.isInstagramInstalled(getBaseContext())) {
			mSocialDialog = EmailInstagramSocialDialog.newInstance();
		}else{
			mSocialDialog = EmailDefaultSocialDialog.newInstance();
		}

		mSocialDialog.setInterface(mInterface);
		mSocialDialog.show(getSupportFragmentManager(), "choose_social_dialog");
	}

	/**
	 * Email shares KML; Facebook and Twitter open ShareActivity with the screenshot path;
	 * Instagram receives the screenshot file. Every choice then closes the dialog.
	 */
	private SocialDialog.Interface mInterface = new SocialDialog.Interface() {

		@Override
		public void onHandleDialogCancel() {
			hideDialog();
		}

		@Override
		public void onChooseSocial(int social) {
			if (social == SocialDialog.MENU_EMAIL){

				getBestCurrentRunID();
				shareKML();
			}else if(social == SocialDialog.MENU_FACEBOOK){
				share(ShareActivity.TYPE_FACEBOOK);
			}else if (social == SocialDialog.MENU_TWITTER) {
				share(ShareActivity.TYPE_TWITTER);
			}else if(social == SocialDialog.MENU_INSTAGRAM){
				IntentUtils.openInstagram(TraceActivity.this, makeScreenshot());
			}
			hideDialog();
		}
	};

	private void hideDialog() {
		mSocialDialog.dismiss();
		mSocialDialog = null;
	}

	private void share(int type) {
		ShareActivity.startActivity(this, type, makeScreenshot().getAbsolutePath());
	}

	/**
	 * Views must be read on the main thread. Off it, the runnable is posted there and the caller
	 * blocks on a zero-permit semaphore until run releases it; on the main thread it runs
	 * directly. The image is then written as JPEG under a fixed name in the cache dir, replacing
	 * any earlier screenshot.
	 */
	private File makeScreenshot() {
		final Semaphore semaphore = new Semaphore(0, true);
		final ViewStateFetchRunnable shareRunnable = new ViewStateFetchRunnable(semaphore);
		if (Looper.getMainLooper() != Looper.myLooper()) {
			new Handler(Looper.getMainLooper()).post(shareRunnable);
			try {
				semaphore.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			shareRunnable.run();
		}

		File cacheDir = ImageHelper.createCacheDir(getBaseContext(), "");
		File file = new File(cacheDir, "trace_screenshot.jpg");
		ImageHelper.saveImageAsJpg(shareRunnable.trace, file.getAbsolutePath());

		return file;
	}

	/**
	 * Crops the centre of the gallery's drawing cache to the current map's size, capped by the
	 * cache size. For example, a 1080x1920 cache and an 800x600 map give the source rect (140,
	 * 660, 940, 1260), copied to a new 800x600 bitmap.
	 */
	private class ViewStateFetchRunnable implements Runnable {
		private Semaphore semaphore;
		public Bitmap trace;

		ViewStateFetchRunnable(Semaphore semaphore) {
			this.semaphore = semaphore;
		}

		@Override
		public void run() {
			TraceViewGallery memoTraceViewGallery = (TraceViewGallery) findViewById(R.id.trace_view_layout);
			TraceView traceView = memoTraceViewGallery.getCurrentMap();

			memoTraceViewGallery.setDrawingCacheEnabled(true);
			final Bitmap initialImage = memoTraceViewGallery.getDrawingCache();
			int imageWidth = initialImage.getWidth();
			int imageHeight = initialImage.getHeight();

			Point shareSize = new Point(Math.min(traceView.getMapWidth(), imageWidth), Math.min(traceView.getMapHeight(), imageHeight));

			Rect initialRect = new Rect(imageWidth / 2 - shareSize.x / 2, imageHeight / 2 - shareSize.y / 2, imageWidth / 2 + shareSize.x / 2, imageHeight / 2 + shareSize.y / 2);
			Rect finalRect = new Rect(0, 0, shareSize.x, shareSize.y);

			Bitmap imageFile = Bitmap.createBitmap(shareSize.x, shareSize.y, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(imageFile);
			canvas.drawBitmap(initialImage, initialRect, finalRect, null);

			// The crop is placed into the inflated share layout, and the bitmap rendered from that
			// layout, not the raw crop, is what gets saved.
			trace = ImageHelper.loadBitmapFromView(createImageView(imageFile), View.MeasureSpec.EXACTLY, View.MeasureSpec.UNSPECIFIED);

			memoTraceViewGallery.setDrawingCacheEnabled(false);
			// The permit is released last, so a waiting thread only reads trace after it has been
			// assigned; the release and acquire order the write before that read.
			semaphore.release();
		}
	}

	private View createImageView(Bitmap bitmap) {
		// Inflated without a parent, because the layout is only rendered to a bitmap and never
		// attached.
		View layout = getLayoutInflater().inflate(R.layout.view_share_trace_image, null);
		((ImageView) layout.findViewById(R.id.imgImage)).setImageBitmap(bitmap);
		return layout;
	}

}
