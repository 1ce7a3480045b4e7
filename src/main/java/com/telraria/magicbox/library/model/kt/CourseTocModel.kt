/*
 * Describes a course table-of-contents response as Gson-mapped classes. CourseTocModel holds Data,
 * which holds a UserCourseRender with the CloudFront access values and one Course. The Course
 * lists CourseToc entries, which may nest further CourseToc entries and CourseArtifact items, and
 * Course, CourseToc and CourseArtifact all carry AssetCourse records with their Properties. Gson
 * fills the private raw fields by reflection from the JSON keys named in each @SerializedName, so
 * private setters and private fields do not stop parsing. Most public getters turn a missing or
 * null value into an empty string, empty list or default object, while values without a fallback,
 * such as markAsDone or numberOfToc, stay nullable.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.library.adapters.kt.CourseTocAdapter
import java.io.Serializable

/**
 * Root object of the response; only the "data" wrapper is parsed here, and unlike the nested
 * classes it is not Serializable.
 */
class CourseTocModel {
    @SerializedName("data")
    var data: Data? = null
        private set

    /**
     * One user's rendering of a course: start and end times as Long, each 0 when absent, the
     * Course itself, and the CloudFront key, policy, signature, key-pair id and domain strings.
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

        /**
         * Raw field that Gson fills from "_id"; the public id below reads it through orEmpty, so a
         * missing id shows as an empty string. The same raw-field-plus-getter pair repeats for the
         * string properties of these classes.
         */
        @SerializedName("_id")
        private  var rawId: String? = null

        val id: String
            get() = rawId.orEmpty()

        @SerializedName("cloudFrontKey")
        private  var rawCloudFrontKey: String? = null

        val cloudFrontKey: String
            get() = rawCloudFrontKey.orEmpty()

        @SerializedName("cloudFrontPolicy")
        private var rawCloudFrontPolicy: String? = null

        val cloudFrontPolicy: String
            get() = rawCloudFrontPolicy.orEmpty()

        @SerializedName("cloudFrontSignature")
        private var rawCloudFrontSignature: String? = null

        val cloudFrontSignature: String
            get() = rawCloudFrontSignature.orEmpty()

        @SerializedName("cloudfrontDomain")
        private var rawCloudfrontDomain: String? = null

        val cloudfrontDomain: String
            get() = rawCloudfrontDomain.orEmpty()

        @SerializedName("userId")
        private var rawUserId: String? = null

        val userId: String
            get() = rawUserId.orEmpty()

        @SerializedName("cloudFrontKeyPairId")
        private var rawCloudFrontKeyPairId: String? = null

        val cloudFrontKeyPairId: String
            get() = rawCloudFrontKeyPairId.orEmpty()

        /**
         * Gson writes this private field directly; outside code reads it only through isLocked,
         * and false is kept when the key is absent.
         */
        @SerializedName("locked")
        private var locked: Boolean = false
            private set

        val isLocked: Boolean
            get() = locked

        /**
         * JvmName pins the JVM accessors to getIsDownloadable and setIsDownloadable; without it
         * Kotlin would name them isDownloadable and setDownloadable, so Java callers depend on
         * these names.
         */
        @SerializedName("isDownloadable")
        @get:JvmName("getIsDownloadable")
        @set:JvmName("setIsDownloadable")
        var isDownloadable: Boolean = false

        @SerializedName("isPrintable")
        var isPrintable: Boolean = false

        @SerializedName("parentDomain")
        private var rawParentDomain: String? = null

        val parentDomain: String
            get() = rawParentDomain.orEmpty()

