/*
 * Carries a ride message, a RidesStatus and a time value, and can be passed between Android
 * components as a Parcelable that CREATOR rebuilds.
 */
package com.bratador.trakomtransport.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfirmRideModel implements Parcelable {

    private String mMessage;
    private RidesStatus mStatus;
    /**
     * Starts at 0 unless the Parcel constructor fills it in.
     */
    long mTime;

    public ConfirmRideModel(){

    }

    public ConfirmRideModel(String message, RidesStatus status) {
        mMessage = message;
        mStatus = status;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public RidesStatus getStatus() {
        return mStatus;
    }

    public void setStatus(RidesStatus mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMessage);
        dest.writeLong(this.mTime);
        // A null status is written as -1 and any other status as its ordinal, so reordering the
        // RidesStatus constants changes what parcelled values read back as.
        dest.writeInt(this.mStatus == null ? -1 : this.mStatus.ordinal());
    }

    protected ConfirmRideModel(Parcel in) {
        // Fields must be read in the order writeToParcel wrote them: message, then time, then
        // status.
        this.mMessage = in.readString();
        this.mTime = in.readLong();
        int tmpMStatus = in.readInt();
        this.mStatus = tmpMStatus == -1 ? null : RidesStatus.values()[tmpMStatus];
    }

    public static final Parcelable.Creator<ConfirmRideModel> CREATOR = new Parcelable.Creator<ConfirmRideModel>() {
        @Override
        public ConfirmRideModel createFromParcel(Parcel source) {
            return new ConfirmRideModel(source);
        }

        @Override
        public ConfirmRideModel[] newArray(int size) {
            return new ConfirmRideModel[size];
        }
    };
}
