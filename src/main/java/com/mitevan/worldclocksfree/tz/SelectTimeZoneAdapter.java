/*
 * Backs a list of time-zone strings with a single-TextView row layout, reusing rows through a view
 * holder kept in each row's tag, and offers a case-insensitive, wrap-around search that ignores
 * the bracketed GMT suffix entries may carry.
 */
package com.mitevan.worldclocksfree.tz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mitevan.worldclocksfree.R;

class SelectTimeZoneAdapter extends ArrayAdapter<String> {

    public SelectTimeZoneAdapter(@NonNull Context context) {
        super(context, R.layout.time_zone_text);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * The search text leaves out the " [GMT" suffix, so a query matches only the id part of each
     * entry.
     */
    private String getPureTzItem(int pos) {
        return TZOffset.stripGMTPostfix(getItem(pos));
    }
    // searches cyclically after pos for an item containing subStr, ignoring case; -1 if none
    public int findNextPosFor(String subStr, int pos) {
        int nextItem = -1;
        String subStrLo = subStr.toLowerCase();
        int i = pos;
        // Counts down getCount() steps, so each item is checked once, with pos itself checked
        // last. With pos -1 the scan starts at item 0. An empty adapter skips the loop and returns
        // -1. Example with 5 items and pos 3: it checks 4, 0, 1, 2, then 3.
        for(int n = getCount(); (n--) > 0;) {
            i = ((i + 1) % getCount());
            if(getPureTzItem(i).toLowerCase().contains(subStrLo)) {
                nextItem = i;
                break;
            }
        }
        return(nextItem);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        SelectTimeZoneAdapter.TZViewHolder tzViewHolder;

        // A row is inflated only when none is recycled; the holder stored as the tag saves the
        // findViewById call when a row is reused.
        if(convertView==null) {
            final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.time_zone_text, null);

            tzViewHolder = new SelectTimeZoneAdapter.TZViewHolder();
            tzViewHolder.textView = convertView.findViewById(R.id.time_zone_text);
            convertView.setTag(tzViewHolder);
        }
        else
            tzViewHolder = (SelectTimeZoneAdapter.TZViewHolder)convertView.getTag();

        // The row shows the full item, suffix included, unlike the search above.
        String timeZoneStr = getItem(position);
        tzViewHolder.textView.setText(timeZoneStr);
        return convertView;
    }

    static class TZViewHolder {
        TextView textView;
    }
}
