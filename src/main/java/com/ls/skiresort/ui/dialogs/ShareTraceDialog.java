/*
 * Shows a dialog fragment listing two share choices, a track image and a GPS track, in the shared
 * dialog_share_view layout. onCreateView inflates the view, and onActivityCreated then fills it
 * with a title, a divider in the profile's accent colour from Model and a SocialDialogAdapter over
 * the two items. Row clicks and cancellation go to the listener given through setInterface; with
 * no listener both are ignored.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.SocialDialogAdapter;
import com.ls.skiresort.ui.adapters.items.SocialItem;

import java.util.ArrayList;
import java.util.List;

public class ShareTraceDialog extends DialogFragment {

    public static final String TAG = "share_trace_dialog";

    /**
     * These values double as list positions: getItems adds the image item first and the GPS item
     * second, so the position handed to onChooseItem equals these constants.
     */
    public static final int SHARE_TRACK_IMAGE = 0;
    public static final int SHARE_GPS_TRACK = 1;

    /**
     * Held only in this field and not saved in the instance state, so a re-created fragment
     * reports nothing until setInterface is called again.
     */
    private Interface mInterface;

    public static final ShareTraceDialog newInstance(){
        return new ShareTraceDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView txtTitle = (TextView) getView().findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.share_trace);

        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        getView().findViewById(R.id.viewDivider).setBackgroundColor(profileProxy.getAscentColor());

        Context context = getActivity().getBaseContext();
        ListView listView = (ListView) getView().findViewById(R.id.listView);

        SocialDialogAdapter adapter = new SocialDialogAdapter(context, getItems());
        listView.setAdapter(adapter);

        // Reports the row position, not the item id; position 1 means SHARE_GPS_TRACK.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mInterface != null) {
                    mInterface.onChooseItem(position);
                }
            }
        });
    }

    private List<SocialItem> getItems() {
        List<SocialItem> items = new ArrayList<>();

        items.add(new SocialItem(SHARE_TRACK_IMAGE, R.string.track_image));
        items.add(new SocialItem(SHARE_GPS_TRACK, R.string.gps_track));

        return items;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mInterface != null) {
            mInterface.onHandleDialogCancel();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside cancels the dialog, which runs onCancel and so reaches
        // onHandleDialogCancel.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void setInterface(Interface mInterface) {
        this.mInterface = mInterface;
    }

    public interface Interface {
        void onChooseItem(int item);

        void onHandleDialogCancel();
    }
}
