/*
 * Shows one panorama image in a horizontally scrolling row, chosen by the "id data" extra, with a
 * loading dialog while it downloads. Each onResume finds or creates the progress dialog and starts
 * the load. The dialog is dismissed when the image arrives, and cancelling it finishes the
 * activity. A timed analytics event spans onStart to onStop.
 */
package com.ls.skiresort.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.model.http.UrlFactory;
import com.ls.skiresort.ui.dialogs.ProgressBarDialog;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

public class PanoramasActivity extends ParentActivity implements ProgressBarDialog.Interface {
	private static final String FLURRY_TAG = "User is watching panoramas";

    private VolleyImageView image;
	private LinearLayout innerLayout;
    private HorizontalScrollView scroll;
    private ProgressBarDialog mProgressBarDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	initView();
    }
    
    @Override
    public void onDestroy() {
        // Recycles the shown bitmap and clears the view so its pixel memory can be freed along
        // with the screen.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        if (bitmap != null) {
            ((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
        }
        image.setImageBitmap(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        initProgressDialog();
		// Defaults to 0 when the extra is absent. The panorama is looked up and loaded again on
		// every resume.
		long data = getIntent().getLongExtra("id data", 0l);
        displayPano(data);
    }

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.logEvent(FLURRY_TAG, true);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent(FLURRY_TAG);
	}

	/**
	 * Called by ProgressBarDialog when the user cancels it.
	 */
	@Override
    public void onHandleDialogCancel() {
        dismissDialog();
        finish();
    }

    @SuppressWarnings("deprecation")
	private void initView() {
    	// Views are built in code: scroll view, then a horizontal row, then the image, so a wide
    	// image can be scrolled sideways.
    	scroll = new HorizontalScrollView(this);
    	
		image = new VolleyImageView(this);
    	image.setBackgroundColor(Color.RED);
    	image.setPadding(0, 0, 0, 0);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		innerLayout = new LinearLayout(this);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);
		innerLayout.addView(image);
		scroll.addView(innerLayout);

		setContentView(scroll);
    }
	
    private void displayPano(Long data) {
        PanoramasProxy proxy = Model.INSTANCE.getPanoramasProxy();
        Panorama panorama = proxy.getPanorama(data);
        // The URL is built from the panorama's own feed id, not from the extra.
        final String url = UrlFactory.getPanoramaImage(panorama.getPanoramaID());
        // The loading dialog goes once the image shows; a failed load keeps it, and cancelling
        // it leaves the screen.
        VolleyLoader.loadWithCallback(image, url, new VolleyImageView.ResponseObserver() {
            @Override
            public void onError(VolleyImageView imageView) {
            }

            @Override
            public void onSuccess(VolleyImageView imageView) {
                dismissDialog();
            }
        }, false);
    }
    
    private void initProgressDialog() {
    	// Looks the dialog up by tag first, so one the fragment manager restored after recreation
    	// is reused instead of a second being shown.
    	if (mProgressBarDialog == null) {
            mProgressBarDialog = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag("progress_dialog");
        }
    	if (mProgressBarDialog == null) {
            mProgressBarDialog = ProgressBarDialog.newInstance(getString(R.string.loading));
            mProgressBarDialog.show(getSupportFragmentManager(), "progress_dialog");
        }
    }
    
    private void dismissDialog() {
        // Setting the field to null makes repeated calls do nothing, for example success followed
        // by cancel. It also makes the next onResume create a fresh dialog.
        if (mProgressBarDialog != null) {
        	mProgressBarDialog.dismiss();
        	mProgressBarDialog = null;
        }
    }
}
