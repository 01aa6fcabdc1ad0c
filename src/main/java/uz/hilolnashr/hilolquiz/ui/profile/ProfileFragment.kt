/*
 * Builds the profile and settings screen from the "main" preferences, read once when the view is
 * created, to pick the locale, show sign-in state and username, and reflect the night-mode
 * setting. Click handlers sign out by removing the stored session keys, open the login screen,
 * share a download link, open an external help link and open the store developer page. The
 * language sheet and the theme switch write to preferences through the shared editor, then start a
 * new MainActivity and finish the current activity so the new locale or theme is applied to
 * freshly inflated views. setAppLocale changes the resources configuration in place, so it must
 * run before any strings are looked up.
 */
package uz.hilolnashr.hilolquiz.ui.profile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.Locale

import uz.hilolnashr.hilolquiz.MyApplication
import uz.hilolnashr.hilolquiz.R
import uz.hilolnashr.hilolquiz.activities.MainActivity
import uz.hilolnashr.hilolquiz.ui.authenticate.LoginActivity

class ProfileFragment : Fragment() {

    /**
     * Resolved on first access from the application context rather than the fragment's, so it can
     * be read before the fragment is attached.
     */
    val sharedPreference: SharedPreferences by lazy { MyApplication.context.getSharedPreferences("main", Context.MODE_PRIVATE) }

    /**
     * Created in onCreateView and shared by the language and theme handlers; edits made on it stay
     * pending until one of them calls apply.
     */
    lateinit var editor: SharedPreferences.Editor
    private lateinit var notificationsViewModel: NotificationsViewModel
    /**
     * Set from whether a sessionID is stored, and flipped to false on sign-out, so the same button
     * either opens login or signs out.
     */
    var isSignedIn = false
    var lang = "uz_latin"

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        notificationsViewModel =
            ViewModelProviders.of(this).get(NotificationsViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_profile, container, false)
        editor = sharedPreference.edit()

        (activity as AppCompatActivity).setSupportActionBar(root.findViewById<Toolbar>(R.id.toolbar))
        // A missing key falls back to "uz_latin"; any value other than the two known codes leaves
        // both the locale and the language label unchanged.
        lang = sharedPreference.getString("lang", "uz_latin")!!
        // Uzbek Latin uses the "asa" locale, Uzbek Cyrillic the "uz" locale
        if (lang == "uz_latin") {
            setAppLocale("asa")
            root.findViewById<TextView>(R.id.lang_value).text = "O'zbek (Lotin)"
        } else if (lang == "uz_kirill") {
            setAppLocale("uz")
            root.findViewById<TextView>(R.id.lang_value).text = "Ўзбек (Кирилл)"
        }
        val collapsing = root.findViewById<CollapsingToolbarLayout>(R.id.collapsing)
        // Read after setAppLocale so the collapsing title resolves in the chosen locale.
        collapsing.title = getString(R.string.title_menu)
        collapsing.collapsedTitleTypeface = ResourcesCompat.getFont(requireContext(), R.font.mon_extra_bold)
        collapsing.expandedTitleTypeface = ResourcesCompat.getFont(requireContext(), R.font.mon_extra_bold)
        val sessionID = sharedPreference.getString("sessionID", "")
        val username = sharedPreference.getString("username", "")
        // A missing sessionID also yields "" through the default, so it counts as signed out.
        if (sessionID == "") {
            root.findViewById<TextView>(R.id.tvLogin).text = "Tizimga kirish"
            isSignedIn = false
        } else {
            root.findViewById<TextView>(R.id.tvLogin).text = "Tizimdan chiqish"
            isSignedIn = true
        }
        if (username == "") root.findViewById<TextView>(R.id.tvUserName).text =
                "" else root.findViewById<TextView>(R.id.tvUserName).text = username

