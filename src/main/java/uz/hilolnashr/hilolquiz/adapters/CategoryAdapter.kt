/*
 * Shows each string of the given array as the text of one category card. Nothing else is bound,
 * and no click handling is set.
 */
package uz.hilolnashr.hilolquiz.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import uz.hilolnashr.hilolquiz.R

class CategoryAdapter(private val context: Context, private val arrayList: Array<String>) :
    RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {



    /**
     * Views are looked up once per holder and reused across binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.categoryName)
        var cardView: CardView = itemView.findViewById(R.id.cvCategoryItem)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.category_item, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * The item count is the array length, so an empty array shows no rows.
     */
    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * The string is shown as it is, with no conversion or translation.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
          holder.tvTitle.text = arrayList[position]
    }

}
