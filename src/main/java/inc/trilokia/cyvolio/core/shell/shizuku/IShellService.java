/*
 * Binder interface for the shell service in the usual AIDL layout: a no-op Default, a Stub that
 * unpacks incoming transactions and calls the abstract methods, and a Proxy that packs calls into
 * parcels for a remote binder. Stub.asInterface picks between the local object and a Proxy.
 * _Parcel carries nullable Parcelables as a presence flag followed by the object. Stub and Proxy
 * must agree on the transaction codes and on the order of values in each parcel.
 */
package inc.trilokia.cyvolio.core.shell.shizuku;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IShellService extends IInterface {

    /**
     * Every Proxy call writes this descriptor as its interface token, and Stub.onTransact checks
     * it, so both processes must use the same string.
     */
    String DESCRIPTOR = "inc.trilokia.cyvolio.core.shell.shizuku.IShellService";

    void cancel(int id) throws RemoteException;

    void destroy() throws RemoteException;

    Bundle exec(String command) throws RemoteException;

    Bundle info() throws RemoteException;

    /**
     * keys is both sent and filled: only its length travels to the server, and the server's values
     * are copied back into the same array.
     */
    ParcelFileDescriptor open(String path, int[] keys)  throws RemoteException;

    int stream(String command, ShellCallback callback) throws RemoteException;

    /**
     * Every method does nothing and returns null or 0; asBinder also returns null, so this
     * implementation has no binder of its own.
     */
    class Default implements IShellService {
        @Override
        public void cancel(int id) {}

        @Override
        public void destroy() {}

        @Override
        public Bundle exec(String command) {
            return null;
        }

        @Override
        public Bundle info() {
            return null;
        }

        @Override
        public ParcelFileDescriptor open(String path, int[] keys) {
            return null;
        }

        @Override
        public int stream(String command, ShellCallback callback) {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IShellService {
        /**
         * Each code is an offset from FIRST_CALL_TRANSACTION, and Stub and Proxy share these
         * constants. The peer in the other process must use the same numbers.
         */
        static final int TRANSACTION_cancel = Binder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_destroy = Binder.FIRST_CALL_TRANSACTION + 16777114;
        static final int TRANSACTION_exec = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_info = Binder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_open = Binder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_stream = Binder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Attaching itself under DESCRIPTOR lets queryLocalInterface find this object, so callers
         * in the same process get it directly instead of a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is an IShellService is returned
         * as is, and any other binder is wrapped in a Proxy.
         */
        public static IShellService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IShellService)) {
                return new Proxy(obj);
            }
            return (IShellService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface token is checked only for call codes. System codes such as
            // INTERFACE_TRANSACTION carry no token and go on to the switch or to Binder.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION -> {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_exec -> {
                    String _arg0 = data.readString();
                    Bundle _result = this.exec(_arg0);
                    reply.writeNoException();
                    // A null Bundle is written as a 0 flag, which the Proxy's readTyped turns back
                    // into null.
                    _Parcel.writeTyped(reply, _result);
                    return true;
                }
                case TRANSACTION_stream -> {
                    String arg0 = data.readString();
                    ShellCallback arg1 = null;
                    // The callback arrives as a binder. A local object that is a ShellCallback is
                    // used directly; any other binder is wrapped in a ShellCallbackProxy; a null
                    // binder leaves the callback null.
                    IBinder retBinder = data.readStrongBinder();
                    if (retBinder != null) {
                        IInterface iin = retBinder.queryLocalInterface("inc.trilokia.cyvolio.core.shell.shizuku.IShellCallback");
                        if (iin instanceof ShellCallback) {
                            arg1 = (ShellCallback) iin;
                        } else {
                            arg1 = new ShellCallbackProxy();
                            ((ShellCallbackProxy) arg1).binder = retBinder;
                        }
                    }
                    int _result = this.stream(arg0, arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_cancel -> {
                    int _arg0 = data.readInt();
                    this.cancel(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_open -> {
                    String path = data.readString();
                    // Only the array length arrives. The stub allocates a zeroed array of that
                    // size, or null for a negative length, and lets open fill it. It writes the
                    // array after the descriptor, in the order Proxy.open reads them. For example,
                    // a caller array of length 3 is sent as 3, filled here as new int[3], and
                    // copied back.
                    int size = data.readInt();
                    final int[] keys = size < 0 ? null : new int[size];
                    ParcelFileDescriptor _result = this.open(path, keys);
                    reply.writeNoException();
                    _Parcel.writeTyped(reply, _result);
                    reply.writeIntArray(keys);
                    return true;
                }
                case TRANSACTION_info -> {
                    Bundle _result = this.info();
                    reply.writeNoException();
                    _Parcel.writeTyped(reply, _result);
                    return true;
                }
                case TRANSACTION_destroy -> {
                    this.destroy();
                    reply.writeNoException();
                    return true;
                }
                // Unknown codes go to Binder.onTransact, which handles the standard system codes.
                default -> {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IShellService {
            /**
             * The remote binder is fixed at construction, and every call goes through its
             * transact.
             */
            private IBinder mRemote;
            public Proxy(IBinder remote) {
                mRemote = remote;
            }
            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public void cancel(int id) throws RemoteException {
                // Every Proxy call follows the same pattern. It obtains two parcels, then writes
                // the interface token and the arguments in the order the Stub reads them. It
                // transacts with flags 0, so the caller waits for the reply, and rethrows any
                // exception the remote side reported through readException. It recycles both
                // parcels in finally, even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    mRemote.transact(TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public void destroy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_destroy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public Bundle exec(String command) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(command);
                    mRemote.transact(TRANSACTION_exec, _data, _reply, 0);
                    _reply.readException();
                    // readTyped mirrors the Stub's writeTyped: a 0 flag gives null, otherwise
                    // Bundle.CREATOR reads the bundle.
                    _result = _Parcel.readTyped(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override
            public Bundle info() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_info, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTyped(_reply, Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ParcelFileDescriptor open(String path, int[] keys) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ParcelFileDescriptor _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    // Only keys.length is sent, not the contents, so keys must be non-null here.
                    _data.writeInt(keys.length);
                    mRemote.transact(TRANSACTION_open, _data, _reply, 0);
                    _reply.readException();
                    _result = _Parcel.readTyped(_reply, ParcelFileDescriptor.CREATOR);
                    // The descriptor must be read first because the Stub wrote it first.
                    // readIntArray then copies the server's values into the caller's array, which
                    // requires the returned length to equal keys.length.
                    _reply.readIntArray(keys);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int stream(String command, ShellCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(command);
                    // The callback is sent as a strong binder, which gives the server a binder it
                    // can call back into this process through.
                    _data.writeStrongInterface(callback);
                    mRemote.transact(TRANSACTION_stream, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Gives nullable Parcelables a one-int presence prefix: 1 followed by the object's own data,
     * or just 0 for null.
     */
    class _Parcel {
        public static void writeTyped(Parcel parcel, Parcelable value) {
            // PARCELABLE_WRITE_RETURN_VALUE marks the value as a method result, which lets a
            // Parcelable such as ParcelFileDescriptor release what it holds once written.
            writeTypedObject(parcel, value, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }

        public static <T> T readTyped(Parcel parcel, Parcelable.Creator<T> c) {
            return readTypedObject(parcel, c);
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // Any nonzero flag counts as present. The creator then reads the object from the
            // current position, so the flag and the object must be read in the order they were
            // written.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }
}
