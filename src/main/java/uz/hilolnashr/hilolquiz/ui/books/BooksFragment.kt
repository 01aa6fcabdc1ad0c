/*
 * Shows the books screen: a collapsing toolbar, an optional "last book" card and a vertical list
 * of books. Two fragment-scoped ViewModels feed it through LiveData. Statistics are only cached in
 * statList, while each book emission rebuilds the card and the list adapter. The saved "bookId"
 * picks the card's book from the reversed list, and tapping the card opens QuizActivity with that
 * book. The adapter needs statList, so the statistics must arrive before the first book list.
 */
package uz.hilolnashr.hilolquiz.ui.books

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_books.view.*

import uz.hilolnashr.hilolquiz.R
import uz.hilolnashr.hilolquiz.activities.QuizActivity
import uz.hilolnashr.hilolquiz.adapters.BooksListAdapter
import uz.hilolnashr.hilolquiz.extensions.lazyNotThreadSafe
import uz.hilolnashr.hilolquiz.extensions.observe
import uz.hilolnashr.hilolquiz.room.models.Book
import uz.hilolnashr.hilolquiz.room.models.Statistics
import uz.hilolnashr.hilolquiz.viewmodels.BookViewModel
import uz.hilolnashr.hilolquiz.viewmodels.StatViewModel

class BooksFragment : Fragment() {
    var book: ArrayList<Book>? = null
    private lateinit var dashboardViewModel: DashboardViewModel
    var i = 0
    var mView: View? = null
    var statList: List<Statistics>? = null
    /**
     * Lazy because requireContext() works only once the fragment is attached; the "main" file
     * holds the saved "bookId".
     */
    val sharedPreference: SharedPreferences by lazy { requireContext().getSharedPreferences("main", Context.MODE_PRIVATE) }

    /**
     * ViewModelProvider(this) scopes both ViewModels to this fragment, so they outlive view
     * recreation and configuration changes.
     */
    private val statViewModel: StatViewModel by lazyNotThreadSafe { ViewModelProvider(this).get(StatViewModel::class.java) }
    private val viewModel: BookViewModel by lazyNotThreadSafe { ViewModelProvider(this).get(BookViewModel::class.java) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(R.layout.fragment_books, container, false)
        (activity as AppCompatActivity).setSupportActionBar(mView?.toolbar)
        val collapsingToolbar = mView?.collapsing
        collapsingToolbar?.title = getString(R.string.title_books)
        collapsingToolbar?.collapsedTitleTypeface =
            ResourcesCompat.getFont(requireContext(), R.font.mon_extra_bold)
        collapsingToolbar?.expandedTitleTypeface =
            ResourcesCompat.getFont(requireContext(), R.font.mon_extra_bold)

        statViewModel.getList().observe(viewLifecycleOwner)
        {
            statList = it
        }

        viewModel.getList().observe(viewLifecycleOwner)
        {
            // "bookId" is 1-based; 0 means there is no last book to show
            i = sharedPreference.getInt("bookId", 0) - 1
            if (i == -1) {
                mView?.cvLastbook?.visibility = View.GONE
                mView?.tvLastBook?.visibility = View.GONE
            } else {
                mView?.cvLastbook?.visibility = View.VISIBLE
                mView?.tvLastBook?.visibility = View.VISIBLE
                // The index counts from the end of the list: with 3 books and bookId 1, i is 0 and
                // asReversed()[0] is the third book. Its image name is then looked up as a
                // drawable resource.
                val id: Int = requireContext().resources.getIdentifier(
                    it.asReversed()[i].image, "drawable", requireContext().packageName
                )
                mView?.lastBookCover?.setImageResource(id)
            }
            // The listener reads the field i at tap time, together with the list captured from
            // this emission.
            mView?.cvLastbook?.setOnClickListener { _ ->
                val book = it.asReversed()[i]
                val intent = Intent(context, QuizActivity::class.java)
                intent.putExtra("book", book)
                context?.startActivity(intent)
            }
            // A new adapter is built on every book emission, and statList!! requires the
            // statistics observer to have run first.
            val adapter =
                BooksListAdapter(requireContext(), it, statList!!)
            val recyclerView = mView?.cvBooks
            val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            recyclerView?.adapter = adapter
            recyclerView?.layoutManager = layoutManager

        }

        return mView
    }

}
