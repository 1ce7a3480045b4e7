package com.telraria.magicbox.async;

/**
 * Receives the result of a MreadOfflineHTTPRequestHandler call: the body, CONNECTIVITY_ERROR or
 * NOT_OK followed by the status code.
 */
public interface AfterPostExecute {
    void takeActionAfterPostExecute(String result);
}
