/*
 * Runs QuizActivity in its two modes and checks ResultsActivity. The main quiz, opened with
 * "isMain", allows three lost chances and keeps a "record" preference; a book quiz, opened with a
 * Book extra, grades each answer and hands its tallies to ResultsActivity. Questions come from
 * AppDatabase, which resetState rebuilds before each test. Helpers read the activity's quizList,
 * quiz and rList, where rList maps each button slot to an index into the current question's
 * responseList, to find which button holds a right or a wrong option.
 */
package uz.hilolnashr.hilolquiz

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import uz.hilolnashr.hilolquiz.activities.MainActivity
import uz.hilolnashr.hilolquiz.activities.QuizActivity
import uz.hilolnashr.hilolquiz.activities.ResultsActivity
import uz.hilolnashr.hilolquiz.room.AppDatabase
import uz.hilolnashr.hilolquiz.room.StatDatabase
import uz.hilolnashr.hilolquiz.room.models.Book

/** The main quiz, a book's quiz and its results. */
class QuizTest : AppTestBase() {
    /**
     * Listed in slot order, so index i here pairs with rList[i].
     */
    private val options = listOf(R.id.btnOptionA, R.id.btnOptionB, R.id.btnOptionC, R.id.btnOptionD)

    /**
     * getList is called inside runBlocking, so the book is loaded before the quiz is launched.
     */
    private fun book(id: Long): Book = runBlocking { AppDatabase.getInstance().bookDao().getList() }.first { it.id == id }

    /** Picks the right (or a wrong) option, then Check, then Next when [next]. */
    private fun QuizActivity.answer(right: Boolean, next: Boolean = true) {
        // The first slot whose response has the wanted correctness wins; options stored as the
        // text "null" are skipped because their buttons are hidden.
        val slot = options.indices.first {
            val response = quiz!!.responseList[rList[it]]
            response.isTrue == right && response.option != "null"
        }
        findViewById<Button>(options[slot]).performClick()
        // The first Next tap checks the chosen option; the second one moves on to the next
        // question.
        findViewById<Button>(R.id.btnNext).performClick()
        if (next) findViewById<Button>(R.id.btnNext).performClick()
    }

    private fun popup(id: Int) = ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(id).text.toString()

    private fun popupTitle() = popup(R.id.tvTitle)

    /**
     * Questions load asynchronously, so the helper waits until quizList is filled.
     */
    private fun main() = launch<QuizActivity>(Intent().putExtra("isMain", true)).also { idle { it.quizList.isNotEmpty() } }

    @Test fun mainQuizRaisesRecordAndEndsAfterThreeLostChances() {
        val quiz = main()
        quiz.answer(true)
        // One right answer lifts the record from 0 to 1 at once, before the game ends.
        assertEquals(1, prefs.getInt("record", 0))
        quiz.answer(false)
        val chance = quiz.findViewById<TextView>(R.id.tvChance)
        // Each lost chance recolours the counter: one lost gives #F2B134, two give #FF6464, and
        // the third ends the game.
        assertEquals(Color.parseColor("#F2B134"), chance.currentTextColor)
        quiz.answer(false)
        assertEquals(Color.parseColor("#FF6464"), chance.currentTextColor)
        quiz.answer(false)
        assertEquals(quiz.getString(R.string.you_lost), popupTitle())
        // Losing leaves the record already reached as it is.
        assertEquals(1, prefs.getInt("record", 0))
    }

    @Test fun mainQuizLostWithoutARightAnswerSaysNoneWasAnswered() {
        val quiz = main()
        repeat(3) { quiz.answer(false) }
        assertEquals(quiz.getString(R.string.you_lost), popupTitle())
        assertEquals("Siz birorta ham savolga javob bera olmadingiz.", popup(R.id.tvContent))
    }

    @Test fun mainQuizEndsAtItsLastQuestionEitherWay() {
        var quiz = main()
        // Answering every question right wins, and the record becomes the question count.
        repeat(quiz.quizList.size) { quiz.answer(true) }
        assertEquals(quiz.getString(R.string.you_win), popupTitle())
        assertEquals(quiz.quizList.size, prefs.getInt("record", 0))

        // With the record at 50, a run lost on its last question is expected to leave it
        // unchanged.
        prefs.edit().putInt("record", 50).commit()
        quiz = main()
        repeat(quiz.quizList.size - 1) { quiz.answer(true) }
        // Only one chance is lost here, yet a wrong last answer still ends the quiz as a loss.
        quiz.answer(false)
        assertEquals(quiz.getString(R.string.you_lost), popupTitle())
        assertEquals(50, prefs.getInt("record", 0))
    }

