/*
 * Converts NetworkRequestInfo to and from a JSON object with two string fields, token and apiUrl,
 * using Moshi's reader and writer. Writing emits both fields in a fixed order through one shared
 * String adapter. Reading matches each name against a prebuilt options table, skips unknown names,
 * and builds the object only after the JSON object is closed. A null value and an absent field
 * both fail with an exception naming the property.
 */
package com.seltelin.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class NetworkRequestInfoJsonAdapter(moshi: Moshi) : JsonAdapter<NetworkRequestInfo>() {
    /**
     * The index order here drives the when branches in fromJson: 0 is token and 1 is apiUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "apiUrl")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "token")

    override fun toJson(writer: JsonWriter, value: NetworkRequestInfo?) {
        if (value == null) {
            // A null object is rejected rather than written as JSON null, so callers that need
            // null must wrap the adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("apiUrl")
        stringAdapter.toJson(writer, value.apiUrl)
        writer.endObject()
    }


    override fun fromJson(reader: JsonReader): NetworkRequestInfo {
        var token: String? = null
        var apiUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options, so an extra key such as "extra":1
            // is skipped.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for token fails here instead of leaving the local
                    // null. If a key repeats, the later value overwrites the earlier one.
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "token",
                        "token",
                        reader
                    )
                }
                1 -> {
                    apiUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "apiUrl",
                        "apiUrl",
                        reader
                    )
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared leaves its local null, so missingProperty reports it; for
        // example, {"token":"a"} fails on apiUrl.
        return NetworkRequestInfo(
            token ?: throw Util.missingProperty("token", "token", reader),
            apiUrl ?: throw Util.missingProperty("apiUrl", "apiUrl", reader),
        )
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("NetworkRequestInfo").append(')')
    }
}
