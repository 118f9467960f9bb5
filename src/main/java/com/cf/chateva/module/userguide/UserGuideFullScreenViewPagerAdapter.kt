/*
 * Holds three video guide pages, each made of an asset path and a string resource, for the
 * full-screen pager base class. For each position it creates a one-item UserGuideRecyclerAdapter.
 * It passes the fragment's click callback through and registers that inner adapter as an event
 * listener.
 */
package com.cf.chateva.module.userguide

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.cf.chateva.R
import com.cf.chateva.module.fullscreenviewpager.FullScreenViewPagerAdapter

/**
 * User guide list adapter
 */
class UserGuideFullScreenViewPagerAdapter(
    private val activity: Activity,
    private val onClick :(position: Int) ->Unit
    ) : FullScreenViewPagerAdapter(activity) {

    /**
     * List order is page order, so getCount is 3 and position 2 is the last page.
     */
    private val dataList = ArrayList<UserGuideData>()

    init {

        dataList.add(
            UserGuideData(
                UserGuideResType.VIDEO,
                0,
                null,
                "guide/start_guide_first.mp4",
                null,
                false,
                activity.getString(R.string.user_guide_txt1)
            )
        )
        dataList.add(
            UserGuideData(
                UserGuideResType.VIDEO,
                0,
                null,
                "guide/start_guide_second.mp4",
                null,
                false,
                activity.getString(R.string.user_guide_txt2)
            )
        )
        dataList.add(
            UserGuideData(
                UserGuideResType.VIDEO,
                0,
                null,
                "guide/start_guide_third.mp4",
                null,
                false,
                activity.getString(R.string.user_guide_txt3)
            )
        )

    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * Each call makes and registers a fresh adapter, so two calls for one position leave two
     * listeners; a position outside 0..2 throws.
     */
    override fun getCardRecyclerViewAdapter(position: Int): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        val userGuideData = dataList[position]

        val adapter = UserGuideRecyclerAdapter(activity, position, userGuideData, onClick)
        addEventListener(adapter)

        return adapter
    }

    /**
     * Both overrides only delegate to the base class.
     */
    override fun onDeselected(position: Int) {
        super.onDeselected(position)
    }

    override fun onSelected(position: Int) {
        super.onSelected(position)
    }

}
