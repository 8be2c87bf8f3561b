/*
 * Shows the user's profile tab: a header with avatar, name, check-in button, sport-type pager and
 * season statistics, placed above a list of resort friends ranked by check-in days. When the tab
 * opens, the fragment shows an offline message, asks for Facebook login, or starts a refresh. A
 * successful refresh runs a background task that registers the user, may check in silently and
 * syncs pending and remote data, then refills the view on the UI thread. A check-in from the
 * button first requires GPS and presence at the resort, then runs off the UI thread. While a
 * recording is in progress, the fragment binds to the location service and redraws the totals on
 * each location update, and it unbinds in onPause.
 */
package com.ls.skiresort.ui.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.checkin.GetFacebookDataTask;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.requests.vo.SportType;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.location.LocationBinder;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationObserver;
import com.ls.skiresort.domain.location.StatsSender;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.track.SeasonTotals;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.FeedbackTabsActivity;
import com.ls.skiresort.ui.adapters.FriendListAdapter;
import com.ls.skiresort.ui.adapters.TypeAdapter;
import com.ls.skiresort.ui.view.CustomProgressBar;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookHelper;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.social.facebook.FacebookUtils;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.speedometer.SpeedometerProxy;
import com.ls.utils.BitmapUtils;
import com.ls.utils.DeviceUtils;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;
import com.ls.volley.VolleyCircleImageView;
import com.ls.volley.VolleyLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own click, pager, service-connection, location and pager-item listener, so each
 * callback below comes in through one of these interfaces.
 */
public class ProfileFragment extends TabFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, ServiceConnection, LocationObserver, TypeAdapter.OnPagerItemClicked {

	public static final String TAG = ProfileFragment.class.getName();

	private CustomProgressBar customProgressBar;
	private ProgressBar checkInProgress;
	private TextView txtCheckin;

	private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
	private SpeedometerProxy mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();

	private ViewPager mTypeViewer;
	private View profileViewHeader;
	private LocationBinder mLocationBinder;
	private ImageView mBtnLeft;
	private ImageView mBtnRight;
	private TypeAdapter mTypeAdapter;

	/**
	 * Set by initUserStat when a recording is running. onResume then opens the service connection
	 * and onPause closes it. onResume clears the flag once recording has stopped, so onPause does
	 * not try to unbind.
	 */
	private boolean mIsBindingMode = false;
	private final static String DECIMAL_FORMAT_FOR_MPH = "#.##";
	private final static String DECIMAL_FORMAT_FOR_TOTALS = "0.0";
	private CallbackManager callbackManager;

	/**
	 * Written at the end of the background task. Until then, onPageSelected only broadcasts the
	 * change and does not store the sport type for the user.
	 */
	private boolean isUserLoaded = false;
	/**
	 * Fixed key under which this fragment registers and removes itself as a location observer on
	 * the binder.
	 */
	public static final String LOCATION_OBSERVER_KEY = "ProfileFragment.LOCATION_OBSERVER_KEY";

