/*
 * Runs a change-password form with three fields: the current, new and confirming password. Each
 * field's focus and text listeners keep error labels and the update button's enabled look in step
 * with what has been typed. A click on the update button or Enter in the confirm field runs the
 * validation chain in passChangePasswordCriteria. When every check passes, the request is built,
 * its passwords are encrypted with a random key, and it is handed to the presenter. The
 * presenter's results come back through the contract methods at the bottom: showProgress,
 * hideProgress and onChangePasswordSuccess.
 */
package com.telraria.magicbox.home.activities

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import com.google.android.material.textfield.TextInputLayout
import com.telraria.magicbox.R.string.ALERT_FIELD_EMPTY
import com.telraria.magicbox.R.string.ALERT_GENERIC_ERROR_MSG
import com.telraria.magicbox.R.string.ALERT_INTERNET_UNAVAILABLE_MSG
import com.telraria.magicbox.R.string.ALERT_INVALID_INPUT_PROVIDED
import com.telraria.magicbox.R.string.ALERT_NEW_OLD_PASSWORD_SAME
import com.telraria.magicbox.R.string.ALERT_OLD_PASSWORD_WRONG
import com.telraria.magicbox.R.string.ALERT_PASSWORD_CHANGED_SUCCESSFULLY
import com.telraria.magicbox.R.string.ALERT_PASSWORD_LENGTH
import com.telraria.magicbox.R.string.ALERT_PASSWORD_MISMATCH
import com.telraria.magicbox.R.string.TITLE_ACTIVITY_CHANGE_PASSWORD
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.utils.EncryptPassword
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil.getStringResourceByName
import com.telraria.magicbox.common.util.AppUtil.isInternetAvailableOnDevice
import com.telraria.magicbox.common.util.AppUtil.isObjectEmpty
import com.telraria.magicbox.common.util.LoaderAnimation
import com.telraria.magicbox.common.util.UIUtil.hideSoftKeyboard
import com.telraria.magicbox.common.util.UIUtil.showSnackbar
import com.telraria.magicbox.databinding.ActivityChangePasswordBinding
import com.telraria.magicbox.home.contract.ChangePasswordContract
import com.telraria.magicbox.home.model.kt.ChangePasswordRequest
import com.telraria.magicbox.home.model.kt.ChangePasswordResponse
import com.telraria.magicbox.home.presenter.ChangePasswordPresenter

/**
 * The contract view methods are implemented here, and the presenter built in init receives this
 * instance. The click listener is shared by the update button and the root layout, and onClick
 * tells them apart by view id.
 */
class ChangePasswordActivity : BaseActivity(), ChangePasswordContract.View, View.OnClickListener {

    /** Declaring variables **/
    lateinit var dialog: LoaderAnimation
    lateinit var presenter : ChangePasswordPresenter
    private lateinit var binding: ActivityChangePasswordBinding

    /**
     * The binding must be inflated before init and the listener setup, because every one of those
     * reads binding. init must also run first so the presenter exists before any click can reach
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.layout)
        setupToolbar(getStringResourceByName(TITLE_ACTIVITY_CHANGE_PASSWORD), true)
        init()
        onFocusChangeListeners()
        onTextChangeListeners()
        onKeyListeners()
    }

    /** Method used for initialising/declaring objects **/
     fun init(){
        // The presenter is given this activity as its view.
        presenter = ChangePasswordPresenter(this)
        dialog = LoaderAnimation(this,"")
        // The password transformation masks typed characters in the old and new fields.
        binding.textInputEditTextOldPassword.transformationMethod = PasswordTransformationMethod()
        binding.textInputEditTextNewPassword.transformationMethod = PasswordTransformationMethod()
        // Only the new-password layout gets the green label colour.
        setInputTextLayoutColor(Color.GREEN,binding.textInputLayoutNewPassword)
        setTouchListeners()
        setOnClickListeners()
        setOnLongClickListeners()
        // This runs after setOnClickListeners because setOnClickListener makes a view clickable
        // again. Calling it earlier would leave the button clickable while it is drawn as
        // disabled.
        disableUpdateButton()
    }

