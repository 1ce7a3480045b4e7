/*
 * Builds the HTML strings that the reader's web views load for each layout: fixed-layout single
 * pages, two-page spreads, neat pages and reflowable chapters. Wrapper pages hold empty iframes
 * whose onload handlers call loadPage1 or loadPage2, and their loadMetaScaling function sizes the
 * page and sets a viewport scale once the body loads. Per-page HTML for the two sides of a spread
 * comes from getPage1HTML and getPage2HTML. These take the book's own markup, rewrite its content
 * notes, insert scripts before </head>, and add hotspot markup before </body>. Hotspot markup is
 * built from database rows by prepareAssessmentsData and prepareGSEQuizData, and every value
 * placed in it passes through htmlAttr or jsAttr.
 */
package com.telraria.magicbox.reader.managers;

import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.products.epubExtractor.kt.ContentInfo;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.constants.kt.ReaderConstants;
import com.telraria.magicbox.reader.contentNotes.constants.kt.ContentNoteConstants;
import com.telraria.magicbox.reader.contentNotes.handlers.kt.ContentNotesHTMLHandler;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.telraria.magicbox.reader.fragments.ReaderFragment;
import com.telraria.magicbox.reader.utils.kt.ThumbnailUtilities;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * All members are static, and the only shared state is onClickRemovalScript; everything else is
 * read from tenant settings, reader constants and the activity on each call.
 */
public class HTMLPageCreator {

    public static String onClickRemovalScript = additionalSupportScript()
            + "<script>\n" +
            "$(document).ready(function(){\n" +
            "   var aTag = $('a');\n" +
            "   for(var i=0; i<aTag.length;i++){\n" +
            "     var onclk = $(aTag[i]).attr('onclick');\n" +
            "var hrf = $(aTag[i]).attr('href');\n" +
            "console.log(hrf);" +
            "$(aTag[i]).each(function() {\n" +
            "    if (this.href.indexOf('http') != -1) {\n" +
            "        $(aTag[i]).attr('target', '_blank');\n" +
            "    }\n" +
            "    if (this.href.indexOf('simulation') != -1) {\n" +
            "        $(aTag[i]).attr('target', '');\n" +
            "    }\n" +
            "    if (this.href.indexOf('.html') != -1) {\n" +
            "        $(aTag[i]).attr('target', '');\n" +
            "    }\n" +
            "});\n" +
            " if(onclk != null) {if(onclk.includes(\"window.open(\") && hrf.includes(\"void(0)\")) {\n" +
            "     var splitted = onclk.split(\"window.open('\");\n" +
            "     $(aTag[i]).attr('href',splitted[1].split(\"')\")[0]);\n" +
            "    $(aTag[i]).attr('onclick','').unbind('click');\n" +
            "    }\n" +
            "}\n" +
            "   }\n" +
            "});\n" +
            "</script>\n" +
            "<script>\n" +
            "$(document).ready(function(){\n" +
            "   var divTag = $('div');\n" +
            "   for(var i=0; i<divTag.length;i++){\n" +
            "     var onclk = $(divTag[i]).attr('data-toggle');\n" +
            " if(onclk != null) {$(divTag[i]).each(function() {\n" +
            "   $(this).bind(\"click\", function () {\n" +
            "       parent.disableBars();\n" +
            "    });\n" +
            "});}\n" +
            "   }\n" +
            "});\n" +
            "</script>\n";

    /**
     * Returns the jQuery script tag only when the tenant enables support scripts, and an empty
     * string otherwise; the $ calls in onClickRemovalScript need jQuery to be present in the page.
     */
    public static String additionalSupportScript() {
        String supportScript = "";
        if (TenantUIManager.getInstance().isSupportScriptEnable()) {
            supportScript = "<script src='file:///android_asset/Support/jquery.min.js'></script>";
        }
        AppLogs.e("support" + " " + supportScript);
        return supportScript;
    }

    /**
     * Because && binds tighter than ||, mode 2 always gives a spread, mode 0 gives one only when
     * the activity's stored orientation is landscape, and any other mode gives a single page.
     */
    public static boolean isTwoPageView(ReaderLaunchActivity activity) {
        return ReaderLaunchActivity.pageViewMode == 2 || ReaderLaunchActivity.pageViewMode == 0 && activity.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE;

    }

    /**
     * An empty name comes back unchanged, before any thumbnail lookup happens.
     */
    public static String getScreenShotName(String pageName, ReaderLaunchActivity activity) {

        if (pageName.isEmpty())
            return pageName;
        else
            pageName = pageName.replaceAll("\\\\", "");
        ThumbnailUtilities thumbnailUtilities = activity.getThumbNailUtils();

        // The extension is cut at the last dot, then the thumbnail folder and extension are added.
        // For example, dir\p5.xhtml first loses its backslash to become dirp5.xhtml, then dirp5,
        // then folder + dirp5 + thumbnail extension.
        String name = thumbnailUtilities.getThumbNailFolderName() +
                pageName.substring(0, pageName.lastIndexOf('.')) + thumbnailUtilities.getThumbNailExtension();
        return name;
    }

