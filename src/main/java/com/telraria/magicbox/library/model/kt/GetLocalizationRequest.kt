/*
 * Request carrying only a tenant id, which stays 0 unless set.
 */
package com.telraria.magicbox.library.model.kt

class GetLocalizationRequest {
    var tenantId: Int = 0
}
