package com.mitevan.worldclocksfree.displaytime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mitevan.worldclocksfree.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

// Adapter for choosing a clock display format. Each item is a SimpleDateFormat pattern,
// shown applied to a fixed sample date and time so the user can see what it looks like.
class SetDisplayAdapter extends ArrayAdapter<String> {


    /**
     * Caches the row's TextView so a recycled row skips findViewById.
     */
    static class DisplayViewHolder {
        TextView textView;
    }

    public SetDisplayAdapter(@NonNull Context context) {
        super(context, R.layout.time_display_text);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so ids cannot tell items apart; use the position.
        return 0;
    }

    @Override
    @NonNull
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // inflate the row on first use, otherwise reuse the holder stored in its tag
        DisplayViewHolder holder;
        if(view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.time_display_text, null);
            holder = new DisplayViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.time_display_text);
            view.setTag(holder);

        } else {
            holder = (DisplayViewHolder) view.getTag();
        }

        // display a fixed sample time to exhibit format
        GregorianCalendar epoch = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // Every field is set explicitly because the calendar starts at the current time; any field
        // left unset would make the sample change from run to run.
        epoch.set(Calendar.ERA,GregorianCalendar.AD);
        epoch.set(Calendar.YEAR,2000);
        epoch.set(Calendar.MONTH,0);
        epoch.set(Calendar.DAY_OF_MONTH,7);
        epoch.set(Calendar.HOUR_OF_DAY,15);
        epoch.set(Calendar.MINUTE,16);
        epoch.set(Calendar.SECOND,17);
        epoch.set(Calendar.MILLISECOND,0);
        // Forces the calendar to recompute its time from the fields just set before it is handed
        // to the formatter.
        epoch.getTime();
        // A malformed pattern makes this constructor throw IllegalArgumentException, so items must
        // be valid SimpleDateFormat patterns.
        SimpleDateFormat getFormat = new SimpleDateFormat(getItem(position));
        // The formatter uses the GMT calendar, so the sample reads 15:16:17 on 7 January 2000
        // whatever the device zone is.
        getFormat.setCalendar(epoch);
        String dateFormatted = getFormat.format(epoch.getTime());
        holder.textView.setText(dateFormatted);

        return view;
    }
}
