/*
 * Shows a cover image for each book in the list, using the recommend_item layout without the "new"
 * label. A tap starts QuizActivity with the chosen Book in the "book" extra.
 */
package uz.hilolnashr.hilolquiz.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import top.limuyang2.shadowlayoutlib.ShadowConstraintLayout
import uz.hilolnashr.hilolquiz.R
import uz.hilolnashr.hilolquiz.activities.QuizActivity
import uz.hilolnashr.hilolquiz.room.models.Book

/**
 * The list is only read here, and getItemCount follows its current size.
 */
class RecommendetBooksAdapter(private val context: Context, private val array: ArrayList<Book>) :
    RecyclerView.Adapter<RecommendetBooksAdapter.ViewHolder>() {



    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        var cardView: ShadowConstraintLayout = itemView.findViewById(R.id.cvLastbook)

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecommendetBooksAdapter.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.recommend_item, viewGroup, false)
        return RecommendetBooksAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: RecommendetBooksAdapter.ViewHolder, position: Int) {

        // The image field is a drawable name. A name with no matching drawable gives 0.
        val drawableId = context.resources.getIdentifier(
            array[position].image, "drawable",
            context.packageName
        )
        holder.ivCover.setImageResource(drawableId)

        holder.cardView.setOnClickListener {
            // The book is read from the list when the tap happens, using the position captured at
            // bind time.
            val book = array[position]
            val intent = Intent(context, QuizActivity::class.java)
            intent.putExtra("book", book)
            context.startActivity(intent)
        }

    }


}
