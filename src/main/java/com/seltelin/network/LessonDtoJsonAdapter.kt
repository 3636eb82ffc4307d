/*
 * Converts LessonDto to and from a flat JSON object with five required keys: an integer "id" and
 * the four strings "courseName", "picture", "affirmationText" and "quoteAuthor". One Int adapter
 * and one String adapter, both fetched from Moshi at construction, serve all five fields. fromJson
 * accepts the keys in any order and ignores extra ones, but throws when any of the five is null or
 * absent. toJson writes the keys in the order they are listed in options.
 */
package com.seltelin.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LessonDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LessonDto>() {
    /**
     * Indexes 0 to 4 here must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "courseName", "picture",
        "affirmationText", "quoteAuthor")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * The "courseName" label only names this lookup. The same adapter also reads and writes
     * picture, affirmationText and quoteAuthor.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "courseName")

    public override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("LessonDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): LessonDto {
        // Each local stays null until its key is seen, so a null after the loop means the key was
        // absent. A repeated key keeps its last value.
        var id: Int? = null
        var courseName: String? = null
        var picture: String? = null
        var affirmationText: String? = null
        var quoteAuthor: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> courseName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("courseName",
                    "courseName", reader)
                2 -> picture = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("picture",
                    "picture", reader)
                3 -> affirmationText = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("affirmationText", "affirmationText", reader)
                4 -> quoteAuthor = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("quoteAuthor", "quoteAuthor", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order. An object missing both "id" and "picture" therefore
        // reports "id".
        return LessonDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            courseName = courseName ?: throw Util.missingProperty("courseName", "courseName",
                    reader),
            picture = picture ?: throw Util.missingProperty("picture", "picture", reader),
            affirmationText = affirmationText ?:
                    throw Util.missingProperty("affirmationText", "affirmationText", reader),
            quoteAuthor = quoteAuthor ?: throw Util.missingProperty("quoteAuthor", "quoteAuthor",
                    reader)
        )
    }

    /**
     * All five keys are always written, since none of the fields can be null.
     */
    public override fun toJson(writer: JsonWriter, value_: LessonDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("courseName")
        stringAdapter.toJson(writer, value_.courseName)
        writer.name("picture")
        stringAdapter.toJson(writer, value_.picture)
        writer.name("affirmationText")
        stringAdapter.toJson(writer, value_.affirmationText)
        writer.name("quoteAuthor")
        stringAdapter.toJson(writer, value_.quoteAuthor)
        writer.endObject()
    }
}
