/*
 * Later button: saves today's day under rlds, which postpones the prompt until the next day, then
 * dismisses the dialog.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import time.DayCounter;

public final class RateLaterListener implements View.OnClickListener {
	public final RateDialog rateDialog;

	public RateLaterListener(RateDialog rateDialog) {
		this.rateDialog = rateDialog;
	}

	@Override
	public final void onClick(View v) {
		Context context = rateDialog.context;
		int today = DayCounter.currentDay(context);
		SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Plain dismiss does not fire the cancel listener, so the postponement must be written
		// here.
		sp.putInt("rlds", today);
		sp.apply();
		rateDialog.dialog.dismiss();
	}
}
