/*
 * Collects unrelated static helpers in the companion of an abstract class. They bind a
 * trial-status card with themed colors and a segmented progress bar, build Play Store view
 * intents, map small integers to other integer codes, pack and unpack ints in big- and
 * little-endian order, read themed attributes with AppCompat lookups first, and play an edition
 * sound. The only shared state is editionPlayer: playEditionSound releases any earlier player
 * before starting a new one, and releasePlayer clears the field only when it still holds the
 * player being released. The abstract instance part declares typeface and certificate hooks, and
 * its one concrete loader copies a font resource to a temp file, loads it and deletes the file.
 */
package app.trial

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.AssetFileDescriptor
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

import inc.trilokia.gfxtool.R
import inc.trilokia.cyvolio.tier.TrialTrackView

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

import javax.net.ssl.SSLPeerUnverifiedException

import kotlin.reflect.KClass

abstract class TrialUtils {

    companion object {
        /**
         * Declared here but not read or written by any helper in this class.
         */
        @JvmField
        var editionFlag: Boolean = false

        /**
         * Holds the player started most recently by playEditionSound; it is null before the first
         * sound and after that player is released through releasePlayer.
         */
        @JvmField
        var editionPlayer: MediaPlayer? = null

        /**
         * Shifts the input up by one, so 0 gives 1 and 1 gives 2; any other value throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun backoffPolicyFromInt(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                else -> throw java.lang.IllegalArgumentException("Could not convert $value to BackoffPolicy")
            }
        }

        /**
         * When FontResultListener reports no active trial, the view is hidden and the method
         * returns before any child lookup. Otherwise the view must be a MaterialCardView holding
         * all seven child ids, or the cast or a !! lookup throws.
         */
        @JvmStatic
        fun bindTrialCard(activity: androidx.fragment.app.FragmentActivity, view: View, animate: Boolean) {
            if (!app.util4.FontResultListener.isInTrial()) {
                view.visibility = 8
                return
            }

            view.visibility = View.VISIBLE
            val daysRemaining = app.util4.FontResultListener.trialDaysLeft()
            // Only an upper bound is checked, so 0 or negative day counts also take the
            // ending-soon branch.
            val isEndingSoon = daysRemaining <= 3

            val trialCard = view as MaterialCardView
            val titleText = view.findViewById<TextView>(R.id.title_text)!!
            val subtitleText = view.findViewById<TextView>(R.id.subtitle_text)!!
            val daysRemainingText = view.findViewById<TextView>(R.id.days_remaining_text)!!
            val descriptionText = view.findViewById<TextView>(R.id.description_text)!!
            val progressIndicator = view.findViewById<TrialTrackView>(R.id.trial_progress_indicator)!!
            val upgradeButton: View = view.findViewById<MaterialButton>(R.id.upgrade_button)!!
            val premiumIcon = view.findViewById<ImageView>(R.id.trial_icon)!!

            // The title has three cases: exactly one day, any other count up to 3 (the count is
            // formatted into the string), or more than 3 days (a fixed string).
            titleText.text = if (isEndingSoon) {
                if (daysRemaining == 1) activity.getString(2132019087) else activity.getString(2132019080, daysRemaining)
            } else activity.getString(2132019098)
            subtitleText.setText(if (isEndingSoon) 2132019086 else 2132019077)
            // The description depends only on whether exactly one day is left, not on
            // isEndingSoon.
            descriptionText.setText(if (daysRemaining == 1) 2132019078 else 2132019079)

            // With animate, AnimationHelper drives the count shown in the text; without it, the
            // final number is written directly.
            if (animate) {
                app.badge.AnimationHelper.animateTextCount(daysRemaining, app.log.LogSink(7), daysRemainingText)
            } else {
                daysRemainingText.text = daysRemaining.toString()
            }

            // Each color is a theme attribute resolved against the view, with a different
            // attribute per branch. In the ending-soon branch the primary and secondary text
            // colors resolve the same attribute.
            val surfaceColor = com.google.android.material.color.MaterialColors.getColor(view, if (isEndingSoon) inc.trilokia.gfxtool.R.attr.a2130968846 else inc.trilokia.gfxtool.R.attr.a2130968868)
            val textColorPrimary = com.google.android.material.color.MaterialColors.getColor(view, if (isEndingSoon) inc.trilokia.gfxtool.R.attr.a2130968828 else inc.trilokia.gfxtool.R.attr.a2130968836)
            val textColorSecondary = com.google.android.material.color.MaterialColors.getColor(view, if (isEndingSoon) inc.trilokia.gfxtool.R.attr.a2130968828 else inc.trilokia.gfxtool.R.attr.a2130968845)

            trialCard.setCardBackgroundColor(surfaceColor)
            titleText.setTextColor(textColorPrimary)
            daysRemainingText.setTextColor(textColorPrimary)
            subtitleText.setTextColor(textColorPrimary)
            // Subtitle and description reuse the primary text color at 80% alpha instead of
            // resolving another color.
            subtitleText.alpha = 0.8f
            descriptionText.setTextColor(textColorPrimary)
            descriptionText.alpha = 0.8f
            premiumIcon.imageTintList = ColorStateList.valueOf(textColorSecondary)

            progressIndicator.progressColor = textColorSecondary
            // Keeps the RGB of the primary text color and replaces its alpha with 0x22. For
            // example, 0xFF336699 becomes 0x22336699, giving a faint track in the same hue.
            progressIndicator.trackColor = textColorPrimary and 0x00FFFFFF or 0x22000000
            progressIndicator.invalidate()

            // The bar has 21 segments, and the day count is clamped into 0..segmentCount. So 25
            // days fills all 21 segments and -2 shows none.
            val progressTotal = 21
            progressIndicator.segmentCount = progressTotal
            val clamped = daysRemaining.coerceIn(0, progressIndicator.segmentCount)
            // Any animator stored on the indicator by an earlier bind is cancelled, so two
            // animators never write progress at the same time.
            val animator = progressIndicator.animator
            animator?.cancel()

            // Animation runs only when requested and when AnimationHelper reports animations
            // enabled; otherwise progress jumps straight to the clamped value.
            if (animate && app.badge.AnimationHelper.animationsEnabled()) {
                val floatArray = FloatArray(2)
                floatArray[0] = 0.0f
                floatArray[1] = clamped.toFloat()
                val valueAnimator = ValueAnimator.ofFloat(*floatArray)
                // The new animator is stored on the indicator so that the next bind can cancel it.
                progressIndicator.animator = valueAnimator
                // Adds 20 ms per day to a 600 ms base: 21 days gives 1020 ms and 0 days gives 600
                // ms.
                valueAnimator.duration = clamped * 20L + 600L
                valueAnimator.interpolator = app.badge.AnimationHelper.enterInterpolator
                // Each frame writes the animated float and invalidates the view so the bar
                // redraws.
                valueAnimator.addUpdateListener { a -> progressIndicator.progress = a.animatedValue as Float; progressIndicator.invalidate() }
                valueAnimator.start()
            } else {
                progressIndicator.progress = clamped.toFloat()
                progressIndicator.invalidate()
            }

            // The upgrade button is shown only when the trial is ending soon. In that case it is
            // also passed with the activity to BillingHelper.checkProStatus and given its own
            // click listener.
            upgradeButton.visibility = if (isEndingSoon) View.VISIBLE else View.GONE

            if (isEndingSoon) {
                app.ads.BillingHelper.checkProStatus(activity, app.ui.settings.ValueConsumer(3, upgradeButton, activity))
                upgradeButton.setOnClickListener(gamemode.ui.ReportAdsClickListener(activity, 4))
            }

            // The whole card gets a click listener in both branches, using a different second
            // argument from the upgrade button's listener.
            trialCard.setOnClickListener(gamemode.ui.ReportAdsClickListener(activity, 5))
        }

        /**
         * Builds a spec map from the hardware readout and picks a value to identify the device. If
         * model.label names a key whose value is non-empty, that value and key are used. Otherwise
         * the device name is used, and the MODEL key is kept only when that name contains
         * Build.MODEL, ignoring case.
         */
        @JvmStatic
        fun buildDeviceInfo(context: Context, model: app.chat.TitleType): adb.core.PrivilegeManager {
            val metadataMap = app.render.text.RigCardRenderer.buildSpecs(context, app.render.text.RigCardRenderer.readHardware(context))
            val deviceModel = app.render.text.RigCardRenderer.deviceName(context)
            val deviceIdKey = model.label
            var deviceId: String? = null
            if (deviceIdKey != null) {
                // The lookup is cast to String?, so a non-string value under that key throws
                // ClassCastException.
                deviceId = metadataMap[deviceIdKey] as String?
            }
            val modelKey = app.render.text.CardSlot.MODEL
            if (deviceId != null && deviceId.isNotEmpty()) {
                if (deviceIdKey != modelKey) {
                    // Overwrites any existing MODEL entry with the device name, so the map carries
                    // the name even when another key was chosen.
                    metadataMap[modelKey] = deviceModel
                }
                return adb.core.PrivilegeManager(4, deviceId, deviceIdKey, metadataMap)
            }
            var selectedKey: app.render.text.CardSlot? = modelKey
            // Lowercases with Locale.ROOT so the result does not depend on the device locale. For
            // example, the name "Tab A (SM-X200)" with Build.MODEL "SM-X200" contains "sm-x200",
            // so MODEL stays the key; a name without that model code gives a null key.
            if (!deviceModel.lowercase(Locale.ROOT).contains(Build.MODEL.lowercase(Locale.ROOT))) {
                selectedKey = null
            }
            return adb.core.PrivilegeManager(4, deviceModel, selectedKey, metadataMap)
        }

        /**
         * Returns a Task that has already failed with the given exception.
         */
        @JvmStatic
        fun createFailedResult(exception: Exception): com.google.android.gms.tasks.Task<Any?> {
            return com.google.android.gms.tasks.Tasks.forException(exception)
        }

        /**
         * Wraps the play.google.com/d URI in a VIEW intent limited to the Play Store package, and
         * adds the overlay flag, the caller id and a fixed source extra.
         */
        @JvmStatic
        fun createOverlayIntent(packageId: String?, referrer: String?, callerId: String?, extraParams: HashMap<*, *>): Intent {
            val intent = Intent("android.intent.action.VIEW", buildOverlayUri(packageId, referrer, extraParams))
            intent.setPackage("com.android.vending")
            intent.putExtra("overlay", true)
            intent.putExtra("callerId", callerId)
            intent.putExtra("hsdp_caller_source", "hpoa")
            return intent
        }

        /**
         * Appends id and referrer first, then the extras. Extra keys named id or referrer are
         * skipped so they cannot repeat those parameters. Keys must be Strings and values Strings
         * or null, or the casts throw.
         */
        @JvmStatic
        fun buildOverlayUri(packageId: String?, referrer: String?, extraParams: HashMap<*, *>): Uri {
            val builder = Uri.Builder().scheme("https").authority("play.google.com").path("d")
                .appendQueryParameter("id", packageId).appendQueryParameter("referrer", referrer)
            // Extras follow HashMap iteration order, not insertion order. For example,
            // {"utm":"x","id":"y"} yields ?id=P&referrer=R&utm=x.
            for ((key, value) in extraParams) {
                val name = key as String
                if (name != "id" && name != "referrer") {
                    builder.appendQueryParameter(name, value as String?)
                }
            }
            return builder.build()
        }

        /**
         * Uses the same query rules as buildOverlayUri but on the store/apps/details path. A null
         * map is allowed, and no overlay extras are added.
         */
        @JvmStatic
        fun createStoreDetailsIntent(packageId: String?, referrer: String?, extraParams: Map<*, *>?): Intent {
            val builder = Uri.Builder().scheme("https").authority("play.google.com").path("store/apps/details")
                .appendQueryParameter("id", packageId).appendQueryParameter("referrer", referrer)
            if (extraParams != null) {
                for ((key, value) in extraParams) {
                    val name = key as String
                    if (name != "id" && name != "referrer") {
                        builder.appendQueryParameter(name, value as String?)
                    }
                }
            }
            val uri = builder.build()
            val intent = Intent("android.intent.action.VIEW", uri)
            intent.setPackage("com.android.vending")
            return intent
        }

        /**
         * Picks the font closest to a requested style and returns null for an empty array.
         */
        @JvmStatic
        fun findClosestWeightFont(fonts: Array<androidx.core.provider.FontsContractCompat.FontInfo>, weight: Int): androidx.core.provider.FontsContractCompat.FontInfo? {
            var bestFont: androidx.core.provider.FontsContractCompat.FontInfo? = null
            var minDiff = Integer.MAX_VALUE
            // The low bit of weight selects 700 over 400, and the next bit requests italic.
            val requestedWeight = if ((weight and 1) == 0) 400 else 700
            val requestedItalic = (weight and 2) != 0

            for (font in fonts) {
                // Doubling the weight distance makes weight outweigh italic. For a bold italic
                // request (3), a 700 upright font scores 1 and a 600 italic font scores 200, so
                // the upright font wins.
                val diff = Math.abs(font.weight - requestedWeight) * 2 + (if (font.isItalic == requestedItalic) 0 else 1)
                // The strict comparison keeps the earlier font when two scores tie.
                if (bestFont == null || minDiff > diff) {
                    bestFont = font
                    minDiff = diff
                }
            }

            return bestFont
        }

        @JvmStatic
        fun getDefaultPreferences(context: Context): SharedPreferences {
            // Opens the preferences file named after the package with a _preferences suffix, using
            // mode 0.
            val prefsName = context.packageName + "_preferences"
            return context.getSharedPreferences(prefsName, 0)
        }

        @JvmStatic
        fun <T : Any> getJavaClass(kclass: KClass<T>): Class<T> {
            return kclass.java
        }

        /**
         * Maps a primitive class to its wrapper type and void to Void; non-primitive classes are
         * returned unchanged. For example, Int::class (Java int) maps to java.lang.Integer.
         */
        @JvmStatic
        fun getBoxedClass(kclass: KClass<*>): Class<*> {
            val refType = kclass.java
            return if (refType.isPrimitive) {
                when (refType.name) {
                    "boolean" -> Boolean::class.javaObjectType
                    "char" -> Char::class.javaObjectType
                    "byte" -> Byte::class.javaObjectType
                    "short" -> Short::class.javaObjectType
                    "int" -> Int::class.javaObjectType
                    "float" -> Float::class.javaObjectType
                    "long" -> Long::class.javaObjectType
                    "double" -> Double::class.javaObjectType
                    "void" -> Void::class.java
                    else -> refType
                }
            } else refType
        }

        @JvmStatic
        fun hasLargeFontScale(context: Context): Boolean {
            // The bound is inclusive, so a font scale of exactly 1.3 counts as large.
            return context.resources.configuration.fontScale >= 1.3f
        }

        /**
         * Returns 0..end-1, which is empty for any end of 0 or less.
         */
        @JvmStatic
        fun intRangeBelow(end: Int): IntRange {
            // Without this guard, end - 1 on Int.MIN_VALUE would wrap to Int.MAX_VALUE and produce
            // 0..MAX_VALUE instead of an empty range.
            return if (end <= Int.MIN_VALUE) {
                IntRange.EMPTY
            } else IntRange(0, end - 1)
        }

        /**
         * The comparisons are exact and case-sensitive, so "post" returns false.
         */
        @JvmStatic
        fun isBodyMethod(method: String): Boolean {
            return method == "POST" || method == "PATCH" || method == "PUT" || method == "DELETE" || method == "MOVE"
        }

        /**
         * Any string other than exactly GET or HEAD returns true, including lowercase or unknown
         * methods.
         */
        @JvmStatic
        fun isNotGetOrHead(method: String): Boolean {
            return method != "GET" && method != "HEAD"
        }

        /**
         * Gets the class loader of the installed WebView implementation, loads
         * SupportLibReflectionUtil from it and calls its static createWebViewProviderFactory. The
         * result is cast to InvocationHandler, so any other return type throws ClassCastException.
         */
        @JvmStatic
        @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
        fun loadWebViewFactory(): InvocationHandler {
            // From API 28 the public getter supplies the loader. Earlier versions call the private
            // static WebView.getFactory by reflection and use the class loader of the object it
            // returns.
            val classLoader: ClassLoader? = if (Build.VERSION.SDK_INT >= 28) {
                WebView.getWebViewClassLoader()
            } else {
                val factory: Any? = try {
                    val getFactoryMethod = WebView::class.java.getDeclaredMethod("getFactory")
                    getFactoryMethod.isAccessible = true
                    getFactoryMethod.invoke(null)
                } catch (exception: NoSuchMethodException) {
                    throw RuntimeException(exception)
                } catch (exception: InvocationTargetException) {
                    throw RuntimeException(exception)
                } catch (exception: IllegalAccessException) {
                    throw RuntimeException(exception)
                }
                factory!!.javaClass.classLoader
            }

            // The class is loaded without being initialized; its lookup and the invoke below throw
            // the declared exceptions directly.
            val method = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, classLoader)
                .getDeclaredMethod("createWebViewProviderFactory", *emptyArray<Class<*>>())
            return method.invoke(null, *emptyArray<Any>()) as InvocationHandler
        }

