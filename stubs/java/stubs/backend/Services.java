/*
 * Part of the stub backend (stands in for the app's web services): the services, one method each,
 * answering in the JSON shape of the app's response classes. Codes follow the app's own handling:
 * 200 success; 3001 wrong user name or password; 11001 a sign-in provider's code not accepted;
 * 3003 unknown or expired token; 3505 unknown company; 2019 no notifications; 781 no licensed
 * product; 3006 unknown access code.
 */
package stubs.backend;

import static stubs.backend.Data.bool;
import static stubs.backend.Data.map;
import static stubs.backend.Data.maps;
import static stubs.backend.Data.num;
import static stubs.backend.Data.obj;
import static stubs.backend.Data.str;
import static stubs.backend.Data.strings;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unchecked")
final class Services {

    private final Data data;

    Services(Data data) {
        this.data = data;
    }

    void register(StubServer s) {
        // start and sign-in
        s.on("GET", "/services/configuration/getDeviceConfigInfo.json", this::tenantConfig);
        s.on("GET", "/services/configuration/getDeviceConfigAppInfo.json", this::moduleConfig);
        s.on("POST", "/services/authenticate/getToken.json", this::getToken);
        s.on("GET", "/services/secure/authenticate/validateToken.json", this::validateToken);
        s.on("POST", "/auth-server/v1/oauth/token", this::jwtToken);
        s.on("GET", "/auth-server/v1/oauth/validate", this::validateJwt);
        s.on("GET", "/services/user/account/forgetpassword.json", this::forgotPassword);
        s.on("GET", "/api/campionsso/security/usercheck.json", this::ssoUserCheck);
        s.on("GET", "/sso/", this::signInPage);
        s.on("GET", "/tenant/", this::tenantPage);
        s.on("GET", "/services/encryption/content/database/activate.json", this::aesKey);
        s.on("*", "/utility-service/v1/config/device/update", this::appUpdate);
        s.on("GET", "/services/configuration/getSchoolConfig.json", this::schoolConfig);
        s.on("GET", "/services/secure/configuration/reader.json", this::readerConfig);
        s.on("GET", "/services/checkHeartbeat.json", r -> userCode(r, "object"));
        s.on("GET", "/services/getMobyReadDetails.json", this::mobyRead);
        s.on("GET", "/services/common/getMacDesktopURLUsingToken.json", this::externalLinks);
        s.on("GET", "/api/admin/scrom/getLRSDetails.json", this::lrsDetails);
        s.on("GET", "/v1/course/lrsdetails", this::lrsDetails);
        s.on("GET", "/api/user-privacy/getUserPrivacy.json", this::getPrivacy);
        s.on("POST", "/api/user-privacy/saveprivacy.json", this::savePrivacy);
        s.on("GET", "/api/user-setting/product-assign-metas", this::autoAssignData);
        s.on("POST", "/api/user-setting/save-product-assign-metas", this::saveAutoAssign);
        // library and products
        s.on("POST", "/services/secure/licensing/accesscode/activation.json", this::activateProducts);
        s.on("GET", "/services/catalog/productdetaillist.json", this::productCatalogue);
        s.on("POST", "/services/catalog/filterproductlist", this::libraryOptimization);
        s.on("GET", "/services/catalog/getMyResources.json", this::myResources);
        s.on("POST", "/services/product/v1.0/es/searchProducts", this::searchProducts);
        s.on("POST", "/services/product/v1.0/es/searchFavOrAssignedProducts", this::assignedProductIds);
        s.on("GET", "/services/product/v1.0/es/getUserProductFilter/", this::userProductFilter);
        s.on("POST", "/services/product/v1.0/es/addUpdateUserProductFilter", this::saveUserProductFilter);
        s.on("GET", "/api/persistentfilter/managelibraryfilterDevice.json", this::userProductFilter);
        s.on("POST", "/api/persistentfilter/addUpdatemanagelibraryfilterDevice.json", this::saveUserProductFilter);
        s.on("GET", "/services/common/getFiltersUsingToken.json", this::filters);
        s.on("GET", "/content/product/", this::downloadProduct);
        s.on("GET", "/content/thumbnail/", this::thumbnail);
        s.on("GET", "/content/link/", this::linkedFile);
        s.on("GET", "/product/downloadReaderThemejsonAndAssets.htm", this::readerTheme);
        s.on("POST", "/services/catalog/downloadContentStatus.json", r -> obj("object", obj("code", 200)));
        s.on("POST", "/api/concurrencymoblie/release-concurrency.json", this::releaseConcurrency);
        s.on("POST", "/services/licensing/accesscode/classEnrollment.json", this::redeemCode);
        s.on("POST", "/services/secure/favouriteProduct/add-update-favourite-product", r -> favorite(r, true));
        s.on("POST", "/services/secure/favouriteProduct/delete-favourite-product", r -> favorite(r, false));
        s.on("GET", "/course-service/v1/users/courses/", this::courseToc);
        s.on("GET", "/v1/course/courseartficates/", this::courseArtifact);
        s.on("GET", "/ltiConsumerLauncher/ltiLauncher.htm", this::ltiLauncher);
        s.on("GET", "/api/ltiLinkLauncher/linkLauncher.htm", r -> page("LTI link", "Activity " + r.q("activityId")));
        s.on("GET", "/mag/lti-service/v1/activity/association", r -> obj("id", r.q("id"), "contextId", r.q("contextId"),
                "status", "ACTIVE", "toolVersion", "1.3", "label", "Activity " + r.q("id"), "itemUrl", "http://" + r.host() + "/lti/" + r.q("id")));
        s.on("GET", "/services/epl/getUserProviderInfo.json", this::providerInfo);
        s.on("POST", "/services/epl/saveUserProviderInfo.json", this::saveProviderInfo);
        s.on("GET", "/services/epl/validateUserProviderInfo.json", this::providerInfo);
        // notifications
        s.on("GET", "/services/secure/notification/getusernotifications.json", this::notifications);
        s.on("GET", "/services/secure/notification/getNotificationCountDetails.json", this::notificationCount);
        s.on("POST", "/services/secure/notification/readunreadnotification", this::readNotification);
        s.on("POST", "/services/secure/notification/readAllUnreadNotifications.json", this::readAllNotifications);
        // assessments and assignments
        s.on("POST", "/api/assignment/grading/assessment-list.json", this::assessmentList);
        s.on("POST", "/api/assignment/grading/assessment-count.json", this::assessmentCount);
        s.on("GET", "/assignment-service/v1/assignment/student/count", this::assignmentCount);
        s.on("GET", "/assignment-service/v1/assignment/student/", this::assignmentFeedback);
        s.on("GET", "/services/social/assignment/getStudentAssignemntsWeb.json", this::assignmentFeedback);
        s.on("POST", "/api/assignment/grading/user-assignment-response.json", this::assessmentFeedback);
        s.on("POST", "/services/assessment/rendering/save-assessment-order-for-user.json", this::giveAssessment);
        s.on("GET", "/services/assessment/offline/getBookAssignment.json", this::bookAssessments);
        s.on("GET", "/services/assessment/delivery/getBookAssignmentQuestion.json", this::bookAssessments);
        s.on("GET", "/services/secure/assessment/rendering/get-player-status.json", this::playerStatus);
        s.on("GET", "/content/assessment_player.zip", this::assessmentPlayer);
        // hotspots of the reading tools: the products carry none
        s.on("GET", "/document-service/v1/hotspots/", r -> obj("timeStamp", String.valueOf(System.currentTimeMillis()), "data", List.of()));
        s.on("POST", "/document-service/v1/hotspot/validate", r -> obj("timeStamp", String.valueOf(System.currentTimeMillis()),
                "page", obj("totalElements", 0, "totalPages", 0, "pageSize", 0, "pageNumber", 0, "numberOfElements", 0), "data", List.of()));
        s.on("POST", "/document-service/v1/token/getToken", this::ltToken);
        s.on("GET", "/services/mread/annotation/hotSpot/web-link-icons", r -> obj("annotations", obj("code", data.caller(r) == null ? 3003 : 2019)));
        s.on("GET", "/document-service/v1/glossary-urls/by-grade/", this::glossaryUrls);
        s.on("GET", "/glossary/", r -> page("Glossary", "Words of grade " + r.path.substring("/glossary/".length())));
        // reader and PDF annotations, reading records
        s.on("GET", "/services/secure/annotation/getannotation", this::readerAnnotations);
        s.on("POST", "/services/secure/annotation/syncannotation", this::syncReaderAnnotations);
        s.on("GET", "/services/configuration/pdftron/config.json", r -> obj("object", data.tenant.get("pdftron")));
        s.on("GET", "/analytics-service/v1/pdftron/document/annotation", this::pdfAnnotations);
        s.on("POST", "/analytics-service/v1/pdftron/document/annotation", this::savePdfAnnotations);
        s.on("POST", "/analytics-service/v1/pdftron/document/sync/annotations", this::savePdfAnnotations);
        s.on("GET", "/analytics-service/v1/pdftron/users/config", this::pdfUserConfig);
        s.on("POST", "/analytics-service/v1/pdftron/users/config", this::savePdfUserConfig);
        s.on("POST", "/services/secure/tincanreceiver/insertstatement.json", this::statement);
        s.on("GET", "/services/analytic/v1.0/book-completion/user/", this::bookCompletion);
        s.on("GET", "/services/analytic/v1.0/annotation/user/", this::annotationStats);
        s.on("GET", "/services/secure/reader/resource/get-page-audio.json", this::pageAudio);
        s.on("GET", "/services/secure/reader/resource/get-page-hotspot.json", this::pageAudio);
        s.on("POST", "/services/secure/reader/resource/save-page-audio.json", this::savePageAudio);
        s.on("*", "/services/secure/reader/resource/delete-page-audio.json", this::deletePageAudio);
        s.on("GET", "/content/page-audio/", this::pageAudioFile);
        // pages the app shows in a web view
        s.on("*", "/security/users/userlogin.htm", this::userPage);
        s.on("GET", "/login.htm", r -> page("Administration", "Sign in to tenant " + r.q("tenant")));
        s.on("GET", "/assessment-app/", this::hostedPlayer);
        s.on("GET", "/react-apps/self-assessment/index.html", this::userPage);
        s.on("GET", "/product/launchProduct.htm", this::launchProduct);
        s.on("POST", "/upload/uploadprofileimage.htm", r -> obj("object", obj("code", data.user(r.q("userName")) == null ? 3003 : 200)));
        s.on("POST", "/services/assessment/rendering/save-attachment.json", this::saveAttachment);
        // profile
        s.on("GET", "/v1/user/users/userprofile/", this::profile);
        s.on("POST", "/v1/user/users/update-profile", this::saveProfile);
        s.on("POST", "/v1/role/users/change-password", this::changePassword);
        s.on("GET", "/upload/getprofileimage.htm", this::profileImage);
        // task 92: the tenant's localization file, string resource name to text
        s.on("GET", "/utility-service/v1/config/resources/device/assessment-player_2.0/localization", r -> obj("data", List.of(obj(
                "localizationVersion", 1, "resourceType", "json", "resourceLanguage", "en", "resourcePath", "http://" + r.host() + "/content/localization.json"))));
        s.on("GET", "/content/localization.json", r -> obj("app_name", "MagicBox"));
        s.on("GET", "/api/Releases/current", r -> obj("module", List.of()));
    }

