/*
 * At process start, stores the application context and instance in static fields, then creates the
 * database through DatabaseAdapter.
 */
package com.ralvolia.bestphotoeditor;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.ralvolia.bestphotoeditor.Adapter.DatabaseAdapter;

public class GlobalApplication extends Application{
	private RequestQueue mRequestQueue;
	private static GlobalApplication mInstance;
	private static Context mContext;
	
	DatabaseAdapter objDb;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Any exception from this setup is printed rather than thrown, so app start-up goes on.
		try{
			mContext=getApplicationContext();
			mInstance=this;
			
			objDb=new DatabaseAdapter(getApplicationContext());
			objDb.createDatabase();
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
