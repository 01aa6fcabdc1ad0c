/*
 * Runs a multiple-choice quiz in one of two modes chosen by the "isMain" intent extra: a main run
 * over QuizViewModel.getList(), scored as a record with three chances, or a per-book run over
 * getListByBook() that ends by opening ResultsActivity. setValues observes the chosen list and
 * shows the question at qId. Each option button maps through the shuffled index list rList into
 * the quiz's responseList, and vbtnPress stores whether the picked response is true. btnNext
 * switches, via checkButton, between a check step that reveals the verdict and a next step that
 * advances through reset(). The best record is kept in the "main" shared preferences, and quitting
 * stores a stat row through StatViewModel.
 */
package uz.hilolnashr.hilolquiz.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import java.util.Collections
import kotlinx.android.synthetic.main.activity_quiz.*
import kotlinx.android.synthetic.main.fragment_pop.view.*
import uz.hilolnashr.hilolquiz.MyApplication
import uz.hilolnashr.hilolquiz.R
import uz.hilolnashr.hilolquiz.extensions.lazyNotThreadSafe
import uz.hilolnashr.hilolquiz.extensions.observe
import uz.hilolnashr.hilolquiz.room.models.Book
import uz.hilolnashr.hilolquiz.room.models.Quiz
import uz.hilolnashr.hilolquiz.utils.Lat2Cyr
import uz.hilolnashr.hilolquiz.viewmodels.QuizViewModel
import uz.hilolnashr.hilolquiz.viewmodels.StatViewModel

class QuizActivity : AppCompatActivity() {

