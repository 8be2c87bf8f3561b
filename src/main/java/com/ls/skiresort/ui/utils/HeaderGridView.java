package com.ls.skiresort.ui.utils;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its cells. Each header takes a whole row: it sits in the
 * row's first cell, stretched to the grid's width, and the row's other cells stay empty. The grid
 * counts as empty (for its empty view) when the adapter has no items, whatever the headers.
 */
public class HeaderGridView extends GridView {

    private final List<View> mHeaders = new ArrayList<>();
    private HeaderAdapter mHeaderAdapter;
    private int mColumnsSeen = -1;
    /**
     * The count asked for (layout XML or code); no initializer, since GridView's constructor sets
     * it before this class's fields are initialized.
     */
    private int mRequestedColumns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderAdapter != null) {
            mHeaderAdapter.release();
        }
        mHeaderAdapter = adapter != null ? new HeaderAdapter(adapter) : null;
        super.setAdapter(mHeaderAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto_fit the column count is known only now; the header rows are laid out again
        // with it.
        int columns = getColumns();
        if (columns != mColumnsSeen) {
            mColumnsSeen = columns;
            if (mHeaderAdapter != null && !mHeaders.isEmpty()) {
                mHeaderAdapter.notifyChanged();
            }
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mRequestedColumns = numColumns;
    }

    /**
     * The laid out count once measured, else the requested one (1 for auto_fit).
     */
    private int getColumns() {
        int columns = getNumColumns();
        if (columns > 0) {
            return columns;
        }
        return mRequestedColumns > 0 ? mRequestedColumns : 1;
    }

    /**
     * Stretches a header over the grid's inner width.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * An empty cell as tall as the header (measured already, being left of it in the row).
     */
    private static class Placeholder extends View {
        private final View mHeader;

        Placeholder(Context context, View header) {
            super(context);
            mHeader = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    /**
     * Puts numColumns positions per header before the wrapped adapter's items: the header's
     * holder, then empty placeholders.
     */
    private class HeaderAdapter extends DataSetObserver implements ListAdapter {

        private final ListAdapter mAdapter;
        private final DataSetObservable mObservable = new DataSetObservable();

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(this);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(this);
        }

        void notifyChanged() {
            mObservable.notifyChanged();
        }

        @Override
        public void onChanged() {
            mObservable.notifyChanged();
        }

        @Override
        public void onInvalidated() {
            mObservable.notifyInvalidated();
        }

        private int getHeaderPositions() {
            return mHeaders.size() * getColumns();
        }

        @Override
        public int getCount() {
            return getHeaderPositions() + mAdapter.getCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public Object getItem(int position) {
            int headerPositions = getHeaderPositions();
            if (position < headerPositions) {
                return null;
            }
            return mAdapter.getItem(position - headerPositions);
        }

        @Override
        public long getItemId(int position) {
            int headerPositions = getHeaderPositions();
            if (position < headerPositions) {
                return -1;
            }
            return mAdapter.getItemId(position - headerPositions);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            int headerPositions = getHeaderPositions();
            if (position < headerPositions) {
                // Header rows are never recycled into item cells.
                return AdapterView.ITEM_VIEW_TYPE_IGNORE;
            }
            return mAdapter.getItemViewType(position - headerPositions);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerPositions = getHeaderPositions();
            if (position >= headerPositions) {
                return mAdapter.getView(position - headerPositions, convertView, parent);
            }
            int columns = getColumns();
            View header = mHeaders.get(position / columns);
            if (position % columns == 0) {
                FullWidthLayout holder = new FullWidthLayout(parent.getContext());
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                holder.addView(header);
                return holder;
            }
            // The row's other cells lie under the stretched header and show nothing. They take its
            // height, since the grid starts the next row below the row's last cell.
            View placeholder = new Placeholder(parent.getContext(), header);
            placeholder.setVisibility(View.INVISIBLE);
            return placeholder;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mHeaders.isEmpty() && mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int headerPositions = getHeaderPositions();
            if (position < headerPositions) {
                return false;
            }
            return mAdapter.isEnabled(position - headerPositions);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mObservable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObservable.unregisterObserver(observer);
        }
    }
}
