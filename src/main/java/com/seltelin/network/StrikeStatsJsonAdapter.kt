/*
 * Converts StrikeStats to and from a JSON object holding two integers, myCurrentStrike and
 * totalListenTime, through Moshi. One primitive Int adapter serves both fields, and writing emits
 * them in that fixed order. Reading loops over names, matches each by its index in a prebuilt
 * options table and skips the rest. Both fields are required and non-null, so the object is built
 * only after the whole JSON object has been consumed.
 */
package com.seltelin.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class StrikeStatsJsonAdapter(moshi: Moshi) : JsonAdapter<StrikeStats>() {

    /**
     * Position 0 maps to myCurrentStrike and position 1 to totalListenTime in fromJson's when.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("myCurrentStrike", "totalListenTime")
    /**
     * Adapter for the primitive int type, shared by both fields despite the single name given
     * here.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "myCurrentStrike")

    override fun toJson(writer: JsonWriter, value: StrikeStats?) {
        if (value == null) {
            // Null is rejected, so wrap the adapter with nullSafe to write JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("myCurrentStrike")
        intAdapter.toJson(writer, value.myCurrentStrike)
        writer.name("totalListenTime")
        intAdapter.toJson(writer, value.totalListenTime)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): StrikeStats {
        // Nullable locals tell "not seen yet" apart from a real 0, so {"myCurrentStrike":0} counts
        // as present.
        var myCurrentStrike: Int? = null
        var totalListenTime: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws here rather than defaulting to 0. If a key repeats, the
                    // later value overwrites the earlier one.
                    myCurrentStrike = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "myCurrentStrike",
                        "myCurrentStrike",
                        reader
                    )
                }
                1 -> {
                    totalListenTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalListenTime",
                        "totalListenTime",
                        reader
                    )
                }
                -1 -> {
                    // The reader must skip both the name and its value to stay aligned on the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing keys reach this point still null; for example, {"myCurrentStrike":3} throws for
        // totalListenTime.
        return StrikeStats(
            myCurrentStrike ?: throw Util.missingProperty(
                "myCurrentStrike",
                "myCurrentStrike",
                reader
            ),
            totalListenTime ?: throw Util.missingProperty(
                "totalListenTime",
                "totalListenTime",
                reader
            ),
        )
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("StrikeStats").append(')')
    }
}
