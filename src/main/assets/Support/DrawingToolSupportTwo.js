/* Drawing tool on a two-page spread: the ReaderFabric.js functions for the left and right frames. */
document.write("<script src='file:///android_asset/Support/ReaderFabric.js'></scr" + "ipt>");

function freeHandPenDrawingLeftPage(contentId, iframeId, colorTag) { freeHandPenDrawing(contentId, iframeId, colorTag); }
function freeHandPenDrawingRightPage(contentId, iframeId, colorTag) { freeHandPenDrawing(contentId, iframeId, colorTag); }
function freeHandHighlightDrawingLeftPage(contentId, iframeId, colorTag) { freeHandHighlightDrawing(contentId, iframeId, colorTag); }
function freeHandHighlightDrawingRightPage(contentId, iframeId, colorTag) { freeHandHighlightDrawing(contentId, iframeId, colorTag); }
function eraseDrawingLeftPage(contentId, iframeId) { eraseDrawing(contentId, iframeId); }
function eraseDrawingRightPage(contentId, iframeId) { eraseDrawing(contentId, iframeId); }
function saveDrawingLeftPage(contentId, iframeId, pageIndex) { saveDrawing(contentId, iframeId, pageIndex); }
function saveDrawingRightPage(contentId, iframeId, pageIndex) { saveDrawing(contentId, iframeId, pageIndex); }
function loadDrawingLeftPage(contentId, iframeId, drawObj, isViewMode) { loadDrawing(contentId, iframeId, drawObj, isViewMode); }
function loadDrawingRightPage(contentId, iframeId, drawObj, isViewMode) { loadDrawing(contentId, iframeId, drawObj, isViewMode); }
function removeLeftCanvas(contentId, iframeId) { removeCanvas(contentId, iframeId); }
function removeRightCanvas(contentId, iframeId) { removeCanvas(contentId, iframeId); }

function loadTwoPageDrawings(contentId1, iframeId1, drawObj1, contentId2, iframeId2, drawObj2, isViewMode) {
    loadDrawing(contentId1, iframeId1, drawObj1, isViewMode);
    loadDrawing(contentId2, iframeId2, drawObj2, isViewMode);
}

function getNewDrawingStatusOnTwoPage(contentId1, iframeId1, saved1, contentId2, iframeId2, saved2) {
    var changed = mbDrawingJson(iframeId1) !== mbSavedJson(saved1) || mbDrawingJson(iframeId2) !== mbSavedJson(saved2);
    mbDrawBridge().callBackDrawingStatus(changed);
}