    // ---------------------------------------------------------------- start and sign-in

    /** Task 2 (by app id) and task 34 (by company name): the tenant's addresses and settings. */
    private Object tenantConfig(StubServer.Req r) {
        Map<String, Object> t = data.tenant;
        boolean byCompany = r.query.containsKey("companyName");
        boolean known = byCompany ? str(t, "companyName").equalsIgnoreCase(r.q("companyName").trim())
                : str(t, "appId").equals(r.q("appId"));
        if (!known) {
            return obj("object", obj("code", 3505, "diagMessage",
                    byCompany ? "No tenant found for company name " + r.q("companyName") : "Unknown app id " + r.q("appId")));
        }
        String host = r.host();
        List<Object> metaFilters = new ArrayList<>();
        int seq = 1;
        for (Map<String, Object> f : data.filters) {
            metaFilters.add(obj("id", seq, "name", str(f, "id"), "displayName", str(f, "title"), "enabled", true,
                    "libraryEnabled", true, "storeTopEnabled", false, "seq", seq, "adminFilterEnabled", true,
                    "storeFilterEnabled", true, "studentLibraryFilterEnabled", true));
            seq++;
        }
        List<Object> serviceUrls = new ArrayList<>();
        for (String key : new String[]{"authServer", "courseService", "assignmentService"}) {
            serviceUrls.add(obj("key", key, "value", host));
        }
        return obj("object", obj(
                "code", 200, "diagMessage", "Success", "appId", str(t, "appId"), "tenatName", str(t, "tenantName"),
                "tenantPrimaryDomain", host, "homeWorkS3Path", host, "amzS3UrlPath", "http://" + host + "/content/",
                "apiHostName", host, "apiAccessToken", str(t, "apiAccessToken"), "consumerKey", str(t, "consumerKey"),
                "httpsEnabled", false, "studentPortalV2Enabled", false, "autoAssignWithMeta", bool(t, "autoAssignWithMeta"),
                "pdftronLicenseKey", str(t, "pdftronLicenseKey"), "nucleiDomain", "http://" + host,
                "contentMetaFilterList", metaFilters, "serviceUrls", serviceUrls,
                "keaTenantConfig", obj("tenantId", num(t, "tenantId"), "tenantName", str(t, "tenantName"), "tenantUrl", host,
                        "appversion", num(t, "appVersion"), "status", "ACTIVE", "message", "",
                        "lrsDetails", lrs(host))));
    }

    private static Map<String, Object> lrs(String host) {
        return obj("activityId", "http://" + host + "/activity", "endpoint", "http://" + host + "/lrs/",
                "lrsEndpoint", "http://" + host + "/lrs/", "user", "lrs", "password", "lrs", "status", "ACTIVE",
                "authToken", "", "headerInfo", "", "leapUrl", "");
    }

    /** Task 3: the tenant's module settings as the settings JSON the app parses. */
    private Object moduleConfig(StubServer.Req r) {
        Map<String, Object> t = data.tenant;
        if (!str(t, "appId").equals(r.q("appId"))) {
            return obj("object", obj("code", 3505, "diagMessage", "Unknown app id " + r.q("appId")));
        }
        String settings = Json.write(obj("AppSettings", obj("APP_OBJECT", t.get("appSettings"))));
        return obj("object", obj("code", 200, "diagMessage", "Success", "configDeviceJson", settings,
                "ignore781and783", false, "gdprEnabled", bool(t, "gdprEnabled"), "httpsEnabled", "false",
                "showExpiryNotification", "false"));
    }

    /** Task 5 and the sign-in providers' tasks: a session for a user name and password, or a provider code. */
    private Object getToken(StubServer.Req r) {
        Map<String, Object> o = map(r.json().get("object"));
        Map<String, Object> user = null;
        String providerCode = providerCode(o);
        if (providerCode != null) {
            String name = str(map(data.tenant.get("ssoCodes")), providerCode);
            user = name.isEmpty() ? null : data.user(name);
            if (user == null) {
                return obj("object", obj("code", 11001, "diagMessage", "Sign-in code not accepted"));
            }
        } else {
            String key = str(o, "key");
            String name = decrypt(first(o, "email", "userName"), key);
            String password = decrypt(str(o, "password"), key);
            Map<String, Object> candidate = data.user(name);
            if (candidate != null && str(candidate, "password").equals(password)) {
                user = candidate;
            }
            if (user == null) {
                return obj("object", obj("code", 3001, "diagMessage", "Invalid user name or password"));
            }
        }
        String name = str(user, "userName");
        Map<String, Object> reply = userObject(user);
        reply.put("code", 200);
        reply.put("diagMessage", "Success");
        reply.put("token", data.newToken("tok", name));
        reply.put("keaTokenVO", obj("accessToken", data.newToken("kea", name), "refreshToken", data.newToken("ref", name)));
        reply.put("userDetail", userDetail(user));
        return obj("object", reply);
    }

    /** The code or access token a provider handed back, if the request carries one. */
    private static String providerCode(Map<String, Object> o) {
        for (Object value : o.values()) {
            if (value instanceof Map) {
                Map<String, Object> so = (Map<String, Object>) value;
                String code = first(so, "code", "accessToken");
                if (!code.isEmpty()) {
                    return code;
                }
            }
        }
        return null;
    }

