// Stand-in for SocialAuth Android's SocialAuthListener (a sign-in service, not served).
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {

	void onExecute(String provider, T result);

	void onError(SocialAuthError error);
}
