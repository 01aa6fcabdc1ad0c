/*
 * Builds the home screen. It inflates the layout, makes its toolbar the activity's action bar,
 * styles the collapsing title and shows the integer stored under "record" in the "main"
 * preferences. When the book view model's last-added list emits, it fills a horizontal list of
 * those books and a horizontal list of fixed category titles. It also wires the button to open
 * QuizActivity for a result. mView holds the inflated root and is read by both lifecycle methods,
 * so onCreateView must run before onResume.
 */
package uz.hilolnashr.hilolquiz.ui.home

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
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_home.view.*

import uz.hilolnashr.hilolquiz.R
import uz.hilolnashr.hilolquiz.activities.QuizActivity
import uz.hilolnashr.hilolquiz.adapters.CategoryAdapter
import uz.hilolnashr.hilolquiz.adapters.LastAddedBooksAdapter
import uz.hilolnashr.hilolquiz.extensions.lazyNotThreadSafe
import uz.hilolnashr.hilolquiz.extensions.observe
import uz.hilolnashr.hilolquiz.room.models.Book
import uz.hilolnashr.hilolquiz.viewmodels.BookViewModel
import uz.hilolnashr.hilolquiz.viewmodels.StatViewModel

class HomeFragment : Fragment() {
    var i: Int = 0
    var record = 0

    /**
     * Lazy because requireContext throws until the fragment is attached; the first read happens in
     * onCreateView.
     */
    val sharedPreference: SharedPreferences by lazy {
        requireContext().getSharedPreferences("main", Context.MODE_PRIVATE)
    }

    var bookList: List<Book>? = null
    private val allBooks = MutableLiveData<ArrayList<Book>>()

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the same instance is returned
     * across configuration changes.
     */
    private val viewModel by lazyNotThreadSafe {
        ViewModelProvider(this@HomeFragment).get(BookViewModel::class.java)
    }
    private val statViewModel by lazyNotThreadSafe {
        ViewModelProvider(this@HomeFragment).get(StatViewModel::class.java)
    }

    val CATEGORY_TITLES = arrayOf("Siyrat", "Fiqh", "Qur'on", "Aqiyda", "Oila")

    var mView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_home, container, false)
        (activity as AppCompatActivity).setSupportActionBar(mView?.toolbar)

        val collapsing = mView?.collapsing
        collapsing?.title = getString(R.string.title_home)
        collapsing?.setCollapsedTitleTypeface(
            ResourcesCompat.getFont(
                requireContext(),
                R.font.mon_extra_bold
            )
        )
        collapsing?.setExpandedTitleTypeface(
            ResourcesCompat.getFont(
                requireContext(),
                R.font.mon_extra_bold
            )
        )

        // Falls back to 0 when no record has been saved yet.
        record = sharedPreference.getInt("record", 0)
        mView?.tvRecord?.text = record.toString()

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. Each emission
        // rebuilds both adapters, and bookList!! throws if the list emitted is null.
        viewModel.getListLastAdded().observe(viewLifecycleOwner) {
            bookList = it
            val recommendedAdapter = LastAddedBooksAdapter(requireContext(), bookList!!)
            val rvRecommended = mView?.rvRecommended
            val recommendedManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.HORIZONTAL, false
            )
            rvRecommended?.adapter = recommendedAdapter
            rvRecommended?.layoutManager = recommendedManager

            // category
            val categoryAdapter = CategoryAdapter(requireContext(), CATEGORY_TITLES)
            val rvCategory = mView?.rvCategory
            val categoryManager = LinearLayoutManager(
                requireContext(), LinearLayoutManager.HORIZONTAL, false
            )
            rvCategory?.adapter = categoryAdapter
            rvCategory?.layoutManager = categoryManager

            // The button is wired inside the observer, so it does nothing until the first list
            // arrives.
            mView?.button?.setOnClickListener {
                Intent(context, QuizActivity::class.java).also {
                    it.putExtra("isMain", true)
                    // Started with request code 1001 and the "isMain" extra set to true.
                    startActivityForResult(it, 1001)
                }
            }
        }

        return mView
    }

    /**
     * Rereads the preference so a record saved while this fragment was paused is shown on return.
     */
    override fun onResume() {
        record = sharedPreference.getInt("record", 0)
        mView?.tvRecord!!.text = record.toString()
        super.onResume()
    }
}
