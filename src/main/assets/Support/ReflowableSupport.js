/*
 * Reflowable chapters: the chapter is shown in this document and scrolls down; the reader is told
 * how many screens it holds, then shows it.
 */
function mbFlowBridge() {
    return window.JS_INTERFACE || (window.parent && window.parent.JS_INTERFACE);
}

function chapterLoaded() {
    var bridge = mbFlowBridge();
    document.body.style.overflowY = 'auto';
    var screens = Math.max(1, Math.ceil(document.body.scrollHeight / Math.max(1, window.innerHeight)));
    bridge.setTotalNoOfPagesForChapter('' + screens, document.title || '');
    bridge.pageLoaded();
}

function displayPageView(isTwoPageView, pageIndex) {
    document.body.style.visibility = 'visible';
    mbFlowBridge().pageLoadedSuccessfully('' + (pageIndex + 1));
}

/* A chapter shown in a frame of an outer page. */
function loadPage1(pageNumber) {
    var frame = document.getElementById('iframe' + pageNumber);
    if (!frame || frame.getAttribute('data-loaded')) return;
    frame.setAttribute('data-loaded', 'true');
    var doc = frame.contentDocument;
    doc.open();
    doc.write(mbFlowBridge().getPage1HTML('' + pageNumber));
    doc.close();
    frame.style.visibility = 'visible';
    frame.style.height = window.innerHeight + 'px';
}
