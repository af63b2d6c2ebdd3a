/*
 * Gathers app-wide static helpers in one companion object: precondition checks, size and colour
 * formatting, Parcel writers that frame each field with an id and a length, span and TTML style
 * helpers, an app-op aware permission check, video path lookup, preference export and import as
 * JSON, and a reader that finds the emoji metadata inside a mapped font buffer. Server endpoints
 * come from an encrypted config. The config is Base64-decoded, Blowfish-decrypted and parsed as
 * JSON, and the result is cached in static fields, so each lookup decrypts only until it succeeds
 * once. The class also implements several library interfaces with fixed or empty answers; the DNS
 * lookup is the one that does real work.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.AppOpsManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.os.StatFs
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Base64
import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import android.view.View

import androidx.annotation.OptIn
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.core.app.AppOpsManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.util.ObjectsCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.customview.poolingcontainer.callPoolingContainerOnRelease
import androidx.emoji2.text.flatbuffer.MetadataList
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.decoder.DecoderInputBuffer
import androidx.media3.exoplayer.FormatHolder
import androidx.media3.exoplayer.source.SampleStream

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import com.google.common.base.Predicate

import com.videofactory.glitter.wallpaper.R

import config.ServerConfig

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Locale

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONException
import org.json.JSONObject

import okhttp3.Authenticator
import okhttp3.Dns
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import ttml.TtmlStyle

/**
 * Implements each interface with stub behaviour. As a SampleStream it reports end of stream at
 * once, and as a DiskCache it stores nothing and misses on every get. As an Authenticator it never
 * supplies credentials, and as an animator listener it ignores every event.
 */
@OptIn(markerClass = [UnstableApi::class])
open class AppUtils : ViewPropertyAnimatorListener, SampleStream, Authenticator, Dns, DiskCache {

    /**
     * Sets only the maximum elevation. The current elevation and the corner radius are left as
     * they are.
     */
    fun updateCardRadius(cardView: CardView, elevation: Float) {
        // CardView reconfigures its background and shadow padding only when the value changed.
        cardView.setMaxCardElevation(elevation)
    }

    /**
     * Reports data as available at all times, so readData is not expected to block.
     */
    override fun isReady(): Boolean {
        return true
    }

