package com.dravorio.bustracking.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravorio.bustracking.Models.LogOfSystem;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Utils.PrefManager;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class LogsAdapter extends RecyclerView.Adapter<LogsAdapter.MyHolder> {


    /**
     * Filled only by an injector run on this adapter; the constructor never calls one, so these
     * stay null unless injected elsewhere.
     */
    @Inject
    PrefManager pref;
    @Inject
    LoginProvider loginProvider;
    private List<LogOfSystem> dataSet;
    public Context context = null;

    // Provide a suitable constructor (depends on the kind of dataset)
    public LogsAdapter(List<LogOfSystem> myDataset) {
        // Reverses the caller's list in place, so the caller sees the new order too and the last
        // log entry is shown first.
        Collections.reverse(myDataset);

        dataSet = myDataset;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView functionName;
        TextView url;
        TextView responseStatus;
        TextView internetBoolean;
        TextView objectSent;
        TextView date;

        public MyHolder(View itemView) {
            super(itemView);

            functionName = (TextView) itemView.findViewById(R.id.functionName);
            url = (TextView) itemView.findViewById(R.id.url);
            internetBoolean = (TextView) itemView.findViewById(R.id.internetBoolean);
            responseStatus = (TextView) itemView.findViewById(R.id.responseStatus);
            objectSent = (TextView) itemView.findViewById(R.id.objectSent);
            date = (TextView) itemView.findViewById(R.id.date);


        }
    }





    // Create new views (invoked by the layout manager)
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_log, parent, false);

        // create ViewHolder
        MyHolder viewHolder = new MyHolder(itemLayoutView);
        // Tags the row with its holder so code holding only the view can reach its fields.
        itemLayoutView.setTag(viewHolder);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {


        // Each row shows the function name followed by "()", e.g. "login()".
        holder.functionName.setText(dataSet.get(position).getFunctionName() + "()");
        holder.url.setText(dataSet.get(position).getUrl());
        holder.internetBoolean.setText("Internet Connection:" + dataSet.get(position).getInternetBoolean());
        holder.responseStatus.setText(dataSet.get(position).getResponseStatus());
        holder.objectSent.setText("Object Sent:" + dataSet.get(position).getObjectSent());
        holder.date.setText(dataSet.get(position).getDate());

    }



    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts the reversed list, so positions index the newest-first order.
        return dataSet.size();

    }
}
