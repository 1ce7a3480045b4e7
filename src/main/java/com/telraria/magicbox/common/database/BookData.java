/*
 * Holds the properties of one product record as public mutable fields and moves them between
 * Android components through Parcelable, while also declaring Serializable. writeToParcel and the
 * Parcel constructor are a matched pair: the constructor reads each value in the same order and
 * type that the writer emits, and CREATOR calls that constructor when a Parcel is unpacked.
 * Nullable Boolean flags travel as single bytes, the string lists travel as string lists and the
 * two bitmaps travel as nested Parcelables. The five filter lists, mbProductID and lastModified
 * are left out, so a rebuilt copy has them null.
 */
package com.telraria.magicbox.common.database;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.telraria.magicbox.authentication.model.LibraryOptimizationResponse;
import com.telraria.magicbox.authentication.model.LibrarySearchProductResponse;
import com.telraria.magicbox.authentication.model.MyResourcesCatalogueResponse;
import com.telraria.magicbox.authentication.model.ProductCatalogueResponse;
import com.telraria.magicbox.authentication.model.kt.ExploreSearchProductResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/*
 * Book data model class which holds the properties of a book of the user.
 */
public class BookData implements Serializable, Parcelable {
    public int theme;
    public String folder;
    public String parent;
    public String productCode;
    public String productLocalPath;
    public String isFavorite;
    public String isAssigned;
    public String favoriteModifiedTime;
    public String downloadedTimeStamp;
    public String offlineDays;
    /**
     * These boxed flags can hold null as well as true or false, and writeToParcel keeps all three
     * states by writing a byte of 0, 1 or 2.
     */
    public Boolean isBookThumbnailDownload;
    public Boolean isBookDownload;
    public Boolean isDownloadable;
    public Boolean isPrintable;
    /**
     * Starts at -1 rather than 0, and the parcel carries it unchanged, so a rebuilt copy still has
     * -1 until a caller sets another value.
     */
    public int progress = -1;
    public int tracker = 0;
    public int productOrder = 0;
    /**
     * writeToParcel does not write any of the five filter lists, so a copy rebuilt from a Parcel
     * has all of them null, whatever the original held.
     */
    public ArrayList<ProductCatalogueResponse.FilterList> filterArray;
    public ArrayList<MyResourcesCatalogueResponse.FilterList> filterArrayMyResources;
    public ArrayList<ExploreSearchProductResponse.FilterList> filterExploreArray;
    public ArrayList<LibrarySearchProductResponse.FilterList> filterLibraryArray;
    public ArrayList<LibraryOptimizationResponse.FilterList> filterLibraryOptimizationArray;
    public String gradeFrom;
    public String gradeTo;
    public int readerThemeId = 0;
    public int totalSize = 0;
    public ArrayList<String> abc;
    /**
     * Not written to the parcel, so a copy rebuilt through CREATOR has this null.
     */
    public String mbProductID;
    public String newContentVersion;
    public int readerThemeVersion = 0;
    public int readerThemeNewVersion = 0;
    public ArrayList<String> genreIdsArray;
    public String contentVersion;
    public int totalContent = 0;
    public String productType;
    public String supportedOrientations;
    public String ThumbnailVersion;
    public String listThumbnailPath;
    public String metaData;
    public String bookID;
    public String bookName;
    public String authorName;
    public String launchToolId;
    public String launchToolType;
    public String isbn13;
    public String gridThumbnailPath;
    public String UDID;
    public String zipDownloadPath;
    public String courseID;
    /**
     * Defaults to true, while the other Boolean flags start null. It is still nullable, and a null
     * survives the parcel as byte 0.
     */
    public Boolean isArchived = true;
    public String description;
    /**
     * Not parceled, so a rebuilt copy has no modification date.
     */
    public Date lastModified;
    public String contentAesKey;
    public String forceUpdate;
    public String assignmentModifiedDate;
    public String SYSDate;
    public String downloadID;
    public String listTagName;
    public String SUBStartDate;
    public String SUBExpiryDate;
    public String isbn10;
    public String readingLevel;
    /**
     * Both bitmaps go into the parcel as nested Parcelables through writeParcelable and come back
     * through readParcelable.
     */
    public Bitmap gridImage;
    public Bitmap listImage;
    public String languageTitle;
    public String publisherTitle;
    public int isAvlToTeachers;

    /**
     * Leaves every field at its declared default: progress is -1, isArchived is true, the other
     * ints are 0, isProductExtracted is false and every other field is null.
     */
    public BookData() {
        super();
    }