    /**
     * Ignores the holder and the flags and marks the buffer as end of stream on every call, so a
     * consumer sees an empty stream. RESULT_BUFFER_READ tells it the buffer was filled.
     */
    override fun readData(holder: FormatHolder, buffer: DecoderInputBuffer, flags: Int): Int {
        buffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM)
        return C.RESULT_BUFFER_READ
    }

    /**
     * Discards every write. Because get returns null, the cache never holds anything.
     */
    override fun put(key: Key?, value: DiskCache.Writer?) {
    }

    /**
     * Nothing is skipped, which matches a stream that has no samples.
     */
    override fun skipData(time: Long): Int {
        return 0
    }

    /**
     * Returning null signals a cache miss for every key.
     */
    override fun get(key: Key?): File? {
        return null
    }

    override fun delete(key: Key?) {
    }

    /**
     * Resolves through the system resolver. A NullPointerException from getAllByName is rethrown
     * as UnknownHostException with the NPE attached as cause, so callers only have to handle the
     * declared exception type. A one-address result becomes an immutable one-element list, and
     * longer arrays are copied into a mutable list.
     */
    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        return try {
            val allByName = InetAddress.getAllByName(hostname)
            when (allByName.size) {
                0 -> {
                    emptyList()
                }
                1 -> {
                    listOf(allByName[0])
                }
                else -> {
                    allByName.toMutableList()
                }
            }
        } catch (npe: NullPointerException) {
            val ex = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
            ex.initCause(npe)
            throw ex
        }
    }

    /**
     * Returning null tells OkHttp not to retry with credentials, so a 401 or 407 response reaches
     * the caller as it is.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        return null
    }

    override fun maybeThrowError() {
    }

    override fun onAnimationStart(view: View) {
    }

    override fun onAnimationEnd(view: View) {
    }

    override fun onAnimationCancel(view: View) {
    }

    override fun clear() {
    }

    /**
     * Holds the shared static state and helpers. The server* fields are caches filled lazily by
     * the matching getServer* methods, and they stay null until a lookup succeeds.
     */
    companion object {
        @JvmField
        var appContext: Context? = null

        @JvmField
        var cachedFlag: Boolean? = null

        @JvmField
        var serverCategories: String? = null

        @JvmField
        var serverImageFull: String? = null

        @JvmField
        var serverImageThumbnail: String? = null

        @JvmField
        var serverVideos: String? = null

        /**
         * Multiplies by a fixed odd constant in 64-bit arithmetic and keeps the low 32 bits. It
         * then rotates left by 15 and multiplies by a second constant, again keeping the low 32
         * bits. The toInt truncation makes the result wrap exactly like 32-bit integer
         * multiplication. Example: i = 0 gives 0.
         */
        @JvmStatic
        fun mixHash(i: Int): Int {
            return (Integer.rotateLeft((i * -862048943L).toInt(), 15) * 461845907L).toInt()
        }

        /**
         * Locale.US keeps the decimal separator a dot whatever the device language. Alpha is
         * scaled from 0..255 to 0..1 with three decimals. Example: 0x80FF0000 gives
         * "rgba(255,0,0,0.502)", since 128 / 255 ≈ 0.50196.
         */
        @JvmStatic
        fun colorToRgbaString(i: Int): String {
            return String.format(
                Locale.US,
                "rgba(%d,%d,%d,%.3f)",
                Color.red(i),
                Color.green(i),
                Color.blue(i),
                Color.alpha(i) / 255.0
            )
        }

        /**
         * A null context throws NullPointerException at the !! before any resource lookup.
         * AppCompatResources also resolves vector drawables on older API levels.
         */
        @JvmStatic
        fun getDrawable(context: Context?, i: Int): Drawable? {
            val db: Drawable? =
                AppCompatResources.getDrawable(context!!, i)

            return db
        }

        /**
         * Glide.with ties the returned manager to the lifecycle of the given context, such as an
         * Activity's.
         */
        @JvmStatic
        fun getImageLoader(context: Context): RequestManager {
            return Glide.with(context)
        }

        /**
         * Frames the parcelable between beginHeader and finishHeader. Its byte length is recorded
         * in front of it, so a reader can skip the whole field.
         */
        @JvmStatic
        fun writeParcelable(
            out: Parcel, id: Int, parcelable: Parcelable?,
            parcelableFlags: Int
        ) {
            // Nothing is written if parcelable is null.
            if (parcelable == null) {
                return
            }
            val start = beginHeader(out, id)
            parcelable.writeToParcel(out, parcelableFlags)
            finishHeader(out, start)
        }

        /**
         * Writes a marker int with id in the low 16 bits and all upper 16 bits set; id bits above
         * 16 are masked to ones. It then writes a zero placeholder for the length and returns the
         * position just after it. finishHeader must be called with that value after the payload is
         * written. Example: id 5 gives 0xffff0005.
         */
        @JvmStatic
        fun beginHeader(out: Parcel, id: Int): Int {
            out.writeInt(id or 0xffff0000L.toInt())
            // Reserve space for the length field
            out.writeInt(0)
            return out.dataPosition()
        }

        /**
         * Patches the placeholder 4 bytes before start with the payload size. It then restores the
         * position to the end, so later writes append after the field. Example: start 8 and end 28
         * write 20 at offset 4.
         */
        @JvmStatic
        fun finishHeader(out: Parcel, start: Int) {
            val end = out.dataPosition()
            // Go back and write the length
            out.setDataPosition(start - 4)
            out.writeInt(end - start)
            out.setDataPosition(end)
        }

        /**
         * Uses the same framing as writeParcelable. A null value writes nothing, not even the
         * header, so a reader finds the field absent.
         */
        @JvmStatic
        fun writeStringField(out: Parcel, id: Int, value: String?) {
            if (value == null) {
                return
            }
            val start = beginHeader(out, id)
            out.writeString(value)
            finishHeader(out, start)
        }

        /**
         * Frames the whole array. After the header comes the element count, then for each element
         * either a 0 for null or a length-prefixed item from writeItem. Example: [a, null] writes
         * 2, then a's length and bytes, then 0.
         */
        @JvmStatic
        fun writeParcelableArray(
            out: Parcel, id: Int, items: Array<Parcelable?>?, parcelableFlags: Int
        ) {
            if (items == null) {
                return
            }
            val start: Int = beginHeader(out, id)
            val size = items.size

            out.writeInt(size)
            for (i in 0 until size) {
                val item = items[i]
                if (item == null) {
                    out.writeInt(0)
                } else {
                    writeItem(out, item, parcelableFlags)
                }
            }
            finishHeader(out, start)
        }

        /**
         * Writes 1 as a placeholder, lets the item write itself, then overwrites the placeholder
         * with the number of bytes the item wrote. It then moves back to the end. The item must be
         * non-null; the callers filter out nulls first.
         */
        private fun writeItem(
            out: Parcel,
            item: Parcelable?,
            parcelableFlags: Int
        ) {
            val start = out.dataPosition()
            out.writeInt(1)
            val itemStart = out.dataPosition()
            item!!.writeToParcel(out, parcelableFlags)
            val end = out.dataPosition()

            // Overwrite the dummy 1 with the length of the item data
            out.setDataPosition(start)
            out.writeInt(end - itemStart)
            out.setDataPosition(end)
        }

        /**
         * Uses the same layout as writeParcelableArray, but every item is written with flags 0.
         */
        @JvmStatic
        fun writeParcelableList(
            out: Parcel, id: Int, items: List<Parcelable?>?
        ) {
            if (items == null) {
                return
            }
            val start: Int = beginHeader(out, id)
            val size = items.size

            out.writeInt(size)
            for (i in 0 until size) {
                val item = items[i]
                if (item == null) {
                    out.writeInt(0)
                } else {
                    writeItem(out, item, 0)
                }
            }
            finishHeader(out, start)
        }

        /**
         * Packs id into the low 16 bits and propertyId into the high 16 bits of a single int, with
         * no length field, unlike beginHeader. id must fit in 16 bits or it overlaps propertyId.
         * Example: id 3 and propertyId 8 give 0x00080003.
         */
        @JvmStatic
        fun writeSmallHeader(parcel: Parcel, id: Int, propertyId: Int) {
            parcel.writeInt(id or (propertyId shl 16))
        }

        /**
         * Replaces rather than stacks: an identical earlier span is dropped before the new one is
         * set, while spans that only partly overlap are kept. Exclusive-exclusive means text
         * inserted at either edge is not covered by the span.
         */
        @JvmStatic
        fun replaceSpan(builder: SpannableStringBuilder, span: Any, start: Int, end: Int) {
            for (otherSpan in builder.getSpans(start, end, span.javaClass)) {
                // Remove spans of the same type covering exactly the same range with the same flags.
                if (builder.getSpanStart(otherSpan) == start
                    && builder.getSpanEnd(otherSpan) == end
                    && builder.getSpanFlags(otherSpan) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                ) {
                    builder.removeSpan(otherSpan)
                }
            }
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * Picks the largest 1024-based unit not above the value and formats it with at most two
         * decimals through formatDecimal. Example: 1536 gives "1.5 Kb", and 5,000,000,000 gives
         * "4.66 Gb" because 5e9 / 2^30 ≈ 4.657. Negative values fall into the first branch and
         * stay in bytes. The Long literals from the terabyte branch on avoid Int overflow; 1024 *
         * 1024 * 1024 still fits in an Int.
         */
        @JvmStatic
        fun formatByteSize(sizeInByte: Long): String? {
            return if (sizeInByte < 1024) {
                "${formatDecimal(sizeInByte.toDouble())} byte"
            } else if (sizeInByte >= 1024 && sizeInByte < 1024 * 1024) {
                "${formatDecimal(sizeInByte.toDouble() / 1024)} Kb"
            } else if (sizeInByte >= 1024 * 1024 && sizeInByte < 1024 * 1024 * 1024) {
                "${formatDecimal(sizeInByte.toDouble() / (1024 * 1024))} Mb"
            } else if (sizeInByte >= 1024 * 1024 * 1024 && sizeInByte < 1024L * 1024 * 1024 * 1024) {
                "${formatDecimal(sizeInByte.toDouble() / (1024 * 1024 * 1024))} Gb"
            } else if (sizeInByte >= 1024L * 1024 * 1024 * 1024 && sizeInByte < 1024L * 1024 * 1024 * 1024 * 1024) {
                "${formatDecimal(sizeInByte.toDouble() / (1024L * 1024 * 1024 * 1024))} Tb"
            } else if (sizeInByte >= 1024L * 1024 * 1024 * 1024 * 1024 && sizeInByte < 1024L * 1024 * 1024 * 1024 * 1024 * 1024) {
                "${formatDecimal(sizeInByte.toDouble() / (1024L * 1024 * 1024 * 1024 * 1024))} Pb"
            } else {
                // Values from 2^60 upward are shown in Eb. Example: Long.MAX_VALUE gives "8 Eb".
                if (sizeInByte >= 1024L * 1024 * 1024 * 1024 * 1024 * 1024) {
                    return "${formatDecimal(sizeInByte.toDouble() / (1024L * 1024 * 1024 * 1024 * 1024 * 1024))} Eb"
                }
                "???"
            }
        }

        /**
         * Runs the pooling-container release callbacks for this view and its descendants.
         */
        @JvmStatic
        fun releasePoolingContainers(view: View) {
            view.callPoolingContainerOnRelease()
        }

        /**
         * Throws IllegalArgumentException carrying the message when expression is false. The
         * message is built by the caller even when the check passes.
         */
        @JvmStatic
        fun checkArgument(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        /**
         * Behaves the same as checkArgument and also throws IllegalArgumentException.
         */
        @JvmStatic
        fun checkCondition(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        /**
         * Zero passes. Only negative values throw, and the exception has no message.
         */
        @JvmStatic
        fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        /**
         * Checks only the first length entries. A length above values.size throws
         * ArrayIndexOutOfBoundsException, and the message names the index of the null entry.
         */
        @JvmStatic
        fun checkNoNullElements(length: Int, values: Array<Any?>) {
            for (i in 0 until length) {
                if (values[i] == null) {
                    throw NullPointerException("at index $i")
                }
            }
        }

        /**
         * Example: checkNonNegativeNamed(-3, "count") throws "count cannot be negative but was:
         * -3".
         */
        @JvmStatic
        fun checkNonNegativeNamed(value: Int, parameterName: String) {
            if (value < 0) {
                throw IllegalArgumentException("$parameterName cannot be negative but was: $value")
            }
        }

        /**
         * Unlike checkNotNull, the caller chooses the message; a null message gives an exception
         * without one.
         */
        @JvmStatic
        fun checkNotNullMessage(
            reference: Any?,
            errorMessage: String?
        ) {
            if (reference == null) {
                throw NullPointerException(errorMessage)
            }
        }

        @JvmStatic
        fun checkNotNull(reference: Any?) {
            if (reference == null) {
                throw NullPointerException("Argument must not be null")
            }
        }

        /**
         * Chains the styles named by [styleIds] onto [style]. Without a base style, a single id
         * yields that style directly and several ids yield a new chained style.
         */
        @JvmStatic
        fun chainStyles(style: TtmlStyle?, styleIds: Array<String>?, styles: Map<String, TtmlStyle>): TtmlStyle? {
            if (style == null) {
                if (styleIds == null) {
                    return null
                }
                // With no base style, an empty id array falls through to the final return and
                // yields null. A single id returns the map's own entry rather than a copy, and an
                // unknown id returns null.
                if (styleIds.size == 1) {
                    return styles[styleIds[0]]
                }
                if (styleIds.size > 1) {
                    val chained = TtmlStyle()
                    for (styleId in styleIds) {
                        chained.chain(styles[styleId])
                    }
                    return chained
                }
            } else {
                // With a base style, the named styles are chained into it in place and the same
                // object is returned. The one-id and many-id cases behave alike, and null or empty
                // ids return the style unchanged.
                if (styleIds != null && styleIds.size == 1) {
                    style.chain(styles[styleIds[0]])
                    return style
                }
                if (styleIds != null && styleIds.size > 1) {
                    for (styleId in styleIds) {
                        style.chain(styles[styleId])
                    }
                }
            }
            return style
        }

        /**
         * Walks downward so that removing an index never shifts one still to be visited. It first
         * drops matching elements above endIndex, then removes every element from endIndex - 1
         * down to startIndex without testing them. The element at endIndex is neither tested nor
         * removed. Example: size 10, start 2, end 5 tests 9..6, then removes 4, 3 and 2.
         */
        @JvmStatic
        fun removeMatching(list: MutableList<Any>, predicate: Predicate<Any>, startIndex: Int, endIndex: Int) {
            for (i in list.size - 1 downTo endIndex + 1) {
                if (predicate.apply(list[i])) {
                    list.removeAt(i)
                }
            }
            for (i in endIndex - 1 downTo startIndex) {
                list.removeAt(i)
            }
        }

        /**
         * Returns 0 when granted, -1 when checkPermission denies, and -2 when the permission is
         * held but its app op is not allowed. Both arguments must be non-null or the !! throws.
         */
        @JvmStatic
        fun getPermissionStatus(context: Context?, permission: String?): Int {
            var appOpMode = -1
            val pid = Process.myPid()
            val uid = Process.myUid()
            var packageName = context!!.packageName
            val permissionResult = context.checkPermission(permission!!, pid, uid)
            // -1 is the platform's PERMISSION_DENIED value; any other result goes on to the app-op
            // check.
            if (permissionResult != -1) {
                val sdkInt = Build.VERSION.SDK_INT
                // A permission without an app op leaves appOp null and counts as granted straight
                // away.
                val appOp = if (sdkInt >= 23) AppOpsManagerCompat.permissionToOp(permission) else null
                if (appOp != null) {
                    // If the context has no package name, the first package sharing the uid is
                    // used. If there is none, the method returns -1.
                    if (packageName == null) {
                        val packages = context.packageManager.getPackagesForUid(uid)
                        if (packages == null || packages.size <= 0) {
                            return appOpMode
                        }
                        packageName = packages[0]
                    }
                    val currentUid = Process.myUid()
                    val currentPackageName = context.packageName
                    if (currentUid == uid && ObjectsCompat.equals(currentPackageName, packageName)) {
                        // On API 29 and later the op is checked first for the calling uid with
                        // packageName. Only if that passes is it checked again for the own uid
                        // with the op package name, so both checks must allow it.
                        if (sdkInt >= 29) {
                            val appOpsManager = context.getSystemService(AppOpsManager::class.java)!!
                            appOpMode =
                                appOpsManager.checkOpNoThrow(appOp, Binder.getCallingUid(), packageName)
                            if (appOpMode
                                == AppOpsManager.MODE_ALLOWED
                            ) {
                                appOpMode =
                                    appOpsManager.checkOpNoThrow(appOp, uid, context.opPackageName)
                            }
                        } else {
                            if (sdkInt < 23) {
                                return -2
                            }
                            // Below API 29 the proxy op is noted, which records the access as well
                            // as checking it.
                            appOpMode =
                                AppOpsManagerCompat.noteProxyOpNoThrow(context, appOp, packageName)
                        }
                    } else {
                        if (sdkInt < 23) {
                            return -2
                        }
                        appOpMode =
                            AppOpsManagerCompat.noteProxyOpNoThrow(context, appOp, packageName)
                    }

                    // Any mode other than MODE_ALLOWED maps to -2.
                    if (appOpMode != AppOpsManager.MODE_ALLOWED) {
                        return -2 // PERMISSION_DENIED_APP_OP
                    }
                }
                appOpMode = 0 // PERMISSION_GRANTED
            }
            return appOpMode
        }

        /**
         * Compares with min before max, so when min > max the result is min for small i and max
         * for large i. Example: clampInt(15, 0, 10) gives 10.
         */
        @JvmStatic
        fun clampInt(i: Int, min: Int, max: Int): Int {
            if (i < min) {
                return min
            }
            return if (i > max) {
                max
            } else {
                i
            }
        }

        /**
         * Returns null after printing the stack trace when any of the listed crypto exceptions
         * occurs. Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is
         * not caught here and reaches the caller.
         */
        @JvmStatic
        fun decryptOrNull(data: String, passwordOriginal: String): String? {
            try {
                val decData = decryptBlowfish(data, passwordOriginal)
                return decData
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: InvalidAlgorithmParameterException) {
                e.printStackTrace()
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
            } catch (e: BadPaddingException) {
                e.printStackTrace()
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        /**
         * Base64-decodes the data and uses the password's UTF-8 bytes as the Blowfish key. It
         * decrypts in CBC mode with PKCS5 padding. The IV must be 8 bytes, the Blowfish block
         * size, and it is the same on every call, so the data must have been encrypted with that
         * IV and key. The result is decoded as UTF-8.
         */
        fun decryptBlowfish(
            data: String,
            passwordOriginal: String
        ): String {
            val data2 = Base64.decode(data, Base64.DEFAULT)
            val sks: SecretKeySpec =
                SecretKeySpec(passwordOriginal.toByteArray(), "Blowfish")
            val cipher: Cipher =
                Cipher.getInstance("Blowfish/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, sks, IvParameterSpec("abcdefgh".toByteArray()))
            val decrypted = cipher.doFinal(data2)
            return String(decrypted)
        }

        /**
         * DecimalFormat holds mutable state, so one is created per call rather than shared. "#.##"
         * drops trailing zeros and rounds half-even to two decimals in the default locale.
         * Example: 1.456 gives "1.46", and 2.0 gives "2".
         */
        @JvmStatic
        fun formatDecimal(decimal: Double): String? {
            val df = DecimalFormat("#.##")
            return df.format(decimal)
        }

        /**
         * Reports free bytes only for the second external files directory. The result is 0 when
         * there is a single directory, when storage is not mounted, or when StatFs throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun getAvailableStorageBytes(context: Context?): Long {
            var availible: Long = 0
            try {
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    val primary: File?
                    val secondary: File?
                    val directories = ContextCompat.getExternalFilesDirs(context!!, null)
                    if (directories.size > 1) {
                        primary = directories[0]
                        secondary = directories[1]
                        var folder: File? = null
                        folder = secondary
                        if (folder != null && primary != null) {
                            val stat = StatFs(secondary!!.path)
                            availible = stat.availableBytes
                        }
                    }
                }
            } catch (e1: IllegalArgumentException) {
                e1.printStackTrace()
            }
            return availible
        }

        @JvmStatic
        fun getCardBackground(cardView: CardView): Drawable? {
            return cardView.background
        }

        @JvmStatic
        fun getServerCategories(context: Context): String? {
            // A cached value skips decryption. While the cache is null, each call repeats the full
            // read, since every failure returns null without storing anything. A decrypted "0" is
            // treated as no value.
            if (serverCategories == null) {
                val encrypted = ServerConfig.getEncryptedConfig(context) ?: return null
                val decrypted = decryptOrNull(encrypted, "CONFIG_KEY_PLACEHOLDER") ?: return null
                if (decrypted == "0") {
                    return null
                }
                try {
                    // Needs a "server" object holding a "categories" string. A missing key or
                    // malformed JSON is printed and leaves the cache null.
                    serverCategories = JSONObject(decrypted).getJSONObject("server").getString("categories")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return serverCategories
        }

        @JvmStatic
        fun getServerImageFull(context: Context): String? {
            // Follows the same decrypt, parse and cache path as getServerCategories, reading the
            // imageFull key.
            if (serverImageFull == null) {
                val encrypted = ServerConfig.getEncryptedConfig(context) ?: return null
                val decrypted = decryptOrNull(encrypted, "CONFIG_KEY_PLACEHOLDER") ?: return null
                if (decrypted == "0") {
                    return null
                }
                try {
                    serverImageFull = JSONObject(decrypted).getJSONObject("server").getString("imageFull")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return serverImageFull
        }

        @JvmStatic
        fun getServerImageThumbnail(context: Context): String? {
            // Follows the same decrypt, parse and cache path, reading the imageThumbnail key.
            if (serverImageThumbnail == null) {
                val encrypted = ServerConfig.getEncryptedConfig(context) ?: return null
                val decrypted = decryptOrNull(encrypted, "CONFIG_KEY_PLACEHOLDER") ?: return null
                if (decrypted == "0") {
                    return null
                }
                try {
                    serverImageThumbnail = JSONObject(decrypted).getJSONObject("server").getString("imageThumbnail")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return serverImageThumbnail
        }

        @JvmStatic
        fun getServerVideos(context: Context): String? {
            // Follows the same decrypt, parse and cache path, reading the videos key.
            if (serverVideos == null) {
                val encrypted = ServerConfig.getEncryptedConfig(context) ?: return null
                val decrypted = decryptOrNull(encrypted, "CONFIG_KEY_PLACEHOLDER") ?: return null
                if (decrypted == "0") {
                    return null
                }
                try {
                    serverVideos = JSONObject(decrypted).getJSONObject("server").getString("videos")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return serverVideos
        }

        @JvmStatic
        fun isMediaStoreUri(uri: Uri?): Boolean {
            return uri != null && "content" == uri.scheme && "media" == uri.authority
        }

        /**
         * Returns the given path if the file exists, or the path of the local copy in the video
         * directory if that exists; the bundled video URI is returned as is. Otherwise returns null.
         */
        @JvmStatic
        fun resolveVideoPath(context: Context?, remoteVideoPath: String?): String? {
            if (context == null || remoteVideoPath == null) {
                return null
            }
            // The bundled resource URI is returned before any file check, since File(...).exists()
            // is false for it.
            if (remoteVideoPath == "android.resource://com.videofactory.glitter.wallpaper/2131820545") {
                return "android.resource://com.videofactory.glitter.wallpaper/2131820545"
            }
            if (File(remoteVideoPath).exists()) {
                return remoteVideoPath
            }
            // Takes the text after the last slash, so a path maps to its file name inside the
            // video directory. With no slash, lastIndexOf gives -1 and the whole string is used.
            // Example: /a/b/clip.mp4 becomes clip.mp4.
            val filename =
                remoteVideoPath.substring(remoteVideoPath.lastIndexOf('/') + 1)
            val localFile = File(getVideoDir(context), filename)
            return if (localFile.exists()) localFile.path else null
        }

        /** Returns the app's video directory, creating it if it does not exist.  */
        @JvmStatic
        fun getVideoDir(context: Context): File {
            // The result of mkdir is not checked. filesDir already exists, so only the last level
            // has to be created.
            val videoDir = File(context.filesDir, "video")
            if (!videoDir.exists()) {
                videoDir.mkdir()
            }
            return videoDir
        }

        /**
         * Returns the bundled video URI and the paths of the downloaded videos, in reverse order.
         */
        @JvmStatic
        fun listVideoPaths(context: Context): ArrayList<String?> {
            // listFiles does not define an order, so the order of downloaded videos depends on the
            // file system.
            val localVideos: Array<File> = File(getVideoDir(context).toString()).listFiles()
            val videoPaths = ArrayList<String?>()
            videoPaths.add("android.resource://com.videofactory.glitter.wallpaper/2131820545")
            for (localVideo in localVideos) {
                videoPaths.add(localVideo.path)
            }
            // Reversal puts the bundled URI last. Example: files x and y listed in that order give
            // [y, x, bundled].
            Collections.reverse(videoPaths)
            return videoPaths
        }

        /**
         * Plays the animators together in the set, preceded by a no-op animator whose duration is
         * the longest start delay plus duration among them.
         */
        @JvmStatic
        fun playAnimatorSet(set: AnimatorSet, animatorsChain: ArrayList<Animator?>) {
            var sumChainDuration: Long = 0
            val numAnimators = animatorsChain.size
            for (i in 0 until numAnimators) {
                val animator: Animator = animatorsChain.get(i)!!
                sumChainDuration =
                    Math.max(sumChainDuration, animator.startDelay + animator.duration)
            }
            // ofInt(0, 0) animates nothing; its duration stretches the set so it ends no earlier
            // than the slowest animator. Example: an animator with delay 100 and duration 300 and
            // another with delay 0 and duration 250 give 400.
            val dummyAnimator = ValueAnimator.ofInt(0, 0)
            dummyAnimator.duration = sumChainDuration
            // The dummy is inserted into the caller's own list, which grows by one. Every entry
            // must be non-null or the !! above throws.
            animatorsChain.add(0, dummyAnimator)
            set.playTogether(animatorsChain)
        }

        /**
         * Writes the preferences name and their typed entries to the JSON stream.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writePrefsJson(
            out: BufferedWriter,
            prefsName: String,
            data: HashMap<String?, out Any?>
        ) {
            // Emits {"metaData":{"name":...},"data":[{"type":...,"key":...,"value":...}, ...]}.
            // Type and key precede value in each entry because readPrefsJson needs both before it
            // decodes the value. The writer is neither flushed nor closed here, so the caller must
            // flush out.
            val writer = JsonWriter(out)
            writer.beginObject()
            writer.name("metaData")
            writer.beginObject()
            writer.name("name").value(prefsName)
            writer.endObject()
            writer.name("data")
            writer.beginArray()
            for ((key, value) in data) {
                writer.beginObject()
                if (value is Int) {
                    writer.name("type").value("int")
                    writer.name("key").value(key)
                    writer.name("value").value(value)
                } else if (value is Long) {
                    writer.name("type").value("long")
                    writer.name("key").value(key)
                    writer.name("value").value(value)
                } else if (value is Float) {
                    writer.name("type").value("float")
                    writer.name("key").value(key)
                    writer.name("value").value(value)
                } else if (value is Boolean) {
                    writer.name("type").value("boolean")
                    writer.name("key").value(key)
                    writer.name("value").value(value)
                } else if (value is String) {
                    writer.name("type").value("string")
                    writer.name("key").value(key)
                    writer.name("value").value(value)
                } else if (value is Set<*>) {
                    writer.name("type").value("set")
                    writer.name("key").value(key)
                    writer.name("value")
                    writer.beginArray()
                    for (item in value as Set<String>) {
                        writer.value(item)
                    }
                    writer.endArray()
                }
                writer.endObject()
            }
            writer.endArray()
            writer.endObject()
        }

        /**
         * Reads the preferences name and data written by [writePrefsJson] from the reader.
         * It is the responsibility of the caller to close() the given reader.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readPrefsJson(reader: BufferedReader): Pair<String?, HashMap<String?, Any?>> {
            var prefsName: String? = null
            val data = HashMap<String?, Any?>()
            val jsonReader = JsonReader(reader)
            // An empty input yields a null name and an empty map instead of an error.
            // android.util.JsonReader throws EOFException rather than peek END_DOCUMENT on empty input.
            if (try { jsonReader.peek() == JsonToken.END_DOCUMENT } catch (e: EOFException) { true }) {
                // handle empty files

                return Pair<String?, HashMap<String?, Any?>>(prefsName, data)
            }
            // The last top-level name is kept in dataNameTelltale so the following value can be
            // routed. An object after "metaData" and an array after "data" are parsed, and any
            // other value is skipped.
            jsonReader.beginObject()
            var metaNameTelltale: String? = null
            var dataNameTelltale: String? = null
            while (jsonReader.hasNext()) {
                when (jsonReader.peek()) {
                    JsonToken.NAME -> {
                        dataNameTelltale = jsonReader.nextName()
                    }
                    JsonToken.BEGIN_OBJECT -> {
                        if ("metaData" == dataNameTelltale) {
                            jsonReader.beginObject()
                            // Only the first field of metaData is read, and only if that field is
                            // "name".
                            metaNameTelltale = jsonReader.nextName()
                            if ("name" == metaNameTelltale) {
                                prefsName = jsonReader.nextString()
                            }
                            jsonReader.endObject()
                        } else {
                            // Skipping unknown data field (forward-compatibility).
                            jsonReader.skipValue()
                        }
                    }
                    JsonToken.BEGIN_ARRAY -> {
                        if ("data" == dataNameTelltale) {
                            jsonReader.beginArray()
                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject()
                                var type: String? = null
                                var name: String? = null
                                // Key and type must both come before value, because the value is
                                // decoded using the type and stored under the key seen so far.
                                while (jsonReader.hasNext()) {
                                    val n = jsonReader.nextName()
                                    when (n) {
                                        "key" -> {
                                            name =
                                                if (jsonReader.peek() == JsonToken.NULL) {
                                                    jsonReader.nextNull()
                                                    null
                                                } else {
                                                    jsonReader.nextString()
                                                }
                                        }
                                        "type" -> {
                                            type = jsonReader.nextString()
                                        }
                                        "value" -> {
                                            when (type) {
                                                "int" -> {
                                                    data!!.put(name, jsonReader.nextInt())
                                                }
                                                "long" -> {
                                                    data!!.put(name, jsonReader.nextLong())
                                                }
                                                "float" -> {
                                                    // Floats are stored as JSON numbers, read back as
                                                    // double and then narrowed to Float.
                                                    data!!.put(
                                                        name,
                                                        jsonReader.nextDouble().toFloat()
                                                    )
                                                }
                                                "boolean" -> {
                                                    data!!.put(name, jsonReader.nextBoolean())
                                                }
                                                "string" -> {
                                                    data!!.put(name, jsonReader.nextString())
                                                }
                                                "set" -> {
                                                    // LinkedHashSet keeps the strings in file order. A
                                                    // key that repeats across entries overwrites the
                                                    // earlier value in the HashMap.
                                                    val newSet: LinkedHashSet<String> =
                                                        LinkedHashSet<String>()
                                                    jsonReader.beginArray()
                                                    while (jsonReader.hasNext()) {
                                                        newSet.add(jsonReader.nextString())
                                                    }
                                                    jsonReader.endArray()
                                                    data!!.put(name, newSet)
                                                }
                                            }
                                        }
                                    }
                                }
                                jsonReader.endObject()
                            }
                            jsonReader.endArray()
                        } else {
                            // Skipping unknown data field (forward-compatibility).
                            jsonReader.skipValue()
                        }
                    }
                    else -> {
                        jsonReader.skipValue()
                    }
                }
            }
            jsonReader.endObject()
            return Pair<String?, HashMap<String?, Any?>>(prefsName, data)
        }


        @JvmStatic
        @Throws(IOException::class)
        fun readMetadataTable(emojiMetadataBuffer: MappedByteBuffer): MetadataList {
            // duplicate() has its own position, so the caller's buffer position does not move. It
            // also starts in big-endian order, which the header uses.
            val original = emojiMetadataBuffer.duplicate()
            val metadataBuffer: ByteBuffer = original
            metadataBuffer.order(ByteOrder.BIG_ENDIAN)
            // Skip the header so that the reader starts at the directory offset table.
            metadataBuffer.position(metadataBuffer.position() + 4)
            // The count is an unsigned 16-bit value, masked so values above 32767 do not turn
            // negative.
            val tableCount = metadataBuffer.getShort().toInt() and 0xFFFF
            // Safety check: if more than 100 tables, probably doing something wrong.
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            metadataBuffer.position(metadataBuffer.position() + 6) // skip the rest of the header.
            var metadataTableOffset: Long = -1
            // Each table record is 16 bytes: tag, checksum, offset and length. The search stops at
            // the first record with the wanted tag.
            for (i in 0 until tableCount) {
                val tag: Int = metadataBuffer.getInt()
                metadataBuffer.position(metadataBuffer.position() + 4) // skip checksum.
                // Offsets are unsigned 32-bit values, held in a Long so large values stay
                // positive.
                val offset: Long = metadataBuffer.getInt().toLong() and 0xffffffffL
                metadataBuffer.position(metadataBuffer.position() + 4) // skip length.
                if (0x6d657461 == tag) {
                    metadataTableOffset = offset
                    break
                }
            }
            if (metadataTableOffset != -1L) {
                // Moves to the absolute table offset; the expression reduces to
                // position(metadataTableOffset) truncated to Int.
                metadataBuffer.position(
                    metadataBuffer.position() + (metadataTableOffset - metadataBuffer.position()).toInt()
                )
                // Skips the first 12 bytes of the table to reach the entry count. Each entry is 12
                // bytes: a tag, an offset relative to the table, and a size.
                metadataBuffer.position(metadataBuffer.position() + 12)
                val listSize: Long = metadataBuffer.getInt().toLong() and 0xffffffffL
                for (j in 0 until listSize) {
                    val tag: Int = metadataBuffer.getInt()
                    val bufferPosition: Long = metadataBuffer.getInt().toLong() and 0xffffffffL
                    metadataBuffer.getInt() // Skipping the size of this item.
                    if (0x456d6a69 == tag || 0x656d6a69 == tag) { // matches "Emji" or "emji" tag.
                        // Example: a table at 0x1000 with entry offset 0x20 puts the position at
                        // 0x1020.
                        metadataBuffer.position((bufferPosition + metadataTableOffset).toInt())
                        val metadataList = MetadataList()
                        // The embedded data is little-endian, unlike the header.
                        metadataBuffer.order(ByteOrder.LITTLE_ENDIAN)

                        // The int at the current position is the root offset, relative to that
                        // position. Reading it with an absolute get leaves the position unchanged.
                        // Example: 16 stored at 0x1020 places the root at 0x1030.
                        val relativeOffset: Int = metadataBuffer.getInt(metadataBuffer.position())
                        val position: Int = metadataBuffer.position() + relativeOffset

                        // __init stores the buffer and root position and reads the vtable
                        // offset (the root minus the int stored there) and its size.
                        metadataList.__init(position, metadataBuffer)
                        return metadataList
                    }
                }
            }
            // Reached when no table has the wanted tag or its entry list holds no emoji entry.
            throw IOException("Cannot read metadata.")
        }
    }
}
