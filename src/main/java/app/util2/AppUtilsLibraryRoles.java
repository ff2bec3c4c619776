// Library internals merged into AppUtils; nothing in the program calls them; left out of the build.
package app.util2;

import app.blur.ItemComparator;

import adsutil.IconDrawable;
import adslog.AdsLog;

import transition.CharSpan;

import viewcompat.ViewUtils;
import viewcompat.ConfigurationListener;

import android.app.Service;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;
import android.util.Log;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;

import com.google.android.gms.internal.ads.pu;
import com.google.android.gms.internal.play_billing.E_2;
import com.google.android.gms.internal.play_billing.J_2;
import com.google.android.gms.internal.play_billing.U_2;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.update2.DownloadState;
import app.update2.DownloadingState;
import app.update2.FailedState;
import app.update2.NoUpdate;
import app.update2.UpdateFlowStarted;
import app.update2.UpdateIdle;

import navigation.BoxedDrawable;
import navigation.NavigatorName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.session.CurrentSample;
import app.session.EventLog;
import app.session.FrameSample;
import app.session.ProcessCpu;
import app.session.Reading;
import app.session.SessionReport;
import app.session.TopReport;
import app.session.Trigger;

import app.util.AndroidUtils;
import app.util4.FontResultListener;
import app.util3.Lazy;
import app.util3.LazyMode;
import app.util3.SafeLazy;
import app.util3.SynchronizedLazy;
import app.util3.UninitializedValue;
import app.util3.UnsafeLazy;
import app.layout.LayoutHelpers;
import app.backup.SetupBackup;
import app.tasks.TaggedValue;
import webkit.BaseFeature;
import webkit.FeatureFlag;
import webkit.FeatureSupport;

import checks.Checks;
import database.DatabaseBuilder;
import edgeeffect.EdgeEffectApi31;
import embedding.AspectRatio;
import errors.NoBranchMatchedException;
import events.Event;
import functions.Initializer;
import icons.StatusIcon;
import shared.SharedState;
import text.TextChecks;
import threads.ExecutorThreadFactory;
import workimpl.SessionStore;
import workimpl.WorkContinuation;
import workmanager.Logger;
import workmanager.WorkRequest;
import worktasks.EnqueueTask;

/** Holder of the roles moved out of AppUtils, unchanged. */
abstract class AppUtilsLibraryRoles {
    /**
     * Static state shared by every subclass and caller; nothing in the shown code reads or writes
     * it.
     */
    public static SharedState sharedState;

    /**
     * Shared by setTransitionAlpha and getTransitionAlpha. The first NoSuchMethodError from either
     * one sets it to false, and from then on both use the plain alpha calls without trying the
     * transition ones again.
     */
    public static boolean fastAlphaEnabled = true;

    /**
     * Reflected View.mViewFlags, looked up at most once by setViewFlags. It stays null if the
     * lookup failed, and setViewFlags then leaves views untouched.
     */
    public static Field viewFlagsField;

    /**
     * Set after the first lookup attempt whether it succeeded or not, so a missing field is not
     * searched for again on each call.
     */
    public static boolean viewFlagsFieldFetched;

    public static Field reflectField;

    public static boolean reflectFieldFetched;

    public static Class reflectClass;

    public static boolean reflectClassFetched;

    public static Field secondaryField;

    public static boolean secondaryFieldFetched;

    public static Field tertiaryField;

    public static boolean tertiaryFieldFetched;

    /**
     * Built lazily by getExecutor and reused by every later call.
     */
    public static ThreadPoolExecutor executor;

    /**
     * Derives the button's interaction flags from its listeners. It is focusable when it has a
     * click or long-click listener, clickable and pressable only with a click listener, and
     * long-clickable only with a long-click listener. Accessibility importance is 1 (yes) when it
     * is focusable and 2 (no) otherwise. For example, no click listener and a non-null long-click
     * listener give focusable true, clickable false and importance 1.
     */
    public static void setupClickableIcon(CheckableImageButton checkableImageButton, View.OnLongClickListener onLongClickListener) {
        WeakHashMap weakHashMap = ViewUtils.viewMap;
        boolean isOnClickListenersEmpty = !checkableImageButton.hasOnClickListeners();
        boolean z = onLongClickListener != null;
        boolean z2 = !isOnClickListenersEmpty || z;
        checkableImageButton.setFocusable(z2);
        checkableImageButton.setClickable(!isOnClickListenersEmpty);
        checkableImageButton.setPressable(!isOnClickListenersEmpty);
        checkableImageButton.setLongClickable(z);
        checkableImageButton.setImportantForAccessibility(!z2 ? 2 : 1);
    }

