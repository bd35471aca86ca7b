package ucux.frame.network

import retrofit2.Retrofit
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Delegate giving the Retrofit service of cls from the app's ApiClient; the service is made again
 * after ApiClient has dropped its Retrofit (another server address was chosen).
 */
class ApiCreator<out T>(private val cls: Class<T>) : ReadOnlyProperty<Any?, T> {

    private var retrofit: Retrofit? = null
    private var service: T? = null

    @Synchronized
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val current = ApiClient.getInstance().retrofit
        if (service == null || retrofit !== current) {
            service = current.create(cls)
            retrofit = current
        }
        return service!!
    }
}
