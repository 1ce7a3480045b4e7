/*
 * Shows and edits the signed-in user's profile: first and last name, plus the grades, subjects and
 * languages chosen from master lists that the server supplies. The presenter fetches the profile.
 * onGetProfileDataSuccess turns the user's id lists into MasterList items flagged isSelected
 * inside masterParentList, and the three adapter methods show only the flagged items. Each
 * category is edited in ProfileSelectionActivity, whose result replaces one list and sets
 * isSyncRequired. Update validates the form, builds a SaveProfileRequest from the same lists and,
 * after a successful save, stores the names; if selections changed, it clears library caches,
 * closes the screen and starts a sync. masterParentList, model and isSyncRequired are kept across
 * recreation in the saved-instance bundle.
 */
package com.telraria.magicbox.home.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.authentication.model.autoAssign.kt.MasterList
import com.telraria.magicbox.authentication.model.autoAssign.kt.MasterParentList
import com.telraria.magicbox.authentication.utils.BulletSpanWithRadius
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.LoaderAnimation
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.databinding.ActivityProfileBinding
import com.telraria.magicbox.home.adapters.ProfileRecyclerViewAdapter
import com.telraria.magicbox.home.contract.ProfileContract
import com.telraria.magicbox.home.model.kt.GetProfileDataResponse
import com.telraria.magicbox.home.model.kt.SaveProfileDataResponse
import com.telraria.magicbox.home.model.kt.SaveProfileRequest
import com.telraria.magicbox.home.presenter.ProfilePresenter
import com.telraria.magicbox.library.fragments.LibraryFragment
import java.io.Serializable
import java.util.regex.Pattern

class ProfileActivity : BaseActivity(), ProfileContract.View, View.OnClickListener{
    private lateinit var binding: ActivityProfileBinding
    lateinit var dialog: LoaderAnimation
    /**
     * Set true whenever the selection screen returns a list. After a successful save it decides
     * whether library data is cleared and a sync started.
     */
    var isSyncRequired: Boolean= false
    /**
     * Receives this activity, which implements ProfileContract.View; onGetProfileDataSuccess and
     * onSaveProfileDataSuccess below are the view methods that take the fetch and save results.
     */
    var presenter:ProfilePresenter= ProfilePresenter(this)
    /**
     * Holds the grade, subject and language MasterList items with their isSelected flags. Display,
     * the mandatory checks and the save request all read the selection from here, not from the
     * user id lists.
     */
    private  var masterParentList: MasterParentList= MasterParentList()
    /**
     * Replaced by the fetched response or by the restored bundle value. The onClick branches and
     * the restore path test its data fields before using them.
     */
    var model: GetProfileDataResponse= GetProfileDataResponse()

    /**
     * Ids the server reports as the user's current choices. Only the set*MasterList methods read
     * them, to set isSelected, so setUserData has to run before those methods.
     */
    private val userGradeList: ArrayList<Int> = ArrayList()
    private val userSubjectList: ArrayList<Int> = ArrayList()
    private val userLanguageList: ArrayList<Int> = ArrayList()

