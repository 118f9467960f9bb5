/*
 * Lists history articles in a RecyclerView and supports a manage mode for selecting and deleting
 * them. The rows live in an AsyncListDiffer that docList reads and writes, and selection is a map
 * keyed by adapter position. Mode and check changes notify rows with the string payloads
 * "showCheck", "hideCheck", "checked" and "unchecked". The payload overload of onBindViewHolder
 * applies those payloads to the checkbox. deleteSelect drops the selected docs and clears the
 * selection before submitting the shorter list.
 */
package com.cf.chateva.module.creator.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cf.chateva.bean.response.DocResult
import com.cf.chateva.databinding.ItemCreatorHistoryArticleBinding
import com.cf.chateva.util.Logger
import java.text.SimpleDateFormat
import java.util.Locale

private const val TAG = "AIHistoryArticleAdapter"

class AIHistoryArticleAdapter : RecyclerView.Adapter<AIHistoryArticleAdapter.ViewHolder>() {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    private val diffCallback = object : DiffUtil.ItemCallback<DocResult>() {
        // Identity rests on DocResult's equals, and contents always count as equal, so a row found
        // in both lists is kept as it is.
        override fun areItemsTheSame(oldItem: DocResult, newItem: DocResult): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: DocResult, newItem: DocResult): Boolean {
            // 当且仅当areItemsTheSame 返回true时才会触发，内容变化不触发刷新
            return true
        }
    }

    private val differ = AsyncListDiffer(this, diffCallback)

    /**
     * Keys are positions in docList at the time of selection, so the map is cleared whenever the
     * list is rebuilt by deleteSelect.
     */
    private var _selectedDoc = mutableMapOf<Int, DocResult>()
    var inArticleMgrState = false//是否处理状态
        set(value) {
            // Notifies only on a real change, sending one payload across the whole current list.
            if (field != value) {
                field = value
                notifyItemRangeChanged(0, docList.size, if (value) "showCheck" else "hideCheck")
            }
        }

    fun deleteSelect(idList: List<String>, commitCallback: Runnable? = null) {
        val selectedList = _selectedDoc.values
        // Keeps every doc not equal to a selected value; an unselected duplicate equal to a
        // selected doc is removed too.
        val newList = docList.filter {
            !selectedList.contains(it)
        }
        _selectedDoc.clear()
        // commitCallback runs once the differ has committed the new list.
        differ.submitList(newList, commitCallback)
    }

    var docList: List<DocResult>
        get() = differ.currentList
        set(value) {
            // The diff runs off the main thread, so docList and getItemCount still return the old
            // list until the diff commits.
            differ.submitList(value)
        }

    val selectedDoc: MutableMap<Int, DocResult> get() {
        return _selectedDoc
    }

    val isSelectAll: Boolean get() {
        // Compares counts only; with an empty list and nothing selected, this returns true.
        return _selectedDoc.size == docList.size
    }

    fun toggleAllCheck(checked: Boolean) {
        if (checked) {
            docList.forEachIndexed { index, docResult ->
                _selectedDoc[index] = docResult
            }
            notifyItemRangeChanged(0, docList.size, "checked")

        } else {
            _selectedDoc.clear()
            notifyItemRangeChanged(0, docList.size, "unchecked")
        }
    }

    fun toggleItemCheck(position: Int) {
        // Positions at or past the end are ignored.
        if (docList.size > position) {
            if (_selectedDoc.containsKey(position)) {
                _selectedDoc.remove(position)
                notifyItemChanged(position, "unchecked")
            } else {
                _selectedDoc[position] = docList[position]
                notifyItemChanged(position, "checked")
            }
        }
    }

    override fun getItemCount(): Int {
        return docList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCreatorHistoryArticleBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val doc = docList[position]
        holder.viewBinding.run {
            tvTitle.text = doc.title
            // createTime is treated as seconds and scaled to milliseconds, so 1700000000 becomes
            // 1700000000000 ms.
            tvCreatorDatetime.text = dateFormat.format(doc.createTime.toLong() * 1000L)
            tvTextNum.text = "${doc.docWordCount}字"
            tvDocContent.text = doc.docContent

            cbSelectedArticle.visibility = if (inArticleMgrState) View.VISIBLE else View.GONE
            cbSelectedArticle.isChecked = _selectedDoc.containsKey(position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any>) {
        // super delegates to the full bind, so every field is rebound first and the payloads are
        // then applied in order, with the last one winning.
        super.onBindViewHolder(holder, position, payloads)
        holder.viewBinding.cbSelectedArticle.run {
            payloads.forEach {
                if (it == "showCheck") {
                    visibility = View.VISIBLE
                } else if (it == "hideCheck") {
                    visibility = View.GONE
                } else if (it == "checked") {
                    isChecked = true
                } else if (it == "unchecked") {
                    isChecked = false
                } else {
                    // Unknown payloads are only logged.
                    Logger.d(TAG, "onBindViewHolder: $it")
                }
            }
        }
    }

    class ViewHolder(val viewBinding: ItemCreatorHistoryArticleBinding) :
        RecyclerView.ViewHolder(viewBinding.root)
}
