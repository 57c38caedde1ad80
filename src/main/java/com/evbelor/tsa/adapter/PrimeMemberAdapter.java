/*
 * Shows a list of ModelPrimeMember in a RecyclerView. Non-null entries become member rows with
 * name, city, mobile number and date, and null entries become progress-bar rows. getItemViewType
 * chooses the type from nullness, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only member rows. The constructor keeps the caller's list reference, so
 * edits to it appear after the adapter is notified.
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
import com.evbelor.tsa.models.ModelPrimeMember;

import java.util.ArrayList;

public class PrimeMemberAdapter  extends RecyclerView.Adapter<PrimeMemberAdapter.MainViewHolder> {
    /**
     * Row type for a non-null entry.
     */
    private final int VIEW_ITEM = 1;
    /**
     * Row type for a null entry, shown as a progress bar.
     */
    private final int VIEW_PROG = 0;
    private Context mContext;
    private ArrayList<ModelPrimeMember> modelPrimeMembers;

    public PrimeMemberAdapter(Context mContext, ArrayList<ModelPrimeMember> modelPrimeMemberArrayList) {
        this.mContext = mContext;
        this.modelPrimeMembers = modelPrimeMemberArrayList;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Only member rows are bound; progress rows keep their layout unchanged.
        if (holder.getItemViewType() == VIEW_ITEM) {
            final ModelPrimeMember modelPrimeMember = this.modelPrimeMembers.get(position);
            ItemViewHeader mholder = (ItemViewHeader) holder;
           mholder.txtprimemembername.setText(modelPrimeMember.getMember_name());
           // City, number and date get fixed labels in front, for example "City - " followed by
           // the city name.
           mholder.txtcityname.setText("City - "+modelPrimeMember.getCity_name());
        mholder.txtcontactnumber.setText("No.-"+modelPrimeMember.getMobile_number());
        mholder.txtdate.setText("Date - "+modelPrimeMember.getDate());
        }
    }

    @Override
    public int getItemCount() {
        return modelPrimeMembers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry yields VIEW_PROG, so adding null to the list shows a progress row in that
        // place.
        return modelPrimeMembers.get(position) != null ? VIEW_ITEM : VIEW_PROG;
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
                vh = new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.item_prime_member, parent, false));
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
     * Holds the four text views of one member row, found once when the row is created.
     */
    public class ItemViewHeader extends MainViewHolder {
        public TextView txtprimemembername, txtcityname, txtcontactnumber,txtdate;

        public ItemViewHeader(View view) {
            super(view);
            this.txtprimemembername = (TextView) view.findViewById(R.id.txtprimemembername);
            this.txtcityname = (TextView) view.findViewById(R.id.txtcityname);
            this.txtcontactnumber = (TextView) view.findViewById(R.id.txtcontactnumber);
            this.txtdate = (TextView) view.findViewById(R.id.txtdate);
        }
    }
}
