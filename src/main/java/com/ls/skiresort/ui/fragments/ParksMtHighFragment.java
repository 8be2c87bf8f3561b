/*
 * Shows the park screen. The cached park from the model's park proxy decides whether the content
 * layout or the empty popup is visible. The header image is then loaded, and the title and
 * description are filled once that load ends. A refresh, started when the tab opens and the pull
 * settings ask for one, cancels any request tagged "PARK" and reloads and saves the park on a
 * background thread. It then repeats the same empty-view and update steps with the new model
 * value. Destroying the fragment cancels the same tag.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.xml.park.ParkVO;
import com.ls.skiresort.ui.utils.SwipeRefresher;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

public class ParksMtHighFragment extends TabFragment
{
	public static final String TAG = ParksMtHighFragment.class.getName();
	
	@Override
	public String onCreateTabTitle(Context context)
	{
		return context.getString(R.string.PARKS);
	}
	
	@Override
	public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_view_park_mthigh, container, false);
	}
	
	@Override
	public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// No separate swiping view is made; the swipe container is looked up inside the root view
		// by onCreateSwipeRefresher instead.
		return null;
	}

	@Override
	public SwipeRefresher onCreateSwipeRefresher(View rootView)
	{
		SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeContainer);
		SwipeRefresher swipeRefresher = new SwipeRefresher(swipeLayout, this);
		swipeRefresher.initSwipeOptions();
		return swipeRefresher;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		ParkVO park = Model.INSTANCE.getParkProxy().getPark();
		// The empty view is set first, so a null park shows the empty popup and updateView then
		// returns without touching the image.
		setEmptyView(park);
		updateView(park);
	}
	

	@Override
	public void onDestroy() 
	{
		RequestManager.client().cancel("PARK");
		super.onDestroy();
	}

	void updateView(final ParkVO park)
	{
		if(park == null)
			return;
		
		VolleyImageView imgHeader = (VolleyImageView)getView().findViewById(R.id.imgParks);
		
		// The texts are filled in once the header image has either loaded or failed
		VolleyLoader.loadWithCallback(imgHeader, park.getImageUrl(), new VolleyImageView.ResponseObserver()
		{
			@Override
			public void onError(VolleyImageView imgView) {
				fillMtHighParkView(park);
			}
			@Override
			public void onSuccess(VolleyImageView imgView) {
				fillMtHighParkView(park);
			}
		}, true);
	}
	
	private void fillMtHighParkView(final ParkVO park)
	{
		// The image callback can arrive after the fragment has left its activity, and then the
		// texts are skipped rather than looked up in a view that may be gone.
		if(getActivity() == null)
			return;
		
		TextView txtTitle = (TextView)getView().findViewById(R.id.txtTitle);
		TextView txtDesc = (TextView)getView().findViewById(R.id.txtDescription);
		txtTitle.setText(park.getTitle());
		txtDesc.setText(park.getDecription());
	}

	@Override
	public void onTabOpen()
	{
		// Nothing happens unless both the tab-level check and the parks pull setting ask for a
		// refresh; when offline, only the no-internet message is shown.
		if(!this.needToRefresh())
			return;

		if(PullSettings.needRefreshParksScreen())
		{
			if(!NetworkHelper.isOnline(getActivity()))
				showNoInternetMessage();
			else
			{
				showSwipeProgress();
				onRefresh();
			}
		}
	}
	
	@Override
	void onRefreshSuccess()
	{
		// An automatic refresh clears the parks flag so the next tab open does not reload again; a
		// manual pull leaves the flag as it was.
		if(!isManualRefresh())
			PullSettings.setParksScreen(false);
		
		// Drops any park request still in flight before a new load starts.
		RequestManager.client().cancel("PARK");
		
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				// Runs off the UI thread; the result is read back from the model in onPostExecute
				// rather than returned here.
				TTApi.loadAndSavePark();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result)
			{
				// The task may finish after the fragment is detached, so no views are touched
				// then.
				if(getActivity() == null)
					return;
				
				hideSwipeProgress();

				ParkVO park = Model.INSTANCE.getParkProxy().getPark();
				setEmptyView(park);
				updateView(park);
			}
		}.execute();
	}
	
	void setEmptyView(ParkVO park)
	{
		if(getActivity() == null)
			return;
		
		View rootView = getView();
		
		if(park != null)
		{
			rootView.findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.popupEmptyData).setVisibility(View.GONE);
		}
		else
		{
			rootView.findViewById(R.id.layoutContent).setVisibility(View.GONE);
			rootView.findViewById(R.id.popupEmptyData).setVisibility(View.VISIBLE);
		}
	}
}
