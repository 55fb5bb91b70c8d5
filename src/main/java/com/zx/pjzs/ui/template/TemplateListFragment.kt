/*
 * Lists message templates for one page of the host's ViewPager and pages through them via the view
 * model's page value, under a header that holds a second, recommended list, two counts and a
 * dismissible tip. The first onVisible sets page 1, the page observer asks the view model for
 * templates, and the list observer replaces or appends adapter rows depending on the page;
 * load-more raises the page by one. Item taps route on status: in choice mode a template is handed
 * back to the host activity, which then finishes; otherwise AddTemplateActivity opens, and an OK
 * result reloads page 1. Header visibility follows MMKV flags, re-read when the settings screen
 * returns with request code 10.
 */
package com.zx.pjzs.ui.template

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.umeng.analytics.MobclickAgent
import com.zx.pjzs.R
import com.zx.pjzs.audio.AudioPlayer
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.ui.about.SoftSettingActivity
import com.zx.pjzs.ui.add_template.AddTemplateActivity
import com.zx.pjzs.util.CommonUtil
import kotlinx.android.synthetic.main.template_list_layout.*
import user.UserUtil
import util.DateUtil
import util.MMKVUtil
import util.toast
import util.extended.activity
import util.extended.application
import util.extended.gone
import util.extended.setOnClick
import util.extended.setPartialColor
import util.extended.showDialog
import util.extended.visible
import util.extended.vertical

/**
 * 模板列表页面
 */
class TemplateListFragment : MainBaseFragment<TemplateListViewModel>() {

    var templateListAdapter: TemplateListAdapter? = null

    private var recListAdapter: TemplateListAdapter? = null

    //是否是选择模板
    private var isChoice = false
    /**
     * Read from arguments in initData and passed to templateList; showGuide also compares it with
     * the ViewPager's current item, so it doubles as this fragment's page index.
     */
    var templateMode = 0

    /**
     * Lazy, so it is inflated on first use in initData, when the fragment already has a context.
     */
    private val headView: View by lazy { View.inflate(context, R.layout.template_head_layout, null) }

    private val emptyView: View by lazy { View.inflate(context, R.layout.template_empty_layout, null) }

    private var recRecList: RecyclerView? = null

    private var tvRecCount: TextView? = null

    private var llRecTip: LinearLayout? = null

    companion object {
        const val IS_CHOICE_TEMP = "isChoice"
        const val TEMPLATE_MODE = "templateMode"
        const val REQUEST_CODE_SAVE = 100

        /**
         * The flags are stored as arguments rather than set on fields, so initData can read them
         * back when the fragment is created again by the system.
         */
        fun new(isChoice: Boolean, templateMode: Int): TemplateListFragment {
            val frag = TemplateListFragment()
            val bundle = Bundle().apply {
                putBoolean(IS_CHOICE_TEMP, isChoice)
                putInt(TEMPLATE_MODE, templateMode)
            }
            frag.arguments = bundle
            return frag
        }
    }

    override fun getLayoutID(): Int = R.layout.template_list_layout

    override fun initViews(view: View) {
        // ListFragmentClickHandler holds these actions: adding (its imgAdd branch), searching and
        // the search type (its flSearchType branch).
        setOnClick(flAdd, tvSearch, tvSearchType) { clicked ->
            ListFragmentClickHandler(this)(when (clicked) { flAdd -> imgAdd; tvSearchType -> flSearchType; else -> clicked })
        }
        // Restores the search type chosen last time, defaulting to "内容", and builds the search
        // hint from the same value.
        val lastType = MMKVUtil.instance().getString("last_search_type", "内容")
        tvSearchType.text = lastType
        editSearchKey.hint = "输入模板$lastType"+"搜索"
    }

