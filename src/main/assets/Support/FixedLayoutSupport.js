/*
 * Fixed-layout reader pages. The outer document of a page holds one iframe per page
 * (iframe<pageNumber>); each iframe's content comes from the reader through JS_INTERFACE
 * (getPage1HTML / getPage2HTML) and reports back with setStyleOnPage1 / setStyleOnPage2.
 */
var mbFramesRequested = {};
var mbFramesShown = {};

function mbBridge() {
    if (window.JS_INTERFACE) return window.JS_INTERFACE;
    if (window.parent && window.parent.JS_INTERFACE) return window.parent.JS_INTERFACE;
    return null;
}

function mbWriteFrame(pageNumber, html) {
    var frame = document.getElementById('iframe' + pageNumber);
    if (!frame || html === null || html === undefined) return;
    var doc = frame.contentDocument || frame.contentWindow.document;
    doc.open();
    doc.write(html);
    doc.close();
}

/* The iframe's onload runs once for the empty frame and again after the page is written. */
function loadPage1(pageNumber) {
    if (mbFramesRequested[pageNumber]) return;
    mbFramesRequested[pageNumber] = true;
    mbWriteFrame(pageNumber, mbBridge().getPage1HTML('' + pageNumber));
}

function loadPage2(pageNumber) {
    if (mbFramesRequested[pageNumber]) return;
    mbFramesRequested[pageNumber] = true;
    mbWriteFrame(pageNumber, mbBridge().getPage2HTML('' + pageNumber));
}

function mbShowFrame(pageNumber, width, height, multiplier) {
    var frame = document.getElementById('iframe' + pageNumber);
    if (frame) {
        frame.style.width = width + 'px';
        frame.style.height = height + 'px';
        frame.style.visibility = 'visible';
        frame.setAttribute('data-multiplier', multiplier);
    }
    mbFramesShown[pageNumber] = true;
    var requested = Object.keys(mbFramesRequested).length;
    if (Object.keys(mbFramesShown).length >= requested) {
        mbBridge().pageLoaded();
    }
}

function setStyleOnPage1(pageNumber, width, height, multiplier) {
    mbShowFrame(pageNumber, width, height, multiplier);
}

function setStyleOnPage2(pageNumber, width, height, multiplier) {
    mbShowFrame(pageNumber, width, height, multiplier);
}

/* Called by the reader once the page's frames are in place. */
function displayPageView(isTwoPageView, pageIndex) {
    document.body.style.visibility = 'visible';
    var frames = document.getElementsByTagName('iframe');
    for (var i = 0; i < frames.length; i++) frames[i].style.visibility = 'visible';
    mbBridge().pageLoadedSuccessfully('' + (pageIndex + 1));
}

/* A page shown without frames (the "neat" page of a collaboration book). */
function neatPageLoaded(pageNumber, multiplier) {
    mbBridge().pageLoaded();
}

function webviewLoaded(pageNumber) {
}

/* Hotspots and links inside a page frame call these through parent. */
function contentNoteHandler(id) {
    mbBridge().contentNoteEventHandler('' + id);
}

function disableBars() {
    mbBridge().disableBars();
}

function openQuiz(href) {
    mbBridge().launchQuiz('' + href);
}

function assessmentID(assessmentId, questionId) {
    mbBridge().getAssessmentValue('' + assessmentId, '' + questionId);
}

function openLTAssessment(hotspotId, hotspotType, activityId, title) {
    mbBridge().openLTAssessment('' + hotspotId, '' + activityId, '', '');
}

function openLTWeblink(id, url) {
    mbBridge().openLTWeblink('' + id, '' + url);
}
