/*
 * The drawing tool's canvas: free-hand pen and highlighter strokes over a page frame, kept as a
 * JSON array of strokes {tool, color, width, points:[[x, y], ...]} in page coordinates.
 */
var MB_DRAW_COLORS = {'1': '#E53935', '2': '#FDD835', '3': '#1E88E5', '4': '#43A047', '5': '#8E24AA'};
var mbCanvases = {};

function mbDrawBridge() {
    return window.JS_INTERFACE || (window.parent && window.parent.JS_INTERFACE);
}

function mbCanvasFor(iframeId) {
    if (mbCanvases[iframeId]) return mbCanvases[iframeId];
    var frame = document.getElementById(iframeId);
    if (!frame) return null;
    var canvas = document.createElement('canvas');
    canvas.id = 'canvas_' + iframeId;
    canvas.width = frame.offsetWidth;
    canvas.height = frame.offsetHeight;
    canvas.setAttribute('style', 'position:absolute; left:' + frame.offsetLeft + 'px; top:' + frame.offsetTop + 'px; z-index:10;');
    frame.parentNode.appendChild(canvas);
    var state = {canvas: canvas, strokes: [], tool: 'pen', color: MB_DRAW_COLORS['1'], current: null};
    mbCanvases[iframeId] = state;
    canvas.addEventListener('touchstart', function (e) { mbStrokeStart(state, e); e.preventDefault(); });
    canvas.addEventListener('touchmove', function (e) { mbStrokeMove(state, e); e.preventDefault(); });
    canvas.addEventListener('touchend', function () { state.current = null; });
    canvas.addEventListener('mousedown', function (e) { mbStrokeStart(state, e); });
    canvas.addEventListener('mousemove', function (e) { if (state.current) mbStrokeMove(state, e); });
    canvas.addEventListener('mouseup', function () { state.current = null; });
    return state;
}

function mbPoint(state, e) {
    var rect = state.canvas.getBoundingClientRect();
    var p = e.touches ? e.touches[0] : e;
    return [Math.round((p.clientX - rect.left) * state.canvas.width / rect.width),
            Math.round((p.clientY - rect.top) * state.canvas.height / rect.height)];
}

function mbStrokeStart(state, e) {
    var point = mbPoint(state, e);
    if (state.tool === 'eraser') { mbEraseAt(state, point); return; }
    state.current = {tool: state.tool, color: state.color, width: state.tool === 'highlight' ? 16 : 3, points: [point]};
    state.strokes.push(state.current);
}

function mbStrokeMove(state, e) {
    var point = mbPoint(state, e);
    if (state.tool === 'eraser') { mbEraseAt(state, point); return; }
    if (!state.current) return;
    state.current.points.push(point);
    mbRedraw(state);
}

function mbEraseAt(state, point) {
    state.strokes = state.strokes.filter(function (stroke) {
        return !stroke.points.some(function (p) { return Math.abs(p[0] - point[0]) < 12 && Math.abs(p[1] - point[1]) < 12; });
    });
    mbRedraw(state);
}

function mbRedraw(state) {
    var ctx = state.canvas.getContext('2d');
    ctx.clearRect(0, 0, state.canvas.width, state.canvas.height);
    state.strokes.forEach(function (stroke) {
        ctx.globalAlpha = stroke.tool === 'highlight' ? 0.4 : 1;
        ctx.strokeStyle = stroke.color;
        ctx.lineWidth = stroke.width;
        ctx.lineCap = 'round';
        ctx.beginPath();
        stroke.points.forEach(function (p, i) { if (i === 0) ctx.moveTo(p[0], p[1]); else ctx.lineTo(p[0], p[1]); });
        ctx.stroke();
    });
    ctx.globalAlpha = 1;
}

function mbDrawingJson(iframeId) {
    var state = mbCanvases[iframeId];
    return state && state.strokes.length > 0 ? JSON.stringify(state.strokes) : 'null';
}

/* The page's script for the drawing tool; already present, so only the canvas is made ready. */
function addFabricJS(path, iframeId) {
    mbCanvasFor(iframeId);
}

function createCanvas(contentId, iframeId) {
    mbCanvasFor(iframeId).canvas.style.pointerEvents = 'auto';
}

function removeCanvas(contentId, iframeId) {
    var state = mbCanvases[iframeId];
    if (!state) return;
    state.canvas.parentNode.removeChild(state.canvas);
    delete mbCanvases[iframeId];
}

function freeHandPenDrawing(contentId, iframeId, colorTag) {
    var state = mbCanvasFor(iframeId);
    state.tool = 'pen';
    state.color = MB_DRAW_COLORS[colorTag] || MB_DRAW_COLORS['1'];
    state.canvas.style.pointerEvents = 'auto';
}

function freeHandHighlightDrawing(contentId, iframeId, colorTag) {
    var state = mbCanvasFor(iframeId);
    state.tool = 'highlight';
    state.color = MB_DRAW_COLORS[colorTag] || MB_DRAW_COLORS['2'];
    state.canvas.style.pointerEvents = 'auto';
}

function eraseDrawing(contentId, iframeId) {
    mbCanvasFor(iframeId).tool = 'eraser';
}

/* Hands the page's strokes (or "null" when none are left) to the reader to store. */
function saveDrawing(contentId, iframeId, pageIndex) {
    var state = mbCanvasFor(iframeId);
    mbDrawBridge().getDrawingData(mbDrawingJson(iframeId), '' + pageIndex, '' + state.canvas.width, '' + state.canvas.height);
}

/* drawObj: the stored drawing (its data holds the strokes); view mode shows it without editing. */
function loadDrawing(contentId, iframeId, drawObj, isViewMode) {
    var state = mbCanvasFor(iframeId);
    if (!state) return;
    state.strokes = [];
    if (drawObj && drawObj.data && drawObj.data !== 'null') {
        try { state.strokes = JSON.parse(drawObj.data); } catch (e) { state.strokes = []; }
    }
    state.canvas.style.pointerEvents = ('' + isViewMode) === 'true' ? 'none' : 'auto';
    mbRedraw(state);
}

/* Tells the reader whether the drawing differs from what was saved. */
function getNewDrawingStatus(contentId, iframeId, savedData) {
    mbDrawBridge().callBackDrawingStatus(mbDrawingJson(iframeId) !== mbSavedJson(savedData));
}

function mbSavedJson(savedData) {
    return savedData === undefined || savedData === null || savedData === '' || savedData === 'null' ? 'null' : '' + savedData;
}

function checkPageHasDrawing(contentId, iframeId, contentId2, iframeId2) {
    var has = mbDrawingJson(iframeId) !== 'null' || (iframeId2 ? mbDrawingJson(iframeId2) !== 'null' : false);
    mbDrawBridge().CallBackIsPageHasDrawing(has);
}
