/*
 * Shows a salon home screen as a two-column grid of eight titled tiles, each of which opens its
 * own activity when tapped. onCreateView inflates the layout and calls controlInitialization,
 * which refills the shared tile list and attaches a HomeAdapter backed by that same list. The
 * adapter binds each tile's title, an optional icon and a background color. Both the click target
 * and the color are picked from the row position alone, never from the tile name, so the order of
 * the add calls and the position checks in onBindViewHolder must stay in step.
 */
package com.evbelor.tsa.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbelor.tsa.AppointmentActivity;
import com.evbelor.tsa.FixedAppointmentActivity;
import com.evbelor.tsa.NewAppointmentActivity;
import com.evbelor.tsa.NotificaationActivity;
import com.evbelor.tsa.PrimeMemberActivity;
import com.evbelor.tsa.R;
import com.evbelor.tsa.ReportActivity;
import com.evbelor.tsa.ReviewActivity;
import com.evbelor.tsa.SettlementActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentSalonHome extends Fragment implements View.OnClickListener {


    /**
     * Passed by reference to HomeAdapter, so the grid reads whatever this list holds;
     * controlInitialization clears it first so that a second onCreateView on the same fragment
     * does not append eight more tiles.
     */
    private List<ModelAdminHome> modelAdminHomes = new ArrayList<ModelAdminHome>();

    private RecyclerView recycler_view;

    private HomeAdapter homeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_salon_home, container, false);
        // The cast and call that follow require the host activity to be an AppCompatActivity with
        // a support action bar set; otherwise they throw rather than set the title.
        controlInitialization(rootView);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Welcome");
        return rootView;
    }

    private void controlInitialization(View rootView) {
        modelAdminHomes.clear();
        modelAdminHomes.add(createAdminHome("New Appointment", R.drawable.ic_home_newappointment));
        modelAdminHomes.add(createAdminHome("Fixed Appointment",R.drawable.ic_home_fixedappointment));
        // An icon of 0 tells onBindViewHolder to hide the image view, so these six tiles show only
        // their title.
        modelAdminHomes.add(createAdminHome("Notification", 0));
        modelAdminHomes.add(createAdminHome("Report",0));
        modelAdminHomes.add(createAdminHome("Appointment",0));
        modelAdminHomes.add(createAdminHome("Settlement",0));
        modelAdminHomes.add(createAdminHome("Review",0));
        modelAdminHomes.add(createAdminHome("Prime Member",0));

        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // A span count of 2 lays the eight tiles out in four rows of two.
        recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        homeAdapter = new HomeAdapter(getActivity(), modelAdminHomes);
        recycler_view.setAdapter(homeAdapter);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Builds one tile model; passing 0 as image is how a caller asks for a text-only tile.
     */
    private ModelAdminHome createAdminHome(String name, int image)
    {
        ModelAdminHome modelAdminHome=new ModelAdminHome();
        modelAdminHome.setName(name);
        modelAdminHome.setIcon(image);
           return modelAdminHome;
    }

    /**
     * Declared as an inner (non-static) class so that the click handler can call the fragment's
     * getActivity and startActivity directly.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder>
    {

        private List<ModelAdminHome> adminHomeList;
        private Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            TextView txtCattitle;
            CardView LLmain;
            ImageView imgbank;

            public MyViewHolder(View view)
            {
                super(view);
                txtCattitle = (TextView) view.findViewById(R.id.txtCattitle);
                LLmain = (CardView) view.findViewById(R.id.LLblncinfo);
                imgbank = (ImageView)view.findViewById(R.id.imgbank);

                // A marquee only scrolls while the TextView is selected, so with single-line and
                // MARQUEE set a long title scrolls sideways instead of wrapping or being cut.
                txtCattitle.setSelected(true);
                txtCattitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                txtCattitle.setSingleLine(true);
            }
        }

        public HomeAdapter(Context context, List<ModelAdminHome> adminHomeList) {
            // Stores the caller's list object itself, so later changes to modelAdminHomes show up
            // here once the adapter is notified or rebinds.
            this.adminHomeList = adminHomeList;
            this.context = context;
        }

        @Override
        public HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
            return new HomeAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder mholder, final int position)
        {
            final ModelAdminHome modelAdminHome = adminHomeList.get(position);

            mholder.txtCattitle.setText(modelAdminHome.getName());
            // Visibility is set in both branches because a recycled holder may still carry the
            // state of the row it last showed; without the VISIBLE reset, an icon tile bound into
            // a holder that had hidden its image would stay blank.
            if(modelAdminHome.getIcon() == 0)
            {
                mholder.imgbank.setVisibility(View.GONE);
            }
            else
            {
                mholder.imgbank.setVisibility(View.VISIBLE);
                mholder.imgbank.setImageResource(modelAdminHome.getIcon());
            }

            // A fresh listener is set on every bind and captures this bind's position. For
            // example, tapping the third tile (position 2) opens NotificaationActivity, and
            // tapping the first (position 0) opens NewAppointmentActivity.
            mholder.LLmain.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                   
                    if (position == 0)
                    {
                        Intent in = new Intent(getActivity(), NewAppointmentActivity.class);
                        startActivity(in);
                    }
                    if (position == 1)
                    {
                        Intent in = new Intent(getActivity(), FixedAppointmentActivity.class);
                        startActivity(in);
                    }
                    if (position == 2)
                    {
                        Intent in = new Intent(getActivity(), NotificaationActivity.class);
                        startActivity(in);
                    }
                    if (position == 3)
                    {
                        Intent in = new Intent(getActivity(), ReportActivity.class);
                        startActivity(in);
                    }
                    if (position == 4)
                    {
                        Intent in = new Intent(getActivity(), AppointmentActivity.class);
                        startActivity(in);
                    }
                    if (position == 5)
                    {
                        Intent in = new Intent(getActivity(), SettlementActivity.class);
                        startActivity(in);
                    }
                    if (position == 6)
                    {
                        Intent in = new Intent(getActivity(), ReviewActivity.class);
                        startActivity(in);
                    }
                    if (position == 7)
                    {
                        Intent in = new Intent(getActivity(), PrimeMemberActivity.class);
                        startActivity(in);
                    }
                }
            });


            // Each of the eight positions gets its own fixed background, and with exactly eight
            // tiles every recycled card is recolored on every bind.
            if(position == 0)
            {
                mholder.LLmain.setBackgroundColor(Color.parseColor("#EF6C00")); //New appointment
            }
            if(position == 1)
            {
                mholder.LLmain.setBackgroundColor(Color.parseColor("#673AB7")); //Fix appointment
            }
            if(position == 2)
            {
                mholder.LLmain.setBackgroundColor(Color.parseColor("#E91E63")); //Pink
            }
            if(position == 3)
            {
                mholder.LLmain.setBackgroundColor(Color.parseColor("#039BE5")); //Blue
            }

            if(position == 4)
            {
                mholder.LLmain.setBackgroundColor(Color.parseColor("#4285F4")); //Blue
            }
            if(position == 5)
            {
                mholder.LLmain.setBackgroundColor(Color.parseColor("#0F9D58"));
            }
            if(position == 6)
            {
                mholder.LLmain.setBackgroundColor(Color.parseColor("#0097A7"));
            }
            if(position == 7)
            {
                mholder.LLmain.setBackgroundColor(Color.parseColor("#3F51B5"));
            }


        }

        @Override
        public int getItemCount() {
            // Eight after controlInitialization has run; the count comes straight from the shared
            // list.
            return adminHomeList.size();
        }

    }


    /**
     * Plain holder for a tile's title and drawable id. Because it is a non-static inner class, an
     * instance needs an enclosing fragment, which is why createAdminHome builds them.
     */
    public class ModelAdminHome implements Serializable
    {

        /**
         * The title starts empty and icon starts at 0, so a model that never has setIcon called
         * renders with its image hidden.
         */
        private String name="";
        private int icon;

        @Override
        public String toString() {
            return "ModelAdminHome{" +
                    "name='" + name + '\'' +
                    ", icon=" + icon +
                    '}';
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

    }
}
