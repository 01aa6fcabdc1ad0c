/*
 * Binds a list of Book rows to cards. Each card shows the title passed through Lat2Cyr, a cover
 * looked up by drawable name, and a progress bar filled from the matching Statistics entry.
 * Tapping a card starts QuizActivity with the book in the "book" extra. Both lists are read as
 * given and are not changed here.
 */
package uz.hilolnashr.hilolquiz.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import top.limuyang2.shadowlayoutlib.ShadowConstraintLayout
import uz.hilolnashr.hilolquiz.R
import uz.hilolnashr.hilolquiz.activities.QuizActivity
import uz.hilolnashr.hilolquiz.room.models.Book
import uz.hilolnashr.hilolquiz.room.models.Statistics
import uz.hilolnashr.hilolquiz.utils.Lat2Cyr

class BooksListAdapter(
    private val context: Context,
    private val array: List<Book>,
    private val statArray: List<Statistics>
) :
    RecyclerView.Adapter<BooksListAdapter.ViewHolder>() {

    /**
     * One converter instance is reused for every bind.
     */
    val l2c: Lat2Cyr =
        Lat2Cyr()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvBookTitle: TextView = itemView.findViewById(R.id.tvBookTitle)
        var tvAuthor: TextView = itemView.findViewById(R.id.tvAuthor)
        var ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        var cvListItem: ShadowConstraintLayout = itemView.findViewById(R.id.cvListItem)
        var progress: ProgressBar = itemView.findViewById(R.id.progressBarQuiz)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BooksListAdapter.ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item, viewGroup, false)
        return BooksListAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: BooksListAdapter.ViewHolder, position: Int) {


        holder.tvBookTitle.apply {
            this.text = l2c.run(array[position].title)
        }

        // getIdentifier returns 0 when no drawable has that name, and that value goes straight to
        // setImageResource.
        val drawableId = context.resources.getIdentifier(
            array[position].image, "drawable",
            context.packageName
        )
        holder.ivCover.setImageResource(drawableId)

        // Scans every entry on each bind. When several match, the last one wins. With no match,
        // the bar stays empty.
        holder.progress.progress = 0
        for (x in statArray) {
            // id is converted to Int to compare with book_id, and a null id never matches.
            // Example: quiestions_quantity 20 and right_answers 15 fill the bar to three quarters.
            if (x.book_id == array[position].id?.toInt()) {
                holder.progress.max = x.quiestions_quantity!!
                holder.progress.progress = x.right_answers!!
            }
        }

        holder.cvListItem.setOnClickListener {
            // position is captured at bind time, so the tap opens the book that was at that
            // position when the row was bound.
            val book = array[position]
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra("book", book)
            context.startActivity(intent)
        }

    }


}
