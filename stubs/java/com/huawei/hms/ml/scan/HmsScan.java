/*
 * Stand-in for Huawei HMS Scan Kit's HmsScan result (not served by Maven Central): the scanned
 * text in originalValue, passed back as the Parcelable extra "SCAN_RESULT".
 */
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class HmsScan implements Parcelable {
    public String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
    }

    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString());
        }

        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };
}
