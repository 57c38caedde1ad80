/*
 * Shows a list of ModelOldOffer in a RecyclerView. Non-null entries become offer rows with title,
 * description, expiry date, coupon code and value, and null entries become progress-bar rows.
 * getItemViewType picks the type from nullness, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills only offer rows. The constructor stores the caller's list reference,
 * so edits to it show after the adapter is notified.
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
import com.evbelor.tsa.models.ModelOldOffer;

import java.util.ArrayList;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.MainViewHolder> {
    /**
     * Row type for a non-null entry.
     */
    private final int VIEW_ITEM = 1;
    /**
     * Row type for a null entry, shown as a progress bar.
     */
    private final int VIEW_PROG = 0;
    private Context mContext;
    private ArrayList<ModelOldOffer> modelOldOffers;

    public OfferAdapter(Context mContext, ArrayList<ModelOldOffer> modelOldOfferArrayList) {
        this.mContext = mContext;
        this.modelOldOffers = modelOldOfferArrayList;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Progress rows carry no data, so only offer rows are bound.
        if (holder.getItemViewType() == VIEW_ITEM) {
            final ModelOldOffer modelOldOffer = this.modelOldOffers.get(position);
            ItemViewHeader mholder = (ItemViewHeader) holder;
           // Each field gets a fixed label in front of it, for example "Offer Title " followed by
           // the title.
           mholder.txtoffername.setText("Offer Title " +modelOldOffer.getOffer_title());
          mholder.txtofferdescription.setText("Offer Desc. " +modelOldOffer.getOffer_description());
          mholder.txtofferdate.setText("Exp. Date " +modelOldOffer.getOffer_expiry_date());
          mholder.txtoffercoupon.setText("Coupon Code " +modelOldOffer.getOffer_coupan());
          // The value is shown with a percent sign, so a value of 10 reads "Coupon Value 10%".
          mholder.txtoffercouponvalue.setText("Coupon Value "+modelOldOffer.getOffer_value()+"%");
        }
    }

    @Override
    public int getItemCount() {
        return modelOldOffers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry yields VIEW_PROG, so adding null to the list shows a progress row in that
        // place.
        return modelOldOffers.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    /**
     * A view type other than the two constants returns null.
     */
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder vh;
        switch (viewType) {
            case VIEW_PROG:
                vh = new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false));
                break;
            case VIEW_ITEM:
                vh = new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.item_old_offer, parent, false));
                break;
            default:
                vh = null;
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

    /**
     * Holds the five text views of one offer row, found once when the row is created.
     */
    public class ItemViewHeader extends MainViewHolder {
        public TextView txtoffername, txtofferdescription, txtofferdate,txtoffercouponvalue,txtoffercoupon;
        public ItemViewHeader(View view) {
            super(view);
            this.txtoffername = (TextView) view.findViewById(R.id.txtoffername);
            this.txtofferdescription = (TextView) view.findViewById(R.id.txtofferdescription);
            this.txtofferdate = (TextView) view.findViewById(R.id.txtofferdate);
            this.txtoffercouponvalue = (TextView) view.findViewById(R.id.txtoffercouponvalue);
            this.txtoffercoupon = (TextView) view.findViewById(R.id.txtoffercoupon);
        }
    }
}
