/*
 * Binds SchoolServerActivity's path field and go button through ButterKnife; button taps call
 * onClick(), and unbind() clears the field and the listener.
 */
package com.dravorio.bustracking.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravorio.bustracking.R;

public class SchoolServerActivity_ViewBinding implements Unbinder {
  private SchoolServerActivity target;

  private View view2131296306;

  @UiThread
  public SchoolServerActivity_ViewBinding(SchoolServerActivity target) {
    // The window's decor view serves as the root that is searched for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchoolServerActivity_ViewBinding(final SchoolServerActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup fails at bind time if the layout lacks this id or the view there is not
    // an EditText.
    target.serverPath = Utils.findRequiredViewAsType(source, R.id.et_server_path, "field 'serverPath'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_go, "method 'onClick'");
    view2131296306 = view;
    // Debouncing drops quick repeat taps, so the path is not saved and the login screen is not
    // opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SchoolServerActivity target = this.target;
    // The null check makes a second unbind an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serverPath = null;

    view2131296306.setOnClickListener(null);
    view2131296306 = null;
  }
}
