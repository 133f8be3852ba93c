/*
 * Backs a list of clock rows, one TimeDescriptor per row, and renders each row's zone and offset,
 * formatted time, DST offset, day/night, AM/PM and real/unreal labels, plus an optional analog,
 * big digital or compass panel picked by the row's display value. Rows are addressed by usrId,
 * which getItemId also returns; the per-row mutators scan for the first row with a matching usrId.
 * Row buttons forward clicks to the adapter's context, which must be a MainActivity because every
 * listener casts it. Bulk methods walk every row to export ids, alarm ids and zones, or to apply
 * one format or unreal time to all rows. move reorders a row and then renumbers usrIds so they
 * ascend in list order.
 */
package com.mitevan.worldclocksfree.time;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitevan.worldclocksfree.MainActivity;
import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.analog.AnalogView;
import com.mitevan.worldclocksfree.compass.CompassView;
import com.mitevan.worldclocksfree.tz.TZOffset;
import com.mitevan.worldclocksfree.unreal.BrateDorValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeSet;

public class TimeViewAdapter extends ArrayAdapter<TimeDescriptor> {

    public TimeViewAdapter(@NonNull Context context) {
        super(context, R.layout.time);
    }
    /**
     * Updates only the first row whose usrId matches and refreshes the list; returns false and
     * changes nothing when no row has that id. The setters below follow the same scan-and-stop
     * pattern.
     */
    public boolean setTimeZoneIdForUsrId(int usrId, String tzId, String city) {
        boolean result = false;
        int index;
        for(index=0; index < getCount(); index++) {
            if(this.getItem(index).getUsrId() == usrId) {
                this.getItem(index).setTimeZoneId(tzId);
                this.getItem(index).setCity(city);
                result = true;
                notifyDataSetChanged();
                break;
            }
        }
        return result;
    }
    public boolean setDisplayForUsrId(int usrId, int display) {
        boolean result = false;
        int index;
        for(index=0; index < getCount(); index++) {
            if(this.getItem(index).getUsrId() == usrId) {
                this.getItem(index).setDisplay(display);
                result = true;
                notifyDataSetChanged();
                break;
            }
        }
        return result;
    }
    /**
     * Cycles the display mode 0→1→2→3→0, e.g. 3 becomes (3+1)%4 = 0. getView shows the analog
     * clock for 1, big digital time for 2, the compass for 3, and none of these for 0.
     */
    public boolean toggleDisplayForUsrId(int usrId) {
        boolean result = false;
        int index;
        for(index=0; index < getCount(); index++) {
            if(this.getItem(index).getUsrId() == usrId) {
                int theType = this.getItem(index).getDisplay();
                theType = (theType + 1) % 4; // number of types
                this.getItem(index).setDisplay(theType);
                result = true;
                notifyDataSetChanged();
                break;
            }
        }
        return result;
    }
    public boolean setAlarmActiveForUsrId(int usrId, boolean alarmActive) {
        boolean result = false;
        int index;
        for(index=0; index < getCount(); index++) {
            if(this.getItem(index).getUsrId() == usrId) {
                this.getItem(index).setAlarmActive(alarmActive);
                result = true;
                notifyDataSetChanged();
                break;
            }
        }
        return result;
    }
    public boolean setAlarmPassedForUsrId(int usrId, boolean alarmPassed) {
        boolean result = false;
        int index;
        for(index=0; index < getCount(); index++) {
            if(this.getItem(index).getUsrId() == usrId) {
                this.getItem(index).setAlarmPassed(alarmPassed);
                result = true;
                notifyDataSetChanged();
                break;
            }
        }
        return result;
    }
    /**
     * Unlike the other per-row setters, this one does not call notifyDataSetChanged, so visible
     * rows are not redrawn by this call.
     */
    public boolean setAlarmDescriptorForUsrId(int usrId, String alarmDescriptor) {
        boolean result = false;
        int index;
        for(index=0; index < getCount(); index++) {
            if(this.getItem(index).getUsrId() == usrId) {
                this.getItem(index).setAlarmDescriptor(alarmDescriptor);
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     * Returns null when no row has usrId.
     */
    public String getTZForUsrId(int usrId) {
        String tzId = null;
        int index;
        for(index=0; index < getCount(); index++) {
            if (this.getItem(index).getUsrId() == usrId) {
                tzId = this.getItem(index).getTimeZoneId();
                break;
            }
        }
        return tzId;
    }
    @Override
    public long getItemId(int position) {
        TimeDescriptor timeDescriptor = getItem(position);
        return timeDescriptor.getUsrId();
    }

    @Override
    public @NonNull View getView(final int i, View convertView, @NonNull ViewGroup parent) {

        final TimeDescriptor td = getItem(i);
        final MyViewHolder viewHolder;
        if(convertView == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root layout params of R.layout.time are not
            // resolved against the list.
            convertView = vi.inflate(R.layout.time, null);
            viewHolder = new MyViewHolder();
            viewHolder.timeLayout = convertView.findViewById(R.id.time_container);
            viewHolder.timeTz = convertView.findViewById(R.id.text_view_id);
            viewHolder.imageViewChangeTz = convertView.findViewById(R.id.change_tz);
            viewHolder.imageViewRemove = convertView.findViewById(R.id.remove_id);
            viewHolder.timeTime = convertView.findViewById(R.id.time_time);
            viewHolder.timeCity = convertView.findViewById(R.id.time_city_id);
            viewHolder.imageViewAnalog = convertView.findViewById(R.id.analog_id);
            viewHolder.imageViewUnreal = convertView.findViewById(R.id.time_unreal_id);
            viewHolder.compassViewContainer = convertView.findViewById(R.id.compass_view_container);
            viewHolder.compassRadioGroup = convertView.findViewById(R.id.compass_hemisphere_radio_group);
            viewHolder.compassView = convertView.findViewById(R.id.compass_view);
            viewHolder.analogViewContainer = convertView.findViewById(R.id.analog_view_container);
            viewHolder.analogView = convertView.findViewById(R.id.analog_view);
            viewHolder.bigTimeView = convertView.findViewById(R.id.big_time_view);
            viewHolder.imageViewSetAlarm = convertView.findViewById(R.id.alarm_set);
            viewHolder.timeDST = convertView.findViewById(R.id.time_dst);
            viewHolder.timeDayNight = convertView.findViewById(R.id.time_daynight);
            viewHolder.timeAmPm = convertView.findViewById(R.id.time_ampm);
            viewHolder.timeRealUnreal = convertView.findViewById(R.id.time_real_unreal);
            viewHolder.imageViewStopAlarm = convertView.findViewById(R.id.alarm_stop);
            // The holder stored in the tag is what the else branch reads back when this view is
            // recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        final LinearLayout timeLayout = viewHolder.timeLayout;
        final TextView timeTz = viewHolder.timeTz;
        final ImageView imageViewChangeTz = viewHolder.imageViewChangeTz;
        final ImageView imageViewRemove = viewHolder.imageViewRemove;
        final TextView timeTime = viewHolder.timeTime;
        final TextView timeCity = viewHolder.timeCity;
        final ImageView imageViewAnalog = viewHolder.imageViewAnalog;
        final ImageView imageViewUnreal = viewHolder.imageViewUnreal;
        final LinearLayout analogViewContainer = viewHolder.analogViewContainer;
        final AnalogView analogView = viewHolder.analogView;
        final LinearLayout compassViewContainer = viewHolder.compassViewContainer;
        final RadioGroup compassRadioGroup = viewHolder.compassRadioGroup;
        final CompassView compassView = viewHolder.compassView;
        final TextView bigTimeView = viewHolder.bigTimeView;
        final ImageView imageViewSetAlarm = viewHolder.imageViewSetAlarm;
        final TextView timeDST = viewHolder.timeDST;
        final TextView timeDayNight = viewHolder.timeDayNight;
        final TextView timeAmPm = viewHolder.timeAmPm;
        final TextView timeRealUnreal = viewHolder.timeRealUnreal;
        final ImageView imageViewStopAlarm = viewHolder.imageViewStopAlarm;

        // Each listener captures td, the descriptor for this call's position; rebinding on every
        // call keeps a recycled view from acting on its earlier row.
        imageViewChangeTz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                ((MainActivity) getContext()).showTimeZoneSrcChooser(td.getTimeZoneId(), td.getUsrId());
            }
        });

        imageViewRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                ((MainActivity) getContext()).setAllAlarmOff(td.getUsrId(), td.getSysAlarmId());
                remove(td);
                notifyDataSetChanged();
                ((MainActivity) getContext()).reorderListViews(true);
                ((MainActivity) getContext()).ensureNotEmpty();
            }
        });

        imageViewAnalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                ((MainActivity) getContext()).toggleDisplayForUsrId(td.getUsrId());
            }
        });

        imageViewUnreal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                ((MainActivity) getContext()).showSetUnreal(td.getTimeZoneId(), td.getUsrId());
            }
        });

        imageViewSetAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View view) {
                ((MainActivity) getContext()).showSetAlarm(td.getUsrId(), td.getSysAlarmId(), td.getTimeZoneId());
            }
        });

        compassRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Redraws the rows so getView reads the hemisphere radio button again when it
                // builds the compass.
                notifyDataSetChanged();
            }
        });

        TZOffset tzo;

        // Starts at the current instant in the row's real zone; the unreal branch replaces that
        // instant.
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(td.getTimeZoneId()));

        // Unreal time: the BrateDorValues wall-clock fields are read as local time in the unreal
        // zone, giving an instant that is then shown in the real zone. For example, 12:00:00 in a
        // UTC+2 unreal zone is 10:00 UTC, so a UTC row shows 10:00:00.
        if(td.isUnreal()) {
            gc.setTimeZone(TimeZone.getTimeZone(td.getUnrealTZId()));
            gc.getTime(); // force recompute
            // force the same values...
            gc.set(GregorianCalendar.ERA, td.getBrateDorValues().getCalEra());
            gc.set(GregorianCalendar.YEAR, td.getBrateDorValues().getCalYear());
            gc.set(GregorianCalendar.MONTH, td.getBrateDorValues().getCalMonth());
            gc.set(GregorianCalendar.DAY_OF_MONTH, td.getBrateDorValues().getCalDay());
            gc.set(GregorianCalendar.HOUR_OF_DAY, td.getBrateDorValues().getCalHour());
            gc.set(GregorianCalendar.MINUTE, td.getBrateDorValues().getCalMin());
            gc.set(GregorianCalendar.SECOND, td.getBrateDorValues().getCalSec());
            gc.set(GregorianCalendar.MILLISECOND, 0);
            // The offset is taken at the unreal instant rather than now, so a DST change between
            // now and that instant shows up in the offset.
            tzo = TZOffset.createRealByTZId(td.getTimeZoneId(), gc.getTime().getTime());
            // After this switch, later get calls recompute the fields in the real zone for the
            // same instant.
            gc.setTimeZone(TimeZone.getTimeZone(td.getTimeZoneId()));
        }
        else {
            // Real time: the offset is taken at the current instant.
            tzo = TZOffset.createRealByTZId(td.getTimeZoneId());
        }

        timeTz.setText(String.format(getContext().getResources().getString(R.string.time_zone_text_with_offset),
                td.getTimeZoneId(),
                tzo.toSignedHHMM(true)));

        // The formatter uses gc, so it formats in the row's real zone rather than the device
        // default.
        SimpleDateFormat sdf = new SimpleDateFormat(td.getDisplayFormat());
        sdf.setCalendar(gc);
        timeTime.setText(sdf.format(gc.getTime()));
        // Hour 0..23 in the real zone, used for the day/night and AM/PM labels.
        int timeHour = gc.get(GregorianCalendar.HOUR_OF_DAY);

        // getDSTSavings describes the zone in general, not whether DST is in effect at this
        // instant; zones without DST show the dst_no text.
        int dstSavings = gc.getTimeZone().getDSTSavings();
        if(dstSavings == 0) {
            timeDST.setText(R.string.dst_no_text);
        }
        else {
            String sign;
            if(dstSavings<0) {
                sign = "-";
            }
            else {
                sign = "+";
            }
            String sDst;
            if(gc.getTimeZone().inDaylightTime(gc.getTime())) {
                // Hours and minutes are shown only while DST applies: 3600000 ms gives +1:00, and
                // 1800000 ms gives 0 hours and 30 minutes, i.e. +0:30. Outside DST, a zone that
                // has DST shows +0.
                int dstHour = Math.abs(dstSavings / (3600*1000));
                int dstMin = Math.abs((Math.abs(dstSavings) - (dstHour * 3600*1000)) / (60*1000));
                sDst = sign + Integer.toString(dstHour) + ":" +
                        String.format("%1$02d", dstMin);
            }
            else {
                sDst = sign + "0";
            }
            timeDST.setText(sDst);
        }
        // Day runs from 06:00 through 17:59; 18:00 to 05:59 counts as night.
        timeDayNight.setText((timeHour >= 6) && (timeHour < 18) ? R.string.day_text : R.string.night_text);
        timeAmPm.setText(timeHour < 12 ? R.string.am_text : R.string.pm_text);
        timeRealUnreal.setText(td.isUnreal() ? R.string.unreal_text : R.string.real_text);

        // Set the content to appear under the drag...
        timeLayout.setOnLongClickListener(new TimeViewOnLongClickListener(Integer.toString(i) + "|" + Integer.toString(td.getUsrId())));

        String citx = td.getCity();
        timeCity.setText(citx);
        // An empty city hides the label entirely rather than leaving a blank line.
        timeCity.setVisibility(citx.isEmpty() ? View.GONE : View.VISIBLE);

        // display 1: analog clock
        if(td.getDisplay() == 1) {
            // HOUR is the 12-hour field, 0..11, so 15:20 passes 3.
            analogView.setHour12(gc.get(GregorianCalendar.HOUR));
            analogView.setMin(gc.get(GregorianCalendar.MINUTE));
            analogView.setSec(gc.get(GregorianCalendar.SECOND));
            analogViewContainer.setVisibility(View.VISIBLE);
            analogView.setVisibility(View.VISIBLE);
            analogView.invalidate();
        }
        else {
            analogViewContainer.setVisibility(View.GONE);
            analogView.setVisibility(View.GONE);
        }

        // display 2: big digital time
        if(td.getDisplay() == 2) {
            String timeBig;
            // Always 24-hour HH:mm:ss with zero padding, e.g. 09:05:07, whatever the row's display
            // format is.
            timeBig = String.format("%1$02d", gc.get(GregorianCalendar.HOUR_OF_DAY)) + ":" + String.format("%1$02d", gc.get(GregorianCalendar.MINUTE)) + ":" + String.format("%1$02d", gc.get(GregorianCalendar.SECOND));
            bigTimeView.setText(timeBig);
            bigTimeView.setVisibility(View.VISIBLE);
        }
        else {
            bigTimeView.setVisibility(View.GONE);
        }

        // display 3: compass
        if(td.getDisplay() == 3) {
            compassView.setHour24(gc.get(GregorianCalendar.HOUR_OF_DAY));
            compassView.setMin(gc.get(GregorianCalendar.MINUTE));
            compassView.setSec(gc.get(GregorianCalendar.SECOND));
            // Passes the DST savings in ms only while DST is in effect, otherwise 0.
            compassView.setDstMs(gc.getTimeZone().inDaylightTime(gc.getTime()) ? gc.getTimeZone().getDSTSavings() : 0);
            // The hemisphere comes from this row's own radio button, whose changes trigger a
            // redraw through the listener above.
            compassView.setInNorthernHemisphere(((AppCompatRadioButton) compassViewContainer.findViewById(R.id.compass_northern_hemisphere)).isChecked());
            compassViewContainer.setVisibility(View.VISIBLE);
            compassView.setVisibility(View.VISIBLE);
            compassView.invalidate();
        }
        else {
            compassViewContainer.setVisibility(View.GONE);
            compassView.setVisibility(View.GONE);
        }

        // The icon follows the active flag, which is set by setAlarmActiveForUsrId or
        // flagAllPendingAlarms.
        if(td.isAlarmActive()) {
            imageViewSetAlarm.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alarm_on_24dp));
        }
        else {
            imageViewSetAlarm.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alarm_add_24dp));
        }
        // A passed alarm shows the stop button and the alarm border. Otherwise the button is made
        // INVISIBLE rather than GONE, so it keeps its space and the row layout does not shift.
        if(td.isAlarmPassed()) {
            imageViewStopAlarm.setVisibility(View.VISIBLE);
            imageViewStopAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull View view) {
                    ((MainActivity) getContext()).setAlarmPassedOff(td.getUsrId(), td.getSysAlarmId());
                }
            });
            timeLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_border_alarm));
        }
        else {
            imageViewStopAlarm.setVisibility(View.INVISIBLE);
            timeLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.time_border));
        }
        return convertView;
    }

    /**
     * Returns -1 for an empty adapter; e.g. ids 0, 4, 2 give 4.
     */
    public int getMaxUserId() {
        int maxUserId = -1;
        int index;
        for(index = 0; index < getCount(); index++) {
            maxUserId = Math.max(maxUserId, this.getItem(index).getUsrId());
        }
        return maxUserId;
    }

    /**
     * Each entry is built with TimeDescriptor's copy constructor, so the returned list holds new
     * objects rather than the adapter's rows.
     */
    public ArrayList<TimeDescriptor> getAllCloned() {
        ArrayList<TimeDescriptor> timeDescriptorList = new ArrayList<>();
        int index;
        for(index=0; index < getCount(); index++) {
            timeDescriptorList.add(new TimeDescriptor(this.getItem(index)));
        }
        return timeDescriptorList;
    }

    /**
     * Neither this method nor setAllDisplayFormat calls notifyDataSetChanged; rows show the change
     * only on the next refresh.
     */
    public void setAllRealtime() {
        int index;
        for(index=0; index < getCount(); index++) {
            this.getItem(index).setRealTime();
        }
    }

    public void setAllDisplayFormat(String df) {
        int index;
        for(index=0; index < getCount(); index++) {
            this.getItem(index).setDisplayFormat(df);
        }
    }

    /**
     * Every row shares the same BrateDorValues object, so a change to utv affects all rows.
     */
    public void setAllUnreal(String tz, BrateDorValues utv) {
        // Refreshes once after all rows are updated, not once per row.
        int index;
        for(index=0; index < getCount(); index++) {
            this.getItem(index).setUnrealTZId(tz);
            this.getItem(index).setBrateDorValues(utv);
        }
        notifyDataSetChanged();
    }

    /**
     * One entry per row in list order; duplicate ids are kept.
     */
    public ArrayList<String> getAllAlarmIds() {
        ArrayList<String> result = new ArrayList<>();
        int index;
        for(index=0; index < getCount(); index++) {
            result.add(this.getItem(index).getSysAlarmId());
        }
        return result;
    }

    public ArrayList<AlarmIdTzId> getAllAlarmIdTzId() {
        ArrayList<AlarmIdTzId> result = new ArrayList<>();
        int index;
        for(index=0; index < getCount(); index++) {
            AlarmIdTzId a = new AlarmIdTzId();
            a.alarmId = this.getItem(index).getSysAlarmId();
            a.tzId = this.getItem(index).getTimeZoneId();
            result.add(a);
        }
        return result;
    }

    public String getAlarmIdForUsrId(int usrId) {
        String result = null;
        int index;
        for(index=0; index < getCount(); index++) {
            if(this.getItem(index).getUsrId() == usrId) {
                result = this.getItem(index).getSysAlarmId();
                break;
            }
        }
        return result;
    }

    /**
     * Marks each row active exactly when its alarm id is in pendingAlarms and inactive otherwise.
     * Like flagAllPassedAlarms, it does not refresh the view.
     */
    public void flagAllPendingAlarms(ArrayList<String> pendingAlarms) {
        int index;
        String alarmId;
        for(index=0; index < getCount(); index++) {
            alarmId = this.getItem(index).getSysAlarmId();
            this.getItem(index).setAlarmActive(pendingAlarms.contains(alarmId));
        }
    }

    public void flagAllPassedAlarms(ArrayList<String> passedAlarms) {
        int index;
        String alarmId;
        for(index=0; index < getCount(); index++) {
            alarmId = this.getItem(index).getSysAlarmId();
            this.getItem(index).setAlarmPassed(passedAlarms.contains(alarmId));
        }
    }

    public ArrayList<Integer> getAllUsrIds() {
        ArrayList<Integer> result = new ArrayList<>();
        int index;
        for(index=0; index < getCount(); index++) {
            result.add(this.getItem(index).getUsrId());
        }
        return result;
    }

    /**
     * Pairs each row's usrId with its alarm id, in list order.
     */
    public ArrayList<UsrIdAlarmId> getAllUsrIdAlarmId() {
        ArrayList<UsrIdAlarmId> result = new ArrayList<>();
        int index;
        for(index=0; index < getCount(); index++) {
            UsrIdAlarmId usrIdAlarmId = new UsrIdAlarmId(this.getItem(index).getUsrId(), this.getItem(index).getSysAlarmId());
            result.add(usrIdAlarmId);
        }
        return result;
    }

    /**
     * Each entry holds the row's alarm id, alarm descriptor and real zone id, in list order; the
     * usrId is not included.
     */
    public ArrayList<AlarmIdAlarmDescTz> getAllUsrIdAlarmIdAlarmDescTz() {
        ArrayList<AlarmIdAlarmDescTz> result = new ArrayList<>();
        int index;
        for(index=0; index < getCount(); index++) {
            AlarmIdAlarmDescTz alarmIdAlarmDescTz = new AlarmIdAlarmDescTz(this.getItem(index).getSysAlarmId(),
                    this.getItem(index).getAlarmDescriptor(),
                    this.getItem(index).getTimeZoneId());
            result.add(alarmIdAlarmDescTz);
        }
        return result;
    }

    /**
     * Sorts the distinct usrIds and hands them out in list order, so ids ascend down the list:
     * rows with ids 5, 2, 9 become 2, 5, 9. Duplicate ids collapse in the TreeSet, so with ids 3,
     * 3, 1 only the first two rows are renumbered, to 1 and 3, and the third row keeps 1.
     */
    public void rearrangeUsrIds() {
        int sz = this.getCount();
        // Reassign the existing usrIds in ascending order to the items in list order
        int index = 0;

        TreeSet<Integer> ts = new TreeSet<>();
        for(index=0; index<sz; index++) {
            ts.add(this.getItem(index).getUsrId());
        }
        index = 0;
        for(Integer i: ts) {
            this.getItem(index++).setUsrId(i);
        }
    }

    /**
     * Removing the row first shifts later rows up, so to is clamped to the shortened count: with 4
     * rows, move(0, 3) removes row 0 and inserts at 3, the end. Renumbering afterwards keeps
     * usrIds, and with them getItemId, ascending in the new order.
     */
    public void move(final int from, final int to) {
        if (from == to) {
            return;
        }
        final TimeDescriptor item = this.getItem(from);
        this.remove(item);
        this.insert(item, Math.min(to, this.getCount()));
        rearrangeUsrIds();
        notifyDataSetChanged();
    }

    /**
     * Filled once when a row is inflated, then read back from the view tag each time the row is
     * reused.
     */
    static class MyViewHolder {
        TextView timeTz;
        LinearLayout timeLayout;
        ImageView imageViewChangeTz;
        ImageView imageViewRemove;
        TextView timeTime;
        TextView timeCity;
        ImageView imageViewAnalog;
        ImageView imageViewUnreal;
        AnalogView analogView;
        LinearLayout analogViewContainer;
        LinearLayout compassViewContainer;
        RadioGroup compassRadioGroup;
        CompassView compassView;
        ImageView imageViewSetAlarm;
        TextView timeDST;
        TextView timeDayNight;
        TextView timeAmPm;
        TextView timeRealUnreal;
        TextView bigTimeView;
        ImageView imageViewStopAlarm;

    }

}
