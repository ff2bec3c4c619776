/*
 * Carries a name, a url, an optional binder and an extras bundle across a Parcel. writeToParcel
 * and the Parcel constructor share one layout: name, url, a presence byte, the binder only when
 * that byte is set, then the bundle. Changing one side alone breaks reading.
 */
package app.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.creator.PayloadCreator;

import java.util.Objects;

public final class LinkPayload implements Parcelable {
    public static final Parcelable.Creator<LinkPayload> CREATOR = new PayloadCreator(12);
    public final IBinder binder;
    public final Bundle extras;
    public final String name;
    public final String url;

    public LinkPayload(Parcel parcel) {
        // A missing name or url makes reading fail with NullPointerException.
        String name = (String) Objects.requireNonNull(parcel.readString());
        this.name = name;
        String url = (String) Objects.requireNonNull(parcel.readString());
        this.url = url;
        // Any nonzero byte means a binder follows; writeToParcel writes 1 or 0.
        if (parcel.readByte() != 0) {
            this.binder = parcel.readStrongBinder();
        } else {
            this.binder = null;
        }
        Bundle bundle = parcel.readBundle(LinkPayload.class.getClassLoader());
        // A null bundle becomes Bundle.EMPTY, so extras is never null.
        this.extras = bundle == null ? Bundle.EMPTY : bundle;
    }

    public LinkPayload(String name, String url, IBinder binder) {
        this.name = name;
        Objects.requireNonNull(url, "url cannot be null");
        this.url = url;
        this.binder = binder;
        // Objects built with this constructor always carry empty extras.
        this.extras = Bundle.EMPTY;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.url);
        if (this.binder != null) {
            parcel.writeByte((byte) 1);
            parcel.writeStrongBinder(this.binder);
        } else {
            parcel.writeByte((byte) 0);
        }
        parcel.writeBundle(this.extras);
    }
}
