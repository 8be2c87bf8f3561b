/*
 * Static access point for stored challenges. Each database method looks up the facade registered
 * under the DAO's database name, opens it, makes one DAO call and closes it in a finally block.
 * The two save methods also wrap their work in a transaction. A process-wide in-memory buffer
 * holds challenges: getPendingChallenges fills it from pending rows, setPendingChallenges writes
 * pending flags for what it holds, and the clear methods flush it. Shared preferences keep a
 * last-modified string, and the share helpers render a layout into a cached JPEG.
 */
package com.ls.requests.challenge;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.utils.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChallengesProxy {

    public static final String PREFS_NAME = ChallengesProxy.class.getName();
    /**
     * Static, so every caller in the process shares one buffer, and its contents are lost when the
     * process ends.
     */
    private static ChallengesBuffer challengesBuffer = new ChallengesBuffer();

    /**
     * Built when the class loads, so App.getContext() must already return a context before any
     * member of this class is first touched.
     */
    private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    public static List<ChallengeVO> getAllActiveChallenges() {

        List<ChallengeVO> result = new ArrayList<ChallengeVO>();
        ChallengesDao dao = new ChallengesDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        // The finally closes the database even when open or the query throws. The exception still
        // propagates, so the initial empty list is never handed back after a failure.
        try {
            db.open();
            result = dao.getActiveChallenges();
        } finally {
            db.close();
        }

        return result;
    }

    public static List<ChallengeVO> getUncompletedChallenges() {

        List<ChallengeVO> result = new ArrayList<ChallengeVO>();
        ChallengesDao dao = new ChallengesDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            result = dao.getUncompletedChallenges();
        } finally {
            db.close();
        }

        return result;
    }



    public static List<ChallengeVO> getUpcomingChallenges() {

        List<ChallengeVO> result = new ArrayList<ChallengeVO>();
        ChallengesDao dao = new ChallengesDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            result = dao.getUpcomingChallenges();
        } finally {
            db.close();
        }

        return result;
    }

    public static String getChallengesLastModified() {

        // Returns null until setChallengesLastModified has stored a value.
        final String lastModified = prefs.getString("challenge", null);

        return lastModified;
    }

    public static void setChallengesLastModified(final String lastModified) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("challenge", lastModified);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    public static List<ChallengeVO> getAllChallenges() {

        List<ChallengeVO> result = new ArrayList<ChallengeVO>();
        ChallengesDao dao = new ChallengesDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            result = dao.getAll();
        } finally {
            db.close();
        }

        return result;
    }

    public static List<ChallengeVO> getBufferedChallenges() {

        return challengesBuffer.getChallenges();
    }

    public static void clearBufferedChallenges() {

        challengesBuffer.flush();
    }

    public static void clearBufferedChallenges(List<ChallengeVO> sent) {

        challengesBuffer.flush(sent);
    }

    /**
     * Marks each buffered challenge pending and saves it in its own transaction. The buffer itself
     * is left intact.
     */
    public static void setPendingChallenges() {

        List<ChallengeVO> challenges = challengesBuffer.getChallenges();
        for (ChallengeVO challenge : challenges) {
            challenge.setPending(true);
            save(challenge);
        }
    }

    /**
     * Sets both the completed and the active flag. Nothing is written when getChallenge yields
     * null for the id.
     */
    public static void setCompletedChallenges(final long id) {

        ChallengeVO challenge = getChallenge(id);
        if (challenge != null) {
            challenge.setCompleted(true);
            challenge.setIsActive(true);
            save(challenge);
        }
    }

    public static List<ChallengeVO> getPendingChallenges() {

        List<ChallengeVO> result = new ArrayList<ChallengeVO>();
        ChallengesDao dao = new ChallengesDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            result = dao.getPendingChallenges();
            // The pending rows just read are added to the buffer, skipping those it already
            // holds, so completions buffered for upload stay and none is buffered twice.
            challengesBuffer.fill(result);
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * A single update resets completed to 0 on every row where it is 1, without a transaction.
     */
    public static void clearCompletedChallenges() {

        ChallengesDao dao = new ChallengesDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        ContentValues values = new ContentValues();
        values.put("completed", 0);

        try {
            db.open();
            db.update(dao.getTableName(), "completed=1", values);
        } finally {
            db.close();
        }
    }

    public static List<ChallengeVO> getCompletedChallenges() {

        List<ChallengeVO> result = new ArrayList<ChallengeVO>();
        ChallengesDao dao = new ChallengesDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            result = dao.getCompletedChallenges();
        } finally {
            db.close();
        }

        return result;
    }

    public static int getCompletedCount() {

        ChallengesDao dao = new ChallengesDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            // The count is computed before the finally closes the database, so the value returned
            // is unaffected by the close.
            return dao.getCompletedChallengesCount();
        } finally {
            db.close();
        }
    }

    public static ChallengeVO getChallenge(final long id) {

        ChallengesDao dao = new ChallengesDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            return dao.getChallenges(id);
        } finally {
            db.close();
        }
    }

    /**
     * setTransactionSuccesfull is reached only when saveOrUpdate returns normally. endTransactions
     * and close run in the finally block either way.
     */
    public static void save(final ChallengeVO challenge) {

        ChallengesDao dao = new ChallengesDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());

        try {
            db.open();
            db.beginTransactions();
            dao.saveOrUpdate(challenge);
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public static void saveToBuffer(final ChallengeVO challenge) {

        challengesBuffer.addChallenge(challenge);
    }

    /**
     * Clearing uncompleted rows and updating each challenge happen in one transaction, so the
     * clear and the updates are ended together. An empty list only performs the clear.
     */
    public static void save(final List<ChallengeVO> challenges) {

        ChallengesDao dao = new ChallengesDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            db.open();
            db.beginTransactions();
            dao.clearAllUncompletedChallenges();
            for (ChallengeVO challenge : challenges) {
                dao.update(challenge);
            }
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public static String createCompletedChallengeTitle(Context context, String challengeName) {

        // The resource string is formatted with the challenge name first and the app name second.
        // The result is uppercased in the default locale.
        return String.format(context.getString(R.string.I_just_completed), challengeName, context.getString(R.string.app_name)).toUpperCase();
    }

    /**
     * The file name is fixed, so each call overwrites the image written by the previous call.
     */
    public static File createImageFile(final Context ctx, final String challengeName) {

        final View view = createImageView(ctx, challengeName);
        final Bitmap image = ImageHelper.loadBitmapFromView(view, 1024 * 1024 * 1024, 0);

        final File dir = ImageHelper.createCacheDir(ctx, "");

        final File completedChallengeImg = new File(dir, "completed_challenge.jpg");
        ImageHelper.saveImageAsJpg(image, completedChallengeImg.getAbsolutePath());

        return completedChallengeImg;
    }

    /**
     * Inflates with no parent, fills the share message, then returns the child with id layoutImage
     * rather than the root, so only that subtree is rendered.
     */
    private static View createImageView(final Context ctx, final String challengeName) {

        final LayoutInflater gInflater = LayoutInflater.from(ctx);
        View layoutImage = gInflater.inflate(R.layout.view_share_challenge_image, null);

        TextView txtMessage = ((TextView) layoutImage.findViewById(R.id.txtShareMessage));
        txtMessage.setText(createCompletedChallengeTitle(ctx, challengeName));

        layoutImage = layoutImage.findViewById(R.id.layoutImage);

        return layoutImage;
    }

    /**
     * Callback receiving a completed challenge's id as a string along with its display name.
     */
    public interface OnCompletedListener {

        void onChallengeCompleted(String id, String displayName);
    }
}
