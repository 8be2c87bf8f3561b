/*
 * Records in one static field, shared by every subclass, the class of whichever activity resumed
 * most recently. getLastOpenActivity returns it, or null before any such activity has resumed.
 */
package com.ls.skiresort.ui;

import androidx.appcompat.app.AppCompatActivity;

public class RawActivity extends AppCompatActivity {

    private static Class<?> mLastOpenActivity;

    @Override
    protected void onResume() {
        super.onResume();
        mLastOpenActivity = getClass();
    }

    public static Class<?> getLastOpenActivity(){
        return mLastOpenActivity;
    }

}
