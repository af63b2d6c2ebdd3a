/*
 * Rating prompt that appears only when this app's live wallpaper is active, the rs preference is
 * true and DayCounter's current day is past the day saved under rlds. A rating bar records the
 * chosen stars. The yes, later and no buttons use listeners that read this object's context,
 * rating and dialog, and cancelling saves the same postponement as the later button.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.videofactory.glitter.wallpaper.R;

import time.DayCounter;

public final class RateDialog implements RatingBar.OnRatingBarChangeListener {
	public final Context context;
	public Dialog dialog;
	public final ScrollView view;
	public final TextView yesButton;
	public final TextView laterButton;
	public final TextView noButton;
	/**
	 * Whole stars from the rating bar, truncated; zero until the bar reports a change.
	 */
	public int rating;

	public RateDialog(Context context) {
		this.context = context;
		this.rating = 0;
		this.view = (ScrollView) ScrollView.inflate(context, R.layout.view_rate, null);
		((RatingBar) view.findViewById(R.id.dialog_rate_rating_bar)).setOnRatingBarChangeListener(this);
		this.yesButton = (TextView) view.findViewById(R.id.dialog_rate_title_yes);
		this.laterButton = (TextView) view.findViewById(R.id.dialog_rate_title_later);
		this.noButton = (TextView) view.findViewById(R.id.dialog_rate_title_no);
		this.yesButton.setOnClickListener(new RateYesListener(this));
		this.laterButton.setOnClickListener(new RateLaterListener(this));
		this.noButton.setOnClickListener(new RateNoListener(this));
	}

	/**
	 * Dismisses only a showing dialog. An IllegalArgumentException from dismiss is printed rather
	 * than thrown, and in that case the dialog reference stays set.
	 */
	public final void dismiss() {
		if (this.dialog != null && this.dialog.isShowing()) {
			try {
				this.dialog.dismiss();
				this.dialog = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public final void show() {
		// With no saved rlds value, the default of -100 lets the day check pass, for example day 0
		// >= -99. After a postponement saved on day 12, the prompt returns from day 13.
		if (AppUtils.isLiveWallpaperActive(this.context) && PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("rs", true) && DayCounter.currentDay(this.context) >= PreferenceManager.getDefaultSharedPreferences(this.context).getInt("rlds", -100) + 1) {
			// Skips showing when the context is null or is a finishing activity, so no window is
			// attached to an activity that is closing.
			if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
				this.dialog = new Dialog(context);
				this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The view is inflated once, so an earlier dialog of this prompt still holds it.
				if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
				this.dialog.setContentView(view);
				this.dialog.show();
				this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				int flag = 3842;
				this.dialog.getWindow().getDecorView().setSystemUiVisibility(flag);
				// The cancel listener fires on back-press or outside-touch cancels but not on the
				// buttons' plain dismiss calls.
				this.dialog.setOnCancelListener(new RateCancelListener(this));
			}
		}
	}

	@Override
	public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		this.rating = (int) rating;
	}
}
