// Library internals that were merged into MultiTypeHelper.kt (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import android.content.res.XmlResourceParser

import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException

import android.util.SparseArray
import android.util.SparseIntArray
import android.util.Xml
import android.view.View

import androidx.work.impl.WorkDatabase_Impl
import aderror.AdErrorInfo
import adlog.AdLog
import adrequest.RequestHolder

import executor.ShowMessageTask
import executor.StepClickListener
import format.SizeFormatter
import httpcache.CacheDirectives
import httpcache.CachedResponse
import httpcache.OutgoingRequest
import inc.trilokia.cyvolio.activity.MainActivity

import message.UiMessage
import network.InternetPermission
import padding.ViewPadding
import remote.ErrorParcel
import remote.LoadRequester
import remote.RemoteLog
import remote.SettableResult
import split.InstallRequestBuilder
import storage.BoundQuery
import storage.DatabaseBase
import windowinsets.InsetsApplier
import windowinsets.InsetsSnapshot

import com.google.android.gms.internal.ads.Au
import com.google.android.gms.internal.ads.DQ
import com.google.android.gms.internal.ads.Ds
import com.google.android.gms.internal.ads.E0_2
import com.google.android.gms.internal.ads.F0_2
import com.google.android.gms.internal.ads.GQ
import com.google.android.gms.internal.ads.Hd
import com.google.android.gms.internal.ads.KQ
import com.google.android.gms.internal.ads.MC
import com.google.android.gms.internal.ads.O0_2
import com.google.android.gms.internal.ads.Oe
import com.google.android.gms.internal.ads.RN
import com.google.android.gms.internal.ads.Ve
import com.google.android.gms.internal.ads.Xh
import com.google.android.gms.internal.ads.Zd
import com.google.android.gms.internal.ads.aq
import com.google.android.gms.internal.ads.bv
import com.google.android.gms.internal.ads.c5_2
import com.google.android.gms.internal.ads.cx
import com.google.android.gms.internal.ads.cy
import com.google.android.gms.internal.ads.d5_2
import com.google.android.gms.internal.ads.dE
import com.google.android.gms.internal.ads.e5_2
import com.google.android.gms.internal.ads.hr
import com.google.android.gms.internal.ads.`in`
import com.google.android.gms.internal.ads.kO
import com.google.android.gms.internal.ads.lu
import com.google.android.gms.internal.ads.m8
import com.google.android.gms.internal.ads.o8
import com.google.android.gms.internal.ads.or
import com.google.android.gms.internal.ads.pL
import com.google.android.gms.internal.ads.qH
import com.google.android.gms.internal.ads.rC
import com.google.android.gms.internal.ads.t4_2
import com.google.android.gms.internal.ads.tn
import com.google.android.gms.internal.ads.xl
import com.google.android.gms.internal.ads.y1_2
import com.google.android.gms.internal.ads.zG
import com.google.android.gms.internal.ads.zd
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import org.xmlpull.v1.XmlPullParserException

     * Kind 2 keeps the URL for the failure log in l() and the result that l() completes; the
     * requester is not stored.
     */
    constructor(requester: LoadRequester, url: String, result: SettableResult) : this(2, url, result)
    /**
     * Kind 10 stores the request as primary and the listener as secondary, which is the layout t()
     * and z() read for that kind.
     */
    constructor(client: aq, listener: Ve, request: Oe) : this(10, request, listener)
    /**
     * Kind 5 pairs the adjuster with a fresh Ds buffer that both d() and the seek in e() reuse
     * between calls.
     */
    constructor(adjuster: Au) : this(5, adjuster, Ds())
    constructor(mc: MC, values: IntArray) : this(14, rC.n(mc), values)
    constructor(source: kO) : this(17, HashMap<Any?, Any?>(), RN.b)
    /**
     * Copies both builder lists, so later changes to the builder do not alter this request or its
     * toString text.
     */
    constructor(builder: InstallRequestBuilder) : this(
        24,
        ArrayList(builder.moduleNames as ArrayList<*>),
        ArrayList(builder.languages as ArrayList<*>)
    )
    /**
     * Binds the handler to the main looper at construction time, whatever thread builds the
     * instance.
     */
    constructor(callback: MainThreadCallback) : this(23, callback, Handler(Looper.getMainLooper()))
    @Throws(GeneralSecurityException::class)
    constructor(key: ByteArray, provider: Provider) : this(16, null, null) {
        if (!pL.t(1)) {
            throw GeneralSecurityException("Cannot use AES-CMAC in FIPS-mode, as BoringCrypto module is not available")
        }
        primary = SecretKeySpec(key, "AES")
        secondary = provider
    }
    /**
     * Kinds other than 15 and 19 leave primary and secondary null.
     */
    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            15 -> {
                val source = zG.y
                primary = cx(source.primary as cx)
                // Arrays.copyOf yields a separate array of exactly 10 longs, truncating or
                // zero-padding the source, so writes here never reach zG.y.
                secondary = Arrays.copyOf(source.secondary as LongArray, 10)
            }
            19 -> {
                val mapping = IdMapping.DEFAULT
                primary = SparseIntArray()
                secondary = mapping
            }
        }
    }
    constructor(database: WorkDatabase_Impl) : this(20, database, InsertAdapter(database, 3))
    /**

    override fun G(path: String?, status: Int, detail: String?, loaded: Boolean) {
        // Only the id taken from the stored parameter map is sent; the callback's own arguments do
        // not reach the message.
        val htmlValidator = primary as `in`
        val params = secondary as Map<*, *>
        htmlValidator.b.d(HashMap<Any?, Any?>().apply {
            put("messageType", "validatorHtmlLoaded")
            put("id", params["id"] as String?)
        })
    }
    override fun W(adError: AdErrorInfo) {
        try {
            // The log line names the mediation adapter class so failures from different adapters
            // can be told apart.
            val className = (secondary as Hd).g.javaClass.canonicalName
            val code = adError.code
            val message = adError.message as String?
            val domain = adError.domain as String?
            AdLog.info(className + "failed to load mediation ad: ErrorCode = " + code + ". ErrorMessage = " + message + ". ErrorDomain = " + domain)
            // The error is forwarded three ways in order. A RemoteException from any call is
            // logged, and the calls after it are skipped.
            val callback = primary as zd
            callback.F0(adError.toParcel())
            callback.U3(code, message)
            callback.l0(code)
        } catch (e: RemoteException) {
            AdLog.error("", e)
        }
    }

    }
    @Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun b(outputLength: Int, data: ByteArray): ByteArray {
        // An AES-CMAC tag is 16 bytes, so a longer output cannot be produced. A shorter length
        // keeps the leading bytes: with outputLength 10, the first 10 of the 16 tag bytes are
        // returned.
        if (outputLength > 16) {
            throw InvalidAlgorithmParameterException("outputLength must not be larger than 16")
        }
        // A new Mac is created and initialised on every call, so calls share no MAC state.
        val mac = Mac.getInstance("AESCMAC", (secondary as Provider))
        mac.init((primary as SecretKeySpec))
        val macBytes = mac.doFinal(data)
        return if (outputLength == macBytes.size) macBytes
        else Arrays.copyOf(macBytes, outputLength)

    }
    /**
     * Valid only for kind 5, whose secondary is the Ds created with the adjuster.
     */
    override fun d() {
        (secondary as Ds).z(0, bv.b)
    }
    // Scans the peeked bytes for pack headers (0x1BA) and their SCR timestamps.
    @Throws(IOException::class)
    override fun e(input: O0_2, targetTimeUs: Long): E0_2? {
        // Reading starts at input.p() and covers at most 20000 bytes. With input.r() at 15000 and
        // a start of 10000, only 5000 are read. Every returned position is this start plus an
        // offset within the buffer.
        val startPosition = input.p()
        val bytesToRead = Math.min(20000L, input.r() - startPosition).toInt()
        val ds = secondary as Ds
        ds.y(bytesToRead)
        input.j(0, bytesToRead, ds.a)
        // -9223372036854775807 means no timestamp has been seen yet, and it also serves as the
        // time of the position-only results below.
        var lastPackEnd = -1
        var lastTimestampOffset = -1
        var lastTimestampUs = -9223372036854775807L
        while (ds.B() >= 4) {
            // Any other value advances by a single byte, so pack headers are found at any
            // alignment.
            if (y1_2.d(ds.b, ds.a) != 442) {
                ds.G(1)
                continue
            }
            ds.G(4)
            val scr = t4_2.a(ds)
            if (scr != -9223372036854775807L) {
                // Each timestamp is converted through the kind 5 adjuster before comparison. From
                // here the search either returns a match or records this pack as the latest
                // candidate below the target.
                val timeUs = (primary as Au).c(scr)
                if (timeUs > targetTimeUs) {
                    // If the first timestamp already lies past the target, kind -1 carries that
                    // time and the buffer start. Otherwise the offset of the previous timestamped
                    // pack is returned.
                    if (lastTimestampUs == -9223372036854775807L) {
                        return E0_2(-1, timeUs, startPosition)
                    }
                    return E0_2(0, -9223372036854775807L, startPosition + lastTimestampOffset)
                }
                // Example with targetTimeUs 5,000,000: a pack at 4,950,000 falls inside the
                // 100,000 window, so its current offset is returned. A pack at 4,800,000 is only
                // recorded, and the scan goes on.
                if (timeUs + 100000L > targetTimeUs) {
                    return E0_2(0, -9223372036854775807L, startPosition + ds.b)
                }
                lastTimestampOffset = ds.b
                lastTimestampUs = timeUs
            }
            // Whenever too few bytes remain for the next field, the position jumps to this limit.
            // A truncated pack therefore ends the scan instead of being read past the data.
            val limit = ds.c
            // Skip the rest of the pack header, an optional system header (0x1BB) and the PES packets that follow.
            run skipPack@{
                if (ds.B() < 10) {
                    ds.E(limit)
                } else {
                    ds.G(9)
                    // The low three bits give the stuffing length, so 0 to 7 bytes are skipped.
                    val stuffingLength = ds.K() and 7
                    if (ds.B() < stuffingLength) {
                        ds.E(limit)
                    } else {
                        ds.G(stuffingLength)
                        if (ds.B() >= 4) {
                            // 443 is the optional system header from the comment above; its length
                            // field says how many bytes follow it.
                            if (y1_2.d(ds.b, ds.a) == 443) {
                                ds.G(4)
                                val headerLength = ds.L()
                                if (ds.B() < headerLength) {
                                    ds.E(limit)
                                    return@skipPack
                                }
                                ds.G(headerLength)
                            }
                            while (ds.B() >= 4) {
                                val startCode = y1_2.d(ds.b, ds.a)
                                // Packets are skipped until the next pack header, a 441 code, or
                                // four bytes that do not start with the 00 00 01 prefix.
                                if (startCode == 442 || startCode == 441 || (startCode ushr 8) != 1) {
                                    break
                                }
                                ds.G(4)
                                if (ds.B() < 2) {
                                    ds.E(limit)
                                    break
                                }
                                val packetLength = ds.L()
                                // The jump is capped at ds.c, so a length field larger than the
                                // remaining data cannot move past the buffer.
                                ds.E(Math.min(ds.c, ds.b + packetLength))
                            }
                        } else {
                            ds.E(limit)
                        }
                    }
                }
            }
            // lastPackEnd is only used for the final -2 result.
            lastPackEnd = ds.b
        }
        // With no timestamp near enough, kind -2 returns the last timestamp seen and the end of
        // the last pack read. With no timestamp at all, the shared E0_2.d result is returned.
        if (lastTimestampUs != -9223372036854775807L) return E0_2(-2, lastTimestampUs, startPosition + lastPackEnd)
        return E0_2.d
    }
    override fun applyWindowInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot? {
        val listener = primary as PaddingInsetsListener
        val initialPadding = secondary as ViewPadding
        // A fresh copy is handed over on every pass, so the listener can change it without
        // altering the initial padding that later passes start from.
        val padding = ViewPadding()
        padding.start = initialPadding.start
        padding.top = initialPadding.top
        padding.end = initialPadding.end
        padding.bottom = initialPadding.bottom
        return listener.onApplyInsets(view, insets, padding)

    fun loadConstraintSet(context: Context, parser: XmlResourceParser) {
        val constraintTable = ConstraintTable()
        val attributeCount = parser.attributeCount
        for (i in 0 until attributeCount) {
            // Only the first id attribute is handled, because the method returns after storing its
            // table. Without an id attribute, nothing is stored.
            if ("id" == parser.getAttributeName(i)) {
                val attributeValue = parser.getAttributeValue(i)
                var identifier: Int
                // A value with a slash is resolved by the name after it, through the package's id
                // resources.
                if (attributeValue.contains("/")) {
                    val idName = attributeValue.substring(attributeValue.indexOf('/') + 1)
                    identifier = context.resources.getIdentifier(idName, "id", context.packageName)
                } else {
                    identifier = -1

                if (identifier == -1) {
                    if (attributeValue.length > 1) {
                        // Otherwise the first character is dropped and the rest parsed as an
                        // integer; a non-numeric rest throws NumberFormatException. A
                        // one-character value only logs, and the table is stored under -1.
                        identifier = Integer.parseInt(attributeValue.substring(1))
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id")
                    }
                }
                try {
                    var eventType = parser.eventType
                    var entry: ConstraintEntry? = null
                    // Event types follow XmlPullParser: 0 start document, 1 end document, 2 start
                    // tag, 3 end tag.
                    while (eventType != 1) {
                        if (eventType != 0) {
                            if (eventType != 2) {
                                if (eventType == 3) {
                                    val name = parser.name
                                    // The end tag of ConstraintSet stops reading, so later
                                    // siblings in the same document are left unread.
                                    if ("ConstraintSet" == name) {
                                        break
                                    }
                                    if (name.equals("Constraint", ignoreCase = true)) {
                                        // An entry becomes part of the table only at its closing
                                        // Constraint tag, keyed by the view id read from its
                                        // attributes.
                                        constraintTable.constraints.put(entry!!.viewId, entry)
                                        entry = null
                                    }
                                }
                            } else {
                                when (parser.name) {
                                    "Layout" -> {
                                        if (entry == null) {
                                            // Child tags are only valid inside an open entry;
                                            // otherwise parsing stops with the line number in the
                                            // message.
                                            throw RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        }
                                        entry.layout.load(context, Xml.asAttributeSet(parser))
                                    }
                                    "Motion" -> {
                                        if (entry == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        }
                                        entry.motion.load(context, Xml.asAttributeSet(parser))
                                    }
                                    "PropertySet" -> {
                                        if (entry == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        }
                                        entry.propertySet.load(context, Xml.asAttributeSet(parser))
                                    }
                                    "Transform" -> {
                                        if (entry == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        }
                                        entry.transform.load(context, Xml.asAttributeSet(parser))
                                    }
                                    "Guideline" -> {
                                        entry = ConstraintTable.readConstraint(context, Xml.asAttributeSet(parser))
                                        entry.layout.isGuideline = true
                                    }
                                    "Barrier" -> {
                                        entry = ConstraintTable.readConstraint(context, Xml.asAttributeSet(parser))
                                        entry.layout.helperType = 1
                                    }
                                    "CustomAttribute" -> {
                                        if (entry == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.lineNumber)
                                        }
                                        CustomAttributeParser.parse(context, parser, entry.customAttributes)
                                    }
                                    "Constraint" -> {
                                        entry = ConstraintTable.readConstraint(context, Xml.asAttributeSet(parser))
                                    }
                                    else -> {
                                    }
                                }
                            }
                        } else {
                            parser.name
                        }
                        eventType = parser.next()
                    }
                } catch (e: XmlPullParserException) {
                    // Parse errors are only printed, and the partly filled table is still stored
                    // under the identifier below.
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                (secondary as SparseArray<ConstraintTable>).put(identifier, constraintTable)
                return
            }
        }
    }
    fun updateMap(rn: RN) {
        // Iterates over a copy of the map, so the stored map itself is not changed by this loop.
        val iterator = HashMap<Any?, Any?>(primary as HashMap<*, *>).entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key != null) {
                throw ClassCastException()
            }
            val list = entry.value as List<*>
            // Each value list selects keys from both the new and the stored RN, and the two
            // filtered results must compare equal. Only when every list passes does the new RN
            // replace the stored one.
            if (filterKeys(rn, list) != filterKeys(secondary as RN, list)) {
                throw NullPointerException()
            }
        }
        secondary = rn
    }
    override fun l(cause: e5_2) {
        val url = primary as String?
        val description = cause.toString()
        AdLog.warn("Failed to load URL: " + url + "\n" + description)
        (secondary as SettableResult).set(null)
    }
    override fun o(target: Any?) {
        val request = (primary as RequestHolder).request as GQ
        (target as KQ).o(0, request, secondary as DQ)
    }
    override fun t(result: Any?) {
        when (kind) {
            10 -> {
                // Code 1 sends the message with the request and is the success path for kind 10;
                // z() uses code 2 for errors.
                val listener: m8? = secondary as Ve?
                val message = result as String?
                if (listener != null) {
                    try {
                        val request = primary as Oe
                        val parcel: Parcel = listener.D0()
                        parcel.writeString(message)
                        o8.c(parcel, request)
                        listener.L0(parcel, 1)
                    } catch (e: RemoteException) {
                        RemoteLog.warn("Service can't call client", e)
                    }
                }
            }
            else -> {
                val queue = secondary as c5_2
                val response = result as or
                // Under the queue lock, the response is recorded for this request, then the next
                // pending item, if any, is dispatched.
                synchronized(queue) {
                    (queue.j as hr).b(response, primary as lu)
                    val next = (queue.j as hr).a()
                    if (next != null) {
                        queue.d(next)
                    }
                }
            }
        }
    }
    override fun toString(): String {
        return when (kind) {
            24 -> {
                // For example, modules [a, b] and languages [en] give
                // "SplitInstallRequest{modulesNames=[a, b],languages=[en]}".
                String.format("SplitInstallRequest{modulesNames=%s,languages=%s}", primary as ArrayList<*>, secondary as ArrayList<*>)
            }
            else -> super.toString()
        }
    }
    override fun z(error: Throwable) {
        when (kind) {
            10 -> {
                val listener: m8? = secondary as Ve?
                if (listener != null) {
                    try {
                        val details: ErrorDetails = xl.j(error)
                        // When Zd.o(error.message) holds, the message from the error details is
                        // sent instead of the throwable's own message.
                        val message = if (Zd.o(error.message)) details.message else error.message
                        val errorParcel = ErrorParcel(message, details.code)
                        val parcel: Parcel = listener.D0()
                        o8.c(parcel, errorParcel)
                        listener.L0(parcel, 2)
                    } catch (e: RemoteException) {
                        RemoteLog.warn("Service can't call client", e)
                    }
                }
            }
            else -> {
                val queue = secondary as c5_2
                synchronized(queue) {
                    val requests = queue.j as hr
                    val request = primary as lu
                    // The failed request is removed first. If its v0 flag is set, every remaining
                    // item is dispatched until hr.a() returns null; otherwise at most one is.
                    requests.c(request)
                    var next = (queue.j as hr).a()
                    if (request.v0) {
                        while (next != null) {
                            queue.d(next)
                            next = (queue.j as hr).a()
                        }
                    } else if (next != null) {
                        queue.d(next)
                    }
                }
            }
        }
    }
    companion object {
        @JvmStatic
        fun filterKeys(rn: RN, list: List<*>): RN {
            // Keeps only the entries whose keys appear in list. For example, a map {a=1, b=2, c=3}
            // with list [a, c] gives {a=1, c=3}; the given RN is not modified.
            val map = HashMap(rn.a)
            val keep = HashSet(list)
            for (key in rn.a.keys) {
                if (!keep.contains(key)) {
                    map.remove(key)
                }
            }
            return RN(map)
        }
        /**
         * Decides whether a response may be stored in the cache, given its status code,
         * its cache headers and the cache directives of the request.
         */
        @JvmStatic
        fun isCacheable(response: CachedResponse, cacheKey: OutgoingRequest): Boolean {
            // Listed codes go straight to the no-store check, 302 and 307 need cache headers
            // first, and every other code is never cached.
            when (response.code) {
                200, 203, 204, 300, 301, 308, 404, 405, 410, 414, 501 -> {
                }
                302, 307 -> {
                    // These codes can only be cached with the right response headers.
                    if (response.header("Expires") == null && response.cacheDirectives().maxAgeSeconds == -1 && !response.cacheDirectives().isPublic && !response.cacheDirectives().isPrivate) {
                        return false
                    }
                }
                else -> return false
            }
            // A 'no-store' directive on request or response prevents the response from being cached.
            return !response.cacheDirectives().noStore && !(cacheKey.cachedDirectives ?: CacheDirectives.parse(cacheKey.headers).also { cacheKey.cachedDirectives = it }).noStore
        }
    }
}

