/*
 * Runs one web service call as a CoroutineAsyncTask and passes the response string to a callback.
 * doInBackground hands the params to a new WebServiceRequestUtil built from the stored flags, and
 * onPostExecute forwards the result to the AfterPostExecute callback.
 */
package com.telraria.magicbox.async;

import com.telraria.magicbox.common.util.CoroutineAsyncTask;

public class MreadOfflineHTTPRequestHandler extends CoroutineAsyncTask<String,Void,String>
{
    private AfterPostExecute afterPostExecute;
    public MreadOfflineHTTPRequestHandler(final boolean isPost,AfterPostExecute afterPostExecute, final boolean isFileUpload)
    {
        this.isPost=isPost;
        this.isFileUpload=isFileUpload;
        this.afterPostExecute=afterPostExecute;

    }
    @Override
    protected String doInBackground(String... params)
    {
        System.out.println("==== MreadOfflineHTTPRequestHandler ====== doInBackground ==== ");
        // A fresh utility is built on every run. The flags decide GET versus POST, params[0] is
        // the URL and, for POST, params[1] is the body.
        return new WebServiceRequestUtil(isPost,isFileUpload).getWebServiceResponseFor(params);
    }

    @Override
    protected void onPostExecute(String result)
    {
        // The result may be null or an error marker string. The callback receives it unchanged.
        if(afterPostExecute != null)
        {
            afterPostExecute.takeActionAfterPostExecute(result);
        }
        else
        {
            System.out.println("============= MreadOfflineHTTPRequestHandler ================ onPostExecute ==== error =====");
        }
    }

    private boolean isPost;
    private boolean isFileUpload;
}