    val sharedPreference by lazy { getSharedPreferences("main", MODE_PRIVATE) }
    private lateinit var book: Book
    val l2c = Lat2Cyr()
    var quizList: List<Quiz> = emptyList()
    var bookId = 0
    var correctAns = 0
    var wrongAns = 0
    /**
     * Index into quizList of the question on screen; reset() pre-increments it, so it must be
     * below quizList.lastIndex whenever reset() runs.
     */
    var qId = 0
    /**
     * One-based number shown as "qNum/total" in book mode; it stays one ahead of qId.
     */
    var qNum = 1
    /**
     * False while btnNext acts as the check step, true once the verdict is shown and the next tap
     * advances.
     */
    var checkButton = false
    var isMain = false
    var quiz: Quiz? = null
    var totalQuestionNumber = 0
    var rightAnswer = ""
    /**
     * Text of the true response for the current question, shown in tvCorrectAnswer after a wrong
     * check.
     */
    private var answer: String? = null
    /**
     * Wrong answers left in main mode; the run ends when this reaches 0.
     */
    var chance = 3
    /**
     * Count of correct answers in main mode, compared with the stored "record" after each next
     * step.
     */
    var record = 0
    private var isTrue = false
    var bookTitle = ""
    var textColor = 0
    /**
     * Shuffled response indices for the current question: button slot i shows
     * responseList[rList[i]].
     */
    var rList: List<Int> = emptyList()
    private val viewModel by lazyNotThreadSafe {
        ViewModelProvider(this).get(
            QuizViewModel::class.java
        )
    }
    /**
     * Built on a fresh ViewModelStore with the application's AndroidViewModelFactory, so this
     * instance is not held in the activity's own store.
     */
    private val statViewModel by lazyNotThreadSafe {
        ViewModelProvider(
            ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(MyApplication.application)
        )[StatViewModel::class.java]
    }

    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the views inflate with it;
        // textColor is the option color that vbtnPress and reset restore.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.NNN)
            textColor = Color.parseColor("#f9f9f9")
        } else {
            setTheme(R.style.DDD)
            textColor = Color.parseColor("#2A2A2A")
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)

        // Needs the views from setContentView and the intent extras before any button can work.
        setValues()

        ivClose.setOnClickListener {
            alertDialog()
        }
        // The second argument is the button's slot, used as the index into rList.
        btnOptionA.setOnClickListener {
            vbtnPress(btnOptionA, 0)
        }
        btnOptionB.setOnClickListener {
            vbtnPress(btnOptionB, 1)
        }
        btnOptionC.setOnClickListener {
            vbtnPress(btnOptionC, 2)
        }
        btnOptionD.setOnClickListener {
            vbtnPress(btnOptionD, 3)
        }

        btnNext.setOnClickListener {
            // Check step: the verdict comes from isTrue as set by the last vbtnPress, and
            // correctAns or wrongAns goes up once per question here.
            if (!checkButton) { //Button check
                if (isTrue) {
                    correctAns++
                    checkLayout.visibility = View.VISIBLE
                    tvTitle.text = getString(R.string.right)
                    tvTitle.setTextColor(Color.parseColor("#4BD635"))
                    tv.visibility = View.INVISIBLE
                    checkIcon.visibility = View.VISIBLE
                    tvCorrectAnswer.visibility = View.INVISIBLE
                    btnOptionA.visibility = View.INVISIBLE
                    btnOptionB.visibility = View.INVISIBLE
                    btnOptionC.visibility = View.INVISIBLE
                    btnOptionD.visibility = View.GONE
                    btnNext.isEnabled = true
                    btnNext.isClickable = true
                    btnNext.background = ContextCompat.getDrawable(this, R.drawable.right_ans)
                    btnNext.text = getString(R.string.next)
                    btnNext.setTextColor(Color.parseColor("#ffffff"))
                    checkButton = true
                } else {
                    wrongAns++
                    checkLayout.visibility = View.VISIBLE
                    tvTitle.text = getString(R.string.wrong)
                    tvTitle.setTextColor(Color.parseColor("#FF6464"))
                    tv.visibility = View.VISIBLE
                    tvCorrectAnswer.visibility = View.VISIBLE
                    tvCorrectAnswer.text = answer
                    checkIcon.visibility = View.INVISIBLE
                    btnOptionA.visibility = View.INVISIBLE
                    btnOptionB.visibility = View.INVISIBLE
                    btnOptionC.visibility = View.INVISIBLE
                    btnOptionD.visibility = View.GONE
                    btnNext.isEnabled = true
                    btnNext.isClickable = true
                    btnNext.background = ContextCompat.getDrawable(this, R.drawable.wrong_ans)
                    btnNext.text = getString(R.string.next)
                    btnNext.setTextColor(Color.parseColor("#ffffff"))
                    checkButton = true
                }
            } else { //Button next
                // Next step in main mode: a right answer adds to record, a wrong one costs a
                // chance.
                if (isMain) {
                    if (isTrue) {
                        record++
                        if (qId == quizList.lastIndex)
                            openPopUp(true)
                        else
                            reset()
                    } else {
                        // Example: chance 3 becomes 2 (amber), then 1 (red), then 0, which ends
                        // the run with a loss pop-up; a wrong answer on the last question also
                        // ends it even with chances left.
                        chance--
                        tvChance.text = getString(R.string.imkon) + chance.toString()
                        if (chance == 2)
                            tvChance.setTextColor(Color.parseColor("#F2B134"))
                        if (chance == 1)
                            tvChance.setTextColor(Color.parseColor("#FF6464"))
                        if (chance == 0) {
                            tvChance.setTextColor(Color.parseColor("#FF6464"))
                            openPopUp(false)
                        } else
                            if (qId == quizList.lastIndex) openPopUp(false) else reset()
                    }
                    // The stored record is only overwritten when the new one is larger; this runs
                    // even when a pop-up was just opened, so the final answer is counted.
                    val edit = sharedPreference.edit()
                    if (sharedPreference.getInt("record", 0) < record) {
                        edit.putInt("record", record)
                    }
                    edit.apply()
                } else {
                    // Book mode on the last question: the counts go to ResultsActivity, and the
                    // quiz state is rewound to the first question before ResultsActivity starts.
                    if (qId == quizList.lastIndex) {       //View result
                        val intent = Intent(this@QuizActivity, ResultsActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        intent.putExtra("correctAns", correctAns)
                        intent.putExtra("wrongAns", wrongAns)
                        intent.putExtra("book_title", bookTitle)
                        intent.putExtra("book_id", bookId)
                        correctAns = 0
                        wrongAns = 0
                        qId = -1
                        // reset() increments qId and qNum, so they are set one below the first
                        // question, and qNum is set back to 1 afterwards.
                        qNum = 0
                        reset()
                        qNum = 1
                        progressBarQuiz.progress = 0
                        startActivity(intent)
                    } else {
                        reset()
                    }
                }
            }
        }
    }

    /**
     * Looks up the response for slot i through rList and keeps its isTrue for the check step, then
     * enables btnNext and colors the chosen button green while the others go back to textColor;
     * pressing another option before checking just replaces the choice.
     */
    fun vbtnPress(button: Button, i: Int) {
        val btnarray: Array<Button> = arrayOf(
            btnOptionA,
            btnOptionB,
            btnOptionC,
            btnOptionD
        )
        // Needs rList and quiz set by setValues or reset, and at least four responses, since slots
        // 0 to 3 all index rList.
        isTrue = quiz!!.responseList[rList[i]].isTrue
        btnNext.isEnabled = true
        btnNext.isClickable = true
        btnNext.background = ContextCompat.getDrawable(this, R.drawable.round)
        btnNext.setTextColor(Color.parseColor("#ffffff"))
        for (b in btnarray.indices) {
            if (btnarray[b] == button) {
                btnarray[b].setTextColor(Color.parseColor("#00AA09"))
            } else {
                btnarray[b].setTextColor(textColor)
            }
        }
    }


    /**
     * Yes stores (bookId, totalQuestionNumber, correctAns) through statViewModel and then
     * finishes; in main mode bookId is still 0 because only book mode sets it. Cancel just closes
     * the dialog.
     */
    fun alertDialog() {
        val builder1 = AlertDialog.Builder(this)
        builder1.setTitle(getString(R.string.quit))
        builder1.setMessage(getString(R.string.do_u_want_stop))
        builder1.setPositiveButton(
            getString(R.string.yes)
        ) { dialog, id ->
            statViewModel.insert(bookId, totalQuestionNumber, correctAns)
            finish()
        }
        builder1.setNeutralButton(
            getString(R.string.cancel)
        ) { dialog, id -> }

        val alert11 = builder1.create()
        alert11.setCanceledOnTouchOutside(false)
        alert11.setCancelable(true)
        alert11.show()

    }

    /**
     * Back goes through the same quit confirmation instead of closing at once.
     */
    override fun onBackPressed() {
        alertDialog()
    }

    fun res() {
        // Runs reset() after 2000 ms on a Handler tied to the calling thread's looper.
        Handler().postDelayed({ reset() }, 2000)
    }

    fun setValues() {
        // The extras must be non-null, or the !! throws.
        isMain = intent.extras!!.getBoolean("isMain", false)
        val s1 = "Eri vafot etgan ayolning iddada o'tirish muddati qancha ?"
        println(l2c.run(s1))
        if (isMain) {
            tvChance.visibility = View.VISIBLE
            tvChance.text = getString(R.string.imkon) + chance.toString()
            // Each emission of the observed list replaces quizList and redraws quizList[qId], so
            // an empty list throws here.
            viewModel.getList().observe(this) {
                quizList = it
                progressBarQuiz.visibility = View.INVISIBLE
                // The question count is the list size, e.g. 10 questions give lastIndex 9 and a
                // total of 10.
                totalQuestionNumber = quizList.lastIndex + 1
                num.text = record.toString()
                quiz = quizList[qId]
                rList = getRandomSubset(quiz!!.responseList.size)
                tvQuestion.text = l2c.run(quiz!!.question)
                val btnarray: Array<Button> = arrayOf(
                    btnOptionA,
                    btnOptionB,
                    btnOptionC,
                    btnOptionD
                )
                for (i in btnarray.indices) {
                    // An option stored as the text "null" hides its button, so a question can show
                    // fewer than four choices.
                    if (quiz!!.responseList[rList[i]].option == "null") {
                        btnarray[i].visibility = View.GONE
                    } else {
                        btnarray[i].text = l2c.run(quiz!!.responseList[rList[i]].option)
                    }
                    if (quiz!!.responseList[rList[i]].isTrue) {
                        answer = l2c.run(quiz!!.responseList[rList[i]].option)
                    }
                }
            }
        } else {
            // Book mode expects a Serializable Book under "book" whose id is non-null.
            book = intent.extras!!.getSerializable("book") as Book
            viewModel.getListByBook(book.id!!).observe(this) {
                quizList = it
                // The progress bar counts questions, one step per reset() plus one in openPopUp.
                progressBarQuiz.max = quizList.lastIndex + 1
                totalQuestionNumber = quizList.lastIndex + 1
                num.text = qNum.toString() + "/" + totalQuestionNumber
                bookTitle = l2c.run(book.title)
                bookId = book.id!!.toInt()
                quiz = quizList[qId]
                rList = getRandomSubset(quiz!!.responseList.size)
                tvQuestion.text = l2c.run(quiz!!.question)
                val btnarray: Array<Button> = arrayOf(
                    btnOptionA,
                    btnOptionB,
                    btnOptionC,
                    btnOptionD
                )
                for (i in btnarray.indices) {
                    if (quiz!!.responseList[rList[i]].option == "null") {
                        btnarray[i].visibility = View.GONE
                    } else {
                        btnarray[i].text = l2c.run(quiz!!.responseList[rList[i]].option)
                    }
                    if (quiz!!.responseList[rList[i]].isTrue) {
                        answer = l2c.run(quiz!!.responseList[rList[i]].option)
                    }
                }
            }
        }
    }

    /**
     * Only book mode initializes the lateinit book, so the isMain check keeps this from throwing;
     * the last book id is saved under "bookId".
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isMain) {
            val edit = sharedPreference.edit()
            edit.putInt("bookId", book.id!!.toInt())
            edit.apply()
        }
    }

    /**
     * The dialog cannot be cancelled, so only OK closes it, and OK also finishes the activity. The
     * title is replaced only for a loss; a record of 0 gets a fixed message, otherwise record sits
     * between two string resources.
     */
    fun openPopUp(isWin: Boolean) {
        // progress goes up once per reset(); this counts the question that ended the run.
        progressBarQuiz.progress += 1
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.fragment_pop, null)
        if (!isWin) {
            view.tvTitle.text = getString(R.string.you_lost)
        }
        view.tvTitle.setTextColor(Color.parseColor("#FF6464"))
        if (record == 0) {
            view.tvContent.text = "Siz birorta ham savolga javob bera olmadingiz."
        } else {
            view.tvContent.text = getString(R.string.you_total) + record + getString(R.string.you_found)
        }
        val dialog = builder
            .setView(view)
            .setPositiveButton("OK") { dialogInterface, _ ->
                dialogInterface.dismiss()
                finish()
            }
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Moves to question qId + 1 and restores the check state; the caller must make sure a next
     * question exists, or quizList[++qId] throws.
     */
    fun reset() {
        checkButton = false
        btnNext.setTextColor(Color.parseColor("#ffffff"))
        btnNext.background = ContextCompat.getDrawable(this, R.drawable.disable_button)
        btnNext.text = getString(R.string.Check)
        btnNext.isEnabled = false
        btnNext.isClickable = false
        checkLayout.visibility = View.INVISIBLE
        tvTitle.text = getString(R.string.wrong)
        tvTitle.setTextColor(Color.parseColor("#FF6464"))
        tv.visibility = View.VISIBLE
        tvCorrectAnswer.visibility = View.VISIBLE
        progressBarQuiz.progress += 1
        qNum++
        if (isMain)
            num.text = record.toString()
        else
            num.text = qNum.toString() + "/" + totalQuestionNumber
        quiz = quizList[++qId]
        tvQuestion.text = l2c.run(quiz!!.question)
        rList = getRandomSubset(quiz!!.responseList.size)
        tvQuestion.text = l2c.run(quiz!!.question)

        val btnarray: Array<Button> = arrayOf(
            btnOptionA,
            btnOptionB,
            btnOptionC,
            btnOptionD
        )
        for (i in btnarray.indices) {
            // Buttons are made visible again because the check step hid them and the last question
            // may have hidden some as "null" options.
            btnarray[i].visibility = View.VISIBLE
            btnarray[i].setTextColor(textColor)
            if (quiz!!.responseList[rList[i]].option == "null") {
                btnarray[i].visibility = View.GONE
            } else {
                btnarray[i].text = l2c.run(quiz!!.responseList[rList[i]].option)
            }
            if (quiz!!.responseList[rList[i]].isTrue) {
                answer = l2c.run(quiz!!.responseList[rList[i]].option)
            }
        }
    }

    /**
     * Returns every index from 0 until count in random order; subList(0, count) keeps all of them,
     * so count 4 might give [2, 0, 3, 1], and count 0 gives an empty list.
     */
    fun getRandomSubset(count: Int): List<Int> {
        val original: MutableList<Int> = ArrayList()
        for (i in 0 until count) {
            original.add(i)
        }
        Collections.shuffle(original)

        return original.subList(0, count)
    }
}