    /**
     * Reads values in exactly the order and types that writeToParcel writes them. A field added to
     * one method must be added to the other at the same position, or every later read takes the
     * wrong bytes.
     */
    protected BookData(Parcel in) {
        metaData = in.readString();
        bookID = in.readString();
        courseID = in.readString();
        downloadID = in.readString();
        productType = in.readString();
        bookName = in.readString();
        isbn10 = in.readString();
        isbn13 = in.readString();
        gridThumbnailPath = in.readString();
        readingLevel = in.readString();
        listThumbnailPath = in.readString();
        zipDownloadPath = in.readString();
        productLocalPath = in.readString();
        description = in.readString();
        listTagName = in.readString();
        authorName = in.readString();
        UDID = in.readString();
        supportedOrientations = in.readString();
        contentAesKey = in.readString();
        forceUpdate = in.readString();
        ThumbnailVersion = in.readString();
        contentVersion = in.readString();
        newContentVersion = in.readString();
        launchToolId = in.readString();
        launchToolType = in.readString();
        folder = in.readString();
        parent = in.readString();
        isFavorite = in.readString();
        isAssigned = in.readString();
        favoriteModifiedTime = in.readString();
        downloadedTimeStamp = in.readString();
        offlineDays = in.readString();
        byte tmpIsBookThumbnailDownload = in.readByte();
        // Decodes the flag byte: 0 gives null, 1 gives true, and any other value gives false, such
        // as the 2 written for false.
        isBookThumbnailDownload = tmpIsBookThumbnailDownload == 0 ? null : tmpIsBookThumbnailDownload == 1;
        byte tmpIsBookDownload = in.readByte();
        isBookDownload = tmpIsBookDownload == 0 ? null : tmpIsBookDownload == 1;
        byte tmpIsArchived = in.readByte();
        isArchived = tmpIsArchived == 0 ? null : tmpIsArchived == 1;
        byte tmpIsDownloadable = in.readByte();
        isDownloadable = tmpIsDownloadable == 0 ? null : tmpIsDownloadable == 1;
        byte tmpIsPrintable = in.readByte();
        isPrintable = tmpIsPrintable == 0 ? null : tmpIsPrintable == 1;
        progress = in.readInt();
        totalSize = in.readInt();
        totalContent = in.readInt();
        tracker = in.readInt();
        productOrder = in.readInt();
        readerThemeId = in.readInt();
        readerThemeVersion = in.readInt();
        readerThemeNewVersion = in.readInt();
        isAvlToTeachers = in.readInt();
        gradeFrom = in.readString();
        gradeTo = in.readString();
        productCode = in.readString();
        theme = in.readInt();
        // Uses the Bitmap class loader to restore each image. A null written by writeParcelable
        // comes back as null.
        gridImage = in.readParcelable(Bitmap.class.getClassLoader());
        listImage = in.readParcelable(Bitmap.class.getClassLoader());
        ageFrom = in.readString();
        ageTo = in.readString();
        bookType = in.readString();
        publisherTitle = in.readString();
        contentGroupName = in.readString();
        draLevelDisplayName = in.readString();
        gradeFromName = in.readString();
        gradeToName = in.readString();
        guidedReadingLevelTitle = in.readString();
        readingLevelColor = in.readString();
        languageTitle = in.readString();
        earlyInterventionLevelTitle = in.readString();
        themeDisplayName = in.readString();
        genreNames = in.readString();
        subject = in.readString();
        subject2 = in.readString();
        assignmentModifiedDate = in.readString();
        SYSDate = in.readString();
        SUBStartDate = in.readString();
        SUBExpiryDate = in.readString();
        // createStringArrayList builds a new ArrayList, or returns null when writeStringList was
        // given a null list.
        abc = in.createStringArrayList();
        genreIdsArray = in.createStringArrayList();
        // Any nonzero byte counts as true, which matches the 1 or 0 that writeToParcel writes for
        // this flag.
        isProductExtracted = in.readByte() != 0;
    }

    /**
     * Parcelable requires this public static field. The framework calls createFromParcel to
     * rebuild one instance and newArray to allocate a typed array of the given length with null
     * slots.
     */
    public static final Creator<BookData> CREATOR = new Creator<BookData>() {
        @Override
        public BookData createFromParcel(Parcel in) {
            return new BookData(in);
        }

        @Override
        public BookData[] newArray(int size) {
            return new BookData[size];
        }
    };

    /**
     * Builds multi-line text from ten identity and path fields, and any unset field prints as
     * null.
     */
    @Override
    public String toString() {

        return "Book ID :: " + bookID + "\n" + "Book Type :: " + productType
                + "\n" + "Meta Data :: " + metaData + "\n" + "Book Name :: "
                + bookName + "\n" + "ISBN 10 :: " + isbn10 + "\n"
                + "ISBN 13 :: " + isbn13 + "\n" + "Reading Level :: "
                + readingLevel + "\n" + "Grid Thumbnail :: "
                + gridThumbnailPath + "\n" + "List Thumbnail :: "
                + listThumbnailPath + "\n" + " courseID ::" + courseID;

    }

    /**
     * Returns false on a fresh instance because the backing field is a primitive boolean.
     */
    public boolean isProductExtracted() {
        return isProductExtracted;
    }

