package app.feature2

import app.model.Community

/**
 * Holds Community values keyed by string, shared through orCreate.
 */
class Cache {
    private val entries: HashMap<String, Any>

    init {
        entries = HashMap<String, Any>()
    }

    fun clear() {
        entries.clear()
    }

    operator fun get(key: String): Any? {
        return entries.get(key)
    }

    /**
     * A null community is ignored, so any existing entry under the key stays.
     */
    fun put(key: String, community: Community?) {
        if (community != null) entries.put(key, community)
    }

    companion object {
        const val CACHE_SIZE: Int = 8

        private var version: String? = "1"
        private var instance: Cache? = null
        private val lock = Any()

        /**
         * Get a singleton cache instance. If one does not exist, create a new one.
         *
         * @return The instance
         */
        val orCreate: Cache
            get() {
                // Once created, the instance is returned without taking the lock.
                if (instance != null) {
                    return instance as Cache
                }
                // Double-checked locking to create a new single instance
                synchronized(lock) {
                    // Checked again under the lock, so threads racing past the first check still
                    // create only one Cache.
                    instance = if (instance == null) Cache() else instance
                }
                return instance!!
            }
    }
}
