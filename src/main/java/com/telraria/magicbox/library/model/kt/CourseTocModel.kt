package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.library.adapters.kt.CourseTocAdapter
import java.io.Serializable

/**
 * Gson model for the course table-of-contents response. Fields stay nullable so a missing or null
 * JSON value does not fail parsing, and most getters turn null into an empty string or list.
 */
class CourseTocModel {
    /**
     * Null when the response has no "data" object. Callers must check before reading
     * userCourseRender.
     */
    @SerializedName("data")
    var data: Data? = null
        private set

    /**
     * Absent string fields read as "", so an empty id or CloudFront value cannot be told apart
     * from a missing one.
     */
    class UserCourseRender : Serializable {
        @SerializedName("startDate")
        var startDate: Long = 0
            private set

        @SerializedName("endDate")
        var endDate: Long = 0
            private set

        @SerializedName("course")
        var course: Course? = null
            private set

        @SerializedName("_id")
        private  var rawId: String? = null

        fun getId(): String {
            return rawId.orEmpty()
        }

        @SerializedName("cloudFrontKey")
        private  var rawCloudFrontKey: String? = null

        fun getCloudFrontKey(): String {
            return rawCloudFrontKey.orEmpty()
        }

        @SerializedName("cloudFrontPolicy")
        private var rawCloudFrontPolicy: String? = null

        fun getCloudFrontPolicy(): String {
            return rawCloudFrontPolicy.orEmpty()
        }

        @SerializedName("cloudFrontSignature")
        private var rawCloudFrontSignature: String? = null

        fun getCloudFrontSignature(): String {
            return rawCloudFrontSignature.orEmpty()
        }

        @SerializedName("cloudfrontDomain")
        private var rawCloudfrontDomain: String? = null

        fun getCloudFrontDomain(): String {
            return rawCloudfrontDomain.orEmpty()
        }

        @SerializedName("userId")
        private var rawUserId: String? = null

        fun getUserId(): String {
            return rawUserId.orEmpty()
        }

        @SerializedName("cloudFrontKeyPairId")
        private var rawCloudFrontKeyPairId: String? = null

        fun getCloudFrontKeyPairId(): String {
            return rawCloudFrontKeyPairId.orEmpty()
        }

        /**
         * Only readable through isLocked(). Defaults to false when the key is absent.
         */
        @SerializedName("locked")
        private var locked: Boolean = false
            private set

        fun isLocked(): Boolean {
            return locked
        }

        @SerializedName("isDownloadable")
        @get:JvmName("getIsDownloadable")
        @set:JvmName("setIsDownloadable")
        var isDownloadable: Boolean = false

        @SerializedName("isPrintable")
        var isPrintable: Boolean = false

        @SerializedName("parentDomain")
        private var rawParentDomain: String? = null

        fun getParentDomain(): String {
            return rawParentDomain.orEmpty()
        }

        /**
         * Stays null when absent, unlike the 0 defaults elsewhere, so absence can be detected.
         */
        @SerializedName("numberOfToc")
        var numberOfToc: Int? = null
            private set
    }

    class Course : Serializable {
        @SerializedName("_id")
        private var rawId: String? = null

        fun getId(): String {
            return rawId.orEmpty()
        }

        @SerializedName("body")
        private var rawBody: String? = null

        fun getBody(): String {
            return rawBody.orEmpty()
        }

        @SerializedName("status")
        private var rawStatus: String? = null

        fun getStatus(): String {
            return rawStatus.orEmpty()
        }

        @SerializedName("assetCourse")
        private var rawAssetCourse: List<AssetCourse>? = null

        /**
         * Returns a new empty list on each call when absent, so changes made to it are lost.
         */
        fun getAssetCourse(): List<AssetCourse> {
            return rawAssetCourse ?: ArrayList()
        }

        @SerializedName("title")
        private var rawTitle: String? = null

        fun getTitle(): String {
            return rawTitle.orEmpty()
        }

        @SerializedName("displayTitle")
        private var rawDisplayTitle: String? = null

