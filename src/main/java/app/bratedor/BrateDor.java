/*
 * Holds the year, month, day, hour, minute, second and AD/BC choice entered on a
 * SetBrateDorActivity screen. It copies them from and back into that screen's views and passes
 * them through a Parcel. The fields stay raw text: nothing here parses or checks them, so an empty
 * or non-numeric entry survives every round trip unchanged.
 */
package app.bratedor;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitevan.worldclocksfree.R;
import com.mitevan.worldclocksfree.unreal.SetBrateDorActivity;

/* The following class converts fields in the SetBrateDorActivity
 * to a parcel suitable for later storing/retrieving when requested.  
 */ 
	
public class BrateDor implements Parcelable {
	/**
	 * Each text field starts empty and is only filled by readFromActivity or the Parcel
	 * constructor.
	 */
	public String year = "";
	public String month = "";
	public String day = "";
	public String hour = "";
	public String minute = "";
	public String second = "";
	/**
	 * True stands for the AD radio button and false for BC.
	 */
	public boolean isAd = true;

    public BrateDor() {
    }

	/**
	 * Reads in exactly the order writeToParcel writes: six strings, then one boolean. Changing the
	 * order on either side swaps values silently.
	 */
	public BrateDor(Parcel source) {
		this.year = source.readString();
		this.month = source.readString();
		this.day = source.readString();
		this.hour = source.readString();
		this.minute = source.readString();
		this.second = source.readString();
	    // The flag comes back as a one-element array because it was written with
	    // writeBooleanArray, and readBooleanArray needs an array whose length matches the written
	    // one.
	    boolean[] truth = new boolean[1]; 
	    source.readBooleanArray(truth);
		this.isAd = truth[0];
	}
	
	public void readFromActivity (SetBrateDorActivity activity) {
		this.year = ((EditText)activity.findViewById(R.id.set_unreal_year_text)).getText().toString();
	    // True only when the checked button is the AD one; with no button checked the group
	    // returns -1, so isAd becomes false.
	    this.isAd = ((RadioGroup)activity.findViewById(R.id.set_unreal_bcad_radio_group)).getCheckedRadioButtonId() == activity.findViewById(R.id.set_unreal_radio_ad).getId();
	    this.month = ((EditText)activity.findViewById(R.id.set_unreal_month_text)).getText().toString();
	    this.day = ((EditText)activity.findViewById(R.id.set_unreal_day_of_month_text)).getText().toString();
		this.hour = ((EditText)activity.findViewById(R.id.set_unreal_hour_of_day_text)).getText().toString();
	    this.minute = ((EditText)activity.findViewById(R.id.set_unreal_minute_text)).getText().toString();
	    this.second = ((EditText)activity.findViewById(R.id.set_unreal_second_text)).getText().toString();
	} // readFromActivity
	
	/**
	 * Reverse of readFromActivity: puts each stored string back into its field and checks AD or BC
	 * from isAd.
	 */
	public void writeToActivity (SetBrateDorActivity activity) {
		((EditText)activity.findViewById(R.id.set_unreal_year_text)).setText(this.year, TextView.BufferType.EDITABLE);
		((RadioGroup)activity.findViewById(R.id.set_unreal_bcad_radio_group)).check(this.isAd ? R.id.set_unreal_radio_ad : R.id.set_unreal_radio_bc);
		((EditText)activity.findViewById(R.id.set_unreal_month_text)).setText(this.month, TextView.BufferType.EDITABLE);
		((EditText)activity.findViewById(R.id.set_unreal_day_of_month_text)).setText(this.day, TextView.BufferType.EDITABLE);
		((EditText)activity.findViewById(R.id.set_unreal_hour_of_day_text)).setText(this.hour, TextView.BufferType.EDITABLE);
		((EditText)activity.findViewById(R.id.set_unreal_minute_text)).setText(this.minute, TextView.BufferType.EDITABLE);
		((EditText)activity.findViewById(R.id.set_unreal_second_text)).setText(this.second, TextView.BufferType.EDITABLE);
	} // writeToActivity
	
	// Parcelable compliance
    public static final Parcelable.Creator<BrateDor> CREATOR = new Parcelable.Creator() {
        @Override
		public BrateDor createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor so read order is defined in one place.
            return new BrateDor(parcel);
        }
        @Override
		public BrateDor[] newArray(int size) {
            return new BrateDor[size];
        }
    }; // CREATOR
    	
    @Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	} // describeContents

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.year);
		dest.writeString(this.month);
		dest.writeString(this.day);
		dest.writeString(this.hour);
		dest.writeString(this.minute);
		dest.writeString(this.second);
	    // Wrapped in an array to match the readBooleanArray call in the Parcel constructor.
	    dest.writeBooleanArray(new boolean[] { this.isAd });
	} // writeToParcel

} // BrateDor
