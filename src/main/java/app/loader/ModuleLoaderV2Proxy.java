/*
 * Two module-creation calls over an m8 binder that write the same parcel: a wrapper as a strong
 * interface, the string com.google.android.gms.ads.dynamite, an int, then a second wrapper. Both
 * turn the reply into a ModuleHandle through LayoutHelpers.readBinderInterface.
 */
package app.loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.layout.LayoutHelpers;
import app.dynamic.ModuleHandle;
import app.dynamic.ObjectWrapper;
import app.parcel.ParcelUtils;

import com.google.android.gms.internal.ads.m8;

public final class ModuleLoaderV2Proxy extends m8 {
    public ModuleLoaderV2Proxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }

    public final ModuleHandle createModuleV2(ObjectWrapper objectWrapper, int i, ObjectWrapper extraWrapper) throws RemoteException {
        Parcel parcel = f0();
        ParcelUtils.writeStrongInterface(parcel, objectWrapper);
        parcel.writeString("com.google.android.gms.ads.dynamite");
        parcel.writeInt(i);
        ParcelUtils.writeStrongInterface(parcel, extraWrapper);
        // Code 3 here versus 2 in createModuleV2ForCache is the only difference between the two
        // requests.
        return LayoutHelpers.readBinderInterface(S(parcel, 3));
    }

    public final ModuleHandle createModuleV2ForCache(ObjectWrapper objectWrapper, int i, ObjectWrapper extraWrapper) throws RemoteException {
        Parcel parcel = f0();
        ParcelUtils.writeStrongInterface(parcel, objectWrapper);
        parcel.writeString("com.google.android.gms.ads.dynamite");
        parcel.writeInt(i);
        ParcelUtils.writeStrongInterface(parcel, extraWrapper);
        return LayoutHelpers.readBinderInterface(S(parcel, 2));
    }
}
