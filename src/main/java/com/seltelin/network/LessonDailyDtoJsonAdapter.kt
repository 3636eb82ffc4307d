/*
 * Maps LessonDailyDto to and from a JSON object with one required "lesson" object, passing the
 * nested value to the LessonDto adapter obtained from the Moshi instance. Reading ignores unknown
 * keys and fails if "lesson" is null or absent; writing emits only the "lesson" key.
 */
package com.seltelin.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LessonDailyDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LessonDailyDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("lesson")

    private val lessonDtoAdapter: JsonAdapter<LessonDto> = moshi.adapter(LessonDto::class.java,
        emptySet(), "lesson")

    /**
     * 21 characters of prefix, 14 for the class name and 1 for the parenthesis give the capacity
     * of 36.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("LessonDailyDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): LessonDailyDto {
        var lesson: LessonDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // unexpectedNull covers a key that is present with a null value. missingProperty
                // after the loop covers a key that never appeared.
                0 -> lesson = lessonDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lesson",
                    "lesson", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LessonDailyDto(
            lesson = lesson ?: throw Util.missingProperty("lesson", "lesson", reader)
        )
    }

    /**
     * Only non-null values are accepted; a caller that needs to write null must use the nullSafe()
     * wrapper of this adapter.
     */
    public override fun toJson(writer: JsonWriter, value_: LessonDailyDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lesson")
        lessonDtoAdapter.toJson(writer, value_.lesson)
        writer.endObject()
    }
}