    /**
     * Compares without regard to case, so TRUE, true and True all set the flag and any other
     * string clears it. A null argument throws NullPointerException because equalsIgnoreCase is
     * called on it.
     */
    public void setProductExtracted(String productExtracted) {
        isProductExtracted = productExtracted.equalsIgnoreCase("TRUE");
    }

    /**
     * The only private field. It is set through setProductExtracted or the Parcel constructor and
     * read through isProductExtracted.
     */
    private boolean isProductExtracted;

    public String ageFrom;
    public String ageTo;
    public String bookType;

    public String guidedReadingLevelTitle;
    public String readingLevelColor;
    public String earlyInterventionLevelTitle;
    public String themeDisplayName;
    public String genreNames;
    public String subject;
    public String subject2;
    public String contentGroupName;
    public String draLevelDisplayName;
    public String gradeFromName;
    public String gradeToName;

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the fixed order the Parcel constructor reads them, and skips the filter
     * lists, mbProductID and lastModified.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(metaData);
        dest.writeString(bookID);
        dest.writeString(courseID);
        dest.writeString(downloadID);
        dest.writeString(productType);
        dest.writeString(bookName);
        dest.writeString(isbn10);
        dest.writeString(isbn13);
        dest.writeString(gridThumbnailPath);
        dest.writeString(readingLevel);
        dest.writeString(listThumbnailPath);
        dest.writeString(zipDownloadPath);
        dest.writeString(productLocalPath);
        dest.writeString(description);
        dest.writeString(listTagName);
        dest.writeString(authorName);
        dest.writeString(UDID);
        dest.writeString(supportedOrientations);
        dest.writeString(contentAesKey);
        dest.writeString(forceUpdate);
        dest.writeString(ThumbnailVersion);
        dest.writeString(contentVersion);
        dest.writeString(newContentVersion);
        dest.writeString(launchToolId);
        dest.writeString(launchToolType);
        dest.writeString(folder);
        dest.writeString(parent);
        dest.writeString(isFavorite);
        dest.writeString(isAssigned);
        dest.writeString(favoriteModifiedTime);
        dest.writeString(downloadedTimeStamp);
        dest.writeString(offlineDays);
        // Encodes each nullable flag as one byte: 0 for null, 1 for true and 2 for false. For
        // example, isBookDownload false writes 2, and the constructor reads that back as false
        // because it is neither 0 nor 1.
        dest.writeByte((byte) (isBookThumbnailDownload == null ? 0 : isBookThumbnailDownload ? 1 : 2));
        dest.writeByte((byte) (isBookDownload == null ? 0 : isBookDownload ? 1 : 2));
        dest.writeByte((byte) (isArchived == null ? 0 : isArchived ? 1 : 2));
        dest.writeByte((byte) (isDownloadable == null ? 0 : isDownloadable ? 1 : 2));
        dest.writeByte((byte) (isPrintable == null ? 0 : isPrintable ? 1 : 2));
        dest.writeInt(progress);
        dest.writeInt(totalSize);
        dest.writeInt(totalContent);
        dest.writeInt(tracker);
        dest.writeInt(productOrder);
        dest.writeInt(readerThemeId);
        dest.writeInt(readerThemeVersion);
        dest.writeInt(readerThemeNewVersion);
        dest.writeInt(isAvlToTeachers);
        dest.writeString(gradeFrom);
        dest.writeString(gradeTo);
        dest.writeString(productCode);
        dest.writeInt(theme);
        // writeParcelable records the bitmap's class before its data, or a null marker when the
        // field is null, so readParcelable can restore either case.
        dest.writeParcelable(gridImage, flags);
        dest.writeParcelable(listImage, flags);
        dest.writeString(ageFrom);
        dest.writeString(ageTo);
        dest.writeString(bookType);
        dest.writeString(publisherTitle);
        dest.writeString(contentGroupName);
        dest.writeString(draLevelDisplayName);
        dest.writeString(gradeFromName);
        dest.writeString(gradeToName);
        dest.writeString(guidedReadingLevelTitle);
        dest.writeString(readingLevelColor);
        dest.writeString(languageTitle);
        dest.writeString(earlyInterventionLevelTitle);
        dest.writeString(themeDisplayName);
        dest.writeString(genreNames);
        dest.writeString(subject);
        dest.writeString(subject2);
        dest.writeString(assignmentModifiedDate);
        dest.writeString(SYSDate);
        dest.writeString(SUBStartDate);
        dest.writeString(SUBExpiryDate);
        // writeStringList accepts a null list and marks it, so the reader recreates null rather
        // than an empty list.
        dest.writeStringList(abc);
        dest.writeStringList(genreIdsArray);
        // This primitive flag is written as 1 or 0 and has no null state, unlike the boxed flags
        // above.
        dest.writeByte((byte) (isProductExtracted ? 1 : 0));
    }
}