    /**
     * Builds the wrapper for one fixed-layout page: a single hidden iframe with id iframeN, where
     * N is pageIndex + 1, whose onload calls loadPage1(N). Bundled support scripts are loaded
     * first, and the annotation script is added only when hotspots are shown.
     */
    public static String getSinglePageHTML(ReaderLaunchActivity activity, ReaderFragment fragment) {

        // Root of the player files kept under the app's external downloads directory; the
        // collaboration stylesheets and scripts are loaded from its native subfolder.
        String contentBasePath = "file://" + MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/.MagicFolder/nuclei_player/";

        Boolean initViewerCollaboration = TenantSettingsManager.getInstance().isCollaborationVisible();

        Boolean hidehotspot = ReaderConstants.Companion.isShowHotspots();
        activity.bookInfoData.getContentImageType();

        String additonalScript = "";
        String webviewComplete = "";
        // With collaboration on, the page also gets the native vendor assets, an ng-controller
        // body with a popup-loader element, and a closing webviewLoaded(N) call; with it off, all
        // three are omitted.
        if (initViewerCollaboration) {
            additonalScript = "<link rel='stylesheet' href='" + contentBasePath + "native/styles/native-vendor.css'/><link rel='stylesheet' href='" + contentBasePath + "native/styles/native.css'/><script src='" + contentBasePath + "native/scripts/native-vendor.js'></script><script src='" + contentBasePath + "native/scripts/native.js'></script>";
            webviewComplete = "<script>webviewLoaded(" + (fragment.pageIndex + 1) + ");</script>";
        }
        Log.d("Jordan---> width", String.valueOf(fragment.contentInfo.getPageWidth()));
        Log.d("Jordan---> heigth", String.valueOf(fragment.contentInfo.getPageHeight()));

        // loadMetaScaling sets html, body and iframe to the page's own pixel size, then adds a
        // viewport scaled by window height over page height. For example, a page 1024 high in a
        // window 2048 high gets an initial and minimum scale of 2, with maximum 3. The iframe
        // scrolls only in a Chromebook environment.
        String pageContentHTMLString = "<!DOCTYPE html> <html><head><script>function loadMetaScaling() {var width = window.outerWidth;var height = window.outerHeight;console.log(width,'width',height);var pageXScale = width/" + fragment.contentInfo.getPageWidth() + ";var pageYScale = height/" + fragment.contentInfo.getPageHeight() + ";console.log(pageXScale,'Scale',pageYScale);document.getElementsByTagName('html')[0].style.width='" + fragment.contentInfo.getPageWidth() + "px';document.getElementsByTagName('html')[0].style.height='" + fragment.contentInfo.getPageHeight() + "px';document.getElementsByTagName('body')[0].style.width='" + fragment.contentInfo.getPageWidth() + "px';document.getElementsByTagName('body')[0].style.height='" + fragment.contentInfo.getPageHeight() + "px';document.getElementsByTagName('iframe')[0].style.width='" + fragment.contentInfo.getPageWidth() + "px';document.getElementsByTagName('iframe')[0].style.height='" + fragment.contentInfo.getPageHeight() + "px';var meta = document.createElement('meta');meta.setAttribute('name', 'viewport');meta.setAttribute('content', 'initial-scale='+pageYScale+', width=" + fragment.contentInfo.getPageWidth() + ", height=" + fragment.contentInfo.getPageHeight() + ", minimum-scale='+pageYScale+', maximum-scale=3');document.getElementsByTagName('head')[0].appendChild(meta);}</script>" +
                "<script src='file:///android_asset/Support/FixedLayoutSupport.js'></script>" + (hidehotspot ? "<script src='file:///android_asset/Support/AnnotationSupportReflowable.js'></script>" : "") + "<script src='file:///android_asset/Support/CFISupport.js'></script>" + "<script src='file:///android_asset/Support/SearchSupport.js'></script>" + "<script src='file:///android_asset/Support/SMILSupport.js'></script>" + "<script src='file:///android_asset/Support/DrawingToolSupportSingle.js'></script>" +
                (!initViewerCollaboration ? "" :
                        additonalScript) +
                "<style>html{width:100%; height:100%; position:absolute;}body{margin:0px; padding:0px; width:100%; height:100%;}iframe{margin:0px; padding:0px;  width:100%; height:100%;  visibility: hidden;} </style></head>" +
                (initViewerCollaboration ? "<body onload=\"loadMetaScaling()\" ng-controller='MainController as main'><popup-loader></popup-loader>" :
                        "<body onload=\"loadMetaScaling()\">") +
                "<iframe src=\"\" onload=\"loadPage1(" + (fragment.pageIndex + 1) + ")\" id=\"iframe" + (fragment.pageIndex + 1) + "\" frameBorder=\"0\" allowfullscreen scrolling=\"" + (AppUtil.isChromebookEnvironment()?"yes":"no") + "\" style=\"visibility: hidden;\"> </iframe>" + (!initViewerCollaboration ? "" : webviewComplete) +
                "</body></html>";
        return pageContentHTMLString;
    }

    /**
     * Wrapper for one reflowable page: a non-scalable, device-width viewport, one hidden iframe
     * iframeN with N = pageIndex + 1, and the reflowable support scripts instead of the
     * fixed-layout and drawing ones.
     */
    public static String getSinglePageHTMLReflowable(ReaderLaunchActivity activity, ReaderFragment fragment) {

        Boolean hidehotspot = ReaderConstants.Companion.isShowHotspots();
        activity.bookInfoData.getContentImageType();


        // The body hides overflow, so any scrolling happens inside the frame's content. The
        // parent.chapterLoaded() call sits after </body>, so it runs only after the iframe element
        // has been parsed.
        String pageContentHTMLString = "<!DOCTYPE html> <html><head><script>function loadMetaScaling() {var meta = document.createElement('meta');meta.setAttribute('name', 'viewport');meta.setAttribute('content', 'width=device-width, user-scalable=0, maximum-scale=1');document.getElementsByTagName('head')[0].appendChild(meta);}</script>" +
                (hidehotspot ? "<script src='file:///android_asset/Support/AnnotationSupportReflowable.js'></script>" : "") + "<script src='file:///android_asset/Support/ReflowableSupport.js'></script><script src='file:///android_asset/Support/CFISupport.js'></script>" + "<script src='file:///android_asset/Support/SearchSupport.js'></script>" + "<script src='file:///android_asset/Support/SMILSupport.js'></script>" +
                "<style>html{width:100%; height:100%; position:absolute;}body{margin:0px; padding:0px; width:100%; overflow: hidden;}iframe{margin:0px; padding:0px;  width:100%; visibility: hidden;} </style></head><body onload=\"loadMetaScaling()\"><iframe src=\"\" onload=\"loadPage1(" + (fragment.pageIndex + 1) + ")\" id=\"iframe" + (fragment.pageIndex + 1) + "\" frameBorder=\"0\"  scrolling=\"" + (AppUtil.isChromebookEnvironment()?"yes":"no") + "\" style=\"visibility: hidden;\" > </iframe></body><script>parent.chapterLoaded();</script></html>";

        return pageContentHTMLString;
    }


