/*
 * Read-aloud (SMIL): the word or sentence being read (span id from the SMIL text element) is
 * coloured while its audio plays.
 */
function mbSmilBridge() {
    return window.JS_INTERFACE || (window.parent && window.parent.JS_INTERFACE);
}

function mbSmilElement(spanId, pageNumber) {
    var frame = document.getElementById('iframe' + pageNumber);
    var doc = frame && frame.contentDocument ? frame.contentDocument : document;
    return doc.getElementById(spanId);
}

function HighlightText(spanId, pageNumber) {
    var el = mbSmilElement(spanId, pageNumber);
    if (!el) return;
    el.setAttribute('data-smil-style', el.getAttribute('style') || '');
    el.style.backgroundColor = '#' + mbSmilBridge().getSMILColor();
    el.style.opacity = mbSmilBridge().getSMILOpacity();
}

function RemoveHighlighting(spanId, pageNumber) {
    var el = mbSmilElement(spanId, pageNumber);
    if (!el || !el.hasAttribute('data-smil-style')) return;
    el.setAttribute('style', el.getAttribute('data-smil-style'));
    el.removeAttribute('data-smil-style');
}
