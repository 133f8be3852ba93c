/*
 * List adapter whose items are SimpleDateFormat patterns. Each row shows one fixed sample instant
 * formatted with its pattern. Rows are recycled through a ViewHolder kept in the view tag.
 */
package app.ui.timeformat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitevan.worldclocksfree.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeFormatAdapter extends ArrayAdapter<String> {
    
    public static class ViewHolder {
        public TextView textView;
    }
    
    public TimeFormatAdapter(Context context) {
        super(context, R.layout.time_display_text);
    }
    
    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.time_display_text, null);

            holder = new ViewHolder();
            holder.textView = (TextView)convertView.findViewById(R.id.time_display_text);
            // The holder is stored in the tag so a recycled view skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Get the display text for the date and time format...
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // A fixed GMT instant, 7 January 2000 15:16:17, whose fields all differ, so a pattern such
        // as "dd/MM HH:mm:ss" renders as 07/01 15:16:17.
        calendar.set(Calendar.ERA, GregorianCalendar.AD);
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 7);
        calendar.set(Calendar.HOUR_OF_DAY, 15);
        calendar.set(Calendar.MINUTE, 16);
        calendar.set(Calendar.SECOND, 17);
        calendar.set(Calendar.MILLISECOND, 0);
        // Forces the calendar fields to be computed.
        calendar.getTime();
        
        SimpleDateFormat sdf = new SimpleDateFormat(getItem(position));
        // Giving the formatter the GMT calendar makes it print in GMT rather than the device zone,
        // so "HH" always yields 15.
        sdf.setCalendar(calendar);
        
        holder.textView.setText(sdf.format(calendar.getTime()));
            
        return convertView;
    }
}
