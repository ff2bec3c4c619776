/*
 * Static helpers of three kinds: int codes mapped to names or classes, permission and capability
 * checks against the Android platform, and small string-building and null-check utilities. Each
 * method stands alone, and none keeps state between calls.
 */
package app.layout;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;

import gamemode.ui.TweakViews;

import adb.core.PrivilegeManager;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public abstract class LayoutHelpers {

    /**
     * Codes 1 to 6 are named; an unknown code gives the text "null", not a null reference.
     */
    public static String networkTypeName(int i) {
        switch (i) {
            case 1:
                return "NOT_REQUIRED";
            case 2:
                return "CONNECTED";
            case 3:
                return "UNMETERED";
            case 4:
                return "NOT_ROAMING";
            case 5:
                return "METERED";
            case 6:
                return "TEMPORARILY_UNMETERED";
            default:
                return "null";
        }
    }

    /**
     * Codes 1 to 6 map to names; any other code yields the text "null".
     */
    public static String workStateName(int i) {
        switch (i) {
            case 1:
                return "ENQUEUED";
            case 2:
                return "RUNNING";
            case 3:
                return "SUCCEEDED";
            case 4:
                return "FAILED";
            case 5:
                return "BLOCKED";
            case 6:
                return "CANCELLED";
            default:
                return "null";
        }
    }

    /**
     * Codes 1 to 4 name a side; any other code returns the text "null".
     */
    public static String sideName(int i) {
        if (i == 1) {
            return "LEFT";
        }
        if (i == 2) {
            return "RIGHT";
        }
        if (i == 3) {
            return "TOP";
        }
        if (i != 4) {
            return "null";
        }

        return "BOTTOM";
    }

    // State 1 keeps the given color; the other states map to one of two fixed palettes.
    public static final int resolveStateColor(int state, int defaultColor, boolean darkTheme) {
        // Any state other than 1 picks a color from the dark or the light set. A state outside 1
        // to 4 reaches throw null, which throws a NullPointerException.
        if (state != 1) {
            int argb;
            if (darkTheme) {
                if (state == 1) {
                    argb = 0;
                } else if (state == 2) {
                    argb = 0xff3ddc84;
                } else if (state == 3) {
                    argb = 0xffffc107;
                } else if (state == 4) {
                    argb = 0xffff5252;
                } else {
                    throw null;
                }
            } else if (state == 1) {
                argb = 0;
            } else if (state == 2) {
                argb = 0xff1b8a4b;
            } else if (state == 3) {
                argb = 0xffb26a00;
            } else if (state == 4) {
                argb = 0xffd32f2f;
            } else {
                throw null;
            }

            return argb;
        }
        return defaultColor;
    }

    /**
     * True for codes 3, 4 and 6, which workStateName labels SUCCEEDED, FAILED and CANCELLED.
     */
    public static final boolean isFinishedState(int i) {
        return i == 3 || i == 4 || i == 6;
    }

    // Whether the permission or capability of the given kind is currently available.
    public static final boolean hasPermission(Context context, int i) {
        // Kinds start at 1, so kind 1 is the overlay check; a kind outside 1 to 8 returns false.
        switch (i - 1) {
            case 0:
                return Settings.canDrawOverlays(context);
            case 1:
                return PrivilegeManager.getInstance(context).hasBackend();
            case 2:
                return PrivilegeManager.getInstance(context).isPrivileged();
            case 3:
                // A nonzero result from checkSelfPermission counts as not granted; a zero result
                // falls through to true.
                if (app.util4.FontResultListener.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) != 0) {
                    return false;
                }
                break;
            case 4:
                if (app.util4.FontResultListener.checkSelfPermission(context, android.Manifest.permission.CAMERA) != 0) {
                    return false;
                }
                break;
            case 5:
                return TweakViews.hasUsageStatsPermission(context);
            case 6:
                // The notification permission is checked only on API 33 and above; older versions
                // count as granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && app.util4.FontResultListener.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != 0) {
                    return false;
                }
                break;
            case 7: {
                Intent intent;
                try {
                    // VpnService.prepare returns null when the app is already prepared. A non-null
                    // consent intent, or a runtime exception, means the capability is not
                    // available.
                    intent = VpnService.prepare(context);
                } catch (RuntimeException e) {
                    return false;
                }
                if (intent != null) {
                    return false;
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * A negative value gives 1, and forced gives 2 for any non-negative value. Otherwise 0 to 15
     * gives 4, 16 to 30 gives 3, and anything above 30 falls back to 1.
     */
    public static int sizeClass(int i, boolean forced) {
        if (i >= 0) {
            if (forced) {
                return 2;
            }
            if (i <= 15) {
                return 4;
            }
            if (i <= 30) {
                return 3;
            }
        }
        return 1;
    }

    public static int ratioClass(float value, float total) {
        // A non-positive value or total gives 1, which also keeps the division below from running
        // with a zero total.
        if (value <= 0.0f) {
            return 1;
        }
        if (total <= 0.0f) {
            return 1;
        }
        // Thresholds: 45 of 50 is 0.9 and gives 2, 30 of 50 is 0.6 and gives 3, and anything lower
        // gives 4.
        float ratio = value / total;
        if (ratio >= 0.9f) {
            return 2;
        }
        if (ratio >= 0.6f) {
            return 3;
        }
        return 4;
    }

    /**
     * A negative value gives 1; 0 to 60 gives 2, 61 to 120 gives 3, and anything above 120 gives
     * 4.
     */
    public static int durationClass(int i) {
        if (i < 0) {
            return 1;
        }
        if (i <= 60) {
            return 2;
        }
        if (i <= 120) {
            return 3;
        }
        return 4;
    }

    public static boolean isConnectedType(int i) {
        // Only codes 2 and 3 are true. Codes 1 and 4 to 8 are false, and any other code throws a
        // NullPointerException through throw null.
        switch (i) {
            case 1:
                return false;
            case 2:
                return true;
            case 3:
                return true;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            default:
                throw null;
        }

        return false;
    }

    /**
     * Adds the decimal length of value, sign included, to offset; -42 with offset 5 gives 8.
     */
    public static int lengthPlusInt(int value, int offset) {
        return String.valueOf(value).length() + offset;
    }

    /**
     * Sum of the length of base and both ints; a null base throws a NullPointerException.
     */
    public static int lengthSumWithString(int offset, int toString, String base) {
        return base.length() + offset + toString;
    }

    /**
     * Consumes one element and calls getClass on it, which throws a NullPointerException if the
     * element is null. Otherwise the new exception is returned rather than thrown, so the caller
     * decides whether to throw it.
     */
    public static ClassCastException unexpectedElement(Iterator iterator) {
        iterator.next().getClass();
        return new ClassCastException();
    }

    public static String appendInt(int value, String base) {
        return new StringBuilder(base).append(value).toString();
    }

    /**
     * Appends to builder in place and returns all of its contents, not just the part added here.
     */
    public static String appendIntTo(int value, String base, StringBuilder builder) {
        builder.append(base);
        builder.append(value);
        return builder.toString();
    }

    /**
     * Appends a space and then the view, its adapter, its layout manager and its context, each
     * turned to text by concatenation, and returns the builder's whole contents.
     */
    public static String appendViewDimension(RecyclerView rv, StringBuilder builder) {
        builder.append(" " + rv + ", adapter:" + rv.getAdapter() + ", layout:" + rv.getLayoutManager() + ", context:" + rv.getContext());
        return builder.toString();
    }

    public static String appendFile(File file, String base) {
        return new StringBuilder(base).append(file).toString();
    }

    public static String appendErrorMessage(IOException e, StringBuilder builder) {
        builder.append(e.getMessage());
        return builder.toString();
    }

    public static String formatPair(String base, int value, String suffix, int value2) {
        return new StringBuilder(base).append(value).append(suffix).append(value2).toString();
    }

    public static String concatStrings(String base, String append) {
        return new StringBuilder(base).append(append).toString();
    }

    public static String concatThreeStrings(String part1, String part2, String part3) {
        return new StringBuilder(part1).append(part2).append(part3).toString();
    }

    public static String appendMixed(StringBuilder builder, String prefix, int value, String suffix) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendStrings(StringBuilder builder, String str1, String str2, String str3) {
        builder.append(str1);
        builder.append(str2);
        builder.append(str3);
        return builder.toString();
    }

    public static StringBuilder newBuilderWith(String str1, String str2) {
        return new StringBuilder().append(str1).append(str2);
    }

    /**
     * The parcel is recycled after the read, so the caller must not use it again.
     */
    public static IObjectWrapper readBinderInterface(Parcel parcel) {
        IObjectWrapper asInterface = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return asInterface;
    }

    // Throws a NullPointerException naming the calling method when the parameter was null.
    public static void checkNotNullParam(int i, String str) {
        // A 0 flag means the parameter was null. The stack walk skips frames up to the first
        // LayoutHelpers frame and then past all LayoutHelpers frames, so the frame named is the
        // caller of LayoutHelpers.
        if (i == 0) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String name = LayoutHelpers.class.getName();
            int index = 0;
            while (!stackTrace[index].getClassName().equals(name)) {
                index++;
            }
            while (stackTrace[index].getClassName().equals(name)) {
                index++;
            }
            StackTraceElement stackTraceElement = stackTrace[index];

            NullPointerException nullPointerException = new NullPointerException(new StringBuilder("Parameter specified as non-null is null: method ").append(stackTraceElement.getClassName()).append(".").append(stackTraceElement.getMethodName()).append(", parameter ").append(str).toString());
            // Frames from LayoutHelpers are stripped from the trace so that it starts at the caller.
            StackTraceElement[] trace = nullPointerException.getStackTrace(); int last = -1;
            // last ends at the final LayoutHelpers frame; if there is none it stays -1 and the
            // whole trace is kept.
            for (int k = 0; k < trace.length; k++) if (name.equals(trace[k].getClassName())) last = k;
            nullPointerException.setStackTrace(java.util.Arrays.copyOfRange(trace, last + 1, trace.length));
            throw nullPointerException;
        }
    }

    /**
     * Returns nothing; the four parts are appended to builder in place.
     */
    public static void appendFive(StringBuilder builder, String str1, int value2, String str3, int value4) {
        builder.append(str1);
        builder.append(value2);
        builder.append(str3);
        builder.append(value4);
    }

    public static String joinStrings(String str1, String str2) {
        // A null argument is concatenated as the text "null".
        return str1 + str2;
    }

    /**
     * Codes 1 to 5 are named; any other code throws a NullPointerException through throw null.
     */
    public static String shareTypeName(int i) {
        switch (i) {
            case 1:
                return "RATE";
            case 2:
                return "RATE_REMINDER";
            case 3:
                return "SHARE";
            case 4:
                return "CONTACT";
            case 5:
                return "COMMUNITY";
            default:
                throw null;
        }
    }
}
