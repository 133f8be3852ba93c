/*
 * Shows time zone label strings in a list, one TextView per row, reusing recycled rows through a
 * tag-held holder. findNextMatch steps through the labels in a circle, ignoring case and the GMT
 * suffix.
 */
package app.timezone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitevan.worldclocksfree.R;

/* Adapter for the list of time zone labels, each row showing a zone id
 * followed by its GMT offset.
 */
public class TimeZoneAdapter extends ArrayAdapter<String> {

	/**
	 * Starts just after startAt and wraps around, so with five items and startAt 4 it checks 0, 1,
	 * 2, 3, 4. Passing -1 starts at item 0. Returns -1 when nothing matches; with no items the
	 * loop never runs, so the modulo by zero is never reached.
	 */
	public int findNextMatch(String query, int startAt) {
		query = query.toLowerCase();
		int elemsRemaining = this.getCount();
		while (elemsRemaining-- > 0) {
			startAt = (startAt + 1) % getCount();
			// Matching ignores the appended " [GMT..." text, so a query such as "+05" hits only
			// ids containing it.
			String next = TimeZoneOffset.stripGmt(this.getItem(startAt)).toLowerCase();
			if (next.contains(query)) return startAt;
		} // while elemsRemaining > 0
		return -1;
	} // findNextMatch
	
	public TimeZoneAdapter(Context context) {
		super(context, R.layout.time_zone_text);
	} // TimeZoneAdapter

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	} // getItemId

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when none is recycled; a recycled row keeps its holder in
		// the tag, so findViewById runs once per row.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.time_zone_text, null);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.time_zone_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} // if convertView is null
		holder.label.setText(this.getItem(position));
		return convertView;
	} // getView
	
	public static class ViewHolder {
		
		public TextView label;
		
	} // ViewHolder

} // TimeZoneAdapter
