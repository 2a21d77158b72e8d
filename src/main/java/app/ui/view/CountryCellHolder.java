/*
 * Caches the name and flag views of one country list row, so recycled rows need no repeated
 * findViewById lookups.
 */
package app.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

public class CountryCellHolder {
	private TextView nameView;
	private ImageView flagView;

	public CountryCellHolder(TextView nameView, ImageView flagView) {
		this.nameView = nameView;
		this.flagView = flagView;
	}

	public ImageView getFlagView() {
		return flagView;
	}

	public TextView getNameView() {
		return nameView;
	}
}
