/*
 * Search in the book: marks every occurrence of the searched words on a page and scrolls to the
 * selected one (JS_INTERFACE.getSearchIndex).
 */
function mbSearchBridge() {
    return window.JS_INTERFACE || (window.parent && window.parent.JS_INTERFACE);
}

function mbSearchDoc(pageNumber) {
    var frame = document.getElementById('iframe' + pageNumber);
    if (frame && frame.contentDocument && frame.contentDocument.body) return frame.contentDocument;
    return document;
}

function highlightAllOccurencesOfString(keyword, pageNumber) {
    var doc = mbSearchDoc(pageNumber);
    removeAllHighlights(pageNumber);
    if (!keyword || !doc.body) return;
    var needle = ('' + keyword).toLowerCase();
    var walker = doc.createTreeWalker(doc.body, NodeFilter.SHOW_TEXT, null, false);
    var nodes = [], node;
    while ((node = walker.nextNode())) {
        var tag = node.parentNode ? node.parentNode.nodeName : '';
        if (tag !== 'SCRIPT' && tag !== 'STYLE') nodes.push(node);
    }
    var color = '#' + mbSearchBridge().getSearchColor();
    for (var i = 0; i < nodes.length; i++) {
        var current = nodes[i];
        var at;
        while (current && (at = current.nodeValue.toLowerCase().indexOf(needle)) >= 0) {
            var match = current.splitText(at);
            var rest = match.splitText(needle.length);
            var span = doc.createElement('span');
            span.className = 'mbsearch';
            span.setAttribute('style', 'background-color: ' + color + ';');
            match.parentNode.insertBefore(span, match);
            span.appendChild(match);
            current = rest;
        }
    }
    scrollToSearchElement(mbSearchBridge().getSearchIndex(), pageNumber);
}

function removeAllHighlights(pageNumber) {
    var doc = mbSearchDoc(pageNumber);
    var spans = doc.querySelectorAll('span.mbsearch');
    for (var i = 0; i < spans.length; i++) {
        var parent = spans[i].parentNode;
        while (spans[i].firstChild) parent.insertBefore(spans[i].firstChild, spans[i]);
        parent.removeChild(spans[i]);
        parent.normalize();
    }
}

function scrollToSearchElement(index, pageNumber) {
    var doc = mbSearchDoc(pageNumber);
    var spans = doc.querySelectorAll('span.mbsearch');
    var i = parseInt(index, 10) || 0;
    if (spans.length > 0) spans[Math.min(i, spans.length - 1)].scrollIntoView();
}
