/*
 * Inflates views so that text widgets pick up the app's edition font. Each create override builds
 * a Material or AppCompat widget and passes it to applyEditionFont, which asks FontResolver for a
 * font pair and applies it when one exists. createView handles fully qualified class names: when a font is
 * available, it resolves the class once, caches the result in two static maps, builds the TextView
 * reflectively and styles it. In every other case createView returns null, so normal inflation goes ahead.
 */
package inc.trilokia.gfxtool.core.ui;

import app.badge.FontPair;
import app.badge.FontResolver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatToggleButton;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textview.MaterialTextView;
import com.google.android.material.theme.MaterialComponentsViewInflater;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class EditionViewInflater extends MaterialComponentsViewInflater {

    /**
     * When resolve returns null, the view keeps its theme font unchanged.
     */
    public static void applyEditionFont(@NonNull TextView view) {
        FontPair fonts = FontResolver.resolve(view.getContext());
        if (fonts != null) FontResolver.apply(view, fonts);
    }

    @NonNull
    @Override
    public final AppCompatAutoCompleteTextView createAutoCompleteTextView(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        MaterialAutoCompleteTextView view = new MaterialAutoCompleteTextView(context, attrs);
        applyEditionFont(view);
        return view;
    }

    @NonNull
    @Override
    public final AppCompatButton createButton(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        MaterialButton button = new MaterialButton(context, attrs);
        applyEditionFont(button);
        return button;
    }

    @NonNull
    @Override
    public final AppCompatCheckBox createCheckBox(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        MaterialCheckBox view = new MaterialCheckBox(context, attrs);
        applyEditionFont(view);
        return view;
    }

    @NonNull
    @Override
    public final AppCompatCheckedTextView createCheckedTextView(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        AppCompatCheckedTextView view = new AppCompatCheckedTextView(context, attrs);
        applyEditionFont(view);
        return view;
    }

    @NonNull
    @Override
    public final AppCompatEditText createEditText(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        AppCompatEditText view = new AppCompatEditText(context, attrs);
        applyEditionFont(view);
        return view;
    }

    @NonNull
    @Override
    public final AppCompatMultiAutoCompleteTextView createMultiAutoCompleteTextView(
            @NonNull Context context, @Nullable AttributeSet attrs) {
        AppCompatMultiAutoCompleteTextView view =
                new AppCompatMultiAutoCompleteTextView(context, attrs);
        applyEditionFont(view);
        return view;
    }

    @NonNull
    @Override
    public final AppCompatRadioButton createRadioButton(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        // Takes the radio button the parent inflater builds rather than constructing one here,
        // then styles it.
        AppCompatRadioButton view = super.createRadioButton(context, attrs);
        applyEditionFont(view);
        return view;
    }

    @NonNull
    @Override
    public final AppCompatTextView createTextView(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        MaterialTextView view = new MaterialTextView(context, attrs);
        applyEditionFont(view);
        return view;
    }

    @NonNull
    @Override
    public final AppCompatToggleButton createToggleButton(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        AppCompatToggleButton view = new AppCompatToggleButton(context, attrs);
        applyEditionFont(view);
        return view;
    }

    /**
     * Maps a class name to its public (Context, AttributeSet) constructor, or to null when the
     * class is not a usable TextView. Shared by every instance and read or written only under the
     * class lock.
     */
    public static final HashMap<String, Constructor<? extends TextView>> constructors =
            new HashMap<>();
    /**
     * Marks names that have already been looked up, so a null in constructors counts as a cached
     * miss. The value is always TRUE.
     */
    public static final HashMap<String, Boolean> checkedNames = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public final View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        // A name without a dot, such as "TextView", is a framework short name left to default
        // inflation. With no font to apply, the reflection and the cache are skipped entirely.
        if (name.indexOf('.') < 0 || FontResolver.resolve(context) == null) return null;
        Constructor<? extends TextView> ctor;
        synchronized (EditionViewInflater.class) {
            // Lookups are cached per class name, misses included
            if (checkedNames.containsKey(name)) {
                ctor = constructors.get(name);
            } else {
                ctor = null;
                try {
                    // Loads the class through the context's class loader without running its
                    // static initializers; only getConstructor and newInstance touch it after
                    // this.
                    Class<?> raw = Class.forName(name, false, context.getClassLoader());
                    // Classes that are not TextViews, such as a layout subclass, end up cached as
                    // null.
                    if (TextView.class.isAssignableFrom(raw)) {
                        // getConstructor finds only public constructors, so a class without a
                        // public two-argument constructor throws and is cached as a miss.
                        ctor = ((Class<? extends TextView>) raw).getConstructor(Context.class,
                                AttributeSet.class);
                        ctor.setAccessible(true);
                    }
                } catch (ClassNotFoundException | NoSuchMethodException | LinkageError ignored) {
                    // A view we can't recognize is left to the default inflation
                }
                // Recorded even when the lookup failed, so later inflations of the same name skip
                // Class.forName.
                checkedNames.put(name, Boolean.TRUE);
                constructors.put(name, ctor);
            }
        }
        if (ctor == null) return null;
        try {
            // Runs outside the lock. An exception thrown inside the view's constructor arrives
            // wrapped as a ReflectiveOperationException, so it also returns null and lets default
            // inflation try.
            TextView view = ctor.newInstance(context, attrs);
            applyEditionFont(view);
            return view;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Fall back to the default inflation
            return null;
        }
    }
}
