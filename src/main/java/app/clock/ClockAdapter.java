/*
 * Backs the clock list: the adapter holds ClockItem rows, renders each one as a list row, and
 * changes items when MainActivity asks it to. Most changes find an item by its `order` field, not
 * by its position, and getItemId returns that same order. getView reuses rows through ViewHolder
 * and computes the shown time in the clock's zone. When a custom zone is set, it shows a fixed
 * date and time entered in that zone. It also sends every row button back to MainActivity, so the
 * adapter's context must be a MainActivity. Some setters call notifyDataSetChanged and some do
 * not, so after the others the caller must refresh the list.
 */
package app.clock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import app.timezone.TimeZoneOffset;
import app.bratedor.BrateDor;
import app.util.StringUtils;

import com.mitevan.worldclocksfree.MainActivity;
import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.analog.AnalogView;
import com.mitevan.worldclocksfree.compass.CompassView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeSet;

public class ClockAdapter extends ArrayAdapter<ClockItem> {

    /**
     * The layout passed to the superclass is unused for drawing, because getView inflates
     * R.layout.time itself.
     */
    public ClockAdapter(@NonNull Context context) {
        super(context, R.layout.time);
    }

    /**
     * Moves the item at position `from` to position `to`, then hands out order values again so
     * they follow the new positions. `from` must be a valid position.
     */
    public void moveItem(int from, int to) {
        if (from == to) return;
        ClockItem item =  this.getItem(from);
        this.remove(item);
        // After the remove there is one item fewer, so a `to` past the end becomes an append; with
        // 3 items, moving 0 to 3 inserts at 2.
        this.insert(item, Math.min(to, this.getCount()));
        // Orders must follow positions again, because later lookups by order and the drag key
        // depend on them.
        renumberOrders();
        this.notifyDataSetChanged();
    }

    /**
     * Each entry goes through the copy constructor, so the list can be changed without touching
     * the adapter's items, except for the shared dateTime object.
     */
    public ArrayList<ClockItem> copyClocks() {
        ArrayList<ClockItem>result = new ArrayList<>();
        int count = this.getCount();
        for (int i=0; i<count; i++) {
            result.add(new ClockItem(this.getItem(i)));
        }
        return result;
    }