        root.findViewById<ConstraintLayout>(R.id.btnLogout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!isSignedIn) {
                    val intent = Intent(context, LoginActivity::class.java)
                    startActivity(intent)
                } else {
                    // Uses its own editor and commit, so the removals are written synchronously
                    // and do not depend on the shared editor.
                    val editor = sharedPreference.edit()
                    root.findViewById<TextView>(R.id.tvLogin).text = "Tizimga kirish"
                    root.findViewById<TextView>(R.id.tvUserName).text =
                        ""
                    isSignedIn = false
                    editor.remove("sessionID")
                    editor.remove("username")
                    editor.commit()
                }
            }

        })

        root.findViewById<LinearLayout>(R.id.share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hilol Test")
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Ilovani yuklab oling:  https://play.google.com/store/apps/details?id=uz.hilolnashr.hilolquiz&hl=bg")
                startActivity(Intent.createChooser(shareIntent, "Share via"))
            }
        })

        root.findViewById<LinearLayout>(R.id.helpL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val telegram = "https://t.me/example_channel"
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(telegram)))
                } catch (e: ActivityNotFoundException) {
                    // If no app handles the link directly, the same view intent is retried through
                    // a system chooser with no title.
                    startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(telegram)), null))
                }
            }
        })
        root.findViewById<LinearLayout>(R.id.ourApps).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    // Tries the store app's market scheme first and falls back to the web page
                    // only when no activity handles it.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Publisher&hl=uz"))
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher&hl=uz")))
                }
            }
        })

        // The default of true keeps the badge visible until "isNewFunc" has been saved as false.
        if (sharedPreference.getBoolean("isNewFunc", true)) {
            root.findViewById<TextView>(R.id.isNew).visibility = View.VISIBLE
        }

        root.findViewById<ConstraintLayout>(R.id.changeLang).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // This write stays pending in the shared editor and is only persisted by a later
                // apply on it, such as choosing a language.
                editor.putBoolean("isNewFunc", false)
                // Inflated with a null parent because the sheet has no container until
                // setContentView attaches it to the dialog.
                val sheetView = (this@ProfileFragment.requireContext() as FragmentActivity).layoutInflater.inflate(R.layout.bottom_sheet, null)
                val dialog = BottomSheetDialog(this@ProfileFragment.requireContext())
                // The removeLayout row selects the Latin script and the markAdReadLayout row
                // selects Cyrillic.
                sheetView.findViewById<ConstraintLayout>(R.id.removeLayout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                        setAppLocale("asa")
                        editor.putString("lang", "uz_latin").apply()
                        // Already inflated views keep their old strings, so a new MainActivity is
                        // started with isReload set to true and this activity is finished.
                        val intent = Intent(context, MainActivity::class.java)
                        intent.putExtra("isReload", true)
                        startActivity(intent)
                        (activity as AppCompatActivity).finish()
                    }

                })
                sheetView.findViewById<ConstraintLayout>(R.id.markAdReadLayout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                        setAppLocale("uz")
                        editor.putString("lang", "uz_kirill").apply()
                        val intent = Intent(context, MainActivity::class.java)
                        intent.putExtra("isReload", true)
                        startActivity(intent)
                        (activity as AppCompatActivity).finish()
                    }

                })

                dialog.setContentView(sheetView)
                dialog.show()
            }

        })

        // The checked state is set before the listener below is attached, so restoring it does not
        // trigger a restart.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            root.findViewById<Switch>(R.id.themeSwitch).isChecked = true
        }
        root.findViewById<Switch>(R.id.themeSwitch).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // Re-reads the stored language instead of the lang field, so a value saved
                // elsewhere is the one that is written back unchanged alongside isDarkMode.
                val lang = sharedPreference.getString("lang", "uz_latin")
                if (isChecked) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    editor.putString("lang", lang)
                    // isDarkMode is stored as the string "true" or "false", not as a boolean;
                    // apply also flushes any pending edits on the shared editor.
                    editor.putString("isDarkMode", "true").apply()
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("isReload", true)
                    startActivity(intent)
                    (activity as AppCompatActivity).finish()
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    editor.putString("lang", lang)
                    editor.putString("isDarkMode", "false").apply()
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("isReload", true)
                    startActivity(intent)
                    (activity as AppCompatActivity).finish()

                }
                // Runs after finish has been requested, reapplying the stored locale to this
                // fragment's resources.
                if (lang == "uz_latin") {
                    setAppLocale("asa")
                } else if (lang == "uz_kirill") {
                    setAppLocale("uz")
                }
            }

        })
        return root
    }



    /**
     * Lowercases the code, builds a Locale from it, sets it on the live configuration (setLocale
     * on API 17 and above, the locale field before that), and pushes it back with
     * updateConfiguration. Only strings looked up afterwards are affected, which is why callers
     * restart the activity.
     */
    fun setAppLocale(localeCode: String) {
        val resources = resources
        val dm = resources.displayMetrics
        val conf = resources.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(Locale(localeCode.lowercase(Locale.getDefault())))
        } else {
            conf.locale = Locale(localeCode.lowercase(Locale.getDefault()))
        }
        resources.updateConfiguration(conf, dm)
    }
}
