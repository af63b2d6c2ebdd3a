/*
 * Handles clicks on the menu's privacy entry by opening the privacy policy web page in a viewing
 * activity, using the menu's context.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public final class PrivacyPolicyListener implements View.OnClickListener {
	public final MenuDialog menu;

	public PrivacyPolicyListener(MenuDialog menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View view) {
		Context context = menu.context;
		// There is no fallback page: if no activity can show the page or the launch is refused, a
		// toast reports the error.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			intent.setData(Uri.parse("http://app-publisher.example/privacy-policy.html"));
			context.startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException e) {
			Toast.makeText(context, "Website Error", Toast.LENGTH_LONG).show();
		}
	}
}
