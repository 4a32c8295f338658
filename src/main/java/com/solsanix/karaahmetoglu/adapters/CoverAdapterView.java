/*
 * Base for adapter-backed view groups: a subclass supplies setAdapter and calls performItemClick
 * when it detects a tap, and that call is forwarded to the single registered listener.
 */
package com.solsanix.karaahmetoglu.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an adapter and which reports a tapped item.
 */
public abstract class CoverAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(CoverAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;

	public CoverAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		// A later call replaces the earlier listener, and null turns reporting off.
		onItemClickListener = listener;
	}

	/**
	 * With no listener it returns false and plays no sound; otherwise it plays the click sound,
	 * calls the listener and returns true.
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
