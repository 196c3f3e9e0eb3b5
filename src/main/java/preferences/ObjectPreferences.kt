package preferences

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Keeps Serializable objects in the app's preferences, each under its key as Base64 text.
 */
class ObjectPreferences(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE)

    fun saveObject(key: String, value: Serializable) {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit()
    }

    /**
     * Null when nothing is stored under key or the stored object is not a T.
     */
    fun <T> getObject(key: String, type: Class<T>): T? {
        val text = preferences.getString(key, null) ?: return null
        return try {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { type.cast(it.readObject()) }
        } catch (e: Exception) {
            null
        }
    }
}
