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
 * Central factory for request objects and shared header maps. A task code ties a request to the
 * class that runs it. The same code comes back in every listener callback and names the request
 * when it is cancelled. A code's meaning must stay fixed once callers send it.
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
        // Stays null when no case matches, since the switch has no default branch.
        WebService webService = null;

        switch (taskCode) {
            // Codes are not contiguous. Callbacks and cancellation identify requests by these
            // numbers, so give a new service an unused number rather than renumbering existing
            // ones.
            case 1:
                webService = new ForgotPasswordService(taskCode, serviceListener);
                break;

            case 2:
                webService = new TenantConfigurationService(taskCode, serviceListener);
                break;

            case 3:
                webService = new TenantModuleConfigurationService(taskCode, serviceListener);
                break;

            // Code 58 builds this same class under its own task code.
            case 4:
                webService = new ValidateTokenService(taskCode, serviceListener);
                break;

            case 5:
                webService = new GetTokenService(taskCode, serviceListener);
                break;

            case 6:
                webService = new ActivateProductService(taskCode, serviceListener);
                break;

            case 7:
                webService = new NotificationService(taskCode, serviceListener);
                break;

            case 8:
                webService = new GetAESKeyService(taskCode, serviceListener);
                break;

            case 9:
                webService = new ProductCatalogueService(taskCode, serviceListener);
                break;

            case 10:
                webService = new ProductThumbnailDownloadService(taskCode, serviceListener);
                break;

            case 11:
                webService = new FilterService(taskCode, serviceListener);
                break;

            case 12:
                webService = new AssessmentHotspotDownloadService(taskCode, serviceListener);
                break;

            case 13:
                webService = new ProductMetaDataUpdateService(taskCode, serviceListener);
                break;

            case 14:
                webService = new UploadProfilePictureService(taskCode, serviceListener);
                break;

            case 15:
                webService = new AnalyseBookCompletionService(taskCode, serviceListener);
                break;

            case 16:
                webService = new AnalyseAnnotationService(taskCode, serviceListener);
                break;

            case 17:
                webService = new NotificationCountService(taskCode, serviceListener);
                break;

            case 18:
                webService = new NotificationReadUnreadService(taskCode, serviceListener);
                break;

            case 19:
                webService = new TincanService(taskCode, serviceListener);
                break;

            case 20:
                webService = new CleverLoginService(taskCode, serviceListener);
                break;

            case 21:
                webService = new GetUserProviderInfoService(taskCode, serviceListener);
                break;

            case 22:
                webService = new SaveUserProviderInfoService(taskCode, serviceListener);
                break;

            case 23:
                webService = new GetAnnotationsService(taskCode, serviceListener);
                break;

            case 25:
                webService = new ReaderConfigService(taskCode, serviceListener);
                break;

            case 26:
                webService = new BookDownloadStatusService(taskCode, serviceListener);
                break;

            case 27: //MyResources API Handler
                webService = new MyResourcesCatalogueService(taskCode, serviceListener);
                break;

            case 28:
                webService = new SSOLoginService(taskCode, serviceListener);
                break;

            case 29:
                webService = new AssessmentDownloadService(taskCode, serviceListener);
                break;

            case 30:
                webService = new CollaborationDownloadService(taskCode, serviceListener);
                break;

            case 31:
                webService = new SSOValidateUserService(taskCode, serviceListener);
                break;

            case 32:
                webService = new ReaderAudioDownloadService(taskCode, serviceListener);
                break;

            case 33:
                webService = new SchoolConfigService(taskCode, serviceListener);
                break;

            case 34:
                webService = new CompanyNameConfigurationService(taskCode, serviceListener);
                break;

            case 35:
                webService = new GoogleClassroomSsoService(taskCode, serviceListener);
                break;

            case 36:
                webService = new NotificationSelectAllService(taskCode, serviceListener);
                break;

            case 37:
                webService = new ScormLaunchDataService(taskCode, serviceListener);
                break;

            case 38:
                webService = new ExternalLinksService(taskCode, serviceListener);
                break;

            case 39:
                webService = new AddFavoriteService(taskCode, serviceListener);
                break;

            case 41:
                webService = new ExploreSearchProductService(taskCode, serviceListener);
                break;

            case 43:
                webService = new ActivateLibraryProductService(taskCode, serviceListener);
                break;

            case 44:
                webService = new GetUserProductFilterService(taskCode, serviceListener);
                break;

            case 45:
                webService = new ProductCatalogueLibraryNewService(taskCode, serviceListener);
                break;

            case 46:
                webService = new ExploreProductMetaDataUpdateService(taskCode, serviceListener);
                break;

            case 47:
                webService = new ClassLinkLoginService(taskCode, serviceListener);
                break;

            case 48:
                webService = new CleverLoginTokenService(taskCode, serviceListener);
                break;

            case 49:
                webService = new SamlLoginService(taskCode, serviceListener);
                break;

            case 50:
                webService = new AssessmentHotspotDownloadQuestionsService(taskCode, serviceListener);
                break;

            case 51:
                webService = new LTILoginService(taskCode, serviceListener);
                break;

            case 52:
                webService = new UpdateConcurrencyOnProductArchive(taskCode, serviceListener);
                break;

            case 53:
                webService = new RedeemCodeService(taskCode, serviceListener);
                break;

            case 54:
                webService = new GetDRMPersistentFilterService(taskCode, serviceListener);
                break;

            case 55:
                webService = new SaveDRMPersistenceFilterService(taskCode, serviceListener);
                break;

            case 56:
                webService = new GetCourseTocService(taskCode, serviceListener);
                break;

            // Builds the same class as code 4, but with 58 as its task code. Its callbacks report
            // 58 and its tag is "58", distinct from "4".
            case 58:
                webService = new ValidateTokenService(taskCode, serviceListener);
                break;

            case 59:
                webService = new ScormLaunchDataKeaService(taskCode, serviceListener);
                break;

            case 60:
                webService = new MobyReadService(taskCode, serviceListener);
                break;

            case 61:
                webService = new HeartBeatService(taskCode, serviceListener);
                break;

            case 62:
                webService = new ProductCatalogueLibraryOptimizationService(taskCode, serviceListener);
                break;

            case 63:
                webService = new ValidateJWTTokenService(taskCode, serviceListener);
                break;

            case 64:
                webService = new GetJWTTokenService(taskCode, serviceListener);
                break;

            case 65:
                webService = new AssessmentListingService(taskCode, serviceListener);
                break;

            case 66:
                webService = new ValidateUserProviderInfoService(taskCode, serviceListener);
                break;

            case 67:
                webService = new GiisSSOService(taskCode, serviceListener);
                break;

            case 68:
                webService = new GG4LSSOService(taskCode, serviceListener);
                break;

            case 69:
                webService = new GetAutoAssignDataService(taskCode, serviceListener);
                break;

            case 70:
                webService = new AutoAssignSaveDataService(taskCode, serviceListener);
                break;

            case 71:
                webService = new LTIAssociationService(taskCode, serviceListener);
                break;

            case 72:
                webService = new GetProfileDataService(taskCode, serviceListener);
                break;

            case 73:
                webService = new SaveProfileDataService(taskCode, serviceListener);
                break;

            case 74:
                webService = new ChangePasswordService(taskCode, serviceListener);
                break;

            case 75:
                webService = new GetAssignmentCountV2(taskCode, serviceListener);
                break;

            case 76:
                webService = new GetLTAssessmentService(taskCode, serviceListener);
                break;

            case 77:
                webService = new GetLTWeblinkIconService(taskCode, serviceListener);
                break;

            case 78:
                webService = new GetLTTokenService(taskCode, serviceListener);
                break;

            case 79
            : webService = new ValidateLTHotspotData(taskCode, serviceListener);
                break;

            case 80:
                webService = new GetLTExplorationService(taskCode, serviceListener);
                break;

            case 82:
                webService = new AppUpgradeService(taskCode, serviceListener);
                break;

            case 83:
                webService = new GetAssessmentCountV2(taskCode, serviceListener);
                break;

            case 84:
                webService = new GetFeedbackNotificationAssignmentV2Service(taskCode, serviceListener);
                break;

            case 85:
                webService = new GetFeedbackNotificationAssignmentV1Service(taskCode, serviceListener);
                break;

            case 86:
                webService = new PluralPublishingSSOService(taskCode, serviceListener);
                break;

            // Codes 87 and 88 both build GetFeedbackNotificationAssessmentV2Service; only the task
            // code passed in differs. Listeners can tell the two apart only by that code.
            case 87:
                webService = new GetFeedbackNotificationAssessmentV2Service(taskCode, serviceListener);
                break;

            case 88:
                webService = new GetFeedbackNotificationAssessmentV2Service(taskCode, serviceListener);
                break;

            case 89:
                webService = new AssignAssessmentV2Service(taskCode, serviceListener);
                break;

            case 90:
                webService = new GetGDPRDataService(taskCode, serviceListener);
                break;

            case 91:
                webService = new PostGDPRDataService(taskCode, serviceListener);
                break;

            case 92:
                webService = new LocalizationDownloadService(taskCode, serviceListener);
                break;
           
           
            //pdf tron
            case 94:
                webService = new GetPDFTronConfigService(taskCode, serviceListener);
                break;

            case 95:
                webService = new GetUserAnnotationService(taskCode, serviceListener);
                break;

            case 96:
                webService = new PostUserAnnotationService(taskCode, serviceListener);
                break;

	    case 97:
                webService = new GetPDFTronUserConfigService(taskCode, serviceListener);
                break;

	    case 98:
                webService = new PostPDFTronUserConfigService(taskCode, serviceListener);
                break;

            case 99:
                webService = new AnnotationSyncService(taskCode, serviceListener);
                break;
        }

        // A null result means the code is unmapped: no service was built and the listener received
        // no callback.
        return webService;
    }

    /**
     * Returns a new, empty, mutable map on each call, so callers can add entries without affecting
     * other requests.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        return headers;
    }

    /**
     * Headers for calls authenticated with the stored JWT. The token goes into Authorization
     * exactly as stored. No "Bearer " prefix is added here, unlike getKeaAccessTokenHeader.
     */
    public static Map<String, String> getJWTTokenHeaders() {
        Map<String, String> headers = new HashMap<>();

        // Appending "" turns the stored value into text. If the lookup returns null, Java string
        // concatenation sends the four characters "null" as the header value instead of leaving
        // the header out.
        headers.put("X-TENANT-ID", PersistenceManager.getUserLoginDetails("kea_tenant_id") + "");
        AppLogs.e("X-TENANT-ID " + PersistenceManager.getUserLoginDetails("kea_tenant_id"));

        // HashMap accepts a null value, so the header is present even when getJWTToken returns
        // null.
        headers.put("Authorization", PersistenceManager.getJWTToken());

        return headers;
    }

    /**
     * Headers for calls that use the Kea access token. The tenant header is the same as in
     * getJWTTokenHeaders. The token is read with getLoginDetails rather than getUserLoginDetails
     * and gets a "Bearer " prefix, so a stored "abc" is sent as "Bearer abc".
     */
    public static Map<String, String> getKeaAccessTokenHeader() {
        Map<String, String> headers = new HashMap<>();


        headers.put("X-TENANT-ID", PersistenceManager.getUserLoginDetails("kea_tenant_id") + "");
        AppLogs.e("X-TENANT-ID " + PersistenceManager.getUserLoginDetails("kea_tenant_id"));

        // A missing token still produces the header, because concatenation gives "Bearer null".
        headers.put("Authorization", "Bearer " + PersistenceManager.getLoginDetails("kea_accessToken"));

        return headers;
    }

    /**
     * Cancels by tag. The task code is turned into decimal text exactly as WebService builds its
     * tag, so 58 becomes "58". Only a string is passed, so cancellation works per code and cannot
     * single out one service instance.
     */
    public static void cancelService(int task) {
        // The client is built on MagicBoxApp.appContext, so callers need no context of their own.
        AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
        appHttpClient.cancelRequests(task + "");
    }
}
