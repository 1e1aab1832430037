/*
 * Fills student cards in a RecyclerView. Each card shows the name, class, address and a circular
 * photo that Glide loads from the school URL joined to the photo path. A status button takes its
 * label and background from the student's status, or from the teacher flag. Taps on the route icon
 * and on the whole card go to the two callbacks given to the constructor. notifyItem swaps one row
 * in place through removeItem and an insert, while setFilter replaces the whole list with a copy.
 */
package com.dravorio.bustracking.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravorio.bustracking.Injection.GraphProvider;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Utils.CircleTransform;
import com.dravorio.bustracking.Utils.Constants;
import com.dravorio.bustracking.Utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class StudentsAdapter extends RecyclerView.Adapter<StudentsAdapter.MyHolder> {


    @Inject
    PrefManager pref;
    /**
     * Gives the school base URL that prefixes each photo path; it stays null until the
     * constructor's inject call.
     */
    @Inject
    LoginProvider loginProvider;
    /**
     * Set in onCreateViewHolder, so it is null before the first holder is created.
     */
    public RecyclerView recyclerView;
    /**
     * The constructor keeps the caller's own list, so removeItem and notifyItem change that list
     * until setFilter swaps in a private copy.
     */
    private List<StudentResponse> dataSet;
    public Context context = null;
    CardClickCallbacks cardClickCallbacks;
    ShowRouteClickCallbacks showRouteClickCallbacks;

    public interface ShowRouteClickCallbacks {

        void onShowRouteClicked(StudentResponse data);


    }

    public interface CardClickCallbacks {

        void onCardClick(StudentResponse data, int position);


    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public StudentsAdapter(Context context, List<StudentResponse> myDataset, CardClickCallbacks cardClickCallbacks,ShowRouteClickCallbacks showRouteClickCallbacks) {
        // Must run first, because onBindViewHolder reads loginProvider and the @Inject fields stay
        // null until this call fills them.
        GraphProvider.getInstance().getGraph().inject(this);
        dataSet = myDataset;
        this.cardClickCallbacks = cardClickCallbacks;
        this.showRouteClickCallbacks=showRouteClickCallbacks;
        // Used for string lookups and as the Glide context in onBindViewHolder.
        this.context = context;


    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView class_section;
        TextView address;
        ImageView image;
        ImageView showRoute;
        Button picked;


        public MyHolder(View itemView) {
            super(itemView);

            showRoute=(ImageView)itemView.findViewById(R.id.show_route);
            name = (TextView) itemView.findViewById(R.id.name);
            class_section = (TextView) itemView.findViewById(R.id.class_section);
            address = (TextView) itemView.findViewById(R.id.Address);
            image = (ImageView) itemView.findViewById(R.id.image);
            picked = (Button) itemView.findViewById(R.id.picked);

        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent,
                                       int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_card, parent, false);

        // create ViewHolder
        MyHolder viewHolder = new MyHolder(itemLayoutView);
        // Looks up the grid by id from the parent again each time a new holder is made.
        recyclerView = (RecyclerView) parent.findViewById(R.id.bus_attendance_grid);
        itemLayoutView.setTag(viewHolder);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final TextView name = holder.name;
        final TextView class_section = holder.class_section;
        final TextView address = holder.address;
        final ImageView image = holder.image;
        final Button picked = holder.picked;
        final int status = dataSet.get(position).getStatus();
        // Only a flag of exactly 1 counts as a teacher; any other value becomes 0.
        final int isTeacher = dataSet.get(position).getIsTeacher() == 1 ? 1 : 0;
        // For non-teachers, status picks one of five label and background pairs. A status that
        // matches none of them leaves the button's text and background as they were.
        if (status == Constants.StudentStatusType.MISSED.getValue() && isTeacher == 0) {
            picked.setText(context.getText(R.string.missed));
            picked.setBackgroundResource(R.drawable.missed_backrground);
        } else if (status == Constants.StudentStatusType.ABSENT.getValue() && isTeacher == 0) {
            picked.setText(context.getText(R.string.absent));
            picked.setBackgroundResource(R.drawable.absent_backgrnd);
        } else if (status == Constants.StudentStatusType.EXIST.getValue() && isTeacher == 0) {
            picked.setText(context.getText(R.string.waiting));
            picked.setBackgroundResource(R.drawable.waiting_backrground);
        } else if (status == Constants.StudentStatusType.PICKED.getValue() && isTeacher == 0) {
            picked.setText(context.getText(R.string.picked));
            picked.setBackgroundResource(R.drawable.picked_backrground);
        } else if (status == Constants.StudentStatusType.GATE.getValue() && isTeacher == 0) {
            picked.setText(context.getText(R.string.gate));
            picked.setBackgroundResource(R.drawable.bg_rounded_corner_accent);
        } else if (isTeacher != 0) {

            // Teachers get this label whatever their status.
            picked.setText(context.getText(R.string.teacher));
            picked.setBackgroundResource(R.drawable.teacher_backrground);

        }

        name.setText(dataSet.get(position).getFullName());
        name.setText(dataSet.get(position).getFullName());
        // Java string concatenation turns a null part into the text "null", so a null path gives
        // the base URL followed by "null".
        String photo = loginProvider.getSchoolUrl() + dataSet.get(position).getPhoto();
        if (photo != null) {

            // Glide shows a half-size thumbnail first, resizes to 500 by 500, crops to the centre
            // and clips to a circle. It skips the fade-in and caches both source and result on
            // disk.
            Glide.with(context)
                    .load(photo)
                    .dontAnimate()
                    .centerCrop()
                    .thumbnail(0.5f)
                    .override(500, 500)
                    .bitmapTransform(new CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);

        }
        class_section.setText(dataSet.get(position).getClassName());
        address.setText(dataSet.get(position).getUserAddress());

        // Both listeners capture the position from bind time. After removeItem or notifyItem, the
        // range-changed call rebinds the later rows, so their captured positions follow the shift.
        holder.showRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRouteClickCallbacks.onShowRouteClicked(dataSet.get(position));

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the row position, letting the caller update that row through notifyItem.
                cardClickCallbacks.onCardClick(dataSet.get(position), position);

            }
        });

    }

    /**
     * Removing shifts later rows down. With 5 rows, removing index 2 moves rows 3 and 4 to 2 and
     * 3, and the range change from 2 rebinds them. An out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        dataSet.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataSet.size());
    }

    /**
     * Removes the old row and puts response back at the same index, so the count is unchanged. The
     * position must lie between 0 and size minus 1.
     */
    public void notifyItem(int position, StudentResponse response) {
        removeItem(position);
        dataSet.add(position, response);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, dataSet.size());

    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        return dataSet.size();
    }


    /**
     * Copying the list means later edits to responseList do not reach the adapter, and the full
     * refresh rebinds every visible row.
     */
    public void setFilter(List<StudentResponse> responseList) {
        dataSet = new ArrayList<>();
        dataSet.addAll(responseList);
        notifyDataSetChanged();
    }
}