        /**
         * A pattern without * returns false, so exact names never match here. A lone * matches
         * everything. Any other pattern must have exactly one * as its last character, or
         * IllegalArgumentException is thrown.
         */
        @JvmStatic
        fun matchesWildcard(s: String, wildcard: String): Boolean {
            if (!wildcard.contains("*")) return false
            if (wildcard == "*") return true

            val firstWildcardIndex = wildcard.indexOf("*")
            val lastWildcardIndex = wildcard.lastIndexOf("*")

            require(firstWildcardIndex == lastWildcardIndex && wildcard.endsWith("*")) {
                "Name pattern with a wildcard must only contain a single wildcard in the end"
            }

            // Drops the trailing * and tests the prefix, so "a.b.*" matches "a.b.c" and also
            // "a.b." itself.
            val prefix = wildcard.substring(0, wildcard.length - 1)
            return s.startsWith(prefix)
        }

        /**
         * Throws IllegalArgumentException for an empty name or a * before the last position. Only
         * the first * is checked, but any name with two stars has its first one before the end, so
         * it is rejected.
         */
        @JvmStatic
        fun validateComponentName(packageName: String, className: String) {
            require(packageName.length > 0) { "Package name must not be empty" }
            require(className.length > 0) { "Activity class name must not be empty" }
            require(!(packageName.contains("*") && packageName.indexOf("*") != packageName.length - 1)) {
                "Wildcard in package name is only allowed at the end."
            }
            require(!(className.contains("*") && className.indexOf("*") != className.length - 1)) {
                "Wildcard in class name is only allowed at the end."
            }
        }

