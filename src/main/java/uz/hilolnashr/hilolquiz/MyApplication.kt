package uz.hilolnashr.hilolquiz

import android.app.Application
import android.content.Context
import com.github.kittinunf.fuel.core.FuelManager
import java.net.URL

/**
 * Exposes the application through static fields so code without a Context can reach it.
 */
class MyApplication : Application() {
    companion object {
        lateinit var context: Context
        lateinit var application: Application
    }

    override fun onCreate() {
        super.onCreate()

        // Reading either field before this runs throws, because they are lateinit.
        context = this

        application = this

        // The "hilolquiz.backend" setting (a system property, e.g. http://127.0.0.1:8085) sends
        // the backend requests to that host with their paths kept; unset, the addresses in the
        // code stay as they are.
        FuelManager.instance.addRequestInterceptor { next ->
            { request ->
                System.getProperty("hilolquiz.backend")?.let { request.url = URL(it + request.url.file) }
                next(request)
            }
        }
    }
}
