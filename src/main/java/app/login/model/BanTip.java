/*
 * Ban notice texts (body, confirm label, extra label) that travel in a Bundle as a Parcelable;
 * BannedTipDialog reads one from its "tip" argument.
 */
package app.login.model;

import android.os.*;

public class BanTip implements Parcelable {
    public String content;
    public String confirmText;
    public String extraText;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the strings back in this same order, so both methods must change
        // together.
        dest.writeString(content);
        dest.writeString(confirmText);
        dest.writeString(extraText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BanTip> CREATOR = new Creator<BanTip>() {
        @Override
        public BanTip createFromParcel(Parcel in) {
            BanTip tip = new BanTip();
            tip.content = in.readString();
            tip.confirmText = in.readString();
            tip.extraText = in.readString();
            return tip;
        }

        @Override
        public BanTip[] newArray(int size) {
            return new BanTip[size];
        }
    };
}