	private View.OnClickListener mTypeChangeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			int currentType = mTypeViewer.getCurrentItem();
			int count = mTypeAdapter.getCount();
			if (id == R.id.btnLeft) {
				// Moves back one sport type only while the current page is above the first.
				if (currentType > 0) mTypeViewer.setCurrentItem(--currentType);
			} else if (id == R.id.btnRight) {
				if (currentType < count) mTypeViewer.setCurrentItem(++currentType);
			}
		}
	};

	/**
	 * Only logs the result, because the login outcome is acted on in onActivityResult through
	 * onFacebookAuthorize.
	 */
	private FacebookCallback<LoginResult> mStatusCallback = new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(LoginResult loginResult) {
			// Profile already loaded in method onActivityResult
			Log.d("onSuccess", "" + loginResult);
		}

		@Override
		public void onCancel() {
			Log.d("onCancel", "");
		}

		@Override
		public void onError(FacebookException exception) {
			Log.d("onError", exception.toString());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any activity result can arrive, because onActivityResult forwards every
		// result to it.
		callbackManager = CallbackManager.Factory.create();
	}

	@Override
	public String onCreateTabTitle(Context context) {
		return context.getString(R.string.PROFILE);
	}

	@Override
	public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_view_profile, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view setup needs the activity's inflater and resources, so it waits until the
		// activity exists.
		initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Pass the activity result to the Facebook SDK
		callbackManager.onActivityResult(requestCode, resultCode, data);
		// Request code 64206 is handled as a login result. For 5555, RESULT_OK retries the
		// check-in, and any other result re-enables the button that onClick disabled.
		if (requestCode == 64206) {
			onFacebookAuthorize(resultCode);
		} else if (requestCode == 5555) {
			if (resultCode == Activity.RESULT_OK) {
				checkIn();
			} else {
				profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
			}
		}
	}

	private void onFacebookAuthorize(int resultCode) {
		// If the response is successful
		AccessToken at = AccessToken.getCurrentAccessToken();
		// Login counts as successful only with RESULT_OK and a current, unexpired token. It then
		// clears event notifications, the notifications marker and the pending unsubscribe before
		// refreshing. Any failure shows a toast and finishes the host activity.
		if (resultCode == Activity.RESULT_OK && at != null && !at.isExpired()) {
			Model.INSTANCE.getEventsProxy().clearNotBeaconNotifications();
			profileProxy.clearNotificationsLastModified();
			AppPref.clearPendingUnsubscribe(getActivity());
			updateFacebookData();
		} else {
			PopUpHelper.showToast(getActivity(), R.string.Login_failed);

			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding needs both the flag and a recording still in progress.
		if (!mIsBindingMode || !mSpeedometerProxy.isRecording()) {
			mIsBindingMode = false;
		} else {
			LocationManager.INSTANCE.openServiceConnection(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		// Mirrors onResume: the observer is removed before the connection closes, so no update
		// reaches a paused fragment.
		if (mIsBindingMode) {
			removeLocationObserver();
			LocationManager.INSTANCE.closeServiceConnection(this);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Enables the arrows from the page position. With three types, position 0 disables left,
		// position 2 disables right, and position 1 enables both.
		int count = mTypeAdapter.getCount();
		if (position == 0) {
			mBtnLeft.setEnabled(false);
			mBtnRight.setEnabled(true);
		} else if (position == count - 1) {
			mBtnLeft.setEnabled(true);
			mBtnRight.setEnabled(false);
		} else {
			mBtnLeft.setEnabled(true);
			mBtnRight.setEnabled(true);
		}
	}

	@Override
	public void onPageSelected(int position) {
		FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
		// The page index is stored as the user's sport type id only when a Facebook user exists
		// and the data has been loaded. The update broadcast is sent in every case.
		if (!facebookProxy.isUserEmpty() && isUserLoaded) {
			long userId = facebookProxy.getFacebookUser().getId();
			profileProxy.changeSportType(userId, position);
		}
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(Extras.ACTION_UPDATE_SPORT_TYPE.value()));
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onLocationChanged(Location location, SpeedometerInfo info) {
		updateSpeedometerData(info);
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		// Registers under the fixed key, then draws the service's current track info at once
		// instead of waiting for the first location fix.
		mLocationBinder = (LocationBinder) iBinder;
		mLocationBinder.addLocationObserver(LOCATION_OBSERVER_KEY, this);
		SpeedometerInfo info = mLocationBinder.getLocationService().getTrackInfo();
		updateSpeedometerData(info);
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {

	}

	@Override
	public void onPagerItemClicked(int position) {
		// Tapping a type moves to the next one and wraps from the last to the first. With three
		// types, tapping index 2 shows index 0.
		if (position == mTypeAdapter.getCount() - 1) {
			mTypeViewer.setCurrentItem(0);
		} else {
			mTypeViewer.setCurrentItem(position + 1);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnCheckIn) {
			// Disabled so repeated taps cannot start a second check-in. The failure paths of
			// requestPermissionToCheckIn and the end of checkIn enable it again.
			profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(false);
			requestPermissionToCheckIn();
		}
	}

	void initView() {
		// Inflated without a parent because fillKingOfTheHillView later adds it as the list
		// header. The progress bar is built before fillProfileView because the ranking code writes
		// to it.
		profileViewHeader = getActivity().getLayoutInflater().inflate(R.layout.incl_profile, null);
		customProgressBar = new CustomProgressBar(profileViewHeader);
		initProfileView();
		fillProfileView();
	}

	@Override
	public void onTabOpen() {
		// The order of checks matters. Being offline wins over everything, a missing user leads to
		// login, and a refresh starts only with an open session or when the pull settings ask for
		// one.
		if (!needToRefresh()) return;
		FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
		if (!NetworkHelper.isOnline(getActivity())) {
			showNoInternetMessage();
		} else if (facebookProxy.isUserEmpty()) {
			showFacebookLoginDialog();
		} else if (FacebookUtils.isSessionOpen() || PullSettings.needRefreshProfileScreen()) {
			showSwipeProgress();
			onRefresh();
		}
	}

	@Override
	void onRefreshSuccess() {
		FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
		// Loads data when either a session is open or a stored user exists; otherwise it asks for
		// login again.
		if (FacebookUtils.isSessionOpen() || !facebookProxy.isUserEmpty()) {
			facebookDataTask();
		} else {
			showFacebookLoginDialog();
		}
	}

	private void initProfileView() {
		// The same accent color is applied to all four statistic texts.
		int colorAccent = profileProxy.getAscentColor();
		((TextView) profileViewHeader.findViewById(R.id.txtDistance)).setTextColor(colorAccent);
		((TextView) profileViewHeader.findViewById(R.id.txtSpeed)).setTextColor(colorAccent);
		((TextView) profileViewHeader.findViewById(R.id.txtCalories)).setTextColor(colorAccent);
		((TextView) profileViewHeader.findViewById(R.id.txtVertical)).setTextColor(colorAccent);

		View btnCheckIn = profileViewHeader.findViewById(R.id.btnCheckIn);
		// Already checked in today hides the button. Otherwise it stays visible but cannot be
		// clicked until a Facebook user exists.
		if (AppPref.isCheckedInToday(App.getContext())) {
			btnCheckIn.setVisibility(View.GONE);
		} else {
			btnCheckIn.setBackgroundDrawable(profileProxy.getBtnCheckinDrawable());
			btnCheckIn.setOnClickListener(this);
			if (Model.INSTANCE.getFacebookProxy().getFacebookUser() == null) {
				btnCheckIn.setClickable(false);
			}
		}

		checkInProgress = ((ProgressBar) profileViewHeader.findViewById(R.id.pbLoading));
		// Tints the indeterminate spinner white.
		checkInProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

		txtCheckin = ((TextView) profileViewHeader.findViewById(R.id.txtCheckin));

		mTypeViewer = (ViewPager) profileViewHeader.findViewById(R.id.typeViewer);
		// Passing this makes item taps arrive in onPagerItemClicked.
		mTypeAdapter = new TypeAdapter(SportType.getTypeList(), this);
		mTypeViewer.setOnPageChangeListener(this);
		mTypeViewer.setAdapter(mTypeAdapter);

		mBtnLeft = (ImageView) profileViewHeader.findViewById(R.id.btnLeft);
		mBtnLeft.setOnClickListener(mTypeChangeListener);
		mBtnRight = (ImageView) profileViewHeader.findViewById(R.id.btnRight);
		mBtnRight.setOnClickListener(mTypeChangeListener);

		ImageView profileBgImg = ((ImageView) profileViewHeader.findViewById(R.id.imgAvatarPlaceholder));
		// The background is cropped by getBitmapRect, then its corners are rounded with radius 50.
		Bitmap origin = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.img_bg);
		Bitmap bgImg = BitmapUtils.getBitmapRect(origin);
		Bitmap roundedBgImg = BitmapUtils.getRoundedCornerBitmap(bgImg, 50);

		profileBgImg.setImageBitmap(roundedBgImg);
	}

	private void fillProfileView() {
		// Without profile data nothing is filled, and the header keeps its initial state.
		ProfileDataVO profileDataVO = CheckInFacade.INSTANCE.getProfileData();
		if (profileDataVO != null) {
			PeopleVO currentUserVO = profileDataVO.getCurrentUser();

			// set avatar url
			String avatarUrl = currentUserVO.getAvatarUrl();
			// Falls back to createPhotoUrl when the stored avatar URL is empty. The loader is
			// called only with a non-null URL.
			if (TextUtils.isEmpty(avatarUrl)) {
				avatarUrl = currentUserVO.createPhotoUrl();
			} else {
				avatarUrl = currentUserVO.getAvatarUrl();
			}
			VolleyCircleImageView imgAvatar = (VolleyCircleImageView) profileViewHeader.findViewById(R.id.imgAvatar);
			if (avatarUrl != null) {
				VolleyLoader.load(imgAvatar, avatarUrl, false);
			}

			// set user name
			String fullUserName = currentUserVO.getFullUserName();
			((TextView) profileViewHeader.findViewById(R.id.txtName)).setText(fullUserName);

			// sport type

			if(!Model.INSTANCE.getFacebookProxy().isUserEmpty()){
				// The stored sport type id is used directly as the pager page index.
				long facebookId = Model.INSTANCE.getFacebookProxy().getFacebookUser().getId();
				int sportType = profileProxy.getUser(facebookId).getSportTypeId();
				mTypeViewer.setCurrentItem(sportType);
			}

			fillKingOfTheHillView(profileDataVO);

			// A count of -1 makes initUserStat skip the statistics.
			int todayCheckinCount = currentUserVO.getCheckins();
			initUserStat(todayCheckinCount);
		}
	}

	private void fillKingOfTheHillView(ProfileDataVO profileDataVO) {
		List<PeopleVO> kingOfHillList = new ArrayList<PeopleVO>();
		// Friends are ranked only after a check-in today; otherwise the list stays empty and the
		// top value is 0.
		if(AppPref.isCheckedInToday(App.getContext())) {
			kingOfHillList.addAll(profileDataVO.getResortFriendList());
			kingOfHillList.add(profileDataVO.getCurrentUser());
			Collections.sort(kingOfHillList, PeopleVO.getSortByDaysComparator());
		}
		// The first entry after sorting supplies the top value. If the comparator puts a friend
		// with 7 days first and the user has 4, the bar gets 7 and 4.
		int topCheckinDays = (kingOfHillList.size() > 0) ? kingOfHillList.get(0).getCheckins() : 0;
		int currentUserCheckinDays = profileDataVO.getCurrentUser().getCheckins();
		customProgressBar.setProgress(topCheckinDays, currentUserCheckinDays);
		fillKingOfTheHillView(kingOfHillList);
	}

	private void fillKingOfTheHillView(List<PeopleVO> friendsList) {
		// Needs the fragment's view. Header and footer are added only on first setup, when the
		// list has no adapter and at most one header.
		if (getView() == null) return;
		ListView friendListView = ((ListView) getView().findViewById(R.id.pullRefreshListFriends));
		HeaderViewListAdapter headerViewAdapter = (HeaderViewListAdapter) friendListView.getAdapter();
		FriendListAdapter friendListAdapter;
		if (headerViewAdapter == null) {
			friendListAdapter = new FriendListAdapter(getView().getContext(), friendsList);
			if (friendListView.getHeaderViewsCount() <= 1) {
				friendListView.addHeaderView(profileViewHeader);
				View footerView = getActivity().getLayoutInflater().inflate(R.layout.footer_king_of_the_hill_desc, null);
				friendListView.addFooterView(footerView);
			}
			friendListView.setAdapter(friendListAdapter);
		} else {
			// Once headers exist, the ListView returns a HeaderViewListAdapter, so the friend
			// adapter is taken from inside it and refreshed in place.
			friendListAdapter = (FriendListAdapter) headerViewAdapter.getWrappedAdapter();
			friendListAdapter.setList(friendsList);
			friendListAdapter.notifyDataSetChanged();
		}
	}

	private void initUserStat(int todayCheckinCount) {
		// -1 means no check-in count is available, so no statistics are drawn.
		if (todayCheckinCount != -1) {
			TextView txtCheckins = (TextView) profileViewHeader.findViewById(R.id.txtCheckIns);
			txtCheckins.setBackgroundDrawable(profileProxy.getSmallRoundDrawable());
			txtCheckins.setText(todayCheckinCount + " CHECKINS");

			if (mSpeedometerProxy.isRecording()) {
				// Only sets the flag; the actual binding happens in the next onResume.
				mIsBindingMode = true;
			}

			SpeedometerInfo info = new SpeedometerInfo();
			// Draws with a new SpeedometerInfo instead of live service data, which arrives later
			// through onServiceConnected.
			updateSpeedometerData(info);
		}
	}

	private void updateSpeedometerData(SpeedometerInfo info) {
		// Pattern "0.0" gives one decimal, for example 12.34 becomes "12.3".
		DecimalFormat decimalFormatter = new DecimalFormat(DECIMAL_FORMAT_FOR_TOTALS);

		TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
		// Season totals are rebuilt from all current-season tracks on every call, including every
		// location update.
		SeasonTotals seasonTotals = new SeasonTotals(trackProxy.getCurrentSeasonTracks());

		float seasonMaxSpeed = seasonTotals.getSeasonSpeed();
		float seasonTotalMileage = seasonTotals.getSeasonDistance();
		int seasonTotalRuns = seasonTotals.getSeasonRuns();
		double seasonSkiedVertical = seasonTotals.getSeasonVertical();
		double seasonCalories = seasonTotals.getSeasonCalories();

		// Distance, runs, vertical and calories add the live values to the season totals. Speed
		// shows only the season maximum.
		float distance = seasonTotalMileage + info.getDistance();
		int runs = seasonTotalRuns + info.getRuns();
		double vertical = seasonSkiedVertical + info.getVert();
		double calories = seasonCalories + info.getCalories();

		TextView txtRuns = (TextView) profileViewHeader.findViewById(R.id.txtRuns);
		txtRuns.setBackgroundDrawable(profileProxy.getSmallRoundDrawable());
		txtRuns.setText(runs + " RUNS");

		Profile.UnitsType unitsType = profileProxy.getProfile().getUnitsType();
		String mileageCaption = Units.getKilometerMileDistanceValueSufix(unitsType);
		String distanceMileage = decimalFormatter.format(Units.convertDistanceKilometersMiles(distance, unitsType));
		((TextView) profileViewHeader.findViewById(R.id.txtDistance)).setText(distanceMileage + " " + mileageCaption);

		// vertical
		String verticalSufix = Units.getMeterFeetDistanceValueSuffix(unitsType, true);
		// Vertical is rounded to a whole number, for example 1234.6 becomes 1235.
		long recentSkiedVertical = Math.round(Units.convertDistanceMetersFeet(vertical, unitsType));
		((TextView) profileViewHeader.findViewById(R.id.txtVertical)).setText(String.valueOf(recentSkiedVertical) + " " + verticalSufix);

		// speed
		long maxSpeed = Math.round(Units.convertSpeedKilometersMilesFromMeters(seasonMaxSpeed, unitsType));
		String speedValueSuffix = Units.getSpeedValueSuffix(unitsType);
		((TextView) profileViewHeader.findViewById(R.id.txtSpeed)).setText(String.valueOf(maxSpeed) + " " + speedValueSuffix);

		((TextView) profileViewHeader.findViewById(R.id.txtCalories)).setText(Long.toString(Math.round(calories)));
	}

	private void facebookDataTask() {
		// Receives the device id and push token as arguments. Returns early when the fragment has
		// lost its activity.
		GetFacebookDataTask task = new GetFacebookDataTask() {
			@Override
			public Void doInBackground(String... args) {
				super.doInBackground(args);
				final FragmentActivity activity = getActivity();
				if (activity == null) {
					return null;
				}

				FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
				// Friends permission is requested only once, and the flag is kept in the proxy.
				if (!facebookProxy.getFriendListRequested()) {
					FacebookHelper.requestFriendsPermission(activity);
					facebookProxy.setFriendsListRequested(true);
				}

				Context appContext = activity.getBaseContext();
				if (!AppPref.isUserRegistered(appContext)) {
					CheckInFacade.INSTANCE.registerUser(appContext);
				}

				//this checks if user needs to checkin (hidden checkin)
				Location location = LocationManager.INSTANCE.getLocation();
				boolean isUserAtResort = CheckInFacade.INSTANCE.isUserAtResort(location, activity);
				// A hidden check-in happens only when there is no real or fake check-in today and
				// the location is at the resort.
				if (!AppPref.isCheckedInToday(appContext) && !AppPref.isFakeCheckedInToday(appContext) && isUserAtResort) {
					CheckInFacade.INSTANCE.hiddenCheckIn(appContext);
				}

				// Pending runs, challenges and sport type are sent for a known user before remote
				// runs, challenges, powder and settings are loaded. The sport type is synced last.
				TTApi.handleOldRuns();
				if(!facebookProxy.isUserEmpty()) {
					long facebookId = facebookProxy.getFacebookUser().getId();
					TTApi.checkPendingRuns(facebookId);
					TTApi.checkPendingChallenges(facebookId);
					TTApi.checkPendingSportType(facebookId);
				}
				TTApi.checkPendingOutsideLocations();
				TTApi.loadAndSaveRuns(0);
				TTApi.loadAndSaveCompletedChallenges();
				TTApi.loadAndSavePowder();
				TTApi.loadAndSaveTrackSettings();
				Model.INSTANCE.getTrackProxy().updateTracksFacebookId();

				profileProxy.syncSportType();

				//check if user loaded, for sport type handling
				isUserLoaded = true;

				return null;
			}

			@Override
			protected void onPostExecute(Void nothing) {
				// Assumes the host is a FeedbackTabsActivity, which has showMenu.
				FeedbackTabsActivity activity = (FeedbackTabsActivity) getActivity();
				if (activity == null) {
					return;
				}
				checkStats();
				fillProfileView();
				activity.showMenu();

				// A check-in clicked earlier is resumed here, and requestPermissionToCheckIn hides
				// the progress itself. Otherwise the progress is hidden and the button enabled.
				if (AppPref.wasCheckinClicked() && !AppPref.isCheckedInToday(activity)) {
					requestPermissionToCheckIn();
				} else {
					hideSwipeProgress();
					profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
				}

			}

		};

		// The task starts only when the push token callback fires, with the device id and token as
		// its arguments.
		String deviceId = DeviceUtils.getDeviceID(requireContext());
		DeviceUtils.getPushToken(requireContext(), new DeviceUtils.PushTokenListener() {
			@Override
			public void onPushTokenReceived(String pushToken) {
				task.execute(deviceId, pushToken);
			}
		});
	}

	private void checkStats() {
		// Called from onPostExecute, so the Handler uses the main looper and the stats are sent
		// after the current UI work.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				StatsSender sender = new StatsSender();
				sender.sendStatsIfCompleted(true);
			}
		});
	}

	private void requestPermissionToCheckIn() {
		final FragmentActivity activity = getActivity();

		//this checks if user needs to be asked for permission to checkin
		boolean isGpsOn = LocationManager.INSTANCE.isGpsOn();
		Location location = LocationManager.INSTANCE.getLocation();
		boolean isUserAtResort = CheckInFacade.INSTANCE.isUserAtResort(location, activity);
		// GPS is checked before the resort location. Each failure enables the button again, and
		// the swipe progress is hidden in every case.
		if (!isGpsOn) {
			LocationManager.INSTANCE.showGpsUnavailableDialog(activity, R.string.enable_location_services_to_checkin);
			profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
		} else if (!isUserAtResort) {
			PopUpHelper.showToast(App.getContext(), getString(R.string.msg_you_must_be_at_the_resort));
			profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
		} else {
			checkIn();
		}
		hideSwipeProgress();
	}

	private void checkIn() {
		final FragmentActivity activity = getActivity();

		showCheckinProgress();
		profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(false);

		// The check-in call runs on the session helper. The UI is updated only if the fragment is
		// still attached.
		FacebookSessionHelper.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				CheckInFacade.INSTANCE.checkIn(activity);
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								fillProfileView();
								hideCheckinProgress();
								final View btnCheckIn = profileViewHeader.findViewById(R.id.btnCheckIn);
								btnCheckIn.setClickable(true);
								// After a successful check-in the button is hidden, the same way
								// as in initProfileView.
								if (AppPref.isCheckedInToday(App.getContext())) {
									btnCheckIn.setVisibility(View.GONE);
								}
							}
						}
					});
				}
			}
		});
	}

	private void showCheckinProgress() {
		txtCheckin.setText(getString(R.string.checking_in));
		checkInProgress.setVisibility(View.VISIBLE);
	}

	private void hideCheckinProgress() {
		txtCheckin.setText(getString(R.string.CHECK_IN));
		checkInProgress.setVisibility(View.GONE);
	}

	private void showFacebookLoginDialog() {
		Model.INSTANCE.getFacebookProxy().login(getActivity(), mStatusCallback);
	}

	public void removeLocationObserver() {
		// Does nothing when the service was never connected.
		if (mLocationBinder != null) {
			mLocationBinder.removeLocationObserver(LOCATION_OBSERVER_KEY);
		}
	}

	private void updateFacebookData() {
		// to fill profile once update the data
		showSwipeProgress();
		// Uses the same refresh path as onTabOpen, so the profile is filled after the new login.
		onRefresh();
	}
}
