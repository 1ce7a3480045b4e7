/*
 * Runs the presenter's artifact insert for a course table of contents as a task and tracks it on
 * the presenter. The presenter's isInsertionOperationGoingOn flag is set in onPreExecute and
 * cleared in onPostExecute. doInBackground passes only the first list to the presenter and always
 * returns true.
 */
package com.telraria.magicbox.library.presenter.kt

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.CoroutineAsyncTask
import com.telraria.magicbox.library.model.kt.CourseTocModel

class InsertArtifactIntoProductsTable(val presenter: GetCourseTocPresenter) : CoroutineAsyncTask<List<CourseTocModel.CourseToc>, Void, Boolean?>() {
    override fun onPreExecute() {
        AppLogs.e("LL--->", "InsertArtifactIntoProductsTable Pre")
        presenter.isInsertionOperationGoingOn = true
    }

    override fun onPostExecute(aBoolean: Boolean?) {
        AppLogs.e("LL--->", "InsertArtifactIntoProductsTable post")
        presenter.isInsertionOperationGoingOn = false

        // updateAssessments runs only when assessments are visible. Example: with portrait_only
        // true and isAssessmentOnPhoneVisibility false, neither branch matches and nothing
        // updates.
        if (TenantSettingsManager.getInstance().isAssessmentVisible) {
            if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility && MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
                presenter.updateAssessments()
            } else if (!MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
                presenter.updateAssessments()
            }
        }
    }

    override fun doInBackground(vararg params: List<CourseTocModel.CourseToc>): Boolean? {
        presenter.insertArtifactIntoProductsTable(params[0])
        return true
    }
}
