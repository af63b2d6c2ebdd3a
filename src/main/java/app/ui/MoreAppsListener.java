/*
 * Handles clicks on the menu's more-apps entry by opening the store's publisher search with a
 * referrer parameter, using the menu's context.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public final class MoreAppsListener implements View.OnClickListener {
	public final MenuDialog menu;

	public MoreAppsListener(MenuDialog menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		Context context = menu.context;
		// Uses the same fallback chain as AppUtils.openStore: the store app scheme first, then the
		// Play Store web search, then a toast if neither can start.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio&referrer=utm_source%3Dmore_apps"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			context.startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException e) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Studio&referrer=utm_source%3Dmore_apps"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				context.startActivity(intent);
			} catch (ActivityNotFoundException | SecurityException e1) {
				Toast.makeText(context, "Google Play Error", Toast.LENGTH_LONG).show();
			}
		}
	}
}
