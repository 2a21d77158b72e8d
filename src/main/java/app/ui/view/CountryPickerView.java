/*
 * Shows a scrollable list of countries, each with a name and a flag, and reports taps to a
 * listener. loadCountries fetches the list off the main thread with an AsyncTask. A progress bar
 * is placed at index 0 while the fetch runs, then removed when the adapter is installed. The
 * selected country is held in the view. The adapter reads it while binding rows, so changing the
 * selection and then notifying the adapter recolours the rows.
 */
package app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.privacy.agreement.core.R;
import app.privacy.agreement.core.document.Country;
import app.privacy.agreement.core.document.CountryProvider;

import java.util.List;

public class CountryPickerView extends LinearLayout {
	private Country selectedCountry;
	private ListView listView;
	/**
	 * Null until setCountries runs; the click listener and setSelectedCountry both read it at call
	 * time.
	 */
	private CountryAdapter adapter;

	public CountryPickerView(Context context) {
		this(context, null);
	}

	public CountryPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountryPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}	

	private void init(Context context) {
		setGravity(Gravity.CENTER);
		listView = new ListView(context);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(listView);
	}

	@SuppressLint("StaticFieldLeak")
	public void loadCountries(final CountryProvider countryProvider, final List<Country> countryFilter, Country selectedCountry, final CountrySelectedListener listener) {
		setCountrySelectedListener(listener);
		setSelectedCountry(selectedCountry);

		(new AsyncTask<Void, Void, List<Country>>() {
			@Override
			protected List<Country> doInBackground(Void... voids) {
				return countryProvider.getCountries(countryFilter);
			}

			@Override
			protected void onPostExecute(List<Country> countries) {
				super.onPostExecute(countries);

				// Index 0 is the progress bar added in onPreExecute, which sits ahead of the list
				// view; removing it leaves only the list.
				removeViewAt(0);
				setCountries(countries);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				ProgressBar progressBar = new ProgressBar(getContext());
				progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				progressBar.setIndeterminate(true);
				// Inserted at index 0 so that onPostExecute can remove it by position.
				addView(progressBar, 0);
			}
		}).execute();
	}

	/* Public methods */

	public void setCountries(List<Country> countries) {
		// A new adapter replaces the old one each call, so clicks always resolve against the
		// current list.
		adapter = new CountryAdapter(getContext(), countries);
		listView.setAdapter(adapter);
	}

	public void setCountrySelectedListener(final CountrySelectedListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (listener != null) {
					// Position i indexes the current adapter, so the reported country is the one
					// shown in the tapped row.
					listener.onCountrySelected(CountryPickerView.this, adapter.getItem(i));
				}
			}
		});
	}

	public void setSelectedCountry(Country selectedCountry) {
		this.selectedCountry = selectedCountry;
		if (adapter != null) {
			// Rebinding visible rows is what updates the highlight colour; before an adapter
			// exists there are no rows to refresh.
			adapter.notifyDataSetChanged();
		}
	}

	public interface CountrySelectedListener {
		void onCountrySelected(CountryPickerView view, Country country);
	}

	/* Private classes */

	private class CountryAdapter extends ArrayAdapter<Country> {
		public CountryAdapter(Context context, List<Country> countries) {
			super(context, 0, countries);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Country country = getItem(position);

			CountryCellHolder cellHolder = null;
			// Inflates and tags a holder only for new rows; a recycled convertView already carries
			// its holder in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.country_cell, parent, false);

				TextView nameView = (TextView) convertView.findViewById(R.id.country_cell_name_tv);
				ImageView flagView = (ImageView) convertView.findViewById(R.id.country_cell_flag_iv);

				cellHolder = new CountryCellHolder(nameView, flagView);
				convertView.setTag(cellHolder);
			} else {
				cellHolder = (CountryCellHolder) convertView.getTag();
			}

			cellHolder.getNameView().setText(country.getName());

			// Countries are matched by code, not by identity: a row whose code equals the
			// selection's code gets highlighter_blue, and every other row gets white. With no
			// selection, the colour is left as it is.
			if (selectedCountry != null) {
				cellHolder.getNameView().setTextColor(
					country.getCode().equals(selectedCountry.getCode()) ?
						getResources().getColor(R.color.highlighter_blue) : Color.WHITE
				);
			}

			cellHolder.getFlagView().setImageResource(country.getFlagRes());

			return convertView;
		}
	}
}