    /**
     * Sets each item's flag to whether its key is in `keys`, so any item whose key is absent is
     * cleared. Does not refresh the list.
     */
    public void setAlarmActive(ArrayList<String> keys) {
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            String key = this.getItem(i).uniqueKey;
            this.getItem(i).alarmActive = keys.contains(key);
        }
    }

    /**
     * Same membership rule as setAlarmActive, but for alarmSet. Also does not refresh.
     */
    public void setAlarmSet(ArrayList<String> keys) {
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            String key = this.getItem(i).uniqueKey;
            this.getItem(i).alarmSet = keys.contains(key);
        }
    }

    /**
     * Snapshot of (order, key) pairs in list order.
     */
    public ArrayList<OrderKey> getClockRefs() {
        ArrayList<OrderKey> result = new ArrayList<>();
        int count = this.getCount();
        for (int i=0; i<count; i++) {
            result.add(new OrderKey(this.getItem(i).order, this.getItem(i).uniqueKey));
        }
        return result;
    }

    /**
     * Zone ID comes from getZoneId, so a null zone becomes an empty string.
     */
    public ArrayList<TimeZoneEntry> getZoneEntries() {
        ArrayList<TimeZoneEntry> result = new ArrayList<>();
        int count = this.getCount();
        for (int i=0; i<count; i++) {
            result.add(new TimeZoneEntry(this.getItem(i).uniqueKey, this.getItem(i).label, this.getItem(i).getZoneId()));
        }
        return result;
    }

    /**
     * Returns -1 for an empty list, so max + 1 gives 0 for the first clock.
     */
    public int getMaxOrder() {
        int count = this.getCount();
        int maxValue = -1;
        for (int index=0; index<count; index++) {
            maxValue = Math.max(maxValue, this.getItem(index).order);
        }
        return maxValue;
    }

    // Hands the existing order values, sorted ascending, to the items by position.
    public void renumberOrders() {
        int count = this.getCount();
        // A TreeSet sorts and drops duplicates; orders [5, 2, 9] become {2, 5, 9} and are given to
        // positions 0, 1 and 2. If two items share an order, the set is shorter than the list, so
        // only the first set.size() items are reassigned.
        TreeSet<Integer>set = new TreeSet<>();
        for (int i=0; i<count; i++) {
            set.add(this.getItem(i).order);
        }
        int order = 0;
        for(Integer value: set) {
            this.getItem(order).order = value;
            order += 1;
        }
    }

    /**
     * Uses the clock's order as the stable row id instead of its position.
     */
    @Override
    public long getItemId(int position) {
        return this.getItem(position).order;
    }

    /**
     * Binds one row: gets or reuses the row's views, sets listeners for this clock, then computes
     * the calendar and fills in time, offset, DST, day/night, AM/PM and the view for the current
     * mode.
     */
    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View rowView;
        ImageView edit;
        ImageView remove;
        TextView time;
        TextView city;
        TextView dst;
        TextView dayOrNight;
        TextView amPm;
        ImageView unreal;
        TextView realUnreal;
        ImageView alarmSetIcon;
        RadioGroup radioGroup;
        LinearLayout cView;
        LinearLayout timeContainer;
        // Each listener below captures this item, so the row must be rebound whenever the item at
        // this position changes.
        final ClockItem clock = this.getItem(position);
        ImageView alarmStop;

        ViewHolder viewHolder;
        // New row: look up every child view once and cache it in a ViewHolder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the list attaches it later.
            rowView = inflater.inflate(R.layout.time, null);
            viewHolder = new ViewHolder();
            viewHolder.container = (LinearLayout) rowView.findViewById(R.id.time_container);
            timeContainer = viewHolder.container;
            viewHolder.zoneLabel = (TextView) rowView.findViewById(R.id.text_view_id);
            viewHolder.changeZone = (ImageView) rowView.findViewById(R.id.change_tz);
            viewHolder.remove = (ImageView) rowView.findViewById(R.id.remove_id);
            edit = viewHolder.changeZone;
            remove = viewHolder.remove;
            viewHolder.time = (TextView) rowView.findViewById(R.id.time_time);
            time = viewHolder.time;
            viewHolder.city = (TextView) rowView.findViewById(R.id.time_city_id);
            city = viewHolder.city;
            viewHolder.analogToggle = (ImageView) rowView.findViewById(R.id.analog_id);
            viewHolder.unrealToggle = (ImageView) rowView.findViewById(R.id.time_unreal_id);
            unreal = viewHolder.unrealToggle;
            viewHolder.compassContainer = (LinearLayout) rowView.findViewById(R.id.compass_view_container);

            viewHolder.hemisphereGroup = (RadioGroup) rowView.findViewById(R.id.compass_hemisphere_radio_group);
            radioGroup = viewHolder.hemisphereGroup;
            viewHolder.compassView = (CompassView) rowView.findViewById(R.id.compass_view);
            cView = viewHolder.compassContainer;
            viewHolder.analogContainer = (LinearLayout) rowView.findViewById(R.id.analog_view_container);
            viewHolder.analogView = (AnalogView) rowView.findViewById(R.id.analog_view);
            viewHolder.bigTime = (TextView) rowView.findViewById(R.id.big_time_view);
            viewHolder.alarmSetIcon = (ImageView) rowView.findViewById(R.id.alarm_set);
            alarmSetIcon = viewHolder.alarmSetIcon;
            viewHolder.dst = (TextView) rowView.findViewById(R.id.time_dst);
            dst = viewHolder.dst;
            viewHolder.dayNight = (TextView) rowView.findViewById(R.id.time_daynight);
            dayOrNight = viewHolder.dayNight;
            viewHolder.amPm = (TextView) rowView.findViewById(R.id.time_ampm);
            amPm = viewHolder.amPm;
            viewHolder.realUnreal = (TextView) rowView.findViewById(R.id.time_real_unreal);
            realUnreal = viewHolder.realUnreal;
            viewHolder.alarmStop = (ImageView) rowView.findViewById(R.id.alarm_stop);
            alarmStop = viewHolder.alarmStop;
            // The holder is stored as the tag so the else branch can read it back from a reused
            // row.
            rowView.setTag(viewHolder);
        } else {
            // Reused row: read the cached views from its tag.
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
            timeContainer = viewHolder.container;
            edit = viewHolder.changeZone;
            remove = viewHolder.remove;
            time = viewHolder.time;
            city = viewHolder.city;
            unreal = viewHolder.unrealToggle;
            cView = viewHolder.compassContainer;
            radioGroup = viewHolder.hemisphereGroup;
            alarmSetIcon = viewHolder.alarmSetIcon;
            dst = viewHolder.dst;
            dayOrNight = viewHolder.dayNight;
            amPm = viewHolder.amPm;
            realUnreal = viewHolder.realUnreal;
            alarmStop = viewHolder.alarmStop;
        }

        // Listeners are set on every bind because a reused row may now show a different clock.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getContext();
                mainActivity.startTzChooser(clock.getZoneId(), clock.order);
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels this clock's alarm by order and key, then removes the clock and
                // refreshes. MainActivity then rebuilds the time views and adds a default view if
                // the list is now empty.
                MainActivity mainActivity = (MainActivity) getContext();
                mainActivity.cancelAlarmAndClear(clock.order, clock.uniqueKey);
                remove(clock);
                notifyDataSetChanged();
                ((MainActivity) getContext()).repopulateTimeViews(true);
                ((MainActivity) getContext()).addDefaultViewIfEmpty();
            }
        });

        viewHolder.analogToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getContext();
                mainActivity.cycleDisplayMode(clock.order);
            }
        });

        unreal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getContext();
                mainActivity.startSetBrateDor(clock.getZoneId(), clock.order);
            }
        });

        alarmSetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity mainActivity = (MainActivity) getContext();
                mainActivity.startSetAlarm(clock.order, clock.uniqueKey, clock.getZoneId());
            }
        });

        // A hemisphere change only triggers a redraw; the compass branch below reads the northern
        // radio button directly.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                notifyDataSetChanged();
            }
        });

        TimeZoneOffset timeZoneOffset;
        // Starts at the current moment in the clock's own zone.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone(clock.getZoneId()));
        // With a custom zone, the fields are filled in as a wall-clock time in that zone, which
        // fixes a single moment.
        if (clock.hasCustomZone()) {
            gregorianCalendar.setTimeZone(TimeZone.getTimeZone(clock.customZone));
            // Forces the calendar to compute its fields for the new zone before the set calls
            // below change them.
            gregorianCalendar.getTime();
            gregorianCalendar.set(GregorianCalendar.ERA, clock.dateTime.isAd ? GregorianCalendar.AD : GregorianCalendar.BC);
            int year;
            // Each field falls back to a default when its text does not parse: year 2000, month 1,
            // day 1, and zero for time.
            try { year = Integer.parseInt(clock.dateTime.year); } catch (NumberFormatException ignored) { year = 2000; }
            gregorianCalendar.set(GregorianCalendar.YEAR, year);
            int month;
            try { month = Integer.parseInt(clock.dateTime.month); } catch (NumberFormatException ignored) { month = 1; }
            // Calendar months start at zero, so month 1 becomes 0.
            gregorianCalendar.set(GregorianCalendar.MONTH, month-1);
            int day;
            try { day = Integer.parseInt(clock.dateTime.day); } catch (NumberFormatException ignored) { day = 1; }
            gregorianCalendar.set(GregorianCalendar.DATE, day);
            int hour;
            try { hour = Integer.parseInt(clock.dateTime.hour); } catch (NumberFormatException ignored) { hour = 0; }
            gregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
            int minute;
            try { minute = Integer.parseInt(clock.dateTime.minute); } catch (NumberFormatException ignored) { minute = 0; }
            gregorianCalendar.set(GregorianCalendar.MINUTE, minute);
            int second;
            try { second = Integer.parseInt(clock.dateTime.second); } catch (NumberFormatException ignored) { second = 0; }
            gregorianCalendar.set(GregorianCalendar.SECOND, second);
            gregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
            String zoneId = clock.getZoneId();
            // The moment is turned into the clock's real zone offset; the calendar is then
            // switched back so that formatting shows that moment in the clock's zone.
            long timeMillis = gregorianCalendar.getTime().getTime();
            int offset = TimeZone.getTimeZone(zoneId).getOffset(timeMillis);
            timeZoneOffset = TimeZoneOffset.fromMillis(offset);
            gregorianCalendar.setTimeZone(TimeZone.getTimeZone(clock.getZoneId()));
        } else {
            // Without a custom zone, the offset comes straight from the zone ID.
            timeZoneOffset = TimeZoneOffset.fromZoneId(clock.getZoneId());
        }
        viewHolder.zoneLabel.setText(String.format(getContext().getResources()
                        .getString(R.string.time_zone_text_with_offset),
                clock.getZoneId(), timeZoneOffset.format(true)));

        // timeFormat is used as a SimpleDateFormat pattern, and the calendar is attached so the
        // output follows the clock's zone.
        SimpleDateFormat sdf = new SimpleDateFormat(clock.timeFormat);
        sdf.setCalendar(gregorianCalendar);
        time.setText(sdf.format(gregorianCalendar.getTime()));

        final int hour24 = gregorianCalendar.get(Calendar.HOUR_OF_DAY);

        // getDSTSavings is the zone's daylight-saving amount, even when daylight time is not in
        // effect; zero shows the no-DST text.
        final int DST_MS = gregorianCalendar.getTimeZone().getDSTSavings();
        if (DST_MS == 0) {
            dst.setText(R.string.dst_no_text);
        } else {
            String dstText;
            String sign = DST_MS<0? "-":"+";
            // A zone that has DST but is outside it right now shows sign + "0".
            if (!gregorianCalendar.getTimeZone().inDaylightTime(gregorianCalendar.getTime())) {
                dstText = StringUtils.concat(sign, "0");
            } else {
                // For 3600000 ms, hours = 1 and minutes = 0, giving "+1:00"; for 1800000 ms, hours
                // = 0 and minutes = 30, giving "+0:30". The sign is added separately, so both
                // parts use absolute values.
                int hours = Math.abs(DST_MS / 3600000);
                int minutes = Math.abs((Math.abs(DST_MS) - hours * 3600000) / 60000);
                dstText = StringUtils.newBuilder(sign)
                        .append(Integer.toString(hours)).append(":")
                        .append(String.format("%1$02d", minutes)).toString();
            }
            dst.setText(dstText);
        }

        // Day covers hours 6 through 17; 18 and later, and before 6, count as night.
        dayOrNight.setText((hour24 >= 6 && hour24 < 18) ? R.string.day_text : R.string.night_text);
        amPm.setText(hour24 < 12 ? R.string.am_text : R.string.pm_text);
        realUnreal.setText(clock.hasCustomZone() ? R.string.unreal_text : R.string.real_text);
        // The drag key is "position|order", so the drop target gets both values as plain text.
        timeContainer.setOnLongClickListener(new DragStartListener(Integer.toString(position) + "|" + Integer.toString(clock.order)));

        String cityText = clock.getCity();
        city.setText(cityText);
        // An empty city is hidden completely, not left as blank space.
        city.setVisibility(cityText.isEmpty()? View.GONE:View.VISIBLE);

        // Display mode 1 is analog, 2 is a large digital time, 3 is a compass, and 0 shows none of
        // them. Each branch hides its view otherwise, so a reused row does not keep the previous
        // mode.
        if (clock.displayMode == 1) {
            // Calendar.HOUR is the 12-hour field, from 0 to 11.
            viewHolder.analogView.setHour12(gregorianCalendar.get(Calendar.HOUR));
            viewHolder.analogView.setMin(gregorianCalendar.get(Calendar.MINUTE));
            viewHolder.analogView.setSec(gregorianCalendar.get(Calendar.SECOND));
            viewHolder.analogContainer.setVisibility(View.VISIBLE);
            viewHolder.analogView.setVisibility(View.VISIBLE);
            viewHolder.analogView.invalidate();
        } else {
            viewHolder.analogContainer.setVisibility(View.GONE);
            viewHolder.analogView.setVisibility(View.GONE);
        }

        if (clock.displayMode == 2) {
            // Zero-padded 24-hour HH:mm:ss.
            viewHolder.bigTime.setText(
                    String.format("%1$02d", gregorianCalendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                    String.format("%1$02d", gregorianCalendar.get(Calendar.MINUTE)) + ":" +
                    String.format("%1$02d", gregorianCalendar.get(Calendar.SECOND)));
            viewHolder.bigTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bigTime.setVisibility(View.GONE);
        }

        if (clock.displayMode == 3) {
            viewHolder.compassView.setHour24(hour24);
            viewHolder.compassView.setMin(gregorianCalendar.get(Calendar.MINUTE));
            viewHolder.compassView.setSec(gregorianCalendar.get(Calendar.SECOND));
            // The compass gets the DST amount only while daylight time is in effect, and 0
            // otherwise.
            viewHolder.compassView.setDstMs(!gregorianCalendar.getTimeZone()
                    .inDaylightTime(gregorianCalendar.getTime())? 0: DST_MS);
            // Hemisphere is read from this row's radio button at bind time.
            viewHolder.compassView.setInNorthernHemisphere(((AppCompatRadioButton)
                    cView.findViewById(R.id.compass_northern_hemisphere)).isChecked());
            viewHolder.compassContainer.setVisibility(View.VISIBLE);
            viewHolder.compassView.setVisibility(View.VISIBLE);
            viewHolder.compassView.invalidate();
        } else {
            viewHolder.compassContainer.setVisibility(View.GONE);
            viewHolder.compassView.setVisibility(View.GONE);
        }

        // The icon shows whether an alarm is set, separately from whether it is ringing.
        alarmSetIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                clock.alarmSet? R.drawable.ic_alarm_on_24dp: R.drawable.ic_alarm_add_24dp));
        Drawable background;
        // An active alarm shows the stop button and the alarm border. Stopping it passes order and
        // key to MainActivity.
        if (clock.alarmActive) {
            alarmStop.setVisibility(View.VISIBLE);
            alarmStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity mainActivity = (MainActivity) getContext();
                    mainActivity.clearPassedAlarm(
                            clock.order, clock.uniqueKey);
                }
            });
            background = ContextCompat.getDrawable(getContext(), R.drawable.time_border_alarm);
        } else {
            // INVISIBLE, not GONE, so the row layout stays the same whether or not the alarm is
            // active.
            alarmStop.setVisibility(View.INVISIBLE);
            background = ContextCompat.getDrawable(getContext(), R.drawable.time_border);
        }

        timeContainer.setBackground(background);
        return rowView;
    }

    /**
     * Turns off the custom time for every item, because hasCustomZone reads an empty string as
     * "none". Does not refresh.
     */
    public void clearCustomZones() {
        int count = this.getCount();
        for (int i=0; i<count; i++) {
            this.getItem(i).customZone = "";
            this.getItem(i).dateTime = null;
        }
    }

    /**
     * Returns the key of the first item with this order, or null if there is none.
     */
    public String findKeyByOrder(int order) {
        int count = this.getCount();
        for (int i=0; i<count; i++) {
            if (this.getItem(i).order == order) return this.getItem(i).uniqueKey;
        }
        return null;
    }

    public ArrayList<String> getKeys() {
        ArrayList<String> result = new ArrayList<>();
        int count = this.getCount();
        for (int i=0; i<count; i++) {
            result.add(this.getItem(i).uniqueKey);
        }
        return result;
    }

    /**
     * Changes only the first match and refreshes. Returns false when no item has this order.
     */
    public boolean setAlarmActiveByOrder(int order, boolean active) {
        boolean done = false;
        int count = this.getCount();
        for (int i=0;i<count;i++) {
            if (this.getItem(i).order == order) {
                this.getItem(i).alarmActive = active;
                this.notifyDataSetChanged();
                done = true;
                break;
            }
        }
        return done;
    }

    /**
     * Same data as getZoneEntries without the label, in list order.
     */
    public ArrayList<ZoneSummary> getZoneSummaries() {
        ArrayList<ZoneSummary> result = new ArrayList<>();
        int count = this.getCount();
        for (int i=0; i<count; i++) {
            ZoneSummary zs = new ZoneSummary();
            zs.key = this.getItem(i).uniqueKey;
            zs.zoneId = this.getItem(i).getZoneId();
            result.add(zs);
        }
        return result;
    }

    /**
     * First match only; returns whether an item with this order was found.
     */
    public boolean setAlarmSetByOrder(int order, boolean alarmSet) {
        boolean done = false;
        int count = this.getCount();
        for (int i=0;i<count;i++) {
            if (this.getItem(i).order == order) {
                this.getItem(i).alarmSet = alarmSet;
                this.notifyDataSetChanged();
                done = true;
                break;
            }
        }
        return done;
    }

    public boolean cycleDisplayMode(int order) {
        boolean done = false;
        int count = this.getCount();
        for (int i=0;i<count;i++) {
            if (this.getItem(i).order == order) {
                int displayMode = this.getItem(i).displayMode;
                // Modes wrap around, so 3 goes back to 0.
                displayMode = (displayMode + 1) % 4;
                this.getItem(i).displayMode = displayMode;
                this.notifyDataSetChanged();
                done = true;
                break;
            }
        }
        return done;
    }

    /**
     * Does not refresh, and getView never shows the label.
     */
    public boolean setLabelByOrder(int order, String label) {
        boolean done = false;
        int count = this.getCount();
        for (int i=0;i<count;i++) {
            if (this.getItem(i).order == order) {
                this.getItem(i).label = label;
                done = true;
                break;
            }
        }
        return done;
    }

    /**
     * Applies one pattern to every item; the change shows only after the next refresh.
     */
    public void setTimeFormat(String timeFormat) {
        int count = this.getCount();
        for(int i=0; i<count; i++) {
            this.getItem(i).timeFormat = timeFormat;
        }
    }

    /**
     * Every item gets the same zone and the same BrateDor instance, so the custom time applies to
     * the whole list.
     */
    public void setCustomZone(String zoneId, BrateDor dateTime) {
        int count = this.getCount();
        for(int i=0; i<count; i++) {
            this.getItem(i).customZone = zoneId;
            this.getItem(i).dateTime = dateTime;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Changes the zone and city of the first matching item and refreshes it.
     */
    public boolean setLocationByOrder(int order, String zoneId, String city) {
        boolean done = false;
        int count = this.getCount();
        for (int i=0;i<count;i++) {
            if (this.getItem(i).order == order) {
                this.getItem(i).zoneId = zoneId;
                this.getItem(i).city = city;
                this.notifyDataSetChanged();
                done = true;
                break;
            }
        }
        return done;
    }

    /**
     * Cached child views of one row, kept in the row's tag so getView skips findViewById on reuse.
     */
    public static class ViewHolder {
        public LinearLayout container;
        public TextView zoneLabel;
        public ImageView changeZone;
        public ImageView remove;
        public TextView time;
        public TextView city;
        public ImageView analogToggle;
        public TextView bigTime;
        public ImageView unrealToggle;
        public LinearLayout analogContainer;
        public AnalogView analogView;
        public LinearLayout compassContainer;
        public RadioGroup hemisphereGroup;
        public CompassView compassView;
        public ImageView alarmSetIcon;
        public TextView dst;
        public TextView dayNight;
        public TextView amPm;
        public TextView realUnreal;
        public ImageView alarmStop;
    }
}
