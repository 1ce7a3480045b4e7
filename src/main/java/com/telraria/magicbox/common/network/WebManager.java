/*
 * Maps an integer task code to a freshly built WebService subclass, handing it the same code and
 * listener, and also offers request header maps and cancellation by code. A caller asks getService
 * for a code, checks the result for null, then calls getData. Progress and results come back
 * through WebServiceListener callbacks labelled with that code. cancelService turns the code into
 * the same string each WebService keeps as its tag, so a request is stopped by the code it was
 * created with. The header builders read the tenant id and tokens from PersistenceManager on every
 * call rather than caching them.
 */
package com.telraria.magicbox.common.network;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.assessment.services.AssessmentListingService;
import com.telraria.magicbox.authentication.model.AssignAssessmentV2Service;
import com.telraria.magicbox.authentication.model.GetFeedbackNotificationAssessmentV2Service;
import com.telraria.magicbox.authentication.model.GetFeedbackNotificationAssignmentV1Service;
import com.telraria.magicbox.authentication.model.GetFeedbackNotificationAssignmentV2Service;
import com.telraria.magicbox.authentication.model.GetLTAssessmentService;
import com.telraria.magicbox.authentication.model.GetLTExplorationService;
import com.telraria.magicbox.authentication.model.GetLTTokenService;
import com.telraria.magicbox.authentication.model.GetLTWeblinkIconService;
import com.telraria.magicbox.authentication.model.PostGDPRDataService;
import com.telraria.magicbox.authentication.model.ValidateLTHotspotData;
import com.telraria.magicbox.authentication.services.ActivateLibraryProductService;
import com.telraria.magicbox.authentication.services.ActivateProductService;
import com.telraria.magicbox.authentication.services.AddFavoriteService;
import com.telraria.magicbox.authentication.services.AppUpgradeService;
import com.telraria.magicbox.authentication.services.AutoAssignSaveDataService;
import com.telraria.magicbox.authentication.services.ClassLinkLoginService;
import com.telraria.magicbox.authentication.services.CleverLoginService;
import com.telraria.magicbox.authentication.services.CleverLoginTokenService;
import com.telraria.magicbox.authentication.services.CompanyNameConfigurationService;
import com.telraria.magicbox.authentication.services.ExploreSearchProductService;
import com.telraria.magicbox.authentication.services.ExternalLinksService;
import com.telraria.magicbox.authentication.services.ForgotPasswordService;
import com.telraria.magicbox.authentication.services.GG4LSSOService;
import com.telraria.magicbox.authentication.services.GetAESKeyService;
import com.telraria.magicbox.authentication.services.GetAssessmentCountV2;
import com.telraria.magicbox.authentication.services.GetAssignmentCountV2;
import com.telraria.magicbox.authentication.services.GetAutoAssignDataService;
import com.telraria.magicbox.authentication.services.GetDRMPersistentFilterService;
import com.telraria.magicbox.authentication.services.GetGDPRDataService;
import com.telraria.magicbox.authentication.services.GetJWTTokenService;
import com.telraria.magicbox.authentication.services.GetTokenService;
import com.telraria.magicbox.authentication.services.GetUserProductFilterService;
import com.telraria.magicbox.authentication.services.GiisSSOService;
import com.telraria.magicbox.authentication.services.GoogleClassroomSsoService;
import com.telraria.magicbox.authentication.services.HeartBeatService;
import com.telraria.magicbox.authentication.services.LTILoginService;
import com.telraria.magicbox.authentication.services.MobyReadService;
import com.telraria.magicbox.authentication.services.MyResourcesCatalogueService;
import com.telraria.magicbox.authentication.services.PluralPublishingSSOService;
import com.telraria.magicbox.authentication.services.ProductCatalogueLibraryNewService;
import com.telraria.magicbox.authentication.services.ProductCatalogueLibraryOptimizationService;
import com.telraria.magicbox.authentication.services.ProductCatalogueService;
import com.telraria.magicbox.authentication.services.SSOLoginService;
import com.telraria.magicbox.authentication.services.SSOValidateUserService;
import com.telraria.magicbox.authentication.services.SamlLoginService;
import com.telraria.magicbox.authentication.services.SaveDRMPersistenceFilterService;
import com.telraria.magicbox.authentication.services.SchoolConfigService;
import com.telraria.magicbox.authentication.services.ScormLaunchDataKeaService;
import com.telraria.magicbox.authentication.services.ScormLaunchDataService;
import com.telraria.magicbox.authentication.services.TenantConfigurationService;
import com.telraria.magicbox.authentication.services.TenantModuleConfigurationService;
import com.telraria.magicbox.authentication.services.ValidateJWTTokenService;
import com.telraria.magicbox.authentication.services.ValidateTokenService;
import com.telraria.magicbox.common.pdftron.services.AnnotationSyncService;
import com.telraria.magicbox.common.pdftron.services.GetPDFTronConfigService;
import com.telraria.magicbox.common.pdftron.services.GetPDFTronUserConfigService;
import com.telraria.magicbox.common.pdftron.services.GetUserAnnotationService;
import com.telraria.magicbox.common.pdftron.services.PostPDFTronUserConfigService;
import com.telraria.magicbox.common.pdftron.services.PostUserAnnotationService;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.home.service.AssessmentDownloadService;
import com.telraria.magicbox.home.service.ChangePasswordService;
import com.telraria.magicbox.home.service.CollaborationDownloadService;
import com.telraria.magicbox.home.service.GetProfileDataService;
import com.telraria.magicbox.home.service.SaveProfileDataService;
import com.telraria.magicbox.home.service.UploadProfilePictureService;
import com.telraria.magicbox.library.filters.services.FilterService;
import com.telraria.magicbox.library.services.AnalyseAnnotationService;
import com.telraria.magicbox.library.services.AnalyseBookCompletionService;
import com.telraria.magicbox.library.services.BookDownloadStatusService;
import com.telraria.magicbox.library.services.GetCourseTocService;
import com.telraria.magicbox.library.services.GetUserProviderInfoService;
import com.telraria.magicbox.library.services.LTIAssociationService;
import com.telraria.magicbox.library.services.LocalizationDownloadService;
import com.telraria.magicbox.library.services.ProductThumbnailDownloadService;
import com.telraria.magicbox.library.services.RedeemCodeService;
import com.telraria.magicbox.library.services.SaveUserProviderInfoService;
import com.telraria.magicbox.library.services.UpdateConcurrencyOnProductArchive;
import com.telraria.magicbox.library.services.ValidateUserProviderInfoService;
import com.telraria.magicbox.notification.services.NotificationCountService;
import com.telraria.magicbox.notification.services.NotificationReadUnreadService;
import com.telraria.magicbox.notification.services.NotificationSelectAllService;
import com.telraria.magicbox.notification.services.NotificationService;
import com.telraria.magicbox.products.services.AssessmentHotspotDownloadQuestionsService;
import com.telraria.magicbox.products.services.AssessmentHotspotDownloadService;
import com.telraria.magicbox.products.services.ExploreProductMetaDataUpdateService;
import com.telraria.magicbox.products.services.ProductMetaDataUpdateService;
import com.telraria.magicbox.reader.services.GetAnnotationsService;
import com.telraria.magicbox.reader.services.ReaderAudioDownloadService;
import com.telraria.magicbox.reader.services.ReaderConfigService;
import com.telraria.magicbox.tincan.service.TincanService;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementing StaticWebConstants brings its WS_CODE_ constants into scope, which is why the case
 * labels below use them unqualified.
 */
