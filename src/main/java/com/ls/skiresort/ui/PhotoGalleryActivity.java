/*
 * Shows a full-screen image pager whose content comes from the "type" extra. Cams, photos and
 * Instagram use lists from GalleryHelper, the tutorial uses images from profile features, and the
 * three map types show a single item found by its id. When titles exist, each page sets the action
 * bar title. Tapping a page toggles the toolbar with a slide animation, and changing page hides
 * it. Being offline only shows a toast, and the pager is built anyway.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.UrlFactory;
import com.ls.skiresort.ui.adapters.GalleryAdapter;
import com.ls.skiresort.ui.adapters.GalleryHelper;
import com.ls.skiresort.ui.adapters.TypeAdapter;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends ParentActivity implements TypeAdapter.OnPagerItemClicked {

    /**
     * These codes travel in EXTRA_TYPE. TYPE_CAMS applies when the extra is absent.
     */
    public static final int TYPE_PHOTOS = 200;
    public static final int TYPE_CAMS = 100;
    public static final int TYPE_INSTAGRAM = 300;
    public static final int TYPE_TUTORIAL = 333;
    public static final int TYPE_MAP_PHOTO = 250;
    public static final int TYPE_MAP_PANORAMA = 251;
    public static final int TYPE_MAP_CAMERA = 252;
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_IMAGE_ID = "image_id";
    public static final String EXTRA_POSITION = "position";
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Tracks whether the toolbar is shown; showToolbar and hideToolbar flip it.
     */
    private boolean isToolBarVisible = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_photo_gallery);

        initToolbar();

        final Intent intent = getIntent();
        // The start page index, 0 by default.
        final int position = intent.getIntExtra(EXTRA_POSITION, 0);
        final int type = intent.getIntExtra(EXTRA_TYPE, TYPE_CAMS);
        final List<String> itemTitles = new ArrayList<>();
        final List<String> urlList = new ArrayList<>();
        // This empty adapter stays when no type matches or a map item has no id.
        GalleryAdapter adapter = new GalleryAdapter(PhotoGalleryActivity.this, new ArrayList<String>());
        if (TYPE_CAMS == type) {
            itemTitles.addAll(GalleryHelper.getCamsTtileList());
            urlList.addAll(GalleryHelper.getCamsUrlList());
            adapter = new GalleryAdapter(PhotoGalleryActivity.this, urlList);
        } else if (TYPE_PHOTOS == type) {
            itemTitles.addAll(GalleryHelper.getPhotoTtileList());
            urlList.addAll(GalleryHelper.getPhotoUrlList());
            adapter = new GalleryAdapter(PhotoGalleryActivity.this, urlList);
        } else if (TYPE_MAP_PHOTO == type) {
            // The three map types share openMapImage, which reads the type only to pick the title
            // and the URL source.
            adapter = openMapImage(type, intent, itemTitles, urlList, adapter);
        } else if (TYPE_MAP_PANORAMA == type) {
            adapter = openMapImage(type, intent, itemTitles, urlList, adapter);
        } else if (TYPE_MAP_CAMERA == type) {
            adapter = openMapImage(type, intent, itemTitles, urlList, adapter);
        } else if (TYPE_INSTAGRAM == type) {
            itemTitles.addAll(GalleryHelper.getInstagramTitleList());
            urlList.addAll(GalleryHelper.getInstagramUrlList());
            adapter = new GalleryAdapter(PhotoGalleryActivity.this, urlList);
        } else if (TYPE_TUTORIAL == type) {
            // The tutorial leaves the titles empty, so no page sets a title.
            actionBar.hide();
            final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            final Features features = profileProxy.getFeatures();
            urlList.addAll(features.getTutorial().getImages());
            adapter = new GalleryAdapter(this, urlList);
        }
        adapter.setItemClickedListener(this);
        final ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps one page on each side built.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
        // When titles exist, position must index into them, just as it indexes the URL list.
        if (!itemTitles.isEmpty()) {
            actionBar.setTitle(itemTitles.get(position));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!itemTitles.isEmpty()) {
                    actionBar.setTitle(itemTitles.get(position));
                }
                // Any page change hides a visible toolbar.
                if (isToolBarVisible) {
                    hideToolbar();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (!NetworkHelper.isOnline(getApplicationContext())) {
            PopUpHelper.showToast(getApplicationContext(), getString(R.string.internet_not_found));
        }
    }

    public void initToolbar() {
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(profileProxy.getAscentColor());
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    }

    private void showToolbar() {
        final float x = 0;
        toolbar.animate()
                .translationY(x)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        isToolBarVisible = true;
    }

    private void hideToolbar() {
        // Moves the toolbar up by its bottom edge. A bottom of 168px gives translationY -168, just
        // off the top.
        final float x = -toolbar.getBottom();
        toolbar.animate()
                .translationY(x)
                .setInterpolator(new AccelerateInterpolator())
                .start();
        isToolBarVisible = false;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private GalleryAdapter openMapImage(final int type, final Intent intent, final List<String> itemTitles, final List<String> urlList, GalleryAdapter adapter) {
        // Without an id, the adapter passed in is returned unchanged and the pager stays empty.
        final long imageId = intent.getLongExtra(EXTRA_IMAGE_ID, -1);
        if (imageId != -1l) {
            // Adds one title and one URL, so the pager has a single page at index 0.
            itemTitles.add(getTitle(type, imageId));
            urlList.add(geImage(type, imageId));
            adapter = new GalleryAdapter(PhotoGalleryActivity.this, urlList);
        }
        return adapter;
    }

    /**
     * The title is empty when the item is not found or the type is not a map type. imageId is the
     * item's feed id (photoID, panoID, webCamID), as the map sends it and the image URL takes it,
     * not its row id.
     */
    private String getTitle(final int type, final long imageId) {
        String title = "";
        if (TYPE_MAP_PHOTO == type) {
            for (Photo photo : Model.INSTANCE.getPhotosProxy().getAllPhotos()) {
                // The loop does not stop at a match, so the last matching photo's title wins. The
                // null check guards unboxing the id.
                if (photo.getPhotoID() != null && photo.getPhotoID() == imageId) {
                    title = photo.getTitle();
                }
            }
        } else if (TYPE_MAP_PANORAMA == type) {
            final PanoramasProxy proxy = Model.INSTANCE.getPanoramasProxy();
            for (String mapId : Model.INSTANCE.getProfileProxy().getAllExistedMapIds()) {
                for (Panorama panorama : proxy.getAllPanoramas(mapId)) {
                    if (panorama.getPanoramaID() != null && panorama.getPanoramaID() == imageId) {
                        title = panorama.getTitle();
                    }
                }
            }
        } else if (TYPE_MAP_CAMERA == type) {
            for (Camera camera : Model.INSTANCE.getCamerasProxy().getAllCameras()) {
                if (camera.getCameraID() != null && camera.getCameraID() == imageId) {
                    title = camera.getTitle();
                }
            }
        }
        return title;
    }

    private String geImage(final int type, final long imageId) {
        // The panorama URL takes an int, so intValue keeps only the low 32 bits of the id. Any
        // other type yields the empty string.
        return TYPE_MAP_PHOTO == type ? UrlFactory.getPhotoImage(imageId) :
                TYPE_MAP_PANORAMA == type ? UrlFactory.getPanoramaImage(Long.valueOf(imageId).intValue()) :
                        TYPE_MAP_CAMERA == type ? UrlFactory.getWebCamImage(imageId) :
                                "";
    }

    @Override
    public void onPagerItemClicked(final int position) {
        if (isToolBarVisible) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }
}
