/*
 * Adds and dismisses dialog fragments with state-loss-tolerant commits, so calls after the
 * activity has saved its state do not throw; both methods do nothing for a null or finishing
 * activity.
 */
package com.ls.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class DialogHelper {

  public static void showAllowStateLoss(FragmentActivity activity, String tag, DialogFragment dialog) {
    if (activity != null && !activity.isFinishing()) {
      FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      // Adding through a transaction, rather than calling show(), lets the commit allow state
      // loss.
      transaction.add(dialog, tag);
      transaction.commitAllowingStateLoss();
    }
  }

  public static void dismissAllowStateLoss(FragmentActivity activity, DialogFragment dialog) {
    if (activity != null && !activity.isFinishing()) {
      dialog.dismissAllowingStateLoss();
    }
  }

}