public class WebManager implements StaticWebConstants {

    /**
     * Builds a new service for the task code. The WebService constructor already calls
     * onServiceBegin on the listener, so callers see the begin callback before getData starts
     * anything. Codes with no case return null and fire no callback. That includes 24, 40, 42,
     * 57, 81 and 93, and anything below 1 or above 99. Callers must check for null before calling
     * getData.
     */
    public static WebService getService(int taskCode, WebServiceListener serviceListener) {
        // Stays null when no case matches, and that null is what getService returns.
        WebService webService = null;

        // Case labels must be distinct compile-time constants, so two WS_CODE_ constants with the
        // same value, or a constant equal to the literal 14 below, would not compile; this also
        // means distinct codes always yield distinct cancellation tags.
        switch (taskCode) {
            // Every branch passes the incoming taskCode through unchanged, so the service's tag
            // and every listener callback carry the code the caller asked for. Example:
            // getService(WS_CODE_FORGOT_PASSWORD, l) returns a ForgotPasswordService whose tag is
            // String.valueOf of that constant.
            case WS_CODE_FORGOT_PASSWORD:
                webService = new ForgotPasswordService(taskCode, serviceListener);
                break;

            case WS_CODE_TENANT_CONFIGURATION:
                webService = new TenantConfigurationService(taskCode, serviceListener);
                break;

            case WS_CODE_TENANT_MODULE_CONFIGURATION:
                webService = new TenantModuleConfigurationService(taskCode, serviceListener);
                break;

            // ValidateTokenService is also built for WS_CODE_VALIDATE_TOKEN_ASSESSMENT further
            // down; only the task code differs, so listeners and cancelService tell the two
            // requests apart by that code alone.
            case WS_CODE_VALIDATE_TOKEN:
                webService = new ValidateTokenService(taskCode, serviceListener);
                break;

            // Token acquisition is split across many codes: CLEVER, CLEVER_TOKEN, SSO,
            // GOOGLE_CLASSROOM_SSO, CLASS_LINK, SAML, LTI, GIIS, GG4L and PLURAL_PUBLISHING each
            // map to their own class, so a listener that handles login replies has to recognise
            // all of them.
            case WS_CODE_GET_TOKEN:
                webService = new GetTokenService(taskCode, serviceListener);
                break;

            case WS_CODE_ACTIVATE_PRODUCT:
                webService = new ActivateProductService(taskCode, serviceListener);
                break;

            // Notification fetch, count, read-unread and select-all each use a separate code; a
            // screen running several at once can only match the replies by the taskCode passed to
            // its callbacks.
            case WS_CODE_GET_NOTIFICATION:
                webService = new NotificationService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_AES_KEY:
                webService = new GetAESKeyService(taskCode, serviceListener);
                break;

            // Catalogue data has several codes here and below (update catalogue, explore search,
            // library, library optimization, my resources), each building a different class, so
            // moving a screen between them means changing both the code passed in and the code its
            // listener checks.
            case WS_CODE_PRODUCT_CATALOGUE:
                webService = new ProductCatalogueService(taskCode, serviceListener);
                break;

            // Download services built here and further down (hotspots, assessments, collaboration,
            // audio, localization) are created the same way; stopping one in flight goes through
            // cancelService with the same code.
            case WS_CODE_PRODUCT_THUMBNAIL_DOWNLOAD:
                webService = new ProductThumbnailDownloadService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_FILTER:
                webService = new FilterService(taskCode, serviceListener);
                break;

            case WS_CODE_ASSESSMENT_HOTSPOT_DOWNLOAD:
                webService = new AssessmentHotspotDownloadService(taskCode, serviceListener);
                break;

            case WS_CODE_PRODUCT_UPDATE_CATALOGUE:
                webService = new ProductMetaDataUpdateService(taskCode, serviceListener);
                break;

            // The only label written as a bare literal rather than a WS_CODE_ constant; a caller's
            // code reaches this branch only when it equals 14, and no constant label may share
            // that value.
            case 14:
                webService = new UploadProfilePictureService(taskCode, serviceListener);
                break;

            case WS_CODE_ANALYSE_BOOK_COMPLETION:
                webService = new AnalyseBookCompletionService(taskCode, serviceListener);
                break;

            case WS_CODE_ANALYSE_ANNOTATION:
                webService = new AnalyseAnnotationService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_NOTIFICATION_COUNT:
                webService = new NotificationCountService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_NOTIFICATION_READ_UNREAD:
                webService = new NotificationReadUnreadService(taskCode, serviceListener);
                break;

            case WS_CODE_TINCAN_SERVICE:
                webService = new TincanService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_TOKEN_VIA_CLEVER:
                webService = new CleverLoginService(taskCode, serviceListener);
                break;

            // Get, save and validate of user provider info use three separate codes, so cancelling
            // one with cancelService leaves the others running.
            case WS_CODE_GET_USER_PROVIDER_INFO:
                webService = new GetUserProviderInfoService(taskCode, serviceListener);
                break;

            case WS_CODE_SAVE_USER_PROVIDER_INFO:
                webService = new SaveUserProviderInfoService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_ANNOTATIONS:
                webService = new GetAnnotationsService(taskCode, serviceListener);
                break;

            case WS_CODE_READER_CONFIG:
                webService = new ReaderConfigService(taskCode, serviceListener);
                break;

            case WS_CODE_BOOK_DOWNLOAD_STATUS:
                webService = new BookDownloadStatusService(taskCode, serviceListener);
                break;

            case WS_CODE_MY_RESOURCES: //MyResources API Handler
                webService = new MyResourcesCatalogueService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_TOKEN_VIA_SSO:
                webService = new SSOLoginService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_ASSESSMENT_DOWNLOAD:
                webService = new AssessmentDownloadService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_COLLABORATION_RELEASE:
                webService = new CollaborationDownloadService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_SSO_USER_VALIDATE:
                webService = new SSOValidateUserService(taskCode, serviceListener);
                break;

            case WS_CODE_DOWNLOAD_AUDIO_FILE:
                webService = new ReaderAudioDownloadService(taskCode, serviceListener);
                break;

            case WS_CODE_SCHOOL_CONFIG:
                webService = new SchoolConfigService(taskCode, serviceListener);
                break;

            case WS_CODE_TENANT_COMPANY_NAME_CONFIGURATION:
                webService = new CompanyNameConfigurationService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_TOKEN_VIA_GOOGLE_CLASSROOM_SSO:
                webService = new GoogleClassroomSsoService(taskCode, serviceListener);
                break;

            case WS_CODE_SELECT_ALL_NOTIFICATION_READ:
                webService = new NotificationSelectAllService(taskCode, serviceListener);
                break;

            // SCORM launch data has a second code, WS_CODE_GET_SCORM_DATA_KEA, which builds a
            // separate class further down.
            case WS_CODE_GET_SCORM_DATA:
                webService = new ScormLaunchDataService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_EXTERNAL_LINKS:
                webService = new ExternalLinksService(taskCode, serviceListener);
                break;

            case WS_CODE_ADD_FAVORITE:
                webService = new AddFavoriteService(taskCode, serviceListener);
                break;

            case WS_CODE_EXPLORE_SEARCH_PRODUCTS:
                webService = new ExploreSearchProductService(taskCode, serviceListener);
                break;

            case WS_CODE_FAVORITE_OR_ASSIGNED_PRODUCTS:
                webService = new ActivateLibraryProductService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_USER_PRODUCT_FILTER:
                webService = new GetUserProductFilterService(taskCode, serviceListener);
                break;

            case WS_CODE_EXPLORE_SEARCH_PRODUCTS_LIBRARY:
                webService = new ProductCatalogueLibraryNewService(taskCode, serviceListener);
                break;

            case WS_CODE_EXPLORE_SEARCH_PRODUCTS_UPDATE_CATALOGUE:
                webService = new ExploreProductMetaDataUpdateService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_TOKEN_VIA_CLASS_LINK:
                webService = new ClassLinkLoginService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_TOKEN_VIA_CLEVER_TOKEN:
                webService = new CleverLoginTokenService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_TOKEN_VIA_SAML:
                webService = new SamlLoginService(taskCode, serviceListener);
                break;

            case WS_CODE_ASSESSMENT_HOTSPOT_DOWNLOAD_QUESTIONS:
                webService = new AssessmentHotspotDownloadQuestionsService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_TOKEN_VIA_LTI:
                webService = new LTILoginService(taskCode, serviceListener);
                break;

            case WS_CODE_UPDATE_CONCURRENCY_ON_ARCHIVE:
                webService = new UpdateConcurrencyOnProductArchive(taskCode, serviceListener);
                break;

            case WS_CODE_REDEEM_CODE:
                webService = new RedeemCodeService(taskCode, serviceListener);
                break;

            // Get and save of the DRM persistent filter use separate codes and classes; the same
            // split holds below for auto-assign data, profile data, GDPR data, PDFTron annotations
            // and PDFTron user configuration.
            case WS_CODE_DRM_GET_PERSISTENT_FILTER_CODE:
                webService = new GetDRMPersistentFilterService(taskCode, serviceListener);
                break;

            case WS_CODE_DRM_SAVE_PERSISTENT_FILTER_CODE:
                webService = new SaveDRMPersistenceFilterService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_COURSE_DETAILS:
                webService = new GetCourseTocService(taskCode, serviceListener);
                break;

            // Reuses ValidateTokenService, so any behaviour that must differ for this code can
            // only come from the taskCode or from the arguments given to getData.
            case WS_CODE_VALIDATE_TOKEN_ASSESSMENT:
                webService = new ValidateTokenService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_SCORM_DATA_KEA:
                webService = new ScormLaunchDataKeaService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_MOBY_READ:
                webService = new MobyReadService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_HEART_BEAT:
                webService = new HeartBeatService(taskCode, serviceListener);
                break;

            case WS_CODE_LIBRARY_OPTIMIZATION:
                webService = new ProductCatalogueLibraryOptimizationService(taskCode, serviceListener);
                break;

            case WS_CODE_VALIDATE_JWT_TOKEN:
                webService = new ValidateJWTTokenService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_JWT_TOKEN:
                webService = new GetJWTTokenService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_ASSESSMENT_LISTING:
                webService = new AssessmentListingService(taskCode, serviceListener);
                break;

            case WS_CODE_VALIDATE_USER_PROVIDER_INFO:
                webService = new ValidateUserProviderInfoService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_TOKEN_VIA_GIIS:
                webService = new GiisSSOService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_TOKEN_VIA_GG4L:
                webService = new GG4LSSOService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_AUTO_ASSIGN_DATA:
                webService = new GetAutoAssignDataService(taskCode, serviceListener);
                break;

            case WS_CODE_SAVE_AUTO_ASSIGN_DATA:
                webService = new AutoAssignSaveDataService(taskCode, serviceListener);
                break;

            case WS_CODE_LTI_ASSOCIATION:
                webService = new LTIAssociationService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_PROFILE_DATA:
                webService = new GetProfileDataService(taskCode, serviceListener);
                break;

            case WS_CODE_SAVE_PROFILE_DATA:
                webService = new SaveProfileDataService(taskCode, serviceListener);
                break;

            case WS_CODE_CHANGE_PASSWORD:
                webService = new ChangePasswordService(taskCode, serviceListener);
                break;

            // Assignment counts here and assessment counts under WS_CODE_GET_ASSESSMENT_V2_COUNT
            // use separate classes and codes, so a screen showing both issues two requests and
            // matches each reply by code.
            case WS_CODE_GET_ASSIGNMENT_V2_COUNT:
                webService = new GetAssignmentCountV2(taskCode, serviceListener);
                break;

            case WS_CODE_GET_LT_ASSESSMENT:
                webService = new GetLTAssessmentService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_LT_WEBLINK:
                webService = new GetLTWeblinkIconService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_LT_TOKEN:
                webService = new GetLTTokenService(taskCode, serviceListener);
                break;

            case WS_CODE_VALIDATE_LT_HOTSPOT_DATA
            : webService = new ValidateLTHotspotData(taskCode, serviceListener);
                break;

            case WS_CODE_GET_LT_EXPLORATION:
                webService = new GetLTExplorationService(taskCode, serviceListener);
                break;

            case WS_CODE_APP_UPGRADE:
                webService = new AppUpgradeService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_ASSESSMENT_V2_COUNT:
                webService = new GetAssessmentCountV2(taskCode, serviceListener);
                break;

            case WS_CODE_GET_FEEDBACK_NOTIFICATION_ASSIGNMENT_V2:
                webService = new GetFeedbackNotificationAssignmentV2Service(taskCode, serviceListener);
                break;

            case WS_CODE_GET_FEEDBACK_NOTIFICATION_ASSIGNMENT_V1:
                webService = new GetFeedbackNotificationAssignmentV1Service(taskCode, serviceListener);
                break;

            case WS_CODE_GET_TOKEN_VIA_PLURAL_PUBLISHING:
                webService = new PluralPublishingSSOService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_FEEDBACK_NOTIFICATION_ASSESSMENT_V2:
                webService = new GetFeedbackNotificationAssessmentV2Service(taskCode, serviceListener);
                break;

            case WS_CODE_GET_FEEDBACK_NOTIFICATION_ASSESSMENT_V1:
                webService = new GetFeedbackNotificationAssessmentV2Service(taskCode, serviceListener);
                break;

            case WS_CODE_ASSIGN_ASSESSMENT_V2:
                webService = new AssignAssessmentV2Service(taskCode, serviceListener);
                break;

            case WS_CODE_GET_GDPR:
                webService = new GetGDPRDataService(taskCode, serviceListener);
                break;

            case WS_CODE_POST_GDPR:
                webService = new PostGDPRDataService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_LOCALIZATION_FILE:
                webService = new LocalizationDownloadService(taskCode, serviceListener);
                break;
           
           
            //pdf tron
            case WS_CODE_GET_PDFTRON_CONFIGRATION:
                // The codes from here to the end of the switch cover PDFTron viewer configuration,
                // annotation get and post, user configuration get and post, and annotation sync.
                webService = new GetPDFTronConfigService(taskCode, serviceListener);
                break;

            case WS_CODE_GET_USER_ANNOTATION:
                webService = new GetUserAnnotationService(taskCode, serviceListener);
                break;

            case WS_CODE_POST_USER_ANNOTATION:
                webService = new PostUserAnnotationService(taskCode, serviceListener);
                break;

	    case WS_CODE_GET_USER_CONFIGURATION:
                webService = new GetPDFTronUserConfigService(taskCode, serviceListener);
                break;

	    case WS_CODE_POST_USER_CONFIGURATION:
                webService = new PostPDFTronUserConfigService(taskCode, serviceListener);
                break;

            // Last case; an unmatched code falls out of the switch with webService still null.
            case WS_CODE_POST_SYNC_PDFTRONDATA:
                webService = new AnnotationSyncService(taskCode, serviceListener);
                break;
        }

        // Nothing is cached, so two calls with the same code return two independent services that
        // share one tag, and a single cancelService call targets both.
        return webService;
    }

