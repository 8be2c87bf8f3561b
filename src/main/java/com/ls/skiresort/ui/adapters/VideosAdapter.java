/*
 * Shows a list of videos as rows, each with a thumbnail and a title strip tinted with the
 * profile's accent colour, and opens a video when its selector image is tapped. getView binds each
 * row through a ViewHolder kept in the view's tag. It also attaches a listener from
 * getOnClickListener, which chooses how to play the video from its service name. YouTube videos
 * open in the standalone player, or an error dialog appears when the YouTube service is
 * unavailable. Vimeo videos open in a browser, and resort-interactive videos open in
 * VideoPlayerActivity.
 */
package com.ls.skiresort.ui.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.ui.VideoPlayerActivity;
import com.ls.utils.DialogHelper;
import com.ls.utils.IntentHelper;
import com.ls.utils.YoutubeErrorDialog;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.util.List;

/**
 * The type Videos adapter.
 */
public class VideosAdapter extends BaseAdapter {

    /**
     * The constant YOUTUBE_REQUEST_CODE.
     */
    public static final int YOUTUBE_REQUEST_CODE = 1010;

    private List<Video> videoList;
    private LayoutInflater layoutInflater;
    /**
     * Used to build the YouTube intent and to host the error dialog, while the click handler takes
     * its Context from the tapped view.
     */
    private FragmentActivity mActivity;

    /**
     * Queried on every getView, so each row is tinted with the accent colour current at bind time.
     */
    private ProfileProxy profileProxy;

    public VideosAdapter(FragmentActivity activity, List<Video> list) {
        super();

        this.mActivity = activity;
        this.videoList = list;
        layoutInflater = activity.getLayoutInflater();
        this.profileProxy = Model.INSTANCE.getProfileProxy();
    }

    /**
     * Sets data.
     *
     * @param list the list
     */
    public void setData(List<Video> list) {
        // This only swaps the reference, so the caller must call notifyDataSetChanged for the list
        // to redraw.
        this.videoList = list;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no videos, the recycled view, which may be null, is returned unchanged.
        if (getCount() == 0)
            return convertView;

        ViewHolder holder;
        // A row is inflated only when no recycled view is given, and its child views are looked up
        // once and cached in the tag so that rebinding skips findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_videos,
                    null);
            holder = new ViewHolder();
            holder.imgPhoto = (VolleyImageView) convertView
                    .findViewById(R.id.imgPhoto);
            holder.txtBorderLine = (TextView) convertView
                    .findViewById(R.id.txtBorderLine);
            holder.imgSelector = (ImageView) convertView
                    .findViewById(R.id.imgSelector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Video video = videoList.get(position);
        holder.txtBorderLine.setText(video.getTitle());
        int color = profileProxy.getAscentColor();
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Keeps the accent colour's red, green and blue but sets alpha to 225 (255 - 30), whatever
        // alpha the colour had, so the strip is slightly translucent.
        holder.txtBorderLine.setBackgroundColor(Color.argb(255 - 30, red,
                green, blue));

        // A fresh listener is set on every bind, so a recycled row opens the video now at its
        // position, not the one it showed before.
        holder.imgSelector.setOnClickListener(getOnClickListener(video));
        // default_image_video is passed as the stub drawable for the thumbnail load.
        VolleyLoader.loadWithLoadingStub(holder.imgPhoto,
                video.getThumbnailUrl(), R.drawable.default_image_video);

        return convertView;
    }

    private View.OnClickListener getOnClickListener(final Video video) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();

                if (video == null) {
                    return;
                }

                // The service name is compared without regard to case, so "YouTube" also takes
                // this branch. A null service matches none of the branches, because
                // equalsIgnoreCase returns false for null, and the tap does nothing.
                if (video.getService() != null &&
                        "youtube".equalsIgnoreCase(video.getService())) {

                    YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context);
                    Profile profile = Model.INSTANCE.getProfileProxy().getProfile();
                    // Any result other than SUCCESS shows the error dialog instead of starting
                    // playback.
                    if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                                mActivity, profile.getGoogleApiKey(), video.getVideoID());
                        context.startActivity(intent);
                    } else {
                        final YoutubeErrorDialog dialog = YoutubeErrorDialog.newInstance(result,
                                YOUTUBE_REQUEST_CODE);
                        DialogHelper.showAllowStateLoss(mActivity, null, dialog);
                    }
                } else if ("vimeo".equalsIgnoreCase(video.getService())) {
                    try {
                        IntentHelper.openBrowser(context, video.getVideoUrl());
                    } catch (ActivityNotFoundException e) {
                        // no browser available; ignore the click
                    }
                } else if ("resort-interactive".equalsIgnoreCase(video.getService())) {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's context
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // VideoPlayerActivity must read the URL under this exact extra key, space
                    // included.
                    intent.putExtra("video URL", video.getVideoUrl());
                    context.startActivity(intent);
                }
            }
        };
    }

    /**
     * Holds the child views of one row, found once at inflation and reused on every rebind.
     */
    private static class ViewHolder {
        VolleyImageView imgPhoto;
        TextView txtBorderLine;
        ImageView imgSelector;
    }
}
