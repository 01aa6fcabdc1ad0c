/*
 * Hosts the app's bottom-navigation screen. It picks a night or day theme before inflating its
 * layout, ties the BottomNavigationView to the navigation host's controller, and opens a private
 * SharedPreferences file named "main" with an editor other code can use. A caller that starts it
 * with the boolean extra "isReload" set to true lands on the notifications tab instead of the
 * start destination.
 */
package uz.hilolnashr.hilolquiz.activities

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import uz.hilolnashr.hilolquiz.R
import java.util.Locale

class MainActivity : AppCompatActivity() {
    val sharedPreference: SharedPreferences by lazy {
        getSharedPreferences("main", Context.MODE_PRIVATE)
    }

    lateinit var editor: SharedPreferences.Editor

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would use the manifest theme instead.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.NNN)
        } else {
            setTheme(R.style.DDD)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The editor only exists once onCreate has run, so reading it earlier throws
        // UninitializedPropertyAccessException.
        editor = sharedPreference.edit()
        setupBottomNavigation()


    }

    fun setupBottomNavigation() {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration(
                setOf(
                        R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications
                )
        )
        navView.setupWithNavController(navController)

        val extras = intent.extras
        // With no extras isReload is null, and with a missing key it is false; either way the
        // graph's start destination stays selected. ResultsActivity's back button passes false.
        val isReload = extras?.getBoolean("isReload", false)
        if (isReload != null) {
            if (isReload) {
                navView.selectedItemId = R.id.navigation_notifications
            }
        }
    }

    private fun setAppLocale(localeCode: String) {
        val resources: Resources = resources
        val dm: DisplayMetrics = resources.displayMetrics
        val config: Configuration = resources.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(Locale(localeCode.toLowerCase(Locale.getDefault())))
        } else {
            config.locale = Locale(localeCode.toLowerCase(Locale.getDefault()))
        }
        resources.updateConfiguration(config, dm)
    }
}