    /**
     * Category codes sent to ProfileSelectionActivity as "tab" and read back from its result, so
     * updateSelectionStatus knows which list to replace; any other returned code changes no list.
     */
    val grade:Int=1
    val subject:Int=2
    val language:Int=3

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both objects must be saved together: the restore path checks "masterParentList" and the
        // loaded data in "model" before casting them.
        outState.putParcelable("masterParentList",masterParentList)
        outState.putParcelable("model",model)
        // Kept so that a selection change made before recreation still triggers the cache clear
        // and sync after the next successful save.
        outState.putBoolean("isSyncRequired",isSyncRequired)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val title:String = AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_PROFILE)
        setupToolbar(title,true)

        // init hides all three sections and attaches the layout managers and click listeners. It
        // must run before manageSavedStateAndCallService, which may show sections and set adapters
        // on those RecyclerViews.
        init()

        manageSavedStateAndCallService(savedInstanceState)

        setOnLongClickListeners()
        onFocusChangeListeners()
        onKeyListeners()
        onTextChangeListeners()
    }

    private fun manageSavedStateAndCallService(savedInstanceState: Bundle?){
        if(savedInstanceState!=null){
            // Restores only when the list holder exists and the saved model carries data;
            // otherwise the else branches start a fresh fetch. The as? cast yields null instead of
            // throwing if "model" is some other type.
            if(savedInstanceState.getParcelable<Parcelable>("masterParentList")!=null && (savedInstanceState.getParcelable<Parcelable>("model") as? GetProfileDataResponse)?.data!=null){
                masterParentList= savedInstanceState.getParcelable<Parcelable>("masterParentList") as MasterParentList
                model= savedInstanceState.getParcelable<Parcelable>("model") as GetProfileDataResponse
                isSyncRequired= savedInstanceState.getBoolean("isSyncRequired", false)

                // Rebuilds the header, required markers and sections from the saved objects. The
                // selection flags come from the restored masterParentList, so setUserData and the
                // master-list builders are not rerun.
                binding.include.textUserName.text=model.data?.userName
                // The avatar is drawn from the persisted first name's initial, not from the
                // profile data.
                val bitmap: Bitmap = createBitmap(
                    this,
                    PersistenceManager.getLoginDetails("firstName"),
                    ContextCompat.getColor(this, R.color.char_image_bg_color),
                    ContextCompat.getColor(this, R.color.white)
                )
                binding.include.userProfileImage.setImageBitmap(bitmap)

                if(model.data?.gradeRequired!!)
                    binding.include.textGrades.text= setRequired(binding.include.textGrades.text as String)

                if(model.data?.subjectRequired!!)
                    binding.include.textSubjects.text= setRequired(binding.include.textSubjects.text as String)

                if(model.data?.languageRequired!!)
                    binding.include.textLanguages.text= setRequired(binding.include.textLanguages.text as String)

                // Sections show only when master data exists and at least one of its three lists
                // has items. In that case all three sections become visible, and each adapter
                // method then hides either its list or its empty message.
                if(model.data?.masterData!=null){
                    if(model.data?.masterData?.subjectList!!.isNotEmpty() || model.data?.masterData?.gradeList!!.isNotEmpty() || model.data?.masterData?.languageList!!.isNotEmpty()){
                        hideShowGradesSection(View.VISIBLE)
                        hideShowSubjectsSection(View.VISIBLE)
                        hideShowLanguagesSection(View.VISIBLE)

                        setGradesAdapter()
                        setSubjectsAdapter()
                        setLanguagesAdapter()
                    }
                    else {
                        hideShowGradesSection(View.GONE)
                        hideShowSubjectsSection(View.GONE)
                        hideShowLanguagesSection(View.GONE)
                    }
                } else {
                    hideShowGradesSection(View.GONE)
                    hideShowSubjectsSection(View.GONE)
                    hideShowLanguagesSection(View.GONE)
                }

            } else {
                // Reached when the bundle lacks usable data; the screen is filled in once
                // onGetProfileDataSuccess is called back.
                presenter.callGetProfileDataWebService()
            }
        } else {
            presenter.callGetProfileDataWebService()
        }
    }

    fun setOnLongClickListeners(){
        // Long press is turned off on both name fields.
        binding.include.editTextFirstName.isLongClickable= false
        binding.include.editTextLastName.isLongClickable= false
    }

    fun onFocusChangeListeners(){
        // On focus, the field's error is cleared, its cursor is shown again (the background tap in
        // onClick hides it) and the caret moves to the end of the current text.
        binding.include.editTextFirstName.setOnFocusChangeListener{_: View?, hasFocus: Boolean ->
            if(hasFocus){
                binding.include.editTextFirstName.error = null
                binding.include.editTextFirstName.isCursorVisible= true
                if(binding.include.editTextFirstName.text!=null )
                    binding.include.editTextFirstName.setSelection(binding.include.editTextFirstName.text!!.length)
            }
        }

        // Same focus handling as the first-name field.
        binding.include.editTextLastName.onFocusChangeListener= View.OnFocusChangeListener { _, hasFocus ->
            if(hasFocus){
                binding.include.editTextLastName.error = null
                binding.include.editTextLastName.isCursorVisible= true
                if(binding.include.editTextLastName.text!=null )
                    binding.include.editTextLastName.setSelection(binding.include.editTextLastName.text!!.length)
            }
        }
    }

    private fun onKeyListeners(){
        // Only the first-name field reacts. An Enter key-down is always consumed, so it never
        // reaches the field's default handling, and an empty field also gets the empty-field
        // error. Other keys and key-up events return false and pass through.
        binding.include.editTextFirstName.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (binding.include.editTextFirstName.text?.length == 0)
                    binding.include.editTextFirstName.error = AppUtil.getStringResourceByName(R.string.ALERT_FIELD_EMPTY)
                return@OnKeyListener true
            }
            false
        })
    }

    fun onTextChangeListeners() {
        binding.include.editTextFirstName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence, startIndex: Int, sequenceCount: Int, countAfterChanged: Int) {}
            // Shows the empty-field error on every edit that leaves the first name empty and
            // clears it as soon as text is present. Only the first name is watched here; the last
            // name may be left empty.
            override fun onTextChanged(sequence: CharSequence, startIndex: Int, beforeCount: Int, count: Int) {
                if (sequence.isEmpty())
                    binding.include.editTextFirstName.error = AppUtil.getStringResourceByName(R.string.ALERT_FIELD_EMPTY)
                else
                    binding.include.editTextFirstName.error = null
            }
            override fun afterTextChanged(sequence: Editable) {}
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setTouchListeners(){
        // Each touch restores the cursor and touch focusability. Returning false lets the field's
        // normal touch handling, including focus and caret placement, go on.
        binding.include.editTextFirstName.setOnTouchListener { v, event ->
            binding.include.editTextFirstName.isCursorVisible=true
            binding.include.editTextFirstName.isFocusableInTouchMode= true
            false
        }

        binding.include.editTextLastName.setOnTouchListener { v, event ->
            binding.include.editTextLastName.isCursorVisible=true
            binding.include.editTextLastName.isFocusableInTouchMode= true
            false
        }
    }

    override fun onClick(view: View?) {
        // Every listener set in settingOnCLickListeners routes here; branches match on the clicked
        // view's id.
        when(view?.id){
            binding.include.editImageGrades.id ->{
                // A non-null required flag shows the profile has been loaded. The selection screen
                // gets the current list for this category, whether a choice is mandatory, and the
                // tab code it returns with its result.
                if(model.data?.gradeRequired!=null) {
                    val mIntent = Intent(this, ProfileSelectionActivity::class.java)
                    mIntent.putExtra("masterList", masterParentList.gradeParentList as Serializable?)
                    mIntent.putExtra("mandatory", model.data?.gradeRequired as Serializable?)
                    mIntent.putExtra("tab", grade)
                    resultLauncher.launch(mIntent)
                }
            }
            binding.include.editImageSubjects.id->{
                if(model.data?.subjectRequired!=null) {
                    val mIntent = Intent(this, ProfileSelectionActivity::class.java)
                    mIntent.putExtra("masterList", masterParentList.subjectParentList as Serializable?)
                    mIntent.putExtra("mandatory", model.data?.subjectRequired as Serializable?)
                    mIntent.putExtra("tab", subject)
                    resultLauncher.launch(mIntent)
                }
            }
            binding.include.editImageLanguages.id->{
                if(model.data?.languageRequired!=null) {
                    val mIntent = Intent(this, ProfileSelectionActivity::class.java)
                    mIntent.putExtra("masterList", masterParentList.langaugeParentList as Serializable?)
                    mIntent.putExtra("mandatory", model.data?.languageRequired as Serializable?)
                    mIntent.putExtra("tab", language)
                    resultLauncher.launch(mIntent)
                }
            }
            // The row text and its arrow both open the password screen; init hides both for logins
            // other than email.
            binding.include.textChangePassword.id, binding.include.arrow.id->{ startActivity(Intent(this, ChangePasswordActivity::class.java))  }
            // Saving runs only with a connection and after validateDataToSubmit passes; otherwise
            // a snackbar or a field error is shown and nothing is sent.
            binding.buttonUpdate.id->{  if (AppUtil.isInternetAvailableOnDevice()) {
                if(validateDataToSubmit())
                    presenter.callSaveProfileDataWebService(createSaveRequest())
            } else {
                UIUtil.showSnackbar(binding.buttonUpdate, AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), false)
            } }
            binding.include.layout.id->{
                // Tapping the background hides the keyboard and removes focus and cursor from both
                // name fields; the touch listeners bring the cursor back on the next tap.
                UIUtil.hideSoftKeyboard(this)
                binding.include.editTextFirstName.isCursorVisible=false
                binding.include.editTextLastName.isCursorVisible=false
                binding.include.editTextFirstName.clearFocus()
                binding.include.editTextLastName.clearFocus()
            }
        }
    }

    //If activity return data
    private val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // There are no request codes
            if (result.resultCode == Activity.RESULT_OK) {
                // An OK result without "masterList" is ignored and leaves isSyncRequired
                // unchanged.
                val masterList: ArrayList<MasterList>? = result.data?.getParcelableArrayListExtra<MasterList>("masterList")
                if(masterList!=null) {
                    // A missing "tab" reads as 0, which matches no category, so no list changes;
                    // isSyncRequired is still set because a list came back.
                    val tab = result.data!!.getIntExtra("tab", 0)
                    isSyncRequired= true
                    updateSelectionStatus(tab, masterList)
                }
            }
        }

    fun init() {
        // dialog is first assigned here, so showProgress and hideProgress have an instance;
        // onCreate calls init before manageSavedStateAndCallService can start a fetch.
        dialog= LoaderAnimation(this, "")
        binding.buttonUpdate.text= AppUtil.getStringResourceByName(R.string.PROFILE_UPDATE_TEXT)

        // Password change applies only to email logins, and the comparison ignores case. For other
        // logins the row, arrow and separator are hidden; the separator becomes INVISIBLE, so it
        // keeps its space.
        if(!PersistenceManager.getLoginType(this).equals(AppConstants.EMAIL_LOGIN, true)){
            binding.include.textChangePassword.visibility= View.GONE
            binding.include.arrow.visibility= View.GONE
            binding.include.separator.visibility= View.INVISIBLE
        }

        // All three sections start hidden and appear only once master data is known.
        hideShowGradesSection(View.GONE)
        hideShowSubjectsSection(View.GONE)
        hideShowLanguagesSection(View.GONE)
        setTouchListeners()
        settingRVLayoutManager()
        settingOnCLickListeners()
    }

    private fun settingRVLayoutManager(){
        // Each RecyclerView gets its own layout manager instance, since RecyclerView rejects a
        // manager already attached to another one. ROW with FLEX_START lays the items in rows
        // starting at the left edge.
        val layoutManagerG= FlexboxLayoutManager(this)
        layoutManagerG.flexDirection= FlexDirection.ROW
        layoutManagerG.justifyContent= JustifyContent.FLEX_START
        binding.include.recyclerViewGrades.layoutManager= layoutManagerG

        val layoutManagerS= FlexboxLayoutManager(this)
        layoutManagerS.flexDirection= FlexDirection.ROW
        layoutManagerS.justifyContent= JustifyContent.FLEX_START
        binding.include.recyclerViewSubjects.layoutManager= layoutManagerS

        val layoutManagerL= FlexboxLayoutManager(this)
        layoutManagerL.flexDirection= FlexDirection.ROW
        layoutManagerL.justifyContent= JustifyContent.FLEX_START
        binding.include.recyclerViewLanguages.layoutManager= layoutManagerL
    }

    fun settingOnCLickListeners(){
        binding.include.editImageGrades.setOnClickListener(this)
        binding.include.editImageSubjects.setOnClickListener(this)
        binding.include.editImageLanguages.setOnClickListener(this)
        binding.include.textChangePassword.setOnClickListener(this)
        binding.include.arrow.setOnClickListener(this)
        binding.buttonUpdate.setOnClickListener(this)
        binding.include.layout.setOnClickListener(this)
    }

    private fun hideShowGradesSection(visibility:Int){
        // Sets all six views of the section at once. The adapter methods then override the list,
        // count line and empty message according to the selection.
        binding.include.viewGrades.visibility= visibility
        binding.include.textGrades.visibility= visibility
        binding.include.recyclerViewGrades.visibility= visibility
        binding.include.textSelectedGrades.visibility= visibility
        binding.include.editImageGrades.visibility= visibility
        binding.include.textViewNoGrades.visibility= visibility
    }

    private fun hideShowSubjectsSection(visibility:Int){
        binding.include.viewSubjects.visibility= visibility
        binding.include.textSubjects.visibility= visibility
        binding.include.recyclerViewSubjects.visibility= visibility
        binding.include.textSelectedSubjects.visibility= visibility
        binding.include.editImageSubjects.visibility= visibility
        binding.include.textViewNoSubjects.visibility= visibility
    }

    private fun hideShowLanguagesSection(visibility:Int){
        binding.include.viewLanguages.visibility= visibility
        binding.include.textLanguages.visibility= visibility
        binding.include.recyclerViewLanguages.visibility= visibility
        binding.include.textSelectedLanguages.visibility= visibility
        binding.include.editImageLanguages.visibility= visibility
        binding.include.textViewNoLanguages.visibility= visibility
    }

    override fun showDialogMessage(errorCode: Int, errorDescription: String?) {
    }

    override fun showProgress() {
        // A new dialog is built only when AppUtil reports the current one empty. Either way it is
        // made non-cancelable, so the back key does not close it.
        if(AppUtil.isObjectEmpty(dialog)) {
            dialog= LoaderAnimation(this, "")
            dialog.setCancelable(false)
            dialog.show()
        }
        else{
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    override fun hideProgress() {
        // Dismisses only a showing dialog, so calling it when nothing is shown does nothing.
        if(!AppUtil.isObjectEmpty(dialog)) {
            if(dialog.isShowing)
                dialog.dismiss()
        }
    }

    /**
     * A null response leaves the screen unchanged. Order matters here: setUserData fills the id
     * lists that the three set*MasterList calls read to mark items as selected.
     */
    override fun onGetProfileDataSuccess(response: GetProfileDataResponse?) {
        if(response!=null){
            model= response
            setUserData(model)
            setGradeMasterList(model)
            setSubjectMasterList(model)
            setLanguageMasterList(model)
            // Marks the first-name label as required with the red star from setRequired.
            binding.include.textViewFirstName.text= setRequired(binding.include.textViewFirstName.text.toString())
            // A null name becomes an empty field. If the watcher from onTextChangeListeners is
            // attached by then, an empty first name raises the empty-field error at once.
            binding.include.editTextFirstName.text= Editable.Factory.getInstance().newEditable(model.data?.firstName ?: "")
            binding.include.editTextLastName.text= Editable.Factory.getInstance().newEditable(model.data?.lastName ?: "")
            binding.include.textUserName.text=model.data?.userName
            val bitmap: Bitmap = createBitmap(
                this,
                PersistenceManager.getLoginDetails("firstName"),
                ContextCompat.getColor(this, R.color.char_image_bg_color),
                ContextCompat.getColor(this, R.color.white)
            )
            binding.include.userProfileImage.setImageBitmap(bitmap)

            // Each true flag appends a red " *" to its section header. The !! means the response
            // must carry all three flags.
            if(model.data?.gradeRequired!!)
                binding.include.textGrades.text= setRequired(binding.include.textGrades.text as String)

            if(model.data?.subjectRequired!!)
                binding.include.textSubjects.text= setRequired(binding.include.textSubjects.text as String)

            if(model.data?.languageRequired!!)
                binding.include.textLanguages.text= setRequired(binding.include.textLanguages.text as String)

            if(response.data?.masterData!=null){
                if(response.data?.masterData?.subjectList!!.isNotEmpty() || response.data?.masterData?.gradeList!!.isNotEmpty() ||  response.data?.masterData?.languageList!!.isNotEmpty()){
                    hideShowGradesSection(View.VISIBLE)
                    hideShowSubjectsSection(View.VISIBLE)
                    hideShowLanguagesSection(View.VISIBLE)

                    setGradesAdapter()
                    setSubjectsAdapter()
                    setLanguagesAdapter()
                }
                else {
                    hideShowGradesSection(View.GONE)
                    hideShowSubjectsSection(View.GONE)
                    hideShowLanguagesSection(View.GONE)
                }
            } else {
                hideShowGradesSection(View.GONE)
                hideShowSubjectsSection(View.GONE)
                hideShowLanguagesSection(View.GONE)
            }
        }
    }

    /**
     * Collects the flagged items and shows only those. With none, the list is hidden, the count
     * line turns INVISIBLE so it keeps its space, and the empty message is shown.
     */
    private fun setGradesAdapter(){
        val selectedList:ArrayList<MasterList> = ArrayList()
        for(i in masterParentList.gradeParentList!!.indices){
            if(masterParentList.gradeParentList!![i].isSelected)
                selectedList.add(masterParentList.gradeParentList!![i])
        }

        if(selectedList.size>0){
            binding.include.textViewNoGrades.visibility= View.GONE
            binding.include.recyclerViewGrades.visibility= View.VISIBLE
            binding.include.textSelectedGrades.visibility= View.VISIBLE

            val adapter= ProfileRecyclerViewAdapter(this, selectedList)
            binding.include.recyclerViewGrades.adapter= adapter
            // Every "*" in the count template becomes a space plus the count; for example, three
            // selected items replace "*" with " 3". bulletMarkText then adds the bullet.
            val selectedCount: String = AppUtil.getStringResourceByName(R.string.PROFILE_TOTAL_SELECTED).replace("*", " ${selectedList.size}")
            binding.include.textSelectedGrades.text= bulletMarkText(selectedCount)
        } else {
            binding.include.textViewNoGrades.visibility= View.VISIBLE
            binding.include.recyclerViewGrades.visibility= View.GONE
            binding.include.textSelectedGrades.visibility= View.INVISIBLE
            val SELECT: String = AppUtil.getStringResourceByName(R.string.ALERT_NOTHING_SELECTED)
            // The empty message replaces "*" with the grades label minus its last character; for
            // example, a seven-character label contributes its first six. An empty label would
            // make substring's end -1 and throw.
            val ss: String = AppUtil.getStringResourceByName(R.string.PROFILE_GRADES_TEXT).substring(0, (AppUtil.getStringResourceByName(R.string.PROFILE_GRADES_TEXT).length)-1)
            binding.include.textViewNoGrades.text= SELECT.replace("*", ss)
        }
    }

    /**
     * Same steps as setGradesAdapter for subjects; the count and the empty message use the
     * subjects label.
     */
    private fun setSubjectsAdapter(){
        val selectedList:ArrayList<MasterList> = ArrayList()
        for(i in masterParentList.subjectParentList!!.indices){
            if(masterParentList.subjectParentList!![i].isSelected)
                selectedList.add(masterParentList.subjectParentList!![i])
        }
        if(selectedList.size>0){
            binding.include.textViewNoSubjects.visibility= View.GONE
            binding.include.recyclerViewSubjects.visibility= View.VISIBLE
            binding.include.textSelectedSubjects.visibility= View.VISIBLE
            val adapter= ProfileRecyclerViewAdapter(this, selectedList)
            binding.include.recyclerViewSubjects.adapter= adapter
            val selectedCount: String = AppUtil.getStringResourceByName(R.string.PROFILE_TOTAL_SELECTED).replace("*", " ${selectedList.size}")
            binding.include.textSelectedSubjects.text= bulletMarkText(selectedCount)
        } else {
            binding.include.textViewNoSubjects.visibility= View.VISIBLE
            binding.include.recyclerViewSubjects.visibility= View.GONE
            binding.include.textSelectedSubjects.visibility= View.INVISIBLE
            val SELECT: String = AppUtil.getStringResourceByName(R.string.ALERT_NOTHING_SELECTED)
            val ss: String = AppUtil.getStringResourceByName(R.string.PROFILE_SUBJECTS_TEXT).substring(0, (AppUtil.getStringResourceByName(R.string.PROFILE_SUBJECTS_TEXT).length)-1)
            binding.include.textViewNoSubjects.text= SELECT.replace("*", ss)
        }
    }

    /**
     * Same steps as setGradesAdapter for languages, reading langaugeParentList.
     */
    private fun setLanguagesAdapter(){
        val selectedList:ArrayList<MasterList> = ArrayList()
        for(i in masterParentList.langaugeParentList!!.indices){
            if(masterParentList.langaugeParentList!![i].isSelected)
                selectedList.add(masterParentList.langaugeParentList!![i])
        }
        if(selectedList.size>0){
            binding.include.textViewNoLanguages.visibility= View.GONE
            binding.include.recyclerViewLanguages.visibility= View.VISIBLE
            binding.include.textSelectedLanguages.visibility= View.VISIBLE
            val adapter= ProfileRecyclerViewAdapter(this, selectedList)
            binding.include.recyclerViewLanguages.adapter= adapter
            val selectedCount: String = AppUtil.getStringResourceByName(R.string.PROFILE_TOTAL_SELECTED).replace("*", " ${selectedList.size}")
            binding.include.textSelectedLanguages.text= bulletMarkText(selectedCount)
        } else {
            binding.include.textViewNoLanguages.visibility= View.VISIBLE
            binding.include.recyclerViewLanguages.visibility= View.GONE
            binding.include.textSelectedLanguages.visibility= View.INVISIBLE
            val SELECT: String = AppUtil.getStringResourceByName(R.string.ALERT_NOTHING_SELECTED)
            val ss: String = AppUtil.getStringResourceByName(R.string.PROFILE_LANGUAGES_TEXT).substring(0, (AppUtil.getStringResourceByName(R.string.PROFILE_LANGUAGES_TEXT).length)-1)
            binding.include.textViewNoLanguages.text= SELECT.replace("*", ss)
        }
    }

    /**
     * Copies the user's chosen grade, subject and language ids; a null userData or a null list
     * adds nothing. The lists are appended to, never cleared, so a second response adds
     * duplicates, which do not change the contains checks that follow.
     */
    fun setUserData(model: GetProfileDataResponse){
        if(model.data?.userData!=null){
            if(model.data?.userData?.userGrade!=null)
                userGradeList.addAll(model.data?.userData?.userGrade!!)
            if(model.data?.userData?.userSubjects!=null)
                userSubjectList.addAll(model.data?.userData?.userSubjects!!)
            if(model.data?.userData?.userLanguages!=null)
                userLanguageList.addAll(model.data?.userData?.userLanguages!!)
        }
    }

    /**
     * Builds the grade items in master-list order and marks each selected when its id is in
     * userGradeList; for example, master ids [4,7,9] with user grades [7] leaves only the second
     * item selected. A null or empty master list leaves gradeParentList as it was, and every entry
     * needs a non-null gradeId.
     */
    fun setGradeMasterList(model: GetProfileDataResponse){
        if(model.data?.masterData?.gradeList!=null && model.data?.masterData?.gradeList!!.isNotEmpty()){
            val list:ArrayList<MasterList> = ArrayList()
            for (i in model.data?.masterData?.gradeList!!.indices){
                val item= MasterList()
                item.id= model.data?.masterData?.gradeList!![i].gradeId!!
                item.name= model.data?.masterData?.gradeList!![i].gradeName
                item.isSelected= userGradeList.contains(model.data?.masterData?.gradeList!![i].gradeId)
                list.add(item)
            }
            masterParentList.gradeParentList= list
        }
    }

    /**
     * Same build for subjects, keyed by subjectId against userSubjectList.
     */
    fun setSubjectMasterList(model: GetProfileDataResponse){
        if(model.data?.masterData?.subjectList!=null && model.data?.masterData?.subjectList!!.isNotEmpty()){
            val list:ArrayList<MasterList> = ArrayList()
            for (i in model.data?.masterData?.subjectList!!.indices){
                val item= MasterList()
                item.id= model.data?.masterData?.subjectList!![i].subjectId!!
                item.name= model.data?.masterData?.subjectList!![i].subjectName
                item.isSelected= userSubjectList.contains(model.data?.masterData?.subjectList!![i].subjectId)
                list.add(item)
            }
            masterParentList.subjectParentList= list
        }
    }

    /**
     * Same build for languages, keyed by languageId against userLanguageList and named from name.
     */
    fun setLanguageMasterList(model: GetProfileDataResponse){
        if(model.data?.masterData?.languageList!=null && model.data?.masterData?.languageList!!.isNotEmpty()){
            val list:ArrayList<MasterList> = ArrayList()
            for (i in model.data?.masterData?.languageList!!.indices){
                val item= MasterList()
                item.id= model.data?.masterData?.languageList!![i].languageId!!
                item.name= model.data?.masterData?.languageList!![i].name
                item.isSelected= userLanguageList.contains(model.data?.masterData?.languageList!![i].languageId)
                list.add(item)
            }
            masterParentList.langaugeParentList= list
        }
    }

    /**
     * Progress is hidden first in every case. Any code other than 200 shows the generic error and
     * leaves the screen and isSyncRequired as they are.
     */
    override fun onSaveProfileDataSuccess(response: SaveProfileDataResponse) {
        hideProgress()
        if(response.code!=200) {
            UIUtil.showSnackbar(binding.buttonUpdate, AppUtil.getStringResourceByName(R.string.ALERT_GENERIC_ERROR_MSG), false)
        } else {
            UIUtil.showSnackbar(binding.buttonUpdate, AppUtil.getStringResourceByName(R.string.ALERT_DATA_SAVED_SUCCESSFULLY), false)
            // The names are stored trimmed, matching the values the request sent.
            PersistenceManager.persistFirstLastName(binding.include.editTextFirstName.text.toString().trim(), binding.include.editTextLastName.text.toString().trim())
            if (isSyncRequired) {
                isSyncRequired=false
                // With library optimization on, the in-memory view ids, the book dictionary, the
                // fetched-id set and the three stored assigned-book-id sets are cleared before the
                // sync starts.
                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable) {
                    AppConstants.viewIds.clear()
                    AppConstants.bookDataDictionary.clear()
                    PersistenceManager.clearAssignedBookIdsTemp(this)
                    PersistenceManager.clearAssignedBookIdsStored(this)
                    PersistenceManager.clearAssignedBookIds(this)
                    LibraryFragment.idsinDBFetch.clear()
                }
                // finish only schedules closing, so the sync call below still runs, using the
                // persisted user name and password.
                finish()
                HomeActivity.syncPresenter.sync(
                    PersistenceManager.getUserLoginDetails("userName"),
                    PersistenceManager.getUserLoginDetails("password")
                )
            }else {
                isSyncRequired=false
            }
        }
    }

    /**
     * Returns the text plus " *", with the red span over the two added characters; for example,
     * "Grades" (6 characters) becomes "Grades *" with the span from 6 to 8. INCLUSIVE_INCLUSIVE
     * lets text inserted at either edge take the red color.
     */
    fun setRequired(text:String):SpannableStringBuilder{
        val textWithStar= "$text *"
        val build= SpannableStringBuilder(textWithStar)
        val red= ForegroundColorSpan(Color.RED)
        build.setSpan(red, text.length, textWithStar.length,  Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return build
    }

    /**
     * The bullet span covers the whole string, so the line is drawn as one bulleted item in the
     * profile sub-header color.
     */
    private fun bulletMarkText(text:String):SpannableString{
        val spannableBulletText = SpannableString(text)
        spannableBulletText.setSpan(BulletSpanWithRadius(5, 10, AppUtil.getColor(R.color.profile_text_sub_header)), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableBulletText
    }

    /**
     * Accepts one or more ASCII letters, digits, hyphens, apostrophes, periods or whitespace, and
     * nothing else. For example, "O'Neil-Smith Jr." matches, "José" fails, and "" fails because +
     * needs at least one character. The pattern is compiled on every call.
     */
    fun matchRegex(text: String):Boolean{
        val pattern: Pattern = Pattern.compile("^[a-z0-9A-Z-'.\\s]+$")
        val match = pattern.matcher(text)
        return match.matches()

    }

    /**
     * Draws a square avatar whose side is the width_80 dimension in pixels, truncated to int. It
     * fills the square with the background color and centers the uppercased first character of
     * name. name must have at least one character, since name[0] is read.
     */
    fun createBitmap(context: Context, name: String, backGroundColor: Int, textColor: Int): Bitmap {
        val cs = CharArray(1)
        val i: Int = (context.resources.getDimension(R.dimen.width_80)).toInt()
        val bitmap: Bitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(bitmap)
        val paint: TextPaint = TextPaint()
        val rect: Rect = Rect()
        paint.color = textColor
        paint.textAlign = Paint.Align.CENTER
        paint.isAntiAlias = true
        canvas.drawColor(backGroundColor)
        cs[0] = Character.toUpperCase(name[0])
        paint.textSize = context.resources.getDimension(R.dimen.textSize_40)
        paint.getTextBounds(cs, 0, 1, rect)
        // CENTER alignment puts x at the middle; the baseline is the middle plus half the glyph's
        // bound height, both by integer division. For example, a 200-pixel square and a 30-pixel
        // glyph give a baseline at 115.
        canvas.drawText(cs, 0, 1, (i / 2).toFloat(), (i / 2 + (rect.bottom - rect.top) / 2).toFloat(), paint)
        return bitmap
    }

    /**
     * Replaces the list for the returned category with the selection screen's copy and redraws
     * that section; an unknown tab changes nothing.
     */
    fun updateSelectionStatus(tab: Int, updatedMasterList:ArrayList<MasterList>) {
        when (tab) {
            grade -> {
                masterParentList.gradeParentList = updatedMasterList
                setGradesAdapter()
            }
            subject -> {
                masterParentList.subjectParentList = updatedMasterList
                setSubjectsAdapter()
            }
            language -> {
                masterParentList.langaugeParentList = updatedMasterList
                setLanguagesAdapter()
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty first name, whitespace-only first
     * name, disallowed characters, then the optional last name, then each mandatory category. For
     * example, a first name of "  " fails the second check with the invalid-input error, not the
     * empty-field one.
     */
    private fun validateDataToSubmit():Boolean{
        if(binding.include.editTextFirstName.text.toString().isEmpty()){
            binding.include.editTextFirstName.error= AppUtil.getStringResourceByName(R.string.ALERT_FIELD_EMPTY)
            return false
        }

        if(binding.include.editTextFirstName.text.toString().trim().isEmpty()){
            binding.include.editTextFirstName.error= AppUtil.getStringResourceByName(R.string.ALERT_INVALID_INPUT_PROVIDED)
            return false
        }

        if(!matchRegex(binding.include.editTextFirstName.text.toString())){
            binding.include.editTextFirstName.error= AppUtil.getStringResourceByName(R.string.ALERT_ALLOWED_CHARACTERS_ERROR)
            return false
        }

        // An empty last name fails the regex but passes the isNotEmpty check; only non-empty text
        // with disallowed characters is rejected.
        if(!matchRegex(binding.include.editTextLastName.text.toString())){
            if(binding.include.editTextLastName.text.toString().isNotEmpty()){
                binding.include.editTextLastName.error= AppUtil.getStringResourceByName(R.string.ALERT_ALLOWED_CHARACTERS_ERROR)
                return false
            }
        }

        // A whitespace-only last name such as "  " passes the regex, which allows \s, so it is
        // caught here as invalid input.
        if(binding.include.editTextLastName.text.toString().trim().isEmpty()){
            if(binding.include.editTextLastName.text.toString().isNotEmpty()){
                binding.include.editTextLastName.error= AppUtil.getStringResourceByName(R.string.ALERT_INVALID_INPUT_PROVIDED)
                return false
            }
        }

        // A mandatory category needs at least one selected item. The snackbar, anchored at the
        // first-name field, fills "*" in the mandatory template with the category label minus its
        // last character.
        if(model.data?.gradeRequired!!){
            if(!passMinimumItemSelectedCriteria(masterParentList.gradeParentList!!)) {
                UIUtil.showSnackbar(binding.include.editTextFirstName,
                    AppUtil.getStringResourceByName(R.string.ALERT_MANDATORY_FIELD).replace("*",
                        AppUtil.getStringResourceByName(R.string.PROFILE_GRADES_TEXT).substring(0, (AppUtil.getStringResourceByName(R.string.PROFILE_GRADES_TEXT).length)-1)), false)
                return false
            }
        }

        if(model.data?.subjectRequired!!){
            if(!passMinimumItemSelectedCriteria(masterParentList.subjectParentList!!)) {
                UIUtil.showSnackbar(binding.include.editTextFirstName,
                    AppUtil.getStringResourceByName(R.string.ALERT_MANDATORY_FIELD).replace("*",
                        AppUtil.getStringResourceByName(R.string.PROFILE_SUBJECTS_TEXT).substring(0, (AppUtil.getStringResourceByName(R.string.PROFILE_SUBJECTS_TEXT).length)-1)), false)
                return false
            }
        }

        if(model.data?.languageRequired!!){
            if(!passMinimumItemSelectedCriteria(masterParentList.langaugeParentList!!)) {
                UIUtil.showSnackbar(binding.include.editTextFirstName,
                    AppUtil.getStringResourceByName(R.string.ALERT_MANDATORY_FIELD).replace("*",
                        AppUtil.getStringResourceByName(R.string.PROFILE_LANGUAGES_TEXT).substring(0, (AppUtil.getStringResourceByName(R.string.PROFILE_LANGUAGES_TEXT).length)-1)), false)
                return false
            }
        }
        return true
    }

    /**
     * True if any item is selected; an empty list returns false, which fails a mandatory category.
     */
    private fun passMinimumItemSelectedCriteria(masterList:ArrayList<MasterList>):Boolean{
        var status= false
        for(i in masterList.indices){
            if(masterList[i].isSelected)
                status=true
        }
        return status
    }

    fun createSaveRequest(): SaveProfileRequest{
        val request= SaveProfileRequest()
        // Names are trimmed in the request. The ids are sent in the order of the master
        // lists.
        request.firstName= binding.include.editTextFirstName.text.toString().trim()
        request.lastName= binding.include.editTextLastName.text.toString().trim()
        // The GUID comes from the login details in MagicBoxApp, not from the profile response.
        request.userGuid= MagicBoxApp.loginDetails.guid
        // Each id list holds every selected item, including ones the user did not change; when
        // nothing is selected in a category, an empty list is sent.
        val gradeSelectedId:ArrayList<Int> = ArrayList()
        for (i in masterParentList.gradeParentList!!.indices){
            if(masterParentList.gradeParentList!![i].isSelected)
                gradeSelectedId.add(masterParentList.gradeParentList!![i].id)}
        val subjectSelectedId:ArrayList<Int> = ArrayList()
        for (i in masterParentList.subjectParentList!!.indices){
            if(masterParentList.subjectParentList!![i].isSelected)
                subjectSelectedId.add(masterParentList.subjectParentList!![i].id)
        }
        val languageSelectedId:ArrayList<Int> = ArrayList()
        for (i in masterParentList.langaugeParentList!!.indices){
            if(masterParentList.langaugeParentList!![i].isSelected)
                languageSelectedId.add(masterParentList.langaugeParentList!![i].id)
        }

        request.userGrade= gradeSelectedId
        request.userSubject= subjectSelectedId
        request.userLanguage= languageSelectedId
        return request
    }
}
