/*
 * Base dialog fragment for choosing a social network, sharing the dialog_share_view layout with a
 * title, a divider in the accent colour and a list. Subclasses decide which networks appear by
 * implementing getSocials, which onActivityCreated calls once to build the SocialDialogAdapter. A
 * click passes the adapter's row id to the listener set through setInterface. A cancel, including
 * a touch outside, reaches onHandleDialogCancel; without a listener both are dropped.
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

import java.util.List;

public abstract class SocialDialog extends DialogFragment {

    public static final String TAG = "choose_social_dialog";

    /**
     * Ids that subclasses give their SocialItem entries; they start at 1, unlike the share
     * dialog's values, which start at 0.
     */
    public static final int MENU_FACEBOOK = 1;
    public static final int MENU_TWITTER = 2;
    public static final int MENU_INSTAGRAM = 3;
    public static final int MENU_EMAIL = 4;

    /**
     * Not kept in the saved state, so after the fragment is re-created it must be set again.
     */
    private Interface mInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_view, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView txtTitle = (TextView) getView().findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.choose_social);

        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        getView().findViewById(R.id.viewDivider).setBackgroundColor(profileProxy.getAscentColor());

        Context context = getActivity().getBaseContext();
        ListView listView = (ListView) getView().findViewById(R.id.listView);

        SocialDialogAdapter adapter = new SocialDialogAdapter(context, getSocials(context));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mInterface != null) {
                    // Unlike ShareTraceDialog, this passes the id the adapter reports for the row,
                    // cast to int, rather than the position; what that id holds depends on
                    // SocialDialogAdapter.
                    mInterface.onChooseSocial((int) id);
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mInterface != null) {
            mInterface.onHandleDialogCancel();
        }
    }

    public void setInterface(Interface mInterface) {
        this.mInterface = mInterface;
    }

    public interface Interface {
        void onChooseSocial(int menuId);

        void onHandleDialogCancel();
    }

    /**
     * Called with the activity's base context during onActivityCreated; the order of the returned
     * list is the display order.
     */
    public abstract List<SocialItem> getSocials(Context context);
}
