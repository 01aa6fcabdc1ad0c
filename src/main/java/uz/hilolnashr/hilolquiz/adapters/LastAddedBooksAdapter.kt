/*
 * Shows book covers in cards, with a "new" label on books whose isNew equals 1. A tap opens
 * QuizActivity with the book in the "book" extra. For a new book, the tap also asks BookViewModel
 * to clear the flag and hides the label at once. The view model is built on first use from a fresh
 * ViewModelStore held by nothing else, using the application-wide factory.
 */
package uz.hilolnashr.hilolquiz.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import top.limuyang2.shadowlayoutlib.ShadowConstraintLayout
import uz.hilolnashr.hilolquiz.MyApplication
import uz.hilolnashr.hilolquiz.R
import uz.hilolnashr.hilolquiz.activities.QuizActivity
import uz.hilolnashr.hilolquiz.extensions.lazyNotThreadSafe
import uz.hilolnashr.hilolquiz.room.models.Book
import uz.hilolnashr.hilolquiz.viewmodels.BookViewModel

class LastAddedBooksAdapter(private val context: Context, private val array: List<Book>) :
    RecyclerView.Adapter<LastAddedBooksAdapter.ViewHolder>() {

    /**
     * Created only when a new book is first tapped. The store is local to this adapter, so this
     * instance is not shared with any screen's view model.
     */
    private val viewModel by lazyNotThreadSafe {
        ViewModelProvider(
            ViewModelStore(),
            ViewModelProvider.AndroidViewModelFactory.getInstance(MyApplication.application)
        ).get(BookViewModel::class.java)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        var cardView: ShadowConstraintLayout = itemView.findViewById(R.id.cvLastbook)
        var tvIsNew: TextView = itemView.findViewById(R.id.isNew)

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recommend_item, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The image field is used as a drawable name. A name with no matching drawable gives 0.
        val drawableId = context.resources.getIdentifier(
            array[position].image,
            "drawable",
            context.packageName,
        )
        holder.ivCover.setImageResource(drawableId)


        // Any value other than 1 hides the label, and GONE also removes its layout space.
        if (array[position].isNew == 1)
            holder.tvIsNew.visibility = View.VISIBLE
        else
            holder.tvIsNew.visibility = View.GONE


        holder.cardView.setOnClickListener {
            val book = array[position]
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra("book", book)
            context.startActivity(intent)
            // Hiding the label here gives immediate feedback. A later rebind shows it again for as
            // long as this Book's isNew is still 1.
            if (book.isNew == 1) {
                viewModel.disableNewView(book.id!!)
                holder.tvIsNew.visibility = View.GONE
            }

        }

    }


}
