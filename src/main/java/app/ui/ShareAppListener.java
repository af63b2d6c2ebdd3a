/*
 * Sends a plain-text share of this app's store page through the system chooser, started from the
 * menu dialog's context. When no app can take it, or the start is refused, a long toast reports
 * the failure instead.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public final class ShareAppListener implements View.OnClickListener {
	public final MenuDialog menu;

	public ShareAppListener(MenuDialog menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View view) {
		Context context = menu.context;
		// Shares the store link of this app's own package.
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
		Intent chooser = Intent.createChooser(send, "Share");
		// NEW_TASK lets the chooser start even when the menu's context is not an activity.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException | SecurityException e) {
			Toast.makeText(context, "Share Error", Toast.LENGTH_LONG).show();
		}
	}
}
