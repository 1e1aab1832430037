package com.dravorio.bustracking.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter over a layout whose root is a TextView; subclasses decide the text of each item,
 * in the closed spinner and in its drop-down alike.
 */
public abstract class GenericArrayAdapter<T> extends ArrayAdapter<T> {

    public GenericArrayAdapter(Context context, List<T> objects, int layoutResId) {
        super(context, layoutResId, objects);
        setDropDownViewResource(layoutResId);
    }

    public abstract void drawText(TextView textView, T object);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        drawText(view, getItem(position));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        drawText(view, getItem(position));
        return view;
    }
}
