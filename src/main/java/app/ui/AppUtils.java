/*
 * Static helpers that check network state, check whether the current live wallpaper belongs to
 * this app, and open a store listing with a web fallback.
 */
package app.ui;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

public final class AppUtils {

	/**
	 * getActiveNetworkInfo returns null when no network is active, and that counts as unavailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		return (activeNetwork != null && activeNetwork.isConnected());
	}

	/**
	 * Compares this app's package with the wallpaper's package or with its service component's
	 * package. A static wallpaper gives null info and returns false.
	 */
	public static boolean isLiveWallpaperActive(Context context) {
		WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
		if (info == null) {
			return false;
		} else {
			return (info.getPackageName().equals(context.getPackageName())) || (info.getComponent().getPackageName().equals(context.getPackageName()));
		}
	}

	/**
	 * Tries the store app scheme first. If no activity handles it or the launch is refused, it
	 * opens the Play Store web page, and if that also fails it shows a toast.
	 */
	public static void openStore(Context context, String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			context.startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException e) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				context.startActivity(intent);
			} catch (ActivityNotFoundException | SecurityException e1) {
				Toast.makeText(context, "Google Play Error", Toast.LENGTH_LONG).show();
			}
		}
	}
}
