/*
 * Shows an animated splash screen, then opens MainActivity after a short delay. onCreate reads the
 * "main" preferences to pick the night mode and theme before super.onCreate runs. It then starts
 * one animation on the image and the text, applies a locale from the stored language value, and
 * schedules the hand-off through startMainActivity. The pending hand-off lives in handler and is
 * cleared in onDestroy, so leaving the screen early stops MainActivity from being started later.
 */
package uz.hilolnashr.hilolquiz.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import java.util.Locale
import uz.hilolnashr.hilolquiz.MyApplication
import uz.hilolnashr.hilolquiz.R

class SplashScreen : AppCompatActivity() {

    lateinit var context: Context

    // Holds the pending start of MainActivity, dropped when the splash is destroyed first.
    private val handler = Handler()

    /**
     * Opened lazily through the application-wide context. It names the same "main" file as the
     * lookup in onCreate, so both read the same stored values.
     */
    private val sharedPreference: SharedPreferences by lazy {
        MyApplication.context.getSharedPreferences("main", Context.MODE_PRIVATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        var sp = getSharedPreferences("main", Context.MODE_PRIVATE)
        // The flag is stored as the string "true", not as a boolean. Any other value, including a
        // missing key, selects day mode.
        if (sp.getString("isDarkMode", "false") == "true") {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        // setTheme has to run before super.onCreate and setContentView so the chosen style applies
        // to the inflated layout.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.NNN)
        } else {
            setTheme(R.style.DDD)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        context = this

        val iv: ImageView = findViewById(R.id.iv)
        val tv: TextView = findViewById(R.id.tvSplashScreen)
        // One Animation instance is shared by both views, so they play in step.
        val anim: Animation = AnimationUtils.loadAnimation(context, R.anim.mytranstation)
        iv.startAnimation(anim)
        tv.startAnimation(anim)

        // A missing key falls back to "uz_latin". Any value other than the two handled leaves the
        // current locale as it is.
        val lang = sharedPreference.getString("lang", "uz_latin")
        if (lang == "uz_latin")
            setAppLocale("asa")
        else if (lang == "uz_kirill")
            setAppLocale("uz")

        startMainActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }

    private fun startMainActivity() {
        // handler is bound to the main thread's looper. finish() drops the splash from the back
        // stack, so Back from MainActivity does not return here.
        handler.postDelayed({
            // The preferences are read when this block runs, 800 ms after posting, not when
            // onCreate ran.
            if (getSharedPreferences(
                    "main",
                    Context.MODE_PRIVATE
                ).getString("sessionID", "") == ""
            ) {
                val h = Intent(this@SplashScreen.applicationContext, MainActivity::class.java)
                startActivity(h)
            } else {
                val h = Intent(this@SplashScreen.applicationContext, MainActivity::class.java)
                startActivity(h)
            }
            finish()
        }, 800)
    }

    /**
     * Builds a Locale from the lowercased code and writes it into the activity's Resources
     * configuration. For example, "uz" becomes Locale("uz"). Views already inflated by
     * setContentView keep the text they were given; only strings loaded afterwards use the new
     * locale.
     */
    private fun setAppLocale(localeCode: String) {
        val res: Resources = resources
        val dm: DisplayMetrics = res.displayMetrics
        val config: Configuration = res.configuration
        // setLocale exists from API 17. Older versions assign the locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            config.setLocale(localeCode.lowercase(Locale.getDefault()).let { Locale(it) })
        else
            config.locale = localeCode.lowercase(Locale.getDefault()).let { Locale(it) }
        res.updateConfiguration(config, dm)

    }

}
