// Library internals that were merged into TrialUtils.kt (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import F4.l0_2
import Q.ItemPair
import T4.I_2

import androidx.lifecycle.Y
import com.google.android.gms.internal.ads.Je
import com.google.android.gms.internal.play_billing.A1_2
import com.google.android.gms.internal.play_billing.F0_2
import com.google.android.gms.internal.play_billing.z1_2

        @JvmField
        var instance: ParticleLayout? = null

        fun activityMatchesRule(activity: Activity, rule: U0.a_2): Boolean {
            val componentName = activity.componentName
            // The activity's own component is tried first, then the intent that started it. A null
            // intent means no match.
            if (matchesRule(U0.a_2(componentName), rule)) {
                return true
            }
            val intent = activity.intent
            return intent != null && intentMatchesRule(intent, rule)
        }
        @JvmStatic

            builder.l = true
            // g() runs and l is set before the check, so the builder is changed even when the
            // shared q5.c_2.m is returned for k <= 0.
            return if (builder.k > 0) builder else q5.c_2.m
        }
        @JvmStatic
        fun convertResultCode(resultCode: Int): Int {
            return when (y.g.b(resultCode)) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                else -> throw IllegalArgumentException("Could not convert ${A.f_2.B(resultCode)} to int")
            }
        }
        @JvmStatic
        fun createFailedResult(exception: Exception): u2.i_2 {
            return u2.i_2().apply { f(exception) }

            if (data != null) {
                val inputStream = ByteArrayInputStream(data)
                var objectInputStream: ObjectInputStream? = null
                try {
                    objectInputStream = ObjectInputStream(inputStream)
                    val uriCount = objectInputStream.readInt()
                    // Reads a count, then that many (UTF string, boolean) pairs. A count of zero
                    // or less yields an empty set.
                    for (i in uriCount downTo 1) {
                        val uri = Uri.parse(objectInputStream.readUTF())
                        val entry = X0.d_2(uri, objectInputStream.readBoolean())
                        uriSet.a.add(entry)
                    }
                } catch (exception: IOException) {
                    exception.printStackTrace()
                } finally {
                    if (objectInputStream != null) {
                        try {
                            objectInputStream.close()
                        } catch (exception2: IOException) {
                            exception2.printStackTrace()
                        }
                    }
                    try {
                        inputStream.close()
                    } catch (exception2: IOException) {
                        exception2.printStackTrace()
                    }
                }
            }
            return uriSet
        }
        @JvmStatic
        fun findClosestWeightFont(fonts: Array<N.j>, weight: Int): N.j? {
            var bestFont: N.j? = null

        }
        @JvmStatic
        fun getDefaultViewModel(owner: Y): m0.o_2 {
            val provider = e1.g(
                owner,
                m0.o_2.c,
                j0.a_2.b
            )
            val modelClass = m0.o_2::class
            // qualifiedName is null for local and anonymous classes, which have no stable key.
            val className = modelClass.qualifiedName ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key matches the provider's default key, so this returns the same instance as a
            // plain get.
            return provider.y(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$className") as m0.o_2

        fun intentMatchesRule(intent: Intent, rule: U0.a_2): Boolean {
            val pattern = rule.a
            var intentComponentName: U0.a_2? = null
            val componentName = intent.component
            if (componentName != null) {
                intentComponentName = U0.a_2(componentName)
            }
            return if (matchesRule(intentComponentName, rule)) {
                true
            } else if (intent.component == null) {
                val packageName = intent.getPackage()
                // An intent with only a package matches when the package fits the rule and the
                // rule's class part is "*".
                if (packageName != null && (packageName == pattern || matchesWildcard(packageName, pattern)) && rule.b == "*") {
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        @JvmStatic

        // Adds the parent directories of the given libraries to the class loader's native library path.
        @JvmStatic
        fun installNativeLibraryDirs(loader: ClassLoader, files: HashSet<*>, elementsMaker: v3.h_2) {
            // An empty set changes nothing and skips all reflection.
            if (files.isEmpty()) return
            val parentDirs = HashSet<File?>()
            // Several libraries in one directory collapse to a single parent entry.
            files.forEach { parentDirs.add((it as File).parentFile) }
            val pathListField = u3.n_2.x0(loader, "pathList")
            val pathList: Any? = try {
                Any::class.java.cast(pathListField.get(loader))
            } catch (exception: Exception) {
                throw J0.c_2(
                    "Failed to get value of field ${pathListField.name} of type ${loader.javaClass.name} on object of type ${Any::class.java.name}",
                    exception
                )
            }
            val nativeLibDirsField = u3.n_2.x0(pathList, "nativeLibraryDirectories")
            val nativeLibDirs = n2.e_2(15, pathList, nativeLibDirsField, List::class.java)
            // The read-modify-write of the directory list holds the same lock as the later
            // path-element write, so concurrent installs do not drop each other's entries.
            synchronized(u3.n_2::class.java) {
                @Suppress("UNCHECKED_CAST")
                val nativeLibrariesList = ArrayList(nativeLibDirs.u() as Collection<File?>)
                // After this, parentDirs holds only directories not already listed. Both the
                // appended list and the path elements built below use only those new directories.
                parentDirs.removeAll(nativeLibrariesList)
                nativeLibrariesList.addAll(parentDirs)
                nativeLibDirs.v(nativeLibrariesList)
            }
            val exceptions = ArrayList<IOException>()
            val pathElements = elementsMaker.a(pathList, ArrayList(parentDirs), exceptions)
            // Any collected IOException aborts before nativeLibraryPathElements is written, but
            // the directory list set above stays changed.
            if (exceptions.isNotEmpty()) {
                val error = J0.c_2("Error in makePathElements", 0)
                // addSuppressed is looked up reflectively; failures are ignored
                for (exception in exceptions) {
                    try {
                        Throwable::class.java.getDeclaredMethod("addSuppressed", Throwable::class.java).invoke(error, exception)
                    } catch (ignored: Exception) {
                    }
                }
                throw error
            }
            synchronized(u3.n_2::class.java) {
                u3.n_2.e0(Any::class.java, pathList, "nativeLibraryPathElements").A(pathElements.asList())
            }
        }

        }
        @JvmStatic
        @Throws(L1.m_2::class)
        fun loadConfiguration(context: Context): l2.c_2 {
            try
            {
                return l2.c_2.c(context, l2.c_2.b)
            }
            catch (exception: Exception)
            {
                // Any failure is wrapped so callers handle one checked type.
                throw L1.m_2(exception)
            }

        }
        @JvmStatic
        fun matchesRule(component: U0.a_2?, rule: U0.a_2): Boolean {
            val ruleClassName = rule.b
            val rulePackageName = rule.a
            if (component == null) {
                // A missing component matches only the all-wildcard rule.
                return rulePackageName == "*" && ruleClassName == "*"
            } else {
                val className = component.b
                val packageName = component.a
                // Wildcards are allowed only in the rule, never in the component being tested.
                if (component.toString().contains("*")) {
                    throw IllegalArgumentException("Wildcard can only be part of the rule.")
                }
                val packageMatch = packageName == rulePackageName || matchesWildcard(packageName, rulePackageName)
                val activityMatch = className == ruleClassName || matchesWildcard(className, ruleClassName)
                return packageMatch && activityMatch
            }

                    android.sun.security.util.a_2.m(
                        "Could not convert ",
                        value,
                        " to NetworkType"
                    )
                )

                    android.sun.security.util.a_2.m(
                        "Could not convert ",
                        value,
                        " to OutOfQuotaPolicy"
                    )
                )

                    android.sun.security.util.a_2.m(
                        "Could not convert ",
                        value,
                        " to State"
                    )
                )

        fun runWithLaxStrictMode(context: Context, callable: Callable<*>): Any? {
            return try {
                val strictMode = StrictMode.getThreadPolicy()
                try {
                    // Starts from the current policy and only adds disk reads and writes.
                    StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder(strictMode).permitDiskReads().permitDiskWrites().build())
                    callable.call()
                } finally {
                    // Restored in finally, so the thread keeps its policy even if the callable
                    // throws.
                    StrictMode.setThreadPolicy(strictMode)
                }
            } catch (throwable: Throwable) {
                L1.l_2.d("Unexpected exception.", throwable)
                Je.a(context).c("StrictModeUtil.runWithLaxStrictMode", throwable)
                null
            }
        }
        // Walks the font's table directory to the metadata table and reads the root of the embedded metadata list.
        @JvmStatic
        @Throws(IOException::class)
        fun readMetadataBuffer(mappedByteBuffer: MappedByteBuffer): b0.b_2 {
            val byteBuffer = mappedByteBuffer.duplicate()
            byteBuffer.order(ByteOrder.BIG_ENDIAN)
            byteBuffer.position(byteBuffer.position() + 4)
            val unsignedShort = byteBuffer.getShort().toInt() and 0xFFFF
            // A table count above 100 is treated as unreadable. This bounds the directory walk on
            // garbage input.
            if (unsignedShort > 100) {
                throw IOException("Cannot read metadata.")
            }
            // Skips the rest of the header, so the position lands on the first 16-byte directory
            // record.
            byteBuffer.position(byteBuffer.position() + 6)
            var metaOffset = -1L
            // Each record is tag, 4 skipped bytes, offset, 4 skipped bytes. The loop stops at the
            // first matching tag.
            for (i in 0 until unsignedShort) {
                val metaTag = byteBuffer.getInt()
                byteBuffer.position(byteBuffer.position() + 4)
                // Masked to unsigned so offsets of 2^31 or more do not turn negative.
                val offset = byteBuffer.getInt().toLong() and 0xFFFFFFFFL
                byteBuffer.position(byteBuffer.position() + 4)
                if (1835365473 == metaTag) {
                    metaOffset = offset
                    break
                }
            }
            if (metaOffset != -1L) {
                // Jumps to the metadata table's absolute offset. The relative form lands on the
                // same place as position(metaOffset) for any offset that fits in an Int.
                byteBuffer.position(byteBuffer.position() + (metaOffset - byteBuffer.position()).toInt())
                byteBuffer.position(byteBuffer.position() + 12)
                val metaEntryCount = byteBuffer.getInt().toLong() and 0xFFFFFFFFL
                // Each entry is 12 bytes: tag, offset and a skipped int. Only the first entry with
                // either tag is used.
                for (i in 0 until metaEntryCount) {
                    val entryTag = byteBuffer.getInt()
                    val entryOffset = byteBuffer.getInt().toLong() and 0xFFFFFFFFL
                    byteBuffer.getInt()
                    if (1164798569 == entryTag || 1701669481 == entryTag) {
                        // Entry offsets count from the start of the metadata table, not the
                        // buffer, so metaOffset is added back.
                        byteBuffer.position((entryOffset + metaOffset).toInt())
                        val metaTable = b0.b_2()
                        // The embedded list is read little-endian, unlike the big-endian directory
                        // above. Changing the order only after seeking keeps the directory reads
                        // correct.
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                        val rootOffset = byteBuffer.getInt(byteBuffer.position())
                        // The int at the entry start is a relative offset to the root table. For
                        // example, position 1000 holding 16 puts the table at 1016.
                        val tableOffset = byteBuffer.position() + rootOffset
                        metaTable.m = byteBuffer
                        metaTable.g = tableOffset
                        // The vtable lies before the table by the signed int stored there. If 1016
                        // holds 8, the vtable is at 1008, and its first short is kept in l.
                        val vtableOffset = tableOffset - byteBuffer.getInt(tableOffset)
                        metaTable.k = vtableOffset
                        metaTable.l = (metaTable.m as ByteBuffer).getShort(vtableOffset).toInt()
                        return metaTable
                    }
                }
            }
            // Reached both when no directory record has the wanted tag and when the table has no
            // matching entry, so callers cannot tell these cases apart.
            throw IOException("Cannot read metadata.")
        }
        @JvmStatic

        @JvmStatic
        fun getInstance(context: Context, playStoreService: Intent): OverlayHolder
        {
            // The class lock ensures one instance. Later calls ignore their arguments, so the
            // Intent from the first call is kept.
            synchronized(TrialUtils::class.java)
            {
                if (instance == null)
                {
                    // The application context is used so the singleton holds no activity.
                    val applicationContext = context.applicationContext
                    val manager = ParticleLayout(applicationContext, playStoreService)
                    // The listener is set and registered before the instance is published.
                    manager.d = OverlayListener(manager)
                    manager.b.e.add(manager)
                    instance = manager
                }
                return instance!!
            }
        }

    override fun a() {}
    override fun b() {}
    abstract fun onPurchaseUpdated(purchase: z1_2?, result: z1_2?)
    abstract fun onUncaughtError(throwable: z1_2?, value: Thread?)
    abstract fun updateMatchingEntry(error: A1_2?, key: F0_2?, value: F0_2?): Boolean
    abstract fun updateMatchingValue(error: A1_2?, key: Any?, value: Any?): Boolean
    abstract fun updateMatchingResult(error: A1_2?, key: z1_2?, value: z1_2?): Boolean

