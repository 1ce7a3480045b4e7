/*
 * Tap notes: a note icon placed at a point of the page; tapping it opens the note.
 */
function createSpanTapNoteReflowable(transactionId, x, y) {
    var bridge = window.JS_INTERFACE || (window.parent && window.parent.JS_INTERFACE);
    var span = document.getElementById(transactionId) || document.createElement('span');
    span.id = transactionId;
    span.className = 'mbtapnote';
    span.textContent = '\u270E';
    span.setAttribute('style', 'position:absolute; left:' + x + 'px; top:' + y + 'px; font-size:24px; color:#1565C0;');
    span.onclick = function () { bridge.showNote(transactionId); };
    if (!span.parentNode) document.body.appendChild(span);
}
