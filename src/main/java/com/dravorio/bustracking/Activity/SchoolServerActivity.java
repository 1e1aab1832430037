/*
 * Asks for a server path, saves it through PrefManager as the school number and then opens the
 * login screen.
 */
package com.dravorio.bustracking.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Utils.PrefManager;

import javax.inject.Inject;

public class SchoolServerActivity extends BaseActivity {
  @BindView(R.id.et_server_path) EditText serverPath;

  @Inject PrefManager prefManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_server);
    ButterKnife.bind(this);
  }

  @OnClick(R.id.btn_go) public void onClick() {
    String path = serverPath.getText().toString();
    // Empty input is ignored with no message, leaving the user on this screen.
    if (!TextUtils.isEmpty(path)) {
      prefManager.setSchoolNumber(path);
      startActivity(new Intent(this, LoginActivity.class));
      // Finishing keeps Back from the login screen from returning here.
      finish();
    }
  }
}
