/*
 * Runs the resort map screen. It builds a MapView from the profile's map ids and ties its
 * receivers, location observing, filter and state saving and friend-location fetching to the
 * activity lifecycle. onResume switches LocationManager to the MAP update interval and onPause
 * puts it back to NORMAL, so the map interval holds only while the screen is in front. On a first
 * visit, when the feature allows it, a tutorial overlay is placed over the content after the
 * see-friends button has been laid out, and the screen stays in portrait until the overlay is
 * tapped.
 */
package com.ls.skiresort.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.ls.checkin.AppPref;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.UpdateType;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.view.MapView;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class MapActivity extends ParentActivity {

	/**
	 * Name of a timed analytics event. It starts in onStart and ends in onStop, so its duration
	 * covers the time the map is visible.
	 */
	private static final String FLURRY_TAG = "User is on map screen";

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Gives back to the map view the layer info that onSaveInstanceState wrote into the
		// bundle.
		if(mapView != null){
			mapView.restoreLayerInfo(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(mapView != null){
			mapView.saveLayerInfo(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// the map's selection dialog, asked for by showDialog
		Dialog dialog = mapView.onCreateDialog(id);
		// When the map view returns null for this id, the default Activity handling applies.
		return dialog != null ? dialog : super.onCreateDialog(id);
	}

	private void initView(){
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		// The size of this list decides the tutorial variant below.
		List<String> mapIds = profileProxy.getProfile().getAllExistedMapIds(this);
		// maps without stored filters get them, so their trail and media layers start shown
		Model.INSTANCE.getMapFilterProxy().setDefaultFilterValues();
		// The GPS-state and connectivity receivers registered here are removed again in onDestroy.
		mapView = new MapView(mapIds, this);
		mapView.initGpsStateReceiver();
		mapView.initConnectStateReceiver();
		Features features = profileProxy.getFeatures();

		// The tutorial shows only if it was never dismissed and the feature is enabled. Three map
		// ids give the multimap variant with the swipe hint, one id gives the single variant, and
		// zero ids show nothing.
		if (!ResortMapProxy.isMapTutorialShowed() && features.getMapTutorial().isEnabled()) {
			if(mapIds.size() > 1){
				showMapTutorialPopup(true);
			} else if (mapIds.size() > 0) {
				showMapTutorialPopup(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LocationManager.INSTANCE.changeUpdateInterval(UpdateType.MAP);
		// Location observing that onPause may have dropped resumes here, but only if the user
		// toggled location on.
		mapView.showUserIfToggled();

		// The friends preference brings back friend locations that onStop stopped.
		if(AppPref.getFriendsLocationClicked(this)){
			mapView.restoreGetFriends();
		}
	}

	@Override
	protected void onPause() {
		// Releases the observer and the service connection only when location was toggled on,
		// which mirrors showUserIfToggled in onResume.
		if (mapView.isUserLocationToggled()) {
			mapView.removeLocationObserver();
			LocationManager.INSTANCE.closeServiceConnection(mapView);
		}
		// Filters and map state are stored on every pause, before the update interval goes back to
		// NORMAL.
		mapView.updateFilters();
		mapView.saveState();
		LocationManager.INSTANCE.changeUpdateInterval(UpdateType.NORMAL);
		super.onPause();
	}

	@Override
	public void onStart() {
		FlurryAgent.logEvent(FLURRY_TAG, true);
		super.onStart();
	}

	@Override
	public void onStop() {
		FlurryAgent.endTimedEvent(FLURRY_TAG);
		mapView.stopGetFriendLocation();
		mapView.clean();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Frees image memory and undoes the registrations made in initView, then releases the map
		// view.
		VolleyLoader.clearMemoryCaches();
		mapView.removeGpsStateReceiver();
		mapView.removeConnectStateReceiver();
		mapView.release();
		super.onDestroy();
	}

	private void showMapTutorialPopup(final boolean isMultimap){
		// Locks portrait so the overlay's measured positions stay valid. The click handler below
		// lifts the lock.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final View btnSeeFriends = findViewById(R.id.tbtn_see_friends);
		// Waits for a layout pass so the button's size and window position are real. The listener
		// removes itself after its first call, so the overlay is added only once.
		btnSeeFriends.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
						final View tutorialView = getLayoutInflater().inflate(R.layout.popup_map_tutorial, null);
						placeTutorialElements(btnSeeFriends, tutorialView, isMultimap);
						tutorialView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A tap anywhere on the overlay removes it, unlocks orientation
								// and stores the flag so it never shows again.
								contentView.removeView(v);
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
								ResortMapProxy.setMapTutorialShowed(true);
							}
						});
						contentView.addView(tutorialView);
						btnSeeFriends.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	private void placeTutorialElements(final View seeFriendButton, final View tutorialView, final boolean isMultimap){
		int h = seeFriendButton.getHeight();
		final int spaceMargins = getResources().getDimensionPixelSize(R.dimen.five_dp)*2;
		// The band is the button height plus two five_dp margins, scaled by 1.2. For example,
		// h=100 and five_dp=10px give (100+20)*1.2 = 144px.
		final int spaceHeight = (int) ((h+spaceMargins)* 1.2f);
		final int spacerTop = spaceHeight;

		int[] locationRight = new int[2];
		seeFriendButton.getLocationInWindow(locationRight);
		View spaceLeft = tutorialView.findViewById(R.id.leftSpot);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) spaceLeft.getLayoutParams();
		// The spot's width reaches the button's horizontal centre in window coordinates. For
		// example, x=600 and width 100 give 650.
		int spaceLeftWidth = locationRight[0] + seeFriendButton.getWidth()/2;
		lp.width = spaceLeftWidth;
		lp.height = spacerTop;
		spaceLeft.setLayoutParams(lp);

		View bottomLayout = tutorialView.findViewById(R.id.layoutMain);
		RelativeLayout.LayoutParams lpBottom = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
		// The bottom margin equals the band height, which keeps the main text above the button
		// row.
		lpBottom.setMargins(0, 0, 0, spacerTop);
		bottomLayout.setLayoutParams(lpBottom);

		ImageView imgFriends = (ImageView) tutorialView.findViewById(R.id.imgFriends);
		imgFriends.getDrawable().setColorFilter(
				DrawableUtil.getDirectColorFilter(Model.INSTANCE.getProfileProxy().getAscentColor()));

		// With a single map there is nothing to swipe. Weight 1 lets the bottom space take the
		// room freed by the hidden views.
		if(!isMultimap){
			tutorialView.findViewById(R.id.layoutSwipe).setVisibility(View.GONE);
			tutorialView.findViewById(R.id.spaceTop).setVisibility(View.GONE);

			View space = tutorialView.findViewById(R.id.spaceBottom);
			LinearLayout.LayoutParams spaceParams = (LinearLayout.LayoutParams) space.getLayoutParams();
			spaceParams.weight = 1;
			space.setLayoutParams(spaceParams);
		}
	}
}
