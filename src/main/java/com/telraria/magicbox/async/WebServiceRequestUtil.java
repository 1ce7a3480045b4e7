/*
 * Sends one HTTP request with Apache HttpClient and returns the response body as a string.
 * getWebServiceResponseFor builds the request through getHttpUriRequest and executes it with
 * 15-second connection and socket timeouts. It then turns each outcome into a string: the UTF-8
 * body on status 200, "NOT_OK" plus the code on any other status, "CONNECTIVITY_ERROR" on I/O
 * failures, and null on any other exception. Each call creates its own client and shuts it down
 * afterwards.
 */
package com.telraria.magicbox.async;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class WebServiceRequestUtil
{
    /**
     * With the no-argument constructor, isFileUpload stays false.
     */
    private Boolean isFileUpload=false;
    private Boolean isPost;
    public WebServiceRequestUtil()
    {

    }
    public WebServiceRequestUtil(Boolean isPost,Boolean isFileUpload)
    {
        this.isPost=isPost;
        this.isFileUpload=isFileUpload;
    }
    public String getWebServiceResponseFor(String... params)
    {
        BasicHttpParams httpparams = new BasicHttpParams();
        HttpClient httpclient = new DefaultHttpClient(httpparams);
        HttpResponse response=null;
        try
        {
            // Both limits are in milliseconds: one for opening the connection and one for waiting
            // on data.
            HttpConnectionParams.setConnectionTimeout(httpparams,15000);
            HttpConnectionParams.setSoTimeout(httpparams, 15000);
            HttpUriRequest request=getHttpUriRequest(params);
            response = httpclient.execute(request);
            System.out.println("-------@@@@@@@ HTTP RESPONSE CODE  "+params+"   "+response.getStatusLine().getStatusCode());
            if(response!=null)
            {
                // Only 200 counts as success, so a 204, for example, takes the NOT_OK path.
                if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
                {
                    return EntityUtils.toString(response.getEntity(),"UTF-8");
                }
                else
                {
                    // Thrown so that the catch below can build the marker string, e.g. a 404
                    // yields "NOT_OK404".
                    throw new NotOkException("Invalid status code "+response.getStatusLine().getStatusCode());
                }
            }
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            return "CONNECTIVITY_ERROR";
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return "CONNECTIVITY_ERROR";
        }
        catch(NotOkException notokEx)
        {
            notokEx.printStackTrace();
            // response is non-null here, because this exception is raised only after a response
            // arrived.
            return "NOT_OK"+response.getStatusLine().getStatusCode();
        }
        catch(Exception ex)
        {
            // Any other exception falls through to return null once the finally block has run.
            ex.printStackTrace();
        }
        finally
        {
            // Runs on every path, including the early returns, and releases this call's
            // connections.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }
    private HttpUriRequest getHttpUriRequest(String... params)
    {
        HttpUriRequest request=null;
        // Only spaces are escaped, e.g. "a b" becomes "a%20b". The result is written back into the
        // passed array.
        params[0] = params[0].replace(" ", "%20");
        // When both flags are true, this method returns null.
        if(isPost && isFileUpload)
        {
            // Posting with file upload is not supported; no request is built
        }
        else if(isPost)
        {
            request=new HttpPost(params[0]);
            try
            {
                // POST needs a second element; an empty string sends the request with no entity.
                if(!params[1].isEmpty())
                {
                    ((HttpPost)request).setEntity(new StringEntity(params[1], "UTF-8"));
                }
            }
            catch (UnsupportedCharsetException e)
            {
                e.printStackTrace();
            }

            // The JSON headers are set whether or not a body was attached.
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");

        }
        else
        {
            request=new HttpGet(params[0]);
        }
        return request;
    }
    /**
     * Used only inside getWebServiceResponseFor to route a non-200 status to its own catch.
     */
    class NotOkException extends Exception
    {

        private static final long serialVersionUID = 3747558622868105711L;

        public NotOkException(String string)
        {
            super(string);
        }

    }
}
