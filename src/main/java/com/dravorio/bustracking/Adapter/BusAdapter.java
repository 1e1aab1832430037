/*
 * Supplies bus rows to the generic list adapter, labelling each row with its bus number.
 */
package com.dravorio.bustracking.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dravorio.bustracking.Models.Bus;

import java.util.List;

public class BusAdapter extends GenericArrayAdapter<Bus>{

    public BusAdapter(Context context, List<Bus> objects, int layoutResId) {
        super(context, objects, layoutResId);
    }

    @Override
    public void drawText(TextView txtName, Bus object) {
        // TextUtils.isEmpty treats null and "" alike, so either shows "undefined".
        txtName.setText(TextUtils.isEmpty(object.getBusNo()) ? "undefined" :
                                                               object.getBusNo());
    }
}
