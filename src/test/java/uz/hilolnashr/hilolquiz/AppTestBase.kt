package uz.hilolnashr.hilolquiz

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import uz.hilolnashr.hilolquiz.room.AppDatabase
import uz.hilolnashr.hilolquiz.room.StatDatabase

/** Shared set-up of the Robolectric tests: fresh databases and night mode, looper pumping. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
abstract class AppTestBase {
    @Before fun resetState() {
        AppDatabase.destroyDataBase()
        StatDatabase.destroyDataBase()
        // Activities of earlier tests stay registered with AppCompat; a night mode change would
        // recreate them on this test's looper.
        AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null).let { (it as MutableCollection<*>).clear() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    val prefs get() = MyApplication.context.getSharedPreferences("main", 0)

    /** Runs the main looper, with short pauses for background work, until [until] holds or 5 s pass. */
    fun idle(until: (() -> Boolean)? = null) {
        val end = System.currentTimeMillis() + if (until == null) 100 else 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until?.invoke() == true || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    inline fun <reified T : Activity> launch(intent: Intent = Intent()): T =
        Robolectric.buildActivity(T::class.java, intent.setClass(MyApplication.context, T::class.java))
            .setup().get().also { idle() }

    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
}
