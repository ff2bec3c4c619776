/*
 * Saves a view's state together with one nested Parcelable, which is written after the base state
 * and read back in the same order.
 */
package app.paint;

import android.os.Parcel;
import android.os.Parcelable;

import state.SavedStateBase;

public final class ScrollSavedState extends SavedStateBase {
    public static final Parcelable.Creator<ScrollSavedState> CREATOR = new SavedStateCreator(0);
    public Parcelable parcelable;

    public ScrollSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // When no class loader is given, LayoutHelper's loader is used to unpack the nested
        // Parcelable.
        parcelable = parcel.readParcelable(classLoader == null ? LayoutHelper.class.getClassLoader() : classLoader);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.parcelable, 0);
    }

    /**
     * This constructor is used when saving; parcelable stays null until the caller assigns it
     * before writing.
     */
    public ScrollSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