    /**
     * Turns the page's own markup into a self-contained fixed-size page instead of a wrapper.
     * Content notes are rewritten first, then scripts are added in the head, bodyLoaded is added
     * at the end of the body, and finally the whole body is wrapped in a clipped div.
     */
    public static String getNeatPageHTML(ReaderLaunchActivity activity, ReaderFragment fragment) {

        // Besides rewriting the markup, this registers the page's content-note data on the
        // activity's current fragment.
        String htmlContent = resetContentNotes(fragment.contentInfo.getHtmlContent(), activity);
        String contentBasePath = "file://" + MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/.MagicFolder/nuclei_player/";
        String additonalScript = "<link rel='stylesheet' href='" + contentBasePath + "native/styles/native-vendor.css'/><link rel='stylesheet' href='" + contentBasePath + "native/styles/native.css'/><script src='" + contentBasePath + "native/scripts/native-vendor.js'></script><script src='" + contentBasePath + "native/scripts/native.js'></script>";

        String pageInjectionScript = "<script>function bodyLoaded(){neatPageLoaded(" + (fragment.pageIndex + 1) + ",1);}\n" +
                "function contentNoteHandler(id){ parent.contentNoteHandler(id);}</script>\n" +
                "<script src='file:///android_asset/Support/FixedLayoutSupport.js'></script>" +
                "<script src='file:///android_asset/Support/AnnotationSupportReflowable.js'></script>" +
                "<script src='file:///android_asset/Support/CFISupport.js'></script>" +
                "<script src='file:///android_asset/Support/SearchSupport.js'></script>" +
                "<script src='file:///android_asset/Support/SMILSupport.js'></script>" +
                "<script src='file:///android_asset/Support/DrawingToolSupportSingle.js'></script>" +
                (!TenantSettingsManager.getInstance().isCollaborationVisible() ? "" :
                        additonalScript) + onClickRemovalScript ;

        // Only an exact class="trn_link" attribute matches; other quoting or extra classes are
        // left untouched.
        htmlContent = htmlContent.replace("class=\"trn_link\"", "class=\"trn_link\" target=\"_blank\" ");

        // String.replace rewrites every occurrence, so each </head> gets the script block. If the
        // markup has no </head>, nothing is injected.
        htmlContent = htmlContent.replace("</head>", pageInjectionScript + "</head>");

        // This runs before the wrap below, so the bodyLoaded call ends up inside the div, as the
        // last thing in the body.
        htmlContent = htmlContent.replace("</body>",
                "<script>bodyLoaded();</script></body>");

        String pageDiv = "<div style=\"overflow:hidden; width:" + fragment.contentInfo.getPageWidth() + "px; height:" + fragment.contentInfo.getPageHeight() + "px; padding: 0px;  margin: 0px;\">";

        // The lazy groups match from the first <body tag's closing > to the first </body>, keeping
        // the body attributes in $1 and the content in $2. The content is then placed inside a div
        // of the page's width and height with overflow hidden, which clips anything outside the
        // page box.
        htmlContent = htmlContent.replaceAll("<body([\\s\\S]*?)>([\\s\\S]*?)(</body>)", "<body $1>" + pageDiv + "$2</div></body>");

        return htmlContent;

    }

