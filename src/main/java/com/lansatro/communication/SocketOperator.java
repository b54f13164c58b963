/*
 * Sends an HTTP request and returns the whole response body as one string. The two-argument form
 * delegates with "get"; the three-argument form writes params as the body only for post and
 * otherwise appends them after "?". I/O errors are printed and swallowed, so callers get whatever
 * was read, possibly an empty string.
 */
package com.lansatro.communication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SocketOperator {

	public String sendHttpRequest(String urlSTR, String params){
		return sendHttpRequest(urlSTR, params, "get");
	}
	
	public String sendHttpRequest(String urlSTR, String params, String method){
		String result = new String();
		try{
			// A post sends the params as its body; any other method sends them in the query.
			URL url = new URL(method.equalsIgnoreCase("post") ? urlSTR : urlSTR + "?" + params);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			if(method.equalsIgnoreCase("post")){
				connection.setDoOutput(true);
				PrintWriter out = new PrintWriter(connection.getOutputStream());
				// println adds a line separator after the params in the request body.
				out.println(params);
				out.close();
			}
			
			InputStream ins = new BufferedInputStream(connection.getInputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(ins));
			String inputLine;
			while((inputLine = in.readLine()) != null){
				// readLine drops line terminators, so lines are joined with nothing between them:
				// "a\nb" becomes "ab".
				result = result.concat(inputLine);
			}
			in.close();
		}catch(MalformedURLException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		return result;
	}
}