    override fun initData() {
        // Both values must be set before showGuide, which reads templateMode.
        isChoice = arguments?.getBoolean(IS_CHOICE_TEMP) ?: false
        templateMode = arguments?.getInt(TEMPLATE_MODE) ?: 0
        showGuide()

        muTemplateList.showLoading()

        // The casts require the host to be TemplateActivity; any other host throws
        // ClassCastException here.
        templateListAdapter = TemplateListAdapter(
            ArrayList(),
            isChoice,
            showPlay = (activity as TemplateActivity).showPlay,
            hideTakeCodeDesc = (activity as TemplateActivity).hideTakeCodeDesc,
            audioPlayer = AudioPlayer.getAudioPlayer()
        ).apply {
            headView.apply {
                recRecList = findViewById(R.id.recRecList)
                tvRecCount = findViewById(R.id.tvRecCount)
                llRecTip = findViewById(R.id.llRecTip)

                // Qualified: inside headView.apply the bare call would bind to View's hidden
                // startActivityForResult, whose result never reaches this fragment.
                findViewById<TextView>(R.id.tvRecommendClose).setOnClick {
                    this@TemplateListFragment.startActivityForResult(
                        Intent(this@TemplateListFragment.context, SoftSettingActivity::class.java),
                        10
                    )
                }

                // The recommended list sits inside the header and gets its own adapter, passed
                // true where the main adapter gets isChoice, plus isRec = true.
                recRecList?.vertical()

                val list = ArrayList<DataTemplateItem>()
                recListAdapter = TemplateListAdapter(list, true,
                    showPlay = (activity as TemplateActivity).showPlay,
                    hideTakeCodeDesc = (activity as TemplateActivity).hideTakeCodeDesc,
                    isRec = true, audioPlayer = AudioPlayer.getAudioPlayer())
                recRecList?.adapter = recListAdapter

                // Hiding the tip also stores LBS_TIP_TEMPLATE_NEW = false, so setHeadView keeps it
                // hidden from then on.
                findViewById<View>(R.id.ivLbsDelete).setOnClick {
                    headView.findViewById<View>(R.id.llLbs).gone()
                    MMKVUtil.instance().setBoolean("LBS_TIP_TEMPLATE_NEW", false)
                }
                findViewById<View>(R.id.ctLbs).setOnClick {
                    this@TemplateListFragment.startActivityForResult(Intent(this@TemplateListFragment.context, SoftSettingActivity::class.java), 10)
                }
                setHeadView()
            }
            addHeaderView(headView)
            addFooterView(View.inflate(context, R.layout.send_record_footer_layout, null))
        }
        recTemplateList.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            templateListAdapter?.setOnItemChildClickListener(TemplateItemChildClickListener(this@TemplateListFragment))
            templateListAdapter?.setOnItemClickListener { _, _, position ->
                val item = templateListAdapter?.getItem(position)
                // Status 0 only shows a toast, 1 uses the template and 2 opens it in the editor; a
                // null item or any other status does nothing.
                when(item?.status){
                    0->toast("正在审核中")
                    1->userTemplate(item)
                    2-> failTemplate(item)
                }
            }
            adapter = templateListAdapter
        }
        recListAdapter?.setOnItemClickListener { _, _, position ->
            val item = recListAdapter?.getItem(position)
            when(item?.status){
                0->toast("正在审核中")
                // The true flag marks the pick as coming from the recommended list, which is
                // recorded in the analytics event.
                1->userTemplate(item,true)
                2-> failTemplate(item)
            }
        }
        recListAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvEdit->{
                    val item = recListAdapter?.getItem(position)
                    if (item != null) {
                        activity(OpenAddTemplateFromEdit)
                        startActivityForResult(Intent(context, AddTemplateActivity::class.java).apply {
                            putExtra("tempId", item.id)
                            putExtra("sign_content", item.signature_content ?: "")
                            putExtra("template_content", item.template_content ?: "")
                            putExtra("showPlay", (activity as TemplateActivity).showPlay)
                            putExtra("hideTakeCodeDesc", (activity as TemplateActivity).hideTakeCodeDesc)
                        }, REQUEST_CODE_SAVE)
                    }
                }
                R.id.tvOperate->{
                    val item = recListAdapter?.getItem(position)
                    when(item?.status){
                        0->toast("正在审核中")
                        1->userTemplate(item , true)
                        2-> failTemplate(item)
                    }
                }
            }
        }

        templateListAdapter?.setEmptyView(emptyView)
        // Raising the page fires the page observer, which fetches that page; the list observer
        // then appends it, because the page is no longer 1.
        templateListAdapter?.setOnLoadMoreListener({
            val nextPage = mViewModel?.page?.value?.plus(1)
            mViewModel?.page?.setValue { nextPage }
        }, recTemplateList)
    }

    override fun regObserver() {
        mViewModel?.page?.let { page ->
            observe(page) {
                // The page value itself is ignored here; the view model is expected to read it
                // when building the request.
                mViewModel?.templateList(templateMode, !isChoice)
            }
        }
        mViewModel?.recList?.let { recList ->
            observe(recList) {
                // An empty recommendation list hides both the list and its tip, which is how
                // onActivityResult clears the section by posting an empty list.
                if(isEmpty()) {
                    recRecList?.gone()
                    llRecTip?.gone()
                }else{
                    recRecList?.visible()
                    llRecTip?.visible()
                    recListAdapter?.setNewData(this)
                    val count = size
                    tvRecCount?.run {
                        text = "智能推荐（$count）"
                        // The five characters before the number, "智能推荐（", stay uncoloured; with 12
                        // items the colour runs from index 5 to 7, covering just the digits.
                        setPartialColor(5, count.toString().length + 5, ContextCompat.getColor(application, R.color.colorAccent))
                    }
                }
            }
        }
        mViewModel?.list?.let { list ->
            observe(list) {
                //加载中
                if (muTemplateList.viewStatus == 1) {
                    muTemplateList.showContent()
                }
                // Paging applies only with an empty search box: page 1 replaces the rows, later
                // pages append, and an empty page ends load-more.
                if (editSearchKey.text.toString().isEmpty()) {
                    templateListAdapter?.setEnableLoadMore(true)
                    if (mViewModel?.page?.value == 1) {
                        templateListAdapter?.setNewData(this)
                    } else {
                        templateListAdapter?.addData(this)
                    }
                    if (size == 0) templateListAdapter?.loadMoreEnd() else templateListAdapter?.loadMoreComplete()
                } else {
                    // Search results replace the rows as a whole and switch load-more off, so
                    // scrolling does not append unfiltered pages.
                    templateListAdapter?.setNewData(this)
                    templateListAdapter?.setEnableLoadMore(false)
                }
            }
        }
        mViewModel?.totalCount?.let { totalCount ->
            observe(totalCount) {
                val count = this
                headView.findViewById<TextView>(R.id.tvAllCount).let {
                    it.text = "全部模板（$count）"
                    // Same index range as the recommended count, since "全部模板（" is also five
                    // characters.
                    it.setPartialColor(5, count.toString().length + 5, ContextCompat.getColor(application, R.color.colorAccent))
                }
            }
        }
    }

    /**
     * 页面首次可见时加载第一页
     */
    override fun onVisible() {
        super.onVisible()
        // Only the first time, while page is still null; later visits keep the loaded pages
        // instead of refetching.
        if (mViewModel?.page?.value == null) {
            mViewModel?.page?.setValue { 1 }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A save result reloads from page 1. Request 10 is handled whatever its result code,
        // because the settings screen is judged by the flag it leaves in MMKV.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SAVE) {
            mViewModel?.page?.setValue { 1 }
        }else if(requestCode == 10){
            // With recommendations off, the section is emptied; with them on, the tip is marked as
            // seen and the lists reload.
            if(!MMKVUtil.instance().getBoolean("TEMPLATE_RECOMMEND",false)) {
                mViewModel?.recList?.setValue { arrayListOf() }
                setHeadView()
            }else{
                MMKVUtil.instance().setBoolean("LBS_TIP_TEMPLATE_NEW",false)
                mViewModel?.page?.setValue { 1 }
                setHeadView()
            }
        }
    }

    /**
     * 使用模板
     */
    fun userTemplate(item:DataTemplateItem, isRecommend: Boolean =false) {
        //选择
        if (isChoice) {
            val modeInt = CommonUtil.currentModeInt()
            //选择的是另一个短信类型
            if (CommonUtil.currentModeInt() != templateMode) {
                showDialog(UserTemplateDialogBuilder(this, modeInt))
            } else {
                // The template reaches the caller twice: through the app-wide templateLiveData and
                // through the result intent under "tempInfo".
                BaseApp.get().templateLiveData?.setValue { item }
                activity {
                    val intent = Intent().apply { putExtra("tempInfo", item) }
                    setResult(Activity.RESULT_OK, intent)
                    // The analytics event is sent only while the recommendation tip is shown, i.e.
                    // when the recommended list has items.
                    if (llRecTip?.visibility == View.VISIBLE) {
                        val map = HashMap<String, Any>()
                        map["phone"] = UserUtil.get().getUser().phoneNumber ?: ""
                        map["recommend"] = "$isRecommend"
                        map["date"] = DateUtil.getSDFTimeYMdHm()
                        MobclickAgent.onEventObject(this, "user_template", map)
                    }
                    finish()
                }
            }
        }else{
            // Outside choice mode, tapping a usable template opens it in the editor, like
            // failTemplate, and a saved result reloads page 1.
            activity(OpenAddTemplateFromEdit)
            startActivityForResult(Intent(context, AddTemplateActivity::class.java).apply {
                putExtra("tempId", item.id)
                putExtra("sign_content", item.signature_content ?: "")
                putExtra("template_content", item.template_content ?: "")
                putExtra("showPlay", (activity as TemplateActivity).showPlay)
                putExtra("hideTakeCodeDesc", (activity as TemplateActivity).hideTakeCodeDesc)
            }, REQUEST_CODE_SAVE)
        }
    }

    /**
     * 编辑失败模板
     */
    fun failTemplate(item:DataTemplateItem) {
        activity(OpenAddTemplateFromEdit)
        startActivityForResult(Intent(context, AddTemplateActivity::class.java).apply {
            putExtra("tempId", item.id)
            putExtra("sign_content", item.signature_content ?: "")
            putExtra("template_content", item.template_content ?: "")
            putExtra("showPlay", (activity as TemplateActivity).showPlay)
            putExtra("hideTakeCodeDesc", (activity as TemplateActivity).hideTakeCodeDesc)
        }, REQUEST_CODE_SAVE)
    }

    private fun setHeadView() {
        // The tip shows only while LBS_TIP_TEMPLATE_NEW is true (the default) and
        // TEMPLATE_RECOMMEND is false (the default), so with neither flag stored it is visible.
        if (MMKVUtil.instance().getBoolean("LBS_TIP_TEMPLATE_NEW", true)) {
            if (!MMKVUtil.instance().getBoolean("TEMPLATE_RECOMMEND", false)) {
                headView.findViewById<View>(R.id.llLbs).visible()
            } else {
                headView.findViewById<View>(R.id.llLbs).gone()
            }
        } else {
            headView.findViewById<View>(R.id.llLbs).gone()
        }
    }

    private fun showGuide() {
        // The guide runs only for the page currently shown in the ViewPager, posted on flAdd so it
        // runs after the view has been laid out.
        if (templateMode == (activity as TemplateActivity).findViewById<ViewPager>(R.id.viewpagerTemplates).currentItem) {
            flAdd.post {
                ShowGuideRunnable(this@TemplateListFragment).run()
            }
        }
    }
}
