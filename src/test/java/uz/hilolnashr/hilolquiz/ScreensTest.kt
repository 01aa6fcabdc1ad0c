/*
 * Covers the splash screen, MainActivity's three bottom-bar tabs and the profile's settings. Tests
 * launch MainActivity through Robolectric, switch tabs with tab, wait for RecyclerView rows with
 * row, and read the book handed on in a started intent with bookOf. Settings go into the "main"
 * preferences before a launch or are checked after a tap; language and theme changes restart
 * MainActivity with isReload, and the test relaunches it from that intent. Books are listed by id
 * descending, so in the four-book list position 0 is book 4 and position 3 is book 1.
 */
package uz.hilolnashr.hilolquiz

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uz.hilolnashr.hilolquiz.activities.MainActivity
import uz.hilolnashr.hilolquiz.activities.QuizActivity
import uz.hilolnashr.hilolquiz.activities.SplashScreen
import uz.hilolnashr.hilolquiz.adapters.BooksListAdapter
import uz.hilolnashr.hilolquiz.adapters.RecommendetBooksAdapter
import uz.hilolnashr.hilolquiz.room.AppDatabase
import uz.hilolnashr.hilolquiz.room.models.Book
import uz.hilolnashr.hilolquiz.ui.authenticate.LoginActivity
import uz.hilolnashr.hilolquiz.ui.books.BooksFragment
import uz.hilolnashr.hilolquiz.ui.home.HomeFragment
import uz.hilolnashr.hilolquiz.ui.profile.ProfileFragment
import uz.hilolnashr.hilolquiz.viewmodels.StatViewModel

/** Launch, the three tabs, language and dark mode. */
class ScreensTest : AppTestBase() {
    /**
     * The navigation host keeps the shown destination in its child fragment manager, so the first
     * fragment there is the current tab.
     */
    private fun MainActivity.tab(id: Int): Fragment {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        idle()
        return supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments[0]
    }

