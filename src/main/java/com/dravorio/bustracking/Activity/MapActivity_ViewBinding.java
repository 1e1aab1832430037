/*
 * Binds a MapActivity's start/stop button, speed label and remove-route button through
 * ButterKnife, routing taps to startStopTrip() and clearRoute(). unbind() undoes every binding and
 * may run only once.
 */
package com.dravorio.bustracking.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravorio.bustracking.R;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  private View view2131296310;

  private View view2131296309;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(final MapActivity target, View source) {
    this.target = target;

    View view;
    // This button is both a field and a click target, so it is found once as a plain View and then
    // cast to Button; the cast fails if another view type holds this id.
    view = Utils.findRequiredView(source, R.id.btn_start_stop, "field 'btnStartStop' and method 'startStopTrip'");
    target.btnStartStop = Utils.castView(view, R.id.btn_start_stop, "field 'btnStartStop'", Button.class);
    view2131296310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startStopTrip();
      }
    });
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    // The remove-route button is only a click target, so no field is assigned for it.
    view = Utils.findRequiredView(source, R.id.btn_remove_route, "method 'clearRoute'");
    view2131296309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearRoute();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnStartStop = null;
    target.tvSpeed = null;

    // Both stored views lose their listeners so the anonymous listeners no longer keep the
    // activity reachable.
    view2131296310.setOnClickListener(null);
    view2131296310 = null;
    view2131296309.setOnClickListener(null);
    view2131296309 = null;
  }
}
