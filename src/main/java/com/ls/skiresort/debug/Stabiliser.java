/*
 * Keeps a sliding window of the most recent float samples and reports their mean and their largest
 * absolute deviation from that mean. It can be written to a Parcel and rebuilt from one. The
 * rebuilt copy refills the window through setValue, so the size cap still holds.
 */
package com.ls.skiresort.debug;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

public class Stabiliser implements Parcelable {
    
    /**
     * Window length. Once it is full, each new sample evicts the oldest one.
     */
    private static final int MAX_BUFFER_SIZE = 10;
    private static final float EMPTY_VALUE = 0;
    
    private List<Float> values;

    public Stabiliser() {
        values = new LinkedList<Float>();
    }

    public void setValue(float value) {
        values.add(value);
        // Adding the 11th value takes the size to 11 and drops the head. After values 1 to 11 have
        // been added, the window holds 2 to 11 and the mean is 6.5.
        if (values.size() > MAX_BUFFER_SIZE) {
            values.remove(0);
        }
    }
    
    public float getStabilisedValue() {
        float value = 0;
        for (float v : values) {
            value += v;
        }
        // An empty window returns EMPTY_VALUE (0) instead of dividing by zero.
        return values.size() > 0 ? value / values.size() : EMPTY_VALUE;
    }
    
    public float getDispersion() {
        float disp = 0;
        float average = getStabilisedValue();
        
        for (float value : values) {
            // Keeps the largest distance from the mean. For the window 2, 4, 9 the mean is 5, the
            // distances are 3, 1 and 4, and the result is 4. An empty window returns 0.
            disp = Math.max(disp, Math.abs(value - average));
        }
        
        return disp;
    }

    boolean isEmpty() {
        return values.isEmpty();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The format is the count followed by that many floats; the private Parcel constructor
        // reads them back in the same order.
        parcel.writeInt(values.size());
        for (Float value : values) {
            parcel.writeFloat(value);
        }
    }
    
    private Stabiliser(Parcel parcel) {
        this();
        int valuesSize = parcel.readInt();
        for (int i = 0; i < valuesSize; i++) {
            setValue(parcel.readFloat());
        }
    }
    
    public void onSaveInstanceState(Bundle outState) {
        
    }
    
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        
    }
    
    public static final Parcelable.Creator<Stabiliser> CREATOR = new Parcelable.Creator<Stabiliser>() {
        @Override
        public Stabiliser createFromParcel(Parcel in) {
            return new Stabiliser(in);
        }

        @Override
        public Stabiliser[] newArray(int size) {
            return new Stabiliser[size];
        }
    };

}
