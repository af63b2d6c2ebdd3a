/*
 * When the rating dialog is cancelled, stores DayCounter's current day under rlds. RateDialog.show
 * then waits until the day value is at least one higher before prompting again.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import time.DayCounter;

public final class RateCancelListener implements DialogInterface.OnCancelListener {
	public final RateDialog rateDialog;
	
	public RateCancelListener(RateDialog rateDialog) {
		this.rateDialog = rateDialog;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		Context context = rateDialog.context;
		int today = DayCounter.currentDay(context);
		SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
		sp.putInt("rlds", today);
		sp.apply();
	}
}
