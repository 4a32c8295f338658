// Stand-in for SocialAuth Android's SocialAuthAdapter (a sign-in service, not served). It puts a
// button per provider into the bar. No Facebook or Twitter sign-in can be had here, so those
// answer with an error; the e-mail button needs no sign-in and completes as "share_mail".
package org.brickred.socialauth.android;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK("facebook", "Facebook"), TWITTER("twitter", "Twitter"), EMAIL("share_mail", "E-mail");

		private final String name;

		private final String label;

		Provider(String name, String label) {
			this.name = name;
			this.label = label;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private final DialogListener listener;

	private final Map<Provider, Integer> providers = new LinkedHashMap<Provider, Integer>();

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void addProvider(Provider provider, int drawable) {
		providers.put(provider, drawable);
	}

	/**
	 * Ignored here; the library uses this callback URL when a provider signs in.
	 */
	public void addCallBack(Provider provider, String callbackUrl) {
	}

	public void enable(LinearLayout bar) {
		for (final Map.Entry<Provider, Integer> entry : providers.entrySet()) {
			Button button = new Button(bar.getContext());
			button.setBackgroundResource(entry.getValue());
			button.setText(entry.getKey().label);
			button.setTextColor(Color.WHITE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					signIn(entry.getKey());
				}
			});
			bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private void signIn(Provider provider) {
		if (provider != Provider.EMAIL) {
			listener.onError(new SocialAuthError("No " + provider.label + " sign-in can be had here", null));
			return;
		}
		Bundle values = new Bundle();
		values.putString("provider", provider.toString());
		listener.onComplete(values);
	}

	/**
	 * No provider that posts a status is ever signed in here, so there is nothing to update.
	 */
	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
	}
}