        /**
         * Maps 0..4 to 1..5. Input 5 maps to 6 only on API 30 and above; below that, 5 throws like
         * any other value.
         */
        @JvmStatic
        fun networkTypeFromInt(value: Int): Int {
            return when {
                value == 0 -> 1
                value == 1 -> 2
                value == 2 -> 3
                value == 3 -> 4
                value == 4 -> 5
                Build.VERSION.SDK_INT >= 30 && value == 5 -> 6
                else -> throw java.lang.IllegalArgumentException("Could not convert $value to NetworkType")
            }
        }

        @JvmStatic
        fun singletonListOf(element: Any?): List<Any?> {
            // Returns an immutable one-element list, which may hold null.
            return Collections.singletonList(element)
        }

        /**
         * Maps 0 to 1 and 1 to 2; any other value throws IllegalArgumentException.
         */
        @JvmStatic
        fun outOfQuotaPolicyFromInt(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                else -> throw java.lang.IllegalArgumentException("Could not convert $value to OutOfQuotaPolicy")
            }
        }

        /**
         * Maps 0..5 to 1..6; any other value throws IllegalArgumentException.
         */
        @JvmStatic
        fun stateFromInt(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                else -> throw java.lang.IllegalArgumentException("Could not convert $value to State")
            }
        }

        /**
         * Writes 8 bytes at index..index+7, high word first, so 0x0102030405060708 becomes bytes
         * 01 through 08. Unlike writeIntBigEndian, index comes before value in the parameters.
         */
        @JvmStatic
        fun writeLongBigEndian(index: Int, value: Long, byteArray: ByteArray) {
            writeIntBigEndian((value ushr 32).toInt(), index, byteArray)
            writeIntBigEndian((value and 0xFFFFFFFFL).toInt(), index + 4, byteArray)
        }

        @JvmStatic
        fun readIntLittleEndian(index: Int, byteArray: ByteArray): Int {
            // Each byte is masked with 0xFF so sign extension cannot fill the upper bits. Bytes FF
            // 00 00 00 read as 255, not -1.
            return (byteArray[index].toInt() and 0xFF) or
                    ((byteArray[index + 1].toInt() and 0xFF) shl 8) or
                    ((byteArray[index + 2].toInt() and 0xFF) shl 16) or
                    ((byteArray[index + 3].toInt() and 0xFF) shl 24)
        }

        /**
         * Does nothing when the edition has no sound, when there is no AudioManager, or when the
         * ringer mode is anything but normal. It also does nothing when EditionStore.loadSound
         * returns null, though by then any earlier player has already been released.
         */
        @JvmStatic
        fun playEditionSound(context: Context, edition: app.blur.Edition) {
            if (edition.sound != null) {
                val audioManager = context.getSystemService("audio") as AudioManager?
                if (audioManager != null) {
                    if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                        // Releasing the earlier player through releasePlayer also clears
                        // editionPlayer, so at most one of these players is active.
                        editionPlayer?.let {
                            releasePlayer(it)
                        }
                        val soundFile = app.blur.EditionStore.loadSound(context, edition)
                        if (soundFile != null) {
                            val player = MediaPlayer()
                            try {
                                player.setAudioAttributes(
                                    AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_GAME)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                        .build()
                                )
                                // A non-null sound that is not an AssetFileDescriptor is cast to
                                // File and played from its absolute path.
                                if (soundFile is AssetFileDescriptor) {
                                    try {
                                        player.setDataSource(soundFile.fileDescriptor, soundFile.startOffset, soundFile.length)
                                    } finally {
                                        // The descriptor is closed in finally, whether
                                        // setDataSource succeeds or throws.
                                        soundFile.close()
                                    }
                                } else
                                {
                                    player.setDataSource((soundFile as File).absolutePath)
                                }
                                player.setOnCompletionListener(app.blur.ReleasePlayerOnCompletion())
                                player.setOnErrorListener(app.blur.ReleasePlayerOnError())
                                player.setOnPreparedListener(app.blur.StartOnPrepared())
                                // prepareAsync returns at once; playback begins in the prepared
                                // listener, and the completion and error listeners handle cleanup.
                                player.prepareAsync()
                                // The field is set only after setup succeeds. On a caught failure
                                // the new player is released and the field stays null.
                                editionPlayer = player
                            } catch (exception: IOException) {
                                Log.w("EditionSound", "Sound of ${edition.id} cannot be played", exception)
                                releasePlayer(player)
                            } catch (exception: IllegalArgumentException) {
                                Log.w("EditionSound", "Sound of ${edition.id} cannot be played", exception)
                                releasePlayer(player)
                            } catch (exception: IllegalStateException) {
                                Log.w("EditionSound", "Sound of ${edition.id} cannot be played", exception)
                                releasePlayer(player)
                            }
                        }
                    }
                }
            }
        }

        /**
         * A resource reference is resolved through AppCompatResources first. Inline values, or a
         * lookup that returns null, fall back to the TypedArray's own getColorStateList.
         */
        @JvmStatic
        fun readColorStateList(context: Context, typedArray: TypedArray, index: Int): ColorStateList? {
            if (typedArray.hasValue(index)) {
                val resourceId = typedArray.getResourceId(index, 0)
                if (resourceId != 0) {
                    val colorStateList = androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, resourceId)
                    if (colorStateList != null) {
                        return colorStateList
                    }
                }
            }
            return typedArray.getColorStateList(index)
        }

        /**
         * Works like readColorStateList, but checks the reference on the wrapped TypedArray and
         * falls back to the TintTypedArray holder.
         */
        @JvmStatic
        fun readColorStateListFromHolder(context: Context, holder: androidx.appcompat.widget.TintTypedArray, index: Int): ColorStateList? {
            val typedArray = holder.wrappedTypeArray
            if (typedArray.hasValue(index)) {
                val resourceId = typedArray.getResourceId(index, 0)
                if (resourceId != 0) {
                    val colorStateList = androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, resourceId)
                    if (colorStateList != null) {
                        return colorStateList
                    }
                }
            }
            return holder.getColorStateList(index)
        }

        @JvmStatic
        fun readDimensionPixelSize(context: Context, typedArray: TypedArray, index: Int, default: Int): Int {
            val typedValue = TypedValue()
            // When the stored value has type 2, its data is used as an attribute id and resolved
            // against the context theme. Otherwise the dimension is read directly, and default is
            // returned when it is missing.
            return if (typedArray.getValue(index, typedValue) && typedValue.type == 2) {
                val wrappedTypedArray = context.theme.obtainStyledAttributes(intArrayOf(typedValue.data))
                val result = wrappedTypedArray.getDimensionPixelSize(0, default)
                // The temporary styled array is recycled before the result is returned.
                wrappedTypedArray.recycle()
                result
            } else {
                typedArray.getDimensionPixelSize(index, default)
            }
        }

        /**
         * A resource reference is loaded through AppCompatResources first, falling back to the
         * TypedArray's own getDrawable when that is null or no reference is stored.
         */
        @JvmStatic
        fun readDrawable(context: Context, typedArray: TypedArray, index: Int): Drawable? {
            if (typedArray.hasValue(index)) {
                val drawableId = typedArray.getResourceId(index, 0)
                if (drawableId != 0) {
                    val drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, drawableId)
                    if (drawable != null) {
                        return drawable
                    }
                }
            }
            return typedArray.getDrawable(index)
        }

        @JvmStatic
        fun readIntBigEndian(index: Int, byteArray: ByteArray): Int {
            // The top byte needs no mask because shifting it left 24 discards its sign-extended
            // bits. Bytes 80 00 00 01 give 0x80000001, a negative int.
            return (byteArray[index].toInt() shl 24) or
                    ((byteArray[index + 1].toInt() and 0xFF) shl 16) or
                    ((byteArray[index + 2].toInt() and 0xFF) shl 8) or
                    (byteArray[index + 3].toInt() and 0xFF)
        }

        /**
         * Any RuntimeException thrown by release is ignored.
         */
        @JvmStatic
        fun releasePlayer(player: MediaPlayer) {
            try {
                player.release()
            } catch (exception: RuntimeException) {
            }
            // The shared field is cleared only when it holds this same instance, so releasing an
            // older player keeps the current one.
            if (editionPlayer === player) {
                editionPlayer = null
            }
        }

        @JvmStatic
        fun setBackPressedDispatcherOwner(view: View, owner: androidx.activity.OnBackPressedDispatcherOwner?) {
            // Stores the owner as a view tag under a fixed key; passing null clears the tag.
            view.setTag(2131363107, owner)
        }

        /**
         * Writes 4 bytes at index..index+3, most significant first. toByte keeps the low 8 bits,
         * so 0x11223344 becomes 11 22 33 44.
         */
        @JvmStatic
        fun writeIntBigEndian(value: Int, index: Int, byteArray: ByteArray) {
            byteArray[index] = (value ushr 24).toByte()
            byteArray[index + 1] = (value ushr 16).toByte()
            byteArray[index + 2] = (value ushr 8).toByte()
            byteArray[index + 3] = value.toByte()
        }

        @JvmStatic
        fun writeIntLittleEndian(value: Int, index: Int, byteArray: ByteArray) {
            // Writes the same bytes in reverse order: 0x11223344 becomes 44 33 22 11 at
            // index..index+3.
            byteArray[index] = value.toByte()
            byteArray[index + 1] = (value ushr 8).toByte()
            byteArray[index + 2] = (value ushr 16).toByte()
            byteArray[index + 3] = (value ushr 24).toByte()
        }
    }

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(id: Int)

    /**
     * Abstract hook that takes a hostname and a list and returns a list. It declares
     * SSLPeerUnverifiedException, so Java callers must handle that exception.
     */
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun getPeerCertificates(hostname: String, certificates: List<*>): List<*>

    /**
     * Abstract typeface hooks that subclasses supply for a font family entry and for an array of
     * FontInfo.
     */
    abstract fun createFromFontFamily(context: Context, entry: androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry, resources: Resources, style: Int): Typeface?

    abstract fun createFromFontInfo(context: Context, fonts: Array<androidx.core.provider.FontsContractCompat.FontInfo>, style: Int): Typeface?

    open fun createFromResourcesFile(context: Context, resources: Resources, resId: Int, path: String, cookie: Int): Typeface? {
        // Returns null without loading anything when no temp file is available.
        val tempFile = androidx.core.graphics.TypefaceCompatUtil.getTempFile(context) ?: return null

        // A failed copy or a RuntimeException from createFromFile yields null. The finally block
        // deletes the temp file on every path once it exists.
        val typeface = try {
            if (androidx.core.graphics.TypefaceCompatUtil.copyToFile(tempFile, resources, resId)) {
                Typeface.createFromFile(tempFile.path)
            } else null
        } catch (exception: RuntimeException) {
            null
        } finally {
            tempFile.delete()
        }

        return typeface
    }

    /**
     * The base version always throws IllegalStateException, so it works only on a subclass that
     * overrides it.
     */
    open fun createTypefaceWithFallback(context: Context, list: List<*>, fontIndex: Int): Typeface? {
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }
}