        fun getDisplayTitle(): String {
            return rawDisplayTitle.orEmpty()
        }

        @SerializedName("type")
        private var rawType: String? = null

        fun getType(): String {
            return rawType.orEmpty()
        }

        /**
         * Three states: true, false, or null when the key is absent.
         */
        @SerializedName("isShared")
        private var isShared: Boolean? = null

        fun getShared(): Boolean? {
            return isShared
        }

        @SerializedName("hasPreview")
        var hasPreview: Boolean? = null
            private set

        @SerializedName("courseTocs")
        private var rawCourseTocList: List<CourseToc>? = ArrayList()

        var courseTocList: List<CourseToc>?
            get() = rawCourseTocList ?: ArrayList()
            set(courseTocs) {
                if (courseTocs != null) {
                    rawCourseTocList = courseTocs
                }
            }
    }

    class CourseToc : Serializable {
        @SerializedName("status")
        private var status: String? = null

        @SerializedName("title")
        private var rawTitle: String? = null

        fun getTitle(): String {
            return rawTitle.orEmpty()
        }

        @SerializedName("displayTitle")
        private var rawDisplayTitle: String? = null

        fun getDisplayTitle(): String {
            return rawDisplayTitle.orEmpty()
        }

        @SerializedName("pageBody")
        private var rawPageBody: String? = null

        fun getPageBody(): String {
            return rawPageBody.orEmpty()
        }

        @SerializedName("type")
        private var rawType: String? = null

        fun getType(): String {
            return rawType.orEmpty()
        }

        @SerializedName("updatedAt")
        private var updatedAt: String? = null

        @SerializedName("courseArtifacts")
        private var rawCourseArtifacts: List<CourseArtifact>? = null

        /**
         * Never actually returns null despite the nullable type. It returns a new empty list when
         * absent.
         */
        fun getCourseArtifacts(): List<CourseArtifact?>? {
            return rawCourseArtifacts ?: ArrayList<CourseArtifact?>()
        }

        @SerializedName("properties")
        private var rawProperties: Properties? = null

        /**
         * A missing block yields a new default Properties each call, with an empty link and a
         * zeroed Assessment. Changes to it are not kept.
         */
        fun getProperties(): Properties {
            return rawProperties ?: Properties()
        }

        @SerializedName("tenantId")
        private var tenantId: Int? = null

        @SerializedName("createdAt")
        private var createdAt: String? = null

        @SerializedName("updatedBy")
        private var updatedBy: String? = null

        @SerializedName("_id")
        private var rawId: String? = null

        fun getId(): String {
            return rawId.orEmpty()
        }

        @SerializedName("createdBy")
        private var createdBy: String? = null

        @SerializedName("markAsDone")
        private var markAsDone: Boolean? = null

        fun getMarkAsDone(): Boolean? {
            return markAsDone
        }

        @SerializedName("version")
        private var version: Int? = null

        @SerializedName("linkText")
        private var linkText: String? = null

        /**
         * Gson writes the field directly and skips this getter, so the null fallback only applies
         * to Kotlin reads.
         */
        @SerializedName("courseTocs")
        private var rawCourseTocList: List<CourseToc>? = null
            get() = field ?: ArrayList()

        /**
         * Never null in practice, because the backing getter substitutes an empty list.
         */
        val courseTocList: List<CourseToc>?
            get() = rawCourseTocList

        @SerializedName("productId")
        var productId: Int? = null

        @SerializedName("artifactAssignedByAdmin")
        var isArtifactAssignedByAdmin: Boolean = false

        @SerializedName("likeDisLikestatus")
        private  var likeDisLikeStatus: String? = null

        @SerializedName("body")
        private  var rawBody: String? = null

        fun getBody(): String {
            return rawBody.orEmpty()
        }

        var indexHash: String? = null

        /**
         * Gson and Java serialization both skip this field. After either kind of deserialization
         * it is null and must be set again.
         */
        @Transient
        var courseTocAdapter: CourseTocAdapter? = null

