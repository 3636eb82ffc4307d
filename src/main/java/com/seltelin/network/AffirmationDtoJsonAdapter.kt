/*
 * Converts between AffirmationDto and a JSON object with one required "text" string, using a
 * String adapter fetched once from the Moshi instance. fromJson walks the object's entries, keeps
 * the last "text" value it sees and skips every other key, then builds the DTO after the object
 * closes. toJson writes the same one-key shape back.
 */
package com.seltelin.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AffirmationDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AffirmationDto>() {
    /**
     * The key is pre-encoded so that selectName returns 0 for "text" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "text")

    /**
     * The capacity of 36 is the exact result length: 21 characters of prefix, 14 for the class
     * name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("AffirmationDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): AffirmationDto {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here at once, while an absent key is only caught
                // after the loop by missingProperty.
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                    "text", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AffirmationDto(
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AffirmationDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
