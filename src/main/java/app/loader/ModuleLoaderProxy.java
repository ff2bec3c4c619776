/*
 * Wraps an m8 binder with four module-creation calls. Each writes the first wrapper as a strong
 * interface, then the fixed string com.google.android.gms.ads.dynamite, then its own arguments. It
 * sends the parcel through S with a call code and turns the reply into a ModuleHandle with
 * LayoutHelpers.readBinderInterface. The receiver reads by position, so the argument order and
 * code of each call must stay as they are.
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

public final class ModuleLoaderProxy extends m8 {
    public ModuleLoaderProxy(IBinder binder, String descriptor, int i) {
        super(binder, descriptor, i);
    }

    public final ModuleHandle createModule(ObjectWrapper objectWrapper, int i) throws RemoteException {
        Parcel parcel = f0();
        ParcelUtils.writeStrongInterface(parcel, objectWrapper);
        parcel.writeString("com.google.android.gms.ads.dynamite");
        parcel.writeInt(i);
        // Code 4; createModuleForCache writes the same layout but uses code 2.
        return LayoutHelpers.readBinderInterface(S(parcel, 4));
    }

    public final ModuleHandle createModuleForCache(ObjectWrapper objectWrapper, int i) throws RemoteException {
        Parcel parcel = f0();
        ParcelUtils.writeStrongInterface(parcel, objectWrapper);
        parcel.writeString("com.google.android.gms.ads.dynamite");
        parcel.writeInt(i);
        return LayoutHelpers.readBinderInterface(S(parcel, 2));
    }

    public final ModuleHandle createModuleWithFlag(ObjectWrapper objectWrapper, boolean z, long j) throws RemoteException {
        Parcel parcel = f0();
        ParcelUtils.writeStrongInterface(parcel, objectWrapper);
        parcel.writeString("com.google.android.gms.ads.dynamite");
        // The boolean goes as an int, 1 for true and 0 for false, followed by the long.
        parcel.writeInt(z ? 1 : 0);
        parcel.writeLong(j);
        return LayoutHelpers.readBinderInterface(S(parcel, 7));
    }

    public final ModuleHandle createModuleWithTarget(ObjectWrapper objectWrapper, int i, ObjectWrapper targetWrapper) throws RemoteException {
        Parcel parcel = f0();
        ParcelUtils.writeStrongInterface(parcel, objectWrapper);
        parcel.writeString("com.google.android.gms.ads.dynamite");
        parcel.writeInt(i);
        // The target wrapper comes last, after the int, and the parcel goes with code 8.
        ParcelUtils.writeStrongInterface(parcel, targetWrapper);
        return LayoutHelpers.readBinderInterface(S(parcel, 8));
    }
}