        /**
         * Also written by Gson under its field name, so the expanded state travels with serialized
         * copies.
         */
        var isExpanded: Boolean = false

        @SerializedName("sortOrder")
        private var sortOrder: Int? = null

        @SerializedName("assetCourse")
        private var rawAssetCourse: List<AssetCourse>? = null

        fun getAssetCourse(): List<AssetCourse> {
            return rawAssetCourse ?: ArrayList()
        }
    }

    class CourseArtifact : Serializable {
        @SerializedName("status")
        private  var rawStatus: String? = null

        fun getStatus(): String {
            return rawStatus.orEmpty()
        }

        @SerializedName("title")
        private  var rawTitle: String? = null

        fun getTitle(): String {
            return rawTitle.orEmpty()
        }

        @SerializedName("displayTitle")
        private  var rawDisplayTitle: String? = null

        fun getDisplayTitle(): String {
            return rawDisplayTitle.orEmpty()
        }

        @SerializedName("markAsDone")
        var markAsDone: Boolean? = null
            private set

        @SerializedName("_id")
        private  var rawId: String? = null

        fun getId(): String {
            return rawId.orEmpty()
        }

        @SerializedName("body")
        private  var rawBody: String? = null

        fun getBody(): String {
            return rawBody.orEmpty()
        }

        @SerializedName("pageBody")
        private  var rawPageBody: String? = null

        fun getPageBody(): String {
            return rawPageBody.orEmpty()
        }

        @SerializedName("assetCourse")
        private  var rawAssetCourse: List<AssetCourse>? = null

        fun getAssetCourse(): List<AssetCourse> {
            return rawAssetCourse ?: ArrayList()
        }

        @SerializedName("resourceType")
        private  var rawResourceType: String? = null

        fun getResourceType(): String {
            return rawResourceType.orEmpty()
        }

        @SerializedName("sortOrder")
        private  var sortOrder: Int? = null
    }

    class AssetCourse : Serializable {
        @SerializedName("assetType")
        private  var rawAssetType: String? = null
        fun getAssetType(): String {
            return rawAssetType.orEmpty()
        }

        @SerializedName("_id")
        private  var rawId: String? = null
        fun getId(): String {
            return rawId.orEmpty()
        }

        @SerializedName("properties")
        private  var rawProperties: Properties? = null
        fun getProperties(): Properties {
            return rawProperties ?: Properties()
        }

        @SerializedName("mimeType")
        private  var rawMimeType: String? = null
        fun getMimeType(): String {
            return rawMimeType.orEmpty()
        }

        @SerializedName("thumbnailImage")
        private  var rawThumbnailImage: String? = null
        fun getThumbnailImage(): String {
            return rawThumbnailImage.orEmpty()
        }

        fun setThumbnailImage(thumbnailImage: String?) {
            this.rawThumbnailImage = thumbnailImage
        }

        @SerializedName("path")
        private  var rawPath: String? = null
        fun getPath(): String {
            return rawPath.orEmpty()
        }

        @SerializedName("filename")
        private  var rawFilename: String? = null
        fun getFilename(): String {
            return rawFilename.orEmpty()
        }

        /**
         * Reads as 0 when absent, so 0 cannot be told apart from a missing product.
         */
        @SerializedName("productId")
        private var productId: Int = 0
        fun getProductId(): Int {
            return productId
        }

        @SerializedName("isDownloaded")
        var isDownloaded: Boolean = false

        @SerializedName("localPath")
        var localPath: String? = null

        @SerializedName("contentVersion")
        var contentVersion: String? = null

        @SerializedName("downloadId")
        var downloadId: String? = null

        @SerializedName("totalDownloaded")
        var totalDownloaded: Int = 0

        @SerializedName("isDownloadable")
        var isDownloadable: Boolean = false

        @SerializedName("description")
        private  var rawDescription: String? = null
        fun getDescription(): String {
            return rawDescription.orEmpty()
        }