    /**
     * Returns true only when the initializer yields Boolean true. A false result logs s as it
     * stands. ClassNotFoundException and NoSuchMethodException are logged with a prefix and give
     * false. Any other exception propagates to the caller.
     */
    public static final boolean guardReflection(String s, Initializer initializer) {
        try {
            // the initializer may throw these without declaring them
            if (false) throw (ClassNotFoundException) null;
            if (false) throw (NoSuchMethodException) null;
            if (((Boolean) initializer.invoke()).booleanValue()) return true;
            else Log.e("ReflectionGuard", s);
        } catch (ClassNotFoundException unused) {
            Log.e("ReflectionGuard", "ClassNotFound: " + s);
        } catch (NoSuchMethodException unused2) {
            Log.e("ReflectionGuard", "NoSuchMethod: " + s);
        }
        return false;
    }

    /**
     * Appends each element of the array as a string to arrayList, creating the list when it is
     * null. A null array returns the list unchanged, possibly empty. Any Throwable, including a
     * JSONException from getString, is passed to sneakyThrow and whatever that returns is thrown.
     */
    public static List jsonArrayToList(JSONArray jSONArray, ArrayList arrayList) {
        try {
            if (arrayList == null) arrayList = new ArrayList();
            if (jSONArray != null) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    arrayList.add(jSONArray.getString(i));
                }
            }
            return arrayList;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Creates one core thread with an unbounded queue, so tasks run one at a time in submission
     * order. allowCoreThreadTimeOut lets that thread end after 10 idle seconds, and a new one
     * starts with the next task.
     */
    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ExecutorThreadFactory(2));
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    /**
     * Looks up addSuppressed reflectively and calls it. Any exception from the lookup or the call
     * is swallowed, and th is then left without th2 attached.
     */
    public static void addSuppressedSafe(Throwable th, Throwable th2) {
        try {
            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(th, th2);
        } catch (Exception unused) {
        }
    }

    /**
     * Reads one JSON array of strings, consuming the array from its opening bracket through the
     * closing one. A non-string element makes nextString fail, and that failure is rethrown
     * through sneakyThrow.
     */
    public static ArrayList readStringList(JsonReader jsonReader) {
        try {
            ArrayList arrayList = new ArrayList();
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                arrayList.add(jsonReader.nextString());
            }
            jsonReader.endArray();
            return arrayList;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds a JSONObject from the reader, recursing through readJsonArray and readJsonObject for
     * nested values. Every number is read with nextDouble, so 3 is stored as 3.0. A JSON null, or
     * any token other than those listed, reaches the last branch and throws IllegalStateException.
     */
    public static JSONObject readJsonObject(JsonReader jsonReader) {
        try {
            JSONObject jSONObject = new JSONObject();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String strNextName = jsonReader.nextName();
                JsonToken jsonTokenPeek = jsonReader.peek();
                if (JsonToken.BEGIN_ARRAY.equals(jsonTokenPeek)) {
                    jSONObject.put(strNextName, readJsonArray(jsonReader));
                } else if (JsonToken.BEGIN_OBJECT.equals(jsonTokenPeek)) {
                    jSONObject.put(strNextName, readJsonObject(jsonReader));
                } else if (JsonToken.BOOLEAN.equals(jsonTokenPeek)) {
                    jSONObject.put(strNextName, jsonReader.nextBoolean());
                } else if (JsonToken.NUMBER.equals(jsonTokenPeek)) {
                    jSONObject.put(strNextName, jsonReader.nextDouble());
                } else {
                    if (!JsonToken.STRING.equals(jsonTokenPeek)) {
                        throw new IllegalStateException("unexpected json token: " + jsonTokenPeek);
                    }
                    jSONObject.put(strNextName, jsonReader.nextString());
                }
            }
            jsonReader.endObject();
            return jSONObject;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Array counterpart of readJsonObject with the same token rules: numbers become doubles,
     * nested arrays and objects recurse, and null tokens throw IllegalStateException.
     */
    public static JSONArray readJsonArray(JsonReader jsonReader) {
        try {
            JSONArray jSONArray = new JSONArray();
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                JsonToken jsonTokenPeek = jsonReader.peek();
                if (JsonToken.BEGIN_ARRAY.equals(jsonTokenPeek)) {
                    jSONArray.put(readJsonArray(jsonReader));
                } else if (JsonToken.BEGIN_OBJECT.equals(jsonTokenPeek)) {
                    jSONArray.put(readJsonObject(jsonReader));
                } else if (JsonToken.BOOLEAN.equals(jsonTokenPeek)) {
                    jSONArray.put(jsonReader.nextBoolean());
                } else if (JsonToken.NUMBER.equals(jsonTokenPeek)) {
                    jSONArray.put(jsonReader.nextDouble());
                } else {
                    if (!JsonToken.STRING.equals(jsonTokenPeek)) {
                        throw new IllegalStateException("unexpected json token: " + jsonTokenPeek);
                    }
                    jSONArray.put(jsonReader.nextString());
                }
            }
            jsonReader.endArray();
            return jSONArray;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // false for UTF-8 continuation bytes (0x80..0xBF)
    public static boolean isNotContinuationByte(byte b2) {
        // Bytes are signed, so 0x80..0xBF are -128..-65. 0xBF is -65, which fails the test; 0xC0
        // is -64, which passes.
        return b2 > -65;
    }

    /**
     * Writes each key of the object by the runtime type of its value, recursing for nested objects
     * and arrays. Any other value, such as JSONObject.NULL, raises JSONException. That exception,
     * and one from get, is wrapped in IOException so callers deal with a single checked type.
     */
    public static void writeJsonObject(JsonWriter jsonWriter, JSONObject jSONObject) throws IOException {
        try {
            jsonWriter.beginObject();
            Iterator<String> itKeys = jSONObject.keys();
            while (itKeys.hasNext()) {
                String strNext = itKeys.next();
                Object objOpt = jSONObject.get(strNext);
                if (objOpt instanceof String) {
                    jsonWriter.name(strNext).value((String) objOpt);
                } else if (objOpt instanceof Number) {
                    jsonWriter.name(strNext).value((Number) objOpt);
                } else if (objOpt instanceof Boolean) {
                    jsonWriter.name(strNext).value(((Boolean) objOpt).booleanValue());
                } else if (objOpt instanceof JSONObject) {
                    writeJsonObject(jsonWriter.name(strNext), (JSONObject) objOpt);
                } else {
                    if (!(objOpt instanceof JSONArray)) {
                        throw new JSONException("unable to write field: " + objOpt);
                    }
                    writeJsonArray(jsonWriter.name(strNext), (JSONArray) objOpt);
                }
            }
            jsonWriter.endObject();
        } catch (JSONException e2) {
            throw new IOException(e2);
        }
    }

    /**
     * Array counterpart of writeJsonObject: elements are written in index order with the same type
     * rules, and a JSONException is wrapped in IOException.
     */
    public static void writeJsonArray(JsonWriter jsonWriter, JSONArray jSONArray) throws IOException {
        try {
            jsonWriter.beginArray();
            for (int i = 0; i < jSONArray.length(); i++) {
                Object objOpt = jSONArray.get(i);
                if (objOpt instanceof String) {
                    jsonWriter.value((String) objOpt);
                } else if (objOpt instanceof Number) {
                    jsonWriter.value((Number) objOpt);
                } else if (objOpt instanceof Boolean) {
                    jsonWriter.value(((Boolean) objOpt).booleanValue());
                } else if (objOpt instanceof JSONObject) {
                    writeJsonObject(jsonWriter, (JSONObject) objOpt);
                } else {
                    if (!(objOpt instanceof JSONArray)) {
                        throw new JSONException("unable to write field: " + objOpt);
                    }
                    writeJsonArray(jsonWriter, (JSONArray) objOpt);
                }
            }
            jsonWriter.endArray();
        } catch (JSONException e2) {
            throw new IOException(e2);
        }
    }

    // Tints the end icon, resolving a stateful tint against the layout's and the button's combined state.
    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList, PorterDuff.Mode mode) {
        // mutate gives this button its own drawable state, so tinting it does not change other
        // users of the same drawable.
        Drawable drawable = checkableImageButton.getDrawable();
        if (drawable != null) {
            drawable = drawable.mutate();
            // A stateful list is reduced to the single color matching the merged state. For
            // example, layout state [focused] plus button state [checked] gives [focused,
            // checked]. Color lookup uses the list's default color when nothing matches.
            if (colorStateList != null && colorStateList.isStateful()) {
                int[] drawableState = textInputLayout.getDrawableState();
                int[] drawableState2 = checkableImageButton.getDrawableState();
                int length = drawableState.length;
                int[] iArrCopyOf = Arrays.copyOf(drawableState, drawableState.length + drawableState2.length);
                System.arraycopy(drawableState2, 0, iArrCopyOf, length, drawableState2.length);
                drawable.setTintList(ColorStateList.valueOf(colorStateList.getColorForState(iArrCopyOf, colorStateList.getDefaultColor())));
            } else {
                drawable.setTintList(colorStateList);
            }
            if (mode != null) drawable.setTintMode(mode);
        }
        // The image is reset only when mutate returned a different instance; otherwise the tint is
        // already on the shown drawable.
        if (checkableImageButton.getDrawable() != drawable)
            checkableImageButton.setImageDrawable(drawable);
    }

    /**
     * Returns the child object under str. If the key is missing or holds a non-object, a new empty
     * object replaces it and is returned. For example, {"a":1} with key "a" becomes {"a":{}}.
     */
    public static JSONObject getOrCreateJsonObject(String str, JSONObject jSONObject) throws JSONException {
        try {
            return jSONObject.getJSONObject(str);
        } catch (JSONException unused) {
            JSONObject jSONObject2 = new JSONObject();
            jSONObject.put(str, jSONObject2);
            return jSONObject2;
        }
    }

    /**
     * 0 and -1 map to fixed constants. Any other value must exceed 1: 1.5 gives the name
     * "ratio:1.5", while 1.0, 0.5 or NaN throw IllegalArgumentException.
     */
    public static AspectRatio createAspectRatio(float f2) {
        if (f2 == 0.0f) return AspectRatio.ZERO;
        if (f2 == -1.0f) return AspectRatio.MINUS_ONE;
        if (!(f2 > 1.0f)) throw new IllegalArgumentException("Ratio must be greater than 1.");
        return new AspectRatio("ratio:" + f2, f2);
    }

    @SuppressWarnings("deprecation")
    public static Bundle jsonToBundle(JSONObject jSONObject) {
        if (jSONObject == null) return null;
        Iterator<String> itKeys = jSONObject.keys();
        Bundle bundle = new Bundle();
        while (itKeys.hasNext()) {
            String strNext = itKeys.next();
            Object objOpt = jSONObject.opt(strNext);
            if (objOpt != null) {
                if (objOpt instanceof Boolean) {
                    bundle.putBoolean(strNext, (Boolean) objOpt);
                } else if (objOpt instanceof Double) {
                    bundle.putDouble(strNext, (Double) objOpt);
                } else if (objOpt instanceof Integer) {
                    bundle.putInt(strNext, (Integer) objOpt);
                } else if (objOpt instanceof Long) {
                    bundle.putLong(strNext, (Long) objOpt);
                } else if (objOpt instanceof String) {
                    bundle.putString(strNext, (String) objOpt);
                } else if (objOpt instanceof JSONArray) {
                    JSONArray jSONArray = (JSONArray) objOpt;
                    // An empty array adds nothing to the Bundle and logs nothing.
                    if (jSONArray.length() != 0) {
                        int length = jSONArray.length();
                        Object objOpt2 = null;
                        // The array's element type is taken from its first non-null element. For
                        // [null, 2, "x"] that is 2, so a double array is built.
                        for (int i = 0; objOpt2 == null && i < length; i++) {
                            if (!jSONArray.isNull(i)) {
                                objOpt2 = jSONArray.opt(i);
                            } else {
                                objOpt2 = null;
                            }
                        }
                        // An array with only nulls is logged and left out of the Bundle.
                        if (objOpt2 == null) {
                            int logLevel = IconDrawable.logLevel;
                            AdsLog.warn("Expected JSONArray with at least 1 non-null element for key:" + strNext);
                        } else if (objOpt2 instanceof JSONObject) {
                            Bundle[] bundleArr = new Bundle[length];
                            for (int i2 = 0; i2 < length; i2++) {
                                // Null entries stay null in the Bundle array; other entries
                                // recurse through jsonToBundle.
                                bundleArr[i2] = !jSONArray.isNull(i2) ? jsonToBundle(jSONArray.optJSONObject(i2)) : null;
                            }
                            bundle.putParcelableArray(strNext, bundleArr);
                        } else if (objOpt2 instanceof Number) {
                            double[] dArr = new double[jSONArray.length()];
                            for (int i3 = 0; i3 < length; i3++) {
                                // optDouble yields NaN for entries that are null or not numeric.
                                // For [null, 2, "x"] the result is [NaN, 2.0, NaN].
                                dArr[i3] = jSONArray.optDouble(i3);
                            }
                            bundle.putDoubleArray(strNext, dArr);
                        } else if (objOpt2 instanceof CharSequence) {
                            String[] strArr = new String[length];
                            for (int i4 = 0; i4 < length; i4++) {
                                strArr[i4] = !jSONArray.isNull(i4) ? jSONArray.optString(i4) : null;
                            }
                            bundle.putStringArray(strNext, strArr);
                        } else if (objOpt2 instanceof Boolean) {
                            boolean[] zArr = new boolean[length];
                            for (int i5 = 0; i5 < length; i5++) {
                                // optBoolean yields false for null or non-boolean entries.
                                zArr[i5] = jSONArray.optBoolean(i5);
                            }
                            bundle.putBooleanArray(strNext, zArr);
                        } else {
                            int logLevel = IconDrawable.logLevel;
                            AdsLog.warn("JSONArray with unsupported type " + objOpt2.getClass().getCanonicalName() + " for key:" + strNext);
                        }
                    }
                } else if (objOpt instanceof JSONObject) {
                    bundle.putBundle(strNext, jsonToBundle((JSONObject) objOpt));
                } else {
                    int logLevel = IconDrawable.logLevel;
                    AdsLog.warn("Unsupported type for key:" + strNext);
                }
            }
        }
        return bundle;
    }

    /**
     * A negative start or an end past size throws IndexOutOfBoundsException; otherwise start
     * greater than end throws IllegalArgumentException. Equal indexes are allowed. For example,
     * (2, 5, 4) fails the bounds check and (3, 2, 4) fails the order check.
     */
    public static void checkFromToIndex(int i, int i2, int i3) {
        if (i < 0 || i2 > i3)
            throw new IndexOutOfBoundsException("fromIndex: " + i + ", toIndex: " + i2 + ", size: " + i3);
        if (i > i2) {
            throw new IllegalArgumentException(LayoutHelpers.formatPair("fromIndex: ", i, " > toIndex: ", i2));
        }
    }

    /**
     * Returns null for a null input or when writing throws IOException. The writer is closed
     * before the buffer is read.
     */
    public static String toJsonString(pu json) {
        if (json == null) return null;
        StringWriter stringWriter = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            writeJsonValue(jsonWriter, json);
            jsonWriter.close();
        } catch (IOException e2) {
            int logLevel = IconDrawable.logLevel;
            AdsLog.error("Error when writing JSON.", e2);
            return null;
        }
        return stringWriter.toString();
    }

    /**
     * Writes any supported value recursively. Map entries with non-String keys are skipped, so
     * {1:"a", "b":2} becomes {"b":2}. Null and any type not listed here are written as JSON null.
     */
    public static void writeJsonValue(JsonWriter jsonWriter, Object obj) throws IOException {
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }
        if (obj instanceof Number) {
            jsonWriter.value((Number) obj);
            return;
        }
        if (obj instanceof Boolean) {
            jsonWriter.value(((Boolean) obj).booleanValue());
            return;
        }
        if (obj instanceof String) {
            jsonWriter.value((String) obj);
            return;
        }
        if (obj instanceof pu) {
            writeJsonObject(jsonWriter, ((pu) obj).d);
            return;
        }
        if (obj instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                Object key = entry.getKey();
                if (key instanceof String) {
                    Object value = entry.getValue();
                    writeJsonValue(jsonWriter.name((String) key), value);
                }
            }
            jsonWriter.endObject();
            return;
        }
        if (obj instanceof List) {
            jsonWriter.beginArray();
            Iterator<Object> it = ((List) obj).iterator();
            while (it.hasNext()) {
                writeJsonValue(jsonWriter, it.next());
            }
            jsonWriter.endArray();
            return;
        }
        jsonWriter.nullValue();
    }

    /**
     * Maps 0, 1, 2, 3, 5 and 6 to FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER_CROP and
     * CENTER_INSIDE. Any other value, 4 included, gives CENTER.
     */
    public static ImageView.ScaleType toScaleType(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 5) {
                            if (i != 6) {
                                return ImageView.ScaleType.CENTER;
                            }
                            return ImageView.ScaleType.CENTER_INSIDE;
                        }
                        return ImageView.ScaleType.CENTER_CROP;
                    }
                    return ImageView.ScaleType.FIT_END;
                }
                return ImageView.ScaleType.FIT_CENTER;
            }
            return ImageView.ScaleType.FIT_START;
        }
        return ImageView.ScaleType.FIT_XY;
    }

    // Walks all keys but the last and returns the object that holds the final key, or null if an
    // intermediate object is missing.
    public static JSONObject optNestedObject(JSONObject jSONObject, String[] strArr) {
        // For keys ["a","b","c"] this walks a and then b, and returns the object at a.b. An empty
        // or single-key array returns the input itself.
        int i = 0;
        while (i < strArr.length - 1) {
            if (jSONObject == null) {
                return null;
            }
            jSONObject = jSONObject.optJSONObject(strArr[i]);
            i++;
        }
        return jSONObject;
    }

    /**
     * Compares by exact equality, so a method whose return type is a subclass of cls does not
     * match.
     */
    public static boolean returnsType(Method method, Class cls) {
        Checks.checkParameter(cls, "clazz");
        return method.getReturnType().equals(cls);
    }

    /**
     * Below API 31 edge effects have no queryable distance, so the method reports 0.
     */
    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) return EdgeEffectApi31.getDistance(edgeEffect);
        return 0.0f;
    }

    @SuppressWarnings({"unchecked", "rawtypes", "RedundantSuppression"}) public static String getNavigatorName(Class klass) {
        // Names are cached per class in the shared map. Only a non-empty annotation value is
        // cached; a missing or empty one throws, and nothing is stored.
        LinkedHashMap linkedHashMap = BoxedDrawable.navigatorNames;
        String strE = (String) linkedHashMap.get(klass);
        if (strE == null) {
            NavigatorName annotation = (NavigatorName) klass.getAnnotation(NavigatorName.class);
            strE = annotation != null ? annotation.value() : null;
            if (strE != null && strE.length() > 0) {
                linkedHashMap.put(klass, strE);
            } else {
                throw new IllegalArgumentException(("No @Navigator.Name annotation found for " + klass.getSimpleName()).toString());
            }
        }
        Checks.checkNotNull(strE);
        return strE;
    }

    /**
     * Returns the display's rounded corner at the given position, or null below API 31 or when the
     * display has none there.
     */
    public static ConfigurationListener getRoundedCornerInfo(Display display,
                                                                                int rawCornerPosition) {
        int position;
        if (Build.VERSION.SDK_INT < 31) return null;
        RoundedCorner roundedCorner = display.getRoundedCorner(rawCornerPosition);
        if (roundedCorner == null) return null;
        // Only positions 0 to 3 are accepted and are passed through unchanged; any other value
        // throws IllegalArgumentException.
        int rawPosition = roundedCorner.getPosition();
        if (rawPosition == 0) {
            position = 0;
        } else if (rawPosition == 1) {
            position = 1;
        } else if (rawPosition == 2) {
            position = 2;
        } else if (rawPosition == 3) {
            position = 3;
        } else {
            throw new IllegalArgumentException(
                    LayoutHelpers.appendInt(rawPosition, "Invalid position: "));
        }
        int radiusPx = roundedCorner.getRadius();
        Point center = roundedCorner.getCenter();
        return new ConfigurationListener(
                position, radiusPx, center);
    }

    /**
     * Throws unless bundle holds a Bundle under str; a missing key, a null value or another type
     * all fail the same way.
     */
    public static final Bundle requireSavedBundle(String str, Bundle bundle) {
        Bundle bundle2 = bundle.getBundle(str);
        if (bundle2 != null) return bundle2;
        throw new IllegalArgumentException(LayoutHelpers.concatThreeStrings("No valid saved state was found for the key '", str, "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly."));
    }

    /**
     * Every flag whose name equals str is collected. An unknown name throws RuntimeException. The
     * result is true as soon as one of the matches is supported by the framework or by the
     * WebView.
     */
    public static boolean hasFeature(String str) {
        BaseFeature baseFeature = FeatureSupport.baseFeature;
        Set setUnmodifiableSet = Collections.unmodifiableSet(FeatureFlag.allFeatures);
        HashSet hashSet = new HashSet();
        for (Object obj : setUnmodifiableSet) {
            if (((FeatureFlag) obj).name.equals(str)) hashSet.add(obj);
        }
        if (hashSet.isEmpty()) {
            throw new RuntimeException("Unknown feature ".concat(str));
        }
        for (Object obj2 : hashSet) {
            FeatureFlag flag = (FeatureFlag) obj2;
            if (flag.isSupportedByFramework() || flag.isSupportedByWebView()) return true;
        }
        return false;
    }

    /**
     * Chosen by mode ordinal: 0 gives SynchronizedLazy, 1 gives SafeLazy, and 2 gives UnsafeLazy.
     * The last two start with the UninitializedValue marker until the initializer runs. Any other
     * ordinal throws NoBranchMatchedException.
     */
    public static Lazy createStrategy(
            LazyMode mode, Initializer initializer) {
        UninitializedValue unsafeLazyImpl = UninitializedValue.INSTANCE;
        int ordinal = mode.ordinal();
        if (ordinal == 0) return new SynchronizedLazy(initializer);
        if (ordinal == 1) {
            SafeLazy safeLazy = new SafeLazy();
            safeLazy.initializer = initializer;
            safeLazy.value = unsafeLazyImpl;
            return safeLazy;
        }
        if (ordinal == 2) {
            UnsafeLazy unsafeLazy = new UnsafeLazy();
            unsafeLazy.initializer = initializer;
            unsafeLazy.value = unsafeLazyImpl;
            return unsafeLazy;
        }
        throw new NoBranchMatchedException();
    }

    /**
     * From API 31 the platform returns the distance it consumed. Below that, onPull is called and
     * the full displacement is reported as consumed.
     */
    public static float onPullDistance(EdgeEffect edgeEffect, float displacement,
                                                 float displacementY) {
        if (Build.VERSION.SDK_INT >= 31) return EdgeEffectApi31.onPullDistance(edgeEffect, displacement, displacementY);
        edgeEffect.onPull(displacement, displacementY);
        return displacement;
    }

    /**
     * Unlike applyIconTint, this changes nothing unless the button has a drawable and the tint
     * list is stateful. In that case the tint is resolved against the merged layout and button
     * state in the same way.
     */
    public static void applyTintToButton(TextInputLayout textInputLayout,
                                                 CheckableImageButton checkableImageButton, ColorStateList colorStateList) {
        Drawable drawable = checkableImageButton.getDrawable();
        if (checkableImageButton.getDrawable() != null && colorStateList != null && colorStateList.isStateful()) {
            int[] drawableState = textInputLayout.getDrawableState();
            int[] drawableState2 = checkableImageButton.getDrawableState();
            int length = drawableState.length;
            int[] iArrCopyOf = Arrays.copyOf(drawableState, drawableState.length + drawableState2.length);
            System.arraycopy(drawableState2, 0, iArrCopyOf, length, drawableState2.length);
            int colorForState = colorStateList.getColorForState(iArrCopyOf, colorStateList.getDefaultColor());
            Drawable drawableMutate = drawable.mutate();
            drawableMutate.setTintList(ColorStateList.valueOf(colorForState));
            checkableImageButton.setImageDrawable(drawableMutate);
        }
    }

    /**
     * Tries the transition-alpha call first; the catch below switches every later call to
     * setAlpha.
     */
    public void setTransitionAlpha(View view, float alpha) {
        if (fastAlphaEnabled) {
            try {
                CharSpan.setTransitionAlpha(view, alpha);
                return;
            } catch (NoSuchMethodError unused) {
                // fall through to setAlpha
                fastAlphaEnabled = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * Rewrites the visibility bits of mViewFlags directly. The mask clears bits 0x4 and 0x8, then
     * ORs in the new value. For example, flags 0x8 with visibility 0 give 0x0, and with 4 give
     * 0x4. Nothing changes if the field could not be found or accessed.
     */
    public void setViewFlags(View view, int visibility) {
        if (!viewFlagsFieldFetched) {
            try {
                Field mViewFlags = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = mViewFlags;
                mViewFlags.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFieldFetched = true;
        }
        if (viewFlagsField != null) {
            try {
                int intValue = viewFlagsField.getInt(view);
                viewFlagsField.setInt(view, (intValue & ~0x0000000C) | visibility);
            } catch (IllegalAccessException unused) {
                // ignore; the flags stay unchanged
            }
        }
    }

    /**
     * The instance must be a SessionStore, or the cast throws ClassCastException. A continuation
     * that is not yet enqueued is handed to the task executor as an EnqueueTask. One already
     * enqueued only logs its work ids.
     */
    public void enqueueWork(WorkRequest workRequest) {
        List requests = Collections.singletonList(workRequest);
        final SessionStore workManagerImpl = (SessionStore) this;
        if (requests.isEmpty()) {
            throw new IllegalArgumentException("enqueue needs at least one WorkRequest.");
        }
        final WorkContinuation continuation = new WorkContinuation(workManagerImpl, requests);
        if (!continuation.enqueued) {
            EnqueueTask task = new EnqueueTask(continuation);
            workManagerImpl.taskExecutor.execute(task);
            return;
        }
        Logger.get().log(WorkContinuation.TAG, LayoutHelpers.concatThreeStrings("Already enqueued work ids (", TextUtils.join(", ", continuation.workIds), ")"));
    }

    /**
     * Reads through the same fallback as setTransitionAlpha and returns getAlpha once the
     * transition call has failed.
     */
    public float getTransitionAlpha(View view) {
        if (fastAlphaEnabled) {
            try {
                return CharSpan.getTransitionAlpha(view);
            } catch (NoSuchMethodError unused) {
                // fall through to getAlpha
                fastAlphaEnabled = false;
            }
        }
        return view.getAlpha();
    }

    /**
     * Each subclass supplies the abstract members below; enqueueWork above further requires the
     * subclass to be a SessionStore.
     */
    public abstract void setEnabledFlag(boolean enabled);

    public abstract void onEntryStarted(J_2 entry, Thread thread);

    public abstract TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod);

    public abstract boolean shouldMerge(com.google.android.gms.internal.play_billing.K_2 target, Object obj, Object obj2);

    public abstract boolean shouldUpdate(com.google.android.gms.internal.play_billing.K_2 target, J_2 expected, J_2 update);

    public abstract boolean shouldReplace(U_2 owner, E_2 expected, E_2 update);

    public abstract InputFilter[] applyFilters(InputFilter[] inputFilterArr);

    public abstract void setVisibleFlag(boolean visible);

    public abstract void onEvent(Event event);

    public abstract boolean isReady();

    public abstract J_2 createEntry(U_2 owner);

    public abstract E_2 createFromDescriptor(U_2 owner);

    public abstract void onError(Throwable e);

    public abstract void onEntryChanged(J_2 entry, J_2 next);
}