    /**
     * Builds a reflowable chapter from the current fragment's markup, applying the user's colours,
     * margins and font size through styles added to the head. The body content is wrapped in two
     * section elements so that the column and margin rules can target it. Any exception, including
     * one from markup with no <body tag, is logged and yields an empty string.
     */
    public static String getReflowableChapterHTML(ReaderLaunchActivity activity) {
        try {
            ReaderFragment fragment = activity.getCurrentFragment();

            String textColor = "#000000";
            String bgColor = "#FFFFFF";

            Boolean hidehotspot = ReaderConstants.Companion.isShowHotspots();

            // User colours apply only when the background colour is a non-null String and the text
            // colour is non-empty; otherwise the text stays black on white.
            if ((activity.userSettingInfo.getBgColor() instanceof String) && activity.userSettingInfo.getTextColor().length() > 0) {
                textColor = activity.userSettingInfo.getTextColor();
                bgColor = activity.userSettingInfo.getBgColor();
            }
            Log.d("check", "selected bgColor :" + bgColor + "and textColor :" + textColor + "in HTMLPageCreator");

            String pageContentHTMLString = "";
            // Devices limited to portrait get 10px side margins and the rest get 30px; the other
            // style rules are the same in both branches.
            boolean isPortrait = MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only);

            if (isPortrait) {
                pageContentHTMLString += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=0\"/>" +
                        "<style type=\"text/css\">#setMarginAndFont{margin-left:10px;margin-right:10px;margin-top:20px;} " +
                        "body{margin:0px !important; padding:0px !important; text-align:justify;} #setColumnDimensions{ " +
                        "-webkit-column-gap: 0px; -moz-column-gap: 0px; column-gap: 0px; margin-top:20px;} " +
                        "#setMarginAndFont{padding:20px; word-wrap:break-word}img {max-width:100%;}</style>";
            } else {
                pageContentHTMLString += "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=0\"/>" +
                        "<style type=\"text/css\">#setMarginAndFont{margin-left:30px;margin-right:30px;margin-top:20px;} " +
                        "body{margin:0px !important; padding:0px !important; text-align:justify;} #setColumnDimensions{ " +
                        "-webkit-column-gap: 0px; -moz-column-gap: 0px; column-gap: 0px; margin-top:20px;} " +
                        "#setMarginAndFont{padding:20px; word-wrap:break-word}img {max-width:100%;}</style>";
            }

            // Placed after the margin block, so this body colour rule is read last among the
            // injected styles.
            pageContentHTMLString += "<style>body{ color : " + textColor + "; background-color: " + bgColor + "; }</style>";

            // The user setting only gates this rule; the em size itself comes from the activity's
            // chapterFontSize.
            if ((activity.userSettingInfo.getFontSize() != null) && activity.userSettingInfo.getFontSize().length() > 0) {
                Log.i("check1....", "readerAct.userSettingInfo.getFontSize().length().." + activity.userSettingInfo.getFontSize().length());
                pageContentHTMLString += "<style>#setMarginAndFont { font-size : " + activity.chapterFontSize + "em;}</style>";
            }
            String originalHtmlContent = fragment.contentInfo.getHtmlContent();

            // Support scripts and the style blocks go into the head through every </head>
            // occurrence; the annotation script is added later, at the end of the body.
            originalHtmlContent = originalHtmlContent.replace("</head>", "<script src='file:///android_asset/Support/ReflowableSupport.js'></script>" +
                    "<script src='file:///android_asset/Support/CFISupport.js'></script>" +
                    "<script src='file:///android_asset/Support/SearchSupport.js'></script>" +
                    "<script src='file:///android_asset/Support/SMILSupport.js'></script>" +
                    pageContentHTMLString + "</head>");

            StringBuffer stringBuffer = new StringBuffer();

            // The search uses a lower-cased copy so that <BODY also matches, and that index is
            // then used to cut the original text. Everything before the tag is copied first, then
            // the tag itself up to its first >.
            stringBuffer.append(originalHtmlContent.substring(0, originalHtmlContent.toLowerCase().indexOf("<body")));
            String bodyTagStr = originalHtmlContent.substring(originalHtmlContent.toLowerCase().indexOf("<body"));
            stringBuffer.append(bodyTagStr.substring(0, bodyTagStr.indexOf(">") + 1));

            // At this point the buffer holds exactly the original text up to and including the
            // body tag, so its length is also the offset in the original where the body content
            // starts. substring(start) therefore appends the content that follows the opening tag.
            int start = stringBuffer.length();
            stringBuffer.append("<section id=\"setColumnDimensions\" class=\"anno2\"><section id=\"setMarginAndFont\" class=\"anno2\">");
            stringBuffer.append(originalHtmlContent.substring(start));

            originalHtmlContent = stringBuffer.toString();

            // Closes both sections just before </body>, loads the annotation script after the
            // content, and places parent.chapterLoaded() after the body, matching the other
            // reflowable wrapper.
            originalHtmlContent = originalHtmlContent.replace("</body>", "</section></section>" +
                    "<script src='file:///android_asset/Support/AnnotationSupportReflowable.js'></script>" +
                    "</body><script>parent.chapterLoaded();</script>");
            return originalHtmlContent;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds a spread wrapper: two inline-block halves, each holding an iframe sized to one page.
     * The left frame's id is pageIndex + 1 and it calls loadPage1; the right frame's id is
     * pageIndex + 2 and it calls loadPage2.
     */
    public static String getTwoPageHTML(ReaderLaunchActivity activity, ReaderFragment fragment) {
        String contentBasePath = "file://" + MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/.MagicFolder/nuclei_player/";

        String additonalScript = "<link rel='stylesheet' href='" + contentBasePath + "native/styles/native-vendor.css'/><link rel='stylesheet' href='" + contentBasePath + "native/styles/native.css'/><script src='" + contentBasePath + "native/scripts/native-vendor.js'></script><script src='" + contentBasePath + "native/scripts/native.js'></script>";

        Boolean hidehotspot = ReaderConstants.Companion.isShowHotspots();
        int width = 0;
        double height = 0;
        // When the fragment has no left content, the right page's size is used. Both sizes are
        // truncated to whole pixels.
        if (fragment.contentInfo != null) {
            width = (int) fragment.contentInfo.getPageWidth();
            height = (int) fragment.contentInfo.getPageHeight();
        } else {
            width = (int) fragment.contentInfo2.getPageWidth();
            height = (int) fragment.contentInfo2.getPageHeight();
        }

        String webviewComplete = "<script>webviewLoaded(" + (fragment.pageIndex + 1) + ");</script>";

        // Scale is half the window width over one page width, reduced by 1%. For example, a window
        // 2400 wide and pages 600 wide give 1200 / 600 = 2, then 1.98. That becomes the initial
        // and minimum viewport scale, while html, body and mainDiv are set to twice the page
        // width.
        String pageContentHTMLString = "<!DOCTYPE html> <html><head>" + "<script src='file:///android_asset/Support/FixedLayoutSupport.js'></script>" + (hidehotspot ? "<script src='file:///android_asset/Support/AnnotationSupportReflowable.js'></script>" : "") + "<script src='file:///android_asset/Support/CFISupport.js'></script>" +
                "<script src='file:///android_asset/Support/SearchSupport.js'></script>" +
                "<script src='file:///android_asset/Support/SMILSupport.js'></script>" +
                "<script src='file:///android_asset/Support/DrawingToolSupportTwo.js'></script>" +
                "<script>function loadMetaScaling() {var width = window.outerWidth/2;var height = window.outerHeight;console.log(width,'width',height);var pageXScale = width/" + width + ";pageXScale = 0.99*pageXScale;var pageYScale = height/" + (int) height + ";console.log(pageXScale,'Scale',pageYScale);document.getElementsByTagName('html')[0].style.width='" + (width * 2) + "px';document.getElementsByTagName('html')[0].style.height='" + (int) height + "px';document.getElementsByTagName('body')[0].style.width='" + (width * 2) + "px';document.getElementsByTagName('body')[0].style.height='" + (int) height + "px';document.getElementsByTagName('iframe')[0].style.width='" + width + "px';document.getElementsByTagName('iframe')[0].style.height='" + (int) height + "px';document.getElementsByTagName('iframe')[1].style.width='" + width + "px';document.getElementsByTagName('iframe')[1].style.height='" + (int) height + "px';document.getElementById('mainDiv').style.width='" + (width * 2) + "px';document.getElementById('mainDiv').style.height='" + (int) height + "px';document.getElementById('leftDiv').style.width='50%';document.getElementById('leftDiv').style.height='" + (int) height + "px';document.getElementById('rightDiv').style.width='50%';document.getElementById('rightDiv').style.height='" + (int) height + "px';var meta = document.createElement('meta');meta.setAttribute('name', 'viewport');meta.setAttribute('content', 'initial-scale='+pageXScale+', width=device-width, height= device-height, minimum-scale='+pageXScale+', maximum-scale=3');document.getElementsByTagName('head')[0].appendChild(meta);}</script>" +

                (!TenantSettingsManager.getInstance().isCollaborationVisible() ? "" :
                        additonalScript) +
                "<style>html{width:100%; height:100%;}#leftDiv{display:inline-block;}#rightDiv{display:inline-block;}</style></head>" +
                (TenantSettingsManager.getInstance().isCollaborationVisible() ? "<body onload=\"loadMetaScaling()\" ng-controller='MainController as main'><popup-loader></popup-loader>" :
                        "<body onload=\"loadMetaScaling()\">") +
                "<body style=\"visibility: hidden;\"><div id = \"mainDiv\">" + "<div id = \"leftDiv\"><iframe src=\"\" onload=\"loadPage1(" + (fragment.pageIndex + 1) + ")\" allowfullscreen id=\"iframe" + (fragment.pageIndex + 1) + "\" frameBorder=\"0\" scrolling=\"no\"  style=\"visibility: visible;\"> </iframe></div>" + "<div id = \"rightDiv\"><iframe src=\"\" onload=\"loadPage2(" + (fragment.pageIndex + 2) + ")\" allowfullscreen id=\"iframe" + (fragment.pageIndex + 2) + "\" frameBorder=\"0\" scrolling=\"no\" style=\" visibility: visible;\" ></iframe></div></div>" + (!TenantSettingsManager.getInstance().isCollaborationVisible() ? "" : webviewComplete) +
                "</body></html>";

        return pageContentHTMLString;

    }


    /**
     * Builds the left page of a spread from its own markup. When the fragment has no left content,
     * it builds an empty placeholder that still reports its size to the parent. Both results end
     * with bodyLoaded, which calls parent.setStyleOnPage1 with the page number, width, height and
     * data multiplier.
     */
    public static String getPage1HTML(ReaderLaunchActivity activity, int position) {


        int dataPageIndex = position - 1;

        // The numbers match the frame labels in getTwoPageHTML: a fragment with pageIndex 6 labels
        // its frames 7 and 8, and both 7 - 1 here and 8 - 2 in getPage2HTML give 6, before the
        // activity's correction.
        dataPageIndex = activity.getCorrectedPageIndex(dataPageIndex);

        ReaderFragment activeLeftFragment = activity.adapter.getFragment(dataPageIndex);

        // An empty left page (the cover spread) takes the size of the right page.
        ContentInfo sizeInfo = activeLeftFragment.contentInfo != null ? activeLeftFragment.contentInfo : activeLeftFragment.contentInfo2;
        double width = sizeInfo.getPageWidth();
        double height = sizeInfo.getPageHeight();

        String pageHtml = "";

        // The placeholder passes a multiplier of 1 because there is no content to read one from.
        if (activeLeftFragment.contentInfo == null) {
            String pageInjectionScript = "<script>function bodyLoaded(){parent.setStyleOnPage1(" + (activeLeftFragment.pageIndex + 1) + "," + width + "," + height + ",1);}</script>" + onClickRemovalScript;
            pageHtml = "<html><head>" + pageInjectionScript + "</head><body></body><script>bodyLoaded();</script></html>";
        } else {

            String htmlContent = resetContentNotes(activeLeftFragment.contentInfo.getHtmlContent(), activity);


            String contentBasePath = "file://" + MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/.MagicFolder/nuclei_player/";

            // This loads the client asset set, which differs from the native set that the wrappers
            // load.
            String additonalScript = "<link rel='stylesheet' href='" + contentBasePath + "nucleiclient/styles/nuclei-lib.css'/><link rel='stylesheet' href='" + contentBasePath + "nucleiclient/styles/nuclei.css'/><script src='" + contentBasePath + "nucleiclient/scripts/nuclei-lib.js' ></script><script src='" + contentBasePath + "nucleiclient/scripts/nuclei.js'  ></script>";

            String pageInjectionScript = "<script>function bodyLoaded(){parent.setStyleOnPage1(" + (activeLeftFragment.pageIndex + 1) +
                    "," + width + "," + height + "," + activeLeftFragment.contentInfo.getDataMultiplier() + ");}\n" +
                    "function contentNoteHandler(id){ parent.contentNoteHandler(id);}</script>\n" +
                    (!TenantSettingsManager.getInstance().isCollaborationVisible() ? "" : additonalScript) + onClickRemovalScript;

            pageInjectionScript = pageInjectionScript + "</head>";

            htmlContent = htmlContent.replace("</head>", pageInjectionScript);

            //add quiz
            String assessmentString = prepareAssessmentsData("" + (activeLeftFragment.pageIndex + 1), activity);
            // Assessments are looked up by page number pageIndex + 1, while the quiz lookup takes
            // pageIndex as an index into the spine list. For pageIndex 4, that means assessments
            // for "5" and spine entry 4.
            String quizString = prepareGSEQuizData(activeLeftFragment.contentInfo, "" + (activeLeftFragment.pageIndex), activity);

            // Hotspots go just before bodyLoaded, so they are already in the page when the parent
            // styles it.
            htmlContent = htmlContent.replace("</body>", assessmentString + quizString + "<script>bodyLoaded();</script></body>");
            pageHtml = htmlContent;

        }
        int htmlTagIndex = 0;
        try {
            htmlTagIndex = pageHtml.indexOf("<html");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops anything before the first <html, such as an XML declaration or doctype, so the
        // result starts at the html element.
        pageHtml = pageHtml.substring(htmlTagIndex);

        return pageHtml;
    }

    /**
     * Reads the product's content-note stylesheet from the unpacked book folder, choosing OPS or
     * OEBPS by the activity's static flag. The markup then goes through three handler passes in a
     * fixed order: non-text notes, text notes, then teacher recordings. Each pass receives the
     * output of the one before.
     */
    private static String resetContentNotes(String htmlContent, ReaderLaunchActivity activity) {

        ContentNotesHTMLHandler contentNotesHTMLHandler = new ContentNotesHTMLHandler();

        String contentNotesCSSContent = AppUtil.getStringFromSDCard
                (MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        .getPath() + "/.MagicFolder/content/en/" + activity.productID + "/" + (ReaderLaunchActivity.isOPSFolder ? "OPS" : "OEBPS")
                        + "/data/contentnote/contentnote.css");

        htmlContent = contentNotesHTMLHandler.resetNonTextContentNotes(htmlContent, activity, contentNotesCSSContent);

        htmlContent = contentNotesHTMLHandler.resetTextContentNote(htmlContent, activity, contentNotesCSSContent);

        htmlContent = contentNotesHTMLHandler.resetTeacherRecordingContentNote(htmlContent, activity, contentNotesCSSContent);

        // The collected note data goes to the activity's current fragment, whichever page this
        // markup belongs to.
        activity.getCurrentFragment().addContentNoteDataBeans(contentNotesHTMLHandler.getMapContentNoteData());

        return htmlContent;
    }

    /**
     * Renders one quiz icon for each quiz row stored for this product, spine item and page href,
     * and joins the results in the map's iteration order. pageId must parse as an int that is a
     * valid index into the spine list.
     */
    public static String prepareGSEQuizData(ContentInfo fragment, String pageId, ReaderLaunchActivity activity) {
        String quizString = "";

        System.out.println(">>>>>>>>>>>>>> quiz spine >>>  " + activity.spineArrayList.get(Integer.parseInt(pageId)));
        String spineStr = activity.spineArrayList.get(Integer.parseInt(pageId));

        Map<String, ContentInfo> readerModel = NativeReaderDatabaseHandler.getInstance(activity).getQuizDataForPage(activity.productID, spineStr, fragment.getHref());

        Iterator<Map.Entry<String, ContentInfo>> iterator =
                readerModel.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ContentInfo> pair = iterator.next();
            String key = pair.getKey();
            ContentInfo quizFragment = pair.getValue();

            String left = quizFragment.getLeftMargin();
            String top = quizFragment.getTopMargin();

            quizString = quizString + getGSEQuizHTMLString(key, quizFragment.getHref(), left, top, activity, quizFragment);

            // Removing through the iterator empties the returned map as the entries are rendered.
            iterator.remove();

        }

        return quizString;
    }

    /**
     * Places the quiz icon with absolute positioning at the stored left and top values, which are
     * used as given, so any unit must already be part of them. A click passes the quiz href to
     * parent.openQuiz.
     */
    public static String getGSEQuizHTMLString(String assessmentId, String desp, String xcord, String ycord, ReaderLaunchActivity activity, ContentInfo quizFragment) {

        String assessmentString = "<div id= \"" + htmlAttr(assessmentId) + "\" style=\"" +
                "z-index: 99999; position: absolute; display:block;" + "left: " + htmlAttr(xcord) + " ;" + "top: " + htmlAttr(ycord) + "; " + "\"" +
                "onClick=\"parent.openQuiz('" + jsAttr(desp) + "');\">" + "<img src = \"" + htmlAttr(activity.readerThemeParser.getQuizPageIconImage()) + "\" style = \"width: " + "auto !important; height: auto !important;\" /></div>";

        return assessmentString;
    }

    /**
     * Chooses markup by the row's hotspotType. Weblink rows are skipped. The two gated types
     * render only while their saved state flag is on, and rows of those types with the flag off
     * are skipped too. Rows with no type always render as plain assessments. Only rendered entries
     * are removed from the returned map, so skipped rows stay in it.
     */
    public static String prepareAssessmentsData(String pageId, ReaderLaunchActivity activity) {
        String assessmentString = "";


        Map<String, JSONObject> readerModel = activity.mreadOfflineDBHandler.getAllAssessmentsHotspotData2(activity.productID, pageId);

        Iterator<Map.Entry<String, JSONObject>> iterator =
                readerModel.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JSONObject> pair = iterator.next();
            String key = pair.getKey();
            JSONObject assessmentModel = pair.getValue();

            if (assessmentModel.has("hotspotType")) {
                if (assessmentModel.optString("hotspotType").equalsIgnoreCase("weblink")) {
                    // weblink hotspots are skipped and stay in the map
                } else if ((assessmentModel.optString("hotspotType").equalsIgnoreCase(AppConstants.Learnosity) && PersistenceManager.getLTHotspotsState("LT_ASSESSMENT")) ||
                        (assessmentModel.optString("hotspotType").equalsIgnoreCase(AppConstants.Exploration) && PersistenceManager.getLTHotspotsState("LT_EXPLORATION"))) {
                    // Coordinates and the thumbnail JSON default to empty strings when missing,
                    // since optString never returns null.
                    String left = assessmentModel.optString("coord_x");
                    String top = assessmentModel.optString("coord_y");
                    assessmentString = assessmentString
                            + getLTHTMLString(assessmentModel,
                            left, top, activity, assessmentModel.optString("thumbnailPath", ""));
                    iterator.remove();
                }
            } else {
                // optString gives an empty questionId when the row has none, which makes
                // getAssessmentHTMLString pick the page-level icon.
                String left = assessmentModel.optString("coord_x");
                String top = assessmentModel.optString("coord_y");

                assessmentString = assessmentString + getAssessmentHTMLString(key, assessmentModel.optString("questionId"), left, top, activity);
                iterator.remove();
            }

        }

        return assessmentString;
    }

