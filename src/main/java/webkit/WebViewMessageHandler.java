/*
 * Multi-role object whose kind field decides how the untyped target is read. Kind 6 holds a JSON
 * object mapping each key to an entry with an enabled flag and a params object. Other constructors
 * hold a content-info builder (17), a gesture detector (18), a concurrent map (12) or any supplied
 * object. Each method casts target to the type its role needs, so calling it on an instance of
 * another role throws ClassCastException. The JSON role is built by fromJson, edited through
 * getOrCreateObject, setEnabled and setParams, and read through getTweakConfig, getTweakParams,
 * isEnabled and the key listings.
 */
package webkit;

import app.shell.BuilderHelper;
import app.tweak.TweakParams;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.SharedFlow;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewMessageHandler
        implements ListUpdateCallback,
        Flow {

    // Selects the role of this instance; target is interpreted according to it.
    public int kind;
    /**
     * Role-specific payload such as a JSON object, builder, adapter, layout manager or shared
     * flow.
     */
    public Object target;

    public WebViewMessageHandler(int kind) {
        this.kind = kind;
        // Any kind other than 12 becomes 6 with an empty JSON object, e.g. new
        // WebViewMessageHandler(3) ends with kind 6. Kind 12 gets an empty concurrent map.
        switch(kind) {
            case 6:
            default:
                this.kind = 6;
                this.target = new JSONObject();
                break;
            case 12:
                this.target = new ConcurrentHashMap();
                AtomicInteger unused = new AtomicInteger(0);
                break;
        }
    }

    public WebViewMessageHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public WebViewMessageHandler(Context context, GestureDetector.OnGestureListener onGestureListener) {
        this.kind = 18;
        this.target = new GestureDetector(context, onGestureListener, null);
    }

    public WebViewMessageHandler(int kind, boolean flag) {
        // Only the kind is set, and target stays null.
        this.kind = kind;
    }

    public WebViewMessageHandler(ClipData clipData, int source) {
        this.kind = 17;
        // ContentInfo.Builder exists only from API 31. The build, setLinkUri, setFlags and
        // setExtras methods act on it.
        this.target = new ContentInfo.Builder(clipData, source);
    }

    public static WebViewMessageHandler fromJson(String str) {
        // Null, empty or malformed text all give an empty settings object, so the result is never
        // null. Text that parses but is not a JSON object also throws JSONException and ends here.
        if (str == null || str.isEmpty()) {
            return new WebViewMessageHandler(6);
        }
        try {
            return new WebViewMessageHandler(6, new JSONObject(str));
        } catch (JSONException e) {
            return new WebViewMessageHandler(6);
        }
    }

    /**
     * Starts from getDefaultParams().copy() and overlays each field stored under the tweak's key
     * and then "params", so stored values win and defaults fill the gaps. E.g. defaults {x:1,y:2}
     * with stored {y:5} give {x:1,y:5}. With no stored entry or params, the defaults copy is
     * returned unchanged.
     */
    public TweakParams getTweakConfig(BaseTweak baseTweak) {
        JSONObject object = ((JSONObject) target).optJSONObject(baseTweak.getKey());
        TweakParams tweakParams = object == null ? null : new TweakParams(object.optJSONObject("params"));
        TweakParams params = baseTweak.getDefaultParams().copy();
        if (tweakParams != null) {
            JSONObject json = tweakParams.json;
            String key;
            for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
                key = iterator.next();
                try {
                    // A field whose put throws is skipped and keeps its default value.
                    params.json.put(key, json.get(key));
                } catch (JSONException e) {
                }
            }
        }
        return params;
    }

    public TweakParams getTweakParams(String str) {
        // Unlike getTweakConfig, no defaults are merged. A missing entry or params object falls
        // back to the no-argument TweakParams constructor.
        JSONObject object = ((JSONObject) target).optJSONObject(str);
        if (object == null) {
            object = null;
        } else {
            object = object.optJSONObject("params");
        }
        return object == null ? new TweakParams(): new TweakParams(object);
    }

    public boolean handleCommand(int n, int n2, Bundle bundle) {
        return false;
    }

    public void setEnabled(String str, boolean enabled) {
        try {
            // Creates the key's entry if it is absent, so setting an unknown key adds it. JSON
            // errors are swallowed.
            getOrCreateObject(str).put("enabled", enabled);
        } catch (JSONException e) {
        }
    }

    public void setParams(String str, TweakParams params) {
        try {
            // Stores the json of params.copy() rather than the caller's object, replacing any
            // existing params under the key.
            getOrCreateObject(str).put("params", params.copy().json);
        } catch (JSONException e) {
        }
    }

    public AccessibilityNodeInfoCompat getItemAt(int n) {
        return null;
    }

    @Override
    public void onChanged(int n, int n2, Object object) {
        ((RecyclerView.Adapter) target).notifyItemRangeChanged(n, n2, object);
    }

    public AccessibilityNodeInfoCompat getItemAt2(int n) {
        return null;
    }

    @Override
    public void onInserted(int n, int n2) {
        ((RecyclerView.Adapter) target).notifyItemRangeInserted(n, n2);
    }

    public ContentInfoCompat build() {
        return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder) target).build());
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        ((SharedFlow) target).collect(collector, continuation);
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    public int getChildStart(View view) {
        // Start of the child including its top margin, e.g. decorated top 120 minus margin 8 gives
        // 112.
        return ((RecyclerView.LayoutManager) target).getDecoratedTop(view) - ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin;
    }

    @Override
    public void onRemoved(int n, int n2) {
        ((RecyclerView.Adapter) target).notifyItemRangeRemoved(n, n2);
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public String[] getSupportedFeatures() {
        // Fixed pair of feature names, independent of kind and target.
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    public int getParentStart() {
        // The parent's usable span runs from the top padding to the height minus the bottom
        // padding.
        return ((RecyclerView.LayoutManager) target).getPaddingTop();
    }

    public void setLinkUri(Uri uri) {
        BuilderHelper.setContentLinkUri((ContentInfo.Builder) target, uri);
    }

    public void setFlags(int n) {
        BuilderHelper.setContentFlags((ContentInfo.Builder) target, n);
    }

    @Override
    public void onMoved(int n, int n2) {
        ((RecyclerView.Adapter) target).notifyItemMoved(n, n2);
    }

    public int getParentEnd() {
        RecyclerView.LayoutManager layoutHelper = (RecyclerView.LayoutManager) target;
        // E.g. height 800 with bottom padding 16 ends the span at 784.
        return layoutHelper.getHeight() - layoutHelper.getPaddingBottom();
    }

    public WebViewMessageHandler copy() {
        // Copies by serialising and reparsing, so the copy shares no nested objects with this
        // handler and always has kind 6.
        return fromJson(((JSONObject) target).toString());
    }

    public View getChildAt(int n) {
        return ((RecyclerView.LayoutManager) target).getChildAt(n);
    }

    public void setExtras(Bundle bundle) {
        BuilderHelper.setContentExtras((ContentInfo.Builder) target, bundle);
    }

    @Override
    public String toString() {
        // Only the JSON role has a string form that fromJson can parse back.
        switch (kind) {
            case 6: {
                return ((JSONObject) target).toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    public int getChildEnd(View view) {
        // End of the child including its bottom margin, e.g. decorated bottom 300 plus margin 8
        // gives 308.
        return ((RecyclerView.LayoutManager) target).getDecoratedBottom(view) + ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin;
    }

    public JSONObject getOrCreateObject(String str) throws JSONException {
        // Returns the live nested object, so a caller's puts change this handler's state. A value
        // under the key that is not an object is overwritten by a new empty object.
        JSONObject object = ((JSONObject) target).optJSONObject(str);
        if (object == null) {
            object = new JSONObject();
            ((JSONObject) target).put(str, object);
        }
        return object;
    }

    /**
     * Lists every top-level key, whether its entry is enabled or not.
     */
    public ArrayList getKeys() {
        ArrayList arrayList = new ArrayList();
        Iterator keysIterator = ((JSONObject) target).keys();
        while (keysIterator.hasNext()) {
            arrayList.add((String) keysIterator.next());
        }
        return arrayList;
    }

    public ArrayList getEnabledKeys() {
        ArrayList arrayList = new ArrayList();
        Iterator keys = ((JSONObject) target).keys();
        while (keys.hasNext()) {
            String str = (String) keys.next();
            // Keeps only keys for which isEnabled holds.
            if (isEnabled(str)) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    public boolean isEnabled(String str) {
        JSONObject object = ((JSONObject) target).optJSONObject(str);
        // Only an object entry whose enabled flag is true counts. A value that is not an object,
        // or a missing flag, counts as disabled.
        return object != null && object.optBoolean("enabled", false);
    }
}
