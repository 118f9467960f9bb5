/*
 * Robolectric tests of the app's shared widgets: the fragment tab host, row clicks in a list, the
 * top bar, the chat's nested scroll, the image views and the user-centre rows. Views are mostly
 * built in code and sized by layOut, which measures and places them exactly as a screen would;
 * attribute-driven views get Robolectric attribute sets. Tests that wait on images or animations
 * use Sessions.waitWithClock, which advances the main looper's clock, while idle only runs work
 * already due.
 */
package com.cf.chateva.widget

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cf.chateva.R
import com.cf.chateva.imageloader.ImgLoader
import com.cf.chateva.imageloader.ScaleType
import com.cf.chateva.testing.Sessions
import com.cf.chateva.widget.listener.OnRvItemClickListener
import com.cf.chateva.widget.ratio.RatioImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An empty fragment class per tab, so the test can tell by type which fragment a tab holds.
 */
class TabAFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(inflater.context)
}

class TabBFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(inflater.context)
}

@RunWith(RobolectricTestRunner::class)
class CoreWidgetTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Tabs set up as MainActivity does: the selected tab's fragment is added once, the others hidden, the listener told. */
    @Test
    fun fragmentTabHostSwitchesFragments() {
        // Only created: the tabs are set up before the activity starts, and start, resume and
        // visible run once they exist.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val activity = controller.get()
        val root = LinearLayout(activity)
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        val host = FragmentTabHost(activity)
        root.addView(container)
        root.addView(host)
        activity.setContentView(root)
        host.setup(activity, activity.supportFragmentManager, container.id)
        for ((tag, clz) in listOf("A" to TabAFragment::class.java, "B" to TabBFragment::class.java)) {
            val spec = host.newTabSpec(tag)
            spec.setIndicator(TextView(activity))
            spec.setContent(FragmentTabHost.TabContentFactory(host.tabContext))
            // The tab host's own list of tag-to-class entries is filled by hand next to addTab;
            // getTabInfo later reads each tab's fragment from it.
            host.tabInfos.add(FragmentTabHost.TabInfo(spec.tag, clz))
            host.addTab(spec)
        }
        val changed = mutableListOf<String>()
        // The listener is set after tab A is already current, so only the later switches to B and
        // back to A are recorded.
        host.setOnTabChangedListener { changed.add(it) }
        controller.start().resume().visible()
        idle()
        // After resume the first tab's fragment has been added and shown without any switch.
        val a = host.getTabInfo("A")!!.fragment!!
        assertTrue(a is TabAFragment && a.isAdded && !a.isHidden)

        host.setCurrentTabByTag("B")
        idle()
        val b = host.getTabInfo("B")!!.fragment!!
        assertTrue(b is TabBFragment && b.isAdded && !b.isHidden)
        assertTrue(a.isHidden)
        // The fragment is registered in the manager under its tab tag.
        assertSame(b, activity.supportFragmentManager.findFragmentByTag("B"))

        host.setCurrentTabByTag("A")
        idle()
        assertSame(a, host.getTabInfo("A")!!.fragment)
        assertFalse(a.isHidden)
        assertTrue(b.isHidden)
        assertEquals(listOf("B", "A"), changed)
        // Returning to A reuses the same instance, so the manager holds exactly two fragments and
        // the listener heard each change once, in order.
        assertEquals(2, activity.supportFragmentManager.fragments.size)
    }

    /** A tap on the third row reports that row's view and position; a long press reports it as a long click. */
    @Test
    fun rvItemTapGivesPosition() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                    // Rows are 100 px tall, so with the list laid out from the top, y = 250 falls
                    // in row 2 (200 to 300) and y = 450 in row 4 (400 to 500).
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "row $position"
            }

            override fun getItemCount() = 10
        }
        activity.setContentView(rv, ViewGroup.LayoutParams(1000, 1000))
        // Measured and laid out by hand so the rows exist at known places before the touches.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 1000)
        val clicks = mutableListOf<Pair<String, Int>>()
        rv.addOnItemTouchListener(OnRvItemClickListener(rv, object : OnRvItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                clicks.add((view as TextView).text.toString() to position)
            }

            override fun onItemLongClick(view: View, position: Int) {
                clicks.add("long" to position)
            }
        }))
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 250f, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50f, 250f, 0))
        assertEquals(listOf("row 2" to 2), clicks)

        val t2 = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t2, t2, MotionEvent.ACTION_DOWN, 50f, 450f, 0))
        // No up event follows this down; a second on the main looper's clock passes the long-press
        // timeout, so the listener reports a long click on row 4.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals("long" to 4, clicks.last())
    }

    /** The top bar reads its title and back switch from XML attributes; its back button finishes the screen. */
    @Test
    fun navigationViewAttributesAndBack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // showBack false hides the back icon, and the title attribute lands in tv_right_title.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.title, "关于我们").addAttribute(R.attr.showBack, "false").build()
        val titled = NavigationView(activity, attrs)
        assertEquals("关于我们", titled.findViewById<TextView>(R.id.tv_right_title)!!.text.toString())
        assertEquals(View.GONE, titled.findViewById<View>(R.id.iv_back).visibility)

        // Built without attributes, the bar shows its back icon, and clicking it finishes the
        // hosting activity.
        val plain = NavigationView(activity)
        activity.setContentView(plain)
        val back = plain.findViewById<View>(R.id.iv_back)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Measures the view at exactly w by h and places it at the origin.
     */
    private fun layOut(view: View, w: Int, h: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, w, h)
    }

    /** The chat scroll view scrolls its header (the first view above the list) away before the list scrolls. */
    @Test
    fun nestedScrollMovesTheHeaderFirst() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val scroll = CfNestedScrollView(activity)
        val column = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val list = RecyclerView(activity).apply { id = R.id.rv_chat_history; layoutManager = LinearLayoutManager(activity) }
        // The header is 300 px tall and the list starts at zero height.
        column.addView(View(activity), LinearLayout.LayoutParams(400, 300))
        column.addView(list, LinearLayout.LayoutParams(400, 0))
        scroll.addView(column)
        // As the inflater does once the children are in.
        CfNestedScrollView::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(scroll)
        activity.setContentView(scroll)
        layOut(scroll, 400, 500)
        // The list takes the view's height from the pass before, as on a screen.
        list.requestLayout()
        layOut(scroll, 400, 500)
        val consumed = IntArray(2)
        // A pre-scroll of 80 px from the list is taken whole by the scroll view: consumed[1] is 80
        // and scrollY 80, since 80 is less than the 300 px header.
        scroll.onNestedPreScroll(list, 0, 80, consumed, ViewCompat.TYPE_TOUCH)
        assertEquals(80 to 80, consumed[1] to scroll.scrollY)
        // scrollToPosition(0) leaves scrollY at 300, the header's height, so the header is fully
        // scrolled away.
        scroll.scrollToPosition(0)
        assertEquals(300, scroll.scrollY)
    }

    /** The scanning image sweeps its slider once shown; the slide images report done once both are shown. */
    @Test
    fun imagesSweepAndFinishOnceShown() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A packaged drawable addressed as a resource URI, so the images load without network.
        val url = "android.resource://${activity.packageName}/drawable/btn_icon_audio_input"
        val scanning = ScanningImageView(activity)
        activity.setContentView(scanning)
        layOut(scanning, 400, 200)
        val slider = scanning.findViewById<View>(R.id.slider)
        scanning.setImage(url)
        // The sweep moves the slider from where the layout put it.
        Sessions.waitWithClock { slider.x != 0f }

        val slide = SlideImageView(activity)
        activity.setContentView(slide)
        layOut(slide, 400, 200)
        var finished = false
        // The callback is not called at once; it fires only after both images have loaded while
        // the clock runs.
        slide.setImageUrls(url, url) { finished = true }
        assertFalse(finished)
        Sessions.waitWithClock { finished }
        // The second image view holds a drawable once finished.
        assertTrue(slide.findViewById<android.widget.ImageView>(R.id.iv2).drawable != null)
    }

    /** A crop asked for beside the default corners still crops: the 16 px image fills the 400 x 200 view. */
    @Test
    fun imageCropWithCorners() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val image = android.widget.ImageView(activity)
        activity.setContentView(image)
        // Sized before loading so the crop has a 400 x 200 target to fill.
        layOut(image, 400, 200)
        var loaded: Drawable? = null
        ImgLoader.loadPic("android.resource://${activity.packageName}/drawable/btn_icon_audio_input", image, ScaleType.CENTER_CROP,
            object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    loaded = resource
                    // Returning false lets Glide still set the drawable on the view; the listener
                    // only records it.
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false
            })
        Sessions.waitWithClock { loaded != null }
        // CENTER_CROP with the default corners yields a drawable of the view's size, not the
        // image's 16 px.
        assertEquals(400 to 200, loaded!!.intrinsicWidth to loaded!!.intrinsicHeight)
    }

    /** A user-center row shows its icon in place of the value; a row with only a title hides the empty value. */
    @Test
    fun userCenterRowAttributes() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val iconRow = UserCenterItemView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ucTitle, "头像").addAttribute(R.attr.ucIcon, "@drawable/core_placeholder").build())
        assertEquals("头像", iconRow.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.VISIBLE to View.GONE,
            iconRow.findViewById<View>(R.id.iv_icon).visibility to iconRow.findViewById<View>(R.id.tv_value).visibility)
        // With only ucTitle given, no value text is set, so tv_value is hidden.
        val titleRow = UserCenterItemView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.ucTitle, "昵称").build())
        assertEquals(View.GONE, titleRow.findViewById<View>(R.id.tv_value).visibility)
    }

    /** A ratio image declared in a layout takes its height from its width. */
    @Test
    fun ratioImageFollowsItsRatio() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val image = RatioImageView(activity, Robolectric.buildAttributeSet().build())
        image.setRatio(0.5f)
        // Width fixed at 200 and height unspecified, so the ratio 0.5 alone sets the height: 200 ×
        // 0.5 = 100.
        image.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertEquals(100, image.measuredHeight)
    }
}
