package com.ralvolia.bestphotoeditor.exit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolia.bestphotoeditor.Activity.MainActivity;

import org.json.JSONObject;

import java.util.ArrayList;

// SKELETON
public class WithoutBannerAdapter extends RecyclerView.Adapter<WithoutBannerAdapter.ViewHolder> {
    public WithoutBannerAdapter(ArrayList<JSONObject> list, MainActivity activity) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
