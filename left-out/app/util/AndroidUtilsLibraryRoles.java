// Library internals that were merged into AndroidUtils.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import adsconfig.AdsConfig;
import adslog.AdsLogger;
import adsutil.AdsLogging;

import app.container.AppComponents;

import app.trial.TrialUtils;

import builders.ListBuilder;

import com.google.android.gms.internal.ads.oy;
import com.google.android.gms.internal.ads.py;
import com.google.android.gms.internal.ads.qB;
import com.google.android.gms.internal.ads.qy;
import com.google.android.gms.internal.ads.ra;
import com.google.android.gms.internal.ads.ry;
import com.google.android.gms.internal.consent_sdk.g3_2;
import com.google.android.gms.internal.play_billing.A1_2;

import coroutines.JobStates;
import emoji.EmojiFontConfig;
import emoji.EmojiFontProvider;
import emoji.PackageSignaturesApi28;
import app.tweak.TweakEngine;
import fonts.FontRequest;
import function.Criteria;
import io.Closeables;

import sequences.FilteredIterator;
import sequences.FilteredSequence;
import sequences.GeneratedSequence;
import sequences.MappedSequence;
import sequences.SequenceFilter;
import sequences.SequenceLambda;
import sequences.Sequences;
import sqlite.DatabaseRef;
import sqlite.DatabaseWrapper;
import strings.Strings;
import suppliers.LazySupplier;
import suppliers.MemoizingSupplier;
import suppliers.Supplier;
import suspend.SuspendMarker;
import text.StepClickListener;
import versions.SdkVersions;

    }
    public static final Object runSuspending(
            final ScopedJob coroutine,
            final ScopedJob receiver,
            final Criteria block) {
        try {
            Object invoke;
            try {
                // Lets the compiler accept the catch of DispatchException below.
                if (false) {
                    throw (DispatchException) null;
                }
                if (block == null) {
                    invoke = BlockRunner.run(block, receiver, coroutine);
                } else {
                    FunctionArity.check(2, block);
                    invoke = block.invoke(receiver, coroutine);
                }
            } catch (DispatchException ex) {
                // A DispatchException is unwrapped: its cause is stored on the coroutine as a
                // failed state and then thrown to the caller.
                final Throwable cause = ex.wrapped;
                coroutine.resumeWithState(new CompletedExceptionally(cause, false));
                throw cause;
            } catch (Throwable th) {
                // Any other failure becomes an exceptional result and goes through the normal
                // completion path below.
                invoke = new CompletedExceptionally(th, false);
            }
            // A suspended block returns the marker unchanged. The marker is also returned while
            // the job still waits for children.
            Object result = SuspendMarker.COROUTINE_SUSPENDED;
            if (invoke != result) {
                final Object state = coroutine.makeCompleting(invoke);
                if (state != JobStates.WAITING_CHILDREN) {
                    // Only a completed job reaches this point; an exceptional final state is
                    // thrown, anything else is unboxed and returned.
                    coroutine.afterCompletion();
                    if (state instanceof CompletedExceptionally) {
                        throw ((CompletedExceptionally) state).cause;
                    }
                    result = JobStates.unbox(state);
                }
            }
            return result;
        } catch (Throwable undeclared) {
            // Rethrows checked exceptions as they are, without wrapping.
            throw sneakyThrow(undeclared);
        }

    }
    public static void clearOfflineStorage(Context context) {
        if (((Boolean) AdsConfig.instance.flags.read(ra.l7)).booleanValue()) {
            if (context != null) {
                String databaseName = "OfflineUpload.db";
                context.deleteDatabase(databaseName);
            }
        }
        try {
            oy f = py.f(context);
            qy f2 = qy.f(context);
            ry f3 = ry.f(context);
            f.getClass();
            synchronized (py.class) {
                f.c(false);
            }
            synchronized (py.class) {
                f.c(true);
            }
            f2.g();
            f3.l();
        } catch (IOException e) {
            // An IOException from any step is reported instead of thrown, and the remaining steps
            // are skipped.
            AppComponents.INSTANCE.requestQueue.report("clearStorageOnIdlessMode", e);
        }

    public static void expandBitmask(int index, long value, long[] outArray) {
        long h = AdbKeyStore.swapBits(1, AdbKeyStore.swapBits(2, AdbKeyStore.swapBits(4, AdbKeyStore.swapBits(8, AdbKeyStore.swapBits(16, value, 4294901760L), 280375465148160L), 67555025218437360L), 868082074056920076L), 2459565876494606882L);
        // Two slots are written, so outArray needs room at index + 1.
        outArray[index] = h & (-6148914691236517206L);
        outArray[index + 1] = h << 1 & (-6148914691236517206L);
    }
    public static EmojiFontConfig createDefaultEmojiConfig(Context context) {
        PackageSignatures signatureReader;

    public static Supplier memoize(final Supplier supplier) {
        // Suppliers that already memoize come back unchanged, so repeated calls do not stack
        // wrappers.
        if (!(supplier instanceof LazySupplier)) {
            if (supplier instanceof MemoizingSupplier) {
                return supplier;
            }
            if (supplier instanceof Serializable) {
                return new MemoizingSupplier(supplier);
            }
            return new LazySupplier(supplier);
        }
        return supplier;
    }

        final NavLookup controllerLookup = NavLookup.controller;
        final MappedSequence controllers = new MappedSequence(viewChain, controllerLookup, 1);
        final SequenceFilter notNullFilter = new SequenceFilter(0);
        final FilteredSequence setControllers = new FilteredSequence(controllers, notNullFilter, 0);
        final FilteredIterator iterator = new FilteredIterator(setControllers);
        final NavController navController = (NavController) (!iterator.hasNext() ? null : iterator.next());

    }
    public static DatabaseWrapper getWrappedDatabase(final DatabaseRef refHolder, final SQLiteDatabase database) {
        Checks.checkNotNullParameter(refHolder, "refHolder");
        final DatabaseWrapper wrapper = refHolder.wrapper;
        // The cached wrapper is reused only if it wraps an equal database. Otherwise it is
        // replaced.
        if (wrapper != null && wrapper.database.equals(database)) {
            return wrapper;
        }
        return refHolder.wrapper = new DatabaseWrapper(database);

    public EditMode createEditor(final TweakEngine parent) {
        return null;
    }

