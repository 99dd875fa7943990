/*
 * Holds one movie record that activities pass to each other as a Parcelable. The constructors
 * parse the release date string with the pattern MM/dd/yyyy. Unparsable text becomes Date(0), the
 * 1970 epoch. writeToParcel and the Parcel constructor must keep the same field order: ID, title,
 * actors, duration, date in milliseconds, then description.
 */
package com.alvenor.moviedroid;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

class movieData implements Parcelable {

	public int ID;
	public String title;
	public String actors;
	public String duration;
	public Date releaseDate;
	public String desc;

	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");

	public movieData() {
	};

	/**
	 * This constructor leaves actors and desc null.
	 */
	public movieData(int id, String t, String d, String r) {
		ID = id;
		title = t;
		try {
			releaseDate = df.parse(r);
		} catch (Exception e) {
			// A value such as "unknown" fails to parse, and the date then becomes the epoch.
			releaseDate = new Date(0);
		}
		duration = d;
	}

	public movieData(int id, String t, String a, String d, String r, String desc) {
		ID = id;
		title = t;
		actors = a;
		duration = d;
		try {
			releaseDate = df.parse(r);
		} catch (Exception e) {
			releaseDate = new Date(0);
		}
		this.desc = desc;
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them; changing one order requires
	 * changing the other.
	 */
	public movieData(Parcel src) {
		ID = src.readInt();
		title = src.readString();
		actors = src.readString();
		duration = src.readString();
		releaseDate = new Date(src.readLong());
		desc = src.readString();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances, for example through
	 * getParcelable.
	 */
	public static final Parcelable.Creator<movieData> CREATOR =
		new Parcelable.Creator<movieData>() {
			@Override
			public movieData createFromParcel(Parcel in) {
				return new movieData(in);
			}

			@Override
			public movieData[] newArray(int size) {
				return new movieData[size];
			}
		};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ID);
		dest.writeString(title);
		dest.writeString(actors);
		dest.writeString(duration);
		// releaseDate must be non-null here, because the date is stored as its epoch milliseconds.
		dest.writeLong(releaseDate.getTime());
		dest.writeString(desc);
	}

	public class MyCreator implements Parcelable.Creator<movieData> {
		@Override
		public movieData createFromParcel(Parcel source) {
			return new movieData(source);
		}

		@Override
		public movieData[] newArray(int size) {
			return new movieData[size];
		}

	}

}
