/*
 * Shows a list of ModelGetServices in a RecyclerView. Non-null entries become service rows with
 * image, name, sex and price, and null entries become progress-bar rows. getItemViewType picks the
 * row type from nullness, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills only service rows. The list reference from the constructor is stored as is, so the
 * caller's later edits show up once the adapter is notified.
 */
package com.evbelor.tsa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evbelor.tsa.R;
import com.evbelor.tsa.models.ModelGetServices;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.MainViewHolder> {
    /**
     * Row type for a non-null entry.
     */
    private final int VIEW_ITEM = 1;
    /**
     * Row type for a null entry, shown as a progress bar.
     */
    private final int VIEW_PROG = 0;
    private Context mContext;
    private ArrayList<ModelGetServices> modelGetServices;

    public DiscoverAdapter(Context mContext, ArrayList<ModelGetServices> modelGetServicesArrayList) {
        this.mContext = mContext;
        this.modelGetServices = modelGetServicesArrayList;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Progress rows need no binding, so only service rows are filled.
        if (holder.getItemViewType() == VIEW_ITEM) {
            final ModelGetServices modelGetService = modelGetServices.get(position);
            ItemViewHeader mholder = (ItemViewHeader) holder;
            // Picasso loads the service image asynchronously, showing the launcher icon while
            // loading and when the load fails.
            Picasso.with(mContext)
                    .load(modelGetService.getService_img())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(mholder.imgsalonservice);
            mholder.txtservicename.setText(modelGetService.getService_name());
            mholder.txtservicetype.setText(modelGetService.getSex());
            mholder.txtprize.setText("\u20B9" + modelGetService.getService_price());
        }
    }

    @Override
    public int getItemCount() {
        return modelGetServices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry yields VIEW_PROG; adding null to the end of the list shows a progress row
        // in that place.
        return modelGetServices.get(position) != null ? VIEW_ITEM : VIEW_PROG;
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
                vh = new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.item_services_list, parent, false));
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

    public class ItemViewHeader extends MainViewHolder {
        public TextView txtservicename, txtservicetype, txtprize;
        CircleImageView imgsalonservice;
        ImageView imgedit, imgDelete;

        public ItemViewHeader(View view) {
            super(view);
            this.txtservicename = (TextView) view.findViewById(R.id.txtservicename);
            this.txtservicetype = (TextView) view.findViewById(R.id.txtservicetype);
            this.txtprize = (TextView) view.findViewById(R.id.txtprize);
            imgsalonservice = (CircleImageView) view.findViewById(R.id.imgsalonservice);
            imgedit = (ImageView) view.findViewById(R.id.imgedit);
            imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
            // The edit and delete icons in the item layout are hidden, so rows in this list only
            // display data.
            imgedit.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);
        }
    }
}
