package uz.hilolnashr.hilolquiz

import android.app.Application
import android.content.Context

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
    }
}
