/*
 * Binds promoted-app JSON objects to rows of exit_app_item, reading only the name for display and
 * the package when a row is tapped. The list is held by reference, so changes to it reach the rows
 * only after the adapter is notified.
 */
package com.ralvolia.bestphotoeditor.exit.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvolia.bestphotoeditor.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One row per promoted app (name and a placeholder icon); tapping a row opens the app's store
 * page. Used by the home screen's card and by the exit screen.
 */
public class WithoutBannerAdapter extends RecyclerView.Adapter<WithoutBannerAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; the size reported below is its size at that moment.
     */
    private ArrayList<JSONObject> dataSet;
    private Activity activity;

    public WithoutBannerAdapter(ArrayList<JSONObject> list, Activity activity) {
        this.dataSet = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exit_app_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the listener below captures the app of this bind; a recycled holder gets a
        // fresh listener on its next bind.
        final JSONObject app = dataSet.get(position);
        // optString gives "" when name is missing, so the row shows blank text instead of failing.
        holder.txtAppName.setText(app.optString("name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same store intent as MainActivity.ratingDialog.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getString("package")));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("WithoutBannerAdapter", "onClick: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppIcon;
        TextView txtAppName;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAppIcon = (ImageView) itemView.findViewById(R.id.imgAppIcon);
            txtAppName = (TextView) itemView.findViewById(R.id.txtAppName);
        }
    }
}
