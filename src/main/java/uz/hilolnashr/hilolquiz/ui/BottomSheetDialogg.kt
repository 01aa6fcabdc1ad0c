/*
 * Bottom sheet fragment that inflates R.layout.bottom_sheet and keeps the inflated view in mView,
 * where outside code can reach it.
 */
package uz.hilolnashr.hilolquiz.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import uz.hilolnashr.hilolquiz.R

class BottomSheetDialogg : BottomSheetDialogFragment() {
    private var mListener: BottomSheetListener? = null

    var mView : View? = null

    /**
     * Passing false for attachToRoot lets the fragment framework attach the view itself, and mView
     * stays null until this runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView =  inflater.inflate(R.layout.bottom_sheet, container, false)

        return mView
    }

    interface BottomSheetListener {
        fun onButtonClicked(text: String?)
    }
}
