/*
 * Shows a single list row containing an email address in the form_mail layout, drawn with the
 * typeface, color and text size the caller supplies to the constructor; getCount always reports
 * exactly one row.
 */
package com.solsanix.karaahmetoglu.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;

public class EmailAdapter extends BaseAdapter {

	private Activity activity;

	private static LayoutInflater inflater = null;
	public Context context;
	public String address;
	public KaraahmetogluApplication app = new KaraahmetogluApplication();

	public Typeface tableFont = null;
	public int fontColor;
	public int fontSize;

	public EmailAdapter(Context context, String address, Typeface tableFont,
			int fontColor, int fontSize) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.address = address;

		this.fontColor = fontColor;
		this.fontSize = fontSize;
		this.tableFont = tableFont;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as is; the address and styling are set on every call so it
		// always shows the current values.
		if (convertView == null)
			view = inflater.inflate(R.layout.form_mail, null);

		TextView mail = (TextView) view.findViewById(R.id.mail_address);
		mail.setText(address);

		mail.setTypeface(tableFont);
		mail.setTextColor(fontColor);
		// The size is interpreted in the TextView's default unit, scaled pixels.
		mail.setTextSize(fontSize);

		return view;
	}
}