    private static String first(Map<String, Object> map, String... keys) {
        for (String key : keys) {
            String value = str(map, key);
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private Map<String, Object> userObject(Map<String, Object> user) {
        return obj("userName", str(user, "userName"), "firstName", str(user, "firstName"), "lastName", str(user, "lastName"),
                "guid", str(user, "guid"), "type", str(user, "type"), "title", str(user, "title"),
                "tenantId", String.valueOf(num(data.tenant, "tenantId")), "tenantName", str(data.tenant, "tenantName"),
                "userStatus", str(user, "userStatus"), "deviceViewName", str(user, "deviceViewName"), "versionName", "1");
    }

    private Map<String, Object> userDetail(Map<String, Object> user) {
        Map<String, Object> detail = userObject(user);
        detail.put("id", str(user, "id"));
        detail.put("loginType", num(user, "loginType"));
        detail.put("otherSystemUserId", str(user, "id"));
        detail.put("otherSystemUserRole", str(user, "type"));
        detail.put("userAttribute", obj("deviceViewName", str(user, "deviceViewName")));
        return detail;
    }

    /**
     * Undoes the app's credential encryption: AES/CBC/PKCS5 with the key SHA-256(key) as 32 hex
     * characters and the IV the first 16 characters of the key, Base64 text. Plain text (no key,
     * or text that is not such a cipher text) is taken as it is.
     */
    static String decrypt(String text, String key) {
        if (key == null || key.isEmpty() || text.isEmpty()) {
            return text;
        }
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            StringBuilder hex = new StringBuilder();
            for (byte b : sha.digest(key.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            byte[] aesKey = hex.substring(0, 32).getBytes(StandardCharsets.UTF_8);
            byte[] iv = key.substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    /** Tasks 4 and 58: the token's user, or 3003 for an unknown token. */
    private Object validateToken(StubServer.Req r) {
        Map<String, Object> user = data.userByToken(r.q("token"));
        if (user == null) {
            return obj("object", obj("code", 3003, "diagMessage", "Token expired"));
        }
        String name = str(user, "userName");
        Map<String, Object> reply = userObject(user);
        reply.put("code", 200);
        reply.put("token", r.q("token"));
        reply.put("keaTokenVO", obj("accessToken", data.newToken("kea", name), "refreshToken", data.newToken("ref", name)));
        return obj("object", reply);
    }

    /** Task 64: a JWT for the user named in the request. */
    private Object jwtToken(StubServer.Req r) {
        Map<String, Object> user = data.user(str(r.json(), "userName"));
        if (user == null) {
            return obj("data", obj("code", 3001, "token", null));
        }
        return obj("data", obj("code", 200, "token", data.newToken("jwt", str(user, "userName"))));
    }

    /** Task 63: who the JWT belongs to. */
    private Object validateJwt(StubServer.Req r) {
        Map<String, Object> user = data.userByToken(r.q("token"));
        if (user == null) {
            return StubServer.Raw.status(401, "invalid token");
        }
        return obj("data", obj("userSessionId", 0, "firstName", str(user, "firstName"), "lastName", str(user, "lastName"),
                "userName", str(user, "userName"), "userGuid", str(user, "guid"), "userType", str(user, "type"),
                "tenantName", str(data.tenant, "tenantName"), "tenantId", num(data.tenant, "tenantId")));
    }

    /** Task 1: 200 for a known user (a reset mail would go out), 2020 (unknown user) otherwise. */
    private Object forgotPassword(StubServer.Req r) {
        boolean known = data.user(r.q("username")) != null;
        return obj("userAccSrvRes", obj("code", known ? 200 : 2020,
                "diagMessage", known ? "A reset link was sent" : "Unknown user"));
    }

    /**
     * Task 31: 1 and the campus sign-in page for a user of the tenant's campus SSO, 3 (sign in here)
     * for another known user, 2 (unknown) otherwise.
     */
    private Object ssoUserCheck(StubServer.Req r) {
        String name = r.q("username").trim();
        if (strings(data.tenant.get("campusSso")).contains(name)) {
            String page = "http://" + r.host() + "/sso/SSO?user=" + name + "&state=" + java.util.UUID.randomUUID();
            return obj("Code", 1, "redirectUrl", page, "redirectUri", page);
        }
        return obj("Code", data.user(name) != null ? 3 : 2, "redirectUrl", "", "redirectUri", "");
    }

    /**
     * Stand-in for a sign-in provider's page (not rebuilt): /sso/PROVIDER lists the users that the
     * tenant's provider codes know; with ?user=NAME it sends the browser back to the app with that
     * user's code. The app's sign-in link (tenant "ssoCallback") names the provider as its loginType
     * and the address the provider returned to as its redirectUrl, carrying the code (access_token
     * when the request asks for a token), the request's state and scope, and the user name; Google
     * Classroom ("classroom") returns by the app's LTI link (tenant "ltiCallback") with code and user name.
     */
    private Object signInPage(StubServer.Req r) {
        String provider = r.path.substring("/sso/".length());
        String user = r.q("user");
        String code = null;
        StringBuilder links = new StringBuilder();
        String query = r.exchange.getRequestURI().getRawQuery();
        for (Map.Entry<String, Object> known : map(data.tenant.get("ssoCodes")).entrySet()) {
            if (known.getValue().equals(user)) {
                code = known.getKey();
            }
            links.append(" <a href=\"").append(r.path).append('?').append(query == null ? "" : query + "&")
                    .append("user=").append(known.getValue()).append("\">").append(known.getValue()).append("</a>");
        }
        if (code == null) {
            return page(provider + " sign-in", "Sign in as:" + links);
        }
        if (provider.equals("classroom")) {
            return StubServer.Raw.redirect(str(data.tenant, "ltiCallback") + "?code=" + code + "&username=" + user);
        }
        String back = ("token".equals(r.q("response_type")) ? "access_token=" : "code=") + code
                + (r.query.containsKey("state") ? "&state=" + r.q("state") : "")
                + (r.query.containsKey("scope") ? "&scope=" + r.q("scope") : "") + "&username=" + user;
        return StubServer.Raw.redirect(str(data.tenant, "ssoCallback") + "?loginType=" + provider
                + "&redirectUrl=http://" + r.host() + r.path + "?" + back);
    }

    /** The tenant's own pages that the app links to (/tenant/about-us, /tenant/sign-up ...). */
    private Object tenantPage(StubServer.Req r) {
        String name = r.path.substring("/tenant/".length()).replace('-', ' ');
        String title = name.isEmpty() ? "" : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        return page(title, title + " of " + str(data.tenant, "tenantName") + ".");
    }

    /** Task 8: the tenant's key for the products' content keys, for the tenant's app. */
    private Object aesKey(StubServer.Req r) {
        if (!str(data.tenant, "appId").equals(r.q("appid"))) {
            return obj("object", obj("code", 3505));
        }
        return obj("object", obj("code", 200, "publicKey", str(data.tenant, "aesKey")));
    }

    /** Task 82: the latest app version the tenant offers; the app asks for an update above its own. */
    private Object appUpdate(StubServer.Req r) {
        return obj("data", obj("latestversion", num(data.tenant, "appVersion"), "mandatoryUpdate", false, "message", ""));
    }

    private Object schoolConfig(StubServer.Req r) {
        if (data.caller(r) == null) {
            return obj("object", obj("code", 3003));
        }
        return obj("object", obj("code", 200, "ltExploration", false, "ltAssessment", false, "ltGlossary", false,
                "ltSelfAssessment", false, "ltFlipToShare", false, "webLinkContainer", false, "imageLibrary", false,
                "ltReport", false, "concurrencyEnabled", false, "NucleiVisibility", obj("visibilty", false, "initiateFlag", false)));
    }

    private Object readerConfig(StubServer.Req r) {
        if (data.caller(r) == null) {
            return obj("object", obj("code", 3003));
        }
        return obj("object", obj("code", 200, "configReaderJson", Json.write(data.tenant.get("readerConfig"))));
    }

    /** A reply with the caller's code only: 200 for a signed-in user, 3003 otherwise. */
    private Object userCode(StubServer.Req r, String key) {
        return obj(key, obj("code", data.caller(r) == null ? 3003 : 200));
    }

    private Object mobyRead(StubServer.Req r) {
        boolean known = data.caller(r) != null;
        return obj("object", obj("code", known ? 200 : 3003, "mobyReadLaunchURL", known ? "http://" + r.host() + "/mobyread" : ""));
    }

    /** The tenant's links for the user's type (tenant.json "links"), on this server. */
    private Object externalLinks(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("userTypeUrlLinkSrvRes", obj("code", 3003));
        }
        List<Object> links = new ArrayList<>();
        for (Map<String, Object> link : maps(map(data.tenant.get("links")).get(str(user, "type")))) {
            links.add(obj("menuName", str(link, "name"), "menuLink", "http://" + r.host() + str(link, "path")));
        }
        return obj("userTypeUrlLinkSrvRes", obj("code", 200, "menuNameAndUrl", links));
    }

    private Object lrsDetails(StubServer.Req r) {
        if (data.caller(r) == null) {
            return obj("code", 3003);
        }
        return obj("code", 200, "data", lrs(r.host()));
    }

    private Object getPrivacy(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("code", 3003);
        }
        boolean accepted = bool(data.privacy, str(user, "userName"));
        return obj("code", 200, "gdprApproval", accepted ? "true" : "false",
                "userPrivacy", List.of(obj("accept", accepted, "privacyType", "privacy")));
    }

    private Object savePrivacy(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("code", 3003);
        }
        data.privacy.put(str(user, "userName"), true);
        return obj("code", 200);
    }

    /**
     * Task 69: the grades, subjects and languages of the products, for a user who has chosen none
     * yet to pick from; nothing to pick once the user has chosen.
     */
    private Object autoAssignData(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("code", 3003);
        }
        boolean chosen = false;
        for (String kind : new String[]{"grades", "subjects", "languages"}) {
            chosen |= !strings(user.get(kind)).isEmpty();
        }
        return chosen ? obj("code", 200) : obj("code", 200, "masterData", masterData());
    }

    private Map<String, Object> masterData() {
        List<Object> grades = new ArrayList<>();
        List<Object> subjects = new ArrayList<>();
        List<Object> languages = new ArrayList<>();
        for (String grade : options("grade")) {
            grades.add(obj("gradeId", Long.parseLong(grade), "gradeName", "Grade " + grade));
        }
        List<String> names = options("subject");
        for (int i = 0; i < names.size(); i++) {
            subjects.add(obj("subjectId", i + 1, "subjectName", names.get(i), "tenant", str(data.tenant, "tenantName")));
        }
        names = options("language");
        for (int i = 0; i < names.size(); i++) {
            languages.add(obj("languageId", i + 1, "name", names.get(i)));
        }
        return obj("gradeList", grades, "subjectList", subjects, "languageList", languages);
    }

    /** The distinct values of a product field, in product order: the ids are their positions. */
    private List<String> options(String field) {
        List<String> values = new ArrayList<>();
        for (Map<String, Object> p : data.products) {
            String value = "grade".equals(field) ? String.valueOf(num(p, field)) : str(p, field);
            if (!value.isEmpty() && !values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }

    /** Names of a user's choices to their ids, or back: grades are their numbers. */
    private List<Object> ids(String field, List<String> names) {
        List<Object> ids = new ArrayList<>();
        List<String> all = options(field);
        for (String name : names) {
            if ("grade".equals(field)) {
                ids.add(Long.parseLong(name));
            } else if (all.contains(name)) {
                ids.add(all.indexOf(name) + 1);
            }
        }
        return ids;
    }

    private List<Object> names(String field, List<String> ids) {
        List<Object> names = new ArrayList<>();
        List<String> all = options(field);
        for (String id : ids) {
            int n = (int) Double.parseDouble(id);
            if ("grade".equals(field)) {
                names.add(n);
            } else if (n >= 1 && n <= all.size()) {
                names.add(all.get(n - 1));
            }
        }
        return names;
    }

    private static void addOption(List<Object> options, String name) {
        for (Object o : options) {
            if (str(map(o), "name").equals(name)) {
                return;
            }
        }
        options.add(obj("id", options.size() + 1, "name", name, "isSelected", false));
    }

    /**
     * Task 70: keeps the new user's choices as their profile's grades, subjects and languages, and
     * assigns the user the products of those kinds (auto-assign with meta).
     */
    private Object saveAutoAssign(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("code", 3003);
        }
        Map<String, Object> body = r.json();
        Map<String, Object> choices = body.containsKey("userData") ? map(body.get("userData")) : body;
        user.put("grades", names("grade", strings(choices.get("userGrade"))));
        user.put("subjects", names("subject", strings(choices.get("userSubjects"))));
        user.put("languages", names("language", strings(choices.get("userLanguages"))));
        List<String> products = data.productIds(user);
        for (Map<String, Object> p : data.products) {
            if (ofChosenKind(user, p) && !products.contains(str(p, "productId"))) {
                products.add(str(p, "productId"));
            }
        }
        user.put("products", products);
        return obj("code", 200);
    }

    /** A product of the grades, subjects and languages the user chose (a kind left unchosen takes any). */
    private static boolean ofChosenKind(Map<String, Object> user, Map<String, Object> p) {
        List<String> grades = strings(user.get("grades"));
        boolean grade = grades.isEmpty();
        for (String g : grades) {
            grade |= (long) Double.parseDouble(g) == num(p, "grade");
        }
        List<String> subjects = strings(user.get("subjects"));
        List<String> languages = strings(user.get("languages"));
        return grade && (subjects.isEmpty() || subjects.contains(str(p, "subject")))
                && (languages.isEmpty() || languages.contains(str(p, "language")));
    }

    // ---------------------------------------------------------------- library and products

    /** Task 6: the products the user holds a licence for; 781 when there are none. */
    private Object activateProducts(StubServer.Req r) {
        Map<String, Object> activation = map(r.json().get("activation"));
        Map<String, Object> user = data.userByToken(first(activation, "token"));
        if (user == null) {
            user = data.caller(r);
        }
        if (user == null) {
            return obj("licensingSrvRes", obj("code", 3003));
        }
        List<String> ids = data.productIds(user);
        return obj("licensingSrvRes", obj("code", ids.isEmpty() ? 781 : 200, "productsIds", obj("listProductId", ids)));
    }

    /** Tasks 9 and 13: the details of the requested products the user holds. */
    private Object productCatalogue(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        List<Object> details = new ArrayList<>();
        if (user != null) {
            for (String id : r.q("productids").split(",")) {
                Map<String, Object> p = data.product(id.trim());
                if (p != null && data.productIds(user).contains(id.trim())) {
                    details.add(productJson(p, user, r.host()));
                }
            }
        }
        return obj("productdetail", details);
    }

    /**
     * Task 62: a page of the user's library (the products the user holds and the top level of
     * the user's resources) that match the search text and the filters, in the order asked for
     * ("title", "author"; else as held). "offset" is the page number from 1 and "limit" its size;
     * "totalCount" counts all the matches.
     */
    private Object libraryOptimization(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("response", obj("responseCode", 3003));
        }
        Map<String, Object> q = map(r.json().get("object"));
        List<Map<String, Object>> library = new ArrayList<>();
        for (String id : data.productIds(user)) {
            library.add(data.product(id));
        }
        for (Map<String, Object> resource : maps(user.get("resources"))) {
            if (!resource.containsKey("parent")) {
                library.add(resource);
            }
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : library) {
            if (matchesText(p, str(q, "searchText")) && matchesFilters(p, maps(q.get("userFilters")))) {
                hits.add(p);
            }
        }
        sort(hits, str(q, "orderBy"));
        int limit = q.get("limit") == null ? Math.max(1, hits.size()) : (int) num(q, "limit");
        int from = (int) Math.max(0, num(q, "offset") - 1) * limit;
        List<Object> details = new ArrayList<>();
        for (int i = from; i < hits.size() && details.size() < limit; i++) {
            details.add(productJson(hits.get(i), user, r.host()));
        }
        return obj("response", obj("responseCode", 200, "productDetail", details, "totalCount", hits.size()));
    }

    /** Search text in a product's title, author or description, whatever the case; none matches all. */
    private static boolean matchesText(Map<String, Object> p, String text) {
        String words = (str(p, "title") + " " + str(p, "author") + " " + str(p, "description")).toLowerCase(Locale.ROOT);
        return words.contains(text.toLowerCase(Locale.ROOT).trim());
    }

    private static void sort(List<Map<String, Object>> products, String orderBy) {
        if ("title".equalsIgnoreCase(orderBy) || "author".equalsIgnoreCase(orderBy)) {
            String field = orderBy.toLowerCase(Locale.ROOT);
            products.sort((a, b) -> str(a, field).compareToIgnoreCase(str(b, field)));
        }
    }

    /** Task 27: the resources shared with the user (users.json "resources"): folders and the products in them. */
    private Object myResources(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        List<Object> items = new ArrayList<>();
        if (user != null) {
            for (Map<String, Object> p : maps(user.get("resources"))) {
                Map<String, Object> j = productJson(p, user, r.host());
                j.put("parent", p.containsKey("parent") ? obj("parentId", num(p, "parent")) : "");
                items.add(j);
            }
        }
        return obj("object", obj("code", user == null ? 3003 : 200, "products", items));
    }

    /**
     * Tasks 41, 45, 46: products by search text, filters, ids and tab. The explore tab searches
     * the whole catalogue; other tabs the user's own products ("favorite" only favourites, the
     * user's marked folders among them).
     */
    private Object searchProducts(StubServer.Req r) {
        Map<String, Object> q = r.json();
        Map<String, Object> user = data.userByToken(str(q, "userToken"));
        if (user == null) {
            return obj("response", obj("responseCode", 3003, "message", "Unknown user token"), "data", List.of(), "totalCount", 0);
        }
        String tab = str(q, "searchTab").toLowerCase(Locale.ROOT);
        String text = str(q, "searchText").toLowerCase(Locale.ROOT).trim();
        List<String> ids = strings(q.get("productIds"));
        boolean favorites = (tab + str(q, "subTab")).toLowerCase(Locale.ROOT).contains("favo");
        List<Map<String, Object>> candidates = new ArrayList<>(data.products);
        if (favorites) {
            // the user's folders (users.json "resources") are marked as products are
            for (Map<String, Object> resource : maps(user.get("resources"))) {
                if ("folder".equals(str(resource, "productType"))) {
                    candidates.add(resource);
                }
            }
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : candidates) {
            String id = str(p, "productId");
            boolean owned = data.productIds(user).contains(id);
            if (!ids.isEmpty() && !ids.contains(id) && !ids.contains(id + ".0")) {
                continue;
            }
            if (ids.isEmpty() && !tab.contains("explore") && !owned) {
                continue;
            }
            if (favorites && !data.isFavorite(user, id)) {
                continue;
            }
            if (matchesText(p, text) && matchesFilters(p, maps(q.get("userFilters")))) {
                hits.add(p);
            }
        }
        sort(hits, str(q, "orderBy"));
        int offset = (int) Math.max(0, num(q, "offset"));
        int limit = q.get("limit") == null ? hits.size() : (int) num(q, "limit");
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < hits.size() && page.size() < limit; i++) {
            page.add(productJson(hits.get(i), user, r.host()));
        }
        return obj("response", obj("responseCode", 200, "message", "Success"), "totalCount", hits.size(), "data", page);
    }

