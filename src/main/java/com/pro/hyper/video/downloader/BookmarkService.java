/*
 * Keeps bookmarks as one JSON array string under the key "bookmarks" in private SharedPreferences
 * named "Bookmark". Each element is an object with "url" and "siteName". An empty string means no
 * bookmarks, and every reader checks for it before parsing. Each write reads the whole string,
 * changes it and commits it back synchronously. The first construction on a device writes the
 * empty list and sets the "initialised" flag, so later instances keep existing data.
 */
package com.pro.hyper.video.downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkService {

    private static final String PREFS_NAME = "Bookmark";
    public static final String BOOKMARKS = "bookmarks";
    private SharedPreferences settings;
    private Context context;
    private boolean initialised;

    public BookmarkService(Context context) {
        this.context = context;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The flag is false only before clearBookmark has ever committed. That first commit sets
        // it, so later constructions skip the reset.
        initialised = settings.getBoolean("initialised", false);
        Log.i("Initialised" ,""+initialised);
        if (!initialised) {
            clearBookmark();
        }
    }

    public void clearBookmark() {

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(BOOKMARKS, "");
        editor.putBoolean("initialised", true);
        // commit() writes synchronously, so the read-back log on the next line sees the new empty
        // value.
        editor.commit();

        String bookMarks = settings.getString(BOOKMARKS, "");
        Log.i("Are Initialised ?", bookMarks);
    }

    /**
     * Appends without checking for duplicates, so adding the same URL twice stores two entries. A
     * malformed stored string makes the JSONArray parse throw; the error is only logged and
     * nothing is written.
     */
    public void addToBookmark(String url, String siteName) {
        try {
            Log.i("URL", url);
            Log.i("SiteName", siteName);
            JSONObject jsonBookMark = new JSONObject();
            jsonBookMark.put("url", url);
            jsonBookMark.put("siteName", siteName);

            String bookMarks = settings.getString(BOOKMARKS, "");
            Log.i("Founded Marks", bookMarks);

            JSONArray jsonBookMarks;
            // An empty string is the "no bookmarks" marker and cannot be parsed as JSON, so a new
            // array starts instead.
            if (bookMarks.isEmpty()) {
                jsonBookMarks = new JSONArray();
            } else {
                jsonBookMarks = new JSONArray(bookMarks);
            }
            jsonBookMarks.put(jsonBookMark);

            SharedPreferences.Editor editor = settings.edit();
            editor.putString(BOOKMARKS, jsonBookMarks.toString());
            editor.commit();
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }
    }


    /**
     * Returns an empty list when nothing is stored and null when the stored JSON cannot be read.
     * Callers must handle both cases.
     */
    public List<Bookmark> getBookmarks() {

        List<Bookmark> bookmarks = null;
        String jsonBookmarks = settings.getString(BOOKMARKS,
                "");
        Log.i("JSON MARKS", jsonBookmarks);

        try {
            bookmarks = new ArrayList<Bookmark>();
            if (!jsonBookmarks.isEmpty()) {
                JSONArray jsonMarks = new JSONArray(jsonBookmarks);
                for (int i = 0; i < jsonMarks.length(); i++) {
                    JSONObject mark = (JSONObject) jsonMarks.get(i);
                    // Every element needs both the "url" and "siteName" keys; if either is
                    // missing, getString throws and the method returns null.
                    bookmarks.add(new Bookmark(mark.getString("url"), mark.getString("siteName")));
                }
            }

        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
            return null;
        }
        return bookmarks;
    }


    /**
     * Rebuilds the array with only the entries whose URL differs from the argument. All exact
     * matches are dropped, and the others keep their order. If nothing is stored, nothing is
     * written.
     */
    public void deleteUrlFromBookMark(String url) {
        String jsonBookmarks = settings.getString(BOOKMARKS,
                "");
        try {
            if (!jsonBookmarks.isEmpty()) {
                JSONArray jsonMarks = new JSONArray(jsonBookmarks);
                JSONArray jsonMarksDelete = new JSONArray();

                for (int i = 0; i < jsonMarks.length(); i++) {
                    JSONObject mark = (JSONObject) jsonMarks.get(i);
                    if (mark.getString("url").compareTo(url) != 0) {
                        jsonMarksDelete.put(mark);
                    }
                }

                SharedPreferences.Editor editor = settings.edit();
                editor.putString(BOOKMARKS, jsonMarksDelete.toString());
                editor.commit();
            }
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }
    }
}