    /**
     * A row's view holder exists only after layout, which may take several looper passes.
     */
    private fun RecyclerView.row(position: Int): View {
        idle { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The quiz screen receives the book as a Serializable extra named "book".
     */
    private fun bookOf(intent: Intent?) = intent!!.getSerializableExtra("book") as Book

    private fun bookId(intent: Intent?) = bookOf(intent).id

    @Test fun launchAppliesStoredSettingsAndOpensMainAfter800ms() {
        // Both settings are stored as strings, which the splash reads when it starts.
        prefs.edit().putString("isDarkMode", "true").putString("lang", "uz_kirill").commit()
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // The night mode is applied at once, before MainActivity opens.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("uz", splash.resources.configuration.locales[0].language)
        // Nothing starts until 800 ms of main-looper time have passed; idleFor advances the
        // looper's clock by exactly that.
        assertNull(started(splash))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertEquals(MainActivity::class.java.name, started(splash)!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test fun bottomBarSwitchesTabsAndReloadOpensProfile() {
        val main = launch<MainActivity>()
        assertTrue(main.tab(R.id.navigation_dashboard) is BooksFragment)
        assertTrue(main.tab(R.id.navigation_notifications) is ProfileFragment)
        assertTrue(main.tab(R.id.navigation_home) is HomeFragment)
        // The isReload extra makes MainActivity open on the profile tab.
        val reloaded = launch<MainActivity>(Intent().putExtra("isReload", true))
        assertTrue(reloaded.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments[0] is ProfileFragment)
    }

    @Test fun homeShowsRecordAndNewBooksAndATapClearsTheBadge() {
        prefs.edit().putInt("record", 7).commit()
        val main = launch<MainActivity>()
        assertEquals("7", main.findViewById<TextView>(R.id.tvRecord).text.toString())
        // Five categories, and four recommended books from a query capped at five, newest first.
        assertEquals(5, main.findViewById<RecyclerView>(R.id.rvCategory).adapter!!.itemCount)
        val books = main.findViewById<RecyclerView>(R.id.rvRecommended)
        assertEquals(4, books.adapter!!.itemCount)
        val newest = books.row(0)
        // The newest book, row 0 with id 4, carries the isNew badge; row 2 does not.
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.isNew).visibility)
        assertEquals(View.GONE, books.row(2).findViewById<View>(R.id.isNew).visibility)
        // The tap opens book 4's quiz and clears its badge both on screen and in the database,
        // where isNew becomes 0.
        newest.findViewById<View>(R.id.cvLastbook).performClick()
        val quiz = started(main)!!
        assertEquals(QuizActivity::class.java.name, quiz.component!!.className)
        assertEquals(4L, bookId(quiz))
        assertEquals(View.GONE, newest.findViewById<View>(R.id.isNew).visibility)
        assertEquals(0, runBlocking { AppDatabase.getInstance().bookDao().getList() }.first { it.id == 4L }.isNew)
        // the recommended books' adapter reads the same row layout
        val recommended = RecommendetBooksAdapter(main, arrayListOf(bookOf(quiz)))
        recommended.createViewHolder(books, 0).also { recommended.bindViewHolder(it, 0) }.itemView.performClick()
        assertEquals(4L, bookId(started(main)))
    }

    @Test fun booksShowProgressAndTheLastBook() {
        val stats = StatViewModel(MyApplication.application)
        // Two rows for book 1, with first 1 and then 2 right out of 3.
        stats.insert(1, 3, 1)
        stats.insert(1, 3, 2)
        var main = launch<MainActivity>()
        var view = main.tab(R.id.navigation_dashboard).requireView()
        // Without a stored "bookId" the last-book card stays hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.cvLastbook).visibility)

        prefs.edit().putInt("bookId", 2).commit()
        main = launch()
        view = main.tab(R.id.navigation_dashboard).requireView()
        val rows = view.findViewById<RecyclerView>(R.id.cvBooks)
        // With four books in id-descending order, position 3 holds book 1.
        val first = rows.row(3)
        assertEquals("Payg'ambar siyrati", first.findViewById<TextView>(R.id.tvBookTitle).text.toString())
        val progress = first.findViewById<ProgressBar>(R.id.progressBarQuiz)
        // The bar's maximum is the question count 3 and its progress the 2 right answers.
        assertEquals(listOf(3, 2), listOf(progress.max, progress.progress))
        val card = view.findViewById<View>(R.id.cvLastbook)
        assertEquals(View.VISIBLE, card.visibility)
        // The card shows book 2's cover, cover2, and tapping it opens that book's quiz.
        assertEquals(R.drawable.cover2, shadowOf(view.findViewById<ImageView>(R.id.lastBookCover).drawable).createdFromResId)
        card.performClick()
        assertEquals(2L, bookId(started(main)))
        first.findViewById<View>(R.id.cvListItem).performClick()
        assertEquals(1L, bookId(started(main)))
        // a recycled row bound to a book without statistics shows an empty bar
        (rows.adapter as BooksListAdapter).bindViewHolder(rows.findContainingViewHolder(first) as BooksListAdapter.ViewHolder, 0)
        assertEquals(0, progress.progress)
    }

    @Test fun profileSignsInAndOutAndShares() {
        var profile = launch<MainActivity>().tab(R.id.navigation_notifications)
        // Signed out, the logout button opens LoginActivity instead of signing out.
        profile.requireView().findViewById<View>(R.id.btnLogout).performClick()
        assertEquals(LoginActivity::class.java.name, started(profile.requireActivity())!!.component!!.className)

        prefs.edit().putString("sessionID", "s1").putString("username", "ali").commit()
        profile = launch<MainActivity>().tab(R.id.navigation_notifications)
        val view = profile.requireView()
        assertEquals("ali", view.findViewById<TextView>(R.id.tvUserName).text.toString())
        view.findViewById<View>(R.id.btnLogout).performClick()
        // Signed in, logout removes both keys, swaps the label to the sign-in text and opens no
        // screen.
        assertTrue(!prefs.contains("sessionID") && !prefs.contains("username"))
        assertEquals("Tizimga kirish", view.findViewById<TextView>(R.id.tvLogin).text.toString())
        assertNull(started(profile.requireActivity()))

        // Share starts a chooser wrapping a text intent that carries the store link.
        view.findViewById<View>(R.id.share).performClick()
        val chooser = started(profile.requireActivity())!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("play.google.com"))

        view.findViewById<View>(R.id.helpL).performClick()
        assertEquals("https://t.me/example_channel", started(profile.requireActivity())!!.dataString)
        // without a store app the market link throws, and the web link opens instead
        val web = "https://play.google.com/store/apps/developer?id=Example+Publisher&hl=uz"
        // checkActivities(true) makes startActivity throw when no activity resolves an intent, so
        // only the web link, given a browser entry below, can open.
        shadowOf(MyApplication.application).checkActivities(true)
        shadowOf(MyApplication.application.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        view.findViewById<View>(R.id.ourApps).performClick()
        assertEquals(web, started(profile.requireActivity())!!.dataString)
    }

    @Test fun languageSheetSwitchesTheBookTitlesBetweenScripts() {
        // Each entry is destructured into four values; the list holds mixed types, so row is cast
        // back to Int when used.
        for ((row, lang, title, tab) in listOf(
            listOf(R.id.markAdReadLayout, "uz_kirill", "Оила ва тарбия", "Китоблар"),
            listOf(R.id.removeLayout, "uz_latin", "Oila va tarbiya", "Kitoblar"))) {
            val profile = launch<MainActivity>().tab(R.id.navigation_notifications)
            profile.requireView().findViewById<View>(R.id.changeLang).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(row as Int).performClick()
            assertEquals(lang, prefs.getString("lang", null))
            // Choosing either language also stores isNewFunc as false.
            assertEquals(false, prefs.getBoolean("isNewFunc", true))
            val restart = started(profile.requireActivity())!!
            assertTrue(restart.getBooleanExtra("isReload", false))
            // Relaunching from the restart intent shows the tab label and the first book's title
            // in the chosen script.
            val books = launch<MainActivity>(restart).tab(R.id.navigation_dashboard)
            assertEquals(tab, books.getString(R.string.title_books))
            val first = books.requireView().findViewById<RecyclerView>(R.id.cvBooks).row(0)
            assertEquals(title, first.findViewById<TextView>(R.id.tvBookTitle).text.toString())
        }
    }

    @Test fun darkModeSwitchRestartsMainInTheNightTheme() {
        val profile = launch<MainActivity>().tab(R.id.navigation_notifications)
        // Flipping the switch stores "true", sets night mode and restarts MainActivity with
        // isReload.
        profile.requireView().findViewById<Switch>(R.id.themeSwitch).isChecked = true
        assertEquals("true", prefs.getString("isDarkMode", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val restart = started(profile.requireActivity())!!
        assertTrue(restart.getBooleanExtra("isReload", false))
        val main = launch<MainActivity>(restart)
        // The window background resolves to the night colour only if the relaunch picked up the
        // night resources.
        val background = TypedValue().also { main.theme.resolveAttribute(android.R.attr.windowBackground, it, true) }
        assertEquals(0xFF282E33.toInt(), background.data)
    }
}
