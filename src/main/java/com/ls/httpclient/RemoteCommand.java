/*
 * Builds and runs one synchronous HTTP request with Apache HttpClient and turns the response into
 * a ServerResponse. Callers set the URL, request class, parameters, headers and optionally a raw
 * body or content handler, then call execute. execute wraps callHttpMethod and maps its checked
 * exceptions to CommandException. callHttpMethod builds the request and handles the response in
 * one of three ways: it logs it as text, parses it as XML through the content handler, or parses
 * it as a JSON object. In the XML and JSON cases the result goes into serverResponse, and the
 * callback, if set, gets the command id with it.
 */
package com.ls.httpclient;

import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RemoteCommand {

	public final static int REQUEST_TYPE_GET = 0;
	public final static int REQUEST_TYPE_POST = 1;
	/**
	 * Connection timeout in milliseconds used by the no-argument constructor; the socket read
	 * timeout is fixed separately at 30000 ms in callHttpMethod.
	 */
	public final static int DEFAULT_CONNECTION_TIMEOUT = 5000;
	
	public final static String HEADER_ACCEPT_NAME = "Accept";
	/**
	 * Used in callHttpMethod as the content type of a raw POST body.
	 */
	public final static String HEADER_ACCEPT_VALUE = "text/xml";
	public final static String HEADER_COOKIE_NAME = "COOKIE";
	

	// >>>>>>>>>>>>>>>>>>>>>>
	// MAIN VARIABLES 
	// >>>>>>>>>>>>>>>>>>>>>>
	/**
	 * Request class (GET, POST or other), instantiated with the url.
	 */
	private Class httpMethod;
	/**
	 * The url string
	 */
	private String url;
	private String username;
	private String password;
	/**
	 * GET request parameters
	 */
	private List<NameValuePair> getParams;
	/**
	 * POST request parameters
	 */
	private List<NameValuePair> postParams;
	/**
	 * Raw request body for POST requests, sent with the text/xml content type.
	 */
	private String postString;
	/**
	 * HTTP header parameters 
	 */
	private List<NameValuePair> headers;
	/**
	 * Called with commandId and serverResponse after an XML or JSON response is parsed; may be
	 * null, in which case no one is notified.
	 */
	private ServerCallback callback;
	/**
	 * Created once per command and reused, so each execution overwrites its data.
	 */
	private ServerResponse serverResponse;
	/**
	 * Indicates if the response must only be converted to a string and logged
	 */
	private boolean toString;
	
	/**
	 * The command identifier passed back to the callback
	 */
	private int commandId;
	
	/**
	 * When set and toString is false, the response is parsed as XML through this handler instead
	 * of as JSON.
	 */
	private XContentHandler contentHandler;
	
	/**
	 * Connection timeout in milliseconds
	 */
	public int timeOut;

	
	// >>>>>>>>>>>>>>>>>>>>>>>
	// CONSTRUCTORS
	// >>>>>>>>>>>>>>>>>>>>>>>
	public RemoteCommand() {
		// This local, not the field, is passed on; initRemoteCommand stores it in the field.
		int timeOut = DEFAULT_CONNECTION_TIMEOUT;
		initRemoteCommand(timeOut);
	}

	public RemoteCommand(int timeOut){
		initRemoteCommand(timeOut);
	}

	/**
	 * Shared constructor setup: the lists must exist before any add call, and callHttpMethod
	 * iterates them.
	 */
	private void initRemoteCommand(int timeOut) {
		this.timeOut = timeOut;
		this.getParams = new ArrayList<NameValuePair>();
		this.postParams = new ArrayList<NameValuePair>();
		this.headers = new ArrayList<NameValuePair>();
		this.serverResponse = new ServerResponse();
	}

	// >>>>>>>>>>>>>>>>>>>>>>>>
	// GETTERS AND SETTERS
	// >>>>>>>>>>>>>>>>>>>>>>>>
	public ServerResponse getServerResponse() {
		return this.serverResponse;
	}
	
	public XContentHandler getContentHandler() {
		return contentHandler;
	}

	public void setContentHandler(XContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}
	
	public int getCommandId(){
		return this.commandId;
	}
	
	public void setCommandId(int commandId){
		this.commandId = commandId;
	}
	
	public void setCallbackHandler(ServerCallback callback){
		this.callback = callback;
	}

	public Class getHttpMethod() {
		return httpMethod;
	}

	/**
	 * Must have a public constructor taking one String URL and produce an HttpRequestBase;
	 * otherwise create returns null and callHttpMethod cannot build the request.
	 */
	public void setHttpMethod(Class httpMethod) {
		this.httpMethod = httpMethod;
	}

	/**
	 * Pairs keep insertion order and duplicates are kept, so each one appears in the query string.
	 */
	public void addGetParam(String key, String value) {
		getParams.add(new BasicNameValuePair(key, value));
	}

	public void addPostParam(String key, String value) {
		postParams.add(new BasicNameValuePair(key, value));
	}

	public void addHeader(String key, String value) {
		headers.add(new BasicNameValuePair(key, value));
	}


	public String getUrl() {
		return this.url;
	}
	
	public void setUrl(String url){
		this.url = url;
	}

	// SETTER FOR EXTENDERS
	public String getPostString() {
		return postString;
	}

	/**
	 * When non-null, this body replaces any form entity built from postParams on POST requests.
	 */
	public void setPostString(String postString) {
		this.postString = postString;
	}

	
	// >>>>>>>>>>>>>>>>>>>>>
	// MAIN ACTION METHODS
	// >>>>>>>>>>>>>>>>>>>>>
	// EXECUTE SYNCH HTTP REQUEST
	public  void execute() throws CommandException{
		// The measured time covers both the request and the response handling.
		long start = CentralTimer.currentTimeMillis();
		
		try {
			callHttpMethod();
		} catch (SAXException e) {
			L.e(e.getMessage());
			e.printStackTrace();
			throw new CommandException(ErrorType.SAX_EXCEPTION);
		} catch (UnknownHostException e) {
			L.e(e.getMessage());
			e.printStackTrace();
			throw new CommandException(ErrorType.IO_EXCEPTION);
		} catch (IOException e) {
			L.e(e.getMessage());
			e.printStackTrace();
			throw new CommandException(ErrorType.IO_EXCEPTION);
		} catch (ParserConfigurationException e) {
			L.e(e.getMessage());
			e.printStackTrace();
			throw new CommandException(ErrorType.PARSER_CONFIGURATION_EXCEPTION);
		} catch (JSONException e) {
			L.e(e.getMessage());
			e.printStackTrace();
			throw new CommandException(ErrorType.JSON_EXCEPTION);
		}
		
		// Reached only when no exception was thrown, so failed requests are not timed.
		long stop = CentralTimer.currentTimeMillis();
		long time = stop - start;
		String message = " time : " + time + " ms";
		L.d(message);
	}

	/**
	 * Builds a query string that starts with '?' and encodes values as UTF-8 but leaves names
	 * unencoded; an empty list yields an empty string. Example: [(q, "a b"), (n, "1")] gives
	 * "?q=a+b&n=1".
	 */
	public static String getCombinedParams(List<NameValuePair> params) throws UnsupportedEncodingException{
		StringBuilder str = new StringBuilder("");
		if(!params.isEmpty()){
			str.append("?");
			for (NameValuePair param : params) {
				String paramString = param.getName() + "=" + URLEncoder.encode(param.getValue(),"UTF-8");
				// A length above 1 means a pair already follows the '?', so a separator is needed.
				if(str.length() > 1){
					str.append("&" + paramString);
				} else {
					str.append(paramString);
				}
			}
		}

		return str.toString();
	}
	
	private void callHttpMethod() throws SAXException,
		ParserConfigurationException,
		ClientProtocolException,
		IOException, JSONException{
		
		// GET parameters are added to the URL whatever the request class, POST included.
		String params = getCombinedParams(getParams);
		String str = getUrl()+params;
		String message = "url = " + str;
		L.d(message);
		
		// A new client is made for each call; the finally block shuts down its connection manager
		// even when the request or parsing fails.
		HttpClient client = new DefaultHttpClient();
		try {
		client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
			this.timeOut);
		client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
		HttpRequestBase method = (HttpRequestBase) create(httpMethod,
			new Object[] { str });
		
		for (NameValuePair header : headers) {
			method.addHeader(header.getName(), header.getValue());
		}
		
		// Form parameters apply only to POST requests and are ignored for other request classes.
		if (postParams.size() > 0 && method instanceof HttpPost) {
			((HttpPost)method).setEntity(new UrlEncodedFormEntity(postParams));
		}
		
		String trueString = this.postString;
		// Checked after the form entity, so a non-null postString overwrites it.
		if (trueString != null && method instanceof HttpPost) {
			StringEntity postEntity = new StringEntity(trueString,"UTF-8");
			postEntity.setContentType(HEADER_ACCEPT_VALUE);
			((HttpPost) method).setEntity(postEntity);
		}
		

		HttpResponse response = client.execute(method);
		HttpEntity httpEntity = response.getEntity();
		InputStream ins = httpEntity.getContent();
		
		// The modes exclude each other and are chosen in this order: toString logging, then XML
		// through contentHandler, then JSON.
		if(isToString()){
			// In this mode serverResponse is not updated and the callback is not called.
			L.e(convertStreamToString(ins));
		} else 
		if(contentHandler != null){
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			SAXParser parser = parserFactory.newSAXParser();
			XMLReader xmlReader;

			xmlReader = parser.getXMLReader();
			// external entities are never loaded
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xmlReader.setContentHandler(contentHandler);

			InputSource in = new InputSource(ins);
			// The stream is closed even when parsing throws; the SAXException then reaches
			// execute.
			try {
				xmlReader.parse(in);
			} finally {
				ins.close();
			}
			
			// The handler's result is read only after the whole document has been parsed.
			serverResponse.setData(contentHandler.getResult());
			if(callback != null){
				callback.onComplete(commandId, serverResponse);
			}
		} else {
			String jsonString = null;
			if(ins != null){
				jsonString = convertStreamToString(ins);
				ins.close();
			}
			
			// convertStreamToString always returns a string, so this is false only when ins was
			// null; then nothing is stored and no callback fires.
			if(jsonString != null){
				String string = jsonString ;
				L.e(string);
				// The body must be a single JSON object; an array or invalid text throws
				// JSONException, which execute maps to JSON_EXCEPTION.
				JSONObject json = new JSONObject(jsonString);
				serverResponse.setData(json);
				if(callback != null){
					callback.onComplete(commandId, serverResponse);
				}
			}
		}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	
	@SuppressWarnings("unused")
	private InputStream getStreamCopy(InputStream inputStream){
	 
		ByteArrayInputStream inputStreamCopy = null; 
		try { 
          
		    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 

		    // Buffer to Read 1024 bytes at a time 
		    byte[] bbuf = new byte[1024]; 


		    // Number of bytes read from the inputstream 
		    int n = 0; 

		    // Read up to 1024 bytes at a time and write them to a ByteArrayOutputStream 
		    while ((n=inputStream.read(bbuf))>-1) { 
		        baos.write(bbuf, 0, n); 
		    } 

		    baos.flush(); 
		    ByteArrayInputStream originInputStream = 
		        new ByteArrayInputStream(baos.toByteArray()); 
		    inputStreamCopy =  
		          new ByteArrayInputStream(baos.toByteArray()); 
		    baos.close();
		    
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } 
		
		return inputStreamCopy;
	}

	/**
	 * Reads line by line in the platform default charset and appends "\n" after each line, so a
	 * last line without a newline gains one and "\r\n" becomes "\n". A read error is printed and
	 * the text read so far is returned; the stream is closed in every case.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder(256);
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}	
	
	// ------------------------------------------------------
	// generic invocation
	// ------------------------------------------------------	
	private Object create(Class clazz, Object[] parameters) {
		// Looks up the public constructor of clazz that takes one String and passes parameters to
		// it; any reflection failure is logged and null is returned.
		Class[] types = { String.class };
		Constructor constructor;
		try {
			constructor = clazz.getConstructor(types);
			return constructor.newInstance(parameters);
		} catch (SecurityException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		} catch (InstantiationException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}

		return null;
	}

	public boolean isToString() {
		return toString;
	}

	/**
	 * When true, the response body is only logged, which overrides both contentHandler and JSON
	 * parsing.
	 */
	public void setToString(boolean toString) {
		this.toString = toString;
	}
}