    /** Method used for handling text input color change **/
    private fun setInputTextLayoutColor(color: Int, textInputLayout: TextInputLayout) {
        try {
            val fCollapsedTextColor = textInputLayout.javaClass.getDeclaredField("mFocusedTextColor")
            fCollapsedTextColor.isAccessible = true
            val states = arrayOf(IntArray(0))
            val colors = intArrayOf(color)
            val textColors = ColorStateList(states, colors)
            fCollapsedTextColor.set(textInputLayout, textColors)
            val fDefaultTextColor = TextInputLayout::class.java.getDeclaredField("mDefaultTextColor")
            fDefaultTextColor.isAccessible = true
            fDefaultTextColor.set(textInputLayout, textColors)
            val updateLabelMethod = textInputLayout.javaClass.getDeclaredMethod("updateLabelState", Boolean::class.javaPrimitiveType)
            updateLabelMethod.isAccessible = true
            updateLabelMethod.invoke(textInputLayout, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Method used for handling touch */
    fun setTouchListeners(){
        // Each touch handler returns false so the EditText still processes the touch itself; the
        // handler only re-enables the cursor and touch focus that onClick may have turned off.
        binding.textInputEditTextOldPassword.setOnTouchListener { _, _ ->
            binding.textInputEditTextOldPassword.isCursorVisible = true
            binding.textInputEditTextOldPassword.isFocusableInTouchMode = true
            false
        }

        binding.textInputEditTextNewPassword.setOnTouchListener { _, _ ->
            binding.textInputEditTextNewPassword.isCursorVisible = true
            binding.textInputEditTextNewPassword.isFocusableInTouchMode = true
            false
        }

        binding.textInputEditTextConfirmPassword.setOnTouchListener { _, _ ->
            binding.textInputEditTextConfirmPassword.isCursorVisible = true
            binding.textInputEditTextConfirmPassword.isFocusableInTouchMode = true
            false
        }
    }

    /** Method used for handling focus change listeners **/
    fun onFocusChangeListeners(){
        // When a field gains focus, its error is cleared and the caret moves to the end of the
        // text. For example, with "abc12" in the field, setSelection(5) places the caret after the
        // last character.
        binding.textInputEditTextOldPassword.onFocusChangeListener = View.OnFocusChangeListener { _, b ->
            if (b) {
                binding.textInputLayoutOldPassword.error = null
                binding.textInputEditTextOldPassword.isCursorVisible = true
                binding.textInputEditTextOldPassword.text?.let {
                    binding.textInputEditTextOldPassword.setSelection(it.length)
                }
            }
        }

        binding.textInputEditTextNewPassword.onFocusChangeListener = View.OnFocusChangeListener { _, b ->
            if (b) {
                binding.textInputLayoutNewPassword.error = null
                binding.textInputEditTextNewPassword.isCursorVisible = true
                binding.textInputEditTextNewPassword.text?.let {
                    binding.textInputEditTextNewPassword.setSelection(it.length)
                }
            }
        }
        
        binding.textInputEditTextConfirmPassword.onFocusChangeListener = View.OnFocusChangeListener { _, b ->
            if (b) {
                binding.textInputLayoutConfirmPassword.error = null
                binding.textInputEditTextConfirmPassword.isCursorVisible = true
                binding.textInputEditTextConfirmPassword.text?.let {
                    binding.textInputEditTextConfirmPassword.setSelection(it.length)
                }
            }
        }

    }

    /** Method used for handling text change listeners **/
    fun onTextChangeListeners(){

        // Each watcher is attached inside post, so it only exists after the posted runnable runs
        // on the UI thread. Text changes made before then do not fire it.
        binding.textInputEditTextOldPassword.post {
            binding.textInputEditTextOldPassword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

                // Empty old text shows the empty-field error. Otherwise the button is enabled only
                // when the other two fields are also non-empty; their length rules are not
                // rechecked here but in passChangePasswordCriteria.
                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    if (charSequence.isEmpty()) {
                        disableUpdateButton()
                        binding.textInputLayoutOldPassword.error = getStringResourceByName(ALERT_FIELD_EMPTY)
                    } else if (binding.textInputEditTextNewPassword.text?.isEmpty() == true ||
                            binding.textInputEditTextConfirmPassword.text?.isEmpty() == true) {
                        disableUpdateButton()
                        binding.textInputLayoutOldPassword.error = null
                    } else {
                        binding.textInputLayoutOldPassword.error = null
                        enableUpdateButton()
                    }
                }

                override fun afterTextChanged(editable: Editable) {}
            })
        }

        binding.textInputEditTextNewPassword.post {
            binding.textInputEditTextNewPassword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    // Any length from 0 to 5 disables the button and shows the length error. For
                    // example, "abc12" (5 characters) fails while "abc123" (6) passes on to the
                    // non-empty check of the other two fields.
                    if (charSequence.isEmpty() || charSequence.length < 6) {
                        disableUpdateButton()
                        binding.textInputLayoutNewPassword.error = getStringResourceByName(ALERT_PASSWORD_LENGTH)
                    } else if (binding.textInputEditTextOldPassword.text?.isEmpty() == true ||
                            binding.textInputEditTextConfirmPassword.text?.isEmpty() == true) {
                        disableUpdateButton()
                        binding.textInputLayoutNewPassword.error = null
                    } else {
                        binding.textInputLayoutNewPassword.error = null
                        enableUpdateButton()
                    }
                }

                override fun afterTextChanged(editable: Editable) {}
            })
        }

        binding.textInputEditTextConfirmPassword.post {
            binding.textInputEditTextConfirmPassword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    // Uses the same length rule as the new field. Whether confirm equals the new
                    // password is not checked while typing, only at submit.
                    if (charSequence.isEmpty() || charSequence.length < 6) {
                        disableUpdateButton()
                        binding.textInputLayoutConfirmPassword.error = getStringResourceByName(ALERT_PASSWORD_LENGTH)
                    } else if (binding.textInputEditTextOldPassword.text?.isEmpty() == true ||
                            binding.textInputEditTextNewPassword.text?.isEmpty() == true)  {
                        disableUpdateButton()
                        binding.textInputLayoutConfirmPassword.error = null
                    } else {
                        binding.textInputLayoutConfirmPassword.error = null
                        enableUpdateButton()
                    }
                }

                override fun afterTextChanged(editable: Editable) {}
            })
        }
    }

    /** Capturing key listeners */
    private fun onKeyListeners(){
        // Only the ACTION_DOWN of Enter is consumed, so Enter inserts nothing and runs validation
        // directly. Unlike the update button, this path does not check connectivity first.
        binding.textInputEditTextConfirmPassword.setOnKeyListener { view, keyCode, keyEvent ->
            if(keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN){
                passChangePasswordCriteria()
                return@setOnKeyListener true
            }
            false
        }
    }

    /** Method used for handling click listeners **/
    fun setOnClickListeners(){
        // Clicks on the root layout are routed to onClick, which uses them to hide the keyboard
        // and drop focus from all three fields.
        binding.updateButton.setOnClickListener(this)
        binding.layout.setOnClickListener(this)
    }

    /** Method used for handling long click listeners **/
    fun setOnLongClickListeners(){
        // Turning off long clicks blocks the long-press text menu on the password fields.
        binding.textInputEditTextOldPassword.isLongClickable = false
        binding.textInputEditTextNewPassword.isLongClickable = false
        binding.textInputEditTextConfirmPassword.isLongClickable = false
    }

    /** Method used for handling change password criteria **/
    private fun passChangePasswordCriteria(){
        if (binding.textInputEditTextOldPassword.text?.isEmpty() == true) {
            disableUpdateButton()
            binding.textInputLayoutOldPassword.error = getStringResourceByName(ALERT_FIELD_EMPTY)
        } else if (binding.textInputEditTextOldPassword.text.toString().trim() == "") {
            disableUpdateButton()
            binding.textInputLayoutOldPassword.error = getStringResourceByName(ALERT_INVALID_INPUT_PROVIDED)
        } else if (binding.textInputEditTextNewPassword.text?.length!! < 6) {
            disableUpdateButton()
            binding.textInputLayoutNewPassword.error = getStringResourceByName(ALERT_PASSWORD_LENGTH)
        } else if (binding.textInputEditTextNewPassword.text.toString().trim() == "") {
            disableUpdateButton()
            binding.textInputLayoutNewPassword.error = getStringResourceByName(ALERT_INVALID_INPUT_PROVIDED)
        } else if (binding.textInputEditTextConfirmPassword.text?.length!! < 6) {
            disableUpdateButton()
            binding.textInputLayoutConfirmPassword.error = getStringResourceByName(ALERT_PASSWORD_LENGTH)
        } else if (binding.textInputEditTextConfirmPassword.text.toString().trim() == "") {
            disableUpdateButton()
            binding.textInputLayoutConfirmPassword.error = getStringResourceByName(ALERT_INVALID_INPUT_PROVIDED)
        } else {
            // The comparison uses the untrimmed text, so "abc123 " and "abc123" count as a
            // mismatch.
            if (binding.textInputEditTextNewPassword.text.toString() != binding.textInputEditTextConfirmPassword.text.toString()) {
                disableUpdateButton()
                binding.textInputLayoutConfirmPassword.error = getStringResourceByName(ALERT_PASSWORD_MISMATCH)
            } else {
                hideSoftKeyboard(this)
                enableUpdateButton()
                // The request is built and encrypted before the presenter call. Progress and
                // results then arrive through the contract methods.
                presenter.callChangePasswordWebService(createChangePasswordRequest())
            }
        }
    }

    /** Method used for enabling the update button. **/
    fun enableUpdateButton() {
        // Requesting focus on the button takes focus away from whichever field was being edited.
        binding.updateButton.requestFocus()
        binding.updateButton.alpha = 1F
        binding.updateButton.isClickable = true
    }

    /** Method used for disabling the update button. **/
    fun disableUpdateButton() {
        // The half alpha is the only visual sign of the disabled state; isClickable false stops
        // click dispatch.
        binding.updateButton.alpha = 0.5F
        binding.updateButton.isClickable = false
    }

    /** Button/Views click listeners **/
    override fun onClick(view: View?) {
        // Both branches hide the keyboard and field cursors before anything else.
        when(view?.id){
            binding.updateButton.id -> {
                hideSoftKeyboard(this)
                binding.textInputEditTextOldPassword.isCursorVisible = false
                binding.textInputEditTextNewPassword.isCursorVisible = false
                binding.textInputEditTextConfirmPassword.isCursorVisible = false
                // Validation and the web call only run when a connection is reported; otherwise a
                // snackbar is shown and the fields are left unchanged.
                if (isInternetAvailableOnDevice())
                    passChangePasswordCriteria()
                else
                    showSnackbar(binding.imageView, getStringResourceByName(ALERT_INTERNET_UNAVAILABLE_MSG), false)
            }
            // A tap outside the fields clears focus from all three, which also ends editing.
            binding.layout.id -> {
                hideSoftKeyboard(this)
                binding.textInputEditTextOldPassword.isCursorVisible = false
                binding.textInputEditTextNewPassword.isCursorVisible = false
                binding.textInputEditTextConfirmPassword.isCursorVisible = false
                binding.textInputEditTextOldPassword.clearFocus()
                binding.textInputEditTextNewPassword.clearFocus()
                binding.textInputEditTextConfirmPassword.clearFocus()
            }
        }
    }

    /** Handling back press event **/
    override fun onBackPressed() {
        // super runs first and finishes the activity, and the keyboard is hidden afterwards.
        super.onBackPressed()
        hideSoftKeyboard(this)
    }

    /** Create change password request object/instance **/
    fun createChangePasswordRequest():ChangePasswordRequest{
        // The passwords are taken as typed, without trimming, and the user guid comes from
        // MagicBoxApp.loginDetails. The request is then passed through encryptCredentials before
        // it is returned.
        val request = ChangePasswordRequest()
        request.setCurrentPassword(binding.textInputEditTextOldPassword.text.toString())
        request.setNewPassword(binding.textInputEditTextNewPassword.text.toString())
        request.setUserGuid(MagicBoxApp.loginDetails.getGuid())
        return encryptCredentials(request)
    }

    /** Method used to encrypt data before sending to Server **/
    fun encryptCredentials(request: ChangePasswordRequest): ChangePasswordRequest {
        // A random 32-length key is generated, and SHA256 derives a second key from it. Both
        // passwords are encrypted with the derived key plus the random key, and the random key
        // itself is set on the request. Exceptions are caught and printed, and the same request
        // object is returned either way.
        try {
            val encryptPassword = EncryptPassword()
            val key = EncryptPassword.generateRandomIV(32)  //Generating random key

            val decryptKey = EncryptPassword.SHA256(key, 32) // deriving secret key by applying SHA256 algorithm
            request.setCurrentPassword(encryptPassword.encrypt(request.getCurrentPassword(),decryptKey, key))
            request.setNewPassword(encryptPassword.encrypt(request.getNewPassword(),decryptKey, key))
            request.setKey(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return request
    }

    /** Method used for displaying progress indicator/bar **/
    override fun showProgress() {
        // Cancelable is set to false in both branches, so back presses and outside touches cannot
        // dismiss the loader while a request is pending.
        if(isObjectEmpty(dialog)){
            dialog = LoaderAnimation(this,"")
            dialog.setCancelable(false)
            dialog.show()
        } else {
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    override fun hideProgress() {
        // Dismisses only when the dialog exists and is currently showing.
        if(!isObjectEmpty(dialog) && dialog.isShowing)
            dialog.dismiss()
    }

    /**
     * Intentionally empty: error descriptions from the contract produce no UI here.
     */
    override fun showDialogMessage(errorCode: Int, errorDescription: String?) {}

    /**
     * The response code picks the outcome. The progress loader is hidden first in every case.
     */
    override fun onChangePasswordSuccess(response: ChangePasswordResponse) {
        hideProgress()
        when {
            // The stored user name is kept and the new password is saved from the field's plain
            // text. The toast uses applicationContext so it stays visible after finish closes the
            // screen.
            response.getCode() == 200 -> {
                // Updating/Setting username and password to preference
                PersistenceManager.setUserLoginDetails(PersistenceManager.getUserLoginDetails("userName"), binding.textInputEditTextNewPassword.text.toString())
                Toast.makeText(applicationContext, getStringResourceByName(ALERT_PASSWORD_CHANGED_SUCCESSFULLY), Toast.LENGTH_SHORT).show()
                clearFields()
                finish()
            }
            // Setting the old field to "" fires its watcher, which sets the empty-field error and
            // disables the button. Clearing the error must come after setText for that reason.
            response.getCode() == 609 -> {
                showSnackbar(binding.imageView, getStringResourceByName(ALERT_OLD_PASSWORD_WRONG), false)
                binding.textInputEditTextOldPassword.setText("")
                binding.textInputLayoutOldPassword.error = null
            }
            // Handled like code 609: the old field is emptied and the error its watcher sets is
            // cleared afterwards. Only the snackbar message differs.
            response.getCode() == 3007 -> {
                showSnackbar(binding.imageView, getStringResourceByName(ALERT_NEW_OLD_PASSWORD_SAME), false)
                binding.textInputEditTextOldPassword.setText("")
                binding.textInputLayoutOldPassword.error = null
            }
            else -> showSnackbar(binding.imageView, getStringResourceByName(ALERT_GENERIC_ERROR_MSG), false)
        }
    }

    /**
     * Each setText("") fires that field's watcher and sets an error, so the three error resets
     * must follow the three setText calls.
     */
    fun clearFields(){
        binding.textInputEditTextOldPassword.setText("")
        binding.textInputEditTextNewPassword.setText("")
        binding.textInputEditTextConfirmPassword.setText("")
        binding.textInputLayoutOldPassword.error = null
        binding.textInputLayoutNewPassword.error = null
        binding.textInputLayoutConfirmPassword.error = null
    }
}
