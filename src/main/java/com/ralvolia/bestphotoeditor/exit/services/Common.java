package com.ralvolia.bestphotoeditor.exit.services;

import java.util.ArrayList;

// SKELETON: finished by the content-server/home-screen issues.
public class Common {
    public static ArrayList<Object> allAppsArrayList = new ArrayList<>();
    public static ArrayList<Object> withBannersArrayList = new ArrayList<>();
    public static ArrayList<Object> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<Object> commonAllAppsArrayList = new ArrayList<>();
}
