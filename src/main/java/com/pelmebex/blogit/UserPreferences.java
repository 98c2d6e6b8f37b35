/*
 * Reads and writes the app's settings in one private SharedPreferences file, keyed by fixed names
 * or by names built per image or per account.
 */
package com.pelmebex.blogit;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {
    /**
     * Set by getInstance; the public constructor can still make separate instances on the same
     * file.
     */
    private static UserPreferences instance;

    private SharedPreferences prefs;
    /**
     * One editor is reused for every write, and each setter applies at once, which writes the file
     * in the background.
     */
    private SharedPreferences.Editor editor;

    public UserPreferences(Context context) {
        prefs = context.getSharedPreferences(
                "blogIt!UserPrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Only the first call's context is used; later calls ignore it.
     */
    public static synchronized UserPreferences getInstance(Context context){
        if (instance == null) {
            instance = new UserPreferences(context);
        }
        return instance;
    }

    public boolean isAskImgDisplaySize() {
        return prefs.getBoolean("askImgDisplaySize", true);
    }

    public void removeImgLink(String linkToRemove) {
        editor.remove("imgLink-" + linkToRemove);
        editor.apply();
    }

    public String getId() {
        return prefs.getString("id", "");
    }

    public String getBlogId(String accountName) {
        return prefs.getString(accountName + "-blogId", "");
    }

    public int getDefaultImgDisplaySize() {
        // Returns 3 when no size has been saved.
        return prefs.getInt("defaultImgDisplaySize", 3);
    }

    /**
     * Key is "imgLink-" plus the image name, the same key that removeImgLink deletes.
     */
    public String getImgLink(String imgName) {
        return prefs.getString("imgLink-" + imgName, "");
    }

    void setId(String id) {
        editor.putString("id", id);
        editor.apply();
    }

    void setBlogId(String accountName, String blogId){
        editor.putString(accountName + "-blogId", blogId);
        editor.apply();
    }

    public void setImgLink(String imgName, String imgLink) {
        editor.putString("imgLink-" + imgName, imgLink);
        editor.apply();
    }

    public void setDefaultImgDisplaySize(int defaultSize) {
        editor.putInt("defaultImgDisplaySize", defaultSize);
        editor.apply();
    }
}
