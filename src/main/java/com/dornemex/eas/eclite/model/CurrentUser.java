package com.dornemex.eas.eclite.model;

import com.google.gson.Gson;
import com.melvenix.android.data.prefs.AppSettings;

/**
 * The signed-in user, kept in the settings store from login until logout.
 */
public class CurrentUser {

    private static CurrentUser current;

    public String id = "";
    public String openId = "";
    public String userId = "";
    public String oId = "";
    public String name = "";
    public String photoUrl = "";
    public String phone = "";
    public String email = "";
    /** 0 unknown, 1 male, 2 female. */
    public int gender;
    public String birthday = "";
    public String jobTitle = "";
    public String department = "";
    public String orgId = "";
    public String open_eid = "";
    public String companyName = "";
    /** The user as the open platform names it to light apps. */
    public String open_name = "";
    public String open_photoUrl = "";
    public String open_gender = "";
    public String open_bizId = "";
    public boolean admin;

    public static synchronized CurrentUser get() {
        if (current == null) {
            String json = AppSettings.getInstance().getString("current_user");
            current = json.length() > 0 ? new Gson().fromJson(json, CurrentUser.class) : new CurrentUser();
        }
        return current;
    }

    public static synchronized void put(CurrentUser user) {
        current = user;
        AppSettings.getInstance().putString("current_user", new Gson().toJson(user));
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getCurrentCompanyName() {
        return companyName;
    }

    /**
     * The user's id as the meeting with the given organizer knows it.
     */
    public String getIdByCallOrganizer(String organizer) {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public static boolean isFreeCallEnable() {
        return get().phone != null && get().phone.length() > 0;
    }

    /**
     * Whether the person is a colleague in the user's current team.
     */
    public static boolean isInSameCurrentCompany(ContactPerson person) {
        return person != null && !person.isExtFriend() && !person.isExtPerson() && !person.isPublicAccount();
    }

    /** The team is the app maker's own (none of the teams served here is). */
    public static boolean isMakerCompany() {
        return false;
    }
}
