/*
 * Highlights and notes on reader pages. A position is a character offset into the text of the
 * page's body; an annotation keeps them as <startOffset>/<endOffset> in its path (highlights) or
 * data (notes), and its page number as object_id. On a fixed-layout page the text lives in the
 * frame iframe<pageNumber>; on a reflowable chapter in this document.
 */
var MB_COLORS = {0: '#FFF176', 1: '#FFF176', 2: '#A5D6A7', 3: '#90CAF9', 4: '#F48FB1', 5: '#CE93D8'};

function mbJS() {
    if (window.JS_INTERFACE) return window.JS_INTERFACE;
    if (window.parent && window.parent.JS_INTERFACE) return window.parent.JS_INTERFACE;
    return null;
}

function mbDocForPage(pageNumber) {
    var frame = document.getElementById('iframe' + pageNumber);
    if (frame && frame.contentDocument && frame.contentDocument.body) return frame.contentDocument;
    return document;
}

function mbPageDocs() {
    var docs = [];
    var frames = document.getElementsByTagName('iframe');
    for (var i = 0; i < frames.length; i++) {
        if (frames[i].id && frames[i].id.indexOf('iframe') === 0 && frames[i].contentDocument) {
            docs.push({page: parseInt(frames[i].id.substring(6), 10), doc: frames[i].contentDocument});
        }
    }
    if (docs.length === 0) docs.push({page: mbJS().getPageIndex() + 1, doc: document});
    return docs;
}

function mbTextNodes(doc) {
    var nodes = [];
    if (!doc.body) return nodes;
    var walker = doc.createTreeWalker(doc.body, NodeFilter.SHOW_TEXT, null, false);
    var node;
    while ((node = walker.nextNode())) {
        var parentTag = node.parentNode ? node.parentNode.nodeName : '';
        if (parentTag !== 'SCRIPT' && parentTag !== 'STYLE') nodes.push(node);
    }
    return nodes;
}

function mbOffsetOf(doc, container, offset) {
    var nodes = mbTextNodes(doc), total = 0;
    for (var i = 0; i < nodes.length; i++) {
        if (nodes[i] === container) return total + offset;
        total += nodes[i].nodeValue.length;
    }
    return total;
}

/* Wraps the text between two character offsets in spans of the given class. */
function mbWrapOffsets(doc, start, end, className, attrs, style) {
    var nodes = mbTextNodes(doc), total = 0, spans = [];
    for (var i = 0; i < nodes.length; i++) {
        var node = nodes[i], len = node.nodeValue.length;
        var from = Math.max(start, total), to = Math.min(end, total + len);
        if (from < to) {
            var range = doc.createRange();
            range.setStart(node, from - total);
            range.setEnd(node, to - total);
            var span = doc.createElement('span');
            span.className = className;
            for (var key in attrs) span.setAttribute(key, attrs[key]);
            span.setAttribute('style', style);
            range.surroundContents(span);
            spans.push(span);
            nodes = mbTextNodes(doc);
            i = nodes.indexOf(span.firstChild);
            total = mbOffsetOf(doc, span.firstChild, 0);
            len = span.firstChild.nodeValue.length;
        }
        total += len;
    }
    return spans;
}

function mbUnwrap(span) {
    var parent = span.parentNode;
    while (span.firstChild) parent.insertBefore(span.firstChild, span);
    parent.removeChild(span);
    parent.normalize();
}

function mbOffsets(anno) {
    var text = (anno.path || '') + (anno.data || '');
    var s = /<startOffset>(\d+)<\/startOffset>/.exec(text), e = /<endOffset>(\d+)<\/endOffset>/.exec(text);
    return s && e ? [parseInt(s[1], 10), parseInt(e[1], 10)] : null;
}

function mbStyleFor(anno) {
    var color = MB_COLORS[anno.color] || MB_COLORS[1];
    if (anno.type === 'notes') return 'border-bottom: 2px dotted #1565C0;';
    if (anno.style == 1) return 'border-bottom: 2px solid ' + color + ';';
    return 'background-color: ' + color + ';';
}

function mbDrawAnnotation(anno) {
    var offsets = mbOffsets(anno);
    if (!offsets) return;
    var doc = mbDocForPage(anno.object_id);
    removeHighlightFor(anno);
    var spans = mbWrapOffsets(doc, offsets[0], offsets[1], 'mbanno', {'data-tid': anno.transactionId, 'data-type': anno.type}, mbStyleFor(anno));
    for (var i = 0; i < spans.length; i++) {
        spans[i].onclick = function (event) {
            var tid = this.getAttribute('data-tid');
            if (this.getAttribute('data-type') === 'notes') mbJS().showNote(tid); else mbJS().showHighlight(tid);
            event.stopPropagation();
        };
    }
}

/* annotations: an array of highlight or note objects. */
function loadAnnotations(annotations) {
    if (!annotations) return;
    for (var i = 0; i < annotations.length; i++) mbDrawAnnotation(annotations[i]);
}

function updateTextHighlight(anno) {
    mbDrawAnnotation(anno);
}

function removeHighlightFor(anno) {
    var docs = mbPageDocs();
    for (var d = 0; d < docs.length; d++) {
        var spans = docs[d].doc.querySelectorAll('span.mbanno[data-tid="' + anno.transactionId + '"]');
        for (var i = 0; i < spans.length; i++) mbUnwrap(spans[i]);
    }
}

/* toDelete: comma-separated transaction ids replaced by the new annotations. */
function replaceAnnotationsWithNew(toDelete, pageNumber, annotations) {
    var ids = ('' + toDelete).split(',');
    for (var i = 0; i < ids.length; i++) if (ids[i] !== '') removeHighlightFor({transactionId: ids[i]});
    loadAnnotations(annotations);
}

