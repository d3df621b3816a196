package com.ralvolia.bestphotoeditor.exit.services;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The promoted apps from the content server (one JSON object per app: name, package, banner),
 * filled by SettingService. The lists start empty so the home screen can poll them at once.
 */
public class Common {
    /**
     * allAppsArrayList and commonAllAppsArrayList receive the same objects; each app also lands in
     * exactly one of the two banner lists.
     */
    public static ArrayList<JSONObject> allAppsArrayList = new ArrayList<>();
    public static ArrayList<JSONObject> withBannersArrayList = new ArrayList<>();
    public static ArrayList<JSONObject> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<JSONObject> commonAllAppsArrayList = new ArrayList<>();
}
