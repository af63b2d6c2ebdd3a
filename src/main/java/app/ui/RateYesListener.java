/*
 * Yes button: a rating of four or more turns the prompt off and opens the store listing for a
 * fixed package. Lower ratings only postpone the prompt by saving today's day under rlds. In both
 * cases the dialog is then dismissed.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import time.DayCounter;

public final class RateYesListener implements View.OnClickListener {
	public final RateDialog rateDialog;

	public RateYesListener(RateDialog rateDialog) {
		this.rateDialog = rateDialog;
	}

	@Override
	public final void onClick(View v) {
		SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(rateDialog.context).edit();
		// Example: three stars gives a rating of 3, so the prompt can return the next day.
		if (4 <= rateDialog.rating) {
			sp.putBoolean("rs", false);
			sp.apply();
			AppUtils.openStore(rateDialog.context, "com.videofactory.glitter.wallpaper");
		} else {
			Context context = rateDialog.context;
			int today = DayCounter.currentDay(context);
			SharedPreferences.Editor sp1 = PreferenceManager.getDefaultSharedPreferences(context).edit();
			sp1.putInt("rlds", today);
			sp1.apply();
		}
		rateDialog.dialog.dismiss();
	}
}