/* The current selection: its page, offsets and text, or null. */
function mbSelection() {
    var docs = mbPageDocs();
    for (var d = 0; d < docs.length; d++) {
        var doc = docs[d].doc, win = doc.defaultView, sel = win.getSelection();
        if (sel && sel.rangeCount > 0 && !sel.isCollapsed) {
            var range = sel.getRangeAt(0);
            var start = mbOffsetOf(doc, range.startContainer, range.startOffset);
            var end = mbOffsetOf(doc, range.endContainer, range.endOffset);
            return {page: docs[d].page, doc: doc, start: start, end: end, text: sel.toString(),
                startCfi: mbCfi(range.startContainer), endCfi: mbCfi(range.endContainer), selection: sel};
        }
    }
    return null;
}

/* A plain path of even child positions from body to the node, e.g. /4/2/6. */
function mbCfi(node) {
    var path = '';
    while (node && node.parentNode && node.nodeName !== 'BODY') {
        var index = 0, sibling = node;
        while ((sibling = sibling.previousSibling)) index++;
        path = '/' + ((index + 1) * 2) + path;
        node = node.parentNode;
    }
    return '/4' + path;
}

/* Existing annotations overlapping [start, end) on the page, as comma-separated ids. */
function mbOverlapping(doc, start, end) {
    var ids = [], spans = doc.querySelectorAll('span.mbanno');
    for (var i = 0; i < spans.length; i++) {
        var s = mbOffsetOf(doc, spans[i].firstChild, 0), e = s + spans[i].textContent.length;
        var tid = spans[i].getAttribute('data-tid');
        if (s < end && e > start && ids.indexOf(tid) < 0) ids.push(tid);
    }
    return ids.join(',');
}

function mbSelectionString(sel) {
    return sel.start + ',' + sel.end + ',' + sel.startCfi + ',' + sel.endCfi + ',' + sel.page;
}

function startTextHighlight(anno, colorCode, isUnderlined) {
    var sel = mbSelection();
    if (!sel) { mbJS().invalidTextSelection(); return; }
    var toDelete = mbOverlapping(sel.doc, sel.start, sel.end);
    var text = sel.text;
    sel.selection.removeAllRanges();
    if (toDelete !== '') {
        mbJS().highlightCrossUpdate(mbSelectionString(sel), text, toDelete);
        return;
    }
    anno.type = 'highlights';
    anno.object_id = '' + sel.page;
    anno.path = '<startOffset>' + sel.start + '</startOffset><endOffset>' + sel.end + '</endOffset>';
    anno.color = colorCode;
    anno.style = isUnderlined ? 1 : 0;
    mbDrawAnnotation(anno);
    mbJS().saveHighlight(mbSelectionString(sel), text, '');
}

function startTextNote(noteText, anno) {
    var sel = mbSelection();
    if (!sel) { mbJS().invalidTextSelection(); return; }
    var toDelete = mbOverlapping(sel.doc, sel.start, sel.end);
    sel.selection.removeAllRanges();
    if (toDelete !== '') {
        mbJS().noteCrossUpdate(mbSelectionString(sel), decodeURIComponent(('' + noteText).replace(/\+/g, ' ')), toDelete);
        return;
    }
    anno.type = 'notes';
    anno.object_id = '' + sel.page;
    anno.data = '<startOffset>' + sel.start + '</startOffset><endOffset>' + sel.end + '</endOffset>';
    mbDrawAnnotation(anno);
    mbJS().saveNote(mbSelectionString(sel), decodeURIComponent(('' + noteText).replace(/\+/g, ' ')), '');
}

/* Scrolls a reflowable chapter to the column that holds the annotation. */
function getOffsetForAnnotation(anno) {
    var doc = mbDocForPage(anno.object_id);
    var span = doc.querySelector('span.mbanno[data-tid="' + anno.transactionId + '"]');
    var left = span ? span.getBoundingClientRect().left + window.scrollX : 0;
    mbJS().setOffsetForAnnotation(Math.floor(left / Math.max(1, window.innerWidth)) + 1);
}

function pageLoadedSuccessfullyforScroll(pageNumber) {
    var moveTo = mbJS().getMoveToAnno();
    if (moveTo && moveTo !== 'null') getOffsetForAnnotation(typeof moveTo === 'string' ? JSON.parse(moveTo) : moveTo);
}

function scrollToId(id) {
    var docs = mbPageDocs();
    for (var d = 0; d < docs.length; d++) {
        var el = docs[d].doc.getElementById(id);
        if (el) { el.scrollIntoView(); return; }
    }
}

/* Reports the text at the top of the page (used as the bookmark label). */
function getElementOnPage() {
    var docs = mbPageDocs();
    var text = docs.length ? (docs[0].doc.body ? docs[0].doc.body.textContent : '') : '';
    mbJS().getTopElement(text.replace(/\s+/g, ' ').trim().substring(0, 100));
}

/* Marks a teacher-recording note icon as submitted (or plain after a delete). */
function changeColorAudioRecording(transactionId, pageNumber) {
    mbSetRecordingIcon(transactionId, pageNumber, mbJS().getContentNoteTeacherRecordingSubmittedImage());
}

function changeColorAudioRecordingforDelete(transactionId, pageNumber) {
    mbSetRecordingIcon(transactionId, pageNumber, mbJS().getContentNoteTeacherRecordingImages());
}

function mbSetRecordingIcon(transactionId, pageNumber, src) {
    var doc = mbDocForPage(pageNumber);
    var images = doc.querySelectorAll('[id="' + transactionId + '"] img, img[id="' + transactionId + '"]');
    for (var i = 0; i < images.length; i++) images[i].src = src;
}
