/*
 * PDFTron tab host fragment that saves the reader's chosen page layout and colour theme to the
 * server. Any view-mode or colour-mode change reads both values back from
 * PdfViewCtrlSettingsManager and maps them to server names, for example "facing_cont" to
 * "FacingContinuous" and 2 to "sepia". It then serialises them as a UserViewModeConfigModel, wraps
 * the JSON in a PostUserConfigurationRequest and sends it through WebManager with this fragment as
 * listener. On a successful reply the same kind of JSON is stored through PersistenceManager. The
 * viewMode and theme fields hold the last values built, and both the sending and the reply paths
 * overwrite them.
 */
package com.telraria.magicbox.common.pdftron

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.StaticWebConstants
import com.telraria.magicbox.common.network.WebManager
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.pdftron.model.PostUserConfigurationRequest
import com.telraria.magicbox.common.pdftron.model.PostUserConfigurationResponse
import com.telraria.magicbox.common.pdftron.model.UserViewModeConfigModel
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.pdftron.pdf.controls.PdfViewCtrlTabHostFragment2
import com.pdftron.pdf.utils.PdfViewCtrlSettingsManager

class CustomTabHostFragment : PdfViewCtrlTabHostFragment2(), WebServiceListener {
    var viewMode = ""
    var theme = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The search view is given full toolbar width and gravity END.
        val layoutParams = Toolbar.LayoutParams(Gravity.END)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        mSearchToolbar.searchView.layoutParams = layoutParams
    }

    override fun onViewModeSelected(viewMode: String?) {
        Log.e("viewmode-->", "" + viewMode)
        // The superclass handles the selection first, then onViewModeChange reads the settings
        // back and posts them.
        super.onViewModeSelected(viewMode)
        onViewModeChange()
    }

    override fun onViewModeColorSelected(colorMode: Int): Boolean {
        val handled = super.onViewModeColorSelected(colorMode)
        Log.e("viewmode-->", "" + colorMode)
        // Only codes 1 to 3 are saved to settings; any other code leaves the stored colour mode as
        // it was.
        when (colorMode) {
            1 -> {
                theme = "light"
                PdfViewCtrlSettingsManager.setColorMode(activity!!, 1)
            }
            2 -> {
                theme = "sepia"
                PdfViewCtrlSettingsManager.setColorMode(activity!!, 2)
            }
            3 -> {
                theme = "dark"
                PdfViewCtrlSettingsManager.setColorMode(activity!!, 3)
            }
        }
        // The theme set above is replaced by onViewModeChange, which reads the colour mode back
        // from settings.
        updateColorMode()
        onViewModeChange()
        return handled
    }

    /**
     * Needs the fragment attached: each activity!! throws if it is detached.
     */
    private fun onViewModeChange() {
        theme = getColorModeName(PdfViewCtrlSettingsManager.getColorMode(activity!!))
        viewMode = PdfViewCtrlSettingsManager.getViewMode(activity!!)
        // Unknown modes become "", and "" is then what gets sent.
        viewMode = getViewModeName(viewMode)
        AppLogs.e("ViewMode", "$viewMode---$theme")
        val userViewModeConfigModel = UserViewModeConfigModel(viewMode, theme)
        val jsonString = Gson().toJson(userViewModeConfigModel)
        val postUserConfigurationRequest = PostUserConfigurationRequest(jsonString)
        // The request goes out as soon as the service is built; the base constructor's
        // onServiceBegin call is ignored here.
        WebManager.getService(StaticWebConstants.WS_CODE_POST_USER_CONFIGURATION, this).getData(postUserConfigurationRequest)
    }

    override fun onServiceSuccess(masterResponse: MasterResponse?, taskCode: Int) {
        if (taskCode == StaticWebConstants.WS_CODE_POST_USER_CONFIGURATION) {
            // A null or differently typed response makes this cast throw.
            val response = masterResponse as PostUserConfigurationResponse
            // While attached, the stored JSON is rebuilt from the settings at reply time, so a
            // change made while the request was in flight is the one that gets stored; otherwise
            // the last sent values are stored.
            val act = activity
            if (act != null) {
                theme = getColorModeName(PdfViewCtrlSettingsManager.getColorMode(act))
                viewMode = PdfViewCtrlSettingsManager.getViewMode(act)
                viewMode = getViewModeName(viewMode)
            }
            val userViewModeConfigModel = UserViewModeConfigModel(viewMode, theme)
            val jsonString = Gson().toJson(userViewModeConfigModel)
            PersistenceManager.setPDFTronViewModeConfigJson(jsonString)
        }
    }

    /**
     * Validation and service errors are ignored, so a failed post leaves the stored JSON
     * unchanged.
     */
    override fun onValidationError(validationError: Array<ValidationError>?, taskCode: Int) {}
    override fun onServiceBegin(taskCode: Int) {}
    override fun onServiceError(message: String?, taskCode: Int, errorType: Int) {}
    override fun onServiceSuccessStringResponse(masterResponse: String?, taskCode: Int) {}
    fun getViewModeName(viewMode: String): String {
        // Maps the settings manager's view-mode keys to server names; "singlepage" gives "Single"
        // and "facingcover_cont" gives "Cover".
        when (viewMode) {
            "singlepage" -> return "Single"
            "continuous" -> return "Continuous"
            "facing" -> return "Facing"
            "facing_cont" -> return "FacingContinuous"
            "facingcover" -> return "CoverFacing"
            "facingcover_cont" -> return "Cover"
        }
        return ""
    }

    fun getColorModeName(colorMode: Int): String {
        // For example 3 gives "dark"; 0 or any other code gives "".
        when (colorMode) {
            3 -> return "dark"
            2 -> return "sepia"
            1 -> return "light"
        }
        return ""
    }
}
