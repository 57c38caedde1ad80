/*
 * Binds a list of ModelRateReview entries to a RecyclerView, showing each non-null entry as a row
 * with reviewer name, message and rating, and each null entry as a progress row. getItemViewType
 * picks the row kind from whether the entry is null, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills only item rows. The constructor stores the caller's list
 * reference, so later changes to that list appear after a notify call.
 */
package com.evbelor.tsa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbelor.tsa.R;
import com.evbelor.tsa.models.ModelRateReview;

import java.util.ArrayList;

public class ReviewRateAdapter extends RecyclerView.Adapter<ReviewRateAdapter.MainViewHolder> {
    /**
     * Row type codes: getItemViewType returns them and onCreateViewHolder switches on them to
     * choose a layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext;


    private ArrayList<ModelRateReview> modelRateReviews;


    public ReviewRateAdapter(Context context, ArrayList<ModelRateReview> modelRateReviews) {
        this.mContext = context;
        this.modelRateReviews = modelRateReviews;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // The holder's type decides binding: progress rows come from null entries and have nothing
        // to read, so only VIEW_ITEM holders touch the model.
        int viewType = holder.getItemViewType();
        if (viewType == VIEW_ITEM) {
            ModelRateReview rateReview = modelRateReviews.get(position);
            // This cast holds because onCreateViewHolder builds an ItemViewHeader for every
            // VIEW_ITEM.
            ItemViewHeader mholder = (ItemViewHeader) holder;
            mholder.txtreviewrname.setText(rateReview.getUser_name());
            mholder.txtreview.setText(rateReview.getMessage());
            mholder.txtrate.setText(rateReview.getReview());
        }
    }

    @Override
    public int getItemCount() {
        // Null entries are counted too, so each progress row takes its own position.
        return modelRateReviews.size();
    }

    /**
     * The following method decides the type of ViewHolder to display in the RecyclerView
     */
    @Override
    public int getItemViewType(int position) {
        // For example, entries [r1, r2, null] give types 1, 1, 0, so the third row shows the
        // progress layout.
        return modelRateReviews.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh stays null only for a type other than the two codes, and getItemViewType never
        // returns another value.
        MainViewHolder vh = null;
        switch (viewType) {
            case VIEW_PROG:
                vh = new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false));
                break;
            case VIEW_ITEM:
                vh = new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.item_review_rate, parent, false));
                break;
        }
        return vh;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View v) {
            super(v);
        }
    }

    public class ProgressViewHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    public class ItemViewHeader extends MainViewHolder {
        /**
         * The three views are looked up once here, so binding only sets their text.
         */
        public TextView txtreviewrname, txtreview, txtrate;

        public ItemViewHeader(View view) {
            super(view);
            txtreviewrname = (TextView) view.findViewById(R.id.txtreviewrname);
            txtreview = (TextView) view.findViewById(R.id.txtreview);
            txtrate = (TextView) view.findViewById(R.id.txtrate);
        }
    }

}