        /**
         * Stays null when the key is absent, so callers must tell a missing count apart from zero.
         */
        @SerializedName("numberOfToc")
        var numberOfToc: Int? = null
            private set
    }

    /**
     * Course body and metadata plus its top-level TOC entries and attached AssetCourse records.
     */
    class Course : Serializable {
        @SerializedName("_id")
        private var rawId: String? = null

        val id: String
            get() = rawId.orEmpty()

        @SerializedName("body")
        private var rawBody: String? = null

        val body: String
            get() = rawBody.orEmpty()

        @SerializedName("status")
        private var rawStatus: String? = null

        val status: String
            get() = rawStatus.orEmpty()

        @SerializedName("assetCourse")
        private var rawAssetCourse: List<AssetCourse>? = null

        /**
         * A new empty ArrayList is built on every read while the raw list is null; nothing is
         * cached, so the result is only a read-only fallback.
         */
        val assetCourse: List<AssetCourse>
            get() = rawAssetCourse ?: ArrayList()

        @SerializedName("title")
        private var rawTitle: String? = null

        val title: String
            get() = rawTitle.orEmpty()

        @SerializedName("displayTitle")
        private var rawDisplayTitle: String? = null

        val displayTitle: String
            get() = rawDisplayTitle.orEmpty()

        @SerializedName("type")
        private var rawType: String? = null

        val type: String
            get() = rawType.orEmpty()

        /**
         * The backing field keeps the name isShared but is private; shared exposes it read-only
         * and may be null.
         */
        @SerializedName("isShared")
        private var isShared: Boolean? = null

        val shared: Boolean?
            get() = isShared

        @SerializedName("hasPreview")
        var hasPreview: Boolean? = null
            private set

        /**
         * Initialised to an empty list when the object is constructed.
         */
        @SerializedName("courseTocs")
        private var rawCourseTocList: List<CourseToc>? = ArrayList()

        /**
         * The getter falls back to a new empty list, and the setter ignores null so a null
         * assignment keeps the current list; for example, setting null after a two-entry list
         * still reads back two entries.
         */
        var courseTocList: List<CourseToc>?
            get() = rawCourseTocList ?: ArrayList()
            set(courseTocs) {
                if (courseTocs != null) {
                    rawCourseTocList = courseTocs
                }
            }
    }

    /**
     * One TOC entry; its courseTocs child list uses the same type, so entries form a tree of any
     * depth, and each entry can also hold artifacts, assets and per-row UI state (the adapter and
     * isExpanded).
     */
    class CourseToc : Serializable {
        @SerializedName("status")
        private var status: String? = null

        @SerializedName("title")
        private var rawTitle: String? = null

        val title: String
            get() = rawTitle.orEmpty()

        @SerializedName("displayTitle")
        private var rawDisplayTitle: String? = null

        val displayTitle: String
            get() = rawDisplayTitle.orEmpty()

        @SerializedName("pageBody")
        private var rawPageBody: String? = null

        val pageBody: String
            get() = rawPageBody.orEmpty()

        @SerializedName("type")
        private var rawType: String? = null

        val type: String
            get() = rawType.orEmpty()

        @SerializedName("updatedAt")
        private var updatedAt: String? = null

        @SerializedName("courseArtifacts")
        private var rawCourseArtifacts: List<CourseArtifact>? = null

        /**
         * Typed as nullable with nullable items, yet the getter returns an empty list rather than
         * null when the key is absent.
         */
        val courseArtifacts: List<CourseArtifact?>?
            get() = rawCourseArtifacts ?: ArrayList<CourseArtifact?>()

        @SerializedName("properties")
        private var rawProperties: Properties? = null

        /**
         * Returns a fresh Properties with every value empty when absent; the fallback is not
         * stored, so changes made to it are lost.
         */
        val properties: Properties
            get() = rawProperties ?: Properties()

        @SerializedName("tenantId")
        private var tenantId: Int? = null

        @SerializedName("createdAt")
        private var createdAt: String? = null

        @SerializedName("updatedBy")
        private var updatedBy: String? = null

        @SerializedName("_id")
        private var rawId: String? = null

        val id: String
            get() = rawId.orEmpty()

        @SerializedName("createdBy")
        private var createdBy: String? = null

        /**
         * Left nullable: null means the key was absent, which is distinct from false.
         */
        @SerializedName("markAsDone")
        private var rawMarkAsDone: Boolean? = null

        val markAsDone: Boolean?
            get() = rawMarkAsDone

        @SerializedName("version")
        private var version: Int? = null

        @SerializedName("linkText")
        private var linkText: String? = null

        /**
         * The custom getter means any read of this property, directly or via courseTocList, yields
         * an empty list instead of null; Gson bypasses it and writes the field directly.
         */
        @SerializedName("courseTocs")
        private var rawCourseTocList: List<CourseToc>? = null
            get() = field ?: ArrayList()

        /**
         * Declared nullable but never null, because it reads through the fallback getter above.
         */
        val courseTocList: List<CourseToc>?
            get() = rawCourseTocList

        @SerializedName("productId")
        var productId: Int? = null

        /**
         * The JVM getter is isArtifactAssignedByAdmin; the value is false when the key is absent.
         */
        @SerializedName("artifactAssignedByAdmin")
        var isArtifactAssignedByAdmin: Boolean = false

        @SerializedName("likeDisLikestatus")
        private  var likeDisLikeStatus: String? = null

        @SerializedName("body")
        private  var rawBody: String? = null

        val body: String
            get() = rawBody.orEmpty()

        var indexHash: String? = null

        @Transient
        var courseTocAdapter: CourseTocAdapter? = null

        /**
         * Row expansion flag, false by default; Gson matches it by the field name isExpanded.
         */
        var isExpanded: Boolean = false

        @SerializedName("sortOrder")
        private var sortOrder: Int? = null

        @SerializedName("assetCourse")
        private var rawAssetCourse: List<AssetCourse>? = null

        val assetCourse: List<AssetCourse>
            get() = rawAssetCourse ?: ArrayList()
    }

    /**
     * An artifact under a TOC entry, with its own body, page body, resource type and assets;
     * unlike CourseToc it has no child TOC list.
     */
    class CourseArtifact : Serializable {
        @SerializedName("status")
        private  var rawStatus: String? = null

        val status: String
            get() = rawStatus.orEmpty()

        @SerializedName("title")
        private  var rawTitle: String? = null

        val title: String
            get() = rawTitle.orEmpty()

        @SerializedName("displayTitle")
        private  var rawDisplayTitle: String? = null

        val displayTitle: String
            get() = rawDisplayTitle.orEmpty()

        /**
         * Null when absent; only Gson can fill it, since the setter is private.
         */
        @SerializedName("markAsDone")
        var markAsDone: Boolean? = null
            private set

        @SerializedName("_id")
        private  var rawId: String? = null

        val id: String
            get() = rawId.orEmpty()

        @SerializedName("body")
        private  var rawBody: String? = null

        val body: String
            get() = rawBody.orEmpty()

        @SerializedName("pageBody")
        private  var rawPageBody: String? = null

        val pageBody: String
            get() = rawPageBody.orEmpty()

        @SerializedName("assetCourse")
        private  var rawAssetCourse: List<AssetCourse>? = null

        val assetCourse: List<AssetCourse>
            get() = rawAssetCourse ?: ArrayList()

        @SerializedName("resourceType")
        private  var rawResourceType: String? = null

        val resourceType: String
            get() = rawResourceType.orEmpty()

        @SerializedName("sortOrder")
        private  var sortOrder: Int? = null
    }

    /**
     * One asset file with its server metadata (type, path, MIME type, content key and versions)
     * and mutable local state such as download progress and location, which public setters let
     * other code update after parsing.
     */
    class AssetCourse : Serializable {
        @SerializedName("assetType")
        private  var rawAssetType: String? = null
        val assetType: String
            get() = rawAssetType.orEmpty()

        @SerializedName("_id")
        private  var rawId: String? = null
        val id: String
            get() = rawId.orEmpty()

        @SerializedName("properties")
        private  var rawProperties: Properties? = null
        val properties: Properties
            get() = rawProperties ?: Properties()

        @SerializedName("mimeType")
        private  var rawMimeType: String? = null
        val mimeType: String
            get() = rawMimeType.orEmpty()

        @SerializedName("thumbnailImage")
        private  var rawThumbnailImage: String? = null
        val thumbnailImage: String
            get() = rawThumbnailImage.orEmpty()

        /**
         * Writes the raw field; passing null makes thumbnailImage read back as an empty string. A
         * plain function is used because thumbnailImage is a read-only val.
         */
        fun setThumbnailImage(thumbnailImage: String?) {
            this.rawThumbnailImage = thumbnailImage
        }

        @SerializedName("path")
        private  var rawPath: String? = null
        val path: String
            get() = rawPath.orEmpty()

        @SerializedName("filename")
        private  var rawFilename: String? = null
        val filename: String
            get() = rawFilename.orEmpty()

        /**
         * Non-null Int, so a missing productId reads as 0.
         */
        @SerializedName("productId")
        private var rawProductId: Int = 0
        val productId: Int
            get() = rawProductId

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
        val description: String
            get() = rawDescription.orEmpty()

        @SerializedName("originalFileName")
        private  var rawOriginalFileName: String? = null
        val originalFileName: String
            get() = rawOriginalFileName.orEmpty()

        @SerializedName("title")
        private  var rawTitle: String? = null
        val title: String
            get() = rawTitle.orEmpty()

        @SerializedName("isPrintable")
        var isPrintable: Boolean = false

        @SerializedName("androidStreamingPath")
        private  var rawAndroidStreamingPath: String? = null
        val androidStreamingPath: String
            get() = rawAndroidStreamingPath.orEmpty()

        @SerializedName("libraryTypeEnum")
        private  var rawLibraryTypeEnum: String? = null
        val libraryTypeEnum: String
            get() = rawLibraryTypeEnum.orEmpty()

        @SerializedName("likeCount")
        var likeCount: Long? = null
            private set

        @SerializedName("contentAesKey")
        private  var rawContentAesKey: String? = null
        val contentAesKey: String
            get() = rawContentAesKey.orEmpty()

        @SerializedName("assignmentModifiedDate")
        private  var rawAssignmentModifiedDate: String? = null
        val assignmentModifiedDate: String
            get() = rawAssignmentModifiedDate.orEmpty()

        fun setAssignmentModifiedDate(assignmentModifiedDate: String?) {
            this.rawAssignmentModifiedDate = assignmentModifiedDate
        }

        /**
         * Not annotated, so Gson uses the field name isFinalising as the key.
         */
        var isFinalising: Boolean = false

        @SerializedName(value = "forceUpdate")
        var forceUpdate: String? = null

        /**
         * Returns the same value as the forceUpdate property getter; the JVM names differ
         * (forceUpdate versus getForceUpdate), so both exist side by side.
         */
        fun forceUpdate(): String? {
            return forceUpdate
        }

        @SerializedName("newContentVersion")
        private  var rawNewContentVersion: String? = null
        val newContentVersion: String
            get() = rawNewContentVersion.orEmpty()

        /**
         * Like the other explicit setters here: a null argument reads back as an empty string.
         */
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

        /**
         * Only Gson fills it; 0 when the key is absent.
         */
        @SerializedName("size")
        var size: Long = 0
            private set

        @SerializedName("isExtracting")
        var isExtracting: Boolean = false
    }

    /**
     * Optional settings on an asset or TOC entry: a link URL, an Assessment, and an MbExternalTool
     * that stays null when absent.
     */
    class Properties : Serializable {
        @SerializedName("linkURL")
        private  var rawLinkURL: String? = null
        val linkURL: String
            get() = rawLinkURL.orEmpty()

        @SerializedName("assessment")
        private  var rawAssessment: Assessment? = null
        /**
         * A new Assessment with all ids 0 is returned when absent, and it is not stored.
         */
        val assessment: Assessment
            get() = rawAssessment ?: Assessment()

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

    /**
     * Wrapper under "data" that holds the single UserCourseRender.
     */
    class Data : Serializable {
        @SerializedName("userCourseRender")
        var userCourseRender: UserCourseRender? = null
    }

    /**
     * Integer ids, each 0 when absent; assessmentId has no accessor, so only Gson sets it.
     */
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
