/*
 * A ViewPager paired with a row of radio-button bullets that stay in sync: swiping to a page
 * checks the bullet with the same id, and checking a bullet scrolls the pager to that page.
 * setAdapter rebuilds the bullets to match the adapter's page count before handing the adapter to
 * the pager, then selects the first page.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ls.skiresort.R;

import junit.framework.Assert;

public class BulletGallery extends RelativeLayout implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private RadioGroup rgBulletHolder;
    private View.OnClickListener backClickListener;

    private Button btnBack;

    public BulletGallery(Context context) {
        super(context);
        initView(context);
    }

    public BulletGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BulletGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int position) {
        // Bullet ids equal page indices, as set in generateBullets, so the position can be checked
        // directly.
        rgBulletHolder.check(position);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The check(0) in setAdapter also arrives here and scrolls the pager to the first page.
        pager.setCurrentItem(checkedId, true);
    }

    private void initView(Context context) {
        // Inflated into this layout, which must then contain the pagerGallery pager and the
        // rgBulletHolder group looked up below.
        LayoutInflater.from(context).inflate(R.layout.bullet_gallery, this, true);

        pager = (ViewPager) findViewById(R.id.pagerGallery);
        pager.setOnPageChangeListener(this);

        rgBulletHolder = (RadioGroup) findViewById(R.id.rgBulletHolder);
        rgBulletHolder.setOnCheckedChangeListener(this);
    }

    public void setAdapter(PagerAdapter adapter) {
        // Uses the JUnit Assert, so a null adapter raises an AssertionFailedError rather than an
        // IllegalArgumentException.
        Assert.assertNotNull("PagerAdapter can not be null.", adapter);

        int count = adapter.getCount();

        // Bullets are generated before the adapter is set. Any bullets from an earlier call
        // are cleared first, so the group always matches the current adapter.
        rgBulletHolder.clearCheck();
        rgBulletHolder.removeAllViews();
        generateBullets(count);
        pager.setAdapter(adapter);

        if (count > 0) {
            rgBulletHolder.check(0);
        }
    }

    private void generateBullets(int count) {
        // A single page or none gets no bullets, so the group stays empty.
        if (count <= 1) {
            return;
        }

        for (int index = 0; index < count; index++) {
            RadioButton rb = new RadioButton(getContext());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) getResources().getDimension(R.dimen.bullet_diameter), RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) getResources().getDimension(R.dimen.bullet_padding), 0, (int) getResources().getDimension(R.dimen.bullet_padding), 0);
            rb.setMinimumWidth(0);
            rb.setCompoundDrawablePadding(0);
            rb.setLayoutParams(params);
            rb.setButtonDrawable(R.drawable.bullet_selector);
            // Ids run from 0 to count - 1 so that a checked id doubles as the page index.
            rb.setId(index);
            rgBulletHolder.addView(rb);
        }
    }

}
