/* Drawing tool on a single page: the canvas functions of ReaderFabric.js. */
document.write("<script src='file:///android_asset/Support/ReaderFabric.js'></scr" + "ipt>");
