/*
 * Shows the user's challenges as an expandable list in uncompleted, upcoming and completed
 * sections, under a header with the Facebook user's avatar, name and sport type. A refresh runs a
 * GetChallengeTask, and when it finishes the list and header are rebuilt from ChallengesProxy and
 * the profile data. Tapping share on a challenge sends that challenge's image file from
 * ChallengesProxy through a system share intent. Two receivers keep the view current: a local
 * sport-type broadcast, registered in initView and removed in onDestroy, and a Wi-Fi state
 * receiver, registered in onStart and removed in onStop.
 */
package com.ls.skiresort.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ls.checkin.CheckInFacade;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.GetChallengeTask;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.requests.vo.SportType;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.ShareActivity;
import com.ls.skiresort.ui.adapters.ChallengesExpandAdapter;
import com.ls.skiresort.ui.adapters.items.ChallengesItem;
import com.ls.skiresort.ui.adapters.items.ChallengesTitleItem;
import com.ls.skiresort.ui.dialogs.DefaultSocialDialog;
import com.ls.skiresort.ui.dialogs.InstagramSocialDialog;
import com.ls.skiresort.ui.dialogs.SocialDialog;
import com.ls.skiresort.ui.utils.SwipeOnScrollListener;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.IntentUtils;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyCircleImageView;
import com.ls.volley.VolleyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChallengesFragment extends TabFragment {

    public static final String TAG = "com.ls.skiresort.ui.fragments.ChallengesFragment";

    /**
     * Wrapper added once as a list header; the real header view is added to it or removed from it
     * depending on whether a Facebook user exists.
     */
    private FrameLayout challengesHeaderHolder;
    private View challengesViewHeader;
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    /**
     * Running refresh task, kept so that sharing can cancel it; null when no load is running.
     */
    private GetChallengeTask mDataLoader;

    /**
     * Challenge picked by the last share tap; the share and social paths read its name to locate
     * the image file.
     */
    private ChallengeVO mShareChallenge;

    /**
     * Social chooser that is currently shown; null means none is open, which guards against
     * opening a second one.
     */
    private SocialDialog mSocialDialog = null;

    /**
     * Redraws only the sport type line when the local update-sport-type broadcast arrives.
     */
    private BroadcastReceiver mTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fillSportType();
        }
    };

    /**
     * Each choice first cancels any running load. Facebook and Twitter go to ShareActivity with
     * the image path, and Instagram opens with the image file directly. The dialog is dismissed
     * after any choice.
     */
    private SocialDialog.Interface mInterface = new SocialDialog.Interface() {
        @Override
        public void onChooseSocial(int social) {
            cancelDataLoading();

            if (social == SocialDialog.MENU_FACEBOOK) {
                startShareActivity(ShareActivity.TYPE_FACEBOOK);
            } else if (social == SocialDialog.MENU_TWITTER) {
                startShareActivity(ShareActivity.TYPE_TWITTER);
            } else if (social == SocialDialog.MENU_INSTAGRAM) {
                File viewPNG = ChallengesProxy.createImageFile(getActivity().getBaseContext(), mShareChallenge.getName());
                IntentUtils.openInstagram(getActivity(), viewPNG);
            }
            hideDialog();
        }

        @Override
        public void onHandleDialogCancel() {
            hideDialog();
        }
    };

    public static ChallengesFragment getInstance() {
        return new ChallengesFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initTypeReceiver in initView.
        removeTypeReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // Registered in onStart and unregistered in onStop, so Wi-Fi changes are handled only
            // while the fragment is started.
            IntentFilter filter = new IntentFilter("android.net.wifi.STATE_CHANGE");
            getActivity().registerReceiver(mWifiReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mWifiReceiver);
        }
    }

    @Override
    public String onCreateTabTitle(Context context) {
        return context.getString(R.string.CHALLENGES);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_challenges, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        challengesHeaderHolder = new FrameLayout(getActivity());
        challengesViewHeader = inflater.inflate(R.layout.incl_chall_header, null);
        AbsListView challengeList = (AbsListView) getView().findViewById(R.id.pullRefreshExpandableListChallenges);
        setEmptyView(challengeList);
        initChallengesView();
        initTypeReceiver();
    }

    @Override
    public void onTabOpen() {
        if (!needToRefresh()) {
            return;
        }

        // Both needToRefresh and the challenges-screen setting must allow it before anything
        // loads.
        if (PullSettings.needRefreshChallengesScreen()) {
            if (!NetworkHelper.isOnline(getActivity()))
                showNoInternetMessage();
            else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        // Automatic refreshes set the challenges-screen setting to true; manual pulls leave it
        // unchanged.
        if (!isManualRefresh()) {
            PullSettings.setChallengesScreen(true);
        }

        mDataLoader = new GetChallengeTask() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The task can finish after the fragment has detached, so the view is updated only
                // while an activity is attached.
                if (getActivity() != null) {
                    hideSwipeProgress();
                    updateView();
                }
            }
        };
        mDataLoader.execute();
    }

    private void initChallengesView() {
        fillChallengeHeader();
        final ExpandableListView challengesListView = (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListChallenges);

        // Forwards list scrolling to the swipe listener so that pull-to-refresh works with the
        // scroll position.
        challengesListView.setOnScrollListener(new SwipeOnScrollListener(getSwipeRefresher().getRefreshLayout()));
        final ChallengesExpandAdapter adapter = new ChallengesExpandAdapter(getView().getContext(), getChallenges());

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view's tag holds the group index to collapse.
                int index = (int) view.getTag();
                challengesListView.collapseGroup(index);
            }
        });

        adapter.setOnShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareChallenge = (ChallengeVO) v.getTag();
                showShareDialog();
            }
        });

        // Adds the header holder only while the list has at most one header, so repeated setup
        // does not stack copies.
        if (challengesListView.getHeaderViewsCount() <= 1) {
            challengesListView.addHeaderView(challengesHeaderHolder);
        }

        challengesListView.setAdapter(adapter);

        challengesListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                // When the last group opens, selecting its first child scrolls the new rows into
                // view.
                if (groupPosition == adapter.getGroupCount() - 1) {
                    challengesListView.setSelectedChild(groupPosition, 0, false);
                }
            }
        });

        challengesListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true for an expanded group consumes the click, so tapping the group
                // row never collapses it; only the adapter's click listener collapses groups.
                if (!parent.isGroupExpanded(groupPosition)) {

                    return false;
                }

                return true;
            }

        });
    }

    /**
     * Stops any running load, then hands the challenge image to whichever app the user picks for
     * ACTION_SEND.
     */
    private void showShareDialog() {
        cancelDataLoading();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, getFileURI());
        share.setType("image/jpeg");
        startActivity(share);
    }

    private Uri getFileURI(){
        File viewPNG = ChallengesProxy.createImageFile(getActivity().getBaseContext(), mShareChallenge.getName());

        // From API 24 on, file URIs passed to other apps are rejected, so a FileProvider content
        // URI is used; older versions take a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(getActivity(), "com.appstem.mammoth.fileprovider", viewPNG);
        }else{
            return Uri.fromFile(viewPNG);
        }
    }

    void updateView() {
        updateChallengesList();
        fillChallengeHeader();

    }

    private void updateChallengesList() {
        ExpandableListView challengesListView = (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListChallenges);
        ChallengesExpandAdapter adapter = (ChallengesExpandAdapter) challengesListView.getExpandableListAdapter();
        // Before the adapter is set the list is left alone; after that the adapter's data is
        // replaced.
        if (adapter != null)
            adapter.setList(getChallenges());

    }

    private void fillChallengeHeader() {
        ProfileDataVO profileData = CheckInFacade.INSTANCE.getProfileData();
        fillSportType();
        // With a Facebook user, the header is filled and added to the holder once; without one, it
        // is taken out of the holder.
        if (!Model.INSTANCE.getFacebookProxy().isUserEmpty()) {
            PeopleVO people = profileData.getCurrentUser();
            VolleyCircleImageView avatarView = (VolleyCircleImageView) challengesViewHeader.findViewById(R.id.imgAvatar);
            VolleyLoader.load(avatarView, people.getAvatarUrl(), false);
            String userName = people.getFullUserName();
            ((TextView) challengesViewHeader.findViewById(R.id.txtName)).setText(userName);
            if (challengesHeaderHolder.getChildCount() == 0) {
                challengesHeaderHolder.addView(challengesViewHeader);
            }
        } else if (challengesHeaderHolder.getChildCount() > 0) {
            challengesHeaderHolder.removeView(challengesViewHeader);
        }
    }

    private void fillSportType() {
        TextView txtType = (TextView) challengesViewHeader.findViewById(R.id.txtType);
        // Sport type 0 is used when no Facebook user is present; otherwise the type comes from
        // that user's profile.
        int type = 0;
        FacebookProxy facebook = Model.INSTANCE.getFacebookProxy();
        if (!facebook.isUserEmpty()) {
            long fbId = facebook.getFacebookUser().getId();
            type = profileProxy.getUser(fbId).getSportTypeId();
        }
        SportType sport = SportType.getType(type);
        txtType.setText(sport.getName());
    }

    /**
     * Builds a flat list in which each non-empty section starts with a title item showing its
     * count, followed by its challenges. Example: 3 uncompleted, 0 upcoming and 2 completed give a
     * title, 3 challenges, a title and 2 challenges, 7 entries in all, with the first title's
     * subtitle reading "3 " plus the uncompleted string. Empty sections add nothing, and the
     * method needs an attached activity for the strings.
     */
    public List<ChallengesItem> getChallenges() {
        FragmentActivity activity = getActivity();
        List<ChallengesItem> challenges = new ArrayList<>();

        List<ChallengeVO> uncompleted = ChallengesProxy.getUncompletedChallenges();
        int numberUncompleted = uncompleted.size();
        List<ChallengeVO> upcoming = ChallengesProxy.getUpcomingChallenges();
        int numberUpcoming = upcoming.size();
        List<ChallengeVO> completed = ChallengesProxy.getCompletedChallenges();
        int numberCompleted = completed.size();

        if (uncompleted.size() > 0) {
            challenges.add(new ChallengesTitleItem(
                    activity.getString(R.string.CHALLENGES),
                    numberUncompleted + " " + activity.getString(R.string.UNCOMPLETED)));
            challenges.addAll(uncompleted);
        }

        if (numberUpcoming > 0) {
            challenges.add(new ChallengesTitleItem(
                    activity.getString(R.string.UPCOMING_CHALLENGES),
                    numberUpcoming + " " + activity.getString(R.string.UPCOMING)));
            challenges.addAll(upcoming);
        }

        if (numberCompleted > 0) {
            challenges.add(new ChallengesTitleItem(
                    activity.getString(R.string.COMPLETED_CHALLENGES),
                    numberCompleted + " " + activity.getString(R.string.COMPLETED)));
            challenges.addAll(completed);
        }

        return challenges;
    }

    public void initTypeReceiver() {
        IntentFilter typeFilter = new IntentFilter(Extras.ACTION_UPDATE_SPORT_TYPE.value());
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mTypeReceiver, typeFilter);
    }

    public void removeTypeReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTypeReceiver);
    }

    /**
     * When the Wi-Fi broadcast reports a connected network, the list is reloaded from
     * ChallengesProxy; it does not start a network refresh.
     */
    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if (parcelableExtra != null) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                boolean isConnected = networkInfo.isConnected();
                if (isConnected) {
                    updateChallengesList();
                }
            }
        }
    };


    /**
     * Returns at once if a chooser is already open. Otherwise it picks the Instagram variant when
     * that app is installed and the default one when it is not, then wires it to mInterface.
     */
    private void showChooseSocialDialog() {
        if (mSocialDialog != null) {
            return;
        }

        if (IntentUtils.isInstagramInstalled(getActivity().getBaseContext())) {
            mSocialDialog = InstagramSocialDialog.newInstance();
        } else {
            mSocialDialog = DefaultSocialDialog.newInstance();
        }

        mSocialDialog.setInterface(mInterface);
        mSocialDialog.show(getActivity().getSupportFragmentManager(), "choose_social_dialog");
    }

    /**
     * The image path is passed as a string, and ShareActivity picks the network from the given
     * type.
     */
    private void startShareActivity(int type) {
        File viewPNG = ChallengesProxy.createImageFile(getActivity().getBaseContext(), mShareChallenge.getName());
        ShareActivity.startActivity(getActivity(), type, viewPNG.getAbsolutePath());
    }

    /**
     * Clears the field after dismissing so that showChooseSocialDialog can open a new chooser.
     */
    private void hideDialog() {
        mSocialDialog.dismiss();
        mSocialDialog = null;
    }

    /**
     * Hides the spinner only when a load was actually cancelled.
     */
    private void cancelDataLoading() {
        if (mDataLoader != null) {
            mDataLoader.cancel(true);
            mDataLoader = null;
            hideSwipeProgress();
        }
    }
}
