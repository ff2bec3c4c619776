/*
 * Collects standalone helpers in the companion of an abstract class whose abstract members are
 * left to subclasses: bounded stream reading, little-endian and length-prefixed ByteBuffer
 * parsing, 16-byte XOR and GF(2^128) multiplication built on a masked carry-less multiply,
 * digest-code lookup tables, and animation, Room, split-rule, device-ID and tuning-advice helpers.
 * The helpers share no mutable state, and none of them read cachedFlag. Data passes between
 * helpers in a few chains: getLengthPrefixedSlice checks a length prefix and hands off to
 * sliceBytes, multiplyGf128 makes five calls to carrylessMultiply, and the code returned by
 * contentDigestTypeOf is the input the name and output-size lookups expect. Buffer parsers consume
 * from the caller's current position and leave it just past what they read, so calls must follow
 * the field order of the data.
 */
package apk.signing

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.provider.Settings
import android.util.Pair
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.sqlite.db.SupportSQLiteDatabase
import app.drarenor.DeviceTier
import extensions.ExtensionController
import java.io.ByteArrayInputStream
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.nio.Buffer
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.security.DigestException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.InvalidKeySpecException
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PSSParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import kotlin.experimental.xor
import kotlin.math.max
import kotlin.math.min
import extensions.LaunchInfo
import org.xmlpull.v1.XmlPullParserException
import app.tuning.TuningResult
import app.cyvolio.entry.EntryRegistry
import androidx.window.embedding.SplitRule
import app.sensei.GameState

/**
 * The companion helpers can be called without any instance, so they do not depend on how a
 * subclass implements the abstract members.
 */
abstract class ApkSignatureHelper() {

    abstract fun getChildAt(i: Int): View?
    abstract fun onToggle(b: Boolean)
    /**
     * This is the only member with a body, and that body does nothing, so subclasses may leave it
     * alone.
     */
    open fun setEnabledFlag(b: Boolean) {}
    abstract fun refresh()
    abstract fun getCurrentTime(): Long
    abstract fun scaleFloat(time: Float): Float
    abstract fun reset()
    abstract fun setCount(count: Int)
    abstract fun isActive(): Boolean
    abstract fun isReady(): Boolean
    abstract fun getValue(): Any?

