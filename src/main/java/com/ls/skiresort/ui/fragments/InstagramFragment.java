/*
 * Shows recent Instagram photos for the resort's hashtag in a grid with a last-update header. A
 * refresh reads the hashtag and target count from the profile features, then sends
 * GetTagsMediaRecentTask requests page by page. handleGetMediaResult gathers items in
 * mediaItemList until the count is reached or paging stops, then saves them through InstagramProxy
 * and rebuilds the grid from GalleryHelper's URL list. The PullSettings Instagram flag gates loads
 * from onResume and onTabOpen; a refresh clears it and onDestroy sets it again.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.ls.httpclient.ErrorType;
import com.ls.instagram.domain.ImageInfo;
import com.ls.instagram.domain.MediaItemFull;
import com.ls.instagram.tasks.GetTagsMediaRecentTask;
import com.ls.instagram.ws.Pagination;
import com.ls.instagram.ws.RequestType;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.panorama.instagram.InstagramPhotoVO;
import com.ls.skiresort.domain.panorama.instagram.InstagramProxy;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.GalleryHelper;
import com.ls.skiresort.ui.adapters.PhotoAdapter;
import com.ls.skiresort.ui.utils.HeaderGridView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.skiresort.ui.view.util.TimeHeaderInitializer;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class InstagramFragment extends TabFragment {

    public static final String TAG = InstagramFragment.class.getName();
    /**
     * Count used until the profile supplies a parsable number.
     */
    private static final int INSTAGRAM_PHOTOS_LOAD_COUNT = 100;

    final private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    private TimeHeaderInitializer mHeaderInitializer;
    /**
     * Gathers items across the paged requests of one refresh.
     */
    private List<MediaItemFull> mediaItemList = new ArrayList<MediaItemFull>();
    /**
     * Target size for mediaItemList; each refresh replaces it with the profile's count when that
     * count parses.
     */
    private int loadCount = INSTAGRAM_PHOTOS_LOAD_COUNT;


    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.INSTAGRAM);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_instagram, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView() {
        mHeaderInitializer = new TimeHeaderInitializer();
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshGridInstagram));
        updateView();
    }

    @Override
    public void onTabOpen() {
        if (!needToRefresh()) return;
        if (PullSettings.needRefreshInstagramScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PullSettings.needRefreshInstagramScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PullSettings.setInstagramScreen(true);
    }

    @Override
    void onRefreshSuccess() {
        PullSettings.setInstagramScreen(false);

        Features.Instagram instagram = profileProxy.getFeatures().getInstagram();
        String hashTag = instagram.getHashtag();
        try {
            // If the count doesn't parse, the error is logged and loadCount keeps its previous
            // value, 100 on the first refresh.
            loadCount = Integer.parseInt(instagram.getCount());
        } catch (NumberFormatException e) {
            L.e(e.getMessage());
        }
        // Cleared before the first page, so items from an earlier refresh don't count toward the
        // new target.
        mediaItemList.clear();
        sendRequest(hashTag, loadCount);
    }

    private void sendRequest(String hashtag, int cont){
        // First page, asking for cont items; results arriving after the fragment is detached are
        // dropped.
        new GetTagsMediaRecentTask(RequestType.CLIENT_ID, "YOUR_INSTAGRAM_CLIENT_ID", hashtag, cont, null, null){
            @Override
            protected void onPostExecute(Response responce) {
                super.onPostExecute(responce);
                if (getActivity()!= null){
                    handleGetMediaResult(responce);
                }
            }
        }.execute();
    }
    private void sendRequest(Pagination pagination){
        // Follow-up page, built from the previous response's pagination.
        new GetTagsMediaRecentTask(pagination){
            @Override
            protected void onPostExecute(Response response) {
                super.onPostExecute(response);
                if (getActivity()!= null){
                    handleGetMediaResult(response);
                }
            }
        }.execute();
    }


    @Override
    protected View onCreateEmptyView() {
        // The empty view shows the Instagram header with the stored last update time.
        LastUpdateEmptyView emptyView = new LastUpdateEmptyView(getActivity().getBaseContext());
        InstagramProxy instagramProxy = Model.INSTANCE.getInstagramProxy();
        emptyView.initHeader(R.string.INSTAGRAM, instagramProxy.getLastUpdateTime());
        return emptyView;
    }

    // Collects pages until loadCount items are gathered or no next page remains
    private void handleGetMediaResult(Response response){
        ErrorType errorType = response.getErrorType();
        // On an IO exception, parsing is skipped and mediaItemList is saved as it stands.
        if (!ErrorType.IO_EXCEPTION.equals(errorType)){
            
            if (response.equals(Response.Code200)) {
                List<MediaItemFull> currentList = (List<MediaItemFull>)response.getData();
                // An empty first page ends the load without saving; an empty later page ends
                // gathering and keeps items from earlier pages.
                if (currentList.isEmpty() && mediaItemList.isEmpty()){
                    hideSwipeProgress();
                    Toast.makeText(getActivity(), "Load failed!", Toast.LENGTH_LONG).show();
                    return;
                }
                Pagination pagination = response.hasPagination() ? response.getPagination() : new Pagination();
                for (MediaItemFull item : currentList) {
                    // Stops at the target. Example: with loadCount 50 and pages of 33, the first
                    // page adds 33 and a second request goes out; the second page adds 17 and
                    // breaks at 50, then the list is saved.
                    if (mediaItemList.size() == loadCount){
                        break;
                    }
                    mediaItemList.add(item);
                }
                // Another page is requested only when this page had items, the target is not yet
                // reached and a next URL exists.
                if (!currentList.isEmpty() && mediaItemList.size() < loadCount && pagination.getNextUrl() != null){
                    sendRequest(pagination);
                    return;
                }
            } else {
                // A non-200 response shows a toast but still saves the items gathered so far and
                // hides the progress.
                Toast.makeText(getActivity(), "Load failed!", Toast.LENGTH_LONG).show();
            }

        }

        saveInstagramImages(mediaItemList);
        hideSwipeProgress();
        updateView();
    }

    void updateView() {
        List<String> instagramImagesUrls = GalleryHelper.getInstagramUrlList();
        // The grid is rebuilt only when there are stored URLs; otherwise the empty view set in
        // initView stays.
        if (!instagramImagesUrls.isEmpty()) {
            // Looked up through the activity, so the fragment must still be attached.
            HeaderGridView listInstagram = (HeaderGridView)getActivity().findViewById(R.id.pullRefreshGridInstagram);
            PhotoAdapter instagramAdapter = new PhotoAdapter(getActivity(), instagramImagesUrls, PhotoAdapter.Type.INSTAGRAM);
            mHeaderInitializer.initHeader(listInstagram, R.string.INSTAGRAM);
            updateHeader();
            listInstagram.setAdapter(instagramAdapter);
        }
    }

    private void saveInstagramImages(List<MediaItemFull> list) {

        List<InstagramPhotoVO> photoList = new ArrayList<InstagramPhotoVO>();

        InstagramProxy instagramProxy = Model.INSTANCE.getInstagramProxy();
        for (MediaItemFull item : list) {
            // Only the standard-resolution image's URL and size are kept, plus the item's creation
            // time.
            ImageInfo info = item.getStandardResolution();
            InstagramPhotoVO photoVO = new InstagramPhotoVO();
            photoVO.setUrl(info.getUrl());
            photoVO.setWidth(info.getWidth());
            photoVO.setHeight(info.getHeight());
            photoVO.setTime(item.getCreatedTime());
            photoList.add(photoVO);
        }
        instagramProxy.save(photoList);
    }

    private void updateHeader() {
        InstagramProxy instagramProxy = Model.INSTANCE.getInstagramProxy();
        mHeaderInitializer.updateHeaderTime(instagramProxy.getLastUpdateTime());
    }
}
