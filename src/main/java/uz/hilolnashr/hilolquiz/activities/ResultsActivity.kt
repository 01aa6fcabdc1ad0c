/*
 * Shows the outcome of a finished quiz as a two-slice pie chart and stores it. onCreate picks
 * theme colours, then setValues reads the counts and book from the launching intent, derives the
 * percentage, saves a row through StatViewModel on first creation only, and fills the chart. The
 * back button restarts MainActivity in a fresh task with "isReload" false, while the reset button
 * just performs the system back action.
 */
package uz.hilolnashr.hilolquiz.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.MPPointF
import uz.hilolnashr.hilolquiz.MyApplication
import uz.hilolnashr.hilolquiz.MyFormatter
import uz.hilolnashr.hilolquiz.R
import uz.hilolnashr.hilolquiz.extensions.lazyNotThreadSafe
import uz.hilolnashr.hilolquiz.viewmodels.StatViewModel

class ResultsActivity : AppCompatActivity() {

    /**
     * Set in onCreate to match night or day mode and applied later in setValues to the chart's
     * hole, centre text and labels.
     */
    var textColor = 0
    var bgColor = 0
    var bookTitle = ""
    var bookId = 0
    private val statViewModel by lazyNotThreadSafe {
        ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(MyApplication.application)).get(
                StatViewModel::class.java)
    }

    var correctAns = 0
    var wrongAns = 0
    var resultPercent = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Colours are chosen here because setValues, called after setContentView, reads them for
        // the chart.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.NNN)
            bgColor = Color.parseColor("#282e33")
            textColor = Color.parseColor("#f9f9f9")
        } else {
            setTheme(R.style.DDD)
            bgColor = Color.parseColor("#F7F8FA")
            textColor = Color.parseColor("#2A2A2A")
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_results)
        // savedInstanceState is null only on a first creation, so after a rotation or process
        // restore the result is shown but not inserted again.
        setValues(savedInstanceState == null)
        findViewById<Button>(R.id.btnBack).setOnClickListener {
            val mainIntent = Intent(this@ResultsActivity, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK drops this screen and everything beneath it, so
            // MainActivity becomes the only activity in the new task.
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            mainIntent.putExtra("isReload", false)
            startActivity(mainIntent)
            finish()
        }

        findViewById<Button>(R.id.btnReset).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Needs extras carrying "book_title"; without the extras or the title, the non-null assertions
     * throw. The row is saved only when [save] is set, so a recreated screen doesn't save it again.
     */
    fun setValues(save: Boolean = true) {
        val bundle = intent.extras!!
        correctAns = bundle.getInt("correctAns", 0)
        wrongAns = bundle.getInt("wrongAns", 0)
        bookTitle = bundle.getString("book_title")!!
        bookId = bundle.getInt("book_id")
        // Integer division rounds down: 7 correct and 3 wrong give 700 / 10 = 70, and 2 of 3 gives
        // 200 / 3 = 66.
        resultPercent = (correctAns * 100 / (correctAns + wrongAns))
        if (save) statViewModel.insert(bookId, correctAns + wrongAns, correctAns)

        findViewById<TextView>(R.id.tvBookTitle).apply {
            text = "$bookTitle kitobi"
        }
        findViewById<PieChart>(R.id.pieChart).apply {
            // Percent mode is off, so the slices carry the raw correct and wrong counts; the
            // centre text shows the percentage instead.
            setUsePercentValues(false)

            description.isEnabled = false
            setExtraOffsets(5f, 10f, 5f, 20f)
            dragDecelerationFrictionCoef = 0.95f

            setDrawCenterText(true)

            holeRadius = 58f
            setHoleColor(bgColor)
            setCenterTextColor(textColor)
            setEntryLabelColor(textColor)
            setTransparentCircleColor(Color.WHITE)
            setTransparentCircleAlpha(110)

            transparentCircleRadius = 61f

            setDrawCenterText(true)
            rotationAngle = 0f

            setRotationEnabled(true)
            isHighlightPerTapEnabled = true

            animateY(1400, Easing.EaseInOutQuad)
            centerText = "$resultPercent%"
            setCenterTextSize(50f)
            setCenterTextTypeface(ResourcesCompat.getFont(this@ResultsActivity, R.font.mon_extra_bold))
            legend.isEnabled = false
            // This second call overrides the textColor label colour set above, so slice labels end
            // up white.
            setEntryLabelColor(Color.WHITE)
            setEntryLabelTextSize(12f)
        }
        // Entry order matters: the first colour below, green, goes to correct answers and the
        // second, red, to wrong ones.
        val entries = ArrayList<PieEntry>().apply {
            add(PieEntry(correctAns.toFloat(), getString(R.string.right_answer)))
            add(PieEntry(wrongAns.toFloat(), "Noto'g'ri"))
        }
        PieDataSet(entries, "").apply {
            setDrawIcons(false)
            val colors: ArrayList<Int> = ArrayList<Int>().apply {
                add(Color.parseColor("#4BD635"))
                add(Color.parseColor("#FF6464"))
            }
            this.colors = colors
            sliceSpace = 3f
            iconsOffset = MPPointF(0f, 40f)
            selectionShift = 5f

            PieData(this).apply {

                setValueFormatter(MyFormatter(findViewById(R.id.pieChart)))
                setValueTextSize(11f)
                setValueTextColor(Color.WHITE)
                // Assigning the data and invalidating makes the chart draw the new slices;
                // highlightValues(null) clears any selected slice.
                findViewById<PieChart>(R.id.pieChart).let {
                    it.data = this
                    it.highlightValues(null)
                    it.invalidate()
                }
            }
        }
    }

    fun getFormattedValue(value: Float): String =
            value.toInt().toString()
}
