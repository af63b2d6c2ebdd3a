package parsing;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import data.Category;
import prefs.AppPreferences;

/**
 * Reads the category data FetchDataTask stored ("j31"):
 * {"version", "images": [names], "categories": [{"title", "quote", "image", "wallpapers": [names]}]}.
 */
public final class CategoryParser {
    /**
     * The wallpaper names the server adds to the built-in category; empty without data.
     */
    public static ArrayList parseImages(Context context) throws JSONException {
        JSONObject data = read(context);
        return data == null ? new ArrayList() : names(data.getJSONArray("images"));
    }

    /**
     * The server's categories; empty without data or without a server config to load them from.
     */
    public static List<Category> parseCategories(Context context) throws JSONException {
        List<Category> categories = new ArrayList<>();
        JSONObject data = read(context);
        if (data == null || AppUtils.getServerCategories(context) == null) {
            return categories;
        }
        JSONArray array = data.getJSONArray("categories");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            categories.add(new Category(item.getString("title"), item.getString("quote"),
                    item.getString("image"), names(item.getJSONArray("wallpapers"))));
        }
        return categories;
    }

    public static JSONObject read(Context context) throws JSONException {
        String data = AppPreferences.get(context).getString("j31", null);
        return data == null ? null : new JSONObject(data);
    }

    public static ArrayList names(JSONArray array) throws JSONException {
        ArrayList names = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getString(i));
        }
        return names;
    }
}