    /**
     * Both branches produce the same div and the same parent.assessmentID(id, qid) call; the only
     * difference is whether the theme's page icon or question icon is used.
     */
    public static String getAssessmentHTMLString(String assessmentId, String qid, String xcord, String ycord, ReaderLaunchActivity activity) {

        String assessmentString;
        if (qid.equals("")) {
            assessmentString = "<div id= \"" + htmlAttr(assessmentId) + "\" style=\"z-index: 99999; position: absolute;left: " + htmlAttr(xcord) + "; top: " + htmlAttr(ycord) + "; " +
                    "\"onClick=\"parent.assessmentID('" + jsAttr(assessmentId) + "','" + jsAttr(qid) + "');\">" +
                    "<img src = \"" + htmlAttr(activity.readerThemeParser.getAssessmentPageIconImage()) + "\" style = \"width: auto !important; height: auto !important;\" /></div>";
        } else {
            assessmentString = "<div id= \"" + htmlAttr(assessmentId) + "\" style=\"z-index: 99999; position: absolute;left: " + htmlAttr(xcord) + "; top: " + htmlAttr(ycord) + "; " +
                    "\"onClick=\"parent.assessmentID('" + jsAttr(assessmentId) + "','" + jsAttr(qid) + "');\">" +
                    "<img src = \"" + htmlAttr(activity.readerThemeParser.getAssessmentQuestionIconImage()) + "\" style = \"width: auto !important; height: auto !important;\" /></div>";
        }

        return assessmentString;
    }

