/*
 * Shows the system log entries stored in the local database as a vertical list, with a toolbar
 * whose back arrow closes the screen and a button that empties the list on screen. The database
 * observer and the clear button share the logOfSystems field: the observer stores each non-empty
 * emission there, and the button clears that list in memory and rebinds it without touching the
 * stored rows.
 */
package com.dravorio.bustracking.Activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dravorio.bustracking.Adapter.LogsAdapter;
import com.dravorio.bustracking.Models.LogOfSystem;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.db.database.BusDatabase;

import java.util.List;

public class LogActivity extends AppCompatActivity{
    private RecyclerView activity_log_recyclerView;
    private LogsAdapter adapter;
    Toolbar toolbar;
    FloatingActionButton clearButton;
    /**
     * Stays null until the observer delivers its first non-empty list, which is why the clear
     * button checks for null.
     */
    List<LogOfSystem> logOfSystems;


@Override
protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        activity_log_recyclerView =findViewById(R.id.activity_log_recyclerView);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
        activity_log_recyclerView.setLayoutManager(layoutManager);
        activity_log_recyclerView.setItemAnimator(new DefaultItemAnimator());


        toolbar=findViewById(R.id.toolbar);
        clearButton=findViewById(R.id.clearDataButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        // nothing has been loaded yet, so there is nothing to clear
        if(logOfSystems==null){
        return;
        }
        logOfSystems.clear();
        // A new adapter is set instead of notifying the old one, so the now-empty list is redrawn
        // from scratch.
        adapter=new LogsAdapter(logOfSystems);
        activity_log_recyclerView.setAdapter(adapter);

        }
        });

        toolbar.setTitle(R.string.nav_activity_log);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        finish();
        }
        });

        // The observer is tied to this activity's lifecycle, so updates stop once the activity is
        // destroyed.
        BusDatabase.INSTANCE.logDao().getLogs().observe(this, new Observer<List<LogOfSystem>>(){
@Override
public void onChanged(List<LogOfSystem> logOfSystems){

        // Null or empty emissions are ignored, so the previous list stays on screen when the table
        // becomes empty.
        if(logOfSystems!=null&&logOfSystems.size()>0){

        LogActivity.this.logOfSystems=logOfSystems;

        adapter=new LogsAdapter(logOfSystems);
        activity_log_recyclerView.setAdapter(adapter);
        }

        }
        });


        }
        }
