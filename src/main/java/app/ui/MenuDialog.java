/*
 * Inflates the menu layout once and wires its rate, share, privacy and more-apps entries to
 * listeners that reach back through this object for the context. Each show call builds a fresh
 * untitled dialog around that same view and gives its window a transparent background.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import activity.BaseActivity;
import com.videofactory.glitter.wallpaper.R;

public final class MenuDialog {
	/**
	 * Context that the click listeners use to launch intents; the constructor accepts only a
	 * BaseActivity.
	 */
	public final Context context;
	public final LinearLayout view;
	public final LinearLayout moreAppsButton;
	public final TextView rateButton;
	public final TextView privacyButton;
	public final TextView shareButton;
	/**
	 * A new Dialog is assigned on every show call.
	 */
	public Dialog dialog;

	public MenuDialog(BaseActivity context) {
		this.context = context;
		view = (LinearLayout) View.inflate(context, R.layout.dialog_menu, null);
		this.rateButton = (TextView) view.findViewById(R.id.dialog_menu_rate);
		this.shareButton = (TextView) view.findViewById(R.id.dialog_menu_share);
		this.privacyButton = (TextView) view.findViewById(R.id.dialog_menu_privacy_policy);
		this.moreAppsButton = (LinearLayout) view.findViewById(R.id.dialog_menu_more_apps);
		this.rateButton.setOnClickListener(new RateAppListener(this));
		this.shareButton.setOnClickListener(new ShareAppListener(this));
		this.privacyButton.setOnClickListener(new PrivacyPolicyListener(this));
		this.moreAppsButton.setOnClickListener(new MoreAppsListener(this));
	}


	/**
	 * Skips showing when the context is null or is a finishing activity, so no window is attached
	 * to an activity that is closing.
	 */
	public final void show() {
		if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
			this.dialog = new Dialog(context);
			this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The view is inflated once, so an earlier dialog of this menu still holds it.
			if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
			this.dialog.setContentView(view);
			this.dialog.show();
			this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