    @Test fun bookQuizGradesEachAnswerAndOpensResults() {
        val quiz = launch<QuizActivity>(Intent().putExtra("book", book(1))).also { idle { it.quizList.isNotEmpty() } }
        // Book 1 has three questions, so the run below ends with 2 right and 1 wrong.
        assertEquals(3, quiz.quizList.size)
        quiz.answer(true, next = false)
        // Without the second Next tap the check view stays up, showing the verdict title and, for
        // a right answer, the check icon.
        assertEquals(quiz.getString(R.string.right), quiz.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, quiz.findViewById<View>(R.id.checkIcon).visibility)
        quiz.findViewById<Button>(R.id.btnNext).performClick()
        quiz.answer(false, next = false)
        assertEquals(quiz.getString(R.string.wrong), quiz.findViewById<TextView>(R.id.tvTitle).text.toString())
        // A wrong answer also shows the text of the right option.
        assertEquals("Omina", quiz.findViewById<TextView>(R.id.tvCorrectAnswer).text.toString())
        quiz.findViewById<Button>(R.id.btnNext).performClick()
        // the third question stores its fourth option as "null": that button is hidden
        assertEquals(1, options.count { quiz.findViewById<View>(it).visibility == View.GONE })
        quiz.answer(true)
        // Answering the third question starts ResultsActivity with the tallies, the book's title
        // and its id.
        val results = started(quiz)!!
        assertEquals(ResultsActivity::class.java.name, results.component!!.className)
        assertEquals(2, results.getIntExtra("correctAns", -1))
        assertEquals(1, results.getIntExtra("wrongAns", -1))
        assertEquals("Payg'ambar siyrati", results.getStringExtra("book_title"))
        assertEquals(1, results.getIntExtra("book_id", -1))
        // a retry from the results starts again at the first question
        assertEquals(quiz.quizList[0].question, quiz.findViewById<TextView>(R.id.tvQuestion).text.toString())
        // The counter reads position over total, here 1/3.
        assertEquals("1/3", quiz.findViewById<TextView>(R.id.num).text.toString())
    }

    @Test fun quittingABookQuizSavesItsStatisticsAndRemembersTheBook() {
        // The controller is kept so the activity can be taken through pause, stop and destroy at
        // the end.
        val controller = Robolectric.buildActivity(QuizActivity::class.java,
            Intent(MyApplication.context, QuizActivity::class.java).putExtra("book", book(2))).setup()
        val quiz = controller.get().also { idle { it.quizList.isNotEmpty() } }
        quiz.answer(true)
        quiz.findViewById<View>(R.id.ivClose).performClick()
        // Confirming the quit dialog saves a row for what was answered so far: book 2, 3
        // questions, 1 right.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(quiz.isFinishing)
        val row = runBlocking { StatDatabase.getInstance().statDao().getList() }.single()
        assertEquals(listOf(2, 3, 1), listOf(row.book_id, row.quiestions_quantity, row.right_answers))
        // The "bookId" preference is checked only after destroy, where the test expects it to be
        // written.
        controller.pause().stop().destroy()
        assertEquals(2, prefs.getInt("bookId", 0))
    }

    @Test fun resultsShowThePercentSaveTheRowAndLeave() {
        // recreated as on a rotation, the screen saves its row only once
        val results = Robolectric.buildActivity(ResultsActivity::class.java, Intent(MyApplication.context, ResultsActivity::class.java)
            .putExtra("correctAns", 2).putExtra("wrongAns", 1).putExtra("book_title", "Fiqh asoslari").putExtra("book_id", 2))
            .setup().recreate().get().also { idle() }
        val pie = results.findViewById<PieChart>(R.id.pieChart)
        // 2 right out of 3 is 66.6 percent, shown as "66%" with the fraction dropped.
        assertEquals("66%", pie.centerText.toString())
        // The chart's formatter is expected to cut 2.9 to "2", the same toInt cut as MyFormatter.
        assertEquals("2", pie.data.valueFormatter.getFormattedValue(2.9f))
        assertEquals("Fiqh asoslari kitobi", results.findViewById<TextView>(R.id.tvBookTitle).text.toString())
        // single() fails if the recreated screen saved a second row.
        val row = runBlocking { StatDatabase.getInstance().statDao().getList() }.single()
        assertEquals(listOf(2, 3, 2), listOf(row.book_id, row.quiestions_quantity, row.right_answers))
        // Reset only finishes the screen, returning to the quiz beneath without starting anything.
        results.findViewById<Button>(R.id.btnReset).performClick()
        assertTrue(results.isFinishing)
        assertNull(started(results))
        results.findViewById<Button>(R.id.btnBack).performClick()
        val main = started(results)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // False keeps MainActivity from opening on the profile tab, which an isReload of true
        // selects.
        assertEquals(false, main.getBooleanExtra("isReload", true))
    }
}
