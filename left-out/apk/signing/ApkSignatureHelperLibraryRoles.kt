// Library internals that were merged into ApkSignatureHelper.kt (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import signature.ApkSignatureException
import sources.RuleSource
import sources.RuleSources
import split.FinishBehaviorType
import stats.MatchStats
import strategy.ShapeStrategy
import support.SupportUtils

        @JvmStatic
        fun setBackgroundRadius(fab: ViewGroup, backgroundRadius: Float) {
            (fab.background as? TintableDrawable)?.setElevation(backgroundRadius)
        }
        // Sums the elevation of every View ancestor. It redraws the shadow only when that sum
        // differs from the stored one, and does nothing when no enabled overlay exists.
        @JvmStatic
        fun updateElevation(view: View, drawable: TintableDrawable) {
            val shadowPaddingCalculator = drawable.drawableState.elevationOverlay
            if (shadowPaddingCalculator != null && shadowPaddingCalculator.enabled) {
                var elevationSum = 0f
                var parent: ViewParent? = view.parent
                while (parent is View) {
                    elevationSum += (parent as View).elevation
                    parent = parent.parent
                }
                if (drawable.drawableState.parentElevation != elevationSum) {
                    drawable.drawableState.parentElevation = elevationSum
                    // Refresh the drawable if elevation changed.
                    drawable.updateShadow()
                }
            }
        }
        @JvmStatic
        fun refreshElevation(fab: ViewGroup) {
            val bg = fab.background
            if (bg is TintableDrawable) updateElevation(fab, bg)
        }

        // Reads the APK Signing Block that sits just before the ZIP Central Directory and verifies
        // the v2 block inside it. It returns one certificate chain per signer. Malformed layout
        // raises ApkSignatureException, and failed verification raises SecurityException from
        // verifySignatures.
        @JvmStatic
        @Throws(ApkSignatureException::class, IOException::class)
        fun readV2Certificates(signaturePath: String): Array<Array<X509Certificate>> {
            val apk = RandomAccessFile(signaturePath, "r")
            try {
                val eocd: Pair<*, *>?
                if (apk.length() < 22L) {
                    eocd = null
                } else {
                    var found = SupportUtils.findZipEndOfCentralDirectory(apk, 0)
                    if (found == null) {
                        // The second lookup passes 65535, the largest ZIP archive comment length,
                        // and runs only when the first finds nothing.
                        found = SupportUtils.findZipEndOfCentralDirectory(apk, 65535)
                    }
                    eocd = found
                }
                if (eocd == null) {
                    throw ApkSignatureException(
                        "Not an APK file: ZIP End of Central Directory record not found in file with ${apk.length()} bytes")
                }
                val eocdBuffer = eocd.first as ByteBuffer
                val eocdOffset = eocd.second as Long
                // A ZIP64 End of Central Directory locator sits 20 bytes before the EOCD
                val zip64LocatorOffset = eocdOffset - 20L
                if (zip64LocatorOffset >= 0L) {
                    apk.seek(zip64LocatorOffset)
                    if (apk.readInt() == 1347094023) {
                        throw ApkSignatureException("ZIP64 APK not supported")
                    }
                }
                // ZIP Central Directory
                SupportUtils.checkByteOrderLittleEndian(eocdBuffer)
                // The Central Directory offset is the 32-bit field at EOCD + 16. It is masked to
                // read as unsigned, so offsets above 2 GiB do not turn negative.
                val centralDirectoryOffset =
                    eocdBuffer.getInt(eocdBuffer.position() + 16).toLong() and 0xffffffffL
                if (centralDirectoryOffset >= eocdOffset) {
                    throw ApkSignatureException(
                        "ZIP Central Directory offset out of range: $centralDirectoryOffset. ZIP End of Central Directory offset: $eocdOffset")
                }
                SupportUtils.checkByteOrderLittleEndian(eocdBuffer)
                // The Central Directory size at EOCD + 12 plus its offset must land exactly on the
                // EOCD, leaving no gap between them.
                if ((eocdBuffer.getInt(eocdBuffer.position() + 12).toLong() and 0xffffffffL) +
                    centralDirectoryOffset != eocdOffset
                ) {
                    throw ApkSignatureException(
                        "ZIP Central Directory is not immediately followed by End of Central Directory")
                }
                // APK Signing Block starts immediately before the ZIP Central Directory.
                if (centralDirectoryOffset < 32L) {
                    throw ApkSignatureException(
                        "APK too small for APK Signing Block. ZIP Central Directory offset: $centralDirectoryOffset")
                }
                // Read the size and magic in little endian order.
                var magicAndSize = ByteBuffer.allocate(24)
                magicAndSize.order(ByteOrder.LITTLE_ENDIAN)
                apk.seek(centralDirectoryOffset - magicAndSize.capacity())
                apk.readFully(magicAndSize.array(), magicAndSize.arrayOffset(), magicAndSize.capacity())
                // Check the APK Signing Block magic
                if ((magicAndSize.getLong(8) != 2334950737559900225L) ||
                    (magicAndSize.getLong(16) != 3617552046287187010L)
                ) {
                    throw ApkSignatureException("No APK Signing Block before ZIP Central Directory")
                }
                // Expected size
                val apkSigBlock8 = magicAndSize.getLong(0)
                // The lower bound requires the footer itself to fit. The upper bound keeps
                // apkSigBlock8 + 8 within an int for the buffer allocation.
                if ((apkSigBlock8 < magicAndSize.capacity()) || (apkSigBlock8 > Int.MAX_VALUE - 8)) {
                    throw ApkSignatureException("APK Signing Block size out of range: $apkSigBlock8")
                }
                val totalSize = (apkSigBlock8 + 8).toInt()
                val apkSigBlockOffset = centralDirectoryOffset - totalSize
                if (apkSigBlockOffset < 0) {
                    throw ApkSignatureException("APK Signing Block offset out of range: $apkSigBlockOffset")
                }
                // The whole block, header through footer, is re-read into one little-endian
                // buffer.
                magicAndSize = ByteBuffer.allocate(totalSize)
                magicAndSize.order(ByteOrder.LITTLE_ENDIAN)
                apk.seek(apkSigBlockOffset)
                apk.readFully(magicAndSize.array(), magicAndSize.arrayOffset(), magicAndSize.capacity())
                val apkSigBlock = magicAndSize.getLong(0)
                // The leading and trailing size copies must agree, or the block boundaries cannot
                // be trusted.
                if (apkSigBlock != apkSigBlock8) {
                    throw ApkSignatureException(
                        "APK Signing Block sizes in header and footer do not match: $apkSigBlock vs $apkSigBlock8")
                }
                val apkSignatureBlockContent = Pair.create(magicAndSize, apkSigBlockOffset)
                val containerBuf = apkSignatureBlockContent.first
                val containerOffset = apkSignatureBlockContent.second
                if (containerBuf.order() != ByteOrder.LITTLE_ENDIAN) {
                    throw IllegalArgumentException("ByteBuffer byte order must be little endian")
                }
                // The ID-value pairs lie between the leading 8-byte size and the 24-byte footer.
                val start = 8
                val end = containerBuf.capacity() - 24
                if (end < start) {
                    throw IllegalArgumentException("end < start: $end < $start")
                }
                val capacity = containerBuf.capacity()
                if (end > capacity) {
                    throw IllegalArgumentException("end > capacity: $end > $capacity")
                }
                val originalLimit = containerBuf.limit()
                val originalPosition = containerBuf.position()
                var pairs: ByteBuffer
                try {
                    (containerBuf as Buffer).position(0)
                    (containerBuf as Buffer).limit(end)
                    (containerBuf as Buffer).position(start)
                    val result = containerBuf.slice()
                    result.order(containerBuf.order())
                    pairs = result
                } finally {
                    (containerBuf as Buffer).position(0)
                    (containerBuf as Buffer).limit(originalLimit)
                    (containerBuf as Buffer).position(originalPosition)
                }
                var entryCount = 0
                // Each pair is an 8-byte length followed by a 4-byte ID and the value, and the
                // length covers the ID plus the value.
                while (pairs.hasRemaining()) {
                    entryCount++
                    if (pairs.remaining() < 8) {
                        throw ApkSignatureException(
                            "Insufficient data to read size of APK Signing Block entry #$entryCount")
                    }
                    val lenLong = pairs.getLong()
                    // A length under 4 could not hold the ID.
                    if ((lenLong < 4) || (lenLong > Int.MAX_VALUE)) {
                        throw ApkSignatureException(
                            "APK Signing Block entry #$entryCount size out of range: $lenLong")
                    }
                    val len = lenLong.toInt()
                    // The next entry's position is taken before the ID is read, so unknown entries
                    // are skipped exactly by their declared length.
                    val nextEntryPos = pairs.position() + len
                    if (len > pairs.remaining()) {
                        throw ApkSignatureException(
                            "APK Signing Block entry #" + entryCount + " size out of range: " + len +
                                    ", available: " + pairs.remaining())
                    }
                    val id = pairs.int
                    // APK Signature Scheme v2 block ID
                    if (id == 1896449818) {
                        // The value is the entry minus its 4-byte ID. Only the first v2 entry is
                        // used.
                        val value = sliceBytes(pairs, len - 4)
                        val verifyParam = O4_2(value, containerOffset, centralDirectoryOffset, eocdOffset, eocdBuffer)
                        val certificates = verifySignatures(apk.channel, verifyParam)
                        // The file is closed here and again in the finally block, where a failing
                        // second close is ignored.
                        apk.close()
                        return certificates
                    }
                    (pairs as Buffer).position(nextEntryPos)
                }
                throw ApkSignatureException("No APK Signature Scheme v2 block in APK Signing Block")
            } finally {
                try {
                    apk.close()
                } catch (e: IOException) {
                }
            }
        }

        }
        // A valid element index satisfies 0 <= index < size. A negative size is reported only when
        // the index is not negative.
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                message = SupportUtils.formatTemplate("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = SupportUtils.formatTemplate("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }
        // A valid range satisfies 0 <= start <= end <= size, and end may equal size. A bad start
        // is reported first, then a bad end, then end < start.
        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            SupportUtils.formatTemplate(
                                "end index (%s) must not be less than start index (%s)", end, start)
                        } else {
                            badPositionIndex(end, size, "end index")
                        }
                    } else {
                        badPositionIndex(start, size, "start index")
                    })
            }
        }
        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String): String {
            if (index < 0) {
                return SupportUtils.formatTemplate("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            return SupportUtils.formatTemplate("%s (%s) must not be greater than size (%s)", desc, index, size)
        }
        // Splits each of the three sections into 1 MiB chunks, digests every chunk as 0xa5 ||
        // uint32LE(chunk size) || chunk, then digests 0x5a || uint32LE(chunk count) || all chunk
        // digests. Chunking restarts at every section boundary, so only the last chunk of a
        // section can be short.
        @JvmStatic
        @Throws(DigestException::class)
        fun computeContentDigests(
            digestAlgorithms: IntArray,
            contents: Array<DataSource>
        ): Array<ByteArray> {
            val DIGEST_PRIVATE_KEY_PREFIX = byteArrayOf(0x5a.toByte())
            val DIGEST_PRIVATE_KEY_MIDDLE_PREFIX = 0xa5.toByte()
            val CHUNK_SIZE_BYTES = 1024 * 1024
            var chunkCount: Long = 0
            for (i in 0..2) {
                // Integer ceiling per section. Sizes of 2.5 MiB, 0.3 MiB and 22 bytes give 3 + 1 +
                // 1 = 5 chunks. An empty section adds no chunk.
                chunkCount += ((contents[i].size() + CHUNK_SIZE_BYTES - 1) / CHUNK_SIZE_BYTES)
            }
            // Caps the chunk count before it sizes the arrays below, where chunkCount.toInt()
            // times the digest size must fit in an int.
            if (chunkCount >= 2097151) {
                throw DigestException("Too many chunks: $chunkCount")
            }
            val digestsOfChunks = Array(digestAlgorithms.size) { ByteArray(0) }
            for (i in digestAlgorithms.indices) {
                val digestAlgorithm = digestAlgorithms[i]
                val chunkDigestOutputSize = contentDigestOutputSize(digestAlgorithm)
                val concatenationOfChunkCountAndChunkDigests =
                    ByteArray(5 + chunkCount.toInt() * chunkDigestOutputSize)
                concatenationOfChunkCountAndChunkDigests[0] = DIGEST_PRIVATE_KEY_PREFIX[0]
                // putUint32LE fills indices 1..4, so the prefix byte stored at index 0 survives.
                putUint32LE(chunkCount.toInt(), concatenationOfChunkCountAndChunkDigests)
                digestsOfChunks[i] = concatenationOfChunkCountAndChunkDigests
            }
            val dataSource = ByteArray(5)
            dataSource[0] = DIGEST_PRIVATE_KEY_MIDDLE_PREFIX
            val digisters = arrayOfNulls<MessageDigest>(digestAlgorithms.size)
            for (i in digestAlgorithms.indices) {
                val digestAlgorithm = digestAlgorithms[i]
                val jcaAlgorithm = contentDigestAlgorithmName(digestAlgorithm)
                try {
                    digisters[i] = MessageDigest.getInstance(jcaAlgorithm)
                } catch (e: NoSuchAlgorithmException) {
                    throw RuntimeException("$jcaAlgorithm digest not supported", e)
                }
            }
            var chunkIndex: Int = 0
            // Exactly three sections are read, so contents must hold at least three entries.
            for (i in 0..2) {
                val content = contents[i]
                var chunkOffsetInContent: Long = 0
                var remainingSize: Long = content.size()
                while (remainingSize > 0) {
                    val chunkSize = minOf(remainingSize, CHUNK_SIZE_BYTES.toLong())
                    // The same 5-byte header is rewritten for each chunk. Only the size bytes
                    // change, and the 0xa5 byte at index 0 is kept.
                    putUint32LE(chunkSize.toInt(), dataSource)
                    for (digist in digisters) {
                        // The header must reach every digest before the chunk bytes, because the
                        // order of updates is part of the hash.
                        digist!!.update(dataSource)
                    }
                    try {
                        content.feedIntoDigests(digisters, chunkOffsetInContent, chunkSize.toInt())
                    } catch (e: IOException) {
                        throw DigestException("Failed to digest chunk #$chunkIndex of section #$i", e)
                    }
                    for (j in digestAlgorithms.indices) {
                        val digestAlgorithm = digestAlgorithms[j]
                        val concatenationOfChunkCountAndChunkDigests = digestsOfChunks[j]
                        val expectedDigestSize = contentDigestOutputSize(digestAlgorithm)
                        // Chunk digests are packed in chunk order across all sections. For chunk 2
                        // with SHA-512 the offset is 5 + 2 * 64 = 133.
                        val outputOffset = 5 + chunkIndex * expectedDigestSize
                        val digester = digisters[j]
                        // digest(buf, off, len) finishes and resets the MessageDigest, so the same
                        // instances are reused for the next chunk without reallocating.
                        val actualDigestSize = digester!!.digest(concatenationOfChunkCountAndChunkDigests, outputOffset, expectedDigestSize)
                        if (actualDigestSize != expectedDigestSize) {
                            throw RuntimeException("Unexpected output size of " + digester.getAlgorithm() + " digest: " + actualDigestSize)
                        }
                    }
                    chunkIndex++
                    chunkOffsetInContent += chunkSize
                    remainingSize -= chunkSize
                }
            }
            val resObj = Array(digestAlgorithms.size) { ByteArray(0) }
            for (i in digestAlgorithms.indices) {
                val digestAlgorithm = digestAlgorithms[i]
                val concatenationOfChunkCountAndChunkDigests = digestsOfChunks[i]
                val jcaAlgorithm = contentDigestAlgorithmName(digestAlgorithm)
                // A fresh instance digests the concatenation, leaving the per-chunk digesters out
                // of the final step.
                val md = try {
                    MessageDigest.getInstance(jcaAlgorithm)
                } catch (e2: NoSuchAlgorithmException) {
                    throw RuntimeException("$jcaAlgorithm digest not supported", e2)
                }
                resObj[i] = md.digest(concatenationOfChunkCountAndChunkDigests)
            }
            return resObj
        }
        // Runs every collected clean-up even if some fail; the first failure is rethrown
        // with the later ones added as suppressed.
        @JvmStatic
        suspend fun invokeAllSuspending(checkedItems: List<Any?>, callback: DataInitializer) {
            // updateData fills this list through MigrationStep, and the clean-ups then run in
            // insertion order.
            val cleanUps = ArrayList<suspend () -> Unit>()
            callback.updateData(MigrationStep(checkedItems, cleanUps, null))
            var cleanUpFailure: Throwable? = null
            for (cleanUp in cleanUps) {
                try {
                    cleanUp()
                } catch (e: Throwable) {
                    if (cleanUpFailure == null) {
                        cleanUpFailure = e
                    } else {
                        cleanUpFailure.addSuppressed(e)
                    }
                }
            }
            if (cleanUpFailure != null) {
                throw cleanUpFailure
            }
        }
        /**
         * Verifies the APK's APK Signature Scheme v2 signatures and returns the list of signer
         * certificates associated with each signature block in the APK Signing Block.
         *
         * @throws SecurityException if an error occurred while verifying the signatures or
         *                          certificates
         */
        @JvmStatic
        fun verifySignatures(
            apk: FileChannel,
            param: O4_2
        ): Array<Array<X509Certificate>> {
            val contentDigests = HashMap<Int, ByteArray?>()
            val allCertificates = ArrayList<Array<X509Certificate>>()
            val certFactory: CertificateFactory
            try {
                certFactory = CertificateFactory.getInstance("X.509")
            } catch (e: CertificateException) {
                throw RuntimeException("Failed to obtain X.509 CertificateFactory", e)
            }
            // Parse the signers block and verify each of them
            val signerBlocks: ByteBuffer
            try {
                // param.a holds a length-prefixed sequence of length-prefixed signer blocks.
                signerBlocks = getLengthPrefixedSlice(param.a as ByteBuffer)
            } catch (e: IOException) {
                throw SecurityException("Failed to read list of signers", e)
            }
            var signersCount = 0
            while (signerBlocks.hasRemaining()) {
                signersCount++
                try {
                    val signerBlock = getLengthPrefixedSlice(signerBlocks)
                    val certificates = verifySigner(
                        signerBlock,
                        contentDigests,
                        certFactory
                    )
                    allCertificates.add(certificates)
                } catch (e: IOException) {
                    throw SecurityException("Failed to parse/verify signer #$signersCount block", e)
                } catch (e: BufferUnderflowException) {
                    throw SecurityException("Failed to parse/verify signer #$signersCount block", e)
                } catch (e: SecurityException) {
                    throw SecurityException("Failed to parse/verify signer #$signersCount block", e)
                }
            }
            if (signersCount <= 0) {
                throw SecurityException("No signers found")
            }
            if (contentDigests.isEmpty()) {
                throw SecurityException("No content digests found")
            }
            val beforeIoStart = param.b
            val ioStart = param.c
            val centralDirStart = param.d
            val eocdStart = param.e as ByteBuffer
            if (contentDigests.isEmpty()) {
                throw SecurityException("No digests provided")
            }
            // The sections digested are bytes [0, param.b), the range [param.c, param.d), and the
            // EOCD.
            val digisters = N4(apk, 0L, beforeIoStart, 1)
            val ioBlock = N4(apk, ioStart, centralDirStart - ioStart, 1)
            // duplicate() gives its own position and byte order but shares content with param.e,
            // so the write below changes the shared bytes.
            val eocdBuffer = eocdStart.duplicate()
            eocdBuffer.order(ByteOrder.LITTLE_ENDIAN)
            // Point the EOCD's central directory offset at the start of the APK Signing Block
            SupportUtils.checkByteOrderLittleEndian(eocdBuffer)
            val offsetFieldPosition = eocdBuffer.position() + 16
            // The value is stored into a 32-bit EOCD field, so it must fit an unsigned 32-bit
            // range.
            if (beforeIoStart < 0L || beforeIoStart > 4294967295L) {
                throw IllegalArgumentException("uint32 value of out range: $beforeIoStart")
            }
            eocdBuffer.putInt(eocdBuffer.position() + offsetFieldPosition, beforeIoStart.toInt())
            val eocdDigister = ByteBufferDataSource(eocdBuffer)
            // Algorithm IDs are copied in map iteration order, and mmAPKContentDigest[k] lines up
            // with savedContentDigests[k].
            val digestKind = contentDigests.size
            val savedContentDigests = IntArray(digestKind)
            var i = 0
            for (contentDigestEntry in contentDigests.keys) {
                savedContentDigests[i] = contentDigestEntry
                i++
            }
            val mmAPKContentDigest: Array<ByteArray>
            try {
                mmAPKContentDigest =
                    computeContentDigests(
                        savedContentDigests, arrayOf<DataSource>(
                            digisters,
                            ioBlock,
                            eocdDigister
                        )
                    )
            } catch (e: DigestException) {
                throw SecurityException("Failed to compute digest(s) of contents", e)
            }
            for (k in 0..<digestKind) {
                val digestAlgorithm = savedContentDigests[k]
                val verifiedDigested = contentDigests[digestAlgorithm]
                val computedDigest = mmAPKContentDigest[k]
                // Each declared digest must byte-match the recomputed one for its algorithm.
                if (!MessageDigest.isEqual(verifiedDigested, computedDigest)) {
                    throw SecurityException(contentDigestAlgorithmName(digestAlgorithm) + " digest of contents did not verify")
                }
            }
            return allCertificates.toTypedArray()

        // No expected type means defaultType is returned. An expected type that is not the same
        // instance as defaultType throws.
        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun checkAttributeType(value: TypedValue, expectedType: ArgumentType?,
            defaultType: ArgumentType?, name: String, attr: String): ArgumentType? {
            var expectedType = expectedType
            if (expectedType != null && expectedType !== defaultType) {
                throw XmlPullParserException(
                    "Type is $name but found $attr: ${value.data}")
            }
            if (expectedType == null) {
                expectedType = defaultType
            }
            return expectedType
        }

        }
        @JvmStatic
        fun createStrategy(settings: Int): ShapeStrategy {
            return when (settings) {
                0 -> DefaultStrategy()
                1 -> AlternateStrategy()
                2 -> DefaultStrategy()
                else -> DefaultStrategy()
            }

        // The signer block holds three length-prefixed fields in order: signed data, signatures
        // and the public key. It returns the certificates listed in the signed data.
        @JvmStatic
        @Throws(IOException::class)
        fun verifySigner(signerBlock: ByteBuffer, contentDigests: HashMap<Int, ByteArray?>,
            certFactory: CertificateFactory
        ): Array<X509Certificate> {
            val signedData = getLengthPrefixedSlice(signerBlock)
            val signatures = getLengthPrefixedSlice(signerBlock)
            val publicKeyBytes = readLengthPrefixedBytes(signerBlock)
            // Parse the signatures block and identify supported signatures
            val digestAlgorithms = ArrayList<Int>()
            var bestSigAlgorithm = -1
            var bestSigAlgorithmSignature: ByteArray? = null
            var index = 0
            while (signatures.hasRemaining()) {
                index++
                try {
                    val signatureBlock = getLengthPrefixedSlice(signatures)
                    // At least 8 bytes are needed for the 4-byte algorithm ID and a 4-byte length.
                    if (signatureBlock.remaining() < 8) {
                        throw SecurityException("Signature record too short")
                    }
                    val sigAlgorithm = signatureBlock.int
                    // Every ID, supported or not, is kept in order for the later comparison with
                    // the digest records.
                    digestAlgorithms.add(sigAlgorithm)
                    when (sigAlgorithm) {
                        257, 258, 259, 260, 513, 514, 769 -> {
                            // Prefer a SHA-512 based algorithm over a SHA-256 based one
                            if ((bestSigAlgorithm == -1) ||
                                (contentDigestTypeOf(sigAlgorithm) != 1 &&
                                        contentDigestTypeOf(bestSigAlgorithm) == 1)
                            ) {
                                bestSigAlgorithmSignature = readLengthPrefixedBytes(signatureBlock)
                                bestSigAlgorithm = sigAlgorithm
                            }
                        }
                        else -> continue
                    }
                } catch (e: IOException) {
                    throw SecurityException("Failed to parse signature record #$index", e)
                } catch (e: BufferUnderflowException) {
                    throw SecurityException("Failed to parse signature record #$index", e)
                }
            }
            if (bestSigAlgorithm == -1) {
                if (index == 0) {
                    throw SecurityException("No signatures found")
                } else {
                    throw SecurityException("No supported signatures found")
                }
            }
            // Verify the best signature over signedData
            val keyAlgorithm: String
            when (bestSigAlgorithm) {
                257, 258, 259, 260 -> keyAlgorithm = "RSA"
                513, 514 -> keyAlgorithm = "EC"
                769 -> keyAlgorithm = "DSA"
                else -> throw IllegalArgumentException(
                    "Unknown signature algorithm: 0x" + java.lang.Long.toHexString(bestSigAlgorithm.toLong()))
            }
            val pair = when (bestSigAlgorithm) {
                257 -> {
                    // RSA-PSS uses MGF1 with the same hash, a salt as long as the digest (32 bytes
                    // here, 64 for 258) and trailer field 1.
                    val signatureParams = PSSParameterSpec(
                        "SHA-256",
                        "MGF1",
                        MGF1ParameterSpec.SHA256,
                        256 / 8,
                        1)
                    Pair.create<String, AlgorithmParameterSpec?>("SHA256withRSA/PSS",
                        signatureParams
                    )
                }
                258 -> {
                    val sigAlgAndParams = Pair.create<String, AlgorithmParameterSpec?>("SHA512withRSA/PSS",
                        PSSParameterSpec("SHA-512",
                            "MGF1",
                            MGF1ParameterSpec.SHA512,
                            512 / 8,
                            1))
                    sigAlgAndParams
                }
                259 -> Pair.create<String, AlgorithmParameterSpec?>("SHA256withRSA", null)
                260 -> Pair.create<String, AlgorithmParameterSpec?>("SHA512withRSA", null)
                513 -> Pair.create<String, AlgorithmParameterSpec?>("SHA256withECDSA", null)
                514 -> Pair.create<String, AlgorithmParameterSpec?>("SHA512withECDSA", null)
                769 -> Pair.create<String, AlgorithmParameterSpec?>("SHA256withDSA", null)
                else -> throw IllegalArgumentException(
                    "Unknown signature algorithm: 0x" + java.lang.Long.toHexString(bestSigAlgorithm.toLong()))
            }
            val sigAlgSignature = pair.first
            val sigAlgParams = pair.second
            val verified = try {
                val publicKey = KeyFactory.getInstance(keyAlgorithm)
                    .generatePublic(X509EncodedKeySpec(publicKeyBytes))
                val signature = Signature.getInstance(sigAlgSignature)
                signature.initVerify(publicKey)
                if (sigAlgParams != null) {
                    signature.setParameter(sigAlgParams)
                }
                signature.update(signedData)
                // verify returns false for a well-formed signature that does not match, and that
                // case is turned into an exception below.
                signature.verify(bestSigAlgorithmSignature)
            } catch (e: NoSuchAlgorithmException) {
                throw SecurityException("Failed to verify $sigAlgSignature signature", e)
            } catch (e: InvalidKeySpecException) {
                throw SecurityException("Failed to verify $sigAlgSignature signature", e)
            } catch (e: InvalidKeyException) {
                throw SecurityException("Failed to verify $sigAlgSignature signature", e)
            } catch (e: InvalidAlgorithmParameterException) {
                throw SecurityException("Failed to verify $sigAlgSignature signature", e)
            } catch (e: SignatureException) {
                throw SecurityException("Failed to verify $sigAlgSignature signature", e)
            }
            if (!verified) {
                throw SecurityException("$sigAlgSignature signature did not verify")
            }
            // Signature over signedData verified. Now verify the digests.
            (signedData as Buffer).clear()
            val digests = getLengthPrefixedSlice(signedData)
            val digestAlgorithmsFromDigest = ArrayList<Int>()
            var digest: ByteArray? = null
            index = 0
            while (digests.hasRemaining()) {
                index++
                try {
                    val digestBlock = getLengthPrefixedSlice(digests)
                    if (digestBlock.remaining() < 8) {
                        throw IOException("Record too short")
                    }
                    val sigAlgorithm = digestBlock.int
                    digestAlgorithmsFromDigest.add(sigAlgorithm)
                    // The digest is kept only for the chosen algorithm. With repeated IDs, the
                    // last record wins.
                    if (sigAlgorithm == bestSigAlgorithm) {
                        digest = readLengthPrefixedBytes(digestBlock)
                    }
                } catch (e: IOException) {
                    throw IOException(
                        "Failed to parse digest record #$index",
                        e)
                } catch (e: BufferUnderflowException) {
                    throw IOException(
                        "Failed to parse digest record #$index",
                        e)
                }
            }
            // Lists are compared in order, so the digest records must name the same algorithms in
            // the same sequence as the signature records.
            if (digestAlgorithms != digestAlgorithmsFromDigest) {
                throw SecurityException("Signature algorithms don't match between digests and signatures records")
            }
            val digestAlgorithm: Int = contentDigestTypeOf(bestSigAlgorithm)
            // One digest is kept per content digest type. A later signer with the same type must
            // supply identical bytes.
            val previousSignerDigest = contentDigests.put(digestAlgorithm, digest)
            if ((previousSignerDigest != null) &&
                !MessageDigest.isEqual(previousSignerDigest, digest)) {
                throw SecurityException(contentDigestAlgorithmName(digestAlgorithm) +
                        " contents digest does not match the digest specified by a preceding signer")
            }
            // Parse the certificates block
            val certificates = getLengthPrefixedSlice(signedData)
            var certificateIndex = 0
            val resultCerts = ArrayList<X509Certificate>()
            while (certificates.hasRemaining()) {
                certificateIndex++
                val encodedCert = readLengthPrefixedBytes(certificates)
                val certificate: X509Certificate
                try {
                    certificate = certFactory.generateCertificate(ByteArrayInputStream(encodedCert)) as X509Certificate
                } catch (e: CertificateException) {
                    throw SecurityException("Failed to decode certificate #" +
                            certificateIndex, e)
                }
                resultCerts.add(Q4(certificate, encodedCert, 1))
            }
            if (resultCerts.isEmpty()) {
                throw SecurityException("No certificates listed")
            }
            // The first certificate's encoded public key must equal the signer's public key bytes
            // exactly.
            val v2SigningFromPublicKey = resultCerts[0].publicKey.encoded
            if (!Arrays.equals(publicKeyBytes,
                    v2SigningFromPublicKey)
            ) {
                throw SecurityException(
                    "Public key mismatch between certificate and signature record")
            }
            return resultCerts.toTypedArray()
        }

