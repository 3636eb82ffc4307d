/*
 * Reads and writes a JSON object holding three required nested objects, "lessonDaily",
 * "affirmation" and "stats", by handing each to the adapter that the Moshi instance resolves for
 * LessonDailyDto, AffirmationDto or StrikeStats. fromJson collects each value into a local as its
 * key appears, in any order, and constructs DataDto only once the object is closed. toJson always
 * writes the three keys in the fixed order lessonDaily, affirmation, stats.
 */
package com.seltelin.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DataDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DataDto>() {
    /**
     * The positions here are what the when branches below match on: 0 is lessonDaily, 1 is
     * affirmation and 2 is stats. Reordering the names without reordering the branches would send
     * values to the wrong adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lessonDaily", "affirmation",
        "stats")

    private val lessonDailyDtoAdapter: JsonAdapter<LessonDailyDto> = moshi.adapter(LessonDailyDto::class.java,
        emptySet(), "lessonDaily")

    private val affirmationDtoAdapter: JsonAdapter<AffirmationDto> =
        moshi.adapter(AffirmationDto::class.java, emptySet(), "affirmation")

    private val strikeStatsAdapter: JsonAdapter<StrikeStats> = moshi.adapter(StrikeStats::class.java,
        emptySet(), "stats")

    public override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("DataDto").append(')')
    }

    /**
     * If a key repeats, the later value replaces the earlier one, because each branch simply
     * reassigns its variable.
     */
    public override fun fromJson(reader: JsonReader): DataDto {
        var lessonDaily: LessonDailyDto? = null
        var affirmation: AffirmationDto? = null
        var stats: StrikeStats? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> lessonDaily = lessonDailyDtoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("lessonDaily", "lessonDaily", reader)
                1 -> affirmation = affirmationDtoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("affirmation", "affirmation", reader)
                2 -> stats = strikeStatsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("stats", "stats", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume a name it fails to match. Both skipName and
                    // skipValue are therefore needed so that the name and its whole value, nested
                    // content included, are passed before the next hasNext.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The null checks run in argument order. For an object that holds only "stats", the
        // exception therefore names lessonDaily first.
        return DataDto(
            lessonDaily = lessonDaily ?:
                    throw Util.missingProperty("lessonDaily", "lessonDaily", reader),
            affirmation = affirmation ?:
                    throw Util.missingProperty("affirmation", "affirmation", reader),
            stats = stats ?: throw Util.missingProperty("stats", "stats", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: DataDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lessonDaily")
        lessonDailyDtoAdapter.toJson(writer, value_.lessonDaily)
        writer.name("affirmation")
        affirmationDtoAdapter.toJson(writer, value_.affirmation)
        writer.name("stats")
        strikeStatsAdapter.toJson(writer, value_.stats)
        writer.endObject()
    }
}
