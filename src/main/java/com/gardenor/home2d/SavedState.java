/*
 * Parcelable view state that adds one int to the drawer's saved state; CREATOR rebuilds it from a
 * parcel.
 */
package com.gardenor.home2d;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * The drawer's saved state: whether it was open; -1 when none was recorded.
 */
class SavedState extends View.BaseSavedState {
    int openState = -1;

    SavedState(Parcelable superState) {
        super(superState);
    }

    private SavedState(Parcel in) {
        super(in);
        // Read right after the superclass state, in the same order that writeToParcel writes it.
        openState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(openState);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        public SavedState[] newArray(int size) {
            // The array entries start as null, as Parcelable.Creator expects.
            return new SavedState[size];
        }
    };
}