    /**
     * Picks a downloaded thumbnail for the current screen density, falling back to the theme's
     * link content-note icon. The click passes the id and URL to parent.openLTWeblink.
     */
    public static String getLTWeblinkString(String id, String xcord, String ycord, String url, ReaderLaunchActivity activity, String thumbNailString) {
        String assessmentString = null;
        String imageName = "";
        String imageFullPath = "";
        try {
            // An empty thumbnail string gives the name "-"; the existence check below then decides
            // whether the fallback icon is used.
            if (!thumbNailString.equalsIgnoreCase("")) {
                JSONObject jsonObject = new JSONObject(thumbNailString);
                // The JSON maps density ids to paths. The last two path segments, joined with an
                // underscore, form the local file name; for example, a/b/c7/t.png becomes
                // c7_t.png.
                String[] pathParts = jsonObject.getString(AppUtil.getDeviceDensityId()).split("/");
                imageName = pathParts[pathParts.length - 2] + "_" + pathParts[pathParts.length - 1];
            } else {
                imageName = "-";
            }
            imageFullPath = AppConstants.ReaderImageDownloadPath + imageName;
            if (!new File(imageFullPath).exists()) {
                imageFullPath = activity.readerThemeParser.getContentNoteNonTextImage(ContentNoteConstants.CONTENT_NOTE_TYPE_LINK, "");
            }
        } catch (Exception e) {
            // A parse error, a missing density key, or a path with fewer than two segments all
            // land here and use the fallback icon.
            e.printStackTrace();
            imageFullPath = activity.readerThemeParser.getContentNoteNonTextImage(ContentNoteConstants.CONTENT_NOTE_TYPE_LINK, "");
        }
        assessmentString = "<div id= \"" + htmlAttr(id) + "\" style=\"z-index: 99999; position: absolute;left: " + htmlAttr(xcord) + "; top: " + htmlAttr(ycord) + "; " +
                "\"onClick=\"parent.openLTWeblink('" + jsAttr(id) + "','" + jsAttr(url) + "');\">" +
                "<img src = \"" + htmlAttr(imageFullPath) + "\" style = \"width: auto !important; height: auto !important;\" /></div>";

        return assessmentString;
    }

