/*
 * Shows a guide page whose content is a video, with a cover image drawn over it. The holder keeps
 * two flags, one for whether the player is prepared and one for whether the page is visible.
 * onShow sets the visible flag. Pressing next clears it through onHide. Binding fills the shared
 * bottom area, loads the cover from the data, and then sets up the video. A remote URL is used as
 * it is, while a local entry is first copied out of the app assets and its file path is used.
 */
package com.cf.chateva.module.userguide

import android.content.Context
import android.graphics.SurfaceTexture
import androidx.recyclerview.widget.RecyclerView
import com.cf.chateva.databinding.UserguideContentVideoBinding
import com.cf.chateva.imageloader.ImgLoader
import com.cf.chateva.imageloader.ScaleType
import com.cf.chateva.util.ExecutorUtil
import com.cf.wallsart.modules.previewlist.view.PlayTextureView
import com.cf.wallsart.utils.AssetUtil

class UserGuideContentVideoViewHolder(
    private val binding: UserguideContentVideoBinding,
    private val context: Context,
    private val onClick: ((position: Int)-> Unit)
): RecyclerView.ViewHolder(binding.root), IUserGuideContentListener {
    /**
     * The holder's own click callback runs before onHide, so the page's state is cleared only
     * after the next page has been asked for.
     */
    private val mViewBuilder = UserGuideBottomViewBuilder(binding.root, context, {
        onClick.invoke(it)
        onHide()
    })

    private var mbPrepared = false
    private var mbShow = false

    private fun onHide() {
        mbShow = false
        if (mbPrepared) {
            ExecutorUtil.runOnUiThread {
            }
        }
    }

    fun buildView(position: Int, userGuideData: UserGuideData) {
        mViewBuilder.buildView(position, userGuideData)

        // The cover is loaded here, which is why the setVideo calls below pass null as their
        // cover.
        userGuideData.cover?.let {
            ImgLoader.loadPic(it, binding.cover, ScaleType.CENTER_CROP)
        }

        if (userGuideData.isRemote) {
            setVideo(userGuideData.url, null)
        } else {
            // The url value serves as both the asset name and the copy's target name, so a local
            // entry must hold an asset path.
            val filePath = AssetUtil.copyAssetToSdcard(
                context, userGuideData.url, userGuideData.url
            )
            setVideo(filePath, null)
        }
    }

    override fun onShow() {
        mbShow = true
    }

    fun setVideo(url: String, cover: Any?) {
        binding.video.setSurfaceTextureListener(
            object : PlayTextureView.SimpleSurfaceTextureListener() {
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                }
            }
        )

        cover?.run {
            ImgLoader.loadPic(this, binding.cover, ScaleType.CENTER_CROP)
        }

    }
}
