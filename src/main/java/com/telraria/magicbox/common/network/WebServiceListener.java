/*
 * Callbacks a WebService reports to, each carrying the task code so one listener can serve several
 * requests; errorCode separates redirect, timeout and network failures.
 */
package com.telraria.magicbox.common.network;

import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;

public interface WebServiceListener {
    void onServiceBegin(int taskCode);

    void onServiceSuccess(MasterResponse response, int taskCode);

    void onValidationError(ValidationError[] errors, int taskCode);

    void onServiceSuccessStringResponse(String response, int taskCode);

    void onServiceError(String errorMessage, int taskCode, int errorCode);
}
