// Stand-in for AndroidX WorkManager's Data (androidx.work is not served on any reachable registry):
// the key-value input that a work request hands to its worker.
package androidx.work

class Data private constructor(private val values: Map<String, Any?>) {

    fun getIntArray(key: String): IntArray? = values[key] as? IntArray

    fun getString(key: String): String? = values[key] as? String

    class Builder {
        private val values = HashMap<String, Any?>()

        fun putIntArray(key: String, value: IntArray) = apply { values[key] = value }

        fun putString(key: String, value: String?) = apply { values[key] = value }

        /**
         * No 10 KB limit, unlike WorkManager.
         */
        fun build() = Data(HashMap(values))
    }
}
