/*
 * Shows the notifications saved in the local database as a vertical list, or an empty-state layout
 * when there are none. onCreateView inflates the layout and passes it to controlInitialization.
 * That method reads every notification through DatabaseHandler into notificationList and gives
 * that same list object to the inner adapter. The adapter turns each entry into a row: a non-null
 * entry gets a title-and-description row and a null entry gets a progress row. Data loads each
 * time the view is created, and nothing here reloads it afterwards.
 */
package com.evbelor.tsa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbelor.tsa.R;
import com.evbelor.tsa.database.DatabaseHandler;
import com.evbelor.tsa.models.ModelNotification;

import java.util.ArrayList;

/**
 * Fragment listing the notifications stored in the local database.
 */
public class NotificationFragment extends Fragment implements View.OnClickListener {
    /**
     * Empty-state layout; controlInitialization shows it when the database holds no notifications
     * and hides it otherwise.
     */
    RelativeLayout relnonotification;
    /**
     * The fragment argument representing the section type for a
     * fragment.
     */
    private static final String ARG_SECTION_TYPE = "section_type";
    private ProgressDialog pDialog;
    private RecyclerView recyclerView;
    private YourOrderAdapter yourOrderAdapter;
    /**
     * The adapter keeps this exact list instance, so whatever it holds when the RecyclerView lays
     * out is what appears on screen.
     */
    private ArrayList<ModelNotification> notificationList = new ArrayList<>();
    private DatabaseHandler databaseHandler;

    public NotificationFragment() {
    }

    /**
     * Puts sectionType in the arguments bundle under ARG_SECTION_TYPE. The framework keeps the
     * arguments when it re-creates the fragment, which a constructor argument would not survive.
     */
    public static NotificationFragment newInstance(String sectionType) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_TYPE, sectionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; attaching it here as well would give the view a parent twice.
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        controlInitialization(rootView);
        return rootView;
    }

    /**
     * Needs the inflated rootView, since every view lookup goes through it. It also builds a new
     * DatabaseHandler and a new adapter on each call.
     */
    private void controlInitialization(View rootView) {
        relnonotification= (RelativeLayout)rootView.findViewById(R.id.relnonotification);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        databaseHandler=new DatabaseHandler(getActivity());
        // The field outlives the view, so when the view is created again the list still holds the
        // earlier rows. Clearing first keeps 3 stored notifications showing as 3 rows rather than
        // 6.
        notificationList.clear();
        notificationList.addAll(databaseHandler.getallNotification());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        yourOrderAdapter = new YourOrderAdapter(getActivity(), notificationList);
        // The default LinearLayoutManager is vertical, giving one row per notification.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(yourOrderAdapter);

        // With 0 stored rows the empty-state layout is shown over an empty list. With 3 rows it is
        // GONE, so it takes no space and the list shows all three.
        if (databaseHandler.getallNotification().size()==0)
        {
            relnonotification.setVisibility(View.VISIBLE);
        }else {
            relnonotification.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Binds the shared notification list to rows. getItemViewType picks the row kind for each
     * entry, and onCreateViewHolder inflates the matching layout and holder.
     */
    public class YourOrderAdapter extends RecyclerView.Adapter<YourOrderAdapter.MainViewHolder> {
        /**
         * Row-kind codes returned by getItemViewType and switched on in onCreateViewHolder; the
         * two values must stay distinct.
         */
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        private Context mContext;
        private ArrayList<ModelNotification> modelNotifications;

        public YourOrderAdapter(Context context, ArrayList<ModelNotification> modelNotifications) {
            this.mContext = context;
            this.modelNotifications = modelNotifications;
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, final int position) {

            // Progress rows carry no data, so only item rows are filled in. The cast holds because
            // onCreateViewHolder creates an ItemViewHeader for VIEW_ITEM.
            if (holder.getItemViewType() == VIEW_ITEM) {
                ModelNotification modelNotification = modelNotifications.get(position);
                ItemViewHeader mholder = (ItemViewHeader) holder;
                mholder.txtnotititle.setText(modelNotification.getTitle());
                // A message equal to the empty string is shown as the text "Message" instead of a
                // blank line.
                if (modelNotification.getMessage().equals(""))
                    mholder.txtnotidescription.setText("Message");
                else
                    mholder.txtnotidescription.setText(modelNotification.getMessage());
            }

        }

        @Override
        public int getItemCount() {
            // Counts null entries too, and each of them becomes a progress row.
            return modelNotifications.size();
        }

        @Override
        public int getItemViewType(int position) {
            return modelNotifications.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MainViewHolder vh = null;
            switch (viewType) {
                case VIEW_ITEM:
                    View layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_notification, parent, false);
                    vh = new ItemViewHeader(layoutView);
                    break;
                case VIEW_PROG:
                    View layoutView2 = LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false);
                    vh = new ProgressViewHolder(layoutView2);
                    break;
            }
            return vh;
        }


        /**
         * Holder for rows created for null entries; it keeps the ProgressBar found in that layout.
         */
        public class ProgressViewHolder extends MainViewHolder {


            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            }
        }

        /**
         * Common base, so the adapter's single holder type covers both row kinds.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {

            public MainViewHolder(View v) {
                super(v);
            }
        }

        public class ItemViewHeader extends MainViewHolder {


            public TextView txtnotititle;
            public TextView txtnotidescription;

            /**
             * Looks the two TextViews up once per inflated row, so rebinding a recycled row only
             * has to set text.
             */
            public ItemViewHeader(View view) {
                super(view);
                txtnotititle=(TextView)view.findViewById(R.id.txtnotititle);
                txtnotidescription= (TextView) view.findViewById(R.id.txtnotidescription);
            }
        }
    }
}