    private boolean matchesFilters(Map<String, Object> p, List<Map<String, Object>> userFilters) {
        for (Map<String, Object> f : userFilters) {
            List<String> range = strings(f.get("range"));
            if (range.isEmpty()) {
                continue;
            }
            String value = filterValue(p, str(f, "categoryid"));
            if (value != null && !range.contains(value)) {
                return false;
            }
        }
        return true;
    }

    private String filterValue(Map<String, Object> p, String filterId) {
        for (Map<String, Object> f : data.filters) {
            if (str(f, "id").equalsIgnoreCase(filterId) || str(f, "title").equalsIgnoreCase(filterId)) {
                String field = str(f, "field");
                return "grade".equals(field) ? "Grade " + num(p, field) : str(p, field);
            }
        }
        return null;
    }

    /** Task 43: the ids of the user's products (only the ids, as the app asks). */
    private Object assignedProductIds(StubServer.Req r) {
        Map<String, Object> user = data.userByToken(str(r.json(), "userToken"));
        if (user == null) {
            return obj("response", obj("responseCode", 3003, "message", "Unknown user token"));
        }
        List<String> ids = data.productIds(user);
        return obj("response", obj("responseCode", ids.isEmpty() ? 781 : 200, "message", "Success"),
                "totalCount", ids.size(), "data", ids);
    }

    /** Tasks 44 and 54: the filters the user saved. */
    private Object userProductFilter(StubServer.Req r) {
        String token = r.path.startsWith("/services/product/") ? r.path.substring(r.path.lastIndexOf('/') + 1) : r.q("token");
        Map<String, Object> user = data.userByToken(token);
        if (user == null) {
            return obj("response", obj("responseCode", 3003), "data", List.of());
        }
        Object saved = data.productFilters.getOrDefault(str(user, "userName"), List.of());
        return obj("response", obj("responseCode", 200), "data", saved, "filterList", saved);
    }

    /** Task 55 and the ES filter save: keeps the user's filters. */
    private Object saveUserProductFilter(StubServer.Req r) {
        Map<String, Object> body = r.json();
        Map<String, Object> user = data.userByToken(first(body, "userToken"));
        if (user == null) {
            user = data.caller(r);
        }
        if (user == null) {
            return obj("licensingSrvRes", obj("responseCode", 3003), "response", obj("responseCode", 3003));
        }
        Object filters = body.containsKey("userFilters") ? body.get("userFilters") : body.get("filtersData");
        List<Object> saved = new ArrayList<>();
        for (Map<String, Object> f : maps(filters)) {
            saved.add(obj("categoryid", first(f, "categoryid", "id"), "range", f.get("range")));
        }
        data.productFilters.put(str(user, "userName"), saved);
        return obj("licensingSrvRes", obj("responseCode", 200, "message", "Saved"), "response", obj("responseCode", 200));
    }

