/*
 * Collects a model-certification application and submits it through ModelCertifiedViewModel: name,
 * body measurements, school, honor rows, priced skills, style labels, one horizontal cover image
 * and a grid of square images. initUI wires the lists and click handlers. The tag pickers and
 * image pickers report back through onActivityResult, which tells them apart by request code, and
 * picked images are uploaded through UploadUtils before their URLs are kept. In update mode,
 * initData asks the view model for the existing application, and the modelLifeData observer fills
 * the form from it. On submit, isParamValid rebuilds the request lists and validates the form; on
 * success the activity posts UserInfoChangeEvent, returns to MainActivity and finishes.
 */
package com.jalvetec.qianmo.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SpanUtils
import com.jalvetec.lib.base.UserInfoChangeEvent
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.CertifiedImgAdapter
import com.jalvetec.qianmo.adapter.HonorAdapter
import com.jalvetec.qianmo.adapter.LabelAdapter
import com.jalvetec.qianmo.adapter.SkillAdapter
import com.jalvetec.qianmo.entity.mine.ImageEntity
import com.jalvetec.qianmo.entity.mine.ModelApplyEntity
import com.jalvetec.qianmo.entity.mine.SkillEntity
import com.jalvetec.qianmo.entity.mine.TagsEntity
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import com.jalvetec.qianmo.popup.UpdateCertifiedPopupWindow
import com.jalvetec.qianmo.ui.home.MainActivity
import com.jalvetec.qianmo.utils.MatisseUtils
import com.jalvetec.qianmo.utils.UploadUtils
import com.jalvetec.qianmo.utils.loadRoundImage
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.ModelCertifiedViewModel
import com.zhihu.matisse.Matisse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_model_certified.*

class ModelCertifiedActivity : ViewModelActivity<ModelCertifiedViewModel>(R.layout.activity_model_certified) {

    // Holds the horizontal cover URL. It is set by the avatarCode upload or by loaded data, and
    // isParamValid requires it to be non-empty before submitting.
    private var horizontalUrl: String? = null
    private val honorAdapter by lazy { HonorAdapter() }
    private val skillAdapter by lazy { SkillAdapter() }
    private val labelAdapter by lazy { LabelAdapter() }
    private val imgAdapter by lazy { CertifiedImgAdapter(9) }
    // Starts with one blank entry so there is always an editable honor row. The add and reduce
    // handlers keep at least one entry.
    private var honorList = mutableListOf("")
    // skillList and labelList hold the TagsEntity objects the adapters display. skillLists and
    // labelLists are request-shaped copies rebuilt from them: one SkillEntity per skill, and one
    // id string per label.
    private var skillList = mutableListOf<TagsEntity>()
    private var labelList = mutableListOf<TagsEntity>()
    private var skillLists = mutableListOf<SkillEntity>()
    private var labelLists = mutableListOf<String>()
    // These are the square-image URLs sent as images.vertical. isParamValid refills this same list
    // object from imgAdapterList, which backs the grid.
    private var imgList = mutableListOf<String?>()
    private var imgAdapterList = mutableListOf<UploadUIEntity>()

    // The four request codes route picker results in onActivityResult. The requestCode field
    // shares its name with that method's parameter, so the method compares against
    // this.requestCode.
    var requestCode = 1000
    var avatarCode = 999
    private var skillCode = 10001
    private var styleCode = 10002
    // Extra key that onActivityResult reads for both the skill picker result and the label picker
    // result.
    private var LABEL_LIST = "label_list"
    override fun statusTitleBar() = titleModelCertified

    // Created lazily, so it is only built when initData runs in update mode.
    private val upCertifiedPopupWindow by lazy { UpdateCertifiedPopupWindow(this) }

    override fun setViewModel(): ModelCertifiedViewModel = ViewModelProvider(
        this,
        ViewModelProvider.AndroidViewModelFactory(application)
    ).get(ModelCertifiedViewModel::class.java)