    /**
     * Uses the same thumbnail lookup as getLTWeblinkString, but falls back to the theme's
     * assessment page icon. The click passes hotspotId, hotspotType, activityId and title to
     * parent.openLTAssessment.
     */
    public static String getLTHTMLString(JSONObject assessmentModel, String xcord, String ycord, ReaderLaunchActivity activity, String thumbNailString) {
        String assessmentString = null;
        String imageName = "";
        String imageFullPath = "";
        try {
            if (!thumbNailString.equalsIgnoreCase("")) {
                JSONObject jsonObject = new JSONObject(thumbNailString);
                String[] pathParts = jsonObject.getString(AppUtil.getDeviceDensityId()).split("/");
                imageName = pathParts[pathParts.length - 2] + "_" + pathParts[pathParts.length - 1];
            } else {
                imageName = "-";
            }
            imageFullPath = AppConstants.ReaderImageDownloadPath + imageName;
            if (!new File(imageFullPath).exists()) {
                imageFullPath = activity.readerThemeParser.getAssessmentPageIconImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageFullPath = activity.readerThemeParser.getAssessmentPageIconImage();
        }
        assessmentString = "<div id= \"" + htmlAttr(assessmentModel.optString("hotspotId")) + "\" style=\"z-index: 99999; position: absolute;left: " + htmlAttr(xcord) + "; top: " + htmlAttr(ycord) + "; " +
                "\"onClick=\"parent.openLTAssessment('" + jsAttr(assessmentModel.optString("hotspotId")) + "','" + jsAttr(assessmentModel.optString("hotspotType")) + "','" + jsAttr(assessmentModel.optString("activityId")) + "','" + jsAttr(assessmentModel.optString("title")) + "');\">" +
                "<img src = \"" + htmlAttr(imageFullPath) + "\" style = \"width: auto !important; height: auto !important;\" /></div>";

        return assessmentString;
    }

    /**
     * String.valueOf turns null into the text "null"; htmlEncode then escapes &, <, >, and both
     * kinds of quote for use inside double-quoted attributes.
     */
    private static String htmlAttr(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String jsAttr(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        // JS escaping comes first and HTML encoding last, because the result sits in a
        // single-quoted JS string inside a double-quoted onClick attribute. The browser removes
        // the HTML encoding before the JS parser sees the text. Example: O'Neil becomes O\'Neil,
        // then O\&#39;Neil in the markup, which the script reads back as O'Neil.
        return TextUtils.htmlEncode(sb.toString());
    }

    /**
     * Mirror of getPage1HTML for the right page. It uses contentInfo2, setStyleOnPage2 and page
     * number pageIndex + 2. When the right page is missing, it builds an empty placeholder sized
     * from the left page.
     */
    public static String getPage2HTML(ReaderLaunchActivity activity, int dataIndex) {

        int dataPageIndex = dataIndex - 2;

        dataPageIndex = activity.getCorrectedPageIndex(dataPageIndex);

        System.out.println("<<<---index--->>> " + dataPageIndex);

        ReaderFragment activeRightFragment = activity.adapter.getFragment(dataPageIndex);

        // An empty right page (the last spread) takes the size of the left page.
        ContentInfo sizeInfo = activeRightFragment.contentInfo2 != null ? activeRightFragment.contentInfo2 : activeRightFragment.contentInfo;
        double width = sizeInfo.getPageWidth();
        double height = sizeInfo.getPageHeight();

        String pageHtml = "";

        // The placeholder reports a multiplier of 1, the same as the left-side placeholder.
        if (activeRightFragment.contentInfo2 == null) {
            String pageInjectionScript = "<script>function bodyLoaded(){parent.setStyleOnPage2(" + (activeRightFragment.pageIndex + 2) + "," + width + "," + height + ",1);}</script>" + onClickRemovalScript;
            pageHtml = "<html><head>" + pageInjectionScript + "</head><body></body><script>bodyLoaded();</script></html>";

        } else {

            // The content-note data from this page is also registered on the activity's current
            // fragment by resetContentNotes.
            String htmlContent = resetContentNotes(activeRightFragment.contentInfo2.getHtmlContent(), activity);

            String contentBasePath = "file://" + MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/.MagicFolder/nuclei_player/";

            String additonalScript = "<link rel='stylesheet' href='" + contentBasePath + "nucleiclient/styles/nuclei-lib.css'/><link rel='stylesheet' href='" + contentBasePath + "nucleiclient/styles/nuclei.css'/><script src='" + contentBasePath + "nucleiclient/scripts/nuclei-lib.js'></script><script src='" + contentBasePath + "nucleiclient/scripts/nuclei.js'></script>";

            String pageInjectionScript = "<script>function bodyLoaded(){parent.setStyleOnPage2(" + (activeRightFragment.pageIndex + 2) +
                    "," + width + "," + height + "," + activeRightFragment.contentInfo2.getDataMultiplier() + ");}\n" +
                    "function contentNoteHandler(id){parent.contentNoteHandler(id);}</script>\n" +
                    (!TenantSettingsManager.getInstance().isCollaborationVisible() ? "" : additonalScript) + onClickRemovalScript;

            pageInjectionScript = pageInjectionScript + "</head>";

            htmlContent = htmlContent.replace("</head>", pageInjectionScript);

            //add quiz
            String assessmentString = "";
            String quizString = "";

            if (activeRightFragment.contentInfo2 != null) {
                // On the right side, assessments use page number pageIndex + 2 and the quiz uses
                // spine index pageIndex + 1, both one more than on the left page.
                assessmentString = prepareAssessmentsData("" + (activeRightFragment.pageIndex + 2), activity);

                quizString = prepareGSEQuizData(activeRightFragment.contentInfo2, "" + (activeRightFragment.pageIndex + 1), activity);

                htmlContent = htmlContent.replace("</body>", assessmentString + quizString + "<script>bodyLoaded();</script></body>");
                pageHtml = htmlContent;

            } else {
                htmlContent = htmlContent.replace("</body>", "<script>bodyLoaded();</script></body>");
                pageHtml = htmlContent;
            }
        }

        // As on the left page, anything before the first <html is dropped so that the frame
        // receives the html element first.
        int htmlTagIndex = pageHtml.indexOf("<html");
        pageHtml = pageHtml.substring(htmlTagIndex);


        return pageHtml;
    }

}
