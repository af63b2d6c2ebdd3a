/*
 * No button: sets rs to false, which makes RateDialog.show skip the prompt while the flag stays
 * false, then dismisses the dialog.
 */
package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

public final class RateNoListener implements View.OnClickListener {
	public final RateDialog rateDialog;

	public RateNoListener(RateDialog rateDialog) {
		this.rateDialog = rateDialog;
	}

	@Override
	public final void onClick(View v) {
		SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(rateDialog.context).edit();
		sp.putBoolean("rs", false);
		sp.apply();
		rateDialog.dialog.dismiss();
	}
}
