/*
 * Click handler that opens the store listing for the package of the menu's own context.
 */
package app.ui;

import android.content.Context;
import android.view.View;

public final class RateAppListener implements View.OnClickListener {
	public final MenuDialog menu;

	public RateAppListener(MenuDialog menuDialog) {
		menu = menuDialog;
	}

	@Override
	public final void onClick(View view) {
		Context context = menu.context;
		AppUtils.openStore(context, context.getPackageName());
	}
}