    override fun initUI() {
        // Each caption is built from two spans: the title in bl_33 and the usage hint in
        // orange_c1.
        SpanUtils.with(tvUploadImgAvatar).append("上传横版封面图* ").setForegroundColor(resources.getColor(R.color.bl_33)).append("图片将用于模特推荐位展示").setForegroundColor(resources.getColor(R.color.orange_c1)).create()
        SpanUtils.with(tvUploadImg).append("上传方形封面图* ").setForegroundColor(resources.getColor(R.color.bl_33)).append("图片将用于头像/模特列表/详情页展示").setForegroundColor(resources.getColor(R.color.orange_c1)).create()

        rvHonor.apply {
            layoutManager = LinearLayoutManager(this@ModelCertifiedActivity)
            adapter = honorAdapter
            honorAdapter.setNewData(honorList)
        }

        honorAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivAdd -> {
                    // A new row is added only when the last row has text. For example, ["a"]
                    // becomes ["a", ""], while ["a", ""] only shows a toast.
                    if (honorList[honorList.size - 1].isNotEmpty()) {
                        honorList.add("")
                        honorAdapter.addData("")
                        honorAdapter.notifyDataSetChanged()
                    } else {
                        ToastUtil.show("请先完成最后一行")
                    }
                }
                R.id.ivReduce -> {
                    // Removal is refused while only one honor row remains.
                    if (honorList.size > 1) {
                        honorAdapter.remove(position)
                        honorAdapter.notifyDataSetChanged()
                    } else {
                        ToastUtil.show("已经是最后一行了")
                    }
                }
            }
        }

        rvSkill.apply {
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                context.getDrawable(R.drawable.divider_vertical_10)?.let {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                    setDrawable(it)
                }
            }.let(::addItemDecoration)
            layoutManager = LinearLayoutManager(this@ModelCertifiedActivity)
            adapter = skillAdapter
        }

        // skillList is still empty at this point, so a header row is added as the entry point to
        // the skill picker. It is removed once skills arrive from the picker or from loaded data.
        if (skillList.size == 0) {
            layoutInflater.inflate(R.layout.item_certified_head, null).apply {
                findViewById<TextView>(R.id.tvAdd).hint = "请点击选择技能"
                skillAdapter.addHeaderView(this, 0)
            }.setOnClickListener { SelectTagActivity.skillOpen(this, skillCode) }
        }

        // Tapping any skill row reopens the skill picker so the selection can be changed.
        skillAdapter.setOnItemClickListener { _, _, _ -> SelectTagActivity.skillOpen(this, skillCode) }

        rvTag.apply {
            DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
                context.getDrawable(R.drawable.divider_vertical_10)?.let {
                    it.setBounds(it.intrinsicWidth, 0, it.intrinsicWidth, 0)
                    setDrawable(it)
                }
            }.let(::addItemDecoration)
            layoutManager = LinearLayoutManager(this@ModelCertifiedActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = labelAdapter
        }

        // Label rows reopen the style picker only when labels are already chosen. With no labels,
        // the header added below handles the tap instead.
        labelAdapter.setOnItemClickListener { _, _, _ -> if (labelList.size > 0) SelectTagActivity.styleOpen(this, styleCode) }

        if (labelList.size == 0) {
            layoutInflater.inflate(R.layout.item_certified_head, null).apply {
                findViewById<TextView>(R.id.tvAdd).hint = "请点击选择标签"
                labelAdapter.addHeaderView(this, 0)
            }.setOnClickListener { SelectTagActivity.styleOpen(this, styleCode) }
        } else {
            labelAdapter.removeAllHeaderView()
        }

        rvImg.apply {
            // The grid has three columns with 14dp spacing.
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(this@ModelCertifiedActivity, 14)))
            layoutManager = GridLayoutManager(this@ModelCertifiedActivity, 3)
            adapter = imgAdapter
        }

        imgAdapter.setOnItemClickListener { _, _, position ->
            if (imgAdapter.data[position].itemType == UploadUIEntity.TYPE_ADD) {
                requestPermissions(arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    {
                        MatisseUtils.selectPicture(this, requestCode, imgAdapter.maxCount - position)
                    },
                    { toast(getString(R.string.read_permission_deny)) })
            }
        }

        imgAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivDelete) {
                // The size check keeps removeAt in range before the grid is rebound to the
                // shortened list.
                if (imgAdapterList.size > position) {
                    imgAdapterList.removeAt(position)
                }
                imgAdapter.setNewData(imgAdapterList)
            }
        }

        ivUploadAvatar.setOnClickListener {
            // The horizontal cover allows exactly one picked image.
            requestPermissions(arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                { MatisseUtils.selectPicture(this, avatarCode, 1) },
                { toast(getString(R.string.read_permission_deny)) }
            )
        }

        // Keeps honorList in step with edits. addContent writes one row's text, and updateList
        // replaces the whole list reference.
        honorAdapter.setCallback(object : HonorAdapter.OnHonorItemCallback {
            override fun addContent(position: Int, content: String) {
                honorList[position] = content
            }

            override fun updateList(data: MutableList<String>?) {
                data?.let { honorList = it }
            }
        })

        skillAdapter.callback = object : SkillAdapter.OnSkillItemCallback {
            override fun addContent(position: Int, content: String) {
                // The price is written into the shown TagsEntity. isParamValid copies prices into
                // skillLists only at submit time.
                skillList[position].price = content
            }
        }

        btnSubmit.setOnClickListener {
            // The ImageEntity is built before validation. Its vertical field points to imgList,
            // the same object that isParamValid clears and refills, so it carries the refreshed
            // URLs.
            val imgEntity = ImageEntity().apply {
                horizontal = horizontalUrl.toString()
                vertical = imgList
            }
                if (isParamValid()) {
                    ModelApplyEntity().apply {
                        name = edtName.text.toString() // 姓名
                        height = edtHeight.text.toString()      // 身高
                        weight = edtWeight.text.toString()     // 体重
                        this.bust = edtBust.text.toString()       // 胸围 臀围 腰围
                        this.waist = edtWaist.text.toString()
                        this.hipline = edtHipLine.text.toString()
                        school = edtSchool.text.toString()  // 学校
                        this.honor = honorList
                        skill = skillLists
                        life = labelLists                // 生活 ...
                        images = imgEntity       // 图片
                    }.let { viewModel.modelApply(it) }
                }
        }
    }

    override fun initData() {
        // A missing extra reads as 0, so only an explicit update start loads the existing
        // application and shows the popup.
        if (intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_UPDATE) {
            upCertifiedPopupWindow.setData()
            upCertifiedPopupWindow.showPopupWindow()
            viewModel.modelApplyInfo()
        }
    }

    override fun initViewModel() {
        viewModel.pictureLiveData.observe(this, Observer {
            // Uploaded images from the grid picker are appended to the grid's existing data rather
            // than replacing it.
            imgAdapterList.addAll(it)
            imgAdapter.setNewData(imgAdapterList)
            imgAdapter.notifyDataSetChanged()
        })
        viewModel.modelLifeData.observe(this, Observer {

            // This observer fills the form in update mode and runs handlerResponseStatus for every
            // status.
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                edtName.setText(it.response?.data?.name)
                edtHeight.setText(it.response?.data?.height)
                edtWeight.setText(it.response?.data?.weight)
                edtBust.setText(it.response?.data?.bust)
                edtWaist.setText(it.response?.data?.waist)
                edtHipLine.setText(it.response?.data?.hipline)
                edtSchool.setText(it.response?.data?.school)
                it.response?.data?.honor?.let {
                    honorAdapter.setNewData(it)
                }
                // Tags and money_tags arrive as groups. Their inner lists are flattened into
                // labelList and skillList by appending to what is already there.
                it.response?.data?.tags?.forEach {
                    it.list.forEach { labelList.add(it) }
                }
                it.response?.data?.money_tags?.forEach {
                    it.list.forEach { skillList.add(it) }
                }
                skillAdapter.removeAllHeaderView()
                labelAdapter.removeAllHeaderView()

                skillAdapter.setNewData(skillList)

                labelAdapter.setNewData(labelList)

                // The request-shaped lists are rebuilt from the loaded tags so a submit without
                // re-picking still has skills and labels.
                labelList.forEach {
                    labelLists.add(it.id.toString())
                }
                skillList.forEach {
                    skillLists.add(SkillEntity(it.id.toString(), it.price, it.name))
                }
                val images = it.response?.data?.images
                ivUploadAvatar.loadRoundImage(images?.horizontal.toString())
                // The loaded vertical URLs become the grid's data items of type TYPE_DATA.
                imgList = images?.vertical!!
                imgList.forEach { img ->
                    imgAdapterList.add(UploadUIEntity(img).apply {
                        itemType = UploadUIEntity.TYPE_DATA
                        this.url = img
                    })
                }
                // Stores the loaded horizontal cover URL so the cover check in isParamValid passes
                // without a new upload.
                imgAdapterList.also { horizontalUrl = images.horizontal.toString() }
                imgAdapter.setNewData(imgAdapterList)
            }

        })
        viewModel.saveLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // After a successful submit, other screens are notified through RxBus before the
                // app returns to MainActivity.
                RxBus.post(UserInfoChangeEvent())
                toast("模特审核提交成功")
                startActivity(Intent(this, MainActivity::class.java).singleTop())
                finish()
            }
        })
    }

    // The Disposables returned by the upload subscriptions are not kept.
    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // An empty pick result returns from onActivityResult before any upload starts.
            val result = Matisse.obtainPathResult(data).also { if (it.isEmpty()) return }
            // The upload runs on the io scheduler. Its result is posted to pictureLiveData on the
            // main thread, where the observer appends it to the grid.
            val uploadImages = UploadUtils.uploadImages(UploadUtils.TYPE_MODEL, result)
            uploadImages.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { viewModel.pictureLiveData.value = it }, Consumer { it.printStackTrace() })
        } else if (resultCode == Activity.RESULT_OK && requestCode == avatarCode) {
            val result = Matisse.obtainPathResult(data).also { if (it.isEmpty()) return }
            val uploadImages = UploadUtils.uploadImages(UploadUtils.TYPE_MODEL, result)
            uploadImages.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Only the first uploaded URL is used as the horizontal cover.
                    horizontalUrl = it[0].url
                    ivUploadAvatar.loadRoundImage(horizontalUrl.toString(), 10)
                }, Consumer { it.printStackTrace() })
        } else if (resultCode == Activity.RESULT_OK && requestCode == styleCode) {
            // A label picker result replaces the whole selection, and the id list is rebuilt from
            // the returned list.
            labelList.clear()
            labelLists.clear()
            labelList = data?.getSerializableExtra(LABEL_LIST) as MutableList<TagsEntity>
            labelList.forEach {
                labelLists.add(it.id.toString())
            }
            labelAdapter.removeAllHeaderView()
            labelAdapter.setNewData(labelList)
        } else if (resultCode == Activity.RESULT_OK && requestCode == skillCode) {
            skillList.clear()
            skillLists.clear()
            skillList = data?.getSerializableExtra(LABEL_LIST) as MutableList<TagsEntity>
            skillList.forEach {
                // Here each SkillEntity is built from id and price only, while the loaded-data
                // path also passes the name.
                skillLists.add(SkillEntity(it.id.toString(), it.price))
            }
            skillAdapter.removeAllHeaderView()
            skillAdapter.setNewData(skillList)
        }
    }

    // Rebuilds skillLists from skillList so edited prices are included, then checks fields in a
    // fixed order and toasts the first failure. It returns true only when every check passes and
    // the grid has at least one image. labelLists is not rebuilt here; it comes from the picker
    // result or from loaded data.
    private fun isParamValid(): Boolean {
        skillLists.clear()
        skillList.forEach {
            skillLists.add(SkillEntity(it.id.toString(), it.price))
        }
        when {
            TextUtils.isEmpty(edtName.text) -> toast(getString(R.string.hint_real_name))
            TextUtils.isEmpty(edtHeight.text) -> toast(getString(R.string.hint_height))
            TextUtils.isEmpty(edtWeight.text) -> toast(getString(R.string.hint_weight))
            TextUtils.isEmpty(edtBust.text) -> toast(getString(R.string.hint_bust))
            TextUtils.isEmpty(edtWaist.text) -> toast(getString(R.string.hint_waist))
            TextUtils.isEmpty(edtHipLine.text) -> toast(getString(R.string.hint_hip_line))
            TextUtils.isEmpty(edtSchool.text) -> toast(getString(R.string.hint_school))
            skillLists.size == 0 -> toast("请点击选择技能")
            labelLists.size == 0 -> toast("请点击选择标签")
            TextUtils.isEmpty(horizontalUrl) -> toast("请上传横版封面图")
            else -> {

                // imgList is refilled from the grid's items so that deletions made in the grid are
                // reflected in the submitted URLs.
                imgList.clear()
                imgAdapterList.forEach {
                    imgList.add(it.url.toString())
                }
                
                // Only the square-cover grid is checked for emptiness here; the horizontal cover
                // is checked above.
                return when (imgList.size) {
                    0 -> {
                        toast("相片不能为空")
                        false
                    }
                    else -> true
                }
            }
        }
        return false
    }

    // start opens the form empty and update opens it in update mode, and both reuse an existing
    // top instance through singleTop.
    companion object {
        private const val TYPE_ADD = 0
        private var EXTRA_TYPE = "type"
        private var TYPE_UPDATE = 1

        fun start(context: Context) {
            context.startActivity(Intent(context, ModelCertifiedActivity::class.java).putExtra(EXTRA_TYPE, TYPE_ADD).singleTop())
        }

        fun update(context: Context) {
            context.startActivity(Intent(context, ModelCertifiedActivity::class.java).putExtra(EXTRA_TYPE, TYPE_UPDATE).singleTop())
        }
    }

}