    /**
     * Returns a new, empty, mutable map on every call, so a caller can add its own headers without
     * affecting other requests.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        return headers;
    }

    /**
     * Builds headers from values read fresh out of PersistenceManager. Concatenating with "" turns
     * a missing tenant id into the text "null" instead of a null map value, e.g. no stored id
     * gives X-TENANT-ID: null.
     */
    public static Map<String, String> getJWTTokenHeaders() {
        Map<String, String> headers = new HashMap<>();

        headers.put("X-TENANT-ID", PersistenceManager.getUserLoginDetails("kea_tenant_id") + "");
        AppLogs.e("X-TENANT-ID " + PersistenceManager.getUserLoginDetails("kea_tenant_id"));

        // The JWT goes in exactly as stored, with no "Bearer " prefix, unlike
        // getKeaAccessTokenHeader; a null token is kept as a null value, which HashMap allows.
        headers.put("Authorization", PersistenceManager.getJWTToken());

        return headers;
    }

    /**
     * Same tenant header as getJWTTokenHeaders, but the Authorization value is read through
     * getLoginDetails rather than getUserLoginDetails.
     */
    public static Map<String, String> getKeaAccessTokenHeader() {
        Map<String, String> headers = new HashMap<>();


        headers.put("X-TENANT-ID", PersistenceManager.getUserLoginDetails("kea_tenant_id") + "");
        AppLogs.e("X-TENANT-ID " + PersistenceManager.getUserLoginDetails("kea_tenant_id"));

        // String concatenation means a missing access token yields the literal value "Bearer null"
        // rather than an absent header.
        headers.put("Authorization", "Bearer " + PersistenceManager.getLoginDetails("kea_accessToken"));

        return headers;
    }

    /**
     * Converts the code to the same decimal string WebService stores in tag, so only requests
     * tagged with that string are cancelled; a new AppHttpClient is built on the application
     * context for each call.
     */
    public static void cancelService(int task) {
        AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
        appHttpClient.cancelRequests(task + "");
    }
}