    companion object {

        // Marked volatile so that a value set on one thread is seen by other threads without
        // locking. It starts as null, and nothing in this class assigns it.
        @JvmField
        @Volatile
        var cachedFlag: Boolean? = null

        // Changes the caller's list by inserting, at index 0, a ValueAnimator from 0 to 0 whose
        // duration is the largest startDelay plus duration in the list, then plays everything
        // together. For example, animators with delay 100 and duration 300, and delay 0 and
        // duration 250, give a 400 ms filler. A null element fails the non-null assertion before
        // the set is touched, and an empty list yields a lone zero-length filler.
        @JvmStatic
        fun playWithMaxDuration(animatorSet: AnimatorSet, list: ArrayList<Animator?>) {
            val size = list.size
            var maxDuration = 0L
            for (i in 0..<size) {
                val animator = list[i]!!
                maxDuration = max(maxDuration, animator.startDelay + animator.duration)
            }
            val maxAnimator = ValueAnimator.ofInt(0, 0)
            maxAnimator.setDuration(maxDuration)
            list.add(0, maxAnimator)
            animatorSet.playTogether(list)
        }

        // A limit of -1 reads until end of stream; any other limit requires exactly that many
        // bytes.
        @JvmStatic
        @Throws(IOException::class)
        fun readStreamBytes(inStream: InputStream, limit: Int): ByteArray {
            var result = ByteArray(0)
            var totalRead = 0
            val safetyLimit = if (limit == -1) Int.MAX_VALUE else limit

            while (totalRead < safetyLimit) {
                val capacity: Int
                // The buffer grows only when it is full, and each growth adds the current size
                // plus 1024. When reading without a limit, sizes therefore go 1024, 3072, 7168,
                // and so on, while a limit of 100 gives a single buffer of exactly 100.
                if (totalRead >= result.size) {
                    // grow by the current size plus 1 KB, but not past the limit
                    val step = min(safetyLimit - totalRead, result.size + 1024)
                    val target = totalRead + step
                    if (result.size < target) {
                        result = result.copyOf(target)
                    }
                    capacity = step
                } else {
                    capacity = result.size - totalRead
                }

                // A read that returns 0 adds nothing, and the loop simply retries with the same
                // capacity.
                val bytesRead = inStream.read(result, totalRead, capacity)

                // At end of stream, a read without a limit returns what was collected, trimmed to
                // totalRead. A read with a limit that stops short of it throws instead.
                if (bytesRead < 0) {
                    if (safetyLimit == Int.MAX_VALUE && result.size != totalRead) {
                        // Trim to the number of bytes read
                        return result.copyOf(totalRead)
                    } else if (safetyLimit == Int.MAX_VALUE) {
                        return result
                    } else {
                        throw EOFException("Detect premature EOF")
                    }
                }

                totalRead += bytesRead
            }

            // Reached only with a limit, once exactly that many bytes are read, so the array
            // already has that size; a limit of 0 skips the loop and returns an empty array.
            return result
        }

        // XORs the 16 bytes of tmpCTR starting at off into out[0..15]. The array out needs at
        // least 16 bytes and tmpCTR at least off + 16; otherwise an index exception is thrown
        // partway through, after earlier bytes have already changed.
        @JvmStatic
        fun xorBlockAt(off: Int, out: ByteArray, tmpCTR: ByteArray) {

            var i = 0
            do {
                out[i] = (out[i] xor tmpCTR[i + off])
                out[i + 1] = (out[i + 1] xor tmpCTR[i + off + 1])
                out[i + 2] = (out[i + 2] xor tmpCTR[i + off + 2])
                out[i + 3] = (out[i + 3] xor tmpCTR[i + off + 3])
                i += 4
            }
            while (i < 16)
        }

        // Performs the same 16-byte XOR as xorBlockAt, with the offset fixed at 0.
        @JvmStatic
        fun xorBlock16(out: ByteArray, tmp16: ByteArray) {
            var i = 0
            do {
                out[i] = (out[i] xor tmp16[i])
                out[i + 1] = (out[i + 1] xor tmp16[i + 1])
                out[i + 2] = (out[i + 2] xor tmp16[i + 2])
                out[i + 3] = (out[i + 3] xor tmp16[i + 3])
                i += 4
            }
            while (i < 16)
        }

        // Zigzag decoding: maps 0, 1, 2, 3, ... back to 0, -1, 1, -2, ...
        @JvmStatic
        fun decodeZigZag(value: Int): Int {
            // For example, value 5 gives 5 ushr 1 = 2 and -(5 and 1) = -1 (all bits set), and 2
            // xor -1 = -3; value 4 gives 2 xor 0 = 2.
            return (value ushr 1) xor -(value and 1)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun appendTransformed(builder: StringBuilder, arg: Any?, transform: ((Any?) -> CharSequence)?) {
            // A transform is used whenever one is given, even for null. Without one, null and
            // CharSequence values go to the CharSequence overload (null appears as "null"), a Char
            // is appended as one character, and anything else goes through toString.
            if (transform != null) {
                builder.append(transform(arg))
            } else if (arg == null || arg is CharSequence) {
                builder.append(arg as CharSequence?)
            } else if (arg is Char) {
                builder.append(arg)
            } else builder.append(arg.toString())
        }

        @JvmStatic
        fun createProxy(c: Class<*>, handler: InvocationHandler?): Any? {
            // Returns null without creating a proxy. The proxy implements only c and is defined in
            // this class's loader, so c must be an interface visible there or newProxyInstance
            // throws IllegalArgumentException.
            if (handler == null) {
                return null
            }
            return c.cast(
                Proxy.newProxyInstance(
                    ApkSignatureHelper::class.java.classLoader,
                    arrayOf(c),
                    handler
                )
            )
        }

        @JvmStatic
        fun clampFloat(value: Float, min: Float, max: Float): Float {
            // NaN passes through unchanged because both comparisons are false.
            if (value < min) return min
            if (value > max) return max
            return value
        }

        @JvmStatic
        fun clampInt(value: Int, min: Int, max: Int): Int {
            if (value < min) return min
            return if (value > max) max else value
        }

        @JvmStatic
        fun ratioErrorMessage(ratio: Float?): String {
            return "Ratio must be in range (0.0, 1.0). Use SplitType.expandContainers() instead" +
                    " of 0 or 1. value: $ratio"
        }

        // Requires a declared public no-argument constructor; a missing or non-public one is
        // reported as RuntimeException. Exceptions thrown inside the constructor surface as
        // InvocationTargetException, which is not caught here, and a class that is not a ViewModel
        // fails the cast.
        @JvmStatic
        fun newInstanceOf(c: Class<*>): ViewModel {
            val ctor: Constructor<*>
            try {
                ctor = c.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $c", e)
            }

            if (!Modifier.isPublic(ctor.modifiers)) {
                throw RuntimeException("Cannot create an instance of $c")
            }

            return try {
                ctor.newInstance() as ViewModel
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $c", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $c", e)
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun dropFtsTriggers(database: SupportSQLiteDatabase) {

            // Get names of all triggers
            val triggers = buildList<String> {
                // All names are collected, and the cursor is closed by use, before any DROP runs,
                // so the schema is not changed while the sqlite_master query is still being read.
                database.query(
                    "SELECT name FROM sqlite_master WHERE type = 'trigger'")
                    .use { cursor ->
                        while (cursor.moveToNext()) {
                            add(cursor.getString(0))
                        }
                    }
            }

            // Drop all triggers for FTS tables
            triggers.forEach { triggerName ->
                if (triggerName.startsWith("room_fts_content_sync_"))
                    // Only triggers with this prefix are dropped. The name is appended unquoted,
                    // and IF EXISTS makes a repeated drop harmless.
                    database.execSQL("DROP TRIGGER IF EXISTS ".plus(triggerName))
            }
        }

        @JvmStatic
        fun extensions(): ArrayList<LaunchInfo> {

            // Keeps one LaunchInfo per default entry, in registry order, skipping entries for
            // which the controller returns null; the list may be empty.
            val ruleList = ArrayList<LaunchInfo>()

            val sources = EntryRegistry.getDefaultEntries()
            for (source in sources) {
                val rule = ExtensionController.getLaunchInfo(source)

                if (rule != null) {
                    ruleList.add(rule)
                }
            }
            return ruleList
        }

        @JvmStatic
        fun finishBehaviorFor(value: Int): SplitRule.FinishBehavior {
            // Only 0, 1 and 2 are accepted; any other value, including a negative one, throws
            // IllegalArgumentException.
            return when (value) {
                0 -> SplitRule.FinishBehavior.NEVER
                1 -> SplitRule.FinishBehavior.ALWAYS
                2 -> SplitRule.FinishBehavior.ADJACENT
                else -> throw IllegalArgumentException("Unknown finish behavior:$value")
            }
        }

        // Carry-less multiplication of two 64-bit values, done with masked integer multiplies.
        @JvmStatic
        fun carrylessMultiply(x: Long, y: Long): Long {
            // The masks split each operand into four classes of bits by position modulo 4. A
            // product of classes i and j lands on positions congruent to i + j modulo 4, so each
            // group XORs the four products whose classes sum to one residue, and its final mask
            // keeps only those positions. mask8 goes through ULong because 0x8888… exceeds
            // Long.MAX_VALUE as a signed literal.
            val mask8 = 0x8888888888888888UL.toLong()
            val x1 = x and 0x1111111111111111L
            val x2 = x and 0x2222222222222222L
            val x4 = x and 0x4444444444444444L
            val x8 = x and mask8
            val y1 = y and 0x1111111111111111L
            val y2 = y and 0x2222222222222222L
            val y4 = y and 0x4444444444444444L
            val y8 = y and mask8
            return ((((x1 * y1) xor (x2 * y8) xor (x4 * y4) xor (x8 * y2)) and 0x1111111111111111L) or
                    (((x1 * y2) xor (x2 * y1) xor (x4 * y8) xor (x8 * y4)) and 0x2222222222222222L) or
                    (((x1 * y4) xor (x2 * y2) xor (x4 * y1) xor (x8 * y8)) and 0x4444444444444444L) or
                    (((x1 * y8) xor (x2 * y4) xor (x4 * y2) xor (x8 * y1)) and mask8))
        }

        // Multiplies the 128-bit value in x by y in GF(2^128) and stores the product in x.
        @JvmStatic
        fun multiplyGf128(x: LongArray, y: LongArray) {
            // All four words are read into locals before x is written, so x and y may be the same
            // array.
            val x0 = x[0]
            val x1 = x[1]
            val y0 = y[0]
            val y1 = y[1]
            // Reversing both operands, multiplying, and reversing the product recovers the upper
            // part of each 127-bit carry-less product, which carrylessMultiply alone drops; the
            // plain products shifted left by 1 supply the lower part.
            val rx0 = java.lang.Long.reverse(x0)
            val rx1 = java.lang.Long.reverse(x1)
            val ry0 = java.lang.Long.reverse(y0)
            val ry1 = java.lang.Long.reverse(y1)
            val z0 = java.lang.Long.reverse(carrylessMultiply(rx0, ry0))
            val z1 = carrylessMultiply(x0, y0) shl 1
            val z2 = java.lang.Long.reverse(carrylessMultiply(rx1, ry1))
            val product = carrylessMultiply(x1, y1)
            val z3 = product shl 1
            // z4 and the (x0 xor x1) times (y0 xor y1) term give the middle product, so three
            // 128-bit products stand in for four.
            val z4 = java.lang.Long.reverse(carrylessMultiply(rx0 xor rx1, ry0 xor ry1))
            val t = (carrylessMultiply(x0 xor x1, y0 xor y1) shl 1) xor (z2 xor z1 xor z3) xor
                    ((product shl 63) xor (product shl 58))
            // The shifts by 1, 2 and 7, and the complementary shifts by 63, 62 and 57 below, fold
            // the bits above 128 back in, matching the reduction polynomial x^128 + x^7 + x^2 + x
            // + 1.
            x[0] = z0 xor ((t ushr 7) xor ((t ushr 1) xor t xor (t ushr 2)))
            x[1] = (t shl 57) xor ((t shl 63) xor (t shl 62)) xor
                    (z4 xor (z1 xor z0 xor z2) xor (z3 xor (z3 ushr 1) xor (z3 ushr 2) xor (z3 ushr 7)))
        }

        // First 8 bytes of the SHA-256 of the prefixed Android ID, as hex; empty on failure.
        @JvmStatic
        fun getDeviceIdHash(context: Context): String {
            val androidId = Settings.Secure.getString(context.contentResolver, "android_id")
            // A null Android ID is hashed as an empty string rather than failing.
            val id = androidId ?: ""
            try {
                val hash = MessageDigest.getInstance("SHA-256")
                    .digest("glt-phone:".plus(id).toByteArray(StandardCharsets.UTF_8))
                val builder = StringBuilder()
                for (i in 0..<8) {
                    // Formatting a Byte with %02x gives its unsigned two-digit form, so negative
                    // bytes become 80 to ff and the result is always 16 hex characters.
                    builder.append(String.format("%02x", hash[i]))
                }
                return builder.toString()
            } catch (e: Exception) {
                return ""
            }
        }

        // Walks the view's ancestors when no hint is set; nothing is taken from them.
        @JvmStatic
        fun walkParentsForHint(info: EditorInfo, connection: InputConnection?, view: TextView) {
            if (connection != null && info.hintText == null) {
                var parent: ViewParent? = view.parent
                // The loop ends at the first ancestor that is not a View, which includes a null
                // parent.
                while (parent is View) {
                    parent = parent.parent
                }
            }
        }

        @JvmStatic
        fun buildAdvice(tier: DeviceTier, phoneLabel: String, matchStats: GameState): TuningResult {
            val ordinal = tier.ordinal
            // Tier ordinals 0, 1 and 2 start at the matching step, and every later ordinal starts
            // at 3.
            var step = when (ordinal) {
                0 -> 0
                1 -> 1
                2 -> 2
                else -> 3
            }
            val reasons = ArrayList<String>()
            reasons.add(phoneLabel.lowercase(Locale.getDefault()) + " phone \u2192 start at " +
                    when (step) {
                        0 -> "frame rate first"
                        1 -> "performance"
                        2 -> "balanced"
                        3 -> "quality"
                        else -> "looks first"
                    })
            val enoughData = matchStats.isKnown()
            val averageFps = matchStats.avgFps
            val lowFps = matchStats.low1
            val warmMinute = matchStats.warmMinutes
            val matchCount = matchStats.sessions
            // Without enough data, the starting step is returned unadjusted with one reason: 0
            // matches gives "no matches watched yet", and 1 match gives "only 1 match watched, too
            // few to judge".
            if (!enoughData) {
                reasons.add(if (matchCount == 0) "no matches watched yet"
                    else "only " + matchCount + (if (matchCount == 1) " match" else " matches") +
                            " watched, too few to judge")
                return TuningResult(reasons, step, 2)
            }
            // Only minutes 0 through 9 count as early warming; a negative minute is treated
            // further down as never warm.
            if (warmMinute >= 0 && warmMinute < 10) {
                step--
                reasons.add("warm from minute $warmMinute \u2192 a step toward frame rate")
            }
            val hasLows = matchStats.hasFps() && !lowFps.isNaN()
            // With an average of 0, the ratio is NaN or infinity; NaN fails every later
            // comparison, so it changes nothing.
            val ratio = if (hasLows) lowFps / averageFps else Float.NaN
            // For example, a low of 40 against an average of 60 gives 0.667, below 0.7, so the
            // step drops by one and the reason reads "1% low 40 is 67% of 60 fps".
            if (hasLows && ratio < 0.7f) {
                step--
                reasons.add("1% low " + Math.round(lowFps) + " is " + Math.round(100.0f * ratio) + "% of " +
                        Math.round(averageFps) + " fps \u2192 a step toward frame rate")
            }
            // This cannot fire together with either drop, since it needs a negative warm minute
            // and a ratio of at least 0.9.
            if (warmMinute < 0 && hasLows && ratio >= 0.9f) {
                step++
                reasons.add("never warm, lows hold \u2192 a step toward looks")
            }
            // A single reason means no adjustment fired.
            if (reasons.size == 1) {
                reasons.add("nothing in $matchCount matches says otherwise")
            }
            // Before clamping, the step ranges from -2 (start 0 with both drops) to 4 (start 3
            // plus the raise). For example, start 1 with warming at minute 6 and a ratio of 0.667
            // gives -1, which is clamped to 0.
            val clamped = max(0, min(4, step))
            return TuningResult(reasons, clamped, 2)
        }

        /**
         * Returns the content digest algorithm (1 for SHA-256, 2 for SHA-512) used by the
         * provided signature algorithm.
         */
        @JvmStatic
        fun contentDigestTypeOf(signatureAlgorithm: Int): Int {
            // The results are exactly the codes accepted by contentDigestAlgorithmName and
            // contentDigestOutputSize. Any other input throws, with the value in hex; for example,
            // 16 appears as 0x10.
            when (signatureAlgorithm) {
                513, 769, 257, 259 -> return 1
                514, 258, 260 -> return 2
                else -> throw IllegalArgumentException(
                    "Unknown signature algorithm: 0x" + java.lang.Long.toHexString(signatureAlgorithm.toLong()))
            }
        }

        /**
         * Return the JCA digest algorithm name corresponding to the provided content digest algorithm.
         */
        @JvmStatic
        fun contentDigestAlgorithmName(contentDigestAlgorithm: Int): String {
            when (contentDigestAlgorithm) {
                1 -> return "SHA-256"
                2 -> return "SHA-512"
                else -> throw IllegalArgumentException("Unknown content digest algorthm: $contentDigestAlgorithm")
            }
        }

        @JvmStatic
        fun contentDigestOutputSize(digestAlgorithm: Int): Int {
            // Returns the size in bytes for the same codes: 1 gives 32 and 2 gives 64.
            when (digestAlgorithm) {
                1 -> return 256 / 8
                2 -> return 512 / 8
                else -> throw IllegalArgumentException("Unknown content digest algorthm: $digestAlgorithm")
            }
        }

        @JvmStatic
        fun putUint32LE(value: Int, array: ByteArray) {
            // Writes the value little-endian into array[1] through array[4], leaving array[0]
            // unchanged, so the array needs at least five bytes. For example, 0x12345678 stores
            // 0x78, 0x56, 0x34, 0x12.
            array[1] = (value and 0xff).toByte()
            array[1 + 1] = ((value ushr 8) and 0xff).toByte()
            array[1 + 2] = ((value ushr 16) and 0xff).toByte()
            array[1 + 3] = (value shr 24).toByte()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getLengthPrefixedSlice(
            source: ByteBuffer
        ): ByteBuffer {
            // Too few bytes for the length, or a length longer than what remains, throws
            // IOException, while a negative length throws IllegalArgumentException. For example,
            // with 10 bytes remaining and a prefix of 6, the slice has 6 bytes and the position
            // advances by 10.
            if (source.remaining() < 4) {
                throw IOException(
                    "Remaining buffer too short to contain length of length-prefixed field. Remaining: " +
                            source.remaining()
                )
            }
            // Reads a signed four-byte length in the buffer's own byte order.
            val len = source.int
            if (len < 0) {
                throw IllegalArgumentException("Negative length")
            } else if (len > source.remaining()) {
                throw IOException(
                    "Length-prefixed field longer than remaining buffer. Field length: $len, remaining: ${source.remaining()}"
                )
            }
            return sliceBytes(source, len)
        }

        @JvmStatic
        fun sliceBytes(buffer: ByteBuffer, size: Int): ByteBuffer {
            val originalLimit = buffer.limit()
            val originalPosition = buffer.position()
            val endPosition = originalPosition + size
            // A negative size, or a position plus size beyond Int.MAX_VALUE, makes endPosition
            // fall below originalPosition, so this one check rejects both cases as well as reads
            // past the limit.
            val sliceValid = (endPosition >= originalPosition) && (endPosition <= originalLimit)
            if (!sliceValid) throw BufferUnderflowException()

            (buffer as Buffer).limit(endPosition)
            val result: ByteBuffer
            try {
                result = buffer.slice()
                // slice() always starts in big-endian order, so the source's order is copied to
                // keep multi-byte reads consistent.
                result.order(buffer.order())
                (buffer as Buffer).position(endPosition)
            } finally {
                (buffer as Buffer).limit(originalLimit)
            }
            return result
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readLengthPrefixedBytes(
            source: ByteBuffer
        ): ByteArray {
            // With fewer than four bytes remaining, ByteBuffer throws BufferUnderflowException
            // rather than IOException. Unlike getLengthPrefixedSlice, the bytes are copied out
            // instead of shared, and source advances past them.
            val len = source.int
            if (len < 0) {
                throw IOException("Negative length")
            } else if (len > source.remaining()) {
                throw IOException(
                    "Underflow while reading length-prefixed value. Length: $len, available: ${source.remaining()}")
            }
            val result = ByteArray(len)
            source.get(result)
            return result
        }
    }
}