        @SerializedName("originalFileName")
        private  var rawOriginalFileName: String? = null
        fun getOriginalFileName(): String {
            return rawOriginalFileName.orEmpty()
        }

        @SerializedName("title")
        private  var rawTitle: String? = null
        fun getTitle(): String {
            return rawTitle.orEmpty()
        }

        @SerializedName("isPrintable")
        var isPrintable: Boolean = false

        @SerializedName("androidStreamingPath")
        private  var rawAndroidStreamingPath: String? = null
        fun getAndroidStreamingPath(): String {
            return rawAndroidStreamingPath.orEmpty()
        }

        @SerializedName("libraryTypeEnum")
        private  var rawLibraryTypeEnum: String? = null
        fun getLibraryTypeEnum(): String {
            return rawLibraryTypeEnum.orEmpty()
        }

        @SerializedName("likeCount")
        var likeCount: Long? = null
            private set

        /**
         * Passed through exactly as received. An empty string means the key was absent.
         */
        @SerializedName("contentAesKey")
        private  var rawContentAesKey: String? = null
        fun getContentAesKey(): String {
            return rawContentAesKey.orEmpty()
        }

        @SerializedName("assignmentModifiedDate")
        private  var rawAssignmentModifiedDate: String? = null
        fun getAssignmentModifiedDate(): String {
            return rawAssignmentModifiedDate.orEmpty()
        }

        fun setAssignmentModifiedDate(assignmentModifiedDate: String?) {
            this.rawAssignmentModifiedDate = assignmentModifiedDate
        }

        /**
         * Not mapped to a server key, but Gson still includes it under its own field name.
         */
        var isFinalising: Boolean = false

        @SerializedName(value = "forceUpdate")
        var forceUpdate: String? = null

        /**
         * Returns the same value as the forceUpdate property. The property getter compiles to
         * getForceUpdate(), so the two names do not clash.
         */
        fun forceUpdate(): String? {
            return forceUpdate
        }

        @SerializedName("newContentVersion")
        private  var rawNewContentVersion: String? = null
        fun getNewContentVersion(): String {
            return rawNewContentVersion.orEmpty()
        }

        fun setNewContentVersion(newContentVersion: String?) {
            this.rawNewContentVersion = newContentVersion
        }

        @SerializedName("thumbnailVersion")
        var thumbnailVersion: Int = 0
            private set

        @SerializedName("readerThemeId")
        var readerThemeId: Int = 0

        @SerializedName("readerThemeVersion")
        var readerThemeVersion: Int = 0

        @SerializedName("progress")
        var progress: Int = 0

        @SerializedName("size")
        var size: Long = 0
            private set

        @SerializedName("isExtracting")
        var isExtracting: Boolean = false
    }

    class Properties : Serializable {
        @SerializedName("linkURL")
        private  var rawLinkURL: String? = null
        fun getLinkURL(): String {
            return rawLinkURL.orEmpty()
        }

        @SerializedName("assessment")
        private  var rawAssessment: Assessment? = null
        /**
         * Returns a new Assessment with all ids at 0 when absent. Do not treat 0 as a valid id.
         */
        fun getAssessment(): Assessment {
            return rawAssessment ?: Assessment()
        }

        @SerializedName("mbExternalTool")
        var mbExternalTool: MbExternalTool? = null
    }

    class MbExternalTool : Serializable {
        @SerializedName("id")
        var id: Int? = null

        @SerializedName("type")
        var type: String? = null

        @SerializedName("version")
        var version: String? = null
    }

    class Data : Serializable {
        @SerializedName("userCourseRender")
        var userCourseRender: UserCourseRender? = null
    }

    class Assessment : Serializable {
        @SerializedName("assessmentId")
        private var assessmentId: Int = 0

        @SerializedName("learnerAssignmentId")
        var learnerAssignmentId: Int = 0
            private set

        @SerializedName("authorAssignmentId")
        var authorAssignmentId: Int = 0
            private set

        @SerializedName("questionId")
        var questionId: Int = 0
            private set
    }
}
