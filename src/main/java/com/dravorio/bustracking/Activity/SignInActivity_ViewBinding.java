/*
 * Looks up SignInActivity's spinner, reload image and start button by id and stores them in its
 * fields, routing taps on the image to loadAllBuses and on the button to startTrip. The two
 * clickable views are kept so unbind can detach their listeners and clear the fields; unbind works
 * once per instance.
 */
package com.dravorio.bustracking.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravorio.bustracking.R;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View view7f090087;

  private View view7f090037;

  public SignInActivity_ViewBinding(SignInActivity target) {
    // Searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the view is missing or has the wrong type, naming the quoted field in the
    // message.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.bus_number, "field 'spinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.iv_load, "field 'ivLoadBuses' and method 'loadAllBuses'");
    target.ivLoadBuses = Utils.castView(view, R.id.iv_load, "field 'ivLoadBuses'", ImageView.class);
    view7f090087 = view;
    // Debouncing ignores rapid repeat taps, so one double tap does not start two requests or
    // trips.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadAllBuses();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start_trip, "field 'btnStartTrip' and method 'startTrip'");
    target.btnStartTrip = Utils.castView(view, R.id.btn_start_trip, "field 'btnStartTrip'", Button.class);
    view7f090037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTrip();
      }
    });
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.ivLoadBuses = null;
    target.btnStartTrip = null;

    view7f090087.setOnClickListener(null);
    view7f090087 = null;
    view7f090037.setOnClickListener(null);
    view7f090037 = null;
  }
}
