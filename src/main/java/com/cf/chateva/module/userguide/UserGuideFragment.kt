/*
 * Runs the user guide as a full-screen pager whose pages advance by tapping rather than swiping.
 * Tapping a page moves to the next page, and tapping the last page starts MainActivity and
 * finishes the host activity. The adapter is built in onCreate and the binding in onCreateView.
 * The change listener is attached in onResume and removed in onPause. After each tap, the current
 * page index goes to a ViewModel scoped to the activity.
 */
package com.cf.chateva.module.userguide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cf.chateva.databinding.FragmentUserguideBinding
import com.cf.chateva.module.anim.ViewPage2ScrollAnim
import com.cf.chateva.module.main.MainActivity

class UserGuideFragment : Fragment() {

    private lateinit var binding: FragmentUserguideBinding
    private lateinit var adapter: UserGuideFullScreenViewPagerAdapter
    /**
     * Lazy because requireActivity throws until the fragment is attached; scoping to the activity
     * shares one ViewModel with anything else in it.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())
            .get(UserGuideViewModel::class.java)
    }
    private lateinit var viewPagerChangeListener: UserGuideViewPagerChangeListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance, before onCreateView hands it to the pager; the cast
        // assumes the fragment is already attached.
        adapter = UserGuideFullScreenViewPagerAdapter(activity as Activity) { position ->
            onClick(position)
        }
    }

    // page click
    private fun onClick(position: Int) {
        reportClick(position)
        // Read before nextPage so the launch-and-finish decision below uses the page that was
        // tapped.
        val lastPage = binding.fullScreenViewPager.isLastPage
        if (lastPage) {
            context?.apply {
                startActivity(Intent(this, MainActivity::class.java))
            }
        } else {
            binding.fullScreenViewPager.nextPage()
        }

        // Sent after nextPage, so it carries the new index; on the last page the index is
        // unchanged.
        viewModel.onPageChange(binding.fullScreenViewPager.currentPage)

        // Runs after startActivity so the next screen is requested before this one closes.
        if (lastPage) activity?.finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUserguideBinding.inflate(inflater)
        binding.fullScreenViewPager.setScrollAnim(ViewPage2ScrollAnim())
        binding.fullScreenViewPager.setAdapter(adapter)
        binding.fullScreenViewPager.enableUserInput(false)
        // Needs the binding, so it is created here; onResume, which adds it, always runs after
        // this.
        viewPagerChangeListener = UserGuideViewPagerChangeListener(binding)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so repeated pause and resume cycles never stack duplicate
        // registrations.
        adapter.removeEventListener(viewPagerChangeListener)
    }

    override fun onResume() {
        super.onResume()
        adapter.addEventListener(viewPagerChangeListener)
    }

    // report click by position
    private fun reportClick(position: Int) {
    }
}
