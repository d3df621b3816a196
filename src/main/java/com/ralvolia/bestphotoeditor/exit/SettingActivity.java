/*
 * Shows the promoted-apps list from Common and, only when started with the exit extra, the
 * leave-or-stay panel. Yes ends every activity in this task; No and the back key both start the
 * home screen afresh and close this one.
 */
package com.ralvolia.bestphotoeditor.exit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvolia.bestphotoeditor.Activity.MainActivity;
import com.ralvolia.bestphotoeditor.R;
import com.ralvolia.bestphotoeditor.exit.adapter.WithoutBannerAdapter;
import com.ralvolia.bestphotoeditor.exit.services.Common;

/**
 * Exit screen: lists the promoted apps and, when opened with the extra "Exit Dialog" = "Exit",
 * asks whether to leave. Yes closes the app; No (and back) returns to the home screen.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        RecyclerView AllApps_recycler_view = findViewById(R.id.AllApps_recycler_view);
        AllApps_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter keeps the shared list itself, which SettingService fills in the background.
        AllApps_recycler_view.setAdapter(new WithoutBannerAdapter(Common.allAppsArrayList, this));

        // Calling equals on the literal keeps a missing extra (null) from throwing; any value
        // other than "Exit" hides the panel.
        boolean exitDialog = "Exit".equals(getIntent().getStringExtra("Exit Dialog"));
        findViewById(R.id.LL_ExitDialog).setVisibility(exitDialog ? View.VISIBLE : View.GONE);

        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity and all below it in the task, so the app is left rather
                // than returning to the home screen.
                finishAffinity();
            }
        });
        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the back-key path, so No also goes to the home screen.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Home is started as a new activity rather than returned to, then this screen finishes so
        // it is not left on the stack.
        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        finish();
    }
}
