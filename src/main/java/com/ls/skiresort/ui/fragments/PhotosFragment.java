/*
 * Shows a grid of photo URLs from the gallery helper under a time header that shows the photos
 * proxy's last update time. Two counters gate each rebuild: mapIdsAmount is the number of map ids
 * known to the profile, and requestCounter counts successful photo responses since the last
 * rebuild. On first display requestCounter is preset to mapIdsAmount, so saved photos appear at
 * once. A refresh, started on tab open or on resume when the photos pull setting asks for one,
 * resets the counter. Each success then adds one on the UI thread before updateView checks the
 * counters again.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.adapters.GalleryHelper;
import com.ls.skiresort.ui.adapters.PhotoAdapter;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class PhotosFragment extends TabFragment
{
	public static final String TAG = PhotosFragment.class.getName();
	private int requestCounter = 0;
	/**
	 * Read once in onActivityCreated and never updated afterwards.
	 */
	private int mapIdsAmount = 0;

	private TimeHeaderInitializer mHeaderInitializer;
	
	@Override
	public String onCreateTabTitle(Context context)
	{
		return context.getString(R.string.PHOTOS);
	}
	
	@Override
	public void onDestroy()
	{
		// Besides cancelling the "Photos" requests, the shared image memory cache is emptied when
		// the fragment goes away.
		VolleyLoader.clearImagesMemoryCache();
		RequestManager.client().cancel("Photos");
		super.onDestroy();
	}

	@Override
	public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_view_photos, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mapIdsAmount = Model.INSTANCE.getProfileProxy().getAllExistedMapIds().size();
		initView();
	}

	void initView()
	{
		mHeaderInitializer = new TimeHeaderInitializer();
		AbsListView gridView = (AbsListView)getView().findViewById(R.id.pullRefreshGridPhotos);
		setEmptyView(gridView);
		
		// Presetting the counter to its target lets the first updateView show already saved photos
		// without waiting for a load.
		requestCounter = mapIdsAmount;
		updateView();
	}
	
	@Override
	public void onTabOpen()
	{
		if(!this.needToRefresh())
			return;
		
		if(PullSettings.needRefreshPhotosScreen())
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
	public void onResume()
	{
		super.onResume();
		// Unlike onTabOpen, this path skips needToRefresh and acts on the pull setting alone.
		if(PullSettings.needRefreshPhotosScreen())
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
		if(!isManualRefresh())
			PullSettings.setPhotosScreen(false);
		
		// Only the newest load reports back, and its answers are counted from zero.
		RequestManager.client().cancel("Photos");
		requestCounter = 0;
		
		TTApi.loadAndSavePhotosAsync(new RequestCallback<List<Photo>>()
		{
			@Override
			public void onResponse(final ServerResponse<List<Photo>> response)
			{
				if(getActivity() != null)
				{
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if(getActivity() == null)
								return;

							hideSwipeProgress();

							// A failed response still hides the progress but is not counted. With
							// two map ids and one failure, for example, the counter stays at 1 and
							// the grid keeps its old adapter.
							if(response.isSuccessufl())
							{
								requestCounter++;
								updateView();
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected View onCreateEmptyView()
	{
		LastUpdateEmptyView emptyView = new LastUpdateEmptyView(getActivity().getBaseContext());
		emptyView.initHeader(R.string.PHOTOS, Model.INSTANCE.getPhotosProxy().getLastUpdateTime());
		return emptyView;
	}

	void updateView()
	{
		List<String> urlList = GalleryHelper.getPhotoUrlList();

		// The grid is rebuilt only after the expected number of successful loads
		if(!urlList.isEmpty() && (requestCounter == mapIdsAmount))
		{
			HeaderGridView gridView = (HeaderGridView)getActivity().findViewById(R.id.pullRefreshGridPhotos);
			PhotoAdapter adapter = new PhotoAdapter(getActivity(), urlList, PhotoAdapter.Type.PHOTOS);

			mHeaderInitializer.initHeader(gridView, R.string.PHOTOS);
			updateHeader();
			gridView.setAdapter(adapter);
			// The counter is reset after a rebuild, so a later refresh must again collect
			// mapIdsAmount successes. With mapIdsAmount at 0, the check passes on every call while
			// URLs exist.
			requestCounter = 0;
		}
	}

	private void updateHeader()
	{
		PhotosProxy photosProxy = Model.INSTANCE.getPhotosProxy();
		mHeaderInitializer.updateHeaderTime(photosProxy.getLastUpdateTime());
	}
}
