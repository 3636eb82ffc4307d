/*
 * Reads and writes the top-level JSON object whose single required "data" key holds a DataDto,
 * delegating the nested object to the DataDto adapter that Moshi resolves. Unknown top-level keys
 * are skipped on read, and only "data" is emitted on write.
 */
package com.seltelin.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class MainDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MainDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val dataDtoAdapter: JsonAdapter<DataDto> = moshi.adapter(DataDto::class.java, emptySet(),
        "data")

    /**
     * 21 characters of prefix, 7 for the class name and 1 for the parenthesis give the capacity of
     * 29.
     */
    public override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("MainDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): MainDto {
        var data: DataDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // In both the explicit-null case and the missing-key case, the exception message
                // names the property "data_" and the JSON key "data".
                0 -> data = dataDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                    "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MainDto(
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    /**
     * Throws on a null value instead of writing a JSON null; nullSafe() is the route for nullable
     * output.
     */
    public override fun toJson(writer: JsonWriter, value_: MainDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataDtoAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
