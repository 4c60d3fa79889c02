/*
 * Keeps recent search strings as a JSON array string in SharedPrefs under one key, newest first
 * and without duplicates. addSearchHistory rewrites the whole array on each call, getSearchHistory
 * parses it back and clearSearchHistory deletes the key.
 */
package com.ralretra.online.offline.musicplayer.free.util;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class SearchHistory {

    public static void addSearchHistory(Context context, String text) {

        // Null or empty text leaves the history unchanged.
        if (text == null)
            return;

        if (text.length() == 0)
            return;

        try {

            JSONArray newArr = new JSONArray();
            newArr.put(text);
            String arr = SharedPrefs.getString(context, "_search_history_", null);

            // When nothing is stored yet, the one-element array is saved as is.
            if (arr == null) {
                SharedPrefs.putValue(context, "_search_history_", newArr.toString());
                return;
            }

            // A stored value that is not a JSON array throws JSONException, which is printed and
            // leaves the stored history unchanged.
            JSONArray oldArr = new JSONArray(arr);
            int length = oldArr.length();
            for (int i = 0; i < length; i++) {

                String item = oldArr.optString(i);

                // Older copies of the text are skipped, so searching an existing term moves it to
                // the front: [a, b, c] plus b gives [b, a, c].
                if (!contains(newArr, item)) {

                    newArr.put(oldArr.opt(i));

                    // The check runs after each append, so the loop stops once nine entries are
                    // held: the new text plus up to eight older ones.
                    if (newArr.length() > 8) {
                        break;
                    }
                }
            }

            SharedPrefs.putValue(context, "_search_history_", newArr.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private static boolean contains(JSONArray arr, String item) {

        try {

            int length = arr.length();
            for (int i = 0; i < length; i++) {
                String s = arr.optString(i);
                if (s.equals(item))
                    return true;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the entries in stored order, newest first, or an empty list when nothing is stored
     * or parsing fails.
     */
    public static ArrayList<String> getSearchHistory(Context context) {

        ArrayList<String> list = new ArrayList<>();

        try {

            String arr = SharedPrefs.getString(context, "_search_history_", null);

            if (arr == null)
                return list;

            JSONArray ja = new JSONArray(arr);
            int length = ja.length();
            for (int i = 0; i < length; i++) {
                String s = ja.optString(i);
                list.add(s);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static void clearSearchHistory(Context context) {
        SharedPrefs.remove(context, "_search_history_");
    }
}