    /** Task 11: the library filters with the values the products carry. */
    private Object filters(StubServer.Req r) {
        if (data.caller(r) == null) {
            return obj("userAccSrvRes", obj("code", 3003, "diagMessage", "Token expired", "contentFilter", List.of()));
        }
        List<Object> contentFilter = new ArrayList<>();
        int id = 1;
        for (Map<String, Object> f : data.filters) {
            List<Object> values = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Map<String, Object> p : data.products) {
                String value = filterValue(p, str(f, "id"));
                if (value != null && !value.isEmpty() && !seen.contains(value)) {
                    seen.add(value);
                    values.add(obj("id", id++, "name", value, "range", value, "displayOrder", seen.size(), "from", 0, "to", 0));
                }
            }
            contentFilter.add(obj("id", str(f, "id"), "title", str(f, "title"), "filterList", values));
        }
        return obj("userAccSrvRes", obj("code", 200, "diagMessage", "Success", "contentFilter", contentFilter,
                "cartMessageHidden", true, "contentStoreStatus", false, "coppaEnabled", false, "footerUrlEnabled", false,
                "notificationcount", 0, "showAccountProfile", true));
    }

    /** A product in the union of the catalogue's and the search service's shapes. */
    private Map<String, Object> productJson(Map<String, Object> p, Map<String, Object> user, String host) {
        String id = str(p, "productId");
        boolean favorite = data.isFavorite(user, id);
        // the user's own resources (users.json "resources") are the user's, as the products the user holds
        boolean assigned = data.productIds(user).contains(id) || maps(user.get("resources")).contains(p);
        List<Object> filterList = new ArrayList<>();
        for (Map<String, Object> f : data.filters) {
            filterList.add(obj("name", str(f, "id"), "range", filterValue(p, str(f, "id")), "displayOrder", "1"));
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("productId", id);
        j.put("productCode", "DEMO-" + id);
        j.put("title", str(p, "title"));
        j.put("description", str(p, "description"));
        j.put("author", str(p, "author"));
        j.put("publisher", 1);
        j.put("publisherTitle", "Demo Publisher");
        j.put("bookType", str(p, "bookType"));
        j.put("productType", str(p, "productType"));
        j.put("courseId", str(p, "courseId"));
        j.put("contentVersion", str(p, "contentVersion"));
        // A link's address is its page or document on this server; other products download as a zip.
        j.put("downloadPath", "http://" + host + (str(p, "link").isEmpty() ? "/content/product/" + id + ".zip" : "/content/link/" + str(p, "link")));
        j.put("thumnailImage", "http://" + host + "/content/thumbnail/" + id + ".png");
        j.put("cartImage", "http://" + host + "/content/thumbnail/" + id + ".png");
        j.put("coverImage", "http://" + host + "/content/thumbnail/" + id + ".png");
        j.put("thumbnailVersion", 1);
        j.put("contentAesKey", "");
        j.put("readerThemeId", num(p, "readerThemeId"));
        j.put("readerThemeVersion", num(p, "readerThemeVersion"));
        j.put("readerThemeIdV2", 0);
        j.put("readerThemeV2Version", 0);
        j.put("subject", str(p, "subject"));
        j.put("subject2", "");
        j.put("languageTitle", str(p, "language"));
        j.put("languageId", 1);
        j.put("genreNames", List.of(str(p, "genre")));
        j.put("listTagName", List.of(str(p, "genre")));
        j.put("filterList", filterList);
        j.put("gradeFrom", num(p, "grade"));
        j.put("gradeTo", num(p, "grade"));
        j.put("gradeFromName", "Grade " + num(p, "grade"));
        j.put("gradeToName", "Grade " + num(p, "grade"));
        j.put("ageFrom", num(p, "grade") + 5);
        j.put("ageTo", num(p, "grade") + 6);
        j.put("readingLevel", "");
        j.put("contentGroupName", "");
        j.put("earlyInterventionLevelTitle", "");
        j.put("guidedReadingLevelTitle", "");
        j.put("draLevelDisplayName", "");
        j.put("readingLevelColor", "");
        j.put("themeDisplayName", "");
        j.put("theme", 0);
        Map<String, Object> tool = data.tool(str(p, "launchToolId"));
        j.put("launchToolId", tool == null ? 0 : num(tool, "toolId"));
        j.put("launchToolType", str(tool, "toolType"));
        j.put("totalContent", 1);
        j.put("productOrder", Integer.parseInt(id.replaceAll("\\D", "0")));
        j.put("folder", "folder".equals(str(p, "productType")));
        j.put("isDownloadable", bool(p, "isDownloadable"));
        j.put("isPrintable", bool(p, "isPrintable"));
        j.put("isAvlToTeachers", false);
        j.put("forceUpdate", false);
        j.put("offlineDays", "");
        j.put("renderMetadata", "");
        j.put("favourite", favorite);
        j.put("isFavorite", String.valueOf(favorite));
        j.put("assigned", assigned);
        j.put("isAssigned", String.valueOf(assigned));
        j.put("favoriteModifiedTime", "");
        j.put("assignmentModifiedDate", "");
        j.put("tenantId", num(data.tenant, "tenantId"));
        j.put("enabled", true);
        j.put("sysDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        return j;
    }

    private static final List<String> SINGLE_FILE_TYPES = List.of("PDF", "AUDIO", "VIDEO", "IMAGE", "PPT", "WORD", "EXCEL");

    /**
     * The product's content as the zip the app unzips: a top folder named after the product, and a
     * single-file product's file named after it too (1002/1002.pdf); an HTML activity's page when
     * the address carries a JWT. Needs the user's login token or JWT and a product the user holds.
     */
    private Object downloadProduct(StubServer.Req r) throws Exception {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".zip", "");
        Map<String, Object> p = data.product(id);
        // An HTML activity opens as a hosted page: its address with the user's JWT appended to "version=1.1".
        String jwt = r.q("version").replaceFirst("^[0-9.]+", "");
        Map<String, Object> user = jwt.isEmpty() ? data.caller(r) : data.userByToken(jwt);
        if (p == null || str(p, "content").isEmpty()) {
            return StubServer.Raw.status(404, "No such product " + id);
        }
        if (user == null || !data.productIds(user).contains(id)) {
            return StubServer.Raw.status(403, "Product " + id + " not licensed");
        }
        if (!jwt.isEmpty() && "ACTIVITY".equalsIgnoreCase(str(p, "bookType"))) {
            return new StubServer.Raw(200, "text/html; charset=utf-8",
                    Files.readAllBytes(data.dir.resolve("content").resolve(str(p, "content")).resolve("index.html")));
        }
        boolean single = SINGLE_FILE_TYPES.contains(str(p, "bookType").toUpperCase(Locale.ROOT));
        return new StubServer.Raw(200, "application/zip", data.zip(id, str(p, "content"), single ? id : null));
    }

    /** The page or document that a link product points at (content/link). */
    private Object linkedFile(StubServer.Req r) throws Exception {
        Path file = data.dir.resolve("content").resolve("link").resolve(r.path.substring("/content/link/".length())).normalize();
        if (!file.startsWith(data.dir.resolve("content").resolve("link")) || !Files.isRegularFile(file)) {
            return StubServer.Raw.status(404, "No such page " + r.path);
        }
        String name = file.getFileName().toString();
        return new StubServer.Raw(200, name.endsWith(".html") ? "text/html; charset=utf-8" : "application/rtf", Files.readAllBytes(file));
    }

    /** A product's thumbnail: the image product's picture. */
    private Object thumbnail(StubServer.Req r) throws Exception {
        Path file = data.firstFile("image");
        return new StubServer.Raw(200, "image/png", Files.readAllBytes(file));
    }

    /** The reader theme zip: version.json for the theme id asked for, readertheme.json and images/. */
    private Object readerTheme(StubServer.Req r) throws Exception {
        String themeId = r.q("readerThemeId");
        long version = -1;
        for (Map<String, Object> p : data.products) {
            if (String.valueOf(num(p, "readerThemeId")).equals(themeId) && num(p, "readerThemeId") > 0) {
                version = num(p, "readerThemeVersion");
            }
        }
        if (version < 0) {
            return StubServer.Raw.status(404, "No reader theme " + themeId);
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(Data.entry("version.json"));
            zip.write(Json.write(obj("readerThemeId", themeId, "readerThemeVersion", String.valueOf(version)))
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            Path theme = data.dir.resolve("content").resolve("theme");
            try (java.util.stream.Stream<Path> files = Files.walk(theme).filter(Files::isRegularFile)) {
                for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                    zip.putNextEntry(Data.entry(theme.relativize(file).toString().replace('\\', '/')));
                    zip.write(Files.readAllBytes(file));
                    zip.closeEntry();
                }
            }
        }
        return new StubServer.Raw(200, "application/zip", bytes.toByteArray());
    }

    private Object releaseConcurrency(StubServer.Req r) {
        return obj("object", obj("code", data.caller(r) == null ? 3003 : 200, "productId", r.q("productId")));
    }

    /**
     * Task 53 (accessCode) and joining a class (classToken): adds the code's products to the
     * user's library. An unknown code gives 3006, a class already joined 3011, an unknown token 702.
     */
    private Object redeemCode(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("licensingSrvRes", obj("responseCode", 702, "message", "Token expired"));
        }
        boolean isClass = r.query.containsKey("classToken");
        String code = (isClass ? r.q("classToken") : r.q("accessCode")).trim();
        List<String> granted = strings(map(data.tenant.get(isClass ? "classTokens" : "accessCodes")).get(code));
        if (granted.isEmpty()) {
            return obj("licensingSrvRes", obj("responseCode", 3006, "message", "Invalid code " + code));
        }
        List<Object> owned = (List<Object>) user.get("products");
        if (isClass && owned.containsAll(granted)) {
            return obj("licensingSrvRes", obj("responseCode", 3011, "message", "Already in class " + code));
        }
        for (String id : granted) {
            if (!owned.contains(id)) {
                owned.add(id);
            }
        }
        return obj("licensingSrvRes", obj("responseCode", 200, "message", isClass ? code : "Access code redeemed", "productIds", granted));
    }

    /** Task 39 and the favourites sync: marks or unmarks the products in the body. */
    private Object favorite(StubServer.Req r, boolean add) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("userTypeUrlLinkSrvRes", obj("code", 3003));
        }
        // a new list, put in place whole: a search that reads the user's favourites meanwhile keeps the old one
        List<Object> favorites = new ArrayList<>((List<Object>) user.get("favorites"));
        List<String> ids = new ArrayList<>();
        List<String> unmarked = new ArrayList<>();
        Object body = r.body.trim().startsWith("[") ? Json.parse(r.body) : r.json();
        collectProductIds(body, ids, unmarked);
        if (r.query.containsKey("productId")) {
            ids.add(r.q("productId"));
        }
        for (String id : ids) {
            favorites.remove(id);
            if (add && !unmarked.contains(id)) {
                favorites.add(id);
            }
        }
        user.put("favorites", favorites);
        return obj("userTypeUrlLinkSrvRes", obj("code", 200, "diagMessage", "Success"));
    }

    private static void collectProductIds(Object value, List<String> ids, List<String> unmarked) {
        if (value instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) value;
            if (m.containsKey("productId")) {
                ids.add(str(m, "productId"));
                // the favourites sync sends the products it unmarks with an actionValue of false
                if ("false".equalsIgnoreCase(str(m, "actionValue"))) {
                    unmarked.add(str(m, "productId"));
                }
            }
            for (Object v : m.values()) {
                collectProductIds(v, ids, unmarked);
            }
        } else if (value instanceof List) {
            for (Object v : (List<Object>) value) {
                collectProductIds(v, ids, unmarked);
            }
        }
    }

    /** Task 56: the course's table of contents, with download addresses for its artifacts. */
    private Object courseToc(StubServer.Req r) {
        String courseId = r.path.substring(r.path.lastIndexOf('/') + 1);
        Map<String, Object> user = data.caller(r);
        Map<String, Object> course = map(data.courses.get(courseId));
        if (user == null) {
            return StubServer.Raw.status(401, "Unknown token");
        }
        if (course.isEmpty()) {
            return StubServer.Raw.status(404, "No course " + courseId);
        }
        return obj("data", obj("userCourseRender", obj("_id", "render-" + courseId + "-" + str(user, "userName"),
                "userId", str(user, "guid"), "course", withLinks(course, r.host()), "startDate", 0, "endDate", 0, "locked", Boolean.TRUE.equals(course.get("locked")),
                "isDownloadable", true, "isPrintable", false, "parentDomain", r.host(), "cloudfrontDomain", r.host(),
                "numberOfToc", maps(course.get("courseTocs")).size())));
    }

    /** A copy of the course whose items' link pages (properties.linkURL, a page of content/link) are addresses on this server. */
    private static Object withLinks(Object node, String host) {
        if (node instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<Object>) node) {
                copy.add(withLinks(item, host));
            }
            return copy;
        }
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            boolean page = e.getKey().equals("linkURL") && !String.valueOf(e.getValue()).startsWith("http");
            copy.put(e.getKey(), page ? "http://" + host + "/content/link/" + e.getValue() : withLinks(e.getValue(), host));
        }
        return copy;
    }

    /**
     * A course artifact's content, by the id of its table-of-contents entry: a zip with a top
     * folder named after the entry's asset (the id the app files it under).
     */
    private Object courseArtifact(StubServer.Req r) throws Exception {
        String[] parts = r.path.split("/");
        String tocId = parts.length > 4 ? parts[4] : "";
        if (data.userByToken(r.q("access_token")) == null) {
            return StubServer.Raw.status(401, "Unknown token");
        }
        Map<String, Object> entry = findById(data.courses, tocId);
        List<Map<String, Object>> assets = entry == null ? List.of() : maps(entry.get("assetCourse"));
        if (assets.isEmpty()) {
            return StubServer.Raw.status(404, "No artifact " + tocId);
        }
        Map<String, Object> asset = assets.get(0);
        String id = str(asset, "_id");
        boolean single = SINGLE_FILE_TYPES.contains(str(asset, "assetType").toUpperCase(Locale.ROOT));
        return new StubServer.Raw(200, "application/zip", data.zip(id, str(asset, "content"), single ? id : null));
    }

    private static Map<String, Object> findById(Object node, String id) {
        if (node instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) node;
            if (id.equals(str(m, "_id"))) {
                return m;
            }
            for (Object v : m.values()) {
                Map<String, Object> found = findById(v, id);
                if (found != null) {
                    return found;
                }
            }
        } else if (node instanceof List) {
            for (Object v : (List<Object>) node) {
                Map<String, Object> found = findById(v, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Tasks 21 and 66: the external tool of toolId, with the user name and password that the user set
     * up on it (task 22; empty until then), and whether they are set up (infoAvailable).
     */
    private Object providerInfo(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        Map<String, Object> tool = data.tool(r.q("toolId"));
        if (user == null || tool == null) {
            return obj("externalToolValueServiceRes", obj("code", user == null ? 3003 : 404, "diagMessage", "No such tool " + r.q("toolId")));
        }
        Map<String, Object> account = data.toolAccounts.get(accountKey(user, tool));
        return obj("externalToolValueServiceRes", obj("code", 200, "diagMessage", "Success",
                "infoAvailable", account != null, "toolAvailable", true, "sEcho", 0, "iTotalRecords", 1, "iTotalDisplayRecords", 1,
                "thirdPartyUserInfoVO", obj("toolName", str(tool, "toolName"), "toolType", str(tool, "toolType"),
                        "tenantId", num(data.tenant, "tenantId"), "providerUserName", str(account, "providerUserName"),
                        "providerUserPassword", str(account, "providerUserPassword"))));
    }

    /** Task 22: keeps the user name and password that the user of the token set up on the tool. */
    private Object saveProviderInfo(StubServer.Req r) {
        Map<String, Object> form = map(r.json().get("data"));
        Map<String, Object> user = data.userByToken(str(form, "token"));
        Map<String, Object> tool = data.tool(str(form, "toolId"));
        if (user == null || tool == null || str(form, "providerUserPassword").isEmpty()) {
            return obj("externalToolValueServiceRes", obj("code", user == null ? 3003 : 400, "diagMessage", "Not saved"));
        }
        data.toolAccounts.put(accountKey(user, tool), obj("providerUserName", str(form, "providerUserName"),
                "providerUserPassword", str(form, "providerUserPassword")));
        return obj("externalToolValueServiceRes", obj("code", 200, "diagMessage", "Success"));
    }

    /** The key of what the user set up on the tool (Data.toolAccounts). */
    private static String accountKey(Map<String, Object> user, Map<String, Object> tool) {
        return str(user, "userName") + ":" + str(tool, "toolId");
    }

    /**
     * An external resource's launch page (EXT_RESOURCE_LAUNCH_PATH): the product of productid on its
     * tool, for the token's user, signed in there with what the user set up (a PSSX tool needs it).
     */
    private Object launchProduct(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        Object held = heldProduct(user, r.q("productid"));
        if (!(held instanceof Map)) {
            return held;
        }
        Map<String, Object> p = (Map<String, Object>) held;
        Map<String, Object> tool = data.tool(str(p, "launchToolId"));
        if (tool == null) {
            return StubServer.Raw.status(404, "Product " + r.q("productid") + " has no launch tool");
        }
        Map<String, Object> account = data.toolAccounts.get(accountKey(user, tool));
        if (account == null && "PSSX".equals(str(tool, "toolType"))) {
            return StubServer.Raw.status(403, "No ID set up on " + str(tool, "toolName"));
        }
        return page(str(tool, "toolName"), str(p, "title") + " for " + str(user, "firstName") + " " + str(user, "lastName")
                + (account == null ? ", signed in by the school." : ", signed in as " + str(account, "providerUserName") + "."));
    }

    /**
     * The LTI launcher page for the token's user: the LTI tool product of productid (URL_LTI_TOOL_LAUNCH),
     * or a course's external tool of activityId at its version (URL_LTI_1_3), from tools.json.
     */
    private Object ltiLauncher(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (r.query.containsKey("activityId")) {
            Map<String, Object> tool = data.tool(r.q("activityId"));
            if (user == null || tool == null || !str(tool, "version").equals(r.q("version"))) {
                return user == null ? sessionExpired() : StubServer.Raw.status(404, "No tool " + r.q("activityId") + " of version " + r.q("version"));
            }
            return page("LTI tool", "Launch of " + str(tool, "toolName") + " (LTI " + r.q("version") + ") for "
                    + str(user, "firstName") + " " + str(user, "lastName") + ".");
        }
        Object held = heldProduct(user, r.q("productid"));
        return held instanceof Map ? page("LTI tool", "Launch of " + str((Map<String, Object>) held, "title") + " for "
                + str(user, "firstName") + " " + str(user, "lastName") + ".") : held;
    }

    /** The product of the id that the user holds; else the page that says why not (session expired, 404, 403). */
    private Object heldProduct(Map<String, Object> user, String id) {
        Map<String, Object> p = data.product(id);
        if (user == null) {
            return sessionExpired();
        }
        if (p == null) {
            return StubServer.Raw.status(404, "No such product " + id);
        }
        return data.productIds(user).contains(id) ? p : StubServer.Raw.status(403, "Product " + id + " not licensed");
    }

    private static StubServer.Raw page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Task 78: a token for the reading tool launch, for the signed-in user. */
    private Object ltToken(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return StubServer.Raw.status(401, "Unknown token");
        }
        return obj("launchUrl", str(r.json(), "launchUrl"), "token", data.newToken("lt", str(user, "userName")));
    }

    /** Task 81: the address of the glossary page of a grade, for a signed-in user. */
    private Object glossaryUrls(StubServer.Req r) {
        if (data.caller(r) == null) {
            return StubServer.Raw.status(401, "Unknown token");
        }
        String grade = r.path.substring("/document-service/v1/glossary-urls/by-grade/".length());
        return obj("data", List.of("http://" + r.host() + "/glossary/" + grade));
    }

    // ---------------------------------------------------------------- notifications

    private List<Map<String, Object>> notificationsOf(Map<String, Object> user) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> n : data.notifications) {
            if (str(n, "to").equals(str(user, "userName"))) {
                mine.add(n);
            }
        }
        return mine;
    }

    private boolean isRead(Map<String, Object> user, Map<String, Object> n) {
        return data.readNotifications.containsKey(str(user, "userName") + ":" + num(n, "notificationId"));
    }

    /** Task 7: the user's notifications, newest first; 2019 when there are none. */
    private Object notifications(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("object", obj("code", 3003));
        }
        List<Map<String, Object>> mine = notificationsOf(user);
        if (mine.isEmpty()) {
            return obj("object", obj("code", 2019, "notificationList", List.of(), "readUnreadCount", 0));
        }
        List<Object> list = new ArrayList<>();
        int unread = 0;
        for (int i = mine.size() - 1; i >= 0; i--) {
            Map<String, Object> n = mine.get(i);
            boolean read = isRead(user, n);
            unread += read ? 0 : 1;
            Map<String, Object> p = data.product(str(n, "productId"));
            list.add(obj("notificationId", num(n, "notificationId"), "title", str(n, "title"), "message", str(n, "message"),
                    "description", str(n, "message"), "createdOn", str(n, "createdOn"), "creatorUserName", str(n, "from"),
                    "learnerUserName", str(n, "to"), "notificationType", str(n, "notificationType"),
                    "notificationCategory", str(n, "notificationCategory"), "notificationGroup", str(n, "notificationGroup"),
                    "isread", read, "entityDetail", obj("id", num(n, "notificationId"),
                            "entityId", num(n, p != null ? "productId" : n.containsKey("assignmentId") ? "assignmentId" : "assessmentId"),
                            "objectId", p != null ? num(n, "productId") : 0, "entityTitle", p != null ? str(p, "title") : entityTitle(n),
                            "entityAuthor", p != null ? str(p, "author") : "",
                            "imgURL", "http://" + r.host() + "/content/thumbnail/" + (p != null ? str(n, "productId") : "1001") + ".png")));
        }
        return obj("object", obj("code", 200, "notificationList", list, "readUnreadCount", unread));
    }

    /** The title of the assignment or assessment that a notification is about. */
    private String entityTitle(Map<String, Object> n) {
        String kind = n.containsKey("assignmentId") ? "assignment" : "assessment";
        for (Map<String, Object> a : maps(data.assessments.get(kind + "s"))) {
            if (num(a, kind + "Id") == num(n, kind + "Id")) {
                return str(a, "title");
            }
        }
        return "";
    }

    /** Task 17: the count of unread notifications. */
    private Object notificationCount(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        int unread = 0;
        if (user != null) {
            for (Map<String, Object> n : notificationsOf(user)) {
                unread += isRead(user, n) ? 0 : 1;
            }
        }
        return obj("object", obj("notificationCount", user == null ? -1 : unread, "code", user == null ? 3003 : 200));
    }

    /** Task 18: marks one notification read or unread. */
    private Object readNotification(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        Map<String, Object> o = map(r.json().get("object"));
        if (user == null) {
            return obj("object", obj("code", 3003));
        }
        String key = str(user, "userName") + ":" + num(o, "notificationId");
        if (bool(o, "isRead")) {
            data.readNotifications.put(key, true);
        } else {
            data.readNotifications.remove(key);
        }
        return obj("object", obj("code", 200));
    }

    /** Task 36: marks all the user's notifications read. */
    private Object readAllNotifications(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("object", obj("code", 3003));
        }
        for (Map<String, Object> n : notificationsOf(user)) {
            data.readNotifications.put(str(user, "userName") + ":" + num(n, "notificationId"), true);
        }
        return obj("object", obj("code", 200));
    }

    // ---------------------------------------------------------------- assessments and assignments

    private List<Map<String, Object>> itemsOf(String kind, Map<String, Object> user) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> a : maps(data.assessments.get(kind))) {
            if (user != null && strings(a.get("users")).contains(str(user, "userName"))) {
                mine.add(a);
            }
        }
        return mine;
    }

    /**
     * An assessment's state by the server's clock: 4 graded, 3 submitted; before its due date (or
     * past it where late work is taken) 1 new or 2 in progress; past it otherwise 8 missed.
     */
    private static int stateOf(Map<String, Object> a) {
        if (!str(a, "submittedDate").isEmpty()) {
            return bool(a, "graded") ? 4 : 3;
        }
        if (dueDatePassed(a) && !bool(a, "lateAllowed")) {
            return 8;
        }
        return num(a, "attempted") > 0 ? 2 : 1;
    }

    private static final List<String> STATUS = List.of("", "NEW", "IN_PROGRESS", "SUBMITTED", "GRADED", "", "", "", "MISSED");

    private static boolean dueDatePassed(Map<String, Object> a) {
        return LocalDate.now().isAfter(LocalDate.parse(str(a, "dueDate")));
    }

    /** Late: handed in after the due date, or still open past it. */
    private static boolean isLate(Map<String, Object> a) {
        String submitted = str(a, "submittedDate");
        return submitted.isEmpty() ? dueDatePassed(a) : LocalDate.parse(submitted).isAfter(LocalDate.parse(str(a, "dueDate")));
    }

    private static long millis(String date) {
        return date.isEmpty() ? 0 : LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** Task 65: a page of the user's assessments in the asked states, with the counts by state. */
    private Object assessmentList(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("object", obj("code", 3003, "diagMessage", "Token expired"));
        }
        Map<String, Object> q = map(r.json().get("object"));
        List<String> types = strings(q.get("assignmentStatusTypes"));
        int[] counts = new int[9];
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : itemsOf("assessments", user)) {
            int state = stateOf(a);
            counts[state]++;
            if (!types.isEmpty() && !types.contains(String.valueOf(state))) {
                continue;
            }
            long questions = strings(a.get("questions")).size();
            long attempted = num(a, "attempted");
            list.add(obj("id", num(a, "assessmentId"), "assignmentId", num(a, "assessmentId"), "title", str(a, "title"),
                    "description", str(a, "title"), "status", STATUS.get(state), "dueDate", str(a, "dueDate"),
                    "date", str(a, "assignDate"), "createdOn", millis(str(a, "assignDate")), "assignDateOn", millis(str(a, "assignDate")),
                    "dueDateOn", millis(str(a, "dueDate")), "score", num(a, "score"), "totalMarks", questions, "totalQuestion", questions,
                    "attemptedQuestions", attempted, "correctQuestions", num(a, "score"),
                    "incorrectQuestions", state == 4 ? questions - num(a, "score") : 0, "partiallyCorrect", 0,
                    "isNew", state == 1, "isPass", state == 4 && num(a, "score") * 2 >= questions,
                    "isDueDatePassed", dueDatePassed(a), "assessmentLate", isLate(a), "feedback", state == 4, "timeLimit", 0));
        }
        int perPage = (int) Math.max(1, q.get("recordsPerPage") == null ? list.size() : num(q, "recordsPerPage"));
        int from = (int) Math.max(0, num(q, "pageNumber") - 1) * perPage;
        List<Object> page = list.subList(Math.min(from, list.size()), Math.min(from + perPage, list.size()));
        return obj("object", obj("code", 200, "diagMessage", "Success", "assessmentList", page,
                "pendingAssessmentCount", counts[1] + counts[2], "missedAssessmentCount", counts[8],
                "submittedAssessmentCount", counts[3], "gradedAssessmentCount", counts[4]));
    }

    /** Task 83: assessments still to do. */
    private Object assessmentCount(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        int open = 0;
        for (Map<String, Object> a : itemsOf("assessments", user)) {
            open += stateOf(a) <= 2 ? 1 : 0;
        }
        return obj("code", user == null ? 3003 : 200, "count", open, "data", obj("count", open));
    }

    /** Task 75: the student's assignments. */
    private Object assignmentCount(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        int count = itemsOf("assignments", user).size();
        return obj("code", user == null ? 3003 : 200, "count", count, "data", obj("count", count));
    }

    /** Tasks 84 and 85: the state of one of the user's assignments. */
    private Object assignmentFeedback(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        String id = r.query.containsKey("assignmentId") ? r.q("assignmentId") : r.path.substring(r.path.lastIndexOf('/') + 1);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : itemsOf("assignments", user)) {
            if (String.valueOf(num(a, "assignmentId")).equals(id)) {
                list.add(obj("assignmentId", num(a, "assignmentId"), "homeworkStatus", str(a, "feedback").isEmpty() ? "ASSIGNED" : "REVIEWED"));
            }
        }
        return obj("object", obj("code", user == null ? 3003 : list.isEmpty() ? 404 : 200, "assignmentDetailVOList", list));
    }

    /** Tasks 87 and 88: the user's result of one assessment; errorCode 2 for one not yet given to the user. */
    private Object assessmentFeedback(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        String id = str(map(r.json().get("object")), "assignmentId");
        for (Map<String, Object> a : itemsOf("assessments", user)) {
            if (String.valueOf(num(a, "assessmentId")).equals(id)) {
                return obj("object", obj("assignmentId", num(a, "assessmentId"), "title", str(a, "title"), "status", STATUS.get(stateOf(a)),
                        "userScore", num(a, "score"), "totalScore", strings(a.get("questions")).size(), "submittedDate", str(a, "submittedDate")));
            }
        }
        return user != null && assessment(id) != null ? obj("errorCode", 2, "error_description", "Assessment " + id + " not given to " + str(user, "userName"))
                : StubServer.Raw.status(404, "No such assessment " + id);
    }

    private Map<String, Object> assessment(String id) {
        for (Map<String, Object> a : maps(data.assessments.get("assessments"))) {
            if (String.valueOf(num(a, "assessmentId")).equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Task 89: gives the assessment to the token's user (joins its users); answers its state for the user. */
    private Object giveAssessment(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        Map<String, Object> a = assessment(str(map(r.json().get("object")), "assignmentId"));
        if (user == null || a == null) {
            return obj("object", obj("code", user == null ? 3003 : 404));
        }
        synchronized (a) {
            List<String> users = strings(a.get("users"));
            if (!users.contains(str(user, "userName"))) {
                users.add(str(user, "userName"));
                a.put("users", users);
            }
        }
        return obj("object", obj("code", 200, "status", STATUS.get(stateOf(a))));
    }

    /** The assessment player's version and download address (tenant.json "assessmentPlayer"), for a signed-in user. */
    private Object playerStatus(StubServer.Req r) {
        Map<String, Object> player = map(data.tenant.get("assessmentPlayer"));
        if (data.caller(r) == null) {
            return obj("object", obj("code", 3003));
        }
        return obj("object", obj("code", 200, "diagMessage", "Success", "playerVersion", num(player, "version"),
                "playerPath", "http://" + r.host() + str(player, "path")));
    }

    /**
     * The assessment player as the app unzips it: ARS/index.html, the stand-in page of
     * content/assessment_player with each assessment's title and questions written in.
     */
    private Object assessmentPlayer(StubServer.Req r) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(Data.entry("ARS/index.html"));
            zip.write(playerPage(maps(data.assessments.get("assessments"))));
            zip.closeEntry();
        }
        return new StubServer.Raw(200, "application/zip", bytes.toByteArray());
    }

    /**
     * The hosted assessment player (Assessment V2 tenants' launch address): the stand-in page with the
     * assessment named by assignmentID written in, for a signed-in user who holds it.
     */
    private Object hostedPlayer(StubServer.Req r) throws Exception {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return sessionExpired();
        }
        String id = r.q("assignmentID");
        Map<String, Object> a = assessment(id);
        if (a == null) {
            return StubServer.Raw.status(404, "No such assessment " + id);
        }
        return strings(a.get("users")).contains(str(user, "userName"))
                ? new StubServer.Raw(200, "text/html; charset=utf-8", playerPage(List.of(a)))
                : StubServer.Raw.status(403, "Assessment " + id + " not assigned");
    }

    /** The stand-in player page of content/assessment_player with these assessments' titles and questions written in. */
    private byte[] playerPage(List<Map<String, Object>> assessments) throws Exception {
        StringBuilder sections = new StringBuilder();
        for (Map<String, Object> a : assessments) {
            sections.append("<section id=\"assessment-").append(num(a, "assessmentId")).append("\"><h2>")
                    .append(str(a, "title")).append("</h2><ol>");
            for (String question : strings(a.get("questions"))) {
                sections.append("<li>").append(question).append("</li>");
            }
            sections.append("</ol></section>\n");
        }
        Path page = data.dir.resolve("content").resolve("assessment_player").resolve("ARS").resolve("index.html");
        return Files.readString(page).replace("<!-- assessments -->", sections).getBytes(StandardCharsets.UTF_8);
    }

    /** Tasks 12 and 50: the user's assessments linked to a book, with their hotspot places. */
    private Object bookAssessments(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        List<Object> list = new ArrayList<>();
        List<Object> paths = new ArrayList<>();
        for (Map<String, Object> a : itemsOf("assessments", user)) {
            if (str(a, "productId").equals(r.q("content_id"))) {
                long id = num(a, "assessmentId");
                list.add(obj("assessmentId", id, "assignmentId", id, "title", str(a, "title"), "description", str(a, "title"),
                        "contentId", str(a, "productId"), "object_id", "1", "questionId", id, "coord_x", "10", "coord_y", "10",
                        "tenant", str(data.tenant, "tenantName"), "status", STATUS.get(stateOf(a)), "adaptive", false, "modifiedOn", "",
                        "transactionId", id));
                paths.add(obj("assessmentId", id, "downloadurlServicePath", "", "assessmentLastmodifiedDate", ""));
            }
        }
        return obj("object", obj("code", user == null ? 3003 : list.isEmpty() ? 2019 : 200, "diagMessage", "",
                "assessments", list, "assessmentDownloadPaths", paths));
    }

    // ---------------------------------------------------------------- reader, PDF annotations, records

    /** Task 23: the reader's notes, highlights, drawings and bookmarks the user synced for the content. */
    private Object readerAnnotations(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("annotations", obj("code", 3003));
        }
        List<Object> rows = new ArrayList<>();
        synchronized (data.readerAnnotations) {
            for (Map<String, Object> a : data.readerAnnotations) {
                if (str(a, "userName").equals(str(user, "userName")) && str(a, "contentId").equals(r.q("content_id"))) {
                    rows.add(a.get("annotation"));
                }
            }
        }
        return obj("annotations", obj("code", 200, "object", rows));
    }

    /** Reader sync: keeps each row the app sends (a JSON array) by its transaction id; "dirty": true marks it synced. */
    private Object syncReaderAnnotations(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return StubServer.Raw.status(401, "Unknown token");
        }
        Object body = Json.parse(r.body.trim().isEmpty() ? "[]" : r.body);
        List<Object> result = new ArrayList<>();
        synchronized (data.readerAnnotations) {
            for (Map<String, Object> a : maps(body)) {
                String id = str(a, "transactionId");
                String contentId = a.containsKey("content_id") ? str(a, "content_id") : r.q("content_id");
                data.readerAnnotations.removeIf(x -> str(x, "userName").equals(str(user, "userName")) && str(x, "id").equals(id));
                data.readerAnnotations.add(obj("userName", str(user, "userName"), "id", id, "contentId", contentId, "annotation", a));
                result.add(obj("code", 200, "transactionId", id, "dirty", true));
            }
        }
        return obj("object", result);
    }

    /** Task 95: the user's PDF annotations and bookmarks for a product or course artifact. */
    private Object pdfAnnotations(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return StubServer.Raw.status(401, "Unknown token");
        }
        List<Object> list = new ArrayList<>();
        synchronized (data.pdfAnnotations) {
            for (Map<String, Object> a : data.pdfAnnotations) {
                if (str(a, "userName").equals(str(user, "userName")) && str(a, "productId").equals(r.q("productId"))
                        && str(a, "courseId").equals(r.q("courseId")) && str(a, "courseArtifactId").equals(r.q("courseArtifactId"))) {
                    list.add(obj("_id", str(a, "annotationId"), "createdAt", str(a, "createdAt"), "updatedAt", str(a, "modifiedAt"),
                            "tenantId", num(data.tenant, "tenantId"), "userGuid", str(user, "guid"),
                            "documentSource", str(a, "documentSource"), "productId", num(a, "productId"),
                            "annotationType", str(a, "annotationType"), "pageNumber", num(a, "pageNumber"),
                            "annotationObject", str(a, "pdftronAnnotation")));
                }
            }
        }
        return obj("data", obj("annotations", list));
    }

    /**
     * Tasks 96 and 99: stores, replaces or deletes each annotation by its id. "isDirty" is true
     * (synced) when what is stored now is what was sent: the annotation under its id, or for a
     * delete none; an annotation without id or content is not kept.
     */
    private Object savePdfAnnotations(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return StubServer.Raw.status(401, "Unknown token");
        }
        List<Object> result = new ArrayList<>();
        synchronized (data.pdfAnnotations) {
            for (Map<String, Object> a : maps(r.json().get("annotations"))) {
                String id = str(a, "annotationId");
                boolean delete = "DELETE".equalsIgnoreCase(str(a, "action"));
                data.pdfAnnotations.removeIf(x -> str(x, "userName").equals(str(user, "userName")) && str(x, "annotationId").equals(id));
                if (!delete && !id.isEmpty() && !str(a, "pdftronAnnotation").isEmpty()) {
                    Map<String, Object> stored = new LinkedHashMap<>(a);
                    stored.put("userName", str(user, "userName"));
                    stored.put("productId", str(a, "productId").replace(".0", ""));
                    data.pdfAnnotations.add(stored);
                }
                boolean kept = data.pdfAnnotations.stream().anyMatch(x -> str(x, "userName").equals(str(user, "userName"))
                        && str(x, "annotationId").equals(id) && str(x, "pdftronAnnotation").equals(str(a, "pdftronAnnotation")));
                result.add(obj("annotationId", id, "isDirty", !id.isEmpty() && kept != delete));
            }
        }
        return obj("data", obj("annotations", result));
    }

    /** Task 97: the user's saved viewer configuration; none yet is an empty answer, as the app reads it. */
    private Object pdfUserConfig(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return StubServer.Raw.status(401, "Unknown token");
        }
        Object config = data.pdfUserConfig.get(str(user, "userName"));
        if (config == null) {
            return obj("data", obj());
        }
        return obj("data", obj("userConfigurations", obj("_id", "config-" + str(user, "guid"), "createdAt", "", "updatedAt", "",
                "tenantId", num(data.tenant, "tenantId"), "configurationObject", config)));
    }

    /** Task 98: keeps the viewer configuration. */
    private Object savePdfUserConfig(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return StubServer.Raw.status(401, "Unknown token");
        }
        data.pdfUserConfig.put(str(user, "userName"), str(r.json(), "userConfiguration"));
        return obj("data", obj("_id", "config-" + str(user, "guid"), "tenantId", num(data.tenant, "tenantId")));
    }

    /** Task 19: keeps the learning record statement; answers its id, by which the app drops the sent row. */
    private Object statement(StubServer.Req r) {
        Map<String, Object> statement = r.json();
        synchronized (data.statements) {
            data.statements.add(statement);
            return obj("object", obj("code", 200, "diagMessage", "Success", "id", str(statement, "id")));
        }
    }

    /** Task 15: how far the user read the book, from the records sent for it. */
    private Object bookCompletion(StubServer.Req r) {
        String userName = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".json", "");
        int records = 0;
        synchronized (data.statements) {
            for (Map<String, Object> s : data.statements) {
                String text = Json.write(s);
                records += text.contains(userName) && text.contains(r.q("productId")) ? 1 : 0;
            }
        }
        return obj("status", obj("code", 200), "data", obj("productInfo",
                List.of(obj("percentCompletion", Math.min(100, records * 10), "timeSpentOnPages", records * 60))));
    }

    /**
     * Task 16: counts of the user's reader annotations in the book, by the kind (type_id) that the app sent each as:
     * 3 a note on text, 2 a highlight, 1 a fixed-layout and 18 a reflowable book's bookmark, 12 a note tapped on the
     * page, 15 a drawing. Deleted ones (action delete) are not counted.
     */
    private Object annotationStats(StubServer.Req r) {
        String userName = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".json", "");
        Map<String, Object> user = data.user(userName);
        Map<String, Object> p = data.product(r.q("productId"));
        Map<Long, Integer> kinds = new LinkedHashMap<>();
        synchronized (data.readerAnnotations) {
            for (Map<String, Object> a : data.readerAnnotations) {
                Map<String, Object> annotation = map(a.get("annotation"));
                if (str(a, "userName").equals(userName) && str(a, "contentId").equals(r.q("productId"))
                        && !str(annotation, "action").equals("delete")) {
                    kinds.merge(num(annotation, "type_id"), 1, Integer::sum);
                }
            }
        }
        if (user == null) {
            return obj("status", obj("code", 3003, "message", "Unknown user"));
        }
        return obj("status", obj("code", 200, "message", "Success"), "data", List.of(obj("username", userName,
                "name", str(user, "firstName") + " " + str(user, "lastName"), "productInfo", obj(
                        "productid", r.q("productId"), "title", p == null ? "" : str(p, "title"), "stickynotecount", kinds.getOrDefault(3L, 0),
                        "highlightcount", kinds.getOrDefault(2L, 0), "bookmarkcount", kinds.getOrDefault(1L, 0),
                        "reflowablebookmarkcount", kinds.getOrDefault(18L, 0), "tabnotecount", kinds.getOrDefault(12L, 0),
                        "drawingtoolcount", kinds.getOrDefault(15L, 0)))));
    }

    /** Task 32: the page recordings kept for the product, with their download addresses. */
    private Object pageAudio(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("object", obj("code", 3003));
        }
        String prefix = str(user, "userName") + ":" + r.q("product_id") + ":";
        List<Object> list = new ArrayList<>();
        for (String key : data.pageAudio.keySet()) {
            if (key.startsWith(prefix)) {
                String[] parts = key.split(":", 4);
                list.add(obj("objectID", parts[2], "pageTitle", parts[3],
                        "fileDownloadPath", "http://" + r.host() + "/content/page-audio/" + java.net.URLEncoder.encode(key, StandardCharsets.UTF_8)));
            }
        }
        return obj("object", obj("code", list.isEmpty() ? 2019 : 200, "audioList", list));
    }

    /** Keeps a page recording (the multipart's file) under user, product, page; answers its checksum. An upload with action DELETE removes it. */
    private Object savePageAudio(StubServer.Req r) throws Exception {
        if ("DELETE".equalsIgnoreCase(r.q("action"))) {
            return deletePageAudio(r);
        }
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return StubServer.Raw.status(401, "{\"status\":\"401\",\"message\":\"Unknown token.\"}");
        }
        byte[] file = r.file();
        data.pageAudio.put(str(user, "userName") + ":" + r.q("product_id") + ":" + r.q("object_id") + ":" + r.q("page_title"), file);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(file)) {
            md5.append(String.format("%02x", b));
        }
        return obj("object", obj("code", 200, "checksum", md5.toString()));
    }

    private Object deletePageAudio(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("object", obj("code", 3003));
        }
        boolean removed = data.pageAudio.remove(str(user, "userName") + ":" + r.q("product_id") + ":" + r.q("object_id") + ":" + r.q("page_title")) != null;
        return obj("object", obj("code", removed ? 200 : 404));
    }

    private Object pageAudioFile(StubServer.Req r) throws Exception {
        String key = java.net.URLDecoder.decode(r.path.substring("/content/page-audio/".length()), StandardCharsets.UTF_8);
        byte[] file = data.pageAudio.get(key);
        return file == null ? StubServer.Raw.status(404, "No recording") : new StubServer.Raw(200, "audio/mp4", file);
    }

    /** Task-less upload of an assessment attachment: answers where it would be kept. */
    private Object saveAttachment(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        if (user == null) {
            return obj("object", obj("code", 3003));
        }
        return obj("object", obj("code", 200, "assignmentId", r.q("assignmentId"), "size", r.file().length,
                "fileURL", "http://" + r.host() + "/content/attachments/" + r.q("assignmentId")));
    }

    /**
     * A web page for the signed-in user (admin, assessment and assignment launches). The homework
     * landing page ("#/assignments", then an assignment's id or none) lists the user's assignments.
     */
    private Object userPage(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        Map<String, String> form = StubServer.parseQuery(r.body);
        if (user == null) {
            user = data.userByToken(form.get("usertoken"));
        }
        if (user == null) {
            return sessionExpired();
        }
        StringBuilder text = new StringBuilder("Signed in as " + str(user, "firstName") + " " + str(user, "lastName") + ".");
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            if (!e.getKey().toLowerCase(Locale.ROOT).contains("token")) {
                text.append(' ').append(e.getKey()).append(": ").append(e.getValue()).append('.');
            }
        }
        String param = form.getOrDefault("landingPageParam", "");
        if (param.contains("#/assignments")) {
            String id = param.substring(param.indexOf("#/assignments") + "#/assignments".length());
            for (Map<String, Object> a : itemsOf("assignments", user)) {
                if (id.isEmpty() || id.equals(str(a, "assignmentId"))) {
                    text.append("<br>").append(str(a, "title")).append(", due ").append(str(a, "dueDate")).append(": ")
                            .append(str(a, "feedback").isEmpty() ? "assigned" : "reviewed, " + str(a, "feedback"));
                }
            }
        }
        return page(r.path.substring(r.path.lastIndexOf('/', r.path.length() - 2) + 1).replace("/", ""), text.toString());
    }

    /** The page that a web view shows for a caller with no valid token. */
    private static StubServer.Raw sessionExpired() {
        return new StubServer.Raw(401, "text/html; charset=utf-8",
                "<html><body><h1>Session expired</h1></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- profile

    /** Task 72: the profile of the user with the guid, with the choices it may take. */
    private Object profile(StubServer.Req r) {
        Map<String, Object> caller = data.caller(r);
        String guid = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (caller == null || !str(caller, "guid").equals(guid)) {
            return StubServer.Raw.status(401, "Not allowed");
        }
        return obj("data", obj("userName", str(caller, "userName"), "firstName", str(caller, "firstName"),
                "lastName", str(caller, "lastName"), "gradeRequired", true, "subjectRequired", false, "languageRequired", false,
                "masterData", masterData(), "userData", userChoices(caller)));
    }

    private Map<String, Object> userChoices(Map<String, Object> user) {
        return obj("userGrade", ids("grade", strings(user.get("grades"))),
                "userSubjects", ids("subject", strings(user.get("subjects"))),
                "userLanguages", ids("language", strings(user.get("languages"))));
    }

    /** Task 73: changes the user's name, grade, subjects and languages (sent as ids). */
    private Object saveProfile(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        Map<String, Object> body = r.json();
        if (user == null || !str(user, "guid").equals(str(body, "userGuid"))) {
            return StubServer.Raw.status(401, "Not allowed");
        }
        for (String key : new String[]{"firstName", "lastName"}) {
            if (!str(body, key).isEmpty()) {
                user.put(key, str(body, key));
            }
        }
        user.put("grades", names("grade", strings(body.get("userGrade"))));
        user.put("subjects", names("subject", strings(body.get("userSubject"))));
        user.put("languages", names("language", strings(body.get("userLanguage"))));
        Map<String, Object> choices = userChoices(user);
        return obj("code", 200, "data", obj("firstName", str(user, "firstName"), "lastName", str(user, "lastName"),
                "userGuid", str(user, "guid"), "userGrade", choices.get("userGrade"),
                "userSubject", choices.get("userSubjects"), "userLanguage", choices.get("userLanguages")));
    }

    /** Task 74: a new password (encrypted like the sign-in) when the current one is right; 609 otherwise, 3007 when both are the same. */
    private Object changePassword(StubServer.Req r) {
        Map<String, Object> user = data.caller(r);
        Map<String, Object> body = r.json();
        if (user == null || !str(user, "guid").equals(str(body, "userGuid"))) {
            return StubServer.Raw.status(401, "Not allowed");
        }
        String key = str(body, "key");
        if (!str(user, "password").equals(decrypt(str(body, "currentPassword"), key))) {
            return obj("code", 609);
        }
        if (str(user, "password").equals(decrypt(str(body, "newPassword"), key))) {
            return obj("code", 3007);
        }
        user.put("password", decrypt(str(body, "newPassword"), key));
        return obj("code", 200);
    }

    /**
     * The profile picture: a plain placeholder for every user. Without userName, the tenant parameter
     * names the user, as the picture's path service (task 14) sends it: the answer is that path.
     */
    private Object profileImage(StubServer.Req r) throws Exception {
        if (r.q("userName").isEmpty() && data.user(r.q("tenant")) != null) {
            return obj("object", obj("code", 200, "fileURL", "http://" + r.host() + "/upload/getprofileimage.htm?tenant="
                    + str(data.tenant, "tenantName") + "&userName=" + r.q("tenant")));
        }
        if (data.user(r.q("userName")) == null) {
            return StubServer.Raw.status(404, "No such user");
        }
        return new StubServer.Raw(200, "image/png", Files.readAllBytes(data.firstFile("image")));
    }
}
